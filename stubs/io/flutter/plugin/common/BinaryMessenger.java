// Stand-in for Flutter's BinaryMessenger (served by no registry here). Messages pass in-process,
// not encoded: each channel name has a handler on the platform side and one on the Dart side.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
  final Map<String, MethodChannel.MethodCallHandler> platformHandlers = new HashMap<>();
  final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();

  /** The Dart side listens on a channel: what the platform side invokes there reaches it. */
  public void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
    dartHandlers.put(channel, handler);
  }

  /** The Dart side calls a method on a channel; it reaches the platform side's handler, if any. */
  public void sendFromDart(String channel, MethodCall call, MethodChannel.Result result) {
    MethodChannel.MethodCallHandler handler = platformHandlers.get(channel);
    // No handler leaves result unanswered; Flutter replies notImplemented.
    if (handler != null) {
      handler.onMethodCall(call, result);
    }
  }
}
