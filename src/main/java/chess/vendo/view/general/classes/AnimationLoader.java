package chess.vendo.view.general.classes;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.ScaleAnimation;

/**
 * Animaciones de entrada y salida de los dialogos (ColorDialog, HelpDialog, PuestoDialog, ...).
 * Cada llamada devuelve un AnimationSet nuevo, porque los dialogos le agregan su propio listener.
 */
public class AnimationLoader {

    private static final long DURACION = 200;

    /**
     * El dialogo crece desde el 60 % de su tamaño y aparece de transparente a opaco.
     */
    public static AnimationSet getInAnimation(Context context) {
        AnimationSet in = new AnimationSet(true);
        in.addAnimation(new ScaleAnimation(0.6f, 1f, 0.6f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        in.addAnimation(new AlphaAnimation(0f, 1f));
        in.setInterpolator(new DecelerateInterpolator());
        in.setDuration(DURACION);
        return in;
    }

    /**
     * Lo inverso de getInAnimation; fillAfter deja el dialogo oculto hasta que se cierra la ventana.
     */
    public static AnimationSet getOutAnimation(Context context) {
        AnimationSet out = new AnimationSet(true);
        out.addAnimation(new ScaleAnimation(1f, 0.6f, 1f, 0.6f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        out.addAnimation(new AlphaAnimation(1f, 0f));
        out.setInterpolator(new AccelerateInterpolator());
        out.setDuration(DURACION);
        out.setFillAfter(true);
        return out;
    }
}
