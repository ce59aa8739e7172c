/* Stand-in for Facebook's LoginResult (facebook-common; Facebook login is an outside sign-in service, not
 * reachable here): the token of a successful login. */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

	private final AccessToken accessToken;

	public LoginResult(AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}
}
