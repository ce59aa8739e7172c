/* Stand-in do LatLng do Google Maps (play-services-maps, não disponível aqui): um par latitude/longitude
 * imutável com igualdade por valor; a latitude é limitada a [-90, 90] e a longitude ajustada a [-180, 180). */
package com.google.android.gms.maps.model;

public final class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
		if (longitude >= -180.0 && longitude < 180.0) {
			this.longitude = longitude;
		} else {
			this.longitude = ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof LatLng))
			return false;
		LatLng outro = (LatLng) o;
		return Double.doubleToLongBits(latitude) == Double.doubleToLongBits(outro.latitude)
				&& Double.doubleToLongBits(longitude) == Double.doubleToLongBits(outro.longitude);
	}

	@Override
	public int hashCode() {
		long bits = Double.doubleToLongBits(latitude) * 31 + Double.doubleToLongBits(longitude);
		return (int) (bits ^ (bits >>> 32));
	}

	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}
}
