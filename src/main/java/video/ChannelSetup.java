/*
 * Type with no members and no state.
 */
package video;

public class ChannelSetup {}
