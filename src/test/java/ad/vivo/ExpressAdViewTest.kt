/*
 * Drives the vivo express view through DartSide and checks the events and channel calls that reach
 * Dart for a shown ad, load failures and missing or zero sizes.
 */
package ad.vivo

import android.view.ViewGroup
import app.DartSide
import com.vivo.mobilead.unified.base.VivoAdError
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExpressAdViewTest {
  private val dart = DartSide()

  /**
   * Every view here asks with identity v and codeId c, plus the given size pairs.
   */
  private fun show(id: Int, vararg args: Pair<String, Any>) =
    dart.show("vivo-express-ad-view", id, mapOf("identity" to "v", "codeId" to "c", *args))

  @Test
  fun loadsShowsAndReportsClickAndCloseAsDislike() {
    val view = show(1, "width" to 300.7, "height" to 100)
    val ad = dart.ad(view) as VivoNativeExpressView
    ad.performClick()
    ad.close()
    // Closing the ad is reported as DISLIKE, not CLOSE.
    assertEquals(listOf("v EXPRESS LOAD", "v EXPRESS SHOW", "v EXPRESS CLICK", "v EXPRESS DISLIKE"), dart.events)
    // The width 300.7 arrives at Dart as 300.
    assertEquals(listOf("1: onAdRenderSuccess {width=300, height=100}"), dart.calls)
    // The closed ad is taken out of the container.
    assertEquals(0, (view.view as ViewGroup).childCount)
    view.dispose()
    assertNull(view.view)
  }

  @Test
  fun failuresSendLoadFailuresAndCallOnAdFailed() {
    // failNext and emptyNext each affect only the next load.
    UnifiedVivoNativeExpressAd.failNext = VivoAdError(40218, "no fill")
    show(1)
    UnifiedVivoNativeExpressAd.emptyNext = true
    show(2)
    // A ready callback with no view is sent as code -100000.
    assertEquals(listOf("v EXPRESS LOAD 40218 no fill", "v EXPRESS LOAD -100000 ad object is null"), dart.events)
    assertEquals(listOf("1: onAdFailed null", "2: onAdFailed null"), dart.calls)
  }

  @Test
  fun noCodeIdMakesNoRequestAndAnIntegerOrDoubleZeroSizeFallsBackToTheScreenWidth() {
    // View 1 has no codeId, so it sends no events and no calls.
    dart.show("vivo-express-ad-view", 1, mapOf("identity" to "v", "width" to 300, "height" to 100))
    show(2, "width" to 0, "height" to 90)
    show(3, "width" to 0.0, "height" to 90)
    assertEquals(List(2) { listOf("v EXPRESS LOAD", "v EXPRESS SHOW") }.flatten(), dart.events)
    val screenWidth = dart.activity.resources.displayMetrics.widthPixels
    assertEquals(listOf(2, 3).map { "$it: onAdRenderSuccess {width=$screenWidth, height=90}" }, dart.calls)
  }
}
