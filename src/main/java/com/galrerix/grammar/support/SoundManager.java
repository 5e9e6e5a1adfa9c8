/*
 * A SoundPool with at most two simultaneous streams on the music stream. It loads the
 * correct-answer and wrong-answer sounds and plays one by index when the game-sounds setting is
 * on. initSounds must run before playSound. Globals.stateMachine must also be set, because
 * playSound reads the setting through it.
 */
package com.galrerix.grammar.support;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.galrerix.grammar.R;

public class SoundManager extends SoundPool implements SoundPool.OnLoadCompleteListener
{
    private static final String TAG = SoundManager.class.toString();

	private Context mContext;
	private AudioManager  mAudioManager;
	private int[]         mSoundPoolMap;
	private Thread        releaseThread;
	private Runnable      releaseRunnable = null;

	public SoundManager()
	{
		super(2, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new int[2];

	}

	public void initSounds(Context theContext)
	{
		mContext = theContext;

        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        // load is asynchronous and returns a sample id immediately; the slots are
        // Globals.CORRECT_SOUND and WRONG_SOUND.
        mSoundPoolMap[Globals.CORRECT_SOUND] = load(mContext, R.raw.correct, 0);
        mSoundPoolMap[Globals.WRONG_SOUND]   = load(mContext, R.raw.wrong, 0);
    }

    public void playSound(int index)
    {
		// Change the settings so that is matches the game volume
		if(Globals.stateMachine.isGameSoundsOn())
		{
			int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			Log.d(TAG, "Volume " + streamVolume);
			// Plays at priority 1, with no looping (0) and normal rate (1f).
			play(mSoundPoolMap[index], streamVolume, streamVolume, 1, 0, 1f);
		}
    }

    boolean loaded = false;

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
	{
		// Wake any thread waiting on this pool
		synchronized(this)
	    {
	        notifyAll();
	    }

	}

}
