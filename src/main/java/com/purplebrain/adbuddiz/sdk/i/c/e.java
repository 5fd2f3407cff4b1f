/*
 * Counts down the skippable part of a video ad, then switches the skip control over once. The
 * static factory turns the last non-null duration string into milliseconds and builds a timer only
 * when that value reaches the minimum. Ticks measure the real remaining time from the MediaPlayer
 * position. When that reaches zero, or onFinish fires, a() cancels the countdown and posts the
 * control update and the a_4 callback to the main thread.
 */
package com.purplebrain.adbuddiz.sdk.i.c;

import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.purplebrain.adbuddiz.sdk.f.a.a_2;
import com.purplebrain.adbuddiz.sdk.i.l;
import com.purplebrain.adbuddiz.sdk.i.o;

public final class e extends CountDownTimer {

	/**
	 * Guards a() so its body runs once, even when a tick and onFinish both reach it.
	 */
	private boolean skipEnabled = false; // once video is skippable
	private boolean keepSkipControlDisabled = false; // if set, the skip control is not enabled when the timer ends
	public a a_4;
	private com.purplebrain.adbuddiz.sdk.d.a skipControl;

	private MediaPlayer mediaPlayer; // used to get elapsed time
	private long skippableMs; // skippable duration in ms
	
	public static interface a {
		void a();
	}

    /**
     * Returns null when no candidate is non-null or the derived length is below minVideoLengthMs,
     * e.g. 3000 ms against a 5000 ms minimum. keepSkipControlDisabled can be turned on only when
     * vastV2.b is set, d reaches videoDurationMs and settings.v is non-null.
     */
    public static e a(a_2 vastV2, com.purplebrain.adbuddiz.sdk.d.a videoSkipControl, MediaPlayer videoPlayer, long videoDurationMs, int minVideoLengthMs, String... videoDurationCandidates) {
    	e videoSkipTimer = null;
    	
    	if (vastV2.b) {
	    	// Load settings
	    	com.purplebrain.adbuddiz.sdk.f.b settings = com.purplebrain.adbuddiz.sdk.e.b.a().b();

	    	Long d = a(videoDurationMs, videoDurationCandidates);
	    	if (d != null && d >= minVideoLengthMs) {
		    	videoSkipTimer = new e(videoSkipControl, videoPlayer, d);
		    	if(d >= videoDurationMs && settings.v != null) {
		    		videoSkipTimer.keepSkipControlDisabled = true;
		    	}
	    	}
    	} else {
	        // Skippable duration taken from the candidates
	    	Long d = a(videoDurationMs, videoDurationCandidates);
	        if (d != null && d >= minVideoLengthMs) {
        		videoSkipTimer = new e(videoSkipControl, videoPlayer, d);
	        }
    	}

    	return videoSkipTimer;
    }

    public static Long a(long defaultDurationMs, String... videoDurationCandidates) {
    	// Get last non null argument
    	String xsdDuration = null;
    	// Later non-null values overwrite earlier ones, so ("x", null, "y", null) yields "y"; no
    	// arguments or all nulls leave it null.
    	for (String arg : videoDurationCandidates) {
    		xsdDuration = arg != null ? arg : xsdDuration;
    	}

    	if (xsdDuration != null) {
        	com.purplebrain.adbuddiz.sdk.i.c.a strToMs = com.purplebrain.adbuddiz.sdk.i.c.a.a(xsdDuration, defaultDurationMs);
    		return Long.valueOf(strToMs.a);
    	}

    	return null;
    }

	private e(com.purplebrain.adbuddiz.sdk.d.a skipControl, MediaPlayer mediaPlayer, long skippableMs) {
		super(skippableMs, 250);
		this.skippableMs = skippableMs;
		this.skipControl = skipControl;
		this.mediaPlayer = mediaPlayer;
		
		// Initialize the skip ui timer
		showRemainingSeconds(this.skippableMs);
		this.skipControl.a(false);
    }

    private void showRemainingSeconds(long millisUntilFinished) {
		// Float division then ceil rounds up: 2500 ms shows 3, 1 ms shows 1.
		int remainingSeconds = (int) Math.ceil(millisUntilFinished / 1000F);
    	skipControl.a(Integer.valueOf(remainingSeconds));
    }

	@Override
	public void onTick(long millisUntilFinished) {
		// Check video playback time
		try {
			// Uses the player position rather than millisUntilFinished, so the count follows
			// actual playback: 5000 ms skippable at position 3200 leaves 1800, shown as 2.
			long millisUntilReallyFinished = skippableMs - mediaPlayer.getCurrentPosition();
			if (millisUntilReallyFinished <= 0) {
				a();
			} else {
				showRemainingSeconds(millisUntilReallyFinished);
			}
		} catch (Throwable e) {
			// Bypass MediaPlayer error
		}
	}

	@Override
	public void onFinish() {
		a();
	}

	public synchronized void a() {
		if (!skipEnabled) {
			skipEnabled = true;
			// Stops further ticks so onTick cannot reach a() again.
			cancel();
			
            // UI changes must be done on the UI Thread
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					try {
						// Enable the skip ui button
						if(!keepSkipControlDisabled) {
							skipControl.a(true);
						}
						
						// Hide the timer text
						skipControl.a((Integer) null);
						
						if (a_4 != null) {
							a_4.a();
						}
					} catch (Throwable e) {
						l.a("ABVideoSkipTimer.onSkipEnabled", null, e);
						o.b("ABVideoSkipTimer.onSkipEnabled()");
					}
				}
			});
		}
	}
}
