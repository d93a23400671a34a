/*
 * Plays short effect sounds through a SoundPool. initSoundPool builds the pool and posts a
 * SoundLoadRunnable 100 ms later on the main looper, which fills soundIds. Until then the ids stay
 * at -1 and every play request is skipped. Slots 0 to 6 hold fixed effects for playSound. Slot 7
 * holds the beep chosen at init for playTick, which repeats faster as the tuning value rises.
 */
package kr.teltevex.metal;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

public final class SoundEffectPlayer {
    // ================================================================================
    // Members
    // ================================================================================
    final Context context;
    SoundPool soundPool;
    /**
     * Holds eight sample ids, where -1 means not loaded. playSound needs an index from 0 to 7, or
     * the array access throws and the exception is caught and printed.
     */
    final int[] soundIds = {-1, -1, -1, -1, -1, -1, -1, -1};
    int lastStreamId = 0;
    /**
     * Beep choices for slot 7; the id passed to initSoundPool indexes this array.
     */
    final int[] soundResIds = {R.raw.beep1, R.raw.beep2, R.raw.beep3, R.raw.beep4};
    private long lastTickTime = System.currentTimeMillis();
    private long elapsedSinceTick = 0L;

    // ================================================================================
    // Constructor
    // ================================================================================
    public SoundEffectPlayer(Context context) {
        super();
        this.context = context;
    }

    // ================================================================================
    // Methods
    // ================================================================================
    public final void initSoundPool(int id) {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        this.soundPool = new SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .build();

        if (soundPool != null) {
            new Handler(Looper.getMainLooper()).postDelayed(new SoundLoadRunnable(this, id), 100);
        }
    }

    public final void playSound(int id) {
        try {
            if (soundPool != null && soundIds[id] >= 0) {
                // lastStreamId is kept so that SoundReleaseRunnable can stop the last stream
                // before release.
                lastStreamId = soundPool.play(soundIds[id], 1.0f, 1.0f, 0, 0, 1.0f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void playTick(int tuningrate) {
        long currentTime = System.currentTimeMillis();
        long deltaTime = currentTime - lastTickTime;
        lastTickTime = currentTime;
        // Elapsed time adds up across calls, so ticks follow wall time rather than call count.
        // With calls every 100 ms and a 1050 ms interval, the beep plays on the eleventh call
        // after a reset.
        elapsedSinceTick += deltaTime;

        // The interval shrinks by 35 ms for each unit above 50. A tuningrate of 80 gives 2100 - 30
        // * 35 = 1050 ms, and 50 or below gives 2100 ms.
        long requiredInterval = 2100 - (tuningrate < 50 ? 0 : tuningrate - 50) * 35L;
        // From 107 upward the formula drops below 120 and is clamped. For example, 107 gives 2100
        // - 57 * 35 = 105, which is raised to 120.
        if (requiredInterval < 120) { // 최소 간격 120ms
            requiredInterval = 120;
        }
        // A tuningrate of 0 also ticks at the fastest rate, although the formula alone would give
        // 2100 ms.
        if (tuningrate == 0) {
            requiredInterval = 120;
        }

        if (elapsedSinceTick >= requiredInterval && soundPool != null && soundIds[7] >= 0) {
            lastStreamId = soundPool.play(soundIds[7], 1f, 1f, 0, 0, 1f);
            // Resetting to zero rather than subtracting the interval drops any overshoot.
            elapsedSinceTick = 0L;
        }
    }
}
