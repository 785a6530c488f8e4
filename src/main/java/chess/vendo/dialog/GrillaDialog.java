/*
 * Shows a dialog that lists one client's sales-objective rows for today in a vertical
 * RecyclerView, with a header that sums up completed and pending deliveries from the first row.
 * Callers set the manager, activity and client id before showing the dialog, because onCreate
 * inflates with the activity and at once queries the manager with that id. On show, the
 * in-animation plays on the content view. Dismissing plays the out-animation, and the window
 * closes only when a listener on that animation posts the real dismissal. The setters that return
 * the dialog can be chained.
 */
package chess.vendo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.clases.ObjetivoVentaClienteCard;
import chess.vendo.dao.ObjetivoVentaCliente;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.classes.AnimationLoader;
import chess.vendo.view.general.util.DateUtils;

import com.airbnb.lottie.LottieAnimationView;

import java.util.List;

public class GrillaDialog extends Dialog {
    private View mDialogView;
    public String datehoy;
    private AnimationSet mAnimIn;
    public static Typeface typeface_regular;
    public static Typeface typeface_bold;
    private TextView puestodialog_tv_title;
    private Activity actividad;
    public String title = "";
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    private String idCli;
    private int mResId;
    private LottieAnimationView animationView;

    public String getDatehoy() {
        return datehoy;
    }

    public void setDatehoy(String datehoy) {
        this.datehoy = datehoy;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Activity getActividad() {
        return actividad;
    }

    public void setActividad(Activity actividad) {
        this.actividad = actividad;
    }

    private AnimationSet mAnimOut;
    private Context mContext;
    private int mBackgroundColor;
    private int mTitleTextColor;
    private int mContentTextColor;
    private DatabaseManager manager;
    /**
     * A theme id of 0 selects the color_dialog style; any other value is used as given.
     */
    public GrillaDialog(Context context, int themeResId) {
        super(context, themeResId == 0 ? R.style.color_dialog : themeResId);
        mContext = context;
        init();
    }

    public GrillaDialog(Context context) {
        this(context, 0);
        mContext = context;
        init();

    }

    /**
     * Calls the base dismiss directly, because the overridden dismiss would start the
     * out-animation again instead of closing.
     */
    private void callDismiss() {
        super.dismiss();
    }

    /**
     * Loads the default in and out animation sets and hooks the closing listener onto the out-set.
     */
    private void init() {

        mAnimIn = AnimationLoader.getInAnimation(mContext);
        mAnimOut = AnimationLoader.getOutAnimation(mContext);

        initAnimListener();
    }

    public DatabaseManager getManager() {
        return manager;
    }

    public void setManager(DatabaseManager manager) {
        this.manager = manager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Inflated with the activity passed to setActividad, so that must be set before the dialog
        // is shown.
        View Dview = View.inflate(actividad, R.layout.layout_grilla_dialog, null);
        setContentView(Dview);

        // The typefaces are static, so each creation reloads them from assets and replaces the
        // ones every instance shares.
        typeface_regular = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Regular.ttf");
        typeface_bold = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Semibold.ttf");

        // The animations target the window's content container, so the whole dialog body moves,
        // not just the inflated layout.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);

        puestodialog_tv_title = Dview.findViewById(R.id.puestodialog_tv_title);


        recyclerView = Dview.findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        puestodialog_tv_title.setTypeface(typeface_regular);
        // The caller's title shows first, and refrescagrilla overwrites it when today has rows.
        puestodialog_tv_title.setText(title);

        refrescagrilla();

        LinearLayout btnAceptar = (LinearLayout) Dview.findViewById(R.id.puestodialog_btn_aceptar);
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();

            }
        });


    }


    /**
     * Hides the list, queries today's rows for idCli, summarizes the first row in the header, then
     * binds all rows to a new card adapter and shows the list again. If binding throws, the error
     * is swallowed and the list stays invisible.
     */
    private void refrescagrilla() {

        try {
            recyclerView.setVisibility(View.INVISIBLE);
        } catch (Exception ex) {
        }
        // An empty result keeps the caller's title and binds an empty list.
        List<ObjetivoVentaCliente> grilla = manager.obtenerObjetivoVentaClienteFechaIdCli(idCli, DateUtils.obtenerFechaHoy());
        if (grilla.size() > 0) {
            // Each count goes through Double.valueOf and is cast to int, which truncates toward
            // zero, so 2.9 shows as 2.
            int entregasrealizadas = (int) Double.valueOf(grilla.get(0).getEntregasrealizadas()).doubleValue();
            int entregasquedan = (int) Double.valueOf(grilla.get(0).getEntregasquedan()).doubleValue();
            String r = "Entregas realizadas: " + entregasrealizadas;
            String q = " Pendientes: " + entregasquedan;

            // For example, 3 done and 5 left gives "Entregas realizadas: 3  Pendientes: 5" with
            // two spaces, because q already starts with one.
            puestodialog_tv_title.setText(r + " " + q);
        }


        try {
            adapter = new ObjetivoVentaClienteCard(mContext, actividad, grilla);
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);

        } catch (Exception ex) {
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        startWithAnimation();
    }


    /**
     * Only starts the out-animation. The window is actually closed later by the animation listener
     * through callDismiss.
     */
    @Override
    public void dismiss() {
        dismissWithAnimation();
        try {
            animationView.cancelAnimation();
        } catch (Exception e) {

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
                // Posting runs the close on a later pass of the view's message queue, after the
                // animation-end callback has returned.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        // call super.dismiss after view's animation end
                        callDismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    public GrillaDialog setAnimationIn(AnimationSet animIn) {
        mAnimIn = animIn;
        return this;
    }

    /**
     * The closing listener lives on the animation object, so a new out-set needs it attached
     * again, or the dialog would never close. setAnimationIn needs no listener.
     */
    public GrillaDialog setAnimationOut(AnimationSet animOut) {
        mAnimOut = animOut;
        initAnimListener();
        return this;
    }

    public interface OnPositiveListener {
        void onClick(GrillaDialog dialog);
    }

    public interface OnNegativeListener {
        void onClick(GrillaDialog dialog);
    }

    public GrillaDialog setColor(int color) {
        mBackgroundColor = color;

        return this;
    }

    /**
     * An unparseable color string is logged and ignored, which keeps the previous color; the other
     * string setters behave the same way.
     */
    public GrillaDialog setColor(String color) {
        try {
            setColor(Color.parseColor(color));
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        }
        return this;
    }

    public GrillaDialog setTitleTextColor(int color) {
        mTitleTextColor = color;

        return this;
    }

    public GrillaDialog setTitleTextColor(String color) {
        try {
            setTitleTextColor(Color.parseColor(color));
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        }
        return this;
    }

    public GrillaDialog setContentTextColor(int color) {
        mContentTextColor = color;

        return this;
    }

    public GrillaDialog setContentTextColor(String color) {
        try {
            setContentTextColor(Color.parseColor(color));
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        }
        return this;
    }

    public GrillaDialog setContentImage(int resId) {
        mResId = resId;

        return this;
    }

    public String getIdCli() {
        return idCli;
    }

    public void setIdCli(String idCli) {
        this.idCli = idCli;
    }
}
