/* Stand-in for at.markushi circlebutton (on no registry): an image button on a filled circle of the
   colour given to setColor. */
package at.markushi.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleButton extends ImageView {
    private final GradientDrawable circle = new GradientDrawable();
    private int color;

    public CircleButton(Context context) {
        this(context, null);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circle.setShape(GradientDrawable.OVAL);
        setClickable(true);
        setScaleType(ScaleType.CENTER_INSIDE);
        setBackground(circle);
    }

    public void setColor(int color) {
        this.color = color;
        circle.setColor(color);
        invalidate();
    }

    public int getColor() {
        return color;
    }
}
