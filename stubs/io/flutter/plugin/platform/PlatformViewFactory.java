// Stand-in for Flutter's PlatformViewFactory (served by no registry here).
package io.flutter.plugin.platform;

import android.content.Context;
import io.flutter.plugin.common.StandardMessageCodec;

public abstract class PlatformViewFactory {
  /** Creation args pass in-process, so the codec is not used. */
  public PlatformViewFactory(StandardMessageCodec createArgsCodec) {}

  public abstract PlatformView create(Context context, int viewId, Object args);
}
