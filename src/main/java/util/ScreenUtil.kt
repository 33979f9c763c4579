/*
 * Screen sizes from the activity's display metrics, and px to dp.
 */
package util

import android.app.Activity
import android.content.Context

/**
 * Screen sizes in px, and px to dp.
 */
object ScreenUtil {
  fun screenWidth(activity: Activity): Int = activity.resources.displayMetrics.widthPixels

  fun screenHeight(activity: Activity): Int = activity.resources.displayMetrics.heightPixels

  fun statusBarHeight(activity: Activity): Float {
    val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
    // If no status_bar_height resource is found, the id is 0 and the height 0.
    return if (id > 0) activity.resources.getDimension(id) else 0f
  }

  /**
   * For example 300 px at density 2.0 is 150 dp.
   */
  fun pxToDp(context: Context, px: Int): Float = px / context.resources.displayMetrics.density
}
