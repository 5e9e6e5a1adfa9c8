/*
 * Shows a splash layout, initialises Crittercism and stores a new SoundManager in Globals. It then
 * opens Home once a background thread has waited three seconds or been woken early by a touch.
 */
package com.galrerix.grammar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.crittercism.app.Crittercism;
import com.galrerix.grammar.support.Globals;
import com.galrerix.grammar.support.SoundManager;

public class SplashScreen extends Activity {

	/**
	 * Time to wait on the splash screen, in milliseconds.
	 */
	protected int _splashTime = 3000;

	private Thread splashTread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);
	    Crittercism.init(getApplicationContext(), "YOUR_CRITTERCISM_APP_ID");
		
	    Globals.mSoundManager = new SoundManager();
	    Globals.mSoundManager.initSounds(super.getApplicationContext());
	    
	    final SplashScreen screen = this;

		splashTread = new Thread() 
		{
			@Override
			public void run() 
			{
				try 
				{
					// wait for the splash time, or until a touch wakes the thread
					synchronized (this) 
					{
						// The thread waits on its own monitor, the same object onTouchEvent locks
						// and notifies, so a tap ends the wait early.
						wait(_splashTime);
					}
				} catch (InterruptedException e) {
					// The finally block still runs after this return, so an interrupt also leads
					// to Home.
					return;
				} 
				finally 
				{
					finish();

					Intent i = new Intent();
					i.setClass(screen, Home.class);
					startActivity(i);

					finish();
				}
			}
		};

		splashTread.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		if (evt.getAction() == MotionEvent.ACTION_DOWN) {
			synchronized (splashTread) {
				splashTread.notifyAll();
			}
		}
		return true;
	}

	@Override
	public void onBackPressed() 
	{
		finish();
		// Ends the whole process, not just this activity.
		System.exit(0);
	}
}
