/*
 * Asks which taxis are near a point and reads the answer. The request side (user_id, latitude and
 * longitude) is transient. The reply side (force_logout, message and the taxi list) is not
 * transient and has only getters, so it is meant to be filled from the response.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;

/**
 * Táxis próximos de uma posição (enviada como lat/lng).
 * A resposta pode também pedir que o cliente seja deslogado (force_logout, com a mensagem).
 */
public class TaxiProximoObj extends DefaultObj {

	private static final long serialVersionUID = -5630383921957216094L;
	private transient String user_id;
	private transient Double latitude;
	private transient Double longitude;
	/**
	 * Stays false unless the reply sets it; when true, message holds the accompanying text.
	 */
	private boolean force_logout;
	private String message;
	/**
	 * getResponse returns this as is, so it is null when the reply has no list.
	 */
	private TaxisProximosJson[] response;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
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

	public boolean getForce_logout() {
		return force_logout;
	}

	public String getMessage() {
		return message;
	}

	public TaxisProximosJson[] getResponse() {
		return response;
	}

	public class TaxisProximosJson {
		private Integer id;
		private Double lat;
		private Double lng;
		private String status_taxi;

		public Integer getId() {
			return id;
		}

		public Double getLat() {
			return lat;
		}

		public Double getLng() {
			return lng;
		}

		public String getStatus_taxi() {
			return status_taxi;
		}
	}
}
