/*
 * Shows a customer's sales-goal progress for one product group in a dialog. onCreate inflates the
 * layout and reads the ObjetivoVentaCliente set earlier through setObjetivoVentaCliente. It fills
 * in the title, a colored percentage, a hint message and an optional line with the objective, real
 * sale and trend. The percentage falls into one of three bands, compared against
 * Constantes.objetivo_amarillo and Constantes.objetivo_rojo, and the band picks the color, the
 * message and the circle background. Showing and closing are animated: onStart plays the
 * in-animation on the content view, and dismiss plays the out-animation, whose listener
 * (registered by init) closes the dialog once it ends.
 */
package chess.vendo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.markushi.ui.CircleButton;

import chess.vendo.R;
import chess.vendo.clases.SimpleSpanBuilder;
import chess.vendo.dao.ObjetivoVentaCliente;
import chess.vendo.view.general.classes.AnimationLoader;
import chess.vendo.view.general.classes.Constantes;
import chess.vendo.view.general.util.Util;

import com.airbnb.lottie.LottieAnimationView;

public class AvanceVentaDialog extends Dialog {

    /**
     * Shared by every instance of the class; each onCreate loads both fonts from assets again and
     * overwrites them.
     */
    public static Typeface typeface_regular, typeface_bold;
    private TextView AvanceVentaDialog_tv_title,AvanceVentaDialog_tv_avance,AvanceVentaDialog_tv_descripcion,AvanceVentaDialog_tv_descripcion2;
    private int mBackgroundColor;
    private int mTitleTextColor;
    private int mContentTextColor;
    private int mResId;
    /**
     * Played on the content view by onStart; setAnimationIn can replace it.
     */
    private AnimationSet mAnimIn;
    /**
     * Played by dismiss; its listener is what finally closes the dialog, so a replacement must go
     * through setAnimationOut.
     */
    private AnimationSet mAnimOut;
    /**
     * The window's content view, assigned in onCreate; the animation methods use it, so onCreate
     * must have run before them.
     */
    private View mDialogView;
    private LottieAnimationView animationView;

    /**
     * Must be set before the dialog is shown, since onCreate reads it; if it is null the filling
     * step throws and the exception is caught, so the texts keep what the layout defines.
     */
    public ObjetivoVentaCliente objetivoVentaCliente;

    public ObjetivoVentaCliente getObjetivoVentaCliente() {
        return objetivoVentaCliente;
    }

    public void setObjetivoVentaCliente(ObjetivoVentaCliente objetivoVentaCliente) {
        this.objetivoVentaCliente = objetivoVentaCliente;
    }

    /**
     * Delegates to the themed constructor with 0, which selects R.style.color_dialog.
     */
    public AvanceVentaDialog(Context context) {
        this(context, 0);
        init();
    }

    public AvanceVentaDialog(Context context, int theme) {
        // A theme of 0 falls back to R.style.color_dialog.
        super(context, theme == 0 ? R.style.color_dialog : theme);
        init();
    }

    /**
     * Calls Dialog.dismiss directly, skipping the animated override below; only the out-animation
     * listener calls it.
     */
    private void callDismiss() {
        super.dismiss();
    }

    /**
     * Loads the default in and out animations and attaches the closing listener to the
     * out-animation.
     */
    private void init() {
        mAnimIn = AnimationLoader.getInAnimation(getContext());
        mAnimOut = AnimationLoader.getOutAnimation(getContext());
        initAnimListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.layout_avanceventa_dialog, null);
        setContentView(view);

        typeface_regular = Typeface.createFromAsset(getContext().getAssets(), "OpenSans-Regular.ttf");
        typeface_bold = Typeface.createFromAsset(getContext().getAssets(), "OpenSans-Semibold.ttf");

        // The animations run on the window's content view, not on the inflated layout view.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        AvanceVentaDialog_tv_title = view.findViewById(R.id.avanceventa_tv_title);
        AvanceVentaDialog_tv_avance = view.findViewById(R.id.avanceventa_tv_avance);
        AvanceVentaDialog_tv_descripcion = view.findViewById(R.id.avanceventa_tv_descripcion);
        AvanceVentaDialog_tv_descripcion2 = view.findViewById(R.id.avanceventa_tv_descripcion2);
        AvanceVentaDialog_tv_title.setTypeface(typeface_regular);
        AvanceVentaDialog_tv_avance.setTypeface(typeface_bold);
        AvanceVentaDialog_tv_descripcion.setTypeface(typeface_regular);
        AvanceVentaDialog_tv_descripcion2.setTypeface(typeface_regular);

