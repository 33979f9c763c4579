package bridge.event

import tracking.AdAction
import tracking.AdType

/**
 * One ad event for the Dart side; a failure also carries the error code and message.
 */
class AdEvent private constructor(
  val identity: String,
  val adType: AdType,
  val action: AdAction,
  val errorCode: Int? = null,
  val errorMessage: String? = null
) {
  /**
   * success leaves the error code and message null; failure always carries a code, and its message
   * may be null.
   */
  class Factory {
    fun success(identity: String, adType: AdType, action: AdAction) =
      AdEvent(identity, adType, action)

    fun failure(identity: String, adType: AdType, action: AdAction, errorCode: Int, errorMessage: String?) =
      AdEvent(identity, adType, action, errorCode, errorMessage)
  }

  /**
   * One shared factory; it holds no state.
   */
  companion object {
    val factory = Factory()
  }
}
