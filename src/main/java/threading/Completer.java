/*
 * Executor that runs each command directly on the calling thread.
 */
package threading;

import java.util.concurrent.Executor;

public class Completer implements Executor {
  @Override
  public void execute(Runnable command) {
    command.run();
  }
}
