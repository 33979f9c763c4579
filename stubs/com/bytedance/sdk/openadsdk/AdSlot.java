// Stand-in for CSJ's ad SDK (an ad service, served by no registry here): an ad request's settings.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
  private final Builder builder;

  private AdSlot(Builder builder) {
    this.builder = builder;
  }

  public int getAdCount() {
    return builder.adCount;
  }

  public float getExpressViewAcceptedWidth() {
    return builder.expressViewAcceptedWidth;
  }

  public float getExpressViewAcceptedHeight() {
    return builder.expressViewAcceptedHeight;
  }

  public static class Builder {
    private int adCount = 1;
    private float expressViewAcceptedWidth;
    private float expressViewAcceptedHeight;

    /**
     * This stub ignores the code id, unlike CSJ's AdSlot, which keeps it for the request.
     */
    public Builder setCodeId(String codeId) {
      return this;
    }

    public Builder setSupportDeepLink(boolean supportDeepLink) {
      return this;
    }

    public Builder setExpressViewAcceptedSize(float width, float height) {
      expressViewAcceptedWidth = width;
      expressViewAcceptedHeight = height;
      return this;
    }

    public Builder setImageAcceptedSize(int width, int height) {
      return this;
    }

    public Builder setAdCount(int adCount) {
      this.adCount = adCount;
      return this;
    }

    public Builder setAdLoadType(TTAdLoadType adLoadType) {
      return this;
    }

    public AdSlot build() {
      return new AdSlot(this);
    }
  }
}
