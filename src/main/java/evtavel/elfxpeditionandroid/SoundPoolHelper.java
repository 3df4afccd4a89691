/*
 * Wraps SoundPool so that a sound plays only after its load has completed. The load-complete
 * listener records each finished sample id in mLoaded.
 */
package evtavel.elfxpeditionandroid;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashSet;
import java.util.Set;

public class SoundPoolHelper extends SoundPool {

	private Context mContext;
	private Set<Integer> mLoaded;
	public int lastSoundPlaying;
	private boolean menuMusicPlaying;

	public SoundPoolHelper(int maxStreams, Context context) {
		this(maxStreams, AudioManager.STREAM_MUSIC, 0, context);
	}

	public SoundPoolHelper(int maxStreams, int streamType, int srcQuality, final Context context) {
		super(maxStreams, streamType, srcQuality);
		this.mContext = context;
		this.mLoaded = new HashSet<Integer>();
		this.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				mLoaded.add(sampleId);
			}
		});
	}


	public void play(int soundID) {
		if (mLoaded.contains(soundID)) {
			// Plays at full volume on both channels, priority 1, no looping and normal rate.
			// Requests for ids not yet loaded are dropped, and lastSoundPlaying then keeps its
			// previous stream id.
			lastSoundPlaying = this.play(soundID, 1.0f, 1.0f, 1, 0, 1.0f);
		}
	}

}
