/*
 * Holds a chat as received from the server. Every field is private and has only a getter, so
 * values are set only by reflection-based deserialization. nao_lidas is kept as a String, not as a
 * number.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import java.io.Serializable;

/**
 * Conversa (chat) entre o passageiro e o taxista de uma corrida.
 */
public class Conversa implements Serializable {

	private static final long serialVersionUID = 1742335718602946083L;
	private String id;
	private String assunto;
	private String nao_lidas;
	private boolean encerrada;
	private MensagemJson[] mensagens;

	public String getId() {
		return id;
	}

	public String getAssunto() {
		return assunto;
	}

	public String getNao_lidas() {
		return nao_lidas;
	}

	public boolean getEncerrada() {
		return encerrada;
	}

	public MensagemJson[] getMensagens() {
		return mensagens;
	}
}
