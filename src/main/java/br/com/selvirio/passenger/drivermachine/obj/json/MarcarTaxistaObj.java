/*
 * Request holder for marking a driver with user_id, the client, the driver's taxista_id and the
 * relationship type. All four are transient, so Java serialization keeps only the inherited result
 * and errors. No response field is declared, so a reply can only yield success or errors.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;

/**
 * Marca o taxista como favorito ou bloqueado, ou desfaz a marca (TipoRelacionamentoEnum).
 */
public class MarcarTaxistaObj extends DefaultObj {

	private static final long serialVersionUID = -4119094789429295507L;
	private transient String user_id;
	private transient String cliente_id;
	private transient String taxista_id;
	/**
	 * A plain String that nothing here checks.
	 */
	private transient String tipo_relacionamento;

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

	public String getTaxista_id() {
		return taxista_id;
	}

	public void setTaxista_id(String taxista_id) {
		this.taxista_id = taxista_id;
	}

	public String getTipo_relacionamento() {
		return tipo_relacionamento;
	}

	public void setTipo_relacionamento(String tipo_relacionamento) {
		this.tipo_relacionamento = tipo_relacionamento;
	}
}
