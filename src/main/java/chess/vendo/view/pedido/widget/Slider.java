/*
 * A two-option switch. A text label is dragged left to uncover a button, and tapping that button
 * closes the label and swaps the choice between index 0 and 1. vec holds the label texts and
 * vecbtn the button texts; for index 0 or 1 the button shows the other option's text. On release,
 * the touch handling animates the label to the open spot (closed position minus MOVIMIENTO_MAXIMO)
 * or back to the closed spot. While an animation runs, touches are refused.
 */
package chess.vendo.view.pedido.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chess.vendo.R;
import chess.vendo.view.pedido.util.SliderCallBack;

import java.util.Vector;

public class Slider extends LinearLayout implements Animation.AnimationListener {

    private TextView tv;
    private Button btn;

    public Slider(Context context) {
        super(context);
        init(context);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Slider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * These are static, so every Slider shares these distances, and each init overwrites them from
     * dimension resources.
     */
    private static long MOVIMIENTO_MAXIMO;
    private static long MARGEN_DE_ACTIVACION; // dais de toque que selecciona automaticamente la posicion optima de menu abierto o cerrado
    private Vector<String> vec = new Vector<String>();
    private Vector<String> vecbtn = new Vector<String>();

    private SliderCallBack sliderCallBack = null;
    private ImageView bordeAzul;

    private boolean estaAbierto = false;
    /**
     * The button tap toggles only 0 and 1. Any other index set through setPrimero stays as it is
     * and is still reported.
     */
    private int selected = 0;
    private int opcionOriginal = 0;
    private float xinicial = 0;
    private int anchoPantalla = 0;
    private float posicionCerrado = 0;
    private float posicionActual = 0;
    /**
     * False from the start of a bounce animation until onAnimationEnd; in that time onTouchEvent
     * returns false.
     */
    private boolean permitirAnimacion = true;

    private void init(Context context) {

        MOVIMIENTO_MAXIMO = (long)getResources().getDimension(R.dimen.slider_button_size);
        MARGEN_DE_ACTIVACION = (long)getResources().getDimension(R.dimen.slider_min_mov);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        anchoPantalla = size.x;

        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.slide_object, null);

        tv = (TextView) view.findViewById(R.id.textoSlide);
        btn = (Button) view.findViewById(R.id.buttonSLide);
        bordeAzul = (ImageView) view.findViewById(R.id.bordeAzulSlide);
        addView(view);
        // Taps count only while the slider is open. The label bounces closed, both texts swap, and
        // the listener receives the new index and its label text.
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (estaAbierto == false) return;
                animacionRebote(tv, posicionCerrado);
                estaAbierto = false;
                invalidate();
                if (selected == 0) {
                    btn.setText(vecbtn.elementAt(0));
                    tv.setText(vec.elementAt(1).toUpperCase());
                    selected = 1;
                } else if (selected == 1) {
                    btn.setText(vecbtn.elementAt(1));
                    tv.setText(vec.elementAt(0).toUpperCase());
                    selected = 0;
                }
                if (sliderCallBack != null) sliderCallBack.onCambioListener(selected, vec.elementAt(selected));
                btn.invalidate();
                tv.invalidate();
            }
        });
    }

    /**
     * vec must hold at least one item, and the button text is set only when vecbtn has two or
     * more. The closed position is the label's X at the moment of this call.
     */
    public void loadItems(Vector<String> vec, Vector<String> vecbtn) {
        this.vec = vec;
        this.vecbtn = vecbtn;
        tv.setText(vec.elementAt(0).toUpperCase());
        if (vecbtn.size() > 1) btn.setText(vecbtn.elementAt(1));
        posicionCerrado = tv.getX();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning false on ACTION_DOWN keeps the rest of that gesture from reaching this view.
        if (!permitirAnimacion) return false;
        if (vec.size()<2) return false;

        if (event.getAction() == android.view.MotionEvent.ACTION_MOVE) {
            // While closed, moves to the right of the start point are ignored. Once the label's X
            // passes the closed position it stays there for the rest of the drag.
            if (!(estaAbierto) && event.getX() > xinicial) return true;
            if (tv.getX() > posicionCerrado) return true;
            // The label keeps the offset it had at ACTION_DOWN: pressing at 300 with the label at
            // 50, then moving to 260, places it at 10.
            if (tv.getX() <= posicionCerrado)
                tv.setX(event.getX() - (xinicial - posicionActual));
        } else if (event.getAction() == android.view.MotionEvent.ACTION_UP) {

            getParent().requestDisallowInterceptTouchEvent(false);

            if (estaAbierto && (event.getX() > xinicial + MARGEN_DE_ACTIVACION)) {
                animacionRebote(tv, posicionCerrado);
                estaAbierto = false;
                invalidate();
                return true;
            } else if (((event.getX() - xinicial) <= MOVIMIENTO_MAXIMO) && (xinicial - event.getX() > MARGEN_DE_ACTIVACION)) {
                animacionRebote(tv, posicionCerrado - MOVIMIENTO_MAXIMO);
                estaAbierto = true;
                invalidate();
                return true;
            }else if(tv.getX() == (estaAbierto ? posicionCerrado - MOVIMIENTO_MAXIMO : posicionCerrado)){
                return true;
            }
            if(estaAbierto)
                animacionRebote(tv, posicionCerrado - MOVIMIENTO_MAXIMO);
            else
                animacionRebote(tv, posicionCerrado);
            return true;

        } else if (event.getAction() == android.view.MotionEvent.ACTION_CANCEL) {
            getParent().requestDisallowInterceptTouchEvent(false);
            animacionRebote(tv, posicionCerrado);
            estaAbierto = false;
            invalidate();
            return true;
        } else if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {

            // Stops parents such as scrolling lists from taking the horizontal drag. The start
            // point and the label's X are saved for ACTION_MOVE.
            getParent().requestDisallowInterceptTouchEvent(true);

            xinicial = event.getX();
            posicionActual = tv.getX();
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setOnCambioListener(SliderCallBack cBListener) {
        sliderCallBack = cBListener;
    }

    /**
     * getNext and getPrev wrap around vec: the last index is followed by 0, and 0 is preceded by
     * the last.
     */
    private int getNext(int cont) {
        if (cont == vec.size() - 1) {
            return 0;
        } else {
            return cont + 1;
        }
    }

    private int getPrev(int cont) {
        if (cont == 0) {
            return vec.size() - 1;
        } else {
            return cont - 1;
        }
    }

    /**
     * Sets the starting choice without animation and reports it. An index equal to or beyond vec's
     * size is ignored.
     */
    public void setPrimero(int selected) {
        if (selected < vec.size()) {
            tv.setText(vec.elementAt(selected).toUpperCase());
            if (selected == 0) {
                if (vecbtn.size() > 1) btn.setText(vecbtn.elementAt(1));
            } else {
                btn.setText(vecbtn.elementAt(0));
            }
            this.selected = selected;
            this.opcionOriginal = selected;
            if (sliderCallBack != null) sliderCallBack.onCambioListener(selected, vec.elementAt(selected));
        }
    }

    /**
     * Moves the view linearly from its current X to XFinal over 250 ms; going from 100 to 40, it
     * sits at 70 halfway. The final X is set 100 ms after the last frame.
     */
    private void animacionRebote(final View view, final float XFinal) {
        final float XActual = view.getX();
        permitirAnimacion=false;
        Animation animacion = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation transformation) {
                if (interpolatedTime == 1) {
                    view.postDelayed(new Runnable() {
                        public void run() {
                            view.setX(XFinal);
                        }
                    }, 100);
                } else {
                    view.setX(XActual + ((XFinal - XActual) * interpolatedTime));
                    view.requestLayout();
                    invalidate();
                }
            }
        };
        animacion.setDuration(250);
        animacion.setAnimationListener(this);

        view.startAnimation(animacion);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        permitirAnimacion=true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * GONE also takes away the blue border's space in the layout.
     */
    public void mostrarBarraAzul(boolean debemostrar){

        if (!debemostrar) {
            bordeAzul.setVisibility(View.GONE);
            invalidate();
        } else {
            bordeAzul.setVisibility(View.VISIBLE);
            invalidate();
        }
    }
}
