/* Stand-in for Facebook's CallbackManager (facebook-core; Facebook login is an outside sign-in service, not
 * reachable here): routes activity results of Facebook screens. The stand-in LoginManager starts no
 * Facebook screen, so no result is ever one of them. */
package com.facebook;

import android.content.Intent;

public class CallbackManager {

	private CallbackManager() {
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}
}
