package tracking

import bridge.event.AdEvent
import io.flutter.plugin.common.MethodChannel

/**
 * Delivers every ad event to the Dart side over one method channel, which the app gives it at
 * start; before that nothing is sent.
 */
object EventSender {
  /**
   * Null until MainActivity sets it; events sent before then are dropped without error.
   */
  var channel: MethodChannel? = null

  /**
   * Success events still send errorCode and errorMessage, as null values rather than missing keys.
   */
  fun send(event: AdEvent) {
    channel?.invokeMethod(
      "onAdEvent",
      mapOf(
        "identity" to event.identity,
        "adType" to event.adType.name,
        "action" to event.action.name,
        "errorCode" to event.errorCode,
        "errorMessage" to event.errorMessage
      )
    )
  }
}
