/*
 * Asks for vehicle data. The caller sets user_id, placa and taxista_id, all transient so Java
 * serialization leaves them out. No response field is declared, so this type returns only the
 * inherited success and error fields.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;

/**
 * Pesquisa dos dados de um veículo pela placa e/ou pelo taxista.
 */
public class DadosVeiculoObj extends DefaultObj {

	private static final long serialVersionUID = 7414671647565014648L;
	private transient String user_id;
	private transient String placa;
	private transient String taxista_id;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getPlaca() {
		return placa;
	}

	public void setPlaca(String placa) {
		this.placa = placa;
	}

	public String getTaxista_id() {
		return taxista_id;
	}

	public void setTaxista_id(String taxista_id) {
		this.taxista_id = taxista_id;
	}
}
