/*
 * Holds a charge dispute: the ride's solicitacao_id, the client's cliente_id and the motivo given
 * by the user, with plain getters and setters. All three are transient, so Java serialization of
 * this object keeps only the success flag and errors from DefaultObj.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;

/**
 * Contestação da cobrança de uma corrida (enviada como id) com o motivo informado.
 */
public class ContestarCobrancaObj extends DefaultObj {

	private static final long serialVersionUID = 7886404004610171581L;
	private transient String solicitacao_id;
	private transient String cliente_id;
	private transient String motivo;

	public String getSolicitacao_id() {
		return solicitacao_id;
	}

	public void setSolicitacao_id(String solicitacao_id) {
		this.solicitacao_id = solicitacao_id;
	}

	public String getCliente_id() {
		return cliente_id;
	}

	public void setCliente_id(String cliente_id) {
		this.cliente_id = cliente_id;
	}

	public String getMotivo() {
		return motivo;
	}

	public void setMotivo(String motivo) {
		this.motivo = motivo;
	}
}
