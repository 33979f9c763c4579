// Stand-in for CSJ's ad SDK (an ad service, served by no registry here). showSplashView puts a
// plain splash view into the container, which reports show once attached to a window and click
// when clicked; close(type) is the splash closing with that close type.
package com.bytedance.sdk.openadsdk;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class CSJSplashAd {
  private SplashAdListener listener;

  CSJSplashAd() {}

  public void setSplashAdListener(SplashAdListener listener) {
    this.listener = listener;
  }

  public void showSplashView(ViewGroup container) {
    container.addView(new SplashView(container), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
  }

  public interface SplashAdListener {
    void onSplashAdShow(CSJSplashAd ad);

    void onSplashAdClick(CSJSplashAd ad);

    void onSplashAdClose(CSJSplashAd ad, int closeType);
  }

  public class SplashView extends View {
    SplashView(ViewGroup container) {
      super(container.getContext());
      setBackgroundColor(Color.DKGRAY);
      setOnClickListener(v -> listener.onSplashAdClick(CSJSplashAd.this));
    }

    @Override
    protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      post(() -> listener.onSplashAdShow(CSJSplashAd.this));
    }

    public void close(int closeType) {
      listener.onSplashAdClose(CSJSplashAd.this, closeType);
    }
  }
}
