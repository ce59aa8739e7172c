/*
 * Serializable latitude and longitude pair whose equality allows a small difference in each
 * coordinate.
 */
package br.com.selvirio.passenger.drivermachine.obj.rota.json;

import java.io.Serializable;

public class LatLongObj implements Serializable {

	private static final long serialVersionUID = 8187825688506032085L;
	private Double lat;
	private Double lng;
	
	public LatLongObj(double lat, double lng) {
		this.lat = lat;
		this.lng = lng;
	}
	
	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Double getLng() {
		return lng;
	}

	public void setLng(Double lng) {
		this.lng = lng;
	}

	@Override
	public boolean equals(Object obj) {
		// The exact class is compared, so an instance of a subclass is never equal to a
		// LatLongObj.
		if (obj == null || obj.getClass() != LatLongObj.class) { return false; }
		LatLongObj ll = (LatLongObj) obj;
		// Coordinates are unboxed, so a null lat or lng on either side throws
		// NullPointerException; 10.000001 and 10.000009 differ by 0.000008 and count as equal.
		return Math.abs(ll.getLat() - this.lat)<0.00001 && Math.abs(ll.getLng() - this.lng)<0.00001; 
	}

	@Override
	public int hashCode() {
		return (lat+","+lng).hashCode();
	}
	
	
}
