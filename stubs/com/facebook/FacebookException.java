// Stand-in for the Facebook SDK (a sign-in and share service that cannot be had here): only what the game calls.
package com.facebook;

public class FacebookException extends RuntimeException {

	public FacebookException(String message) {
		super(message);
	}
}
