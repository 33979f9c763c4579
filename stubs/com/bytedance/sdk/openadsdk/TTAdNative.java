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
    CSJAdError error = failNext, renderError = renderFailNext;
    boolean empty = emptyNext;
    failNext = renderFailNext = null;
    emptyNext = false;
    new Handler(Looper.getMainLooper()).post(() -> {
      if (error != null) {
        listener.onError(error.getCode(), error.getMsg());
        return;
      }
      List<TTNativeExpressAd> ads = new ArrayList<>();
      for (int i = 0; !empty && i < adSlot.getAdCount(); i++) {
        ads.add(new TTNativeExpressAd(context, adSlot.getExpressViewAcceptedWidth(), adSlot.getExpressViewAcceptedHeight(), renderError));
      }
      listener.onNativeExpressAdLoad(ads);
    });
  }

  public void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeout) {
    CSJAdError error = failNext, renderError = renderFailNext;
    boolean empty = emptyNext;
    failNext = renderFailNext = null;
    emptyNext = false;
    new Handler(Looper.getMainLooper()).post(() -> {
      if (error != null) {
        listener.onSplashLoadFail(error);
        return;
      }
      CSJSplashAd ad = new CSJSplashAd();
      listener.onSplashLoadSuccess(ad);
      if (renderError != null) {
        listener.onSplashRenderFail(ad, renderError);
      } else {
        listener.onSplashRenderSuccess(empty ? null : ad);
      }
    });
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
