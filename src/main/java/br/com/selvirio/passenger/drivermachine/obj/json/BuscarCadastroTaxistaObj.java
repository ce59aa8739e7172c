/*
 * Asks for one taxi driver's record. The caller sets user_id and the driver's id, both transient
 * so Java serialization leaves them out. Results come back only through the inherited success and
 * error fields.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;

/**
 * Pesquisa do cadastro de um taxista (id do taxista).
 */
public class BuscarCadastroTaxistaObj extends DefaultObj {

	private static final long serialVersionUID = -7205464747235938445L;
	private transient String user_id;
	private transient String id;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
