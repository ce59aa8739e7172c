/* Stand-in for Facebook's FacebookCallback (facebook-common; Facebook login is an outside sign-in service,
 * not reachable here): the outcome of a Facebook operation. */
package com.facebook;

public interface FacebookCallback<RESULT> {

	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
