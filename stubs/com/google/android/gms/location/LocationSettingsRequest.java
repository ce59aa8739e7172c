/* Stand-in do LocationSettingsRequest do Play services (play-services-location precisa do
 * play-services-base indisponível): os pedidos de localização a que uma verificação de configurações se
 * refere. */
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public final class LocationSettingsRequest {

	private final List<LocationRequest> pedidos;
	private final boolean sempreMostrar;

	private LocationSettingsRequest(List<LocationRequest> pedidos, boolean sempreMostrar) {
		this.pedidos = pedidos;
		this.sempreMostrar = sempreMostrar;
	}

	public static final class Builder {
		private final List<LocationRequest> pedidos = new ArrayList<>();
		private boolean sempreMostrar;

		public Builder addLocationRequest(LocationRequest request) {
			pedidos.add(request);
			return this;
		}

		public Builder setAlwaysShow(boolean show) {
			sempreMostrar = show;
			return this;
		}

		public LocationSettingsRequest build() {
			return new LocationSettingsRequest(new ArrayList<>(pedidos), sempreMostrar);
		}
	}
}
