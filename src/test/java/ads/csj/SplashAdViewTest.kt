/*
 * Checks the CSJ splash view's events: load, render and show, each close type, each failure, and a
 * finishing activity.
 */
package ads.csj

import android.view.ViewGroup
import app.DartSide
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdNative
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashAdViewTest {
  private val dart = DartSide()

  private fun show(identity: String) = dart.show("csj-splash-ad-view", 1, mapOf("identity" to identity))

  @Test
  fun loadsRendersShowsAndMapsCloseTypes() {
    val ad = dart.ad(show("s")) as CSJSplashAd.SplashView
    ad.performClick()
    // Close types 1, 2, 3 and 0 map to CLICK_SKIP, COUNT_DOWN_OVER, CLICK_JUMP and CLOSE.
    listOf(1, 2, 3, 0).forEach { ad.close(it) }
    assertEquals(
      listOf("LOAD", "RENDER", "SHOW", "CLICK", "CLICK_SKIP", "COUNT_DOWN_OVER", "CLICK_JUMP", "CLOSE").map { "s SPLASH $it" },
      dart.events
    )
  }

  @Test
  fun failuresSendTheirEvents() {
    TTAdNative.failNext = CSJAdError(40001, "no fill")
    show("a")
    TTAdNative.renderFailNext = CSJAdError(40002, "render failed")
    show("b")
    TTAdNative.emptyNext = true
    show("c")
    // A render failure follows a sent LOAD; a rendered null ad is sent as RENDER code -1 ad is
    // null.
    assertEquals(
      listOf("a SPLASH LOAD 40001 no fill", "b SPLASH LOAD", "b SPLASH RENDER 40002 render failed", "c SPLASH LOAD", "c SPLASH RENDER -1 ad is null"),
      dart.events
    )
  }

  @Test
  fun aFinishingActivityGetsNoSplashView() {
    dart.activity.finish()
    // With the activity finishing, load and render are still sent, but no view is added and no
    // SHOW follows.
    assertEquals(0, (show("s").view as ViewGroup).childCount)
    assertEquals(listOf("s SPLASH LOAD", "s SPLASH RENDER"), dart.events)
  }
}
