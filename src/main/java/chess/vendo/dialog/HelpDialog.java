/*
 * Builds a result dialog whose content is set entirely through setters that only store values in
 * fields. onCreate runs once, at the first show(), and copies those fields into the inflated
 * layout: title and message, the error line, the optional coloured circle with its sign, the
 * optional Lottie animation and the two buttons. Setters called after that first show() do not
 * change the views. Button clicks go to the stored listeners through onClick. dismiss stops the
 * Lottie animation before handing over to DialogoAnimado, which may play its own out animation
 * first.
 */
package chess.vendo.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import chess.vendo.R;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Result dialog: an optional coloured circle showing the state (pending, done, error) or a Lottie
 * animation, a title, a message, an optional error detail and a positive and a negative button. A
 * button shows only when its listener was set. Everything is set before show(); onCreate reads it.
 */
public class HelpDialog extends DialogoAnimado implements View.OnClickListener {

    /**
     * Kept as a field so dismiss can stop the animation; it stays null until onCreate has run,
     * which dismiss checks.
     */
    private LottieAnimationView animationView;

    private CharSequence mTitleText;
    private CharSequence mContentText;
    private CharSequence mPositiveText;
    private CharSequence mNegativeText;
    private String mMensajeError;
    private String mJsonAnim;
    /**
     * When false, onCreate leaves the circle hidden and fondocircular_color and estado are never
     * read.
     */
    private boolean muestrafondocircular;
    /** 0 green (default), 1 yellow, 2 red, 4 blue. */
    private int fondocircular_color;
    /** 1 pending, 2 done, 3 error: the sign drawn in the circle. */
    private int estado;
    private OnPositiveListener mPositiveListener;
    private OnNegativeListener mNegativeListener;

    public HelpDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.layout_help_dialog, null);
        setContentView(view);

        TextView titulo = view.findViewById(R.id.helpdialog_tv_titulo);
        TextView contenido = view.findViewById(R.id.helpdialog_tv_contenido);
        TextView error = view.findViewById(R.id.helpdialog_tv_error);
        TextView positivo = view.findViewById(R.id.helpdialog_btn_positivo);
        TextView negativo = view.findViewById(R.id.helpdialog_btn_negativo);
        animationView = view.findViewById(R.id.helpdialog_animacion);

        titulo.setText(mTitleText);
        contenido.setText(mContentText);
        // A null or empty message leaves the error view with whatever visibility the layout gives
        // it.
        if (mMensajeError != null && !mMensajeError.isEmpty()) {
            error.setText(mMensajeError);
            error.setVisibility(View.VISIBLE);
        }

        if (muestrafondocircular) {
            // The same colour fills the circle and, a few lines below, tints the positive button's
            // text, so both always match.
            int color = obtenerColorFondo();
            GradientDrawable circulo = new GradientDrawable();
            circulo.setShape(GradientDrawable.OVAL);
            circulo.setColor(color);
            view.findViewById(R.id.helpdialog_fondocircular).setBackground(circulo);
            // Without setEstado the sign follows the colour: 1 pending, 2 error, 4 information.
            int signo = estado != 0 ? estado : fondocircular_color == 2 ? 3 : fondocircular_color == 0 ? 2 : fondocircular_color;
            ((TextView) view.findViewById(R.id.helpdialog_tv_icono)).setText(signo == 3 ? "\u2715" : signo == 1 ? "!" : signo == 4 ? "i" : "\u2713");
            view.findViewById(R.id.helpdialog_fl_circulo).setVisibility(View.VISIBLE);
            positivo.setTextColor(color);
        }
        // The asset name goes to setAnimation as it is; an empty string still reaches setAnimation
        // because only null is filtered out.
        if (mJsonAnim != null) {
            animationView.setAnimation(mJsonAnim);
            animationView.setVisibility(View.VISIBLE);
            animationView.playAnimation();
        }

        positivo.setText(mPositiveText);
        // A button is shown only when its listener is set; a text without a listener is never
        // visible.
        positivo.setVisibility(mPositiveListener == null ? View.GONE : View.VISIBLE);
        positivo.setOnClickListener(this);
        negativo.setText(mNegativeText);
        negativo.setVisibility(mNegativeListener == null ? View.GONE : View.VISIBLE);
        negativo.setOnClickListener(this);
    }

    private int obtenerColorFondo() {
        // Any code other than 1, 2 or 4 falls back to the default green.
        switch (fondocircular_color) {
            case 1:
                return getContext().getResources().getColor(R.color.colorAccent);
            case 2:
                return getContext().getResources().getColor(R.color.red_alerts);
            case 4:
                return getContext().getResources().getColor(R.color.colorPrimary);
            default:
                return getContext().getResources().getColor(R.color.color_boton_verde);
        }
    }

    @Override
    public void dismiss() {
        // This has to run before super.dismiss, because with the animation on, the base class
        // keeps the window open until its out animation ends.
        if (animationView != null) animationView.cancelAnimation();
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons share this handler and are told apart by view id; the dialog does not close
        // itself, so each listener decides whether to dismiss.
        if (id == R.id.helpdialog_btn_positivo) {
            if (mPositiveListener != null) mPositiveListener.onClick(this);
        } else if (id == R.id.helpdialog_btn_negativo) {
            if (mNegativeListener != null) mNegativeListener.onClick(this);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Only stored: after onCreate the title view is not updated.
        mTitleText = title;
    }

    public HelpDialog setContentText(CharSequence text) {
        mContentText = text;
        return this;
    }

    /**
     * Detail shown in small print under the message; null or empty shows nothing.
     */
    public void setMensajeError(String mensajeError) {
        mMensajeError = mensajeError;
    }

    /**
     * Lottie animation (asset name) shown at the top; null shows none.
     */
    public void setJsonAnim(String jsonAnim) {
        mJsonAnim = jsonAnim;
    }

    public HelpDialog setAnimationEnable(boolean enable) {
        // The constructor never sets this, so the shared flag keeps its default of false and the
        // grow and shrink animations stay off unless this is called before show().
        mIsShowAnim = enable;
        return this;
    }

    public void setMuestrafondocircular(boolean muestrafondocircular) {
        this.muestrafondocircular = muestrafondocircular;
    }

    public void setFondocircular_color(int fondocircular_color) {
        this.fondocircular_color = fondocircular_color;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public HelpDialog setPositiveListener(CharSequence text, OnPositiveListener l) {
        mPositiveText = text;
        mPositiveListener = l;
        return this;
    }

    public HelpDialog setNegativeListener(CharSequence text, OnNegativeListener l) {
        mNegativeText = text;
        mNegativeListener = l;
        return this;
    }

    public interface OnPositiveListener {
        void onClick(HelpDialog dialog);
    }

    public interface OnNegativeListener {
        void onClick(HelpDialog dialog);
    }
}
