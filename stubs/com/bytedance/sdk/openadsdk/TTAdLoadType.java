// Stand-in for CSJ's ad SDK (an ad service, served by no registry here).
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
  LOAD
}
