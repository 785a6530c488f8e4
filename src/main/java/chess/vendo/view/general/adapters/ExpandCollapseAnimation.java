package chess.vendo.view.general.adapters;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * Slides a row's detail view open or closed by moving its bottom margin between minus its height
 * and 0. type 0 expands, 1 collapses; a collapsed view ends GONE with bottomMargin -height, the
 * state the ExpandCollapse managers restore without animation. The view's layout params must be
 * LinearLayout.LayoutParams.
 */
public class ExpandCollapseAnimation extends Animation {

    private final View mAnimatedView;
    private final LinearLayout.LayoutParams mLayoutParams;
    private final int mType;
    private int mEndHeight;

    public ExpandCollapseAnimation(View view, int type) {
        mAnimatedView = view;
        mLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        mType = type;
        mEndHeight = view.getMeasuredHeight();
        if (mType == 0) {
            mLayoutParams.bottomMargin = -mEndHeight;
        } else {
            mLayoutParams.bottomMargin = 0;
        }
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Measures again when the animation starts, because the detail content may be filled in after
     * the animation was created.
     */
    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        int ancho = width > 0 ? width : parentWidth;
        mAnimatedView.measure(View.MeasureSpec.makeMeasureSpec(ancho, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mEndHeight = mAnimatedView.getMeasuredHeight();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1.0f) {
            if (mType == 0) {
                mLayoutParams.bottomMargin = -mEndHeight + (int) (mEndHeight * interpolatedTime);
            } else {
                mLayoutParams.bottomMargin = -(int) (mEndHeight * interpolatedTime);
            }
        } else if (mType == 0) {
            mLayoutParams.bottomMargin = 0;
        } else {
            mLayoutParams.bottomMargin = -mEndHeight;
            mAnimatedView.setVisibility(View.GONE);
        }
        mAnimatedView.requestLayout();
    }
}