        try {
            AvanceVentaDialog_tv_title.setText(objetivoVentaCliente.getDsgrupoproductos());
            // The cast truncates toward zero, so an avance of 87.9 becomes 87, and that whole
            // number both drives the band checks and is displayed.
            int avance = (int)objetivoVentaCliente.getAvance();

            SimpleSpanBuilder ssb = new SimpleSpanBuilder();
            // The bands use strict comparisons, so a value equal to objetivo_amarillo falls into
            // the middle band and one equal to objetivo_rojo into the lowest; each band also
            // enlarges the text 1.5 times.
            if (avance > Constantes.objetivo_amarillo){
                ssb.append(String.valueOf(avance) + "%", new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_boton_verde)),
                        new RelativeSizeSpan(1.5f));
            }else if (avance > Constantes.objetivo_rojo){
                ssb.append(String.valueOf(avance) + "%", new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorAccent)),
                        new RelativeSizeSpan(1.5f));
            }else{
                ssb.append(String.valueOf(avance) + "%", new ForegroundColorSpan(getContext().getResources().getColor(R.color.red_alerts)),
                        new RelativeSizeSpan(1.5f));
            }
            AvanceVentaDialog_tv_avance.setText(ssb.build());

            String menorcero = getContext().getResources().getString(R.string.media_necesaria_menor_cero);
            String mayorreal = getContext().getResources().getString(R.string.media_necesaria_mayor_real);
            String menoreal = getContext().getResources().getString(R.string.media_necesaria_menor_real);
            String menorrealretuvo = getContext().getResources().getString(R.string.media_necesaria_menor_real_pero_alcanzado);
            // Starts as the objetivo_menor_igual_cero text, but each branch below replaces it.
            String mejormensaje = getContext().getResources().getString(R.string.objetivo_menor_igual_cero);
            String indicador = "";
            String tipoindicador = "";
            // Same three bands as the percentage; each band picks a message and the figure and
            // legend that follow it.
            if (avance > Constantes.objetivo_amarillo){
                // In the top band a negative medianec picks the menor_cero message with the
                // rounded mediareal; otherwise the figure is the midpoint of medianec and
                // mediareal, so 4 and 6 give 5.
                if (objetivoVentaCliente.getMedianec() < 0) {
                    mejormensaje = menorcero;
                    indicador = " " + String.valueOf(Util.redondear1Decimal(objetivoVentaCliente.getMediareal()));
                    tipoindicador = " " + Util.obtenerLeyenda(objetivoVentaCliente.getIdindicador()) + "\n";
                }
                else{
                    mejormensaje = menorrealretuvo;
                    indicador = " " + String.valueOf(Util.redondear1Decimal((objetivoVentaCliente.getMedianec() + objetivoVentaCliente.getMediareal()) / 2));
                    tipoindicador = " " + Util.obtenerLeyenda(objetivoVentaCliente.getIdindicador()) + " en ésta visita.\n";
                }

            }else if (avance > Constantes.objetivo_rojo){
                mejormensaje = menoreal;
                indicador = " " + String.valueOf(Util.redondear1Decimal((objetivoVentaCliente.getMedianec() + objetivoVentaCliente.getMediareal()) / 2));
                tipoindicador = " " + Util.obtenerLeyenda(objetivoVentaCliente.getIdindicador()) + " en ésta visita.\n";
            }else{
                // Lowest band: the figure is medianec itself, followed by the unit legend and the
                // phrase about reaching the objective.
                mejormensaje = mayorreal;
                indicador = " " + String.valueOf(Util.redondear1Decimal(objetivoVentaCliente.getMedianec()));
                tipoindicador = " " + Util.obtenerLeyenda(objetivoVentaCliente.getIdindicador()) + " para alcanzar el objetivo.\n";
            }

            // The message uses the default style, then the figure is shown in colorPrimaryDark and
            // the legend in darkergray, both at normal size.
            SimpleSpanBuilder ssb1 = new SimpleSpanBuilder();
            ssb1.append(mejormensaje);
            ssb1.append(indicador, new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorPrimaryDark)),
                    new RelativeSizeSpan(1.0f));
            ssb1.append(tipoindicador, new ForegroundColorSpan(getContext().getResources().getColor(R.color.darkergray)),
                    new RelativeSizeSpan(1.0f));
            AvanceVentaDialog_tv_descripcion.setText(ssb1.build());

            // the animation view is never bound from the layout
            if (animationView != null) {
                animationView.setVisibility(View.GONE);
            }
            // The circular background takes the same band color as the percentage text.
            CircleButton circleButton = view.findViewById(R.id.fondocircular);
            if (avance > Constantes.objetivo_amarillo){
                ssb1.append("", new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_boton_verde)),
                        new RelativeSizeSpan(1.2f));
                circleButton.setColor(getContext().getResources().getColor(R.color.color_boton_verde));
            }else if (avance > Constantes.objetivo_rojo){
                ssb1.append("", new ForegroundColorSpan(getContext().getColor(R.color.colorAccent)),
                        new RelativeSizeSpan(1.2f));
                circleButton.setColor(getContext().getResources().getColor(R.color.colorAccent));
            }else{
                ssb1.append("", new ForegroundColorSpan(getContext().getResources().getColor(R.color.red_alerts)),
                        new RelativeSizeSpan(1.2f));
                circleButton.setColor(getContext().getResources().getColor(R.color.red_alerts));
            }

            // The detail line appears only for a positive objective; zero or a negative value
            // clears it. Each figure is the rounded value with the unit legend appended, and the
            // line break after the real sale puts the trend on its own line.
            if (objetivoVentaCliente.getObjetivo() > 0){
                SimpleSpanBuilder ssb5 = new SimpleSpanBuilder();
                String uMedida = Util.obtenerLeyenda(objetivoVentaCliente.getIdindicador());
                String objetivo = String.valueOf(Util.redondear1Decimal(objetivoVentaCliente.getObjetivo()) + uMedida);
                String ventareal = String.valueOf(Util.redondear1Decimal(objetivoVentaCliente.getVentaacum()) + uMedida + "\n");
                String tendencia = String.valueOf(Util.redondear1Decimal(objetivoVentaCliente.getTendencia()) ) + uMedida;
                ssb5.append("Objetivo: ");
                ssb5.append(objetivo, new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorPrimaryDark)),
                        new RelativeSizeSpan(1.0f));
                ssb5.append(" Vta.Real: ");
                ssb5.append(ventareal, new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorPrimaryDark)),
                        new RelativeSizeSpan(1.0f));
                ssb5.append("Tendencia: ");
                ssb5.append(tendencia, new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorPrimaryDark)),
                        new RelativeSizeSpan(1.0f));
                AvanceVentaDialog_tv_descripcion2.setText(ssb5.build());
            }else{
                AvanceVentaDialog_tv_descripcion2.setText("");
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }

        // Wired outside the try, so the accept button closes the dialog even when filling failed;
        // it goes through the animated dismiss.
        LinearLayout linearAceptar = view.findViewById(R.id.avanceventa_btn_aceptar);
        linearAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        startWithAnimation();
    }

    @Override
    public void dismiss() {
        dismissWithAnimation();
    }

    private void startWithAnimation() {
        mDialogView.startAnimation(mAnimIn);
    }

    private void dismissWithAnimation() {
        mDialogView.startAnimation(mAnimOut);
    }

    private void initAnimListener() {
        mAnimOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting moves the real dismissal to after the animation callback returns, so the
                // window is not removed while the animation is still inside its callback.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        callDismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
    }

    public AvanceVentaDialog setAnimationIn(AnimationSet animIn) {
        mAnimIn = animIn;
        return this;
    }

    /**
     * The listener belongs to the AnimationSet instance, so it is registered again here; without
     * it the new animation would end without closing the dialog.
     */
    public AvanceVentaDialog setAnimationOut(AnimationSet animOut) {
        mAnimOut = animOut;
        initAnimListener();
        return this;
    }

    /**
     * Returns this, so the setters can be chained.
     */
    public AvanceVentaDialog setColor(int color) {
        mBackgroundColor = color;
        return this;
    }

    /**
     * Parses the string with Color.parseColor; a string it cannot parse is printed and the
     * previous value stays.
     */
    public AvanceVentaDialog setColor(String color) {
        try {
            setColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return this;
    }

    public AvanceVentaDialog setTitleTextColor(int color) {
        mTitleTextColor = color;
        return this;
    }

    public AvanceVentaDialog setTitleTextColor(String color) {
        try {
            setTitleTextColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return this;
    }

    public AvanceVentaDialog setContentTextColor(int color) {
        mContentTextColor = color;
        return this;
    }

    public AvanceVentaDialog setContentTextColor(String color) {
        try {
            setContentTextColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return this;
    }

    public AvanceVentaDialog setContentImage(int resId) {
        mResId = resId;
        return this;
    }

    /**
     * Callback that receives the dialog it was raised from.
     */
    public interface OnNegativeListener {
        public void onClick(AvanceVentaDialog withEffectsDialog);
    }

    public interface OnPositiveListener {
        public void onClick(AvanceVentaDialog withEffectsDialog);
    }


}
