/*
 * Sends one chat message. The caller sets conversa_id, cliente_id and texto, all transient so Java
 * serialization leaves them out. The returned messages are read from response, which has no setter
 * and stays null until a deserializer fills it.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;

/**
 * Envio de uma mensagem (texto) na conversa; a resposta traz as mensagens novas.
 */
public class ListaMensagensObj extends DefaultObj {

	private static final long serialVersionUID = -1280657344839020453L;
	private transient String conversa_id;
	private transient String cliente_id;
	private transient String texto;
	private MensagemJson[] response;

	public String getConversa_id() {
		return conversa_id;
	}

	public void setConversa_id(String conversa_id) {
		this.conversa_id = conversa_id;
	}

	public String getCliente_id() {
		return cliente_id;
	}

	public void setCliente_id(String cliente_id) {
		this.cliente_id = cliente_id;
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	public MensagemJson[] getResponse() {
		return response;
	}
}
