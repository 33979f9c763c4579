/*
 * Checks that the vivo splash view fills its container and reports show, skip, countdown end,
 * click and load failures.
 */
package ad.vivo

import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import app.DartSide
import com.vivo.mobilead.unified.base.VivoAdError
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashAdViewTest {
  private val dart = DartSide()

  @Test
  fun fillsTheContainerAndReportsShowSkipCountdownAndClick() {
    val ad = dart.ad(dart.show("vivo-splash-ad-view", 1, mapOf("identity" to "s"))) as UnifiedVivoSplashAd.SplashView
    assertEquals(listOf(MATCH_PARENT, MATCH_PARENT), listOf(ad.layoutParams.width, ad.layoutParams.height))
    ad.skip()
    ad.timeOver()
    ad.performClick()
    // A successful load sends no LOAD event; the first one is SHOW.
    assertEquals(listOf("s SPLASH SHOW", "s SPLASH CLICK_SKIP", "s SPLASH COUNT_DOWN_OVER", "s SPLASH CLICK"), dart.events)
  }

  @Test
  fun failureSendsALoadFailure() {
    UnifiedVivoSplashAd.failNext = VivoAdError(402, "timeout")
    // Even with a size given, a failed load sends only the LOAD failure and shows nothing.
    dart.show("vivo-splash-ad-view", 1, mapOf("identity" to "s", "width" to 360.0, "height" to 640.0))
    assertEquals(listOf("s SPLASH LOAD 402 timeout"), dart.events)
  }
}
