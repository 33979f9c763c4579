// Stand-in for vivo's ad SDK (an ad service, served by no registry here): an ad request's settings.
package com.vivo.mobilead.unified.base;

public class AdParams {
  private final Builder builder;

  private AdParams(Builder builder) {
    this.builder = builder;
  }

  public int getNativeExpressWidth() {
    return builder.nativeExpressWidth;
  }

  public int getNativeExpressHeight() {
    return builder.nativeExpressHeight;
  }

  public static class Builder {
    private int nativeExpressWidth;
    private int nativeExpressHeight;

    /**
     * This stub ignores the position id, unlike vivo's AdParams, which keeps it for the request.
     */
    public Builder(String positionId) {}

    public Builder setVideoPolicy(int videoPolicy) {
      return this;
    }

    public Builder setNativeExpressWidth(int width) {
      nativeExpressWidth = width;
      return this;
    }

    public Builder setNativeExpressHegiht(int height) {
      nativeExpressHeight = height;
      return this;
    }

    public Builder setWxAppid(String wxAppid) {
      return this;
    }

    public Builder setFetchTimeout(int fetchTimeout) {
      return this;
    }

    public Builder setSplashOrientation(int splashOrientation) {
      return this;
    }

    public AdParams build() {
      return new AdParams(this);
    }
  }
}
