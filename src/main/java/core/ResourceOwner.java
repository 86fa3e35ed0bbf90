/*
 * Receives an ErrorEvent when an owned resource fails.
 */
package core;

public interface ResourceOwner {
  void onFailure(ErrorEvent error);
}
