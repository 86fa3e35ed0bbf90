/*
 * Turns an array into a fixed-size List backed by that array, so writes to either show in both.
 */
package replies;

import java.util.Arrays;
import java.util.List;

public class ReplyFactory {
  public static List<Object> wrap(Object[] values) {
    return Arrays.asList(values);
  }
}
