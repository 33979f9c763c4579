/*
 * Drives the CSJ express view through DartSide, checking batch rotation on a timer, size fallback,
 * render and load failures, clicks, dislikes, Dart's load call and dispose.
 */
package ads.csj

import app.DartSide
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExpressAdViewTest {
  private val dart = DartSide()
  private val shown = listOf("e EXPRESS RENDER", "e EXPRESS SHOW")
  /**
   * A load event is followed by render and show of the first ad.
   */
  private val load = listOf("e EXPRESS LOAD") + shown

  private fun show(id: Int, vararg args: Pair<String, Any>) =
    dart.show("csj-express-ad-view", id, mapOf("identity" to "e", "codeId" to "c", "width" to 300, "height" to 150.5, *args))

  @Test
  fun showsABatchOfAtMostThreeInTurnThenReloads() {
    // adCount 7 yields a batch of three: ads show at 0, 6000 and 12000 ms, and at 18000 ms a new
    // load starts, giving four distinct views.
    val view = show(1, "adCount" to 7, "adIntervalTime" to 6000)
    val ads = mutableListOf(dart.ad(view))
    repeat(3) {
      dart.run(6000)
      ads += dart.ad(view)
    }
    assertEquals(load + shown + shown + load, dart.events)
    assertEquals(4, ads.toSet().size)
    // The height 150.5 is reported as 150.0, once per shown ad.
    assertEquals(List(4) { "1: onAdRenderSuccess {width=300.0, height=150.0}" }, dart.calls)
  }

  @Test
  fun oneAdOrAnIntervalOfAtMost5000MsDoesNotRotate() {
    show(1, "adCount" to 0)
    // adCount 0 and an interval of 5000 ms each keep the first ad up for the whole minute.
    show(2, "adCount" to 2, "adIntervalTime" to 5000)
    dart.run(60_000)
    assertEquals(load + load, dart.events)
  }

  @Test
  fun aDoubleZeroWidthFallsBackToTheScreenWidth() {
    show(1, "width" to 0.0)
    // The fallback screen width is reported as a float, hence the .0.
    assertEquals(listOf("1: onAdRenderSuccess {width=${dart.activity.resources.displayMetrics.widthPixels}.0, height=150.0}"), dart.calls)
  }

  @Test
  fun renderFailureSendsARenderFailureAndStillRotates() {
    TTAdNative.renderFailNext = CSJAdError(107, "render timeout")
    show(1, "adCount" to 2, "adIntervalTime" to 6000)
    // Both ads of the batch fail to render, and the second is still tried after 6000 ms.
    dart.run(6000)
    assertEquals(listOf("e EXPRESS LOAD", "e EXPRESS RENDER 107 render timeout", "e EXPRESS RENDER 107 render timeout"), dart.events)
  }

  @Test
  fun clickDislikeAndDartsLoadCall() {
    val ad = dart.ad(show(1, "adCount" to 2)) as TTNativeExpressAd.AdView
    ad.performClick()
    ad.dislike()
    val answers = mutableListOf<String>()
    val result = object : MethodChannel.Result {
      override fun success(result: Any?) { answers += "success" }
      override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) { answers += "error" }
      override fun notImplemented() { answers += "notImplemented" }
    }
    // Dart's load on this view's channel is answered with success and starts a new load; show is
    // answered notImplemented.
    dart.messenger.sendFromDart("cn.sixbits/ad_express_1", MethodCall("load", null), result)
    dart.messenger.sendFromDart("cn.sixbits/ad_express_1", MethodCall("show", null), result)
    dart.run()
    assertEquals(listOf("success", "notImplemented"), answers)
    assertEquals(load + listOf("e EXPRESS CLICK", "e EXPRESS DISLIKE") + load, dart.events)
  }

  @Test
  fun loadErrorAndEmptyBatchSendLoadFailuresAndCallOnAdFailed() {
    TTAdNative.failNext = CSJAdError(20001, "no fill")
    show(1)
    TTAdNative.emptyNext = true
    show(2)
    // As with vivo, an empty batch is sent as code -100000.
    assertEquals(listOf("e EXPRESS LOAD 20001 no fill", "e EXPRESS LOAD -100000 ad object is null"), dart.events)
    assertEquals(listOf("1: onAdFailed null", "2: onAdFailed null"), dart.calls)
  }

  @Test
  fun disposeStopsTheRotation() {
    // Disposing right after the first load leaves 20 seconds with no rotation.
    show(1, "adCount" to 2, "adIntervalTime" to 6000).dispose()
    dart.run(20_000)
    assertEquals(load, dart.events)
  }
}
