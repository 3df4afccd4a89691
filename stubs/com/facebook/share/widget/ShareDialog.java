// Stand-in for the Facebook SDK (a sign-in and share service that cannot be had here): only what the game calls.
// A share starts an ACTION_SEND activity whose intent carries the content's title (EXTRA_SUBJECT),
// link (EXTRA_TEXT) and image link (extra "image_url"); its result reaches the callback registered
// on the CallbackManager that the activity forwards results to.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

	public static final int SHARE_REQUEST_CODE = 64207;
	public static final String EXTRA_IMAGE_URL = "image_url";

	private final Activity activity;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	public static boolean canShow(Class<?> contentType) {
		return true;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
		((CallbackManager.Registry) callbackManager).registerCallback(SHARE_REQUEST_CODE, new CallbackManager.ResultHandler() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_OK) {
					callback.onSuccess(new Sharer.Result());
				} else {
					callback.onCancel();
				}
			}
		});
	}

	public void show(ShareLinkContent content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, content.getContentTitle());
		intent.putExtra(Intent.EXTRA_TEXT, String.valueOf(content.getContentUrl()));
		intent.putExtra(EXTRA_IMAGE_URL, String.valueOf(content.getImageUrl()));
		try {
			activity.startActivityForResult(intent, SHARE_REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			// Nothing on this device can share.
		}
	}
}
