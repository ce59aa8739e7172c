/* Stand-in for Facebook's FacebookException (facebook-core; Facebook login is an outside sign-in service,
 * not reachable here): an error of the Facebook SDK. */
package com.facebook;

public class FacebookException extends RuntimeException {

	public FacebookException(String message) {
		super(message);
	}
}
