// Stand-in for the Helpshift SDK's install options (none are used).
package com.helpshift;

public class InstallConfig {
	public static class Builder {
		public InstallConfig build() {
			return new InstallConfig();
		}
	}
}
