/*
 * Background service that plays the looping menu track. Each start intent carries a boolean "play"
 * extra, which onStartCommand passes through playOrStop to play or stop. play builds a fresh
 * MediaPlayer only when sound is enabled and nothing is playing, sets its volume from the music
 * stream level and starts it once asynchronous preparation finishes. stop halts or resets the
 * current player, and onDestroy releases it.
 */
package evtavel.elfxpeditionandroid;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;

public class MenuMusic extends Service {
    
    public MediaPlayer menuPlayer = null;
    protected Vdom_globals vdom_globals = Vdom_globals.INSTANCE;
    
	@Override
	public IBinder onBind(Intent arg0) {
		throw new UnsupportedOperationException("Not yet implemented");
	}
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
	    playOrStop(intent);
	    // With START_STICKY the system recreates the service after killing it and calls
	    // onStartCommand with a null intent, which playOrStop treats as play.
	    return Service.START_STICKY;
	    
	}
	
	public void playOrStop(Intent intent) {
        boolean action = true;
		if(intent != null){
			action = intent.getBooleanExtra("play", true);
		}
		
		if(action){
			play();
		}else{
			stop();
		}
	}
	
	public void play() {
		
		if(vdom_globals.sound_activated){
			// A stopped or reset player is released and rebuilt, because a MediaPlayer in either
			// state has to be prepared again before it can start.
			if(menuPlayer == null || !menuPlayer.isPlaying()){
				if(menuPlayer != null){
					menuPlayer.release();
					menuPlayer = null;
				}
				
				menuPlayer = new MediaPlayer();
			    menuPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			    
                AudioManager audioManager = (AudioManager)(getApplicationContext().getSystemService(Context.AUDIO_SERVICE));

			    // scale playback to the current music stream volume
			    float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			    float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			    // For example, a stream volume of 7 out of a maximum of 15 gives 0.47 for both
			    // channels.
			    float volume = actualVolume / maxVolume;
			    
			    menuPlayer.setVolume(volume, volume);
			    menuPlayer.setLooping(true);
			    
		        Uri menu_music = Uri.parse("android.resource://" + getResources().getResourcePackageName(R.raw.menu)
                        + "/" + getResources().getResourceTypeName(R.raw.menu)
                        + "/" + getResources().getResourceEntryName(R.raw.menu));
		        try {
		        	menuPlayer.setDataSource(this, menu_music);
		        	menuPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						
						@Override 
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});
		        	menuPlayer.prepareAsync();
		        }catch (Exception e) {
		        }
			}
		}
	}
	
	public void stop() {
		
		if(menuPlayer != null && menuPlayer.isPlaying()){
			menuPlayer.stop();
		}else if(menuPlayer != null){
			// A player still preparing would start in onPrepared; reset cancels that.
			menuPlayer.reset();
		}
	}
	
	@Override
	public void onDestroy() {
		if(menuPlayer != null){
			menuPlayer.release();
			menuPlayer = null;
		}
		super.onDestroy();
	}
}
