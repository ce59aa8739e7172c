/* Stand-in for Facebook's AccessToken (facebook-core; Facebook login is an outside sign-in service, not
 * reachable here): a token string, and the current token of the device, none by default;
 * setCurrentAccessToken lets a test or host set it, LoginManager.logOut clears it. */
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
