// Stand-in for CSJ's ad SDK (an ad service, served by no registry here).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
  private static final TTAdManager adManager = new TTAdManager();

  public static TTAdManager getAdManager() {
    return adManager;
  }

  public static class TTAdManager {
    public TTAdNative createAdNative(Context context) {
      return new TTAdNative(context);
    }
  }
}
