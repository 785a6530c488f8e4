/*
 * Holds the drawing state that both progress views share, plus the two helpers that paint with it.
 * Subclass constructors set the colours, stroke width and text size, and their onDraw calls
 * dibujarArcos and then dibujarTexto. Each setter here stores its value and calls invalidate, so
 * the next onDraw uses it.
 */
package chess.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * What ArcProgress and DonutProgress share: a progress (0..max) drawn as a finished and an
 * unfinished arc, and a text in the middle.
 */
abstract class ProgresoCircular extends View {

    /**
     * Both arcs use this one stroke paint; dibujarArcos sets its width and colour again before
     * each arc, so no earlier value carries over.
     */
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    int progress = 0;
    int max = 100;
    int finishedStrokeColor;
    int unfinishedStrokeColor;
    int textColor;
    float strokeWidth;
    float textSize;

    ProgresoCircular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        // Clamps the value into 0..max before storing it. With max 100, 130 is stored as 100 and
        // -5 as 0.
        this.progress = Math.min(Math.max(progress, 0), max);
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setUnfinishedStrokeColor(int unfinishedStrokeColor) {
        this.unfinishedStrokeColor = unfinishedStrokeColor;
        invalidate();
    }

    /**
     * The unfinished arc first, then the finished one, inside the view less half the stroke.
     */
    void dibujarArcos(Canvas canvas, float inicioResto, float barridoResto, float inicio, float terminado) {
        // Insets the oval by half the stroke so the whole line stays inside the view. With
        // strokeWidth 10 on a 200-pixel view, the oval runs from 5 to 195.
        float delta = strokeWidth / 2;
        rect.set(delta, delta, getWidth() - delta, getHeight() - delta);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(unfinishedStrokeColor);
        canvas.drawArc(rect, inicioResto, barridoResto, false, paint);
        // The finished arc is drawn second, so it paints over the unfinished one where they
        // overlap.
        paint.setColor(finishedStrokeColor);
        canvas.drawArc(rect, inicio, terminado, false, paint);
    }

    void dibujarTexto(Canvas canvas, String texto) {
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        // The ascent is negative, so this centres the glyph box vertically. With height 100,
        // ascent -20 and descent 5, y is (100 + 15) / 2 = 57.5.
        float y = (getHeight() - (textPaint.descent() + textPaint.ascent())) / 2;
        canvas.drawText(texto, getWidth() / 2f, y, textPaint);
    }
}
