/*
 * Subtype of NewInstanceCallback that adds no methods of its own.
 */
package camerax.pigeon;

public interface InstanceCreatedCallback extends NewInstanceCallback {}
