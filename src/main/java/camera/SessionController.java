/*
 * Holds an enabled flag that starts true and that only disable clears.
 */
package camera;

public class SessionController {
  public boolean enabled = true;

  public void disable() {
    this.enabled = false;
  }
}
