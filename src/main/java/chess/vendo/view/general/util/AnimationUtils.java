/*
 * Animates Android views by changing their layout size or horizontal position on every frame,
 * using anonymous Animation subclasses whose applyTransformation receives an interpolated time
 * from 0 to 1. The toggle methods read the view's current visibility and call the matching
 * expand/collapse or slide-out/slide-in method. Each of those methods also returns early if the
 * view is already in its target state. Durations scale with a pixel size divided by screen
 * density, about one millisecond per dp. The four slide methods share the static estaAnimando flag
 * through their animation listeners and put the view's starting X back once they finish.
 */
package chess.vendo.view.general.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class AnimationUtils {

    /**
     * Public static flag shared by every view: the four slide animations set it true in
     * onAnimationStart and false in onAnimationEnd, and the size animations never touch it.
     */
    public static boolean estaAnimando;

    /**
     * All members are static, so no instance is needed; the protected constructor still lets a
     * subclass create one.
     */
    protected AnimationUtils(){

    }

    /**
     * Chooses by visibility: a VISIBLE view collapses, while an INVISIBLE or GONE view expands.
     */
    public static final void verticalExpandTranformation(View viewValue)
    {
        if (viewValue.getVisibility() == View.VISIBLE) {
            verticalCollapse(viewValue);
        } else {
            verticalExpand(viewValue);
        }
    }

    /**
     * Grows the height from 0 to the measured content height, then hands sizing back to
     * WRAP_CONTENT.
     */
    public static void verticalExpand(final View viewValue) {
        if (viewValue.getVisibility() == View.VISIBLE) {
            return;
        }

        // Measuring before layout params change makes the target the content height rather than
        // whatever height the view last had.
        viewValue.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targtetHeight = viewValue.getMeasuredHeight();

        // The height is zeroed before the view becomes visible so the first frame does not flash
        // the full-size view.
        viewValue.getLayoutParams().height = 0;
        viewValue.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Before the last frame the height is a fixed share of the target, e.g. a 400 px
                // target at t=0.25 gives 100 px; the last frame restores WRAP_CONTENT so later
                // content changes can still resize the view.
                viewValue.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targtetHeight * interpolatedTime);
                viewValue.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        animation.setDuration((int) (targtetHeight / viewValue.getContext().getResources().getDisplayMetrics().density));
        // The duration above is the height in dp, e.g. 300 px at density 2.0 gives 150 ms; a zero
        // target height gives a zero duration.
        viewValue.startAnimation(animation);
    }

    /**
     * Shrinks the view from its last measured height to nearly 0 and then marks it GONE; the last
     * frame sets only visibility, so the height param keeps its last interpolated value until the
     * next expand overwrites it.
     */
    public static void verticalCollapse(final View viewValue) {
        if (viewValue.getVisibility() == View.GONE) {
            return;
        }

        // Reads the last measured height, so the view must already have been laid out; an
        // unmeasured view reads 0 and nothing shrinks.
        final int initialHeight = viewValue.getMeasuredHeight();

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame hides the view instead of writing a height of 0.
                if(interpolatedTime == 1){
                    viewValue.setVisibility(View.GONE);
                }else{
                    // E.g. an initial 400 px at t=0.75 gives 400 - 300 = 100 px.
                    viewValue.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    viewValue.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        animation.setDuration((int) (initialHeight / viewValue.getContext().getResources().getDisplayMetrics().density));
        viewValue.startAnimation(animation);
    }

    /**
     * Horizontal counterpart of the vertical toggle: a VISIBLE view collapses its width, any other
     * view expands it.
     */
    public static final void horizontalExpandTranformation(View viewValue)
    {
        if (viewValue.getVisibility() == View.VISIBLE) {
            horizontalCollapse(viewValue);
        } else {
            horizontalExpand(viewValue);
        }
    }

    public static void horizontalExpand(final View viewValue) {
        if (viewValue.getVisibility() == View.VISIBLE) {
            return;
        }

        // Both dimensions are measured with WRAP_CONTENT, so the target is the natural content
        // width.
        viewValue.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetWidth = viewValue.getMeasuredWidth();

        viewValue.getLayoutParams().width = 0;
        viewValue.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // E.g. a 200 px target at t=0.5 gives 100 px; the last frame switches to
                // WRAP_CONTENT.
                viewValue.getLayoutParams().width = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetWidth * interpolatedTime);
                viewValue.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        animation.setDuration((int) (targetWidth / viewValue.getContext().getResources().getDisplayMetrics().density));
        viewValue.startAnimation(animation);
    }

    public static void horizontalCollapse(final View viewValue) {
        if (viewValue.getVisibility() == View.GONE) {
            return;
        }

        // Uses the last measured width, so a view never laid out reads 0.
        final int initialWidth = viewValue.getMeasuredWidth();

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if(interpolatedTime == 1){
                    viewValue.setVisibility(View.GONE);
                }else{
                    // E.g. an initial 200 px at t=0.25 gives 200 - 50 = 150 px.
                    viewValue.getLayoutParams().width = initialWidth - (int) (initialWidth * interpolatedTime);
                    viewValue.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        animation.setDuration((int) (initialWidth / viewValue.getContext().getResources().getDisplayMetrics().density));
        viewValue.startAnimation(animation);
    }


    // Left Right Desaparecer Aparecer Animations

    public static final void moverHorizontalDerechaTranformation(View viewValue)
    {
        // A visible view slides out to the right; any other view slides in from the right.
        if (viewValue.getVisibility() == View.VISIBLE) {
            escapePorLaDerecha(viewValue);
        }
        else {
            aparicionPorLaDerecha(viewValue);
        }
    }

    public static final void moverHorizontalIzquierdaTranformation(View viewValue)
    {
        // A visible view slides out to the left; any other view slides in from the left.
        if (viewValue.getVisibility() == View.VISIBLE) {
            escapePorLaIzquierda(viewValue);
        }
        else {
            aparicionPorLaIzquierda(viewValue);
        }
    }

    /**
     * Moves the view right by half the screen width while fading it out, then hides it and
     * restores X and alpha.
     */
    public static void escapePorLaDerecha(final View viewValue){
        // Half the screen width in pixels, e.g. 540 px on a 1080 px wide screen.
        final int posicionfinal = viewValue.getContext().getResources().getDisplayMetrics().widthPixels / 2 ;
        if (viewValue.getVisibility() == View.GONE) {
            return;
        }

        // The starting X is kept so the view can be put back after it leaves.
        final float initialX = viewValue.getX();

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if(interpolatedTime == 1){
                    viewValue.setVisibility(View.GONE);

                    // After 100 ms the hidden view goes back to its original X at full opacity,
                    // ready for a later appearance animation.
                    viewValue.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewValue.setX(initialX);
                            viewValue.setAlpha(1);
                        }
                    }, 100);

                }else{
                    viewValue.setX(initialX+ (int) (posicionfinal * interpolatedTime));
                    // The fade is fastest early on: at t=0.5, sin 45° is about 0.71, so alpha is
                    // about 0.29.
                    viewValue.setAlpha(1 - (float) Math.sin(Math.toRadians(interpolatedTime * 90)));
                    viewValue.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // The duration is the screen width in dp and ignores the view's size, e.g. 1080 px at
        // density 3 gives 360 ms.
        animation.setDuration((int) (viewValue.getContext().getResources().getDisplayMetrics().widthPixels / viewValue.getContext().getResources().getDisplayMetrics().density));

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The shared flag stays true until onAnimationEnd.
                estaAnimando = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                estaAnimando = false;

                // X is also restored here when the animation ends, ahead of the delayed runnable.
                viewValue.setX(initialX);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        viewValue.startAnimation(animation);
    }

    /**
     * Mirror of escapePorLaDerecha: the view shifts left by half the screen width while fading
     * out.
     */
    public static void escapePorLaIzquierda(final View viewValue){
        final int posicionFinal = viewValue.getContext().getResources().getDisplayMetrics().widthPixels / 2 ;
        if (viewValue.getVisibility() == View.GONE) {
            return;
        }

        final float initialX = viewValue.getX();

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if(interpolatedTime == 1){
                    viewValue.setVisibility(View.GONE);

                    viewValue.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewValue.setX(initialX);
                            viewValue.setAlpha(1);
                        }
                    }, 100);

                }else{
                    // Subtracting the offset moves the view left, e.g. from X 100 toward 100 - 540
                    // = -440 on a 1080 px screen.
                    viewValue.setX(initialX - (int) (posicionFinal * interpolatedTime));
                    viewValue.setAlpha(1 - (float) Math.sin(Math.toRadians(interpolatedTime * 90)));
                    viewValue.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration((int) (viewValue.getContext().getResources().getDisplayMetrics().widthPixels / viewValue.getContext().getResources().getDisplayMetrics().density));

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                estaAnimando = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                estaAnimando = false;

                viewValue.setX(initialX);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        viewValue.startAnimation(animation);
    }

    /**
     * Starts the view at half the screen width and moves it to its current X while fading it in.
     */
    public static void aparicionPorLaDerecha(final View viewValue){
        final int posicionInicial = viewValue.getContext().getResources().getDisplayMetrics().widthPixels / 2;
        if (viewValue.getVisibility() == View.VISIBLE) {
            return;
        }

        // The view's current X is the destination of the slide.
        float finalX = viewValue.getX();

        // The start is the absolute X of half the screen width, not an offset from the
        // destination.
        viewValue.setX(posicionInicial);
        viewValue.requestLayout();

        // Kept in a final copy so the anonymous classes can read it.
        final float finalX1 = finalX;

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if(interpolatedTime == 1){
                    // Visibility switches to VISIBLE only on the last frame.
                    viewValue.setVisibility(View.VISIBLE);

                    viewValue.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewValue.setX(finalX1);
                            viewValue.setAlpha(1);
                        }
                    }, 100);

                }else{
                    // This is a linear blend, x = finalX·t + start·(1 − t); e.g. finalX 100, start
                    // 540 and t=0.5 give 50 + 270 = 320.
                    viewValue.setX(((int) (finalX1 * interpolatedTime))+ (int) (posicionInicial - (posicionInicial * interpolatedTime)));
                    // Fading in follows sin(t·90°), so alpha is about 0.71 at t=0.5.
                    viewValue.setAlpha((float) Math.sin(Math.toRadians(interpolatedTime * 90)));
                    viewValue.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        animation.setDuration((int) (viewValue.getContext().getResources().getDisplayMetrics().widthPixels / viewValue.getContext().getResources().getDisplayMetrics().density));
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                estaAnimando = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                estaAnimando = false;

                // Snaps to the destination X in case the last frame landed short of it.
                viewValue.setX(finalX1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        viewValue.startAnimation(animation);
    }

    /**
     * Unlike the right-side version, the start is an offset of half the screen width to the left
     * of the view's current X.
     */
    public static void aparicionPorLaIzquierda(final View viewValue){
        final int posicionInicial = viewValue.getContext().getResources().getDisplayMetrics().widthPixels / 2;
        if (viewValue.getVisibility() == View.VISIBLE) {
            return;
        }

        float finalX = viewValue.getX();

        viewValue.setX(finalX - (posicionInicial));
        viewValue.requestLayout();

        final float finalX2 = finalX;

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if(interpolatedTime == 1){
                    viewValue.setVisibility(View.VISIBLE);

                    viewValue.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewValue.setX(finalX2);
                            viewValue.setAlpha(1);
                        }
                    }, 100);

                }else{
                    // E.g. finalX 100, offset 540 and t=0.5 give 100 - 270 = -170, and the view
                    // reaches 100 at t=1.
                    viewValue.setX(finalX2 - (int) (posicionInicial - (posicionInicial * interpolatedTime)));
                    viewValue.setAlpha((float) Math.sin(Math.toRadians(interpolatedTime * 90)));
                    viewValue.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        animation.setDuration((int) (viewValue.getContext().getResources().getDisplayMetrics().widthPixels / viewValue.getContext().getResources().getDisplayMetrics().density));
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                estaAnimando = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                estaAnimando = false;

                // Snaps to the destination X when the animation ends.
                viewValue.setX(finalX2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        viewValue.startAnimation(animation);
    }


}
