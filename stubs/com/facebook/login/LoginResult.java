/* Stand-in do LoginResult do Facebook (facebook-common; o login do Facebook é um serviço externo,
 * inacessível aqui): o token de um login bem-sucedido. */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

	private final AccessToken accessToken;

	/**
	 * Only the access token is kept; the SDK's LoginResult also carries the recently granted and
	 * denied permissions.
	 */
	public LoginResult(AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}
}
