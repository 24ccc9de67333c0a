/*
 * Owns at most one MediaPlayer for the message sound. The constructor only stores the path;
 * initBeep must run before playBeepSoundAndVibrate can make any sound. setBeepPath releases the
 * current player and prepares a new one from the new path.
 */
package com.zalralix.xiaoneng;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;

/**
 * Plays the message sound and vibrates. The path is an android.resource:// URI or a file path.
 */
public class XNBeepUtil {
    /**
     * Vibration length in milliseconds.
     */
    private static final long VIBRATE_DURATION = 200L;

    private Context mContext;
    private String mPath;
    private MediaPlayer mMediaPlayer;

    public XNBeepUtil(Context context, String path) {
        mContext = context;
        mPath = path;
    }

    /**
     * Prepares the sound at the current path. A sound that can't be read leaves no player, so
     * playing then only vibrates.
     */
    public void initBeep() {
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Rewinds after each play so the next start begins at the beginning of the sound.
                mp.seekTo(0);
            }
        });
        try {
            mediaPlayer.setDataSource(mContext, Uri.parse(mPath));
            mediaPlayer.prepare();
            mMediaPlayer = mediaPlayer;
        } catch (Exception e) {
            e.printStackTrace();
            // The failed player is released at once rather than kept, and the field is cleared so
            // that play skips the sound.
            mediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void playBeepSoundAndVibrate(boolean isOpenVibrator) {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
        if (isOpenVibrator) {
            Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * Switches to another sound: the old player is released and the new one prepared.
     */
    public void setBeepPath(String path) {
        if (mMediaPlayer != null) {
            // initBeep always assigns the field again, either a new player or null, so the
            // released player is never started.
            mMediaPlayer.release();
        }
        mPath = path;
        initBeep();
    }
}
