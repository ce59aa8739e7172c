/* Stand-in do AccessToken do Facebook (facebook-core; o login do Facebook é um serviço externo,
 * inacessível aqui): uma string de token e o token atual do dispositivo, nenhum por padrão;
 * setCurrentAccessToken permite a um teste ou host defini-lo, LoginManager.logOut o limpa. */
package com.facebook;

public final class AccessToken {

	private static AccessToken atual;

	private final String token;

	public AccessToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public static synchronized AccessToken getCurrentAccessToken() {
		return atual;
	}

	public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
		atual = accessToken;
	}
}
