/*
 * Shows a vivo native express ad inside a Flutter platform view. The factory registered as
 * "vivo-express-ad-view" builds one instance per Flutter view id. Its init reads identity, codeId
 * and size from the creation arguments and starts a load at once. SDK callbacks then fill the
 * shared FrameLayout container, report each outcome to EventSender tagged with identity, and
 * notify Dart over a MethodChannel whose name ends in the view id, so each view uses its own
 * channel. dispose drops the activity reference, the channel handler and the container, and
 * destroys the ad view.
 */
package ad.vivo

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.vivo.mobilead.unified.base.AdParams
import com.vivo.mobilead.unified.base.VivoAdError
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView
import tracking.AdAction
import tracking.AdType
import tracking.EventSender
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory
import bridge.event.AdEvent
import util.DebugConfig
import util.ScreenUtil
import java.lang.ref.WeakReference

/**
 * The constructor is private, so instances come only from ExpressViewFactory, which supplies the
 * Flutter view id for the channel name and the raw creation arguments.
 */
class ExpressAdView private constructor(activity: Activity, flutterEngine: FlutterEngine, id: Int, args: Any?): PlatformView {

    private var ad: UnifiedVivoNativeExpressAd? = null
    /**
     * The ad view now attached to container; onAdReady destroys the previous one before storing a
     * new one, and onAdClose and dispose also destroy it.
     */
    private var expressView: VivoNativeExpressView? = null
    private var expressLoading = false
    private var container: FrameLayout? = null
    /**
     * Sent with every tracking event so events can be matched to this view; stays empty when the
     * argument is missing or not a String.
     */
    private var identity = ""
    private var codeId = ""
    private val adType = AdType.EXPRESS
    /**
     * Weak so this view does not keep the activity alive; loadAd returns early once it is cleared
     * or collected.
     */
    private var activityRef: WeakReference<Activity>? = null
    private var width = 0
    private var height = 0
    /**
     * Each view gets its own channel: view id 3 talks on cn.sixbits/ad_express_3. This class only
     * makes outgoing calls on it.
     */
    private val channel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "cn.sixbits/ad_express_$id")

    init {
        container = FrameLayout(activity)
        activityRef = WeakReference(activity)

        // Arguments that are not a map leave every field at its default, so codeId stays empty and
        // loadAd returns without requesting an ad.
        if (args is Map<*, *>) {
            if (DebugConfig.isDebug()) {
                Log.e("VIVOExpressAdView", "$args")
            }

            val identityRet = args["identity"]
            val codeIdRet = args["codeId"]
            val widthRet = args["width"]
            val heightRet = args["height"]
            if (identityRet is String) {
                identity = identityRet
            }
            if (codeIdRet is String) {
                codeId = codeIdRet
            }
            // StandardMessageCodec turns a Dart double into Double and a Dart int into Int, so
            // both are accepted; 320.7 is truncated to 320.
            if (widthRet is Double) {
                width = widthRet.toInt()
            } else if (widthRet is Int) {
                width = widthRet
            }
            if (heightRet is Double) {
                height = heightRet.toInt()
            } else if (heightRet is Int) {
                height = heightRet
            }

            // A zero or missing size falls back to the screen width
            if (width == 0 || height == 0) {
                width = ScreenUtil.screenWidth(activity)

            }
            // These checks only log; init goes on, and loadAd is what stops when codeId is empty.
            if (identity.isEmpty() && DebugConfig.isDebug()) {
                Log.e("VIVOExpressAdView", "identity 为空，无法 channel 通信")
            }

            if (codeId.isEmpty() && DebugConfig.isDebug()) {
                Log.e("VIVOExpressAdView", "codeId 为空，广告展示失败")
            }
        }

        loadAd()
    }

    /**
     * Requests one ad for codeId at the decoded size and routes each SDK callback to tracking
     * events and, for render and failure, to the channel. Returns without effect when codeId is
     * empty or the activity can no longer be reached.
     */
    private fun loadAd() {
        if (codeId.isEmpty()) {
            return
        }
        val ref = activityRef ?: return
        val activity = ref.get() ?: return

        val adParams = AdParams.Builder(codeId)
            .setVideoPolicy(2)
            .setNativeExpressWidth(width)
            .setNativeExpressHegiht(height)
            .setWxAppid("YOUR_WX_APP_ID")
            .build()

        // The listener captures this view, so callbacks read identity, width, height and container
        // as they are when the callback fires; once dispose has nulled container, the view updates
        // there are skipped.
        ad = UnifiedVivoNativeExpressAd(activity, adParams, object : UnifiedVivoNativeExpressAdListener {
            override fun onAdReady(ad: VivoNativeExpressView?) {
                expressLoading = false

                if (ad != null) {
                    // Destroying before replacing keeps at most one express view held and attached
                    // at a time.
                    expressView?.destroy()

                    //有缓存的view,移除这个view
                    container?.removeAllViews()

                    expressView = ad
                    // Measures at the view's own width exactly and leaves height unspecified, so
                    // the measured height is whatever the ad content needs; these sizes are only
                    // logged.
                    ad.measure(View.MeasureSpec.makeMeasureSpec(ad.width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

                    if (DebugConfig.isDebug()) {
                        Log.e("VIVOExpressAdView", "ad size ${ad.measuredWidth}-${ad.measuredHeight}")
                    }
                    // Wrap-content lets the container take the ad's own size instead of stretching
                    // it.
                    container?.addView(expressView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                    EventSender.send(AdEvent.factory.success(
                        identity = identity,
                        adType = adType,
                        action = AdAction.LOAD
                    ))
                    if (DebugConfig.isDebug()) {
                        Log.e("VIVOExpressAdView", "feed load success")
                    }
                } else {
                    // A ready callback without a view is reported as a load failure, like
                    // onAdFailed, but with its own fixed code and message.
                    EventSender.send(AdEvent.factory.failure(
                        identity = identity,
                        adType = adType,
                        action = AdAction.LOAD,
                        errorCode = -100000,
                        errorMessage = "ad object is null"
                    ))
                    channel.invokeMethod("onAdFailed", null)
                }
            }

            override fun onAdShow(view: VivoNativeExpressView?) {
                if (DebugConfig.isDebug()) {
                    Log.e("VIVOExpressAdView", "onAdShow ${view?.width}-${view?.height}")
                }
                // Dart receives the width and height decoded from the arguments, not the measured
                // size of the shown view.
                channel.invokeMethod("onAdRenderSuccess", mapOf(
                    "width" to width,
                    "height" to height
                ))
                EventSender.send(AdEvent.factory.success(
                    identity = identity,
                    adType = adType,
                    action = AdAction.SHOW
                ))
            }

            override fun onAdClose(view: VivoNativeExpressView?) {
                if (DebugConfig.isDebug()) {
                    Log.e("VIVOExpressAdView", "onAdClose")
                }
                // Closing is tracked as DISLIKE, then the ad view is detached from the container
                // and destroyed.
                EventSender.send(AdEvent.factory.success(
                    identity = identity,
                    adType = adType,
                    action = AdAction.DISLIKE
                ))
                container?.removeAllViews()
                expressView?.destroy()
            }


            override fun onAdClick(view: VivoNativeExpressView?) {
                if (DebugConfig.isDebug()) {
                    Log.e("VIVOExpressAdView", "onAdClicked")
                }
                EventSender.send(AdEvent.factory.success(
                    identity = identity,
                    adType = adType,
                    action = AdAction.CLICK
                ))
            }

            override fun onAdFailed(error: VivoAdError?) {
                // A null error ends the callback with no tracking event and no channel call.
                error?: return
                if (DebugConfig.isDebug()) {
                    Log.e("VIVOExpressAdView", "loadNativeExpressAd onError-> ${error.code},message=${error.msg}")
                }
                EventSender.send(AdEvent.factory.failure(
                    identity = identity,
                    adType = adType,
                    action = AdAction.LOAD,
                    errorCode = error.code,
                    errorMessage = error.msg
                ))
                // Dart is told only that loading failed; the code and message go to EventSender
                // alone.
                channel.invokeMethod("onAdFailed", null)
            }

        })
        ad?.loadAd()
    }

    override fun getView(): View? {
        return container
    }

    /**
     * After this, loadAd would return early and container updates from late callbacks are skipped,
     * while channel invocations in those callbacks still run.
     */
    override fun dispose() {
        activityRef?.clear()
        activityRef = null
        channel.setMethodCallHandler(null)
        container = null
        expressView?.destroy()
        expressView?.removeAllViews()
    }


    /**
     * register must run before Dart creates a view of this type. The factory keeps the given
     * activity and engine for every view it builds and ignores the context Flutter passes to
     * create.
     */
    companion object ExpressViewRegistrar {

        fun register(activity: Activity, flutterEngine: FlutterEngine) {
            flutterEngine.platformViewsController.registry.also {
                it.registerViewFactory("vivo-express-ad-view", ExpressViewFactory(activity, flutterEngine))
            }
        }
        private class ExpressViewFactory(private val activity: Activity, private val flutterEngine: FlutterEngine): PlatformViewFactory(StandardMessageCodec.INSTANCE) {
            override fun create(context: Context, id: Int, args: Any?): PlatformView {
                return ExpressAdView(activity, flutterEngine, id, args)
            }
        }
    }

}
