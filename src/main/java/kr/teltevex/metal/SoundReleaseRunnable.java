/*
 * Stops the last stream the player started and releases its SoundPool, printing any exception
 * instead of throwing it.
 */
package kr.teltevex.metal;

/**
 * Runnable 구현체: 사운드풀 해제
 */
final class SoundReleaseRunnable implements Runnable {
    final SoundEffectPlayer sound;
    public SoundReleaseRunnable(SoundEffectPlayer sound) {
        this.sound = sound;
    }

    @Override
    public final void run() {
        try {
            if (sound.soundPool != null) {
                // lastStreamId starts at 0 and stays 0 until a sound plays, so no stop is
                // attempted before any playback.
                if (sound.lastStreamId != 0) {
                    sound.soundPool.stop(sound.lastStreamId);
                }
                sound.soundPool.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
