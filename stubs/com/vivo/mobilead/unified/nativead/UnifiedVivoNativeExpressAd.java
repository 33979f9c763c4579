// Stand-in for vivo's ad SDK (an ad service, served by no registry here). A load is answered on
// the main looper with a plain ad view sized from the request; a failure, or a ready callback
// with no view, comes only when a run asks for it with failNext or emptyNext.
package com.vivo.mobilead.unified.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoNativeExpressAd {
  public static VivoAdError failNext;
  public static boolean emptyNext;

  private final Activity activity;
  private final AdParams params;
  private final UnifiedVivoNativeExpressAdListener listener;

  public UnifiedVivoNativeExpressAd(Activity activity, AdParams params, UnifiedVivoNativeExpressAdListener listener) {
    this.activity = activity;
    this.params = params;
    this.listener = listener;
  }

  public void loadAd() {
    VivoAdError error = failNext;
    boolean empty = emptyNext;
    failNext = null;
    emptyNext = false;
    new Handler(Looper.getMainLooper()).post(() -> {
      if (error != null) {
        listener.onAdFailed(error);
      } else {
        listener.onAdReady(empty ? null : new VivoNativeExpressView(activity, listener, params.getNativeExpressWidth(), params.getNativeExpressHeight()));
      }
    });
  }
}
