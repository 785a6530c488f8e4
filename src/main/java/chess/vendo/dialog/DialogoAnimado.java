package chess.vendo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import chess.vendo.R;
import chess.vendo.view.general.classes.AnimationLoader;

/**
 * What ColorDialog and HelpDialog share: with mIsShowAnim on, the dialog grows in on show and
 * shrinks out on dismiss.
 */
abstract class DialogoAnimado extends Dialog {

    private View mDialogView;
    private AnimationSet mAnimIn;
    private AnimationSet mAnimOut;
    boolean mIsShowAnim;

    DialogoAnimado(Context context) {
        super(context, R.style.color_dialog);
        mAnimIn = AnimationLoader.getInAnimation(getContext());
        mAnimOut = AnimationLoader.getOutAnimation(getContext());
        initAnimListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both animations run on the content frame, so the whole dialog moves together.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        if (mIsShowAnim) mDialogView.startAnimation(mAnimIn);
    }

    /**
     * With animation on, the window closes when the out animation ends; a second call while it
     * runs does nothing.
     */
    @Override
    public void dismiss() {
        if (!mIsShowAnim || mDialogView == null || !isShowing()) {
            super.dismiss();
        } else if (!mAnimOut.hasStarted() || mAnimOut.hasEnded()) {
            mDialogView.startAnimation(mAnimOut);
        }
    }

    /**
     * Calls the base dismiss directly; the overridden dismiss would start the out animation again.
     */
    private void callDismiss() {
        super.dismiss();
    }

    private void initAnimListener() {
        mAnimOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posted so the window is removed after the animation callback returns.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        callDismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
