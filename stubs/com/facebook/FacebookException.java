/* Stand-in da FacebookException do Facebook (facebook-core; o login do Facebook é um serviço externo,
 * inacessível aqui): um erro do SDK do Facebook. */
package com.facebook;

public class FacebookException extends RuntimeException {

	/**
	 * Only the message constructor exists here; the Facebook SDK's FacebookException also has
	 * others, such as ones taking a cause.
	 */
	public FacebookException(String message) {
		super(message);
	}
}
