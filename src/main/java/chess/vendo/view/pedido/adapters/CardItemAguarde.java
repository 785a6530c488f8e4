/*
 * Shows a waiting card with one row: a message set in OpenSans Regular above an image that spins
 * until it is stopped. The holder constructor looks up both views and adds attach and detach
 * listeners to the image. Those listeners restart the spin each time the image enters the window
 * and cancel it when the image leaves. Binding sets the text and restarts the spin as well. The
 * running animator is stored as a tag on the image, keyed by the image's own id, so each restart
 * cancels the previous animator first and only one drives the view.
 */
package chess.vendo.view.pedido.adapters;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.persistences.DatabaseManager;

public class CardItemAguarde extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context ctx;
    private Typeface typeface_regular;
    /**
     * These views are adapter fields filled in by the holder constructor; binding uses the views
     * kept by the holder being bound.
     */
    private TextView carditem_tv_titulo;
    private String mensaje;
    private ImageView carditem_imv_aguarde;
    private DatabaseManager manager;

    private Activity actividad;
    private static LinearLayout ln_main;


    // Provide a suitable constructor (depends on the kind of dataset)
    public CardItemAguarde(Context context, Activity actividad, String mensaje) {
        this.ctx = context;
        this.actividad = actividad;
        this.mensaje = mensaje;

        // The font is loaded once per adapter and reused for every bind.
        typeface_regular = Typeface.createFromAsset(ctx.getAssets(), "OpenSans-Regular.ttf");
        manager = DatabaseManager.getInstance(this.ctx);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_layout_item_aguarde, parent, false);

        return new CardItemHolder(v);
    }

    private void mostrarError(String msj) {
        AlertDialog.Builder builder = new AlertDialog.Builder(actividad);
        builder.setTitle("Detalle error");
        builder.setMessage(msj);
        builder.setPositiveButton(actividad.getString(R.string.aceptar),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int listPosition) {
        // Any exception here, such as a failed holder cast, is caught and dropped, and the row
        // stays as inflated.
        try {
            CardItemHolder h = (CardItemHolder) holder;
            h.tvTitulo.setTypeface(typeface_regular);
            h.tvTitulo.setText(mensaje);

            rotate_Clockwise(h.imvAguarde);
        } catch (Exception e) {
        }
    }

    public void rotate_Clockwise(View v) {
        // A bind and an attach can both restart the spin on the same view. Cancelling the stored
        // animator first stops two endless animators from writing the rotation at once, and stops
        // an old one from running on with nothing left to cancel it.
        Object anterior = v.getTag(R.id.carditem_imv_aguarde);
        if (anterior instanceof ObjectAnimator) {
            ((ObjectAnimator) anterior).cancel();
        }
        // Each 500 ms cycle moves the angle from 180 down to 0 and then starts again at 180. With
        // INFINITE repeats the animator runs until it is cancelled through the tag.
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(v, "rotation", 180f, 0f);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setDuration(500);
        v.setTag(R.id.carditem_imv_aguarde, mAnimator);
        mAnimator.start();
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // There is always exactly one card, so only position 0 is ever created or bound.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // With one item, the id and the view type are both always 0.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Holds its own references to the title and image, and binding reads only these.
     */
    public class CardItemHolder extends RecyclerView.ViewHolder {
        TextView tvTitulo;
        ImageView imvAguarde;

        public CardItemHolder(View v) {
            super(v);
            try {
                carditem_imv_aguarde = (ImageView) v.findViewById(R.id.carditem_imv_aguarde);
                carditem_tv_titulo = (TextView) v.findViewById(R.id.carditem_tv_titulo);
                imvAguarde = carditem_imv_aguarde;
                tvTitulo = carditem_tv_titulo;
                // Tying the animation to window attachment keeps the spinner going after the view
                // is detached and attached again, and stops an endless animator from running while
                // the view is off screen.
                imvAguarde.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View view) {
                        rotate_Clockwise(view);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View view) {
                        Object anim = view.getTag(R.id.carditem_imv_aguarde);
                        if (anim instanceof ObjectAnimator) {
                            ((ObjectAnimator) anim).cancel();
                        }
                    }
                });

            } catch (Exception e) {
            }
        }
    }
}
