/*
 * Holds the request that records one ride event made by a driver. It carries user_id, taxista_id,
 * the ride id and the event code in registro.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;

/**
 * Registro de um evento da corrida (RegistroCorridaEnum) feito pelo taxista; id é o da corrida.
 */
public class RegistrarEventoCorridaTaxistaObj extends DefaultObj {

	private static final long serialVersionUID = -5851794060746239783L;
	/**
	 * All four fields are transient, so Java's default serialization of the object drops them.
	 */
	private transient String user_id;
	private transient String taxista_id;
	private transient String id;
	/**
	 * The event code is kept as a String, not as the enum value.
	 */
	private transient String registro;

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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRegistro() {
		return registro;
	}

	public void setRegistro(String registro) {
		this.registro = registro;
	}
}
