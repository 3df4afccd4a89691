// Stand-in for the Facebook SDK (a sign-in and share service that cannot be had here): only what the game calls.
// The profile is the one the last login answered with; trackers hear when it changes.
package com.facebook;

public final class Profile {

	private static Profile currentProfile;

	private final String firstName;
	private final String lastName;

	public Profile(String firstName, String lastName) {
		this.firstName = firstName;
		this.lastName = lastName;
	}

	public static Profile getCurrentProfile() {
		return currentProfile;
	}

	public static void setCurrentProfile(Profile profile) {
		Profile oldProfile = currentProfile;
		currentProfile = profile;
		ProfileTracker.currentProfileChanged(oldProfile, profile);
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}
}
