// Stand-in for CSJ's ad SDK (an ad service, served by no registry here). render() renders a plain
// ad view of the slot's size, or fails with the error the load was asked for; the view reports
// show once attached to a window and click when clicked, and dislike() is the user's dislike.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class TTNativeExpressAd {
  private final AdView view;
  private final float width;
  private final float height;
  private final CSJAdError renderError;
  private TTAdDislike.DislikeInteractionCallback dislikeCallback;
  private ExpressAdInteractionListener listener;

  TTNativeExpressAd(Context context, float width, float height, CSJAdError renderError) {
    this.view = new AdView(context);
    this.width = width;
    this.height = height;
    this.renderError = renderError;
  }

  public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    dislikeCallback = callback;
  }

  public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
    this.listener = listener;
  }

  public void render() {
    if (renderError != null) {
      listener.onRenderFail(view, renderError.getMsg(), renderError.getCode());
    } else {
      listener.onRenderSuccess(view, width, height);
    }
  }

  public View getExpressAdView() {
    return view;
  }

  public void destroy() {
    listener = null;
    dislikeCallback = null;
  }

  public interface ExpressAdInteractionListener {
    void onAdClicked(View view, int type);

    void onAdShow(View view, int type);

    void onRenderFail(View view, String msg, int code);

    void onRenderSuccess(View view, float width, float height);
  }

  public class AdView extends View {
    AdView(Context context) {
      super(context);
      setBackgroundColor(Color.LTGRAY);
      setOnClickListener(v -> {
        if (listener != null) listener.onAdClicked(this, 0);
      });
    }

    @Override
    protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      post(() -> {
        if (listener != null) listener.onAdShow(this, 0);
      });
    }

    public void dislike() {
      if (dislikeCallback != null) dislikeCallback.onSelected(0, "dislike", false);
    }
  }
}
