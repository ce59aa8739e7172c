/* Stand-in for Fabric (io.fabric.sdk.android, not available here): accepts the set-up of its kits; there is
 * no crash-reporting service here, so nothing is started or sent. */
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

	private Fabric() {
	}

	public static Fabric with(Fabric fabric) {
		return fabric;
	}

	public static final class Builder {

		public Builder(Context context) {
		}

		public Builder kits(Kit... kits) {
			return this;
		}

		public Builder appIdentifier(String appIdentifier) {
			return this;
		}

		public Fabric build() {
			return new Fabric();
		}
	}
}
