/*
 * Prepares the Flutter engine for the ad views: debug logging follows the app's debuggable flag,
 * ad events get their channel to Dart, and four platform views are registered, an express and a
 * splash view each for vivo and CSJ.
 */
package app

import android.content.pm.ApplicationInfo
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import tracking.EventSender
import util.DebugConfig
import ad.vivo.ExpressAdView as VivoExpressAdView
import ad.vivo.SplashAdView as VivoSplashAdView
import ads.csj.ExpressAdView as CsjExpressAdView
import ads.csj.SplashAdView as CsjSplashAdView

/**
 * Joins the four ad views and the ad event channel to the Flutter engine.
 */
class MainActivity : FlutterActivity() {
  override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
    super.configureFlutterEngine(flutterEngine)
    // The infix and binds tighter than !=, so this tests the masked debuggable bit.
    DebugConfig.enabled = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    EventSender.channel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "cn.sixbits/ad_event")
    VivoExpressAdView.register(this, flutterEngine)
    VivoSplashAdView.register(this, flutterEngine)
    CsjExpressAdView.register(this, flutterEngine)
    CsjSplashAdView.register(this, flutterEngine)
  }
}
