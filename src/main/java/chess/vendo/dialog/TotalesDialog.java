/*
 * Shows a modal summary of an order's totals. The caller stores amounts, labels, flags and
 * listeners through chained setters. Later, onCreate inflates the layout, copies those stored
 * values into its text views, and shows or hides tax rows according to the company record read
 * from the local database. Values are applied only in onCreate, so they must be set before the
 * dialog is first shown, and later calls to the setters do not update the views. Showing and
 * dismissing can run through entrance and exit animations, and the exit animation's listener
 * performs the real dismissal.
 */
package chess.vendo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import chess.vendo.R;
import chess.vendo.dao.Empresa;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.classes.AnimationLoader;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Implements View.OnClickListener for the positive button, which onCreate registers with this
 * instance; the receipts row gets its own anonymous listener instead.
 */
public class TotalesDialog extends Dialog implements View.OnClickListener {

    private LinearLayout la_per212;
    private LinearLayout la_per5329;

    private TextView mPositiveBtn;

    private View mBtnGroupView;
    private View mDialogView;
    private View mBkgView;
    /**
     * mAnimOut must carry the listener from initAnimListener, because with animation enabled
     * dismiss only starts it and the listener's end callback is what closes the window.
     */
    private AnimationSet mAnimIn;
    private AnimationSet mAnimOut;
    private int mResId;
    private int mBackgroundColor;
    private int mTitleTextColor;
    private int mContentTextColor;

    /**
     * View references are all null until onCreate looks them up in the inflated layout.
     */
    private TextView compactImporteTotal;
    private TextView fullIVAData;
    private TextView fullPer3337Data;
    private TextView fullPer212Data;
    private TextView fullPer5329Data;


    private TextView fullPerIIBBData;
    private LinearLayout rlCom;
    private TextView fullIInternosData;
    private LinearLayout La_per3337, la_ppbb, la_interno, ln_exonerado, ln_inafecto;
    private OnPositiveListener mPositiveListener;
    private OnRtlListener mRtlListener;
    private CharSequence  mTitleText;
    private CharSequence mPositiveText;
    private TextView fullNeto;
    private TextView tv_descuento;
    private LottieAnimationView animationView;

    /**
     * Text captured by setContentText and copied into the matching views in onCreate; a null value
     * gives that TextView empty text.
     */
    private CharSequence  mCompactImporteTotal;
    private CharSequence  mFullIVAData;
    private CharSequence mFullPer3337Data;
    private CharSequence mFullPer212Data;
    private CharSequence mFullPer5329Data;
    private CharSequence mFullPerIIBBData;
    private CharSequence mFullIInternosData;
    private CharSequence mFullOtrosImpData, mFullOtrosImpLbl;
    private CharSequence mfullNeto;
    private CharSequence mfullBonif;

    private TextView otrosimpuestos;
    private TextView tvOtrosImpuestos;
    /**
     * Applied only when non-null, so otherwise the layout's own text for these rows stays.
     */
    private CharSequence mExonerado;
    private CharSequence mInafecto;

    private TextView detalleInafecto;
    private TextView detalleexonerado;
    private LinearLayout ln_descuento;
    /**
     * Obtained lazily by checkDatabaseManager; onCreate needs it to read the company record.
     */
    private DatabaseManager manager;
    private TextView tv_tipo_comprobante;
    /**
     * Kept for the database lookup and for sending the receipts broadcast.
     */
    private Context ctx;
    /**
     * Static, so every instance shares it and each onCreate replaces it with a freshly loaded
     * font.
     */
    public static Typeface typeface_opensans_regular;
    /**
     * Controls both the entrance animation in onStart and the exit animation in dismiss.
     */
    private boolean mIsShowAnim;
    /**
     * Decides whether the receipts row is enabled, and so whether clicking it sends the broadcast.
     */
    private boolean mIsRtlCom;
    private CharSequence comprobante_desc;


    public TotalesDialog(Context context) {
        this(context, 0);
    }

    /**
     * A theme of 0 selects R.style.color_dialog. init runs before ctx is assigned, which is fine
     * because it uses getContext() rather than ctx.
     */
    public TotalesDialog(Context context, int theme) {
        super(context, theme == 0 ? R.style.color_dialog : theme);
        init();
        this.ctx = context;
    }



    /**
     * Calls the base dismiss directly; going through the overridden dismiss would start the exit
     * animation again instead of closing.
     */
    private void callDismiss() {
        super.dismiss();
    }

