/*
 * Maps keys to Integer values. StreamUpdateTask compares one entry with a call's hashCode.
 */
package core;

import java.util.HashMap;
import java.util.Map;

public class CameraComponents {
  public final Map<String, Integer> streamUpdates = new HashMap<>();
}
