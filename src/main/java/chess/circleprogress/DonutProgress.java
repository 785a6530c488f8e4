package chess.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that shows a progress (0..max) as the finished part of a circle, with a text in its
 * centre. The route progress screen draws its three indicators with it.
 */
public class DonutProgress extends View {

    private final Paint finishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private int progress = 0;
    private int max = 100;
    private int finishedStrokeColor = Color.rgb(66, 145, 241);
    private int unfinishedStrokeColor = Color.rgb(204, 204, 204);
    private int textColor = Color.rgb(66, 145, 241);
    private float textSize;
    private float strokeWidth;
    private String text;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textSize = Utils.sp2px(getResources(), 18);
        strokeWidth = Utils.dp2px(getResources(), 10);
        finishedPaint.setStyle(Paint.Style.STROKE);
        unfinishedPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        this.progress = Math.min(Math.max(progress, 0), max);
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    /** Text size in pixels. */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        invalidate();
    }

    public void setUnfinishedStrokeColor(int unfinishedStrokeColor) {
        this.unfinishedStrokeColor = unfinishedStrokeColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float delta = strokeWidth / 2;
        rect.set(delta, delta, getWidth() - delta, getHeight() - delta);
        finishedPaint.setColor(finishedStrokeColor);
        finishedPaint.setStrokeWidth(strokeWidth);
        unfinishedPaint.setColor(unfinishedStrokeColor);
        unfinishedPaint.setStrokeWidth(strokeWidth);
        float barrido = max > 0 ? progress * 360f / max : 0;
        canvas.drawArc(rect, -90 + barrido, 360 - barrido, false, unfinishedPaint);
        canvas.drawArc(rect, -90, barrido, false, finishedPaint);
        if (text != null && !text.isEmpty()) {
            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize);
            float y = (getHeight() - (textPaint.descent() + textPaint.ascent())) / 2;
            canvas.drawText(text, getWidth() / 2f, y, textPaint);
        }
    }
}
