// Stand-in for Flutter's PlatformViewRegistry (served by no registry here): factories by their
// view type string, found again when the Dart side shows a platform view of that type.
package io.flutter.plugin.platform;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewRegistry {
  private final Map<String, PlatformViewFactory> factories = new HashMap<>();

  public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
    return factories.putIfAbsent(viewTypeId, factory) == null;
  }

  /**
   * Not a member of Flutter's registry.
   */
  public PlatformViewFactory getFactory(String viewTypeId) {
    return factories.get(viewTypeId);
  }
}
