/*
 * Holds one passenger login request and its reply. The request side is the user id, either login
 * and senha or a Facebook access token, and the app version, OS version, device model and carrier.
 * The server reply goes in response. Only response is non-transient.
 */
package br.com.selvirio.passenger.drivermachine.obj.json;

import java.io.Serializable;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;

/**
 * Login do passageiro (por login e senha ou pelo token do Facebook),
 * também usado no reenvio do token de ativação.
 */
public class LoginObj extends DefaultObj {

	private static final long serialVersionUID = -4630470126650860312L;
	/**
	 * These request fields are transient, so Java's default serialization of a LoginObj skips
	 * them. A copy restored from serialized form has them all null and keeps only response.
	 */
	private transient String user_id;
	private transient String login;
	private transient String senha;
	private transient String fb_access_token;
	private transient String versao;
	private transient String versao_so;
	private transient String modelo;
	private transient String operadora;
	/**
	 * This class has a getter but no setter for response, so it is never filled by code in this
	 * class.
	 */
	private LoginJson response;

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

	public String getSenha() {
		return senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

	public String getFbAccessToken() {
		return fb_access_token;
	}

	public void setFb_access_token(String fb_access_token) {
		this.fb_access_token = fb_access_token;
	}

	public String getVersao() {
		return versao;
	}

	public void setVersao(String versao) {
		this.versao = versao;
	}

	public String getVersao_so() {
		return versao_so;
	}

	public void setVersao_so(String versao_so) {
		this.versao_so = versao_so;
	}

	public String getModelo() {
		return modelo;
	}

	public void setModelo(String modelo) {
		this.modelo = modelo;
	}

	public String getOperadora() {
		return operadora;
	}

	public void setOperadora(String operadora) {
		this.operadora = operadora;
	}

	public LoginJson getResponse() {
		return response;
	}

	/**
	 * Bandeira do passageiro; agregadora "0" indica que não é agregadora.
	 */
	public static class Bandeira implements Serializable {
		/**
		 * Bandeira is a static nested class that is serializable on its own, independent of any
		 * LoginObj.
		 */
		private static final long serialVersionUID = 8803457619202931755L;
		private String agregadora;

		public String getAgregadora() {
			return agregadora;
		}
	}
}
