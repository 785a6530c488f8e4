package chess.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Open arc (270 degrees) that shows a progress (0..max): the finished part in one colour, the rest
 * in another, the progress as a number in the middle and a text under it. The smart-sale progress
 * screen draws its goals with it.
 */
public class ArcProgress extends View {

    private static final float ANGULO_ARCO = 270f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private int progress = 0;
    private int max = 100;
    private int finishedStrokeColor = Color.WHITE;
    private int unfinishedStrokeColor = Color.rgb(72, 106, 176);
    private int textColor = Color.WHITE;
    private String bottomText = "";
    private float strokeWidth;
    private float textSize;
    private float bottomTextSize;

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeWidth = Utils.dp2px(getResources(), 4);
        textSize = Utils.sp2px(getResources(), 28);
        bottomTextSize = Utils.sp2px(getResources(), 10);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public void setProgress(int progress) {
        this.progress = Math.min(Math.max(progress, 0), max);
        invalidate();
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
        invalidate();
    }

    public void setFinishedStrokeColor(int finishedStrokeColor) {
        this.finishedStrokeColor = finishedStrokeColor;
        invalidate();
    }

    public void setUnfinishedStrokeColor(int unfinishedStrokeColor) {
        this.unfinishedStrokeColor = unfinishedStrokeColor;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float delta = strokeWidth / 2;
        rect.set(delta, delta, getWidth() - delta, getHeight() - delta);
        float inicio = 270 - ANGULO_ARCO / 2f;
        float terminado = progress / (float) max * ANGULO_ARCO;
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(unfinishedStrokeColor);
        canvas.drawArc(rect, inicio, ANGULO_ARCO, false, paint);
        paint.setColor(finishedStrokeColor);
        canvas.drawArc(rect, inicio, terminado, false, paint);

        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        float y = (getHeight() - (textPaint.descent() + textPaint.ascent())) / 2;
        canvas.drawText(String.valueOf(progress), getWidth() / 2f, y, textPaint);
        if (bottomText != null && !bottomText.isEmpty()) {
            textPaint.setTextSize(bottomTextSize);
            canvas.drawText(bottomText, getWidth() / 2f, getHeight() - textPaint.descent(), textPaint);
        }
    }
}
