/*
 * Factory that returns a new direct Completer on each call.
 */
package threading;

public class Executors {
  public static Completer newCompleter() {
    return new Completer();
  }
}
