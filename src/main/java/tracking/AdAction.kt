/*
 * Ad steps reported to Dart by name; renaming one changes what Dart receives.
 */
package tracking

enum class AdAction {
  LOAD,
  RENDER,
  SHOW,
  CLICK,
  DISLIKE,
  CLICK_SKIP,
  CLICK_JUMP,
  COUNT_DOWN_OVER,
  CLOSE
}
