/*
 * Kind of ad view an event came from, sent to Dart by name.
 */
package tracking

enum class AdType {
  EXPRESS,
  SPLASH
}
