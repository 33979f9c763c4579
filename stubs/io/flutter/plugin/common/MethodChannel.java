// Stand-in for Flutter's MethodChannel (served by no registry here), over the in-process
// BinaryMessenger: invokeMethod reaches the Dart side's handler for the same name, if any.
package io.flutter.plugin.common;

/**
 * Takes no codec; Flutter's defaults to StandardMethodCodec.
 */
public class MethodChannel {
  private final BinaryMessenger messenger;
  private final String name;

  public MethodChannel(BinaryMessenger messenger, String name) {
    this.messenger = messenger;
    this.name = name;
  }

  public void invokeMethod(String method, Object arguments) {
    MethodCallHandler handler = messenger.dartHandlers.get(name);
    if (handler != null) {
      handler.onMethodCall(new MethodCall(method, arguments), null);
    }
  }

  public void setMethodCallHandler(MethodCallHandler handler) {
    if (handler == null) {
      messenger.platformHandlers.remove(name);
    } else {
      messenger.platformHandlers.put(name, handler);
    }
  }

  public interface MethodCallHandler {
    void onMethodCall(MethodCall call, Result result);
  }

  public interface Result {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
  }
}
