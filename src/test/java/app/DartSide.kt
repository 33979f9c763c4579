package app

import android.os.Looper
import android.view.ViewGroup
import android.widget.LinearLayout
import io.flutter.plugin.platform.PlatformView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Plays the Dart side for the tests and the example: starts MainActivity, shows platform views by
 * their view type, and keeps every call that reaches Dart.
 */
class DartSide(private val echo: Boolean = false) {
  /**
   * setup() runs the whole start, so configureFlutterEngine has registered the channels and
   * factories.
   */
  val activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
  val messenger = activity.flutterEngine.dartExecutor.binaryMessenger
  /** The events that reached Dart, as "identity adType action [errorCode errorMessage]". */
  val events = mutableListOf<String>()
  /** The calls on each express view's channel, as "view id: method arguments". */
  val calls = mutableListOf<String>()
  /**
   * Views must sit in a window, because the ads report SHOW only once attached.
   */
  private val content = LinearLayout(activity).also { activity.setContentView(it) }

  init {
    // Tests that set their own handler on this channel replace this one, so events then stays
    // empty.
    messenger.setDartHandler("cn.sixbits/ad_event") { call, _ ->
      val event = call.arguments as Map<*, *>
      // mapNotNull drops null error fields, so a success reads as "a EXPRESS SHOW".
      events += listOf("identity", "adType", "action", "errorCode", "errorMessage").mapNotNull { event[it] }.joinToString(" ")
      if (echo) println("${call.method}: ${events.last()}")
    }
  }

  /** Shows a view of [type] with these creation args, as Flutter does, and lets the main looper run. */
  fun show(type: String, id: Int, args: Map<String, Any>): PlatformView {
    // The handler is set before the view is created, so its first calls are caught.
    messenger.setDartHandler("cn.sixbits/ad_express_$id") { call, _ ->
      calls += "$id: ${call.method} ${call.arguments}"
      if (echo) println(calls.last())
    }
    val view = activity.flutterEngine.platformViewsController.registry.getFactory(type).create(activity, id, args)
    content.addView(view.view)
    // Runs the loads that the stubs post to the main looper.
    run()
    return view
  }

  /**
   * With 0 only tasks already due run; a larger value moves the clock on, so delayed rotations
   * fire.
   */
  fun run(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

  /** The ad view that [view] shows. */
  fun ad(view: PlatformView) = (view.view as ViewGroup).getChildAt(0)
}
