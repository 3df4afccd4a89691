package evtavel.elfxpeditionandroid;

import android.app.Activity;

import static org.robolectric.Shadows.shadowOf;

/** What the app's screens hand on to each other. */
final class Screens {

	/** The class of the next activity that the given one started. */
	static String startedBy(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}
}
