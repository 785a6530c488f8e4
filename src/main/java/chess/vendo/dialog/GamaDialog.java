/*
 * Shows a dialog with a title, a puesto value and two description lines, all taken from strings
 * set before it is shown. onCreate inflates the layout and labels one view "Avance". When remarca
 * is set, it highlights fixed character ranges of the two descriptions in colorPrimaryDark at 1.5
 * times size; otherwise it shows them plain. Opening and closing are animated: onStart plays the
 * in-animation on the content view, and dismiss plays the out-animation, whose listener closes the
 * dialog once it ends.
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
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import chess.vendo.R;
import chess.vendo.view.general.classes.AnimationLoader;

import com.airbnb.lottie.LottieAnimationView;

public class GamaDialog extends Dialog {

    public static Typeface typeface_regular, typeface_bold;
    private TextView puestodialog_tv_title,puestodialog_tv_puesto,puestodialog_tv_descripcion,puestodialog_tv_descripcion2;
    private int mBackgroundColor;
    private int mTitleTextColor;
    private int mContentTextColor;
    private int mResId;
    private AnimationSet mAnimIn;
    private AnimationSet mAnimOut;
    private View mDialogView;
    private LottieAnimationView animationView;

    /**
     * Read only in onCreate, so they must be set before the dialog is first shown; later changes
     * do not update the views.
     */
    public String title,puesto,total,rutasucur;

    /**
     * Chooses in onCreate between highlighted and plain descriptions.
     */
    private boolean remarca;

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

    /**
     * Delegates to the themed constructor with 0, which selects R.style.color_dialog.
     */
    public GamaDialog(Context context) {
        this(context, 0);
        init();
    }

    public boolean isRemarca() {
        return remarca;
    }

    public void setRemarca(boolean remarca) {
        this.remarca = remarca;
    }

    public GamaDialog(Context context, int theme) {
        super(context, theme == 0 ? R.style.color_dialog : theme);
        init();
    }


    private void callDismiss() {
        super.dismiss();
    }

    /**
     * Loads the default animations and attaches the closing listener to the out-animation.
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

        // Static and shared by every instance; each onCreate reloads both fonts.
        typeface_regular = Typeface.createFromAsset(getContext().getAssets(), "OpenSans-Regular.ttf");
        typeface_bold = Typeface.createFromAsset(getContext().getAssets(), "OpenSans-Semibold.ttf");

        // The animations run on the window's content view, which must be set before onStart or
        // dismiss use it.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        puestodialog_tv_title = (TextView) view.findViewById(R.id.puestodialog_tv_title);
        puestodialog_tv_puesto = (TextView) view.findViewById(R.id.puestodialog_tv_puesto);
        puestodialog_tv_descripcion = (TextView) view.findViewById(R.id.puestodialog_tv_descripcion);
        puestodialog_tv_descripcion2 = (TextView) view.findViewById(R.id.puestodialog_tv_descripcion2);

        TextView textView15 = view.findViewById(R.id.textView15);
        textView15.setText("Avance");

        puestodialog_tv_title.setTypeface(typeface_regular);
        puestodialog_tv_puesto.setTypeface(typeface_bold);
        puestodialog_tv_descripcion.setTypeface(typeface_regular);
        puestodialog_tv_descripcion2.setTypeface(typeface_regular);

        puestodialog_tv_title.setText(title);
        puestodialog_tv_puesto.setText(puesto);

        // One size span object is attached to both strings; each SpannableString keeps its own
        // range for it.
        RelativeSizeSpan rss = new RelativeSizeSpan(1.5f);

        // The highlighted ranges are fixed: characters 22 to 24 of total (end index 25 is
        // exclusive) and everything from index 29 to the end of rutasucur. total needs at least 25
        // characters and rutasucur at least 29, otherwise setSpan throws
        // IndexOutOfBoundsException, which nothing here catches.
        if (isRemarca()) {
            SpannableString ss = new SpannableString(total);
            ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorPrimaryDark)), 22, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(rss, 22, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            puestodialog_tv_descripcion.setText(ss);

            SpannableString ss1 = new SpannableString(rutasucur);
            ss1.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorPrimaryDark)), 29, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss1.setSpan(rss, 29, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            puestodialog_tv_descripcion2.setText(ss1);
        }else {
            puestodialog_tv_descripcion.setText(total);
            puestodialog_tv_descripcion2.setText(rutasucur);
        }

        // The accept button goes through the animated dismiss rather than closing the dialog at
        // once.
        LinearLayout linearAceptar = (LinearLayout) view.findViewById(R.id.puestodialog_btn_aceptar);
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
        try{
            animationView.cancelAnimation();
        }catch(Exception ex){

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
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting moves the real dismissal to after the animation callback returns.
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

    public GamaDialog setAnimationIn(AnimationSet animIn) {
        mAnimIn = animIn;
        return this;
    }

    /**
     * The listener belongs to the AnimationSet instance, so it is registered again; otherwise the
     * new animation would end without closing the dialog.
     */
    public GamaDialog setAnimationOut(AnimationSet animOut) {
        mAnimOut = animOut;
        initAnimListener();
        return this;
    }

    public GamaDialog setColor(int color) {
        mBackgroundColor = color;
        return this;
    }

    /**
     * Parses the string with Color.parseColor; a string it cannot parse is printed and the
     * previous value stays.
     */
    public GamaDialog setColor(String color) {
        try {
            setColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return this;
    }

    public GamaDialog setTitleTextColor(int color) {
        mTitleTextColor = color;
        return this;
    }

    public GamaDialog setTitleTextColor(String color) {
        try {
            setTitleTextColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return this;
    }

    public GamaDialog setContentTextColor(int color) {
        mContentTextColor = color;
        return this;
    }

    public GamaDialog setContentTextColor(String color) {
        try {
            setContentTextColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return this;
    }

    public GamaDialog setContentImage(int resId) {
        mResId = resId;
        return this;
    }

    /**
     * Callback that receives the dialog it was raised from.
     */
    public interface OnNegativeListener {
        public void onClick(GamaDialog withEffectsDialog);
    }

    public interface OnPositiveListener {
        public void onClick(GamaDialog withEffectsDialog);
    }

}
