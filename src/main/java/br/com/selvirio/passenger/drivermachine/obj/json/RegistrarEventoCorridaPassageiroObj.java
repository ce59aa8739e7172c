/*
 * Request holder for logging one passenger-side ride event with user_id, cliente_id, the ride id
 * and the event code. All four are transient, so only the inherited result and errors survive Java
 * serialization.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;

/**
 * Registro de um evento da corrida (RegistroCorridaEnum) feito pelo passageiro; id é o da corrida.
 */
public class RegistrarEventoCorridaPassageiroObj extends DefaultObj {

	private static final long serialVersionUID = 4968570652626136869L;
	private transient String user_id;
	private transient String cliente_id;
	/**
	 * This is the ride's id; the client goes in cliente_id.
	 */
	private transient String id;
	/**
	 * The event code is stored as a String without any check.
	 */
	private transient String registro;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getCliente_id() {
		return cliente_id;
	}

	public void setCliente_id(String cliente_id) {
		this.cliente_id = cliente_id;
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
