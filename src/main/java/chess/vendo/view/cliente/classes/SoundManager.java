package chess.vendo.view.cliente.classes;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

/**
 * Sonidos cortos de aviso (lectura correcta, error) cargados desde res/raw.
 */
public class SoundManager {

    private final Context mContext;
    private final SoundPool soundPool;

    public SoundManager(Context context) {
        mContext = context;
        soundPool = new SoundPool.Builder()
                .setMaxStreams(2)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
    }

    /**
     * Devuelve el id del sonido para usar con play.
     */
    public int load(int idRecursoRaw) {
        return soundPool.load(mContext, idRecursoRaw, 1);
    }

    public void play(int idSonido) {
        soundPool.play(idSonido, 1f, 1f, 1, 0, 1f);
    }
}
