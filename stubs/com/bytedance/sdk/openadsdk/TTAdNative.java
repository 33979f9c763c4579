// Stand-in for CSJ's ad SDK (an ad service, served by no registry here). A load is answered on
// the main looper: express ads as many as the slot asks, or one splash ad that loads and renders.
// A load failure (failNext), an empty answer (emptyNext: no express ad, or a splash rendered with
// no ad) and a render failure (renderFailNext) come only when a run asks for them.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
  public static CSJAdError failNext;
  public static boolean emptyNext;
  public static CSJAdError renderFailNext;

  private final Context context;

  TTAdNative(Context context) {
    this.context = context;
  }

  public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
    Next next = new Next();
    new Handler(Looper.getMainLooper()).post(() -> {
      if (next.error != null) {
        listener.onError(next.error.getCode(), next.error.getMsg());
        return;
      }
      List<TTNativeExpressAd> ads = new ArrayList<>();
      for (int i = 0; !next.empty && i < adSlot.getAdCount(); i++) {
        ads.add(new TTNativeExpressAd(context, adSlot.getExpressViewAcceptedWidth(), adSlot.getExpressViewAcceptedHeight(), next.renderError));
      }
      listener.onNativeExpressAdLoad(ads);
    });
  }

  public void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeout) {
    Next next = new Next();
    new Handler(Looper.getMainLooper()).post(() -> {
      if (next.error != null) {
        listener.onSplashLoadFail(next.error);
        return;
      }
      CSJSplashAd ad = new CSJSplashAd();
      listener.onSplashLoadSuccess(ad);
      if (next.renderError != null) {
        listener.onSplashRenderFail(ad, next.renderError);
      } else {
        listener.onSplashRenderSuccess(next.empty ? null : ad);
      }
    });
  }

  /** What a run asked the next load to answer; taking it clears the request. */
  private static class Next {
    final CSJAdError error = failNext;
    final CSJAdError renderError = renderFailNext;
    final boolean empty = emptyNext;

    Next() {
      failNext = renderFailNext = null;
      emptyNext = false;
    }
  }

  public interface NativeExpressAdListener {
    void onError(int code, String message);

    void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
  }

  public interface CSJSplashAdListener {
    void onSplashLoadSuccess(CSJSplashAd ad);

    void onSplashLoadFail(CSJAdError error);

    void onSplashRenderSuccess(CSJSplashAd ad);

    void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
  }
}
