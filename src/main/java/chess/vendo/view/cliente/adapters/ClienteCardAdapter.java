/*
 * Shows a list of clients as cards with their send status, name, code and either their address or
 * a stored error message, plus an overflow menu whose send action pushes one client to the server.
 * The send runs in task_enviaClienteForzado: it shows a progress dialog, sends in the background
 * by either the ERP or the standard route, then on the UI thread writes the resulting status and
 * message back to the client row through the DatabaseManager. It then broadcasts a list refresh
 * and shows a result dialog. The adapter keeps the caller's list object, so the caller's later
 * changes to it appear after the adapter is notified.
 */
package chess.vendo.view.cliente.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.DiaVisita;
import chess.vendo.dao.Empresa;
import chess.vendo.dialog.ColorDialog;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.classes.RespuestaEnvio;
import chess.vendo.view.general.services.EnviarMovimientosVendedor;
import chess.vendo.view.general.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ClienteCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static CardView card_view;
    private List<Cliente> dataSet;
    private clienteHolder pvh;
    private DatabaseManager manager;
    private Context mContext;
    private Activity actividad;

    private LinearLayout overflow;

    public ClienteCardAdapter(DatabaseManager manager, Activity actividad, Context context, List<Cliente> motivoCliente) {

        super();
        dataSet = new ArrayList<>();
        this.actividad = actividad;
        this.manager = manager;
        this.mContext = context;
        this.dataSet = motivoCliente;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_layout_cliente, parent, false);
        // pvh only remembers the most recently created holder; binding works on the holder it is
        // given.
        pvh = new clienteHolder(v);

        return pvh;

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        // Bind to the holder being shown, not the last one created
        final clienteHolder pvh = (clienteHolder) holder;
        try {
            pvh.contclicard_tv_codcli.setTypeface(Actividad.typeface_regular);
            pvh.contclicard_tv_contacto_desc.setTypeface(Actividad.typeface_regular);
            pvh.contclicard_tv_estado.setTypeface(Actividad.typeface_regular);
            pvh.contclicard_tv_contacto_desc.setTypeface(Actividad.typeface_roboto_bold);

            // Visibility is reset on every bind because the status 2 branch hides the icon.
            pvh.contclicard_img_estado.setVisibility(View.VISIBLE);
            if (dataSet != null) {

                // Status 2 shows a green "ENVIADO" with the icon hidden, status 1 shows the
                // pending colour and "PENDIENTE ENVIO", and any other value, such as the task's
                // default of 3, shows red "ERR".
                if (dataSet.get(i).getStatus() == 2) {
                    pvh.contclicard_img_estado.setColorFilter(new PorterDuffColorFilter(mContext.getResources().getColor(R.color.color_boton_verde), PorterDuff.Mode.SRC_IN));
                    pvh.contclicard_img_estado.setVisibility(View.INVISIBLE);
                    pvh.contclicard_tv_estado.setTextColor(mContext.getResources().getColor(R.color.color_boton_verde));
                    pvh.contclicard_tv_estado.setText("ENVIADO".toUpperCase());
                } else if (dataSet.get(i).getStatus() == 1) {
                    pvh.contclicard_img_estado.setColorFilter(new PorterDuffColorFilter(mContext.getResources().getColor(R.color.color_pendiente), PorterDuff.Mode.SRC_IN));
                    pvh.contclicard_tv_estado.setTextColor(mContext.getResources().getColor(R.color.color_pendiente));
                    pvh.contclicard_tv_estado.setText("PENDIENTE ENVIO".toUpperCase());
                } else {
                    pvh.contclicard_img_estado.setColorFilter(new PorterDuffColorFilter(mContext.getResources().getColor(R.color.red_alerts), PorterDuff.Mode.SRC_IN));
                    pvh.contclicard_tv_estado.setTextColor(mContext.getResources().getColor(R.color.red_alerts));
                    pvh.contclicard_tv_estado.setText("ERR ".toUpperCase());

                }

            }
            pvh.contclicard_tv_codcli.setText(dataSet.get(i).getNom());
            pvh.contclicard_tv_contacto_codigo.setText("#" + dataSet.get(i).getCli());
            pvh.contclicard_tv_contacto_desc.setText(dataSet.get(i).getCalle() + " " + dataSet.get(i).getAltura());
            // The colour captured when the holder was built is restored first, since an earlier
            // bind may have turned this text red.
            pvh.contclicard_tv_contacto_desc.setTextColor(pvh.colorContactoDesc);
            if (dataSet.get(i) != null) {

                // A non-empty message replaces the street and number with the message in red; a
                // null or empty one leaves the address in its normal colour.
                if (dataSet.get(i).getMsj() != null && !dataSet.get(i).getMsj().equals("")) {

                    pvh.contclicard_tv_contacto_desc.setTextColor(mContext.getResources().getColor(R.color.red_alerts));
                    pvh.contclicard_tv_contacto_desc.setText(dataSet.get(i).getMsj());


                }
            }

        } catch (Exception e) {
            // A failure here is only printed, so the card may be partly filled but the menu below
            // is still wired.
            e.printStackTrace();

        }


        try {

            // A new popup is built on every bind, anchored to this card's overflow area.
            PopupMenu popupMenu = new PopupMenu(actividad, pvh.overflow_cliente);
            popupMenu.getMenuInflater().inflate(R.menu.popupmain_cliente, popupMenu.getMenu());
            // Every item reports as handled; only action_enviar does any work.
            popupMenu.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {

                    case R.id.action_enviar:

                        try {

                            // The client is looked up by the position captured at bind time, and
                            // the company is read from the database at click time.
                            new task_enviaClienteForzado(dataSet.get(i),manager.obtenerEmpresa()).execute();
                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        break;


                }


                return true;
            });

            pvh.overflow_cliente.setOnClickListener(view -> {

                popupMenu.show();


            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public long getItemId(int pos) {


        // Ids are the positions themselves, so an item's id changes whenever items shift.
        return pos;

    }

    @Override
    public int getItemViewType(int position) {

        // Each position is its own view type, so RecyclerView creates a separate holder per
        // position and never reuses a holder across positions.
        return position;
    }

    /**
     * Holds the views of one card; colorContactoDesc keeps the description's original colours so a
     * bind can undo the red error colour.
     */
    public static class clienteHolder extends RecyclerView.ViewHolder {
        CardView card_view;
        ImageView contclicard_img_iconcli, contclicard_img_estado;
        TextView contclicard_tv_codcli, contclicard_tv_contacto_codigo, contclicard_tv_estado, contclicard_tv_contacto_desc;
        ColorStateList colorContactoDesc;

        LinearLayout ln_main, card_cabecera_ln_nroped, contclicard_ln_titulo_cliente, contclicard_ln_main, contclicard_ln_datoscontacto, contclicard_ln_fondo_estado, overflow_cliente;

        public clienteHolder(View itemView) {
            super(itemView);

            card_view = (CardView) itemView.findViewById(R.id.card_view);
            contclicard_img_iconcli = (ImageView) itemView.findViewById(R.id.contclicard_img_iconcli);
            contclicard_img_estado = (ImageView) itemView.findViewById(R.id.contclicard_img_estado);
            contclicard_tv_codcli = (TextView) itemView.findViewById(R.id.contclicard_tv_codcli);
            contclicard_tv_contacto_codigo = (TextView) itemView.findViewById(R.id.contclicard_tv_contacto_codigo);
            contclicard_tv_estado = (TextView) itemView.findViewById(R.id.contclicard_tv_estado);
            contclicard_tv_contacto_desc = (TextView) itemView.findViewById(R.id.contclicard_tv_contacto_desc);
            colorContactoDesc = contclicard_tv_contacto_desc.getTextColors();
            contclicard_ln_main = (LinearLayout) itemView.findViewById(R.id.contclicard_ln_main);
            ln_main = (LinearLayout) itemView.findViewById(R.id.ln_main);
            card_cabecera_ln_nroped = (LinearLayout) itemView.findViewById(R.id.card_cabecera_ln_nroped);
            contclicard_ln_titulo_cliente = (LinearLayout) itemView.findViewById(R.id.contclicard_ln_titulo_cliente);

            contclicard_ln_datoscontacto = (LinearLayout) itemView.findViewById(R.id.contclicard_ln_datoscontacto);
            contclicard_ln_fondo_estado = (LinearLayout) itemView.findViewById(R.id.contclicard_ln_fondo_estado);
            overflow_cliente = (LinearLayout) itemView.findViewById(R.id.overflow_cliente);
        }
    }

    public class task_enviaClienteForzado extends AsyncTask<Integer, String, RespuestaEnvio> {
        JSONObject json;
        ProgressDialog progressDialog;
        boolean ret = false;
        String resultadoConexion = "";
        boolean isProcesoCorrecto = false;
        /**
         * Status starts at 3 and msjError empty; both are replaced from the response in
         * onPostExecute.
         */
        int status = 3;
        String msjError = "";
        Cliente cliente;
        Empresa empresa;

        public task_enviaClienteForzado(Cliente cliente,Empresa empresa) {
            this.cliente = cliente;
            this.empresa=empresa;
        }

        @Override
        protected void onPreExecute() {
            // A horizontal indeterminate dialog is used, and nulling the number and percent
            // formats hides its numeric labels.
            this.progressDialog = new ProgressDialog(actividad);
            this.progressDialog.setTitle(mContext.getString(R.string.aguarde_por_favor));
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            this.progressDialog.setIndeterminate(true);
            actividad.setProgressBarVisibility(true);
            try {
                // A failure to show the dialog is ignored so the send still goes ahead.
                if (!this.progressDialog.isShowing()) {
                    this.progressDialog.show();
                }
            } catch (Exception e) {
            }
            this.progressDialog.setProgressNumberFormat(null);
            this.progressDialog.setProgressPercentFormat(null);
        }

        @Override
        protected RespuestaEnvio doInBackground(Integer... params) {

            // There are three outcomes: a real send when both client and manager exist, a built
            // status 1 reply when the client is null, and null when only the manager is missing.
            if (cliente != null && manager != null) {
                RespuestaEnvio respuestaEnvio;
                EnviarMovimientosVendedor enviarMovimientosVendedor = new EnviarMovimientosVendedor(mContext, cliente, manager);
                // The ERP route is taken only when a company exists and has a non-null
                // servidorerp.
                if(empresa!=null&&empresa.getServidorerp()!=null){
                    respuestaEnvio = enviarMovimientosVendedor.enviarClienteERP();
                }else {
                    respuestaEnvio = enviarMovimientosVendedor.enviarCliente();
                }
                return respuestaEnvio;
            } else if (cliente == null) {
                RespuestaEnvio respuestaEnvio = new RespuestaEnvio();
                respuestaEnvio.setMensaje(mContext.getString(R.string.cliente_sin_crear_sistema));
                respuestaEnvio.setStatus(1);
                respuestaEnvio.setCambioPrecio(false);
                respuestaEnvio.setGraboConWarning(false);
                return respuestaEnvio;
            }
            return null;
        }

        @Override
        protected void onPostExecute(final RespuestaEnvio respuestaEnvio) {
            super.onPostExecute(respuestaEnvio);


            try {
                // Dismissing is guarded so a dialog that is already gone does not stop the result
                // handling.
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String msj = "";
            String titulo = "";
            if (respuestaEnvio != null) {
                msjError = respuestaEnvio.getMensaje();
                status = respuestaEnvio.getStatus();
                // On success the error is cleared and the client is reloaded from the database by
                // its local id before being changed.
                if (status == 2) {
                    msjError = "";
                    cliente = manager.obtenerClientexId(cliente.getId());
                    String diaDeVisita = Util.cargarPreferencia("KEY_GUARDAR_DIA_DE_VISITA", "", mContext);
                    String deVisita = manager.obtenerDiaVisitaxCliente(String.valueOf(cliente.getCli()));
                    // A visit-day row is added only when the client already has a stored visit
                    // day; it uses the id returned by the server and the saved day preference,
                    // which defaults to empty.
                    if (deVisita != null && !deVisita.equals("")) {
                        DiaVisita diaVisita = new DiaVisita();
                        diaVisita.setRut(cliente.getRut());
                        diaVisita.setIdcliente(respuestaEnvio.getIdcliente() + "");
                        diaVisita.setDiavisita(diaDeVisita);
                        manager.agregarDiaVisita(diaVisita);
                    }
                    cliente.setVis(cliente.getVis());
                    // The client's code becomes the id assigned by the server, so later displays
                    // show "#" followed by that id.
                    cliente.setCli(respuestaEnvio.getIdcliente());
                }
            } else {
                // A null response is treated as status 1 with a generic send-error message.
                status = 1;
                msjError = mContext.getString(R.string.ocurri_un_error_al_enviar_el_motivo_no_compra);
            }
            // Status and message are saved on the client so the next bind shows them on the card.
            cliente.setStatus(status);
            cliente.setMsj(msjError);
            try {
                manager.actualizarCliente(cliente);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The broadcast is limited to this app's package; listeners for the "chess.vendo"
                // action can use the extra to reload the list.
                Intent i = new Intent("chess.vendo");
                i.putExtra("BROADCAST_REFRESCA_LISTADO", "BROADCAST_REFRESCA_LISTADO");
                i.setPackage(mContext.getPackageName());
                mContext.sendBroadcast(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Util.guardaLog(" task_enviaClienteForzado:"+this.cliente.toString(), mContext);
            } catch (Exception ex) {
            }
            // A status other than 1, 2 or 3 leaves both title and message empty in the dialog.
            if (status == 1) {
                msj = msjError;
                titulo = "Atenci\u00f3n!";
            } else if (status == 3) {
                // The client's message was set from the response just above; for example, status 3
                // with a null response message falls back to the connection error string.
                msj = cliente.getMsj() != null ? cliente.getMsj() : mContext.getString(R.string.error_conexion);
                titulo = "Atenci\u00f3n!";
            } else if (status == 2) {
                msj = mContext.getResources().getString(R.string.cliente_enviado_correctamente);
                titulo = "Listo!";
            }

            final ColorDialog sweet = new ColorDialog(actividad);
            sweet.setTitle(titulo);
            sweet.setContentText(msj);
            try {
                // The single button only closes the dialog; nothing else follows the result.
                sweet.setNegativeListener(mContext.getString(R.string.aceptar), new ColorDialog.OnNegativeListener() {
                    @Override
                    public void onClick(ColorDialog sweetAlertDialog) {
                        sweet.dismiss();
                    }
                });

                if (!sweet.isShowing()) sweet.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }
}
