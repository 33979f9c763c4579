/*
 * Shows a vivo splash ad inside a Flutter platform view registered as "vivo-splash-ad-view". Init
 * reads identity and an optional size from the creation arguments and starts the load at once. The
 * SDK hands the ready ad view to a listener that puts it into a FrameLayout container, which
 * Flutter displays. Every lifecycle callback is reported only through EventSender with the
 * identity; no MethodChannel is opened here.
 */
package ad.vivo

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.vivo.mobilead.unified.base.AdParams
import com.vivo.mobilead.unified.base.VivoAdError
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener
import tracking.AdAction
import tracking.AdType
import tracking.EventSender
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory
import bridge.event.AdEvent
import util.DebugConfig
import util.ScreenUtil

/**
 * Built only by SplashViewFactory; it takes no view id or engine, since it opens no channel.
 */
class SplashAdView private constructor(activity: Activity, args: Any?): PlatformView {

    private val container = FrameLayout(activity)
    /**
     * Sent with each tracking event; stays empty when the argument is missing or not a String.
     */
    private var identity = ""
    private val adType = AdType.SPLASH
    private var width = 0
    private var height = 0

    init {
        // Only Double sizes are read; an Int width or height leaves the field at 0, which triggers
        // the full-screen fallback below.
        if (args is Map<*, *>) {
            val identityRet = args["identity"]
            val widthRet = args["width"]
            val heightRet = args["height"]

            if (identityRet is String) {
                identity = identityRet
            }
            if (widthRet is Double) {
                width = widthRet.toInt()
            }
            if (heightRet is Double) {
                height = heightRet.toInt()
            }
            if (DebugConfig.isDebug()) {
                Log.e("VIVOSplashAdView", "args = $args")
            }
            // Only logs; loading still goes ahead without an identity.
            if (identity.isEmpty() && DebugConfig.isDebug()) {
                Log.e("VIVOSplashAdView", "identity 为空，无法通知广告回调给 Flutter")
            }
        }

        // Without a given size the splash covers the whole screen including the status bar
        if (width == 0 || height == 0) {
            // Example: a 1080 by 2160 screen with a 63 status bar gives width 1080 and height
            // 2223.
            ScreenUtil.also {
                val statusBarHeight = it.statusBarHeight(activity).toInt()
                width = it.screenWidth(activity)
                height = it.screenHeight(activity) + statusBarHeight
            }
        }
        loadAd(activity)
    }

    /**
     * The position id and app id are fixed here rather than read from the arguments, so every
     * splash view requests the same slot; setFetchTimeout receives 4000.
     */
    private fun loadAd(activity: Activity) {
        val params = AdParams.Builder("YOUR_SPLASH_POSITION_ID")
            .setWxAppid("YOUR_WX_APP_ID")
            .setFetchTimeout(4 * 1000)
            .setSplashOrientation(1)
            .build()

        // The splash ad object is created and loaded in one expression and is not stored in a
        // field.
        UnifiedVivoSplashAd(activity, object: UnifiedVivoSplashAdListener {
            // Clearing first keeps only the latest ad view in the container, stretched to fill it.
            override fun onAdReady(view: View) {
                if (DebugConfig.isDebug()) {
                    Log.e("VIVOSplashAdView", "onAdReady")
                }
                container.apply {
                    removeAllViews()
                    addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                }
            }

            // Tracking alone learns of the show; Flutter gets no callback.
            override fun onAdShow() {
                EventSender.send(AdEvent.factory.success(
                    identity = identity,
                    adType = adType,
                    action = AdAction.SHOW
                ))
            }

            // A user skip and the end of the countdown are sent as separate actions.
            override fun onAdSkip() {
                if (DebugConfig.isDebug()) {
                    Log.e("VIVOSplashAdView", "onAdSkip")
                }
                EventSender.send(AdEvent.factory.success(
                    identity = identity,
                    adType = adType,
                    action = AdAction.CLICK_SKIP
                ))
            }

            override fun onAdTimeOver() {
                if (DebugConfig.isDebug()) {
                    Log.e("VIVOSplashAdView", "onAdTimeOver")
                }
                EventSender.send(AdEvent.factory.success(
                    identity = identity,
                    adType = adType,
                    action = AdAction.COUNT_DOWN_OVER
                ))
            }

            override fun onAdClick() {
                if (DebugConfig.isDebug()) {
                    Log.e("VIVOSplashAdView", "onAdClick")
                }
                EventSender.send(AdEvent.factory.success(
                    identity = identity,
                    adType = adType,
                    action = AdAction.CLICK
                ))
            }

            // Every failure is tracked under the LOAD action with the SDK's code and message,
            // whatever stage it came from.
            override fun onAdFailed(error: VivoAdError) {
                if (DebugConfig.isDebug()) {
                    Log.e("VIVOSplashAdView", "onAdFailed code=${error.code},msg=${error.msg}")
                }
                EventSender.send(AdEvent.factory.failure(
                    identity = identity,
                    adType = adType,
                    action = AdAction.LOAD,
                    errorCode = error.code,
                    errorMessage = error.msg
                ))
            }
        }, params).loadAd()
    }

    /**
     * Always the same container created at construction, empty until onAdReady adds the ad view.
     */
    override fun getView(): View {
        return container
    }

    override fun dispose() {

    }

    /**
     * register must run before Dart creates a splash view. The factory keeps the activity it was
     * given and passes it to every view, ignoring the context and view id from create.
     */
    companion object SplashViewRegistrar {

        fun register(activity: Activity, flutterEngine: FlutterEngine) {
            flutterEngine.platformViewsController.registry.also {
                it.registerViewFactory("vivo-splash-ad-view", SplashViewFactory(activity))
            }
        }
        private class SplashViewFactory(private val activity: Activity): PlatformViewFactory(StandardMessageCodec.INSTANCE) {
            override fun create(context: Context, id: Int, args: Any?): PlatformView {
                return SplashAdView(activity, args)
            }
        }
    }

}
