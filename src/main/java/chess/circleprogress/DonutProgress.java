package chess.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Ring that shows a progress (0..max) as the finished part of a circle, with a text in its
 * centre. The route progress screen draws its three indicators with it.
 */
public class DonutProgress extends ProgresoCircular {

    private String text;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        finishedStrokeColor = Color.rgb(66, 145, 241);
        unfinishedStrokeColor = Color.rgb(204, 204, 204);
        textColor = Color.rgb(66, 145, 241);
        textSize = Utils.sp2px(getResources(), 18);
        strokeWidth = Utils.dp2px(getResources(), 10);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    /** Text size in pixels. */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float barrido = max > 0 ? progress * 360f / max : 0;
        dibujarArcos(canvas, -90 + barrido, 360 - barrido, -90, barrido);
        if (text != null && !text.isEmpty()) {
            dibujarTexto(canvas, text);
        }
    }
}
