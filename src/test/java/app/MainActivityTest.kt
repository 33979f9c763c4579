/*
 * Checks that starting MainActivity registers the four ad view factories and that EventSender
 * sends each event as an onAdEvent call on the event channel.
 */
package app

import bridge.event.AdEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tracking.AdAction
import tracking.AdType
import tracking.EventSender

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
  @Test
  fun startRegistersTheFourViewFactories() {
    val dart = DartSide()
    val registry = dart.activity.flutterEngine.platformViewsController.registry
    // Each factory makes its view even from id 0 and null creation args.
    val views = listOf("vivo-express-ad-view", "vivo-splash-ad-view", "csj-express-ad-view", "csj-splash-ad-view")
      .map { registry.getFactory(it).create(dart.activity, 0, null).javaClass.name }
    assertEquals(listOf("ad.vivo.ExpressAdView", "ad.vivo.SplashAdView", "ads.csj.ExpressAdView", "ads.csj.SplashAdView"), views)
  }

  @Test
  fun eventSenderDeliversEachEventOnTheEventChannel() {
    val dart = DartSide()
    val received = mutableListOf<Pair<String, Any?>>()
    // This replaces DartSide's handler on the event channel to see the raw method and map.
    dart.messenger.setDartHandler("cn.sixbits/ad_event") { call, _ -> received += call.method to call.arguments }
    EventSender.send(AdEvent.factory.success("a", AdType.EXPRESS, AdAction.SHOW))
    EventSender.send(AdEvent.factory.failure("b", AdType.SPLASH, AdAction.LOAD, 7, "no fill"))
    // A success still sends errorCode and errorMessage, as null; type and action go by enum name.
    assertEquals(
      listOf(
        "onAdEvent" to mapOf("identity" to "a", "adType" to "EXPRESS", "action" to "SHOW", "errorCode" to null, "errorMessage" to null),
        "onAdEvent" to mapOf("identity" to "b", "adType" to "SPLASH", "action" to "LOAD", "errorCode" to 7, "errorMessage" to "no fill")
      ),
      received
    )
  }
}
