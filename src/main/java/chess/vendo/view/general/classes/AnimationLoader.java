package chess.vendo.view.general.classes;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.ScaleAnimation;

/**
 * In and out animations of the dialogs (ColorDialog, HelpDialog, PuestoDialog, ...).
 * Each call returns a new AnimationSet, because the dialogs add their own listener to it.
 */
public class AnimationLoader {

    private static final long DURACION = 200;

    /**
     * The dialog grows from 60 % of its size and fades from transparent to opaque.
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
     * The reverse of getInAnimation; fillAfter keeps the dialog hidden until the window closes.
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
