/*
 * A modal dialog that shows a title, a position value, a "de N clientes" line and a route/branch
 * line, with an entry animation on start and an exit animation on dismiss. Callers fill the four
 * public strings before the dialog is first shown, because onCreate reads them once while building
 * the views. Construction loads the in and out animations and attaches a listener to the out
 * animation. dismiss() only starts that exit animation; the real Dialog.dismiss runs from the
 * listener when the animation ends.
 */
package chess.vendo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import chess.vendo.R;
import chess.vendo.view.general.classes.AnimationLoader;

import com.airbnb.lottie.LottieAnimationView;

public class PuestoDialog extends Dialog {

    //Text
    public String title;

    public String puesto;

    /**
     * Inserted between "de " and " clientes" in the description line.
     */
    public String total;

    /**
     * Must be at least five characters long, because onCreate colors it from index 5 onward and
     * setSpan rejects a start index past the end.
     */
    public String rutasucur;

    private int mTitleTextColor;

    private int mContentTextColor;


    //Others
    private int mBackgroundColor;
    private int mResId;
    private View mDialogView;
    private AnimationSet mAnimIn;
    private AnimationSet mAnimOut;
    private LottieAnimationView animationView;

    //Fonts
    public static Typeface typeface_regular, typeface_bold;

    //elements
    private TextView puestodialog_tv_title, puestodialog_tv_puesto, puestodialog_tv_descripcion, puestodialog_tv_descripcion2;



    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPuesto() {
        return puesto;
    }

    public void setPuesto(String puesto) {
        this.puesto = puesto;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getRutasucur() {
        return rutasucur;
    }

    public void setRutasucur(String rutasucur) {
        this.rutasucur = rutasucur;
    }

    public PuestoDialog(Context context) {
        // Passes 0, which the themed constructor turns into R.style.color_dialog.
        this(context, 0);
        init();
    }

    public PuestoDialog(Context context, int theme) {
        super(context, theme == 0 ? R.style.color_dialog : theme);
        init();
    }

    /**
     * Calls Dialog.dismiss directly, bypassing the overridden dismiss(), so closing after the exit
     * animation does not start that animation again.
     */
    private void callDismiss() {
        super.dismiss();
    }

    /**
     * Loads fresh in and out animation sets and attaches the close-on-end listener to the out set;
     * without that listener dismiss() would never close the window.
     */
    private void init() {
        mAnimIn = AnimationLoader.getInAnimation(getContext());
        mAnimOut = AnimationLoader.getOutAnimation(getContext());
        initAnimListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = View.inflate(getContext(), R.layout.layout_puesto_dialog, null);
        setContentView(view);

        // The typefaces are kept in static fields and reloaded from assets each time a dialog is
        // created.
        typeface_regular = Typeface.createFromAsset(getContext().getAssets(), "OpenSans-Regular.ttf");
        typeface_bold = Typeface.createFromAsset(getContext().getAssets(), "OpenSans-Semibold.ttf");

        // The window content root is the view both animations run on; onStart runs after onCreate,
        // so it is set before startWithAnimation uses it.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);

        puestodialog_tv_title = view.findViewById(R.id.puestodialog_tv_title);
        puestodialog_tv_puesto = view.findViewById(R.id.puestodialog_tv_puesto);
        puestodialog_tv_descripcion = view.findViewById(R.id.puestodialog_tv_descripcion);
        puestodialog_tv_descripcion2 = view.findViewById(R.id.puestodialog_tv_descripcion2);

        puestodialog_tv_title.setTypeface(typeface_regular);
        puestodialog_tv_puesto.setTypeface(typeface_bold);
        puestodialog_tv_descripcion.setTypeface(typeface_regular);
        puestodialog_tv_descripcion2.setTypeface(typeface_regular);

        puestodialog_tv_title.setText(title);
        puestodialog_tv_puesto.setText(puesto);

        SpannableString s = new SpannableString("de "+ total + " clientes");
        // The span starts at index 3, just after "de ", so only the count and " clientes" take the
        // primary dark color. For example, total "12" gives "de 12 clientes" with "12 clientes"
        // colored.
        s.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorPrimaryDark)), 3, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );

        puestodialog_tv_descripcion.setText(s);

        SpannableString s2 = new SpannableString(rutasucur);
        // Characters from index 5 to the end are colored and the first five keep the default
        // color; a 12-character string has indexes 5 to 11 colored.
        s2.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorPrimaryDark)), 5, s2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );

        puestodialog_tv_descripcion2.setText(s2);

        //Aceptar button
        LinearLayout btn_aceptar = view.findViewById(R.id.puestodialog_btn_aceptar);
        btn_aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden dismiss(), so the button closes the dialog with the
                // exit animation.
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
        // Only starts the exit animation; the window stays open until the listener's end callback
        // runs. Any exception from cancelling the Lottie view is swallowed so dismissal is not
        // interrupted.
        dismissWithAnimation();
        try{
            animationView.cancelAnimation();
        } catch (Exception ignored) {
        }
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
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting defers the real dismiss until after the animation callback returns,
                // instead of removing the window while the animation pass is still running.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        callDismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public PuestoDialog setAnimationIn(AnimationSet animIn) {
        // Takes effect the next time onStart runs.
        mAnimIn = animIn;
        return this;
    }

    public PuestoDialog setAnimationOut(AnimationSet animOut) {
        mAnimOut = animOut;
        // The new set has no listener yet, so the close-on-end listener is attached again;
        // otherwise dismiss() would animate but never close.
        initAnimListener();
        return this;
    }

    public PuestoDialog setColor(int color) {
        mBackgroundColor = color;
        return this;
    }

    /**
     * Parses the string with Color.parseColor; an invalid string is only logged, the stored color
     * is left unchanged and the dialog is still returned for chaining.
     */
    public PuestoDialog setColor(String color) {
        try {
            setColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return this;
    }

    public PuestoDialog setTitleTextColor(int color) {
        mTitleTextColor = color;
        return this;
    }

    public PuestoDialog setTitleTextColor(String color) {
        try {
            setTitleTextColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return this;
    }

    public PuestoDialog setContentTextColor(int color) {
        mContentTextColor = color;
        return this;
    }

    public PuestoDialog setContentTextColor(String color) {
        try {
            setContentTextColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return this;
    }

    public PuestoDialog setContentImage(int resId) {
        mResId = resId;
        return this;
    }

    public interface OnPositiveListener{
        void onClick(PuestoDialog dialog);
    }

    public interface OnNegativeListener{
        void onClick(PuestoDialog dialog);
    }
}
