/*
 * Keeps objects by long identifier in a HashMap.
 */
package camerax.pigeon;

import java.util.HashMap;
import java.util.Map;

public class InstanceManager {
  public final Map<Long, Object> instances = new HashMap<>();

  /**
   * A second call with an identifier that is already kept leaves the first object in place and
   * throws PigeonError with code already-kept.
   */
  public void process(long identifier, Object instance) {
    if (this.instances.putIfAbsent(identifier, instance) != null) {
      throw new PigeonError("already-kept", "Identifier " + identifier + " is already kept.", null);
    }
  }
}
