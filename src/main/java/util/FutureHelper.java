/*
 * Wraps one value, which may be null, in an immutable one-element list.
 */
package util;

import java.util.Collections;
import java.util.List;

public class FutureHelper {
  public static List<Object> wrap(Object value) {
    return Collections.singletonList(value);
  }
}
