/*
 * Serializable holder for one route from a directions reply: its bounding box, its array of legs
 * and a summary string, each read and written through plain getters and setters.
 */
package br.com.selvirio.passenger.drivermachine.obj.rota.json;

import java.io.Serializable;

public class RouteObj implements Serializable {

	private static final long serialVersionUID = 3903623469032533071L;

	private BoundsObj bounds;

	private LegsObj[] legs;

	private String summary;

	public BoundsObj getBounds() {
		return bounds;
	}

	public void setBounds(BoundsObj bounds) {
		this.bounds = bounds;
	}

	public LegsObj[] getLegs() {
		return legs;
	}

	public void setLegs(LegsObj[] legs) {
		this.legs = legs;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

}
