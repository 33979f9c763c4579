// Stand-in for vivo's ad SDK (an ad service, served by no registry here). A load is answered on
// the main looper with a plain splash view, which reports show once attached to a window and
// click when clicked; skip() and timeOver() are the user skipping and the countdown ending. A
// failure comes only when a run asks for it with failNext.
package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoSplashAd {
  public static VivoAdError failNext;

  private final Activity activity;
  private final UnifiedVivoSplashAdListener listener;

  public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams params) {
    this.activity = activity;
    this.listener = listener;
  }

  public void loadAd() {
    VivoAdError error = failNext;
    failNext = null;
    new Handler(Looper.getMainLooper()).post(() -> {
      if (error != null) {
        listener.onAdFailed(error);
      } else {
        listener.onAdReady(new SplashView(activity));
      }
    });
  }

  public class SplashView extends View {
    SplashView(Context context) {
      super(context);
      setBackgroundColor(Color.DKGRAY);
      setOnClickListener(v -> listener.onAdClick());
    }

    @Override
    protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      post(() -> listener.onAdShow());
    }

    public void skip() {
      listener.onAdSkip();
    }

    public void timeOver() {
      listener.onAdTimeOver();
    }
  }
}
