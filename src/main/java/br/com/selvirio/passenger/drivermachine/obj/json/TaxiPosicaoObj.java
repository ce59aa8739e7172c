/*
 * Holds the request that reports a taxi's current position. It carries user_id, taxista_id and the
 * coordinates as latitude and longitude.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;

/**
 * Posição atual do táxi, enviada como lat/lng.
 */
public class TaxiPosicaoObj extends DefaultObj {

	private static final long serialVersionUID = 3653930825561474868L;
	private transient String user_id;
	private transient String taxista_id;
	/**
	 * The coordinates are boxed Doubles, so they are null until set rather than defaulting to
	 * zero.
	 */
	private transient Double latitude;
	private transient Double longitude;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getTaxista_id() {
		return taxista_id;
	}

	public void setTaxista_id(String taxista_id) {
		this.taxista_id = taxista_id;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
}
