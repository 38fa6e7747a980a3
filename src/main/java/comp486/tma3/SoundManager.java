/*
 * Loads four short effects from the app's assets into a SoundPool, plus a looping background track
 * from resources, then plays them by name. loadSoundClips must run before any play or music call,
 * because the pool and player are created there. An IOException on any file is logged and stops
 * the remaining loads, which leaves those clip ids at -1.
 */
package comp486.tma3;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;

public class SoundManager {
    private SoundPool soundPool;
    private MediaPlayer mediaPlayer;
    private int turn = -1;
    private int fall = -1;
    private int levelComplete = -1;
    private int gameComplete = -1;

    public SoundManager() {
    }

    public void loadSoundClips(Context context) {
        // Up to 10 streams can play at once, on the music stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

        try {
            AssetManager assetManager = context.getAssets();
            AssetFileDescriptor descriptor;

            descriptor = assetManager.openFd("turn.wav");
            turn = soundPool.load(descriptor, 0);
            descriptor.close();

            descriptor = assetManager.openFd("fall.wav");
            fall = soundPool.load(descriptor, 0);
            descriptor.close();

            descriptor = assetManager.openFd("levelComplete.wav");
            levelComplete = soundPool.load(descriptor, 0);
            descriptor.close();

            descriptor = assetManager.openFd("gameComplete.wav");
            gameComplete = soundPool.load(descriptor, 0);
            descriptor.close();

            // The player is created after the clips, so an asset failure above leaves mediaPlayer
            // unset.
            mediaPlayer = MediaPlayer.create(context, R.raw.background);
            mediaPlayer.setLooping(true);

        } catch (IOException e) {
            Log.e("error", "failed to load sound files");
        }
    }

    public void playSound(String sound) {
        // Names other than the four listed play nothing.
        switch (sound) {
            case "turn":
                soundPool.play(turn, 1, 1, 0, 0, 1);
                break;
            case "fall":
                soundPool.play(fall, 1, 1, 0, 0, 1);
                break;
            case "levelComplete":
                soundPool.play(levelComplete, 1, 1, 0, 0, 1);
                break;
            case "gameComplete":
                soundPool.play(gameComplete, 1, 1, 0, 0, 1);
                break;
        }
    }

    public void playBackgroundMusic() {
        mediaPlayer.start();
    }

    /**
     * Pauses rather than stops, so that playBackgroundMusic can start the music again.
     */
    public void stopBackgroundMusic() {
        mediaPlayer.pause();
    }
}
