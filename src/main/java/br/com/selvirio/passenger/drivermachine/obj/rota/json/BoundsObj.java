/*
 * Serializable pair of LatLongObj corners, northeast and southwest, marking a rectangular area;
 * both stay null until their setters are called.
 */
package br.com.selvirio.passenger.drivermachine.obj.rota.json;

import java.io.Serializable;

public class BoundsObj implements Serializable {

	private static final long serialVersionUID = 8641260020293180957L;
	private LatLongObj northeast;
	private LatLongObj southwest;

	public LatLongObj getNortheast() {
		return northeast;
	}

	public void setNortheast(LatLongObj northeast) {
		this.northeast = northeast;
	}

	public LatLongObj getSouthwest() {
		return southwest;
	}

	public void setSouthwest(LatLongObj southwest) {
		this.southwest = southwest;
	}

}