    /**
     * Loads the default animations and attaches the dismissal listener to the exit set.
     */
    private void init() {
        mAnimIn = AnimationLoader.getInAnimation(getContext());
        mAnimOut = AnimationLoader.getOutAnimation(getContext());
        initAnimListener();
    }

    /**
     * Only stores the text; the shown onCreate sets no title view from it.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitleText = title;
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }

    /**
     * Builds the views and applies everything stored by the setters; runs once, on the first show.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.layout_informedialog, null);
        setContentView(view);
        // The call at the next line needs manager to be non-null, so this lookup must stay before
        // it.
        checkDatabaseManager();
        Empresa empresa = manager.obtenerEmpresa();
        typeface_opensans_regular = Typeface.createFromAsset(getContext().getAssets(),"OpenSans-Regular.ttf");
        // The window's content root, not the inflated view, is the view the entrance and exit
        // animations run on.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        mBkgView = view.findViewById(R.id .llBkg);
        animationView = (LottieAnimationView) view.findViewById(R.id.animation_view);
        mPositiveBtn = (TextView) view.findViewById(R.id.btnPositive);



        mBtnGroupView = view.findViewById(R.id.llBtnGroup);
        compactImporteTotal = (TextView)view.findViewById(R.id.compactImporteTotal);
        fullIVAData = (TextView)view.findViewById(R.id.fullIVAData);
        fullPer3337Data = (TextView)view.findViewById(R.id.fullPer3337Data);
        fullPer212Data = (TextView)view.findViewById(R.id.fullPer212Data);
        fullPer5329Data = view.findViewById(R.id.fullPer5329Data);

        fullPerIIBBData = (TextView)view.findViewById(R.id.fullPerIIBBData);
        fullIInternosData = (TextView)view.findViewById(R.id.fullIInternosData);
        fullNeto = (TextView)view.findViewById(R.id.fullNeto);
        La_per3337 = (LinearLayout)view.findViewById(R.id.La_per3337);
        la_per212 = view.findViewById(R.id.la_per212);
        la_per5329 = view.findViewById(R.id.la_per5329);
        tv_descuento = view.findViewById(R.id.tv_descuento);
        la_ppbb = view.findViewById(R.id.la_ppbb);
        la_interno = (LinearLayout)view.findViewById(R.id.la_interno);
        ln_exonerado = view.findViewById(R.id.ln_exonerado);
        ln_inafecto = view.findViewById(R.id.ln_inafecto);
        detalleexonerado = view.findViewById(R.id.detalleexonerado);
        detalleInafecto = view.findViewById(R.id.detalleInafecto);
        rlCom = view.findViewById(R.id.comprobantes);
        tv_tipo_comprobante = view.findViewById(R.id.tv_tipo_comprobante);
        // Dialog.findViewById searches the content view set above, so this reaches the same tree
        // as view.findViewById.
        otrosimpuestos =(TextView)  findViewById(R.id.otrosimpuestos);
        tvOtrosImpuestos =(TextView)  findViewById(R.id.tvOtrosImpuestos);

        // Replaces row labels with company-specific names where set. An exception here skips the
        // rest of this block, including the discount row, but onCreate carries on.
        try {
            if (empresa.getLiv() != null) {
                TextView innerTextView = (TextView)view.findViewById(R.id.fullIVAName);
                innerTextView.setText(String.valueOf(empresa.getLiv()));
            }
            if (empresa.getLin() != null) {
                TextView innerTextView = (TextView)view.findViewById(R.id.fullIInternosName);
                innerTextView.setText(String.valueOf(empresa.getLin()));
            }
            if (empresa.getL33() != null) {
                TextView innerTextView = (TextView)view.findViewById(R.id.fullPer3337Name);
                innerTextView.setText(String.valueOf(empresa.getL33()));
            }
            if (empresa.getL21() != null) {
                TextView innerTextView = (TextView)view.findViewById(R.id.fullPer212Name);
                innerTextView.setText(String.valueOf(empresa.getL21()));
            }
            if (empresa.getLib() != null) {
                TextView innerTextView = (TextView)view.findViewById(R.id.fullPerIIBBName);
                innerTextView.setText(String.valueOf(empresa.getLib()));
            }


            // The discount row stays in its layout state unless the company applies discounts by
            // amount.
            if (empresa.isDescuentoPorMonto()) {
                LinearLayout descuentoLayout = (LinearLayout)view.findViewById(R.id.ln_descuento);
                descuentoLayout.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        mPositiveBtn.setOnClickListener(this);
        // mPositiveText is null unless setPositiveListener ran first, which leaves the button
        // empty.
        mPositiveBtn.setText(mPositiveText);
        compactImporteTotal.setText(mCompactImporteTotal);
        fullNeto.setText(mfullNeto);
        fullIVAData.setText(mFullIVAData);
        fullPer3337Data.setText(mFullPer3337Data);
        fullPer212Data.setText(mFullPer212Data);
        fullPer5329Data.setText(mFullPer5329Data);
        fullPerIIBBData.setText(mFullPerIIBBData);
        fullIInternosData.setText(mFullIInternosData);
        otrosimpuestos.setText(mFullOtrosImpData);
        tv_descuento.setText(mfullBonif);
        // The layout's default other-taxes label is kept unless a non-null label that is not equal
        // to "" was supplied.
        if (mFullOtrosImpLbl != null && !mFullOtrosImpLbl.equals("")) {
            tvOtrosImpuestos.setText(mFullOtrosImpLbl);
        }
        compactImporteTotal.setTypeface(typeface_opensans_regular);

        tv_tipo_comprobante.setText(comprobante_desc);



        // A disabled view does not deliver clicks, so setmIsRtlCom(false) or its default leaves
        // the broadcast below unreachable.
        if (mIsRtlCom) {
            rlCom.setEnabled(true);
        } else {
            rlCom.setEnabled(false);
        }

        if (mExonerado != null) {
            detalleexonerado.setText(mExonerado);
        }
        if (mInafecto != null) {
            detalleInafecto.setText(mInafecto);
        }


        mBtnGroupView.setVisibility(View.VISIBLE);
        mPositiveBtn.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.sel_def_gray));
        // Sends action "KEY_BROADCAST_CARGA" with the receipts-list extra; setPackage limits
        // delivery to receivers in this app's own package.
        rlCom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("KEY_BROADCAST_CARGA");
                intent.putExtra("KEY_BROADCAST_LISTA_COMPROBANTES", "KEY_BROADCAST_LISTA_COMPROBANTES");
                intent.setPackage(ctx.getPackageName());
                ctx.sendBroadcast(intent);

            }
        });

        // Currency prefix from the company, or empty. It is joined with "0.00" to recognise a zero
        // amount. For example, with "$" the row hides for the text "$0.00" but stays visible for
        // "$ 0.00" or "$0.0".
        String moneda ="";
        if (empresa.getMon() != null) {
            moneda = empresa.getMon();
        }
        // Internal taxes row is shown only when there is a non-zero amount
        if (mFullIInternosData != null && mFullIInternosData.length() != 0 && !mFullIInternosData.equals(moneda+"0.00")) {
            la_interno.setVisibility(View.VISIBLE);
        } else {
            la_interno.setVisibility(View.GONE);
        }
        // Any country code other than "1" hides all four perception rows.
        if (!empresa.getPai().equals("1")) {
            La_per3337.setVisibility(View.GONE);
            la_per212.setVisibility(View.GONE);
            la_ppbb.setVisibility(View.GONE);
            la_per5329.setVisibility(View.GONE);
        }
        if (empresa.getPai().equals("10")) {
        }
        // Must follow the hiding above. With code "2", the 212 row is hidden first and then shown
        // again here together with the exempt and unaffected rows. Every other code, "1" included,
        // hides those two rows.
        if (empresa.getPai().equals("2")) {
            ln_inafecto.setVisibility(View.VISIBLE);
            ln_exonerado.setVisibility(View.VISIBLE);
            la_per212.setVisibility(View.VISIBLE);
        } else {
            ln_inafecto.setVisibility(View.GONE);
            ln_exonerado.setVisibility(View.GONE);
        }

    }

    public CharSequence getComprobante_desc() {
        return comprobante_desc;
    }

    public void setComprobante_desc(CharSequence comprobante_desc) {
        this.comprobante_desc = comprobante_desc;
    }

    /**
     * Runs each time the dialog becomes visible, replaying the entrance animation when enabled.
     */
    @Override
    protected void onStart() {
        super.onStart();
        startWithAnimation(mIsShowAnim);
    }

