// Stand-in for vivo's ad SDK (an ad service, served by no registry here): a plain ad view of the
// requested size that reports show once attached to a window and click when clicked; close()
// is the user closing the ad. A destroyed view reports nothing more.
package com.vivo.mobilead.unified.nativead;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class VivoNativeExpressView extends FrameLayout {
  private UnifiedVivoNativeExpressAdListener listener;

  VivoNativeExpressView(Context context, UnifiedVivoNativeExpressAdListener listener, int width, int height) {
    super(context);
    this.listener = listener;
    setMinimumWidth(width);
    setMinimumHeight(height);
    setBackgroundColor(Color.LTGRAY);
    setOnClickListener(v -> {
      if (this.listener != null) this.listener.onAdClick(this);
    });
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    post(() -> {
      if (listener != null) listener.onAdShow(this);
    });
  }

  public void close() {
    if (listener != null) listener.onAdClose(this);
  }

  public void destroy() {
    listener = null;
  }
}
