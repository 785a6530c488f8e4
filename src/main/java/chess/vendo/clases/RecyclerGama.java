/*
 * Fills a RecyclerView with one card per GamaDao entry. For each entry it looks up the matching
 * Articulo through the DatabaseManager and shows its code, description and image. Tapping a card
 * does one of two things: when a ResumenPedido was given, it hands the article id back to it;
 * otherwise it asks whether to start a new order. On confirmation, the company's check-in rule is
 * checked against the client's stored check-in events and visit photos. The flow then goes either
 * to a check-in prompt or to prepararCargaPedido, which opens CargaInicialPedido and closes the
 * current activity.
 */
package chess.vendo.clases;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.EventosSigoDao;
import chess.vendo.dao.GamaDao;
import chess.vendo.dao.LocationDao;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.pedido.activities.CargaInicialPedido;
import chess.vendo.view.pedido.activities.ResumenPedido;
import chess.vendo.view.planunico.activities.PlanUnicoMain;
import chess.vendo.view.servicios.ServicioEnvioEvento;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.Date;
import java.util.List;

/**
 * The adapter needs both a Context and an Activity: the Context supplies resources and image
 * loading, and the Activity hosts dialogs and navigation. Whether resumenPedido is null decides
 * which click path runs.
 */
public class RecyclerGama extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing data for the rows. It may be null, in which case getItemCount reports 0 and nothing
     * is bound.
     */
    List<GamaDao> listaGamasXclie;
    /**
     * Holds only the most recently created holder; onBindViewHolder works on its own local holder
     * instead.
     */
    CargaViewHolder pvh;
    DatabaseManager manager;
    Context mContext;
    Activity actividad;
    /**
     * When non-null, a tap only reports the article through salir(false, id), and no dialog or
     * order flow starts.
     */
    ResumenPedido resumenPedido;
    /**
     * Client used for the check-in lookups and the order intent. When it is null, confirming the
     * dialog only closes it.
     */
    Cliente clienteSel;

    /**
     * Set by the card click handler before any dialog opens, and read later by prepararCargaPedido
     * as IdArtVentaInt. It stays 0 until a card is tapped.
     */
    int idArt = 0;
    /**
     * Reloaded on each confirmed tap from the client's stored check-in/out events; only element 0
     * is examined.
     */
    private List<EventosSigoDao> checkInOutCliente;
    /**
     * Reloaded on each confirmed tap from the client's stored visit photos; only element 0 is
     * examined.
     */
    private List<LocationDao> fotoXCheckinCheckoutCliente;
    /**
     * Reloaded on each confirmed tap; its isObligaCheckin flag decides whether check-in is
     * enforced before an order.
     */
    private Empresa empresa;

    // Constructor
    public RecyclerGama(List<GamaDao> list,Context context, DatabaseManager manager,
                        ResumenPedido _resumenPedido, Activity actividad, Cliente clienteSel) {
        // The constructor stores references only; no database access happens until rows are bound.
        this.listaGamasXclie = list;
        this.manager = manager;
        this.mContext = context;
        this.resumenPedido = _resumenPedido;
        this.clienteSel = clienteSel;
        this.actividad = actividad;

    }


    @Override
    public CargaViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Inflates card_layout_gama without attaching it to the parent, because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_layout_gama, parent, false);
        pvh = new CargaViewHolder(view);
        return pvh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        // Any exception while binding is swallowed, so a failing lookup leaves the row as inflated
        // instead of crashing the list.
        try {

            CargaViewHolder pvh = (CargaViewHolder) viewHolder;

            GamaDao gamaDao;
            Articulo articulo;

            gamaDao = listaGamasXclie.get(position);
            // The article is read from the database on every bind rather than cached.
            articulo = manager.obtenerArticuloxId(gamaDao.getIdarticulo());

            // Without a matching article the row keeps its layout defaults and gets no click
            // listener, so tapping it does nothing.
            if (articulo != null) {
                pvh.tv_titulo.setText(articulo.getCod() + "");
                pvh.tv_descripcion.setText(articulo.getDes());

                if (articulo != null) {

                    pvh.imv_local.setVisibility(View.VISIBLE);

                    // Glide is used only when the article has a non-empty image path. It shows
                    // no_image_2 while loading and on failure, and caches both the source and the
                    // resized image on disk.
                    if (articulo != null && articulo.getImagen_completa() != null && !articulo.getImagen_completa().isEmpty()) {
                        try {
                            Glide.with(mContext)
                                    .load((articulo.getImagen_completa() != null && !articulo.getImagen_completa().equals("") ? Uri.parse(articulo.getImagen_completa()) : ""))
                                    .placeholder(R.drawable.no_image_2)
                                    .error(R.drawable.no_image_2)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .fitCenter()
                                    .into(pvh.imv_local);
                        }catch (Exception e){

                        }
                    }else {
                        // With no image path, a fixed icon is set as the view's background rather
                        // than its image.
                        pvh.imv_local.setBackground(mContext.getResources().getDrawable(R.drawable.baseline_emoji_objects_yellow_500_18dp));
                    }

                    //Imagenes de promoción
                    try {
                        pvh.imv_oferta.setColorFilter(mContext.getResources().getColor(R.color.colorPrimaryDark));
                    }catch (Exception e){

                    }


                }

                // The listener captures the bind-time position and rereads the list at click time,
                // so the id comes from whatever item sits at that index when tapped.
                pvh.ln_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Stored in the field so that prepararCargaPedido, reached later through
                        // the dialog, can attach it to the intent.
                        idArt = listaGamasXclie.get(position).getIdarticulo();

                        if (resumenPedido != null){
                            resumenPedido.salir(false, idArt);
                        }else{

                            // The confirmation uses the Activity rather than the Context, because
                            // the Activity must host the dialog.
                            AlertDialog alertDialog = new AlertDialog.Builder(actividad).create();
                            alertDialog.setTitle("");
                            alertDialog.setMessage("¿Desea cargar un nuevo pedido para llegar a su objetivo?");
                            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "NO", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "SI", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // Company settings and client records are reread on each
                                    // confirmation, so changes made after the row was bound are
                                    // seen.
                                    empresa = manager.obtenerEmpresa();

                                    if (clienteSel != null) {

                                        checkInOutCliente = manager.obtenerCheckinCheckoutXCliente(clienteSel.getCli());
                                        fotoXCheckinCheckoutCliente = manager.obtenerFotoLocationXCheckinOutXCliente(clienteSel.getCli());

                                        // When check-in is not required, the order flow starts
                                        // directly, whatever the check-in records say.
                                        if (empresa.isObligaCheckin()) {
                                            // A null events list or a null photo list counts as no
                                            // check-in and leads to the prompt.
                                            if (!(checkInOutCliente == null || fotoXCheckinCheckoutCliente == null)) {

                                                // Each flag looks only at the first record and
                                                // treats null or empty text as absent; an empty list
                                                // gives false.
                                                boolean fechaHoraCheckin = (checkInOutCliente.size() > 0 && checkInOutCliente.get(0).getFecHoraCheckin() != null && !checkInOutCliente.get(0).getFecHoraCheckin().equals("")) ? true : false;
                                                boolean fechaHoraCheckout = (checkInOutCliente.size() > 0 && checkInOutCliente.get(0).getFecHoraCheckout() != null && !checkInOutCliente.get(0).getFecHoraCheckout().equals("")) ? true : false;
                                                boolean existeImgCheckout = (fotoXCheckinCheckoutCliente.size() > 0 && fotoXCheckinCheckoutCliente.get(0).getFotovisita() != null && !fotoXCheckinCheckoutCliente.get(0).getFotovisita().equals("")) ? true : false;

                                                // The order may proceed when either a check-in time
                                                // or a visit photo exists. For example, no check-in
                                                // time but a photo in element 0 goes to
                                                // prepararCargaPedido, while an empty events list
                                                // together with an empty photo list shows the
                                                // prompt.
                                                if (!fechaHoraCheckin && !existeImgCheckout) {
                                                    mostrarDialogProponeHacerCheckin(actividad, mContext);
                                                } else {
                                                    prepararCargaPedido();
                                                }
                                            } else {
                                                mostrarDialogProponeHacerCheckin(actividad, mContext);
                                            }
                                        } else {
                                            prepararCargaPedido();
                                        }

                                    }

                                    // The confirmation closes after every branch, including when
                                    // clienteSel is null and nothing else ran.
                                    dialog.dismiss();
                                }
                            });

                            alertDialog.show();

                        }

                    }
                });
            }
        } catch (Exception e) {

        }
    }

    /**
     * Offers to register the start of the visit. Accepting records a check-in event for clienteSel
     * and sends pending events; closing the dialog any other way, since it is cancelable, records
     * nothing.
     */
    public void mostrarDialogProponeHacerCheckin(Activity actividad, Context context) {
        // Uses a full-screen translucent theme with no title, and reuses the generic two-button
        // layout.
        final Dialog cdialog = new Dialog(actividad, android.R.style.Theme_Translucent_NoTitleBar);
        cdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cdialog.setContentView(R.layout.dialog_btnok_btncancel_generic);
        cdialog.setCancelable(true);


        TextView tv_titulo = (TextView) cdialog.findViewById(R.id.tv_titulo_dialog);
        TextView tv_cuerpo = (TextView) cdialog.findViewById(R.id.tv_texto_dialog);

        LinearLayout ln_btn_accept = (LinearLayout) cdialog.findViewById(R.id.ln_btn_accept);
        LinearLayout ln_btn_principal_dialog= (LinearLayout) cdialog.findViewById(R.id.ln_btn_principal_dialog);
        LinearLayout ln_btn_cancel = (LinearLayout) cdialog.findViewById(R.id.ln_btn_cancel);
        LinearLayout ln_no_volver_mostrar_dialog = (LinearLayout) cdialog.findViewById(R.id.ln_no_volver_mostrar_dialog);
        // Hides the do-not-show-again row, the main button and, below, the cancel button, leaving
        // only the accept button.
        ln_no_volver_mostrar_dialog.setVisibility(View.GONE);
        ln_btn_principal_dialog.setVisibility(View.GONE);


        TextView tv_btn_accept = (TextView) cdialog.findViewById(R.id.tv_btn_accept);
        TextView tv_btn_cancel = (TextView) cdialog.findViewById(R.id.tv_btn_cancel);
        TextView tv_btn      = (TextView) cdialog.findViewById(R.id.tv_btn);

        ln_btn_cancel.setVisibility(View.GONE);

        tv_titulo.setText("No realizaste el check-in");
        tv_cuerpo.setText("Para realizar tu pedido debe registrar el comienzo de la visita, para el mismo debe encontrarse a menos de 250mts del punto de Venta.");
        tv_btn_accept.setText("Iniciar check-in");

        ln_btn_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Marks check-in as active and check-out as inactive in preferences before the
                // event is stored.
                Util.guardarPreferencia("KEY_CHECKIN_ACTIVO", "SI", context);
                Util.guardarPreferencia("KEY_CHECKOUT_ACTIVO", "NO", context);

                String fechaFormateada = Util.convertirFecha_DateAString_2DDMMYY(new Date());

                // Guardar Evento Checkin
                manager.guardarEventoCheckin(clienteSel.getCli(),fechaFormateada);

                // The hosting activity is treated as PlanUnicoMain and refreshed so the new
                // check-in shows; a null activity skips the refresh.
                PlanUnicoMain planUnicoMain = (PlanUnicoMain) RecyclerGama.this.actividad;
                if (planUnicoMain != null) {
                    planUnicoMain.refrescarPDV();
                }

                // Events not yet sent are posted on AsyncTask's thread pool, so the send does not
                // run on the UI thread.
                List<EventosSigoDao> listaEventos = manager.obtenerEventosNoEnviados();
                new ServicioEnvioEvento(listaEventos, manager, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                cdialog.dismiss();
            }
        });

        // A failure to show the dialog is logged instead of thrown.
        try {
            cdialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //////////////////////////Carga la lista de objetivos si los hay
    private void prepararCargaPedido() {

        // Continues only when the client has at least one gama entry for its idc; otherwise a
        // toast reports that there are no objectives.
        List<GamaDao> gamaVsPDV  = manager.obtenerGamaPorCliente(clienteSel.getIdc());

        if (gamaVsPDV != null && gamaVsPDV.size() > 0) {

            LinearLayout ll_botonera = new LinearLayout(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_botonera.setLayoutParams(layoutParams);
            ll_botonera.setOrientation(LinearLayout.VERTICAL);

            Intent intent = new Intent(this.actividad, CargaInicialPedido.class);

            //borrar motivos
            if (clienteSel.getCli() != null) {
                manager.borrarMotivoPorCliente(clienteSel.getCli());
            }

            // The external client code is sent when present. A null, empty or "0" code falls back
            // to the internal id; for example, cli "0" sends IDCLIENTEINTERNO_SELECCIONADO with
            // getId().
            if (clienteSel.getCli() != null && !clienteSel.getCli().equals("") && !clienteSel.getCli().equals("0")) {
                intent.putExtra("IDCLIENTE_SELECCIONADO", clienteSel.getCli());
            } else {
                intent.putExtra("IDCLIENTEINTERNO_SELECCIONADO", clienteSel.getId());
            }

            intent.putExtra("KEY_BUNDLE_IS_OPEN_VENTA_INTELIGENTE_AUTOMATICAMENTE",true);

            // The bundle marks the request as coming from the gama list and carries the tapped
            // article id held in idArt.
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_GAMA", "BUNDLE_GAMA");
            bundle.putInt("IdArtVentaInt", idArt);
            intent.putExtras(bundle);
            // The current activity is finished right after launching, so it is not left on the
            // back stack; a failure to finish is only logged.
            this.actividad.startActivity(intent);
            try {
                this.actividad.finish();
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            Toast.makeText(mContext, "" + this.actividad.getString(R.string.no_tiene_objetivos_para_el_pdv), Toast.LENGTH_LONG).show();
        }
    }

    //Retorna el numero de items en el Recycler, si no hay lista regresa 0
    @Override
    public int getItemCount() {
        try {
            // A null list throws here and is reported as 0 items.
            return listaGamasXclie.size();
        } catch (Exception exception) {
            return 0;
        }
    }

    //Id del item: posicion en la lista
    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes if it moves in the list.
        return position;
    }

    //Tipo de Item en el Recycler
    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row its own view type, so RecyclerView never reuses a
        // holder from a different position. onCreateViewHolder ignores the type and inflates the
        // same layout for every row.
        return position;
    }


    /**
     * Looks up the card's views once per holder, so binding does not repeat findViewById.
     */
    public class CargaViewHolder extends RecyclerView.ViewHolder {

        CardView card_view;
        LinearLayout ln_main;
        ImageView imv_oferta, imv_regalo, imv_porcentaje, imv_escalera, imv_aplicasis;
        TextView tv_titulo, tv_descripcion;
        ImageView imv_local;

        CargaViewHolder(View itemView) {

            super(itemView);
            card_view = (CardView) itemView.findViewById(R.id.card_view);
            ln_main = (LinearLayout) itemView.findViewById(R.id.ln_main);
            tv_titulo = (TextView) itemView.findViewById(R.id.tv_title);
            tv_descripcion = (TextView) itemView.findViewById(R.id.tv_descripcion);
            imv_local = (ImageView) itemView.findViewById(R.id.imv_logo);

        }
    }
}
