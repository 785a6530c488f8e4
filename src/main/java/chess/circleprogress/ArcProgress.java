package chess.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Open arc (270 degrees) that shows a progress (0..max): the finished part in one colour, the rest
 * in another, the progress as a number in the middle and a text under it. The smart-sale progress
 * screen draws its goals with it.
 */
public class ArcProgress extends ProgresoCircular {

    private static final float ANGULO_ARCO = 270f;

    private String bottomText = "";
    private float bottomTextSize;

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        finishedStrokeColor = Color.WHITE;
        unfinishedStrokeColor = Color.rgb(72, 106, 176);
        textColor = Color.WHITE;
        strokeWidth = Utils.dp2px(getResources(), 4);
        textSize = Utils.sp2px(getResources(), 28);
        bottomTextSize = Utils.sp2px(getResources(), 10);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
        invalidate();
    }

    public void setFinishedStrokeColor(int finishedStrokeColor) {
        this.finishedStrokeColor = finishedStrokeColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inicio = 270 - ANGULO_ARCO / 2f;
        dibujarArcos(canvas, inicio, ANGULO_ARCO, inicio, progress / (float) max * ANGULO_ARCO);
        dibujarTexto(canvas, String.valueOf(progress));
        if (bottomText != null && !bottomText.isEmpty()) {
            textPaint.setTextSize(bottomTextSize);
            canvas.drawText(bottomText, getWidth() / 2f, getHeight() - textPaint.descent(), textPaint);
        }
    }
}