    /**
     * With animation on, the window closes only after the exit animation ends. The Lottie cancel
     * is wrapped so that a failure, for example animationView still being null when onCreate never
     * ran, does not escape dismiss.
     */
    @Override
    public void dismiss() {
        dismissWithAnimation(mIsShowAnim);
        try{
            animationView.cancelAnimation();
        }catch (Exception e){}
    }

    /**
     * Without animation, nothing extra happens and the dialog appears at once.
     */
    private void startWithAnimation(boolean isShowInAnimation) {
        if (isShowInAnimation) mDialogView.startAnimation(mAnimIn);
    }

    /**
     * With animation, only starts the exit set; initAnimListener's end callback performs the real
     * dismissal.
     */
    private void dismissWithAnimation(boolean isShowOutAnimation) {
        if (isShowOutAnimation) {
            mDialogView.startAnimation(mAnimOut);
        } else
            super.dismiss();
    }

    /**
     * The dismissal is posted to the content view's queue so that it runs after the animation
     * callback returns rather than inside it.
     */
    private void initAnimListener() {
        mAnimOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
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

    /**
     * The dialog does not dismiss itself here; each listener decides, and it must be set before
     * the matching click or the call has no target.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnPositive) {
            mPositiveListener.onClick(this);
        }else if (id == R.id.comprobantes) {
            mRtlListener.onClick(this);
        }
    }

    /**
     * Chains with the other setters; applies to both entrance and exit.
     */
    public TotalesDialog setAnimationEnable(boolean enable) {
        mIsShowAnim = enable;
        return this;
    }

    /**
     * Needs no listener, since the entrance animation does not drive any state.
     */
    public TotalesDialog setAnimationIn(AnimationSet animIn) {
        mAnimIn = animIn;
        return this;
    }

    /**
     * A new set has no listener of its own, so the dismissal listener is attached again; without
     * that, dismiss with animation would never close the window.
     */
    public TotalesDialog setAnimationOut(AnimationSet animOut) {
        mAnimOut = animOut;
        initAnimListener();
        return this;
    }

    public TotalesDialog setColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
        return this;
    }

