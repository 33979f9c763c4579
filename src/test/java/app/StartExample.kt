package app

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start, as the Dart side sees it: one view of each type, each ad clicked, and every call that
 * reaches Dart printed. It asserts nothing, so only README's start command runs it.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
  @Test
  fun run() {
    val dart = DartSide(echo = true)
    // The index serves as the view id, so each express view gets its own channel.
    listOf("vivo-express-ad-view", "vivo-splash-ad-view", "csj-express-ad-view", "csj-splash-ad-view").forEachIndexed { id, type ->
      println("-- $type")
      // Every type gets the same args, including the express-only adCount and adIntervalTime.
      val view = dart.show(type, id, mapOf("identity" to type, "codeId" to "demo", "width" to 360.0, "height" to 200.0, "adCount" to 2, "adIntervalTime" to 6000))
      dart.ad(view).performClick()
    }
  }
}
