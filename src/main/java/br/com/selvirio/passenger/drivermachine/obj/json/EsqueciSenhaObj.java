/*
 * Sends a password reset request. The caller sets user_id and login, both transient, then reads
 * the text from response.getMensagem(). response stays null when no reply body was deserialized
 * into it, so check it before reading the message.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;

/**
 * Pedido de nova senha para o login informado; a resposta traz a mensagem a exibir.
 */
public class EsqueciSenhaObj extends DefaultObj {

	private static final long serialVersionUID = 7728590915366512238L;
	private transient String user_id;
	private transient String login;
	private EsqueciSenhaJson response;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public EsqueciSenhaJson getResponse() {
		return response;
	}

	public class EsqueciSenhaJson {
		private String mensagem;

		public String getMensagem() {
			return mensagem;
		}
	}
}