    /**
     * Parses with Color.parseColor, for example "#FF0000". An unparseable string is logged, leaves
     * the stored color unchanged and still returns this for chaining.
     */
    public TotalesDialog setColor(String backgroundColor) {
        try {
            setColor(Color.parseColor(backgroundColor));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return this;
    }

    public TotalesDialog setTitleTextColor(int titleTextColor) {
        mTitleTextColor = titleTextColor;
        return this;
    }

    /**
     * Same parse-or-keep rule as setColor(String).
     */
    public TotalesDialog setTitleTextColor(String titleTextColor) {
        try {
            setTitleTextColor(Color.parseColor(titleTextColor));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return this;
    }

    public boolean ismIsRtlCom() {
        return mIsRtlCom;
    }

    /**
     * Must be called before the first show, because onCreate reads it only once.
     */
    public void setmIsRtlCom(boolean mIsRtlCom) {
        this.mIsRtlCom = mIsRtlCom;
    }

    public TotalesDialog setContentTextColor(int contentTextColor) {
        mContentTextColor = contentTextColor;
        return this;
    }

    /**
     * Same parse-or-keep rule as setColor(String).
     */
    public TotalesDialog setContentTextColor(String contentTextColor) {
        try {
            setContentTextColor(Color.parseColor(contentTextColor));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Stores the button text and callback; both take effect only when onCreate runs.
     */
    public TotalesDialog setPositiveListener(CharSequence text, OnPositiveListener l) {
        mPositiveText = text;
        mPositiveListener = l;
        return this;
    }

    /**
     * Resolves the string resource now and delegates to the CharSequence overload.
     */
    public TotalesDialog setPositiveListener(int textId, OnPositiveListener l) {
        return setPositiveListener(getContext().getText(textId), l);
    }

    /**
     * The stored listener is called from onClick when the clicked view has the comprobantes id.
     */
    public TotalesDialog setRtlListener( OnRtlListener l) {
        this.mRtlListener = l;
        return this;
    }

    /**
     * Arguments map by position. The first is the total, then IVA, 3337, 212, 5329 and IIBB. The
     * seventh fills internal taxes, the eighth and ninth fill other taxes and their label, the
     * tenth fills net and the eleventh fills the discount. Exempt and unaffected values are left
     * as they were.
     */
    public TotalesDialog setContentText(CharSequence  CteFullImporteTotal,
                                             CharSequence  CteFullIVAData,
                                             CharSequence  CteFullPer3337Data, CharSequence  CteFullPer212Data, CharSequence CteFullPer5329Data, CharSequence CteFullPerIIBBData, CharSequence  CteFullNeto , CharSequence  CteFullPerOtrosImpData, CharSequence  CteFullIOtrosImpLbl,CharSequence  CteFullNetoData, String CteBonifcacion

    ) {
        mCompactImporteTotal = CteFullImporteTotal;
        mFullIVAData = CteFullIVAData;
        mFullPer3337Data = CteFullPer3337Data;
        mFullPer212Data = CteFullPer212Data;
        mFullPer5329Data = CteFullPer5329Data;
        mFullPerIIBBData = CteFullPerIIBBData;
        mFullIInternosData = CteFullNeto;
        mFullOtrosImpData = CteFullPerOtrosImpData;
        mFullOtrosImpLbl = CteFullIOtrosImpLbl;
        mfullNeto = CteFullNetoData;
        mfullBonif = CteBonifcacion;
        return this;
    }

    /**
     * Same mapping as the overload above, plus the exempt (exo) and unaffected (ina) amounts,
     * which onCreate applies only when non-null.
     */
    public TotalesDialog setContentText(CharSequence  CteFullImporteTotal,
                                        CharSequence  CteFullIVAData,
                                        CharSequence  CteFullPer3337Data, CharSequence  CteFullPer212Data, CharSequence CteFullPer5329Data, CharSequence CteFullPerIIBBData, CharSequence  CteFullNeto , CharSequence  CteFullPerOtrosImpData, CharSequence  CteFullIOtrosImpLbl,CharSequence  CteFullNetoData, String CteBonifcacion, String exo, String ina

    ) {
        mCompactImporteTotal = CteFullImporteTotal;
        mFullIVAData = CteFullIVAData;
        mFullPer3337Data = CteFullPer3337Data;
        mFullPer212Data = CteFullPer212Data;
        mFullPer5329Data = CteFullPer5329Data;
        mFullPerIIBBData = CteFullPerIIBBData;
        mFullIInternosData = CteFullNeto;
        mFullOtrosImpData = CteFullPerOtrosImpData;
        mFullOtrosImpLbl = CteFullIOtrosImpLbl;
        mfullNeto = CteFullNetoData;
        mfullBonif = CteBonifcacion;
        mInafecto= ina;
        mExonerado = exo;
        return this;
    }

    /**
     * Receives the dialog so the caller can dismiss it or read its state.
     */
    public interface OnPositiveListener {
        void onClick(TotalesDialog dialog);
    }
    public interface OnRtlListener {
        void onClick(TotalesDialog dialog);
    }

    public CharSequence getmFullPer5329Data() {
        return mFullPer5329Data;
    }

    /**
     * Only updates the stored text; after onCreate the 5329 view is not refreshed.
     */
    public void setmFullPer5329Data(CharSequence mFullPer5329Data) {
        this.mFullPer5329Data = mFullPer5329Data;
    }

    public TextView getFullPerOtrosImpData() {
        return fullPerOtrosImpData;
    }

    public void setFullPerOtrosImpData(TextView fullPerOtrosImpData) {
        this.fullPerOtrosImpData = fullPerOtrosImpData;
    }

    public TextView getFullPerOtrosImpLbl() {
        return fullPerOtrosImpLbl;
    }

    public void setFullPerOtrosImpLbl(TextView fullPerOtrosImpLbl) {
        this.fullPerOtrosImpLbl = fullPerOtrosImpLbl;
    }

    /**
     * Declared after the accessors that use them, which Java allows; onCreate does not assign
     * them.
     */
    private TextView fullPerOtrosImpData, fullPerOtrosImpLbl;

    public View getmBtnGroupView() {
        return mBtnGroupView;
    }

    public void setmBtnGroupView(View mBtnGroupView) {
        this.mBtnGroupView = mBtnGroupView;
    }

    public View getmBkgView() {
        return mBkgView;
    }

    public void setmBkgView(View mBkgView) {
        this.mBkgView = mBkgView;
    }

    public View getmDialogView() {
        return mDialogView;
    }

    public void setmDialogView(View mDialogView) {
        this.mDialogView = mDialogView;
    }

    public TextView getmPositiveBtn() {
        return mPositiveBtn;
    }

    public void setmPositiveBtn(TextView mPositiveBtn) {
        this.mPositiveBtn = mPositiveBtn;
    }

    public AnimationSet getmAnimIn() {
        return mAnimIn;
    }

    public void setmAnimIn(AnimationSet mAnimIn) {
        this.mAnimIn = mAnimIn;
    }

    public AnimationSet getmAnimOut() {
        return mAnimOut;
    }

    /**
     * Replaces the set without attaching the dismissal listener, which setAnimationOut does in
     * addition.
     */
    public void setmAnimOut(AnimationSet mAnimOut) {
        this.mAnimOut = mAnimOut;
    }

    public int getmResId() {
        return mResId;
    }

    public void setmResId(int mResId) {
        this.mResId = mResId;
    }

    public int getmBackgroundColor() {
        return mBackgroundColor;
    }

    public void setmBackgroundColor(int mBackgroundColor) {
        this.mBackgroundColor = mBackgroundColor;
    }

    public int getmTitleTextColor() {
        return mTitleTextColor;
    }

    public void setmTitleTextColor(int mTitleTextColor) {
        this.mTitleTextColor = mTitleTextColor;
    }

    public int getmContentTextColor() {
        return mContentTextColor;
    }

    public void setmContentTextColor(int mContentTextColor) {
        this.mContentTextColor = mContentTextColor;
    }

    public OnPositiveListener getmPositiveListener() {
        return mPositiveListener;
    }

    public void setmPositiveListener(OnPositiveListener mPositiveListener) {
        this.mPositiveListener = mPositiveListener;
    }

    public OnRtlListener getmRtlListener() {
        return mRtlListener;
    }

    public void setmRtlListener(OnRtlListener mRtlListener) {
        this.mRtlListener = mRtlListener;
    }

    public CharSequence getmTitleText() {
        return mTitleText;
    }

    public void setmTitleText(CharSequence mTitleText) {
        this.mTitleText = mTitleText;
    }

    public CharSequence getmPositiveText() {
        return mPositiveText;
    }

    public void setmPositiveText(CharSequence mPositiveText) {
        this.mPositiveText = mPositiveText;
    }

    public boolean ismIsShowAnim() {
        return mIsShowAnim;
    }

    /**
     * Same effect as setAnimationEnable, without chaining.
     */
    public void setmIsShowAnim(boolean mIsShowAnim) {
        this.mIsShowAnim = mIsShowAnim;
    }

    public TextView getCompactImporteTotal() {
        return compactImporteTotal;
    }

    /**
     * View setters only swap the reference; onCreate later reassigns these fields from the layout,
     * overriding anything set before the first show.
     */
    public void setCompactImporteTotal(TextView compactImporteTotal) {
        this.compactImporteTotal = compactImporteTotal;
    }

    public TextView getFullIVAData() {
        return fullIVAData;
    }

    public void setFullIVAData(TextView fullIVAData) {
        this.fullIVAData = fullIVAData;
    }

    public TextView getFullPer3337Data() {
        return fullPer3337Data;
    }

    public void setFullPer3337Data(TextView fullPer3337Data) {
        this.fullPer3337Data = fullPer3337Data;
    }

    public TextView getFullPer212Data() {
        return fullPer212Data;
    }

    public void setFullPer212Data(TextView fullPer212Data) {
        this.fullPer212Data = fullPer212Data;
    }

    public TextView getFullPerIIBBData() {
        return fullPerIIBBData;
    }

    public void setFullPerIIBBData(TextView fullPerIIBBData) {
        this.fullPerIIBBData = fullPerIIBBData;
    }

    public TextView getFullIInternosData() {
        return fullIInternosData;
    }

    public void setFullIInternosData(TextView fullIInternosData) {
        this.fullIInternosData = fullIInternosData;
    }

    public LottieAnimationView getAnimationView() {
        return animationView;
    }

    public void setAnimationView(LottieAnimationView animationView) {
        this.animationView = animationView;
    }

    public static Typeface getTypeface_opensans_regular() {
        return typeface_opensans_regular;
    }

    /**
     * Changes the font for every instance, but the next onCreate overwrites it again.
     */
    public static void setTypeface_opensans_regular(Typeface typeface_opensans_regular) {
        TotalesDialog.typeface_opensans_regular = typeface_opensans_regular;
    }

    /**
     * A failed lookup is only logged and manager stays null.
     */
    private void checkDatabaseManager() {
        try {
            if (manager == null)
                manager = DatabaseManager.getInstance(ctx);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
