// Stand-in for the Facebook SDK (a sign-in and share service that cannot be had here): only what the game calls.
package com.facebook.login;

public class LoginResult {
}
