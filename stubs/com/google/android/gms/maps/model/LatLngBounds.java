/* Stand-in do LatLngBounds do Google Maps (play-services-maps, não disponível aqui): um retângulo de
 * latitude/longitude (cantos sudoeste e nordeste) com contains(), e um Builder que o amplia com pontos. */
package com.google.android.gms.maps.model;

/**
 * Builder keeps plain minimum and maximum longitudes, so points on both sides of the antimeridian
 * span the long way round, unlike Maps, which picks the narrower span.
 */
public final class LatLngBounds {

	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		if (northeast.latitude < southwest.latitude) {
			throw new IllegalArgumentException("latitude sul (" + southwest.latitude
					+ ") maior que a latitude norte (" + northeast.latitude + ")");
		}
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public boolean contains(LatLng ponto) {
		if (ponto.latitude < southwest.latitude || ponto.latitude > northeast.latitude)
			return false;
		if (southwest.longitude <= northeast.longitude)
			return ponto.longitude >= southwest.longitude && ponto.longitude <= northeast.longitude;
		// atravessa o antimeridiano
		return ponto.longitude >= southwest.longitude || ponto.longitude <= northeast.longitude;
	}

	public static final class Builder {
		private double sul = Double.POSITIVE_INFINITY;
		private double norte = Double.NEGATIVE_INFINITY;
		private double oeste = Double.POSITIVE_INFINITY;
		private double leste = Double.NEGATIVE_INFINITY;

		public Builder include(LatLng ponto) {
			sul = Math.min(sul, ponto.latitude);
			norte = Math.max(norte, ponto.latitude);
			oeste = Math.min(oeste, ponto.longitude);
			leste = Math.max(leste, ponto.longitude);
			return this;
		}

		public LatLngBounds build() {
			if (sul > norte)
				throw new IllegalStateException("nenhum ponto incluído");
			return new LatLngBounds(new LatLng(sul, oeste), new LatLng(norte, leste));
		}
	}
}
