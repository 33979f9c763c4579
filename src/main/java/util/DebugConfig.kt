package util

/**
 * Whether debug logging is on; off until the app turns it on at start.
 */
object DebugConfig {
  /**
   * MainActivity sets this from the manifest's debuggable flag at start.
   */
  var enabled: Boolean = false

  fun isDebug(): Boolean = enabled
}
