/*
 * Owns one InstanceManager, exposed as handler and shared by every recorder built on this api.
 */
package camerax.pigeon;

public class RecorderApi {
  public final InstanceManager handler = new InstanceManager();
}
