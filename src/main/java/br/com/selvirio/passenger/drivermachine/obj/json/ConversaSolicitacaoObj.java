/*
 * Asks for the chat of one ride. The caller sets solicitacao_id and cliente_id, both transient.
 * The Conversa is read from response, which has no setter and stays null until a deserializer
 * fills it.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;

/**
 * Conversa da corrida (solicitacao_id) do cliente, com as suas mensagens.
 */
public class ConversaSolicitacaoObj extends DefaultObj {

	private static final long serialVersionUID = 2870520414336807158L;
	private transient String solicitacao_id;
	private transient String cliente_id;
	private Conversa response;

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

	public Conversa getResponse() {
		return response;
	}
}
