/*
 * Wraps one SoundPool: load registers a raw resource and returns its id, and play plays that id
 * once.
 */
package chess.vendo.view.cliente.classes;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

/**
 * Short alert sounds (good read, error) loaded from res/raw.
 */
public class SoundManager {

    private final Context mContext;
    private final SoundPool soundPool;

    public SoundManager(Context context) {
        mContext = context;
        // At most two sounds play at once; a third play stops one of them, following SoundPool's
        // priority rules.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(2)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
    }

    /**
     * Returns the sound id to use with play.
     */
    public int load(int idRecursoRaw) {
        return soundPool.load(mContext, idRecursoRaw, 1);
    }

    public void play(int idSonido) {
        // Full volume on both channels, priority 1, no loop, normal rate. Loading is asynchronous,
        // so an id played right after load may stay silent.
        soundPool.play(idSonido, 1f, 1f, 1, 0, 1f);
    }
}
