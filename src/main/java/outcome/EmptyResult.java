/*
 * Single-constant enum used as a result value that carries no data.
 */
package outcome;

public enum EmptyResult {
  INSTANCE
}
