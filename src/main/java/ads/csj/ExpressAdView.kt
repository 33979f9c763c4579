/*
 * Loads native express ads from the ad SDK into a FrameLayout that Flutter embeds as a platform
 * view, and rotates through them. The constructor reads creation params, opens a per-view method
 * channel and starts the first load. The load callback replaces the ad list and calls showNextAd,
 * which renders the next ad. Its render callback puts the ad view in the container, tells Dart,
 * and schedules the next rotation on the main-looper handler. After the last ad, a new batch is
 * loaded instead of wrapping. Load, show, click, render and dislike outcomes go to EventSender
 * tagged with identity.
 */
package ads.csj

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import bridge.event.AdEvent
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory
import java.lang.ref.WeakReference
import tracking.AdAction
import tracking.AdType
import tracking.EventSender
import util.DebugConfig
import util.ScreenUtil

internal class ExpressAdView private constructor(
  activity: Activity,
  flutterEngine: FlutterEngine,
  viewId: Int,
  params: Any?
) : PlatformView, MethodChannel.MethodCallHandler {
  private val adNative: TTAdNative
  private var channel: MethodChannel
  private var container: FrameLayout? = null
  private var ads: MutableList<TTNativeExpressAd>? = null
  /**
   * Held weakly; showNextAd does nothing once this returns null, which dispose forces by clearing
   * it.
   */
  private var activityRef: WeakReference<Activity>? = null
  private var identity: String = ""
  private var codeId: String = ""
  private var expressWidth = 0
  private var expressHeight = 0
  private var adCount: Int = 1
  /**
   * Set before a request goes out and cleared in both load callbacks, so overlapping loadAds calls
   * are dropped.
   */
  private var isLoading: Boolean = false
  private val adType: AdType = AdType.EXPRESS
  /**
   * Delay in milliseconds between rotations; scheduleNextAd ignores values of 5000 or less.
   */
  private var adIntervalTime: Long = 10000L
  /**
   * Index of the ad on screen; -1 means none yet, and showNextAd increments before reading, so the
   * first ad shown is index 0.
   */
  private var adIndex: Int = -1

  /**
   * Any message on this main-looper handler shows the next ad; rotation posts message id 5000,
   * which dispose removes.
   */
  private val handler: Handler = object : Handler(Looper.getMainLooper()) {
    override fun handleMessage(msg: Message) {
      super.handleMessage(msg)
      showNextAd()
    }
  }

  init {
    adNative = TTAdSdk.getAdManager().createAdNative(activity)
    container = FrameLayout(activity)
    activityRef = WeakReference(activity)

    if (params is Map<*, *>) {
      if (DebugConfig.isDebug()) {
        Log.e("CSJExpressAdView", params.toString())
      }
      params["identity"].let {
        if (it is String) {
          identity = it
        }
      }

      params["codeId"].let {
        if (it is String) {
          codeId = it
        }
      }

      params["adCount"].let {
        if (it is Int) {
          adCount = it
        }
      }

      // Dart may send whole or fractional sizes; a Double is truncated, so 320.7 becomes 320.
      params["width"].let {
        if (it is Double) {
          expressWidth = it.toInt()
        } else if (it is Int) {
          expressWidth = it
        }
      }

      params["height"].let {
        if (it is Double) {
          expressHeight = it.toInt()
        } else if (it is Int) {
          expressHeight = it
        }
      }

      params["adIntervalTime"].let {
        if (it is Int) {
          adIntervalTime = it.toLong()
        }
      }

      // Clamps the requested batch size to 1..3, so 0 becomes 1 and 5 becomes 3.
      if (adCount <= 1) {
        adCount = 1
      }

      if (adCount > 3) {
        adCount = 3
      }

      // A zero or missing size falls back to the screen width
      if (expressWidth == 0 || expressHeight == 0) {
        // Only the width is replaced; a zero height stays 0 when passed to the ad slot.
        expressWidth = ScreenUtil.screenWidth(activity)
      }


      if (identity.isEmpty()) {
        if (DebugConfig.isDebug()) {
          Log.e("CSJExpressAdView", "identity 为空，无法 channel 通信")
        }
      }

      if (codeId.isEmpty()) {
        if (DebugConfig.isDebug()) {
          Log.e("CSJExpressAdView", "codeId 为空，广告展示失败")
        }
      }
    }


    // The channel name includes viewId, so each view instance talks to Dart on its own channel.
    channel = MethodChannel(
      flutterEngine.dartExecutor.binaryMessenger,
      "cn.sixbits/ad_express_$viewId"
    )
    channel.setMethodCallHandler(this)

    // Runs last so the channel exists before any load callback calls invokeMethod on it.
    loadAds()
  }

  /**
   * Destroys each SDK ad, then empties the list but keeps the list object for reuse.
   */
  private fun destroyAds() {
    ads?.forEach {
      it.destroy()
    }
    ads?.clear()
  }

  private fun loadAds() {
    // Without a code id, or while a load is in flight, no request is sent and no failure is
    // reported to Dart.
    if (codeId.isEmpty() || isLoading) {
      return
    }
    isLoading = true
    val adSlot = AdSlot.Builder()
      .setCodeId(codeId)
      .setSupportDeepLink(true)
      .setExpressViewAcceptedSize(expressWidth.toFloat(), expressHeight.toFloat())
      .setAdCount(adCount)
      .setAdLoadType(TTAdLoadType.LOAD)
      .build()


    adNative.loadNativeExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
      // Clearing isLoading lets a later "load" call from Dart retry; Dart gets onAdFailed with no
      // arguments.
      override fun onError(code: Int, message: String) {
        isLoading = false
        if (DebugConfig.isDebug()) {
          Log.e("CSJExpressAdView", "loadNativeExpressAd onError-> $code,message=$message")
        }
        EventSender.send(
          AdEvent.factory.failure(
            identity,
            adType,
            AdAction.LOAD,
            code,
            message
          )
        )
        // 发送 native 回调
        channel.invokeMethod("onAdFailed", null)
      }

      override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
        isLoading = false
        if (!ads.isNullOrEmpty()) {
          // The previous batch is destroyed before the new ads are added, so the list never mixes
          // batches.
          destroyAds()
          if (this@ExpressAdView.ads == null) {
            this@ExpressAdView.ads = mutableListOf()
          }
          this@ExpressAdView.ads?.addAll(ads)

          EventSender.send(
            AdEvent.factory.success(
              identity,
              adType,
              AdAction.LOAD
            )
          )

          if (DebugConfig.isDebug()) {
            Log.e("CSJExpressAdView", "feed load success")
          }
          showNextAd()
        } else {
          // An empty or null result counts as a load failure with a fixed code, and Dart is told
          // via onAdFailed.
          EventSender.send(
            AdEvent.factory.failure(
              identity,
              adType,
              AdAction.LOAD,
              -100000,
              "ad object is null"
            )
          )
          // 发送 native 回调
          channel.invokeMethod("onAdFailed", null)
        }
      }
    })
  }

  override fun getView(): View? {
    return container
  }

  /**
   * Only "load" is handled; it replies at once, and the outcome arrives later as onAdFailed or
   * onAdRenderSuccess.
   */
  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    if (call.method == "load") {
      loadAds()
      result.success(null)
    } else {
      result.notImplemented()
    }
  }

  override fun dispose() {
    // Drops any pending rotation so showNextAd cannot run on a disposed view.
    handler.removeMessages(5000)
    activityRef?.clear()
    activityRef = null
    channel.setMethodCallHandler(null)
    container = null
    destroyAds()
    ads = null
  }

  fun scheduleNextAd() {
    // Rotation needs more than one ad and an interval above 5000 ms: with 3 ads and 10000 the next
    // ad comes after 10 s, while one ad or a 5000 interval never rotates.
    if (ads?.size ?: 0 > 1 && adIntervalTime > 5000L) {
      handler.sendEmptyMessageDelayed(5000, adIntervalTime)
    }
  }

  /**
   * 展示广告
   */
  fun showNextAd() {
    val activity = activityRef?.get()
    if (activity != null) {
      if (ads.isNullOrEmpty()) {
        return
      } else {
        // With 3 ads the index goes 0, 1, 2; at 2 it equals lastIndex, so it resets to -1 and a
        // new batch is requested, whose load callback shows index 0. If loadAds returns early, the
        // current ad simply stays.
        val lastIndex = ads!!.size - 1
        if (lastIndex == adIndex) {
          adIndex = -1
          if (DebugConfig.isDebug()) {
            Log.e("CSJExpressAdView", "已展示最后一个广告,加载下一批广告")
          }
          loadAds()
          return
        } else {
          adIndex += 1
          // Wraps to 0 when the list is shorter than the index: an index of 2 with a new 2-ad list
          // would become 3, so it wraps to 0.
          if (adIndex >= ads!!.size) {
            adIndex = 0
          }
        }
        if (DebugConfig.isDebug()) {
          Log.e("CSJExpressAdView", "adIndex=${adIndex}")
        }
      }

      val ad = ads!![adIndex]
      // A dislike choice is only reported as a DISLIKE event; the ad view is not removed.
      ad.setDislikeCallback(activity, object : TTAdDislike.DislikeInteractionCallback {
        override fun onCancel() {

        }

        override fun onSelected(position: Int, value: String?, enforce: Boolean) {
          if (DebugConfig.isDebug()) {
            Log.e(
              "CSJExpressAdView",
              "TTAdDislike.DislikeInteractionCallback.onSelected value=$value enforce=$enforce"
            )
          }
          EventSender.send(
            AdEvent.factory.success(
              identity,
              adType,
              AdAction.DISLIKE
            )
          )

        }

        override fun onShow() {
          if (DebugConfig.isDebug()) {
            Log.e("CSJExpressAdView", "TTAdDislike.DislikeInteractionCallback.onShow")
          }
        }
      })
      ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
        override fun onAdClicked(view: View, type: Int) {
          if (DebugConfig.isDebug()) {
            Log.e("CSJExpressAdView", "onAdClicked")
          }

          EventSender.send(
            AdEvent.factory.success(
              identity,
              adType,
              AdAction.CLICK
            )
          )
        }

        override fun onAdShow(view: View, type: Int) {
          if (DebugConfig.isDebug()) {
            Log.e("CSJExpressAdView", "onAdShow")
          }
          EventSender.send(
            AdEvent.factory.success(
              identity,
              adType,
              AdAction.SHOW
            )
          )
        }

        override fun onRenderFail(view: View, msg: String, code: Int) {
          if (DebugConfig.isDebug()) {
            Log.e("CSJExpressAdView", "onRenderFail code=$code msg=$msg")
          }
          EventSender.send(
            AdEvent.factory.failure(
              identity,
              adType,
              AdAction.RENDER,
              code,
              msg
            )
          )
          // A failed render still schedules rotation, so the next ad is tried after the interval.
          scheduleNextAd()
        }

        override fun onRenderSuccess(view: View, width: Float, height: Float) {
          if (DebugConfig.isDebug()) {
            Log.e("CSJExpressAdView", "onRenderSuccess")
          }

          EventSender.send(
            AdEvent.factory.success(
              identity,
              adType,
              AdAction.RENDER
            )
          )

          // Rotation is scheduled before the view check, so it continues even if the ad has no
          // express view.
          scheduleNextAd()
          val expressView = ad.expressAdView ?: return
          // Replaces the previous ad's view, so the container holds one ad at a time.
          container?.removeAllViews()
          container?.addView(expressView)


          // 发送 native 回调
          channel.invokeMethod(
            "onAdRenderSuccess",
            mapOf(
              "width" to width,
              "height" to height
            )
          )
        }
      })

      // Listeners are set first because render reports its result through them.
      ad.render()

    }
  }

  companion object {
    fun register(activity: Activity, flutterEngine: FlutterEngine) {
      // The view type string must match the one the Dart side uses to create this view.
      flutterEngine.platformViewsController.registry.registerViewFactory(
        "csj-express-ad-view",
        ExpressViewFactory(activity, flutterEngine, StandardMessageCodec.INSTANCE)
      )
    }

    internal class ExpressViewFactory(
      private val activity: Activity,
      private val flutterEngine: FlutterEngine,
      messageCodec: StandardMessageCodec
    ) :
      PlatformViewFactory(messageCodec) {
      override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        // Ignores the supplied context and uses the activity captured at registration.
        return ExpressAdView(activity, flutterEngine, viewId, args)
      }
    }
  }
}
