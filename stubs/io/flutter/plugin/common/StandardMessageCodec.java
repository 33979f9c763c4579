// Stand-in for Flutter's StandardMessageCodec (served by no registry here). Messages pass
// in-process, so it encodes nothing; it is the codec a PlatformViewFactory is built with.
package io.flutter.plugin.common;

public class StandardMessageCodec {
  public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
