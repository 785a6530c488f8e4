package chess.vendo.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import chess.vendo.R;

/**
 * Dialog with a coloured header holding the title, a message, up to two optional text fields and a
 * positive and a negative button. A button shows only when its listener was set. The setters may be
 * called before or after show(): once the views exist they are updated at once.
 */
public class ColorDialog extends DialogoAnimado implements View.OnClickListener {

    private View mCabecera;
    private TextView mTitleView, mContentView, mPositiveBtn, mNegativeBtn;
    private EditText mEditText, mEditText2;

    private CharSequence mTitleText;
    private CharSequence mContentText;
    private CharSequence mPositiveText;
    private CharSequence mNegativeText;
    private String mEditTextValor, mEditText2Valor;
    private int mBackgroundColor;
    private boolean mConEditText, mConEditText2;
    private OnPositiveListener mPositiveListener;
    private OnNegativeListener mNegativeListener;

    public ColorDialog(Context context) {
        this(context, false, false);
    }

    /**
     * conEditText and conEditText2 show the first and the second text field; their text is read
     * with getmEditText()/getmEditText2() once the dialog is shown.
     */
    public ColorDialog(Context context, boolean conEditText, boolean conEditText2) {
        super(context);
        mIsShowAnim = true;
        mConEditText = conEditText;
        mConEditText2 = conEditText2;
        mBackgroundColor = context.getResources().getColor(R.color.colorPrimary);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.layout_color_dialog, null);
        setContentView(view);
        mCabecera = view.findViewById(R.id.colordialog_ll_cabecera);
        mTitleView = view.findViewById(R.id.colordialog_tv_titulo);
        mContentView = view.findViewById(R.id.colordialog_tv_contenido);
        mEditText = view.findViewById(R.id.colordialog_et_1);
        mEditText2 = view.findViewById(R.id.colordialog_et_2);
        mPositiveBtn = view.findViewById(R.id.colordialog_btn_positivo);
        mNegativeBtn = view.findViewById(R.id.colordialog_btn_negativo);
        mPositiveBtn.setOnClickListener(this);
        mNegativeBtn.setOnClickListener(this);

        mEditText.setVisibility(mConEditText ? View.VISIBLE : View.GONE);
        mEditText2.setVisibility(mConEditText2 ? View.VISIBLE : View.GONE);
        if (mEditTextValor != null) mEditText.setText(mEditTextValor);
        if (mEditText2Valor != null) mEditText2.setText(mEditText2Valor);
        refrescar();
    }

    /**
     * Copies the stored texts, colour and buttons into the views; does nothing before onCreate.
     */
    private void refrescar() {
        if (mTitleView == null) return;
        mTitleView.setText(mTitleText);
        mTitleView.setVisibility(mTitleText == null ? View.GONE : View.VISIBLE);
        mContentView.setText(mContentText);
        mCabecera.setBackgroundColor(mBackgroundColor);
        mPositiveBtn.setTextColor(mBackgroundColor);
        mPositiveBtn.setText(mPositiveText);
        mPositiveBtn.setVisibility(mPositiveListener == null ? View.GONE : View.VISIBLE);
        mNegativeBtn.setText(mNegativeText);
        mNegativeBtn.setVisibility(mNegativeListener == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.colordialog_btn_positivo) {
            if (mPositiveListener != null) mPositiveListener.onClick(this);
        } else if (id == R.id.colordialog_btn_negativo) {
            if (mNegativeListener != null) mNegativeListener.onClick(this);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleText = title;
        refrescar();
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }

    public ColorDialog setContentText(CharSequence text) {
        mContentText = text;
        refrescar();
        return this;
    }

    public ColorDialog setContentText(int textId) {
        return setContentText(getContext().getText(textId));
    }

    /**
     * Colour of the header and of the positive button's text.
     */
    public ColorDialog setColor(int color) {
        mBackgroundColor = color;
        refrescar();
        return this;
    }

    public ColorDialog setPositiveListener(CharSequence text, OnPositiveListener l) {
        mPositiveText = text;
        mPositiveListener = l;
        refrescar();
        return this;
    }

    public ColorDialog setPositiveListener(int textId, OnPositiveListener l) {
        return setPositiveListener(getContext().getText(textId), l);
    }

    public ColorDialog setNegativeListener(CharSequence text, OnNegativeListener l) {
        mNegativeText = text;
        mNegativeListener = l;
        refrescar();
        return this;
    }

    /**
     * Initial text of the first field.
     */
    public void setEditTextListener(String texto) {
        mEditTextValor = texto;
        if (mEditText != null) mEditText.setText(texto);
    }

    /**
     * Initial text of the second field.
     */
    public void setEditText2Listener(String texto) {
        mEditText2Valor = texto;
        if (mEditText2 != null) mEditText2.setText(texto);
    }

    /**
     * Null until the dialog has been shown.
     */
    public EditText getmEditText() {
        return mEditText;
    }

    public EditText getmEditText2() {
        return mEditText2;
    }

    public interface OnPositiveListener {
        void onClick(ColorDialog dialog);
    }

    public interface OnNegativeListener {
        void onClick(ColorDialog dialog);
    }
}
