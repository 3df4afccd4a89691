// Stand-in for the Facebook SDK (a sign-in and share service that cannot be had here): only what the game calls.
// A login asks for sign-in with the activity's startActivityForResult; nothing on a phone answers
// that request. The answer, forwarded by the activity to its CallbackManager, is RESULT_OK with the
// player's first and last name (extras "first_name" and "last_name"), or RESULT_CANCELED. As after a
// first login, the callback hears of the success before that name becomes the current profile.
package com.facebook.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

	public static final int LOGIN_REQUEST_CODE = 64206;
	public static final String ACTION_LOGIN = "com.facebook.LOGIN";
	public static final String EXTRA_FIRST_NAME = "first_name";
	public static final String EXTRA_LAST_NAME = "last_name";

	private static final LoginManager INSTANCE = new LoginManager();

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		((CallbackManager.Registry) callbackManager).registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.ResultHandler() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_OK && data != null) {
					callback.onSuccess(new LoginResult());
					Profile.setCurrentProfile(new Profile(data.getStringExtra(EXTRA_FIRST_NAME), data.getStringExtra(EXTRA_LAST_NAME)));
				} else {
					callback.onCancel();
				}
			}
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		Intent intent = new Intent(ACTION_LOGIN);
		intent.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
		try {
			activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			// No sign-in app: the login gets no answer.
		}
	}
}
