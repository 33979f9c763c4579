/*
 * Shows one splash ad in a FrameLayout that Flutter embeds as a platform view, starting the load
 * as soon as the view is created. The constructor reads identity and size from creation params,
 * falls back to screen dimensions, and calls loadSplashAd. The SDK listener reports load and
 * render results to EventSender. On render success it attaches SplashAdListener and shows the ad
 * in the container. No method channel is used; every outcome reaches Flutter only through
 * EventSender events tagged with identity.
 */
package ads.csj

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import bridge.event.AdEvent
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory
import tracking.AdAction
import tracking.AdType
import tracking.EventSender
import util.DebugConfig
import util.ScreenUtil

internal class SplashAdView private constructor(
  activity: Activity,
  params: Any?
) : PlatformView {
  private val adNative: TTAdNative
  private val container: FrameLayout
  private val adType: AdType = AdType.SPLASH
  private var identity: String = ""
  private var width: Int = 0
  private var height: Int = 0

  init {
    adNative = TTAdSdk.getAdManager().createAdNative(activity)
    container = FrameLayout(activity)

    if (params is Map<*, *>) {
      params.let { map ->
        map["identity"].let {
          if (it is String) {
            identity = it
          }
        }
        // Only Double sizes are accepted here; an Int leaves the value 0, which triggers the
        // screen-size fallback.
        map["width"].let {
          if (it is Double) {
            width = it.toInt()
          }
        }
        map["height"].let {
          if (it is Double) {
            height = it.toInt()
          }
        }

        if (DebugConfig.isDebug()) {
          Log.e("CSJSplashAdView", "args = ${params}")
        }

        if (identity.isEmpty()) {
          if (DebugConfig.isDebug()) {
            Log.e("CSJSplashAdView", "CSJSplashAdView identity 为空，无法通知广告回调给 Flutter")
          }
        }
      }
    }

    // If either size is missing, both are replaced: width becomes the screen width and height the
    // screen height plus the status bar height.
    if (width == 0 || height == 0) {
      val statusBarHeight = ScreenUtil.statusBarHeight(activity).toInt()
      width = ScreenUtil.screenWidth(activity)
      height = ScreenUtil.screenHeight(activity) + statusBarHeight
    }

    loadSplashAd(activity)
  }

  private fun loadSplashAd(activity: Activity) {
    // Sizes are kept in pixels; the express size is given in dp, while the image size gets the raw
    // pixel values.
    val widthDp = ScreenUtil.pxToDp(activity, width)
    val heightDp = ScreenUtil.pxToDp(activity, height)

    val adSlot = AdSlot.Builder()
      .setCodeId("YOUR_SPLASH_CODE_ID")
      .setExpressViewAcceptedSize(widthDp, heightDp)
      .setImageAcceptedSize(width, height)
      .setAdCount(1)
      .setAdLoadType(TTAdLoadType.LOAD)
      .build()

    adNative.loadSplashAd(adSlot, object : TTAdNative.CSJSplashAdListener {
      override fun onSplashLoadFail(error: CSJAdError) {
        if (DebugConfig.isDebug()) {
          Log.e("CSJSplashAdView", "onSplashLoadFail code=${error.code},msg=${error.msg}")
        }
        EventSender.send(
          AdEvent.factory.failure(
            identity,
            adType,
            AdAction.LOAD,
            error.code,
            error.msg
          )
        )
      }

      // Showing happens here rather than in onSplashLoadSuccess, which only reports the load.
      override fun onSplashRenderSuccess(csjSplashAd: CSJSplashAd?) {
        if (DebugConfig.isDebug()) {
          Log.e("CSJSplashAdView", "onSplashRenderSuccess")
        }
        // A null ad is reported as a render failure only.
        if (csjSplashAd == null) {
          EventSender.send(
            AdEvent.factory.failure(
              identity,
              adType,
              AdAction.RENDER,
              -1,
              "ad is null"
            )
          )
          return
        }
        EventSender.send(
          AdEvent.factory.success(
            identity,
            adType,
            AdAction.RENDER
          )
        )

        csjSplashAd.setSplashAdListener(SplashAdListener(this@SplashAdView))
        // The ad is not shown into a finishing activity, though the RENDER success event has
        // already been sent.
        if (!activity.isFinishing) {
          container.removeAllViews()
          csjSplashAd.showSplashView(container)
        }
      }

      // A render failure after a successful load is reported with the SDK's own code and message.
      override fun onSplashRenderFail(csjSplashAd: CSJSplashAd, error: CSJAdError) {
        if (DebugConfig.isDebug()) {
          Log.e("CSJSplashAdView", "onSplashRenderFail")
        }
        EventSender.send(
          AdEvent.factory.failure(
            identity,
            adType,
            AdAction.RENDER,
            error.code,
            error.msg
          )
        )
      }

      override fun onSplashLoadSuccess(csjSplashAd: CSJSplashAd) {
        if (DebugConfig.isDebug()) {
          Log.e("CSJSplashAdView", "onSplashLoadSuccess")
        }
        EventSender.send(
          AdEvent.factory.success(
            identity,
            adType,
            AdAction.LOAD
          )
        )
      }
    }, 4000)
  }

  override fun getView(): View {
    return container
  }

  override fun dispose() {

  }

  /**
   * Keeps a reference to the view only to read its identity and adType for every event.
   */
  class SplashAdListener(
    private val adView: SplashAdView
  ) : CSJSplashAd.SplashAdListener {
    override fun onSplashAdClose(csjSplashAd: CSJSplashAd, closeType: Int) {
      // Maps closeType 1 to CLICK_SKIP, 3 to CLICK_JUMP, 2 to COUNT_DOWN_OVER and any other value
      // to CLOSE; each close is sent as a success event.
      val actionType: AdAction = when (closeType) {
        1 -> {
          if (DebugConfig.isDebug()) {
            Log.e("CSJSplashAdView", "开屏广告点击跳过 ")
          }
          AdAction.CLICK_SKIP
        }
        3 -> {
          if (DebugConfig.isDebug()) {
            Log.e("CSJSplashAdView", "点击跳转")
          }
          AdAction.CLICK_JUMP
        }
        2 -> {
          if (DebugConfig.isDebug()) {
            Log.e("CSJSplashAdView", "开屏广告点击倒计时结束")
          }
          AdAction.COUNT_DOWN_OVER
        }
        else -> {
          AdAction.CLOSE
        }
      }

      EventSender.send(
        AdEvent.factory.success(
          adView.identity,
          adView.adType,
          actionType
        )
      )
    }

    override fun onSplashAdClick(csjSplashAd: CSJSplashAd) {
      EventSender.send(
        AdEvent.factory.success(
          adView.identity,
          adView.adType,
          AdAction.CLICK
        )
      )
    }

    override fun onSplashAdShow(csjSplashAd: CSJSplashAd) {
      EventSender.send(
        AdEvent.factory.success(
          adView.identity,
          adView.adType,
          AdAction.SHOW
        )
      )
    }

  }

  companion object {
    fun register(activity: Activity, flutterEngine: FlutterEngine) {
      // The view type string must match the one the Dart side uses to create the splash view.
      flutterEngine.platformViewsController.registry.registerViewFactory(
        "csj-splash-ad-view",
        SplashViewFactory(activity, StandardMessageCodec.INSTANCE)
      )
    }

    internal class SplashViewFactory(
      private val activity: Activity,
      messageCodec: StandardMessageCodec
    ) :
      PlatformViewFactory(messageCodec) {
      override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        // Ignores the supplied context and viewId; the view uses the activity captured at
        // registration.
        return SplashAdView(activity, args)
      }
    }
  }
}
