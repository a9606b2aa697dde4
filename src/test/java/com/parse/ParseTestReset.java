/*
 * Lives in com.parse so it can reach Parse's package-private plugin registries and clear them.
 */
package com.parse;

/**
 * Lets a test drop Parse's process-wide state, as Parse.destroy does (package-private, and it fails
 * on a command cache that never connected).
 */
public final class ParseTestReset {
	private ParseTestReset() {
	}

	public static void reset() {
		ParseCorePlugins.getInstance().reset();
		ParsePlugins.reset();
	}
}
