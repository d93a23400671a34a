/*
 * Loads the effect samples into the player's SoundPool and stores their ids in soundIds. Slots 0
 * to 6 always get the same seven sounds. Slot 7 gets the beep at soundResIds[index], so index must
 * be 0 to 3.
 */
package kr.teltevex.metal;

/**
 * Runnable 구현체: 사운드풀 로딩
 */
final class SoundLoadRunnable implements Runnable {
    final SoundEffectPlayer sound;
    final int index;
    SoundLoadRunnable(SoundEffectPlayer sound, int index) {
        this.sound = sound;
        this.index = index;
    }

    @Override
    public final void run() {
        // Any exception, such as a null pool or an index outside 0 to 3, is printed. Slots loaded
        // before it keep their ids, and the later slots stay at -1.
        try {
            sound.soundIds[0] = sound.soundPool.load(sound.context, R.raw.tick3, 1);
            sound.soundIds[1] = sound.soundPool.load(sound.context, R.raw.tick4, 1);
            sound.soundIds[2] = sound.soundPool.load(sound.context, R.raw.chak, 1);
            sound.soundIds[3] = sound.soundPool.load(sound.context, R.raw.capture, 1);
            sound.soundIds[4] = sound.soundPool.load(sound.context, R.raw.focus_ok, 1);
            sound.soundIds[5] = sound.soundPool.load(sound.context, R.raw.focus_ng, 1);
            sound.soundIds[6] = sound.soundPool.load(sound.context, R.raw.reset, 1);
            sound.soundIds[7] = sound.soundPool.load(sound.context, sound.soundResIds[index], 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
