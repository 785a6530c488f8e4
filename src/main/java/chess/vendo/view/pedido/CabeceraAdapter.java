/*
 * Renders order headers (Cabecera) as cards in a RecyclerView and routes taps and overflow-menu
 * actions to other screens. A row is either local, with its lines read through DatabaseManager and
 * its total from totalPedido, or carries a CabeceraSrv_nuevo whose embedded lines feed
 * obtenerTotalLineas. onBindViewHolder fills the card in separate try blocks; the date block
 * stores fecha_pedido, which the later status block compares with today, so that order must hold.
 * Tapping a card calls irPedido, which picks the target activity from the row's state and, for
 * server rows, first writes a rebuilt header and its lines to two serialized files.
 */
package chess.vendo.view.pedido;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.clases.ArticuloComodato;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.ClienteAlias;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.LineaPedido;
import chess.vendo.dao.ListaPrecio;
import chess.vendo.dao.MotivosRechazo;
import chess.vendo.dao.OperacionesHabilitadas;
import chess.vendo.dao.TiempoPreparacion;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.censo.activities.CabeceraCenso;
import chess.vendo.view.general.classes.Constantes;
import chess.vendo.view.general.util.DateUtils;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.motivoNoCompra.activities.DetalleMotivoNoCompra;
import chess.vendo.view.pedido.activities.CargaPedido;
import chess.vendo.view.pedido.activities.PreparacionPedido;
import chess.vendo.view.pedido.classes.CabeceraSrv_nuevo;
import chess.vendo.view.pedido.classes.CalculosTotales;
import chess.vendo.view.pedido.classes.LineaPedidoSrv_nuevo;
import chess.vendo.view.pedido.fragments.ListaPedidosFragment;
import chess.vendo.view.pedido.fragments.ListaPedidosHistoricos;
import chess.vendo.view.pedido.util.UtilPedido;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Holds the row list, the database manager and the host activity and fragment. Its fields
 * fecha_pedido, origen, estado, cantLineas and esEstadisticaMas are rewritten during each bind, so
 * they reflect only the last row bound.
 */
public class CabeceraAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * When null, menu actions cast actividad to ListaPedidosHistoricos; when it is a
     * ListaPedidosFragment they call that fragment; any other fragment shows the menu but its
     * items do nothing.
     */
    Fragment fragment;
    private List<Cabecera> dataSet;
    private Activity actividad;
    private DatabaseManager manager;
    private Context mContext;
    private static Typeface typeface_regular;
    CabeceraHolder pvh;
    /**
     * Motive picked in the rejection dialog; it is passed straight to anularComprobante and is not
     * cleared afterwards.
     */
    MotivosRechazo itemSeleccionado = null;
    Empresa empresa;
    /**
     * Set by the constructor. It switches obtenerTotalLineas to stored line totals, hides the
     * preparation-time pill and is forwarded to the detail screen as VIENE_HISTORICOS.
     */
    boolean historico;
    /**
     * Delivery date parsed by the date step of onBindViewHolder, null when no layout matched; the
     * status step of the same bind reads it, so the date step has to run first.
     */
    Date fecha_pedido;
    public String titulo;
    public String subtitulo;
    public String origen;
    public String info;
    public String nombreUsuario;
    private int estado;
    /**
     * Line count of the row being bound, recomputed in every bind before it is shown.
     */
    private int cantLineas;
    /**
     * Reset to false at each bind and set true only when the row's voucher statistics flag equals
     * "+", which gates the preparation-time pill.
     */
    boolean esEstadisticaMas=false;
    private static View indicador_status;

    public float total;
    /**
     * Output streams for the two serialized files written by irPedido; the same fields are
     * reassigned from the header file to the line file, so afterwards they refer to the line file.
     */
    FileOutputStream fs = null;
    ObjectOutputStream os = null;
    /**
     * Computed once in the constructor: true when the list passed in was null or empty. It is not
     * updated if the list changes later.
     */
    boolean sinElementos=false;

    /**
     * Stores the collaborators as given; dataSet is the caller's own list, not a copy, so later
     * changes to it appear after a notify call.
     */
    public CabeceraAdapter(DatabaseManager manager, Activity actividad, Context context, List<Cabecera> dataSet, Fragment fragment, Empresa empresa, boolean historico) {
        this.actividad = actividad;
        this.manager = manager;
        this.mContext = context;
        this.dataSet = dataSet;
        this.fragment = fragment;
        this.empresa = empresa;
        this.historico = historico;
        this.sinElementos = dataSet == null || dataSet.isEmpty();
        // Util.init gets the application context, which outlives the activity passed in.
        Util.init(actividad.getApplicationContext());
    }


    /**
     * Uses the position as the view type, so each row has its own type; RecyclerView pools holders
     * by type, so a holder is reused only for the same position and a new one is created for each
     * position not yet seen.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    /**
     * Inflates with attachToRoot false because RecyclerView attaches the view itself; passing the
     * parent lets the card's layout params apply.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;

        v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_layout_cabecera, parent, false);

        // The field keeps the newest holder; binding works on the holder RecyclerView passes in.
        pvh = new CabeceraHolder(v);
        return pvh;
    }

    /**
     * Reads the list size directly, so the list must not be null when RecyclerView asks for it.
     */
    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Returns the position as the id, so ids follow positions rather than the rows themselves.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }



    /**
     * Fills one card in several separate try blocks: title and client, delivery date, line count
     * and order number, age, total, origin, then status, preparation pill, overflow menu and tap
     * listeners. A failure inside one block is only printed and the later blocks still run.
     * Position i is captured by every listener, so a tap acts on dataSet.get(i) as it is at tap
     * time.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        // Binds the holder given; the field holds only the most recently created one.
        final CabeceraHolder pvh = (CabeceraHolder) holder;

        // typeface_regular is static and shared by every adapter instance; the same face is set on
        // each text view at every bind.
        pvh.card_cabecera_tv_origen.setTypeface(typeface_regular);
        pvh.card_cabecera_tv_total.setTypeface(typeface_regular);
        pvh.card_cabecera_tv_productos.setTypeface(typeface_regular);
        pvh.card_cabecera_tv_desc_estado.setTypeface(typeface_regular);
        pvh.card_cabecera_tv_total_desc.setTypeface(typeface_regular);
        pvh.card_cabecera_tv_nroped.setTypeface(typeface_regular);
        // Keeps the client text on one line, so a long alias or name does not make the card
        // taller.
        pvh.tv_cliente.setSingleLine(true);

        try {

            // The message row starts hidden and the card visible at each bind; only the pending
            // branch of the status step shows the message again.
            pvh.card_cabecera_ln_msj.setVisibility(View.GONE);
            pvh.card_view.setVisibility(View.VISIBLE);

                // Title is shown only when non-empty. A server row with a download number shows it
                // as is; other rows wrap it, so a title "123" becomes "PEDIDO (123)".
                if ((dataSet.get(i).getTitulo() != null) && (!dataSet.get(i).getTitulo().isEmpty())) {
                    pvh.ln_titulo.setVisibility(View.VISIBLE);
                    pvh.tv_titulo.setTextSize(20);
                    if (dataSet.get(i).getCabeceraSrv_nuevo() != null
                            && dataSet.get(i).getCabeceraSrv_nuevo().getNro_descarga()!=null
                            && !dataSet.get(i).getCabeceraSrv_nuevo().getNro_descarga().equals("")) {
                        pvh.tv_titulo.setText(dataSet.get(i).getTitulo());
                    } else
                        pvh.tv_titulo.setText("PEDIDO (" + dataSet.get(i).getTitulo() + ")");


                }

                // Client line: "#", the code and a space in bold primary-dark, then the name in
                // normal dark gray; code 4521 with name ALMACEN reads "#4521 ALMACEN".
                if (dataSet.get(i).getCliente() != null)  {
                    pvh.ln_cliente.setVisibility(View.VISIBLE);

                    String numero = dataSet.get(i).getCliente().getCli();

                    SpannableString codigo = new SpannableString("#" + numero + " ");
                    String nombre  = "";
                    // With an alias id, the client is loaded by cli and its alias by the client's
                    // idc and that alias id; the alias full name is used only if both lookups
                    // succeed, otherwise the client's nom.
                    if (dataSet.get(i).getIdclientealias() != null && !dataSet.get(i).getIdclientealias().equals("")){
                        Cliente miCli =manager.obtenerClientexCli(dataSet.get(i).getCli());
                        ClienteAlias mialias =null;
                        if(miCli!=null){
                            mialias = manager.obtenerClientesxCliyAliasxId(miCli.getIdc(),dataSet.get(i).getIdclientealias());

                        }
                        if(mialias!=null){
                            nombre= mialias.getNombreCompleto();
                        }else{
                            nombre = dataSet.get(i).getCliente().getNom();
                        }
                    }else{ nombre = dataSet.get(i).getCliente().getNom();}
                    SpannableString cliente = new SpannableString(nombre);
                    // Each span covers its whole part; EXCLUSIVE_EXCLUSIVE keeps a span from
                    // growing over text appended next to it, so code and name keep their own
                    // styles inside the builder.
                    codigo.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorPrimaryDark)), 0, codigo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    codigo.setSpan(new StyleSpan(Typeface.BOLD), 0, codigo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    cliente.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.darkergray)), 0, cliente.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    cliente.setSpan(new StyleSpan(Typeface.NORMAL), 0, cliente.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    SpannableStringBuilder llenarClientes = new SpannableStringBuilder();
                    llenarClientes.append(codigo);
                    llenarClientes.append(cliente);

                    pvh.tv_cliente.setTextSize(20);
                    pvh.tv_cliente.setText(llenarClientes);
                }

                // A local motivo code is mapped to its description through
                // obtenerMotivoRechazoXMotivo; an unknown code or a null description hides the
                // reason row.
                if ((dataSet.get(i).getMotivo() != null) && (!dataSet.get(i).getMotivo().equals(""))) {
                    MotivosRechazo motivo = manager.obtenerMotivoRechazoXMotivo(dataSet.get(i).getMotivo());
                    if ((motivo != null) && (motivo.getDes() != null)) {
                        pvh.tv_MotivoRechazo.setVisibility(View.VISIBLE);
                        pvh.tv_MotivoRechazo.setText(motivo.getDes());
                        pvh.tv_MotivoRechazo.setTextColor(Color.RED);
                    } else {
                        pvh.tv_MotivoRechazo.setVisibility(View.GONE);
                    }
                } else {
                    pvh.tv_MotivoRechazo.setVisibility(View.GONE);
                }
                // Runs after the local check, so a server rejection text replaces whatever the
                // local motivo put in the same view.
                if (dataSet.get(i).getCabeceraSrv_nuevo() != null && dataSet.get(i).getCabeceraSrv_nuevo().getRechazo() != null && !dataSet.get(i).getCabeceraSrv_nuevo().getRechazo().equals("")) {
                    pvh.tv_MotivoRechazo.setVisibility(View.VISIBLE);
                    pvh.tv_MotivoRechazo.setText(dataSet.get(i).getCabeceraSrv_nuevo().getRechazo());
                    pvh.tv_MotivoRechazo.setTextColor(Color.RED);
                }
            } catch(Exception e){
                e.printStackTrace();
            }

        try {
            // Two accepted layouts, year-first and day-first, both slash-separated; dashes in the
            // stored strings are turned into slashes first so dash-separated dates match too.
            SimpleDateFormat sdfSQLite2 = new SimpleDateFormat("yyyy/MM/dd");
            SimpleDateFormat sdfVISTA = new SimpleDateFormat("dd/MM/yyyy");

            Date fecha_entrega = null;
            String fecha_e = null;
            String fecha_entrega_servi = null;
            try {
                if (dataSet.get(i).getFechaEntrega() != null)
                    fecha_e = dataSet.get(i).getFechaEntrega().replaceAll("-", "/");
                if (dataSet.get(i).getCabeceraSrv_nuevo() != null && dataSet.get(i).getCabeceraSrv_nuevo().getEnt() != null)
                    fecha_entrega_servi = dataSet.get(i).getCabeceraSrv_nuevo().getEnt().replaceAll("-", "/");

                // Order of preference: server date year-first, server date day-first, local date
                // year-first, then the local date parsed as day-first. A server date in neither
                // layout falls through to the local one; a null local date makes the last parse
                // throw and leaves fecha_entrega null.
                if (fecha_entrega_servi != null && fecha_entrega_servi.matches("([0-9]{4})/([0-9]{2})/([0-9]{2})"))
                    fecha_entrega = sdfSQLite2.parse(fecha_entrega_servi);
                else if (fecha_entrega_servi != null && fecha_entrega_servi.matches("([0-9]{2})/([0-9]{2})/([0-9]{4})"))
                    fecha_entrega = sdfVISTA.parse(fecha_entrega_servi);
                else if (fecha_e != null && fecha_e.matches("([0-9]{4})/([0-9]{2})/([0-9]{2})"))
                    fecha_entrega = sdfSQLite2.parse(fecha_e);
                else
                    fecha_entrega = sdfVISTA.parse(fecha_e);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Copied to the field even when null, so the status step compares this row's date and
            // not one left by an earlier bind.
            fecha_pedido = fecha_entrega;

            String dia = "";
            String mes = "";

            // With a null date setTime throws; the catch closing this block then takes over and
            // the day and month texts are not set for this row.
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(fecha_pedido);
            SimpleDateFormat sdf_mes = new SimpleDateFormat("MMM");
            try {
                // Day names are looked up from Calendar.DAY_OF_WEEK, which runs from 1 for Sunday
                // to 7, and months from Calendar.MONTH, which starts at 0; each result is cut to
                // three letters and upper-cased. A failure leaves the empty defaults, and if the
                // day lookup fails the month is not tried.
                dia = Util.obtenerDia(String.valueOf(calendar.get(Calendar.DAY_OF_WEEK))).substring(0, 3).toUpperCase();
                mes = Util.obtenerMes(String.valueOf(calendar.get(Calendar.MONTH))).substring(0, 3).toUpperCase();
            } catch (Exception e) {
            }
            // Day of month, a dash, then the short day name: the 5th with a day name starting
            // "Mon" reads "5-MON".
            pvh.iconrow_fecha_dia.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)) + "-" + dia);
            pvh.iconrow_mes.setText(mes);

            pvh.iconrow_fecha_dia.setTypeface(typeface_regular);
            pvh.iconrow_mes.setTypeface(typeface_regular);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // Local rows count their lines in the database by header id; server rows count their
            // embedded lines, with 0 when that list is null or empty.
            if (dataSet.get(i).getCabeceraSrv_nuevo() == null)
                cantLineas = manager.obtenerLineaPedidoPorIdCabecera(dataSet.get(i).getId()).size();
            else if (dataSet.get(i).getCabeceraSrv_nuevo() != null) {

                if (dataSet.get(i).getCabeceraSrv_nuevo().getLineaPedidoSrvs() != null && !dataSet.get(i).getCabeceraSrv_nuevo().getLineaPedidoSrvs().isEmpty())
                    cantLineas = dataSet.get(i).getCabeceraSrv_nuevo().getLineaPedidoSrvs().size();
                else
                    cantLineas = 0;
            }

            if (cantLineas != 0) {
                pvh.card_cabecera_tv_productos.setText(String.valueOf(cantLineas));

            } else {

                pvh.card_cabecera_tv_productos.setText(String.valueOf(0));
            }

            // Hidden by default; only a non-zero order or document number shows it.
            pvh.card_cabecera_ln_nroped.setVisibility(View.GONE);
            if (dataSet.get(i).getCabeceraSrv_nuevo() == null) {

                // Local row: with both letra and serie present the text is "Letra:A Serie:0001
                // Nro.:42" for letra "A " (trimmed), serie 0001 and nroped 42; otherwise it is
                // "Pedido #42".
                if (dataSet.get(i).getNroped() != 0) {

                    pvh.card_cabecera_ln_nroped.setVisibility(View.VISIBLE);
                    if (dataSet.get(i).getSerie() != null && !dataSet.get(i).getSerie().equals("") && dataSet.get(i).getLetra() != null && !dataSet.get(i).getLetra().equals("")) {
                        pvh.card_cabecera_tv_nroped.setText("Letra:" + dataSet.get(i).getLetra().trim() + " Serie:" + dataSet.get(i).getSerie() + " Nro.:" + String.valueOf(dataSet.get(i).getNroped()));
                    } else
                        pvh.card_cabecera_tv_nroped.setText("Pedido #" + String.valueOf(dataSet.get(i).getNroped()));
                }

                // Marks printed vouchers: for mmv VD or FR a header that is no longer modificable
                // shows the printed badge. This code only sets it visible; with one view type per
                // position that holder is not reused for another row.
                Empresa datosEmpresa= manager.obtenerEmpresa();
                if(datosEmpresa.getMmv()!=null&&(datosEmpresa.getMmv().equals("VD")||datosEmpresa.getMmv().equals("FR"))&&!dataSet.get(i).isModificable()){
                    pvh.card_cabecera_vd_impreso.setVisibility(View.VISIBLE);
                }
            } else {

                try {
                    // Server row: the number line shows when nroped or nrodoc is non-zero. The
                    // full "Letra Serie Nro." text needs a letra, a non-empty serie and a non-zero
                    // nroped; with no letra only " Serie:... Nro.:..." is set. When only nrodoc is
                    // set neither text applies, and a null serie throws into the empty catch,
                    // leaving the line visible without new text.
                    if (dataSet.get(i).getCabeceraSrv_nuevo().getNroped() != 0 || dataSet.get(i).getCabeceraSrv_nuevo().getNrodoc() != 0) {

                        pvh.card_cabecera_ln_nroped.setVisibility(View.VISIBLE);

                        if (dataSet.get(i).getCabeceraSrv_nuevo().getLetra() != null && !dataSet.get(i).getCabeceraSrv_nuevo().getSerie().equals("") && dataSet.get(i).getCabeceraSrv_nuevo().getNroped() != 0) {
                            pvh.card_cabecera_tv_nroped.setText("Letra:" + dataSet.get(i).getCabeceraSrv_nuevo().getLetra().trim() + " Serie:" + dataSet.get(i).getCabeceraSrv_nuevo().getSerie() + " Nro.:" + String.valueOf((dataSet.get(i).getCabeceraSrv_nuevo().getNroped() != 0 ? dataSet.get(i).getCabeceraSrv_nuevo().getNroped() : dataSet.get(i).getCabeceraSrv_nuevo().getNrodoc())));
                        } else if (!dataSet.get(i).getCabeceraSrv_nuevo().getSerie().equals("") && dataSet.get(i).getCabeceraSrv_nuevo().getNroped() != 0) {
                            pvh.card_cabecera_tv_nroped.setText(" Serie:" + dataSet.get(i).getCabeceraSrv_nuevo().getSerie() + " Nro.:" + dataSet.get(i).getCabeceraSrv_nuevo().getNroped());

                        }
                    }
                } catch (Exception e) {

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Rows other than the last order show how long ago they were saved: getFechaGuardado is
        // parsed by DateUtils, its millis turned into an elapsed-time string, and that string
        // fills R.string.pedido_creado_hace.
        if (!dataSet.get(i).isEsUltimoPedido()) {
            try {
                pvh.card_cabecera_ln_pedidovendedor.setVisibility(View.VISIBLE);
                String minutoysegundos = DateUtils.traerDiasPasados(DateUtils.formateaDecha_de_ddMMyyyyhhnnss_aDate(dataSet.get(i).getFechaGuardado()).getTime());
                pvh.card_cabecera_tv_pedidovendedor.setText(mContext.getResources().getString(R.string.pedido_creado_hace, minutoysegundos));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The last order hides the age line and gets a white background.
            pvh.card_cabecera_ln_pedidovendedor.setVisibility(View.GONE);
            pvh.card_cabecera_ln_main.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }


        // The total text is blanked first, so a failure below leaves an empty total instead of
        // text from an earlier bind.
        try {
            // This local empresa is reloaded from the database and shadows the field only inside
            // this block.
            Empresa empresa = manager.obtenerEmpresa();
            pvh.card_cabecera_tv_total.setText(" ");
            if (dataSet.get(i).getCabeceraSrv_nuevo() == null) {

                // Prefix is the company's mon, or "$ " when null. For pai other than "1" the
                // amount goes through formatear2Dec on its string form, for pai "1" through
                // redondear2Decimales_RetornaString, and both then through the company's
                // decimal-count formatting. totalPedido may write the computed total back to the
                // header, so binding a local row can update the database.
                if (empresa.getPai() != null && !empresa.getPai().equalsIgnoreCase("1")) {
                    pvh.card_cabecera_tv_total.setText((empresa.getMon() != null ? empresa.getMon() : "$ ") + Util.formatoNumeroSegunParametroCantDecimalesMoneda(Util.formatear2Dec(String.valueOf(totalPedido(dataSet.get(i).getId(),dataSet.get(i).getCliente())))  ,manager));

                } else {
                    pvh.card_cabecera_tv_total.setText((empresa.getMon() != null ? empresa.getMon() : "$ ") + Util.formatoNumeroSegunParametroCantDecimalesMoneda(Util.redondear2Decimales_RetornaString(totalPedido(dataSet.get(i).getId(),dataSet.get(i).getCliente())),manager));

                }
            } else if (dataSet.get(i).getCabeceraSrv_nuevo() != null) {

                // Server rows take their total from the embedded lines with the same pai-dependent
                // formatting as local rows.
                if (empresa.getPai() != null && !empresa.getPai().equalsIgnoreCase("1")) {
                    pvh.card_cabecera_tv_total.setText((empresa.getMon() != null ? empresa.getMon() : "$ ") + Util.formatoNumeroSegunParametroCantDecimalesMoneda(Util.formatear2Dec(String.valueOf(obtenerTotalLineas(dataSet.get(i).getCabeceraSrv_nuevo())))
                            ,manager));

                } else {
                    pvh.card_cabecera_tv_total.setText((empresa.getMon() != null ? empresa.getMon() : "$ ") + Util.formatoNumeroSegunParametroCantDecimalesMoneda(Util.redondear2Decimales_RetornaString(obtenerTotalLineas(dataSet.get(i).getCabeceraSrv_nuevo()))   ,manager));


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dataSet.get(i) != null) {
            estado = dataSet.get(i).getStatus();
        } else if (dataSet.get(i).getCabeceraSrv_nuevo() != null) {
            estado = 2;
        }

        pvh.card_cabecera_ln_main.setBackgroundColor(mContext.getResources().getColor(R.color.white));

        // Origin comes from the local header; a null origin becomes "VENDO" before the switch,
        // since switching on a null String throws NullPointerException.
        if (dataSet.get(i) != null) {
            origen = dataSet.get(i).getOrigen();
        } else if (dataSet.get(i).getCabeceraSrv_nuevo() != null) {
            origen = dataSet.get(i).getCabeceraSrv_nuevo().getOrigen();
        }
        if (origen == null) {
            origen = "VENDO";
        }
        // Icons by origin: phone for TELESALES and CALLCENTER, computer for LIQUIDACION, mobile
        // phone for PIDO, person for PREVENTA, DISP.MOVIL, SAM and anything else, including VENDO.
        switch (origen) {
            case "TELESALES":
                pvh.card_cabecera_imv_Origen.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_phone_grey_500_24dp));
                break;
            case "CALLCENTER":
                pvh.card_cabecera_imv_Origen.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_phone_grey_500_24dp));
                break;
            case "PREVENTA":
                pvh.card_cabecera_imv_Origen.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_person_grey_600_24dp));
                break;
            case "LIQUIDACION":
                pvh.card_cabecera_imv_Origen.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_computer_grey_500_24dp));
                break;
            case "DISP.MOVIL":
                pvh.card_cabecera_imv_Origen.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_person_grey_600_24dp));
                break;
            case "SAM":
                pvh.card_cabecera_imv_Origen.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_person_grey_600_24dp));
                break;
            case "PIDO":
                pvh.card_cabecera_imv_Origen.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_phone_android_grey_500_24dp));
                break;
            default:
                pvh.card_cabecera_imv_Origen.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_person_grey_600_24dp));
                break;
        }
        // The origin text is shown as stored, so "VENDO" appears for rows that had none.
        pvh.card_cabecera_tv_origen.setText(origen);

        // Status, first match wins: a server rejection text gives the red close icon and
        // RECHAZADO; otherwise pending (not the last order and status 1), then status 3, then the
        // result of comparing fecha_pedido with now.
        try {
            if (dataSet.get(i).getCabeceraSrv_nuevo() != null && dataSet.get(i).getCabeceraSrv_nuevo().getRechazo() != null && !dataSet.get(i).getCabeceraSrv_nuevo().getRechazo().equals("")) {
                pvh.card_cabecera_imv_estado.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_close_dark));
                pvh.card_cabecera_imv_estado.setColorFilter(new PorterDuffColorFilter(mContext.getResources().getColor(R.color.red_alerts), PorterDuff.Mode.SRC_IN));
                pvh.card_cabecera_tv_desc_estado.setTextColor(mContext.getResources().getColor(R.color.red_alerts));
                pvh.card_cabecera_tv_desc_estado.setText(mContext.getResources().getString(R.string.rechazado).toUpperCase());

            } else {

                // compararFechasConDate returns a String; the branches below test it against
                // "mayor" and "menor", and any other value takes the shipping branch.
                String compareFechas = Util.compararFechasConDate(fecha_pedido, new Date());

                // Pending rows also show their msj in red, in the message row hidden at the top of
                // the bind.
                if (dataSet.get(i) != null && !dataSet.get(i).isEsUltimoPedido() && dataSet.get(i) != null && dataSet.get(i).getStatus() == 1) {
                    pvh.card_cabecera_imv_estado.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_done_white_24dp));
                    pvh.card_cabecera_imv_estado.setColorFilter(new PorterDuffColorFilter(mContext.getResources().getColor(R.color.color_pendiente), PorterDuff.Mode.SRC_IN));
                    pvh.card_cabecera_tv_desc_estado.setTextColor(mContext.getResources().getColor(R.color.color_pendiente));
                    pvh.card_cabecera_tv_desc_estado.setText(mContext.getResources().getString(R.string.pendiente).toUpperCase());
                    if (dataSet.get(i) != null && dataSet.get(i).getMsj() != null && !dataSet.get(i).getMsj().equals("")) {
                        pvh.card_cabecera_ln_msj.setVisibility(View.VISIBLE);
                        pvh.card_cabecera_tv_msj.setTextColor(mContext.getResources().getColor(R.color.red_alerts));
                        pvh.card_cabecera_tv_msj.setText(dataSet.get(i).getMsj());
                    }

                } else if (dataSet.get(i).getStatus() == 3) {
                    // Status 3 is shown as rejected, with the same icon, color and text as a
                    // server rejection.
                    pvh.card_cabecera_imv_estado.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_close_dark));
                    pvh.card_cabecera_imv_estado.setColorFilter(new PorterDuffColorFilter(mContext.getResources().getColor(R.color.red_alerts), PorterDuff.Mode.SRC_IN));
                    pvh.card_cabecera_tv_desc_estado.setTextColor(mContext.getResources().getColor(R.color.red_alerts));
                    pvh.card_cabecera_tv_desc_estado.setText(mContext.getResources().getString(R.string.rechazado).toUpperCase());
                } else if (compareFechas.toString().equals("mayor") ) {

                    // Green check when the row has no message or only the fixed promotions notice;
                    // any other message gives the accent-colored warning icon.
                    if (dataSet.get(i) != null && (dataSet.get(i).getMsj() == null || dataSet.get(i).getMsj().equals("") || dataSet.get(i).getMsj().equals("Se han aplicado promociones y\\/o bonificaciones por negociaciones"))) {
                        pvh.card_cabecera_imv_estado.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_done_white_24dp));
                        pvh.card_cabecera_imv_estado.setColorFilter(new PorterDuffColorFilter(mContext.getResources().getColor(R.color.color_boton_verde), PorterDuff.Mode.SRC_IN));
                        pvh.card_cabecera_tv_desc_estado.setTextColor(mContext.getResources().getColor(R.color.color_boton_verde));
                    } else {
                        pvh.card_cabecera_imv_estado.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_warning_white_36dp));
                        pvh.card_cabecera_imv_estado.setColorFilter(new PorterDuffColorFilter(mContext.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN));
                        pvh.card_cabecera_tv_desc_estado.setTextColor(mContext.getResources().getColor(R.color.colorAccent));

                    }
                    // Label for this result: a server download number selects mensaje_estado_5; a
                    // VD/FR company using order preparation hides the status row with INVISIBLE,
                    // which keeps its space; otherwise mensaje_estado_2.
                    if(dataSet.get(i).getCabeceraSrv_nuevo() != null && dataSet.get(i).getCabeceraSrv_nuevo().getNro_descarga() != null && !dataSet.get(i).getCabeceraSrv_nuevo().getNro_descarga().equals("")){
                        pvh.card_cabecera_tv_desc_estado.setText(mContext.getResources().getString(R.string.mensaje_estado_5).toUpperCase());
                    } else if (empresa.isUtilizaPreparacionPedido() && empresa!=null&&(empresa.getMmv().equals("VD") || empresa.getMmv().equals("FR"))){
                        pvh.card_cabecera_ln_estado.setVisibility(View.INVISIBLE);
                    } else {
                        pvh.card_cabecera_tv_desc_estado.setText(mContext.getResources().getString(R.string.mensaje_estado_2).toUpperCase());

                    }
                }else if (compareFechas.toString().equals("menor")) {
                    // For "menor" the double-check icon and mensaje_estado_4 are shown in green.
                    pvh.card_cabecera_imv_estado.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_done_all_white_36dp));
                    pvh.card_cabecera_imv_estado.setColorFilter(new PorterDuffColorFilter(mContext.getResources().getColor(R.color.color_boton_verde), PorterDuff.Mode.SRC_IN));
                    pvh.card_cabecera_tv_desc_estado.setTextColor(mContext.getResources().getColor(R.color.color_boton_verde));
                    pvh.card_cabecera_tv_desc_estado.setText(mContext.getResources().getString(R.string.mensaje_estado_4).toUpperCase());

                } else {
                    // Any other comparison result shows the shipping icon with mensaje_estado_3.
                    pvh.card_cabecera_imv_estado.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_local_shipping_white_24dp));
                    pvh.card_cabecera_imv_estado.setColorFilter(new PorterDuffColorFilter(mContext.getResources().getColor(R.color.color_boton_verde), PorterDuff.Mode.SRC_IN));
                    pvh.card_cabecera_tv_desc_estado.setTextColor(mContext.getResources().getColor(R.color.color_boton_verde));
                    pvh.card_cabecera_tv_desc_estado.setText(mContext.getResources().getString(R.string.mensaje_estado_3).toUpperCase());

                }
            }

            // The pill is hidden first and shown only by the preparation checks below.
            pvh.ln_pildora_tiempo_preparacion.setVisibility(View.GONE);

            // Any failure reading the voucher leaves the flag false, which keeps the pill hidden.
            esEstadisticaMas=false;
            try {
                if(dataSet.get(i)!=null&&dataSet.get(i).getComprobante()!=null&&dataSet.get(i).getComprobante().getEstadisticas()!=null) {
                    esEstadisticaMas=dataSet.get(i).getComprobante().getEstadisticas().equals("+");

                }
            } catch(Exception e){
                e.printStackTrace();
            }
            if(!historico){
                // Pill conditions, all required: not the history screen, the company uses order
                // preparation, mmv is VD or FR, and the voucher statistics flag is "+".
                if(this.empresa.isUtilizaPreparacionPedido()&&empresa!=null&&(empresa.getMmv().equals("VD") || empresa.getMmv().equals("FR"))&&esEstadisticaMas   ){

                    // A stored TiempoPreparacion for the header id means the order was prepared;
                    // none means it is still pending.
                    TiempoPreparacion tiempoPreparacion = manager.obtenerTiempoPreparacionXIdCab(dataSet.get(i).getId());
                    pvh.ln_pildora_tiempo_preparacion.setVisibility(View.VISIBLE);
                    if(tiempoPreparacion!=null){
                        int segundos=tiempoPreparacion.getSegundos();
                        // For 125 seconds, minutes are (125 % 3600) / 60 = 2 and seconds 125 % 60
                        // = 5, giving "PREPARADO EN:2Min. 5Seg. "; minutes are left out when zero,
                        // so 45 seconds gives "PREPARADO EN:45Seg. ".
                        if(segundos>0) {
                            Duration duration = Duration.ofSeconds(segundos);
                            StringBuilder stringBuilder = new StringBuilder();
                            long hours = duration.toHours();
                            int minutes = (int) ((duration.getSeconds() % 3600) / 60);
                            int seconds = (int) (duration.getSeconds() % 60);
                            if (minutes > 0)
                                stringBuilder.append(String.valueOf(minutes)).append("Min. ");
                            stringBuilder.append(String.valueOf(seconds)).append("Seg. ");

                            pvh.tv_pildora_tiempo_preparacion_text.setText("PREPARADO EN:" + stringBuilder.toString());
                            pvh.tv_pildora_tiempo_preparacion_text.setTextSize(12);
                            pvh.tv_pildora_tiempo_preparacion_text.setTypeface(typeface_regular);
                        }
                    }else{
                        // The pending pill uses the dark gray rounded background and white text;
                        // the prepared case keeps the layout's own styling.
                        pvh.tv_pildora_tiempo_preparacion_text.setText("PENDIENTE DE PREPARACION");
                        pvh.tv_pildora_tiempo_preparacion_text.setTextSize(12);
                        pvh.tv_pildora_tiempo_preparacion_text.setTypeface(typeface_regular);
                        pvh.tv_pildora_tiempo_preparacion_text.setBackgroundDrawable(actividad.getResources().getDrawable(R.drawable.rounded_gray_dark));
                        pvh.tv_pildora_tiempo_preparacion_text.setTextColor(actividad.getResources().getColor(R.color.white));
                    }
                }
            }

            // The overflow button is shown when a fragment was supplied or, for the history
            // screen, when the row carries a menu. The menu resource comes from each row's own
            // idMenu.
            pvh.overflow.setVisibility(View.GONE);
            if (fragment != null || dataSet.get(i).getIdMenu() != 0) {
                pvh.overflow.setVisibility(View.VISIBLE);
                // Anchored to the overflow view; a new PopupMenu is built on each bind and only
                // shown by the click listener set after the item listener.
                PopupMenu menuOverflow = new PopupMenu(actividad, pvh.overflow);
                menuOverflow.getMenuInflater().inflate(dataSet.get(i).getIdMenu(), menuOverflow.getMenu());

                // Dispatches by item id; any exception is printed and the listener still returns
                // true, so the click counts as handled.
                menuOverflow.setOnMenuItemClickListener(item -> {
                    try {

                        // History screen: the host activity is cast to ListaPedidosHistoricos, so
                        // this adapter must be given that activity whenever fragment is null.
                        if (fragment == null) { // Historicos
                            if (item.getItemId() == R.id.action_enviar_pedido) {
                                Snackbar.make(pvh.card_view, "Enviando pedido", Snackbar.LENGTH_SHORT).show();
                                ((ListaPedidosHistoricos) actividad).enviaPedido(dataSet.get(i));
                            } else if (item.getItemId() == R.id.action_imprimir_vd) {
                                // For mmv VD, an FCVTA voucher missing numero or serie is not
                                // printed and the user is told it has no numbering.
                                if (empresa.getMmv().equals("VD")  && dataSet.get(i).getComprobante()!=null
                                        && dataSet.get(i).getComprobante().getDoc().equals("FCVTA") && (dataSet.get(i).getNumero() == null || dataSet.get(i).getNumero().isEmpty() || dataSet.get(i).getSerie() == null || dataSet.get(i).getSerie().isEmpty())) {
                                    Snackbar.make(pvh.card_view, "Ticket sin numeración", Snackbar.LENGTH_SHORT).show();
                                } else {
                                    Snackbar.make(pvh.card_view, "Enviando impresión", Snackbar.LENGTH_SHORT).show();
                                    ((ListaPedidosHistoricos) actividad).imprimir(dataSet.get(i));
                                }
                            } else if (item.getItemId() == R.id.action_eliminar_pedido) {

                                // Voiding on the history screen asks for confirmation; only the
                                // positive button calls anularComprobante.
                                AlertDialog.Builder alert = new AlertDialog.Builder(actividad);
                                alert.setTitle("¿Seguro?");
                                alert.setMessage("¿Desea anular el comprobante?");
                                alert.setPositiveButton(R.string.anular, new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int whichButton) {

                                        ((ListaPedidosHistoricos) actividad).anularComprobante(dataSet.get(i));
                                    }
                                });
                                alert.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                });
                                alert.create();
                                alert.show();

                            } else if (item.getItemId() == R.id.action_enviar_whatsapp) {
                                // History rows share by WhatsApp with an empty ArticuloComodato
                                // list; rows whose status is not 2 also get the compartir_wrn
                                // warning.
                                ArrayList<ArticuloComodato> articulosSeleccionadosComodato = new ArrayList<>();

                                Util.enviarWhatsapp(actividad, dataSet.get(i), articulosSeleccionadosComodato);

                                if (dataSet.get(i).getStatus() != 2)
                                    Toast.makeText(mContext, R.string.compartir_wrn, Toast.LENGTH_LONG).show();
                            } else if (item.getItemId() == R.id.action_preparar_pedido) {
                                //PREPARAR PEDIDO ES VD/FR
                                if(empresa!=null&&(empresa.getMmv().equals("VD") || empresa.getMmv().equals("FR"))){
                                    // Preparation needs mmv VD or FR, the company flag and a
                                    // voucher with statistics "+"; each missing condition gets its
                                    // own toast.
                                    if(this.empresa.isUtilizaPreparacionPedido()){
                                        if(dataSet.get(i).getComprobante()!=null&&"+".equals(dataSet.get(i).getComprobante().getEstadisticas())){
                                            TiempoPreparacion tiempoPreparacion = manager.obtenerTiempoPreparacionXIdCab(dataSet.get(i).getId());
                                            // Not prepared yet: the list activity is finished and
                                            // PreparacionPedido starts with the header id as
                                            // IDCAB, so the list is not left behind it.
                                            if(tiempoPreparacion==null){
                                                actividad.finish();
                                                Intent intent = new Intent(actividad, PreparacionPedido.class);
                                                intent.putExtra("IDCAB", dataSet.get(i).getId());
                                                actividad.startActivity(intent);

                                            }else{
                                                // Already prepared: a dialog asks before preparing
                                                // again; the negative button only closes it.
                                                AlertDialog.Builder builder = new AlertDialog.Builder(actividad,R.style.AlertDialogCustom);
                                                builder.setMessage("Su pedido ya ha sido preparado.  ¿Desea volverlo a preparar?");
                                                builder.setNegativeButton("No, mantener el estado original.", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                    }
                                                });

                                                // This listener names its int which, so i here is
                                                // still the row position; in the negative listener
                                                // the parameter i shadows it but is not read.
                                                builder.setPositiveButton("Si, volver a preparar", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int which) {
                                                        actividad.finish();
                                                        Intent intent = new Intent(actividad, PreparacionPedido.class);
                                                        intent.putExtra("IDCAB", dataSet.get(i).getId());
                                                        actividad.startActivity(intent);
                                                    }
                                                });
                                                AlertDialog dialog = builder.create();
                                                //display dialog
                                                dialog.show();

                                            }

                                        } else{
                                            Toast.makeText(mContext, "Este comprobante no requiere de preparación de pedido", Toast.LENGTH_LONG).show();
                                        }
                                    }else{
                                        Toast.makeText(mContext, "La empresa no tiene habilitada la funcionalidad de preparación de pedido", Toast.LENGTH_LONG).show();
                                    }
                                }  else{
                                    Toast.makeText(mContext, "Funcionalidad no habilitada en esta modalidad de trabajo de VENDO", Toast.LENGTH_LONG).show();

                                }
                            }

                        } else if (fragment instanceof ListaPedidosFragment) {
                            // Fragment screen: send, print, void or delete, WhatsApp and
                            // preparation are delegated to ListaPedidosFragment.
                            if (item.getItemId() == R.id.action_enviar_pedido) {
                                ((ListaPedidosFragment) fragment).enviaPedido(dataSet.get(i));
                            } else if (item.getItemId() == R.id.action_imprimir_vd) {
                                // Printing needs the USB POS printer preference set to "SI" or a
                                // stored printer MAC address; otherwise a toast says no printer is
                                // configured.
                                boolean impresoraUSB = Util.cargarPreferencia("KEY_IMPRESORA_USB_POS_ACTIVA", "NO", actividad).equals("SI");
                                String printerMacAddress = Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", actividad.getApplicationContext());
                                if (!printerMacAddress.equals("") || impresoraUSB) {
                                    Snackbar.make(pvh.card_view, "Enviando Impresión", Snackbar.LENGTH_SHORT).show();
                                    Cliente clie = manager.obtenerClientexCli(dataSet.get(i).getCli());
                                    ((ListaPedidosFragment) fragment).imprimir(dataSet.get(i));
                                    // After the voucher, a second ArticuloComodato ticket is
                                    // printed when obtenerArticulosComodatablesYVacios returns
                                    // items for the client.
                                    List<ArticuloComodato> articulosComodato = manager.obtenerArticulosComodatablesYVacios(clie.getCli());
                                    if (articulosComodato != null && articulosComodato.size() > 0) {
                                        ((ListaPedidosFragment) fragment).ImprimirTicketComodatos(clie, dataSet.get(i));
                                    }
                                } else {
                                    Toast.makeText(mContext, R.string.no_configurada_impresora, Toast.LENGTH_LONG).show();
                                }
                            } else if (item.getItemId() == R.id.action_eliminar_pedido) {
                                // For VD/FR the voucher is reverted after confirmation; other
                                // modes call eliminar at once, with no dialog.
                                if(empresa.getMmv()!=null && (empresa.getMmv().equals("VD") || empresa.getMmv().equals("FR"))){
                                    AlertDialog.Builder alert = new AlertDialog.Builder(actividad);

                                    alert.setTitle("¿Seguro?");
                                    alert.setMessage("¿Desea revertir el comprobante?");
                                    alert.setPositiveButton(R.string.revertir, new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int whichButton) {

                                            // Vouchers with statistics "+" ask for a rejection
                                            // motive when any exist; with none, or for other
                                            // vouchers, anularComprobante gets a null motive.
                                            if ((empresa.getMmv().equals("VD") || empresa.getMmv().equals("FR"))&&dataSet.get(i).getComprobante()!=null
                                                    &&"+".equals(dataSet.get(i).getComprobante().getEstadisticas())) {

                                                List<MotivosRechazo> motivos = manager.obtenerTodosMotivosRechazos();
                                                if(motivos.size()>0){
                                                    dialogGenerico_nocompra_ok("Motivo de Rechazo", motivos, dataSet.get(i));
                                                }else{
                                                    ((ListaPedidosFragment) fragment).anularComprobante(dataSet.get(i), null);
                                                }

                                            }else{

                                                ((ListaPedidosFragment) fragment).anularComprobante(dataSet.get(i), null);
                                            }
                                        }
                                    });
                                    alert.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();
                                        }
                                    });
                                    alert.create();
                                    alert.show();
                                } else {
                                    ((ListaPedidosFragment) fragment).eliminar(dataSet.get(i));
                                }
                            } else if (item.getItemId() == R.id.action_enviar_whatsapp) {

                                // Here the ArticuloComodato list comes from the fragment for the
                                // row's client, unlike the empty list of the history branch.
                                Cliente cliente = manager.obtenerClientexCli(dataSet.get(i).getCli());

                                ArrayList<ArticuloComodato> articulosSeleccionadosComodato = ((ListaPedidosFragment) fragment).obtenerComodatables(cliente, dataSet.get(i));

                                Util.enviarWhatsapp(actividad, dataSet.get(i), articulosSeleccionadosComodato);

                                if (dataSet.get(i).getStatus() != 2)
                                    Toast.makeText(mContext, R.string.compartir_wrn, Toast.LENGTH_LONG).show();


                            } else if (item.getItemId() == R.id.action_preparar_pedido) {

                                // Same preparation rules and dialogs as the history branch; a
                                // change to one copy needs the same change in the other.
                                if(empresa!=null&&(empresa.getMmv().equals("VD") || empresa.getMmv().equals("FR"))){
                                    if(this.empresa.isUtilizaPreparacionPedido()){
                                        if(dataSet.get(i).getComprobante()!=null&&"+".equals(dataSet.get(i).getComprobante().getEstadisticas())){
                                                TiempoPreparacion tiempoPreparacion = manager.obtenerTiempoPreparacionXIdCab(dataSet.get(i).getId());
                                                if(tiempoPreparacion==null){
                                                    actividad.finish();
                                                    Intent intent = new Intent(actividad, PreparacionPedido.class);
                                                    intent.putExtra("IDCAB", dataSet.get(i).getId());
                                                    actividad.startActivity(intent);

                                                }else{
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(actividad,R.style.AlertDialogCustom);
                                                    builder.setMessage("Su pedido ya ha sido preparado.  ¿Desea volverlo a preparar?");
                                                    builder.setNegativeButton("No, mantener el estado original.", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                        }
                                                    });

                                                    builder.setPositiveButton("Si, volver a preparar", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int which) {
                                                            actividad.finish();
                                                            Intent intent = new Intent(actividad, PreparacionPedido.class);
                                                            intent.putExtra("IDCAB", dataSet.get(i).getId());
                                                            actividad.startActivity(intent);
                                                        }
                                                    });
                                                    AlertDialog dialog = builder.create();
                                                    //display dialog
                                                    dialog.show();

                                                }

                                        } else{
                                            Toast.makeText(mContext, "Este comprobante no requiere de preparación de pedido", Toast.LENGTH_LONG).show();
                                        }
                                    }else{
                                        Toast.makeText(mContext, "La empresa no tiene habilitada la funcionalidad de preparación de pedido", Toast.LENGTH_LONG).show();
                                    }
                                }  else{
                                    Toast.makeText(mContext, "Funcionalidad no habilitada en esta modalidad de trabajo de VENDO", Toast.LENGTH_LONG).show();

                                }
                            }
                        }

                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    return true; });

                // The popup appears only when the overflow view is tapped.
                pvh.overflow.setOnClickListener(view -> menuOverflow.show());

            }

            // The client area, the origin area and the whole card each open the row through
            // irPedido with the position captured at bind time.
            pvh.card_cabecera_ln_items_datoscli.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    irPedido(i);
                }
            });

            pvh.card_cabecera_ln_origen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    irPedido(i);
                }
            });

            pvh.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    irPedido(i);
                }
            });

            pvh.ln_informar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Log upload runs on THREAD_POOL_EXECUTOR, so it can run in parallel with
                    // other AsyncTasks instead of queuing on the serial default executor.
                    new Util.AsyncTaskEnviaLog(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });

        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a translucent full-screen dialog listing the rejection motives. Choosing one stores it
     * in itemSeleccionado, voids the header through ListaPedidosFragment with that motive and
     * closes the dialog; the back button or cancelling closes it without voiding. It is called
     * only from the fragment branch of the menu, where that cast holds.
     */
    public void dialogGenerico_nocompra_ok(String titulo, final List<MotivosRechazo> list, final Cabecera cabecera) {
        final Dialog dialog = new Dialog(actividad, android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater inflater = actividad.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_nocompra_cliente_ok, null);
        final ListView lv = (ListView) dialoglayout.findViewById(R.id.listaDV);

        // Dismissal is guarded by isShowing and wrapped in an empty catch, so a second tap or a
        // dialog already gone is ignored.
        View btnCancelar = dialoglayout.findViewById(R.id.back_button);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (dialog.isShowing())
                        dialog.dismiss();
                } catch (Exception e) {
                }
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                      @Override

                                      public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                                          // getItemAtPosition returns the adapter's getItem, which
                                          // is the MotivosRechazo at that index.
                                          itemSeleccionado = (MotivosRechazo) lv.getItemAtPosition(position);
                                          ((ListaPedidosFragment) fragment).anularComprobante(cabecera, itemSeleccionado);
                                          try {
                                              if (dialog.isShowing())
                                                  dialog.dismiss();
                                          } catch (Exception e) {
                                          }

                                      }
                                  }
        );

        // The list adapter inflates its rows with the application context, not the activity.
        lv.setAdapter(new CustomAdapterRechazo(actividad.getApplicationContext(), list));
        dialog.setContentView(dialoglayout);
        // Cancelable, so back closes the dialog; the cancel listener does nothing, so no voiding
        // happens on cancel.
        dialog.setCancelable(true);
        dialog.setTitle("Atención!");
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        dialog.show();
    }

    /**
     * List adapter for the motive dialog: one row per MotivosRechazo, reusing convertView when
     * given, with the description upper-cased in bold.
     */
    class CustomAdapterRechazo extends BaseAdapter {

        private Context mContext;
        private List<MotivosRechazo> list_items;

        public CustomAdapterRechazo(Context context, List<MotivosRechazo> list_items) {
            mContext = context;
            this.list_items = list_items;
        }



        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.iconrow_visita,null);
            }
            TextView diaTxtView = (TextView) view.findViewById(R.id.tv_diavisita);

            if (list_items.get(position) != null && list_items.size() > 0) {

                diaTxtView.setText(list_items.get(position).getDes().toUpperCase());
                diaTxtView.setTypeface(null, Typeface.BOLD);
            }
            return view;
        }

        /**
         * The count is the list size, so an empty list shows no rows and a null list is not
         * allowed.
         */
        @Override
        public int getCount() {
            return list_items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.list_items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

    /**
     * Opens the detail for row i. Server rows need at least one line, are written to
     * cabeceraped.ser and pedidos.ser and open SeguimientoPedido as a repeat; without lines a
     * toast is shown and the activity finishes. Local rows open SeguimientoPedido, CargaPedido,
     * DetalleMotivoNoCompra or CabeceraCenso depending on nropedext, status, mmv, modificable and
     * the no-sale and census codes. Exceptions are printed and no screen opens.
     */
    void irPedido(int i) {
        try {
            // Every target gets these three extras; later branches may swap the class with
            // setClass but keep them.
            Empresa datosEmpresa= manager.obtenerEmpresa();
            Intent intent = new Intent();
            intent.setClass(actividad, SeguimientoPedido.class);
            intent.putExtra("OCULTAR_DIALOG", "OCULTAR_DIALOG");
            intent.putExtra("VIENE_ULTIMOS_MOVIMIENTOS", true);
            intent.putExtra("ACTUALIZAR_DATOS_PDV", "ACTUALIZAR_DATOS_PDV");
            // A client code counts only when non-empty and not "0"; otherwise the internal client
            // id goes under a different key. The same rule recurs in every branch below.
            if ((dataSet.get(i).getCliente().getCli() != null && !dataSet.get(i).getCliente().getCli().equals("") && !dataSet.get(i).getCliente().getCli().equals("0")))
                intent.putExtra("IDCLIENTE_SELECCIONADO", dataSet.get(i).getCliente().getCli());
            else
                intent.putExtra("IDCLIENTEINTERNO_SELECCIONADO", dataSet.get(i).getCliente().getId());

            if (historico)
                intent.putExtra("VIENE_HISTORICOS", true);
            else
                intent.putExtra("VIENE_HISTORICOS", false);

            // The server header is added as a Serializable extra; for local rows it is null.
            try {
                Bundle b = new Bundle();
                b.putSerializable("cabecera", dataSet.get(i).getCabeceraSrv_nuevo());
                intent.putExtras(b);
            } catch (Exception e) {
            }
            // Server row: marked as a repeat order, and the client key is taken again from the
            // header's own cli or clienteInterno with the same non-empty, non-"0" rule.
            if (dataSet.get(i).getCabeceraSrv_nuevo() != null) {
                if (dataSet.get(i).getCabeceraSrv_nuevo() != null) {
                    intent.putExtra("IS_REPITEPEDIDO", true);
                    if (dataSet.get(i).getCli() != null && !dataSet.get(i).getCli().equals("") && !dataSet.get(i).getCli().equals("0"))
                        intent.putExtra("IDCLIENTE_SELECCIONADO", dataSet.get(i).getCli());
                    else
                        intent.putExtra("IDCLIENTEINTERNO_SELECCIONADO", dataSet.get(i).getClienteInterno());
                    // Without lines there is nothing to show: the user sees no_acceso_pedido and
                    // the host activity finishes.
                    if (dataSet.get(i).getCabeceraSrv_nuevo() != null && dataSet.get(i).getCabeceraSrv_nuevo().getLineaPedidoSrvs() != null && dataSet.get(i).getCabeceraSrv_nuevo().getLineaPedidoSrvs().size() > 0) {

                        try {

                            // The header file is deleted if present and created again, so no
                            // earlier header stays in it.
                            File archivoCabPedidos = new File(Constantes.RUTA_COMPLETA + File.separator + "cabeceraped.ser");
                            if (!archivoCabPedidos.exists()) {
                                try {
                                    archivoCabPedidos.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                archivoCabPedidos.delete();
                                try {
                                    archivoCabPedidos.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The header file receives exactly one object, a Cabecera rebuilt from
                            // the server header.
                            fs = new FileOutputStream(Constantes.RUTA_COMPLETA + File.separator + "cabeceraped.ser");
                            os = new ObjectOutputStream(fs);

                            // Rebuilt header: status 2, not deleted, flagged as a pedido and as
                            // the last operation.
                            Cabecera cabecera = new Cabecera();
                            cabecera.setFechaEntrega(dataSet.get(i).getCabeceraSrv_nuevo().getEnt());
                            cabecera.setStatus(2);
                            cabecera.setEliminado(0);
                            // nroped falls back to nrodoc when zero: nroped 0 with nrodoc 77 gives
                            // 77, and numero is then "77".
                            cabecera.setNroped(dataSet.get(i).getCabeceraSrv_nuevo().getNroped() != 0 ? dataSet.get(i).getCabeceraSrv_nuevo().getNroped() : dataSet.get(i).getCabeceraSrv_nuevo().getNrodoc());
                            cabecera.setPedido(true);
                            cabecera.setEsUltimaOperacion(true);
                            cabecera.setIdentificador(dataSet.get(i).getCabeceraSrv_nuevo().getIdorigen());
                            // idCab is a String parsed as an integer; null gives 0, and a
                            // non-numeric value throws past the file catches so no screen opens.
                            cabecera.setId(dataSet.get(i).getCabeceraSrv_nuevo().getIdCab() != null ? Integer.valueOf(dataSet.get(i).getCabeceraSrv_nuevo().getIdCab()) : 0);
                            cabecera.setCli(dataSet.get(i).getCabeceraSrv_nuevo().getIdcli());
                            cabecera.setOrigen(dataSet.get(i).getCabeceraSrv_nuevo().getOrigen());
                            try {
                                cabecera.setLetra(dataSet.get(i).getCabeceraSrv_nuevo().getLetra());
                                cabecera.setSerie(dataSet.get(i).getCabeceraSrv_nuevo().getSerie());
                                cabecera.setNumero(String.valueOf(cabecera.getNroped()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // The visit day id comes from the KEY_GUARDAR_DIA_DE_VISITA
                                // preference; any failure leaves it unset.
                                cabecera.setDiaVisita(manager.obtenerDiaVisitaxId(Util.cargarPreferencia("KEY_GUARDAR_DIA_DE_VISITA", "", mContext)));
                            } catch (Exception e) {
                            }

                            Cliente cliente = null;
                            // Client by code when the code is non-empty and not "0", otherwise by
                            // clienteInterno.
                            cliente = (cabecera.getCli() != null && !cabecera.getCli().equals("") && !cabecera.getCli().equals("0")) ? manager.obtenerClientexCli(cabecera.getCli()) : manager.obtenerClientexId(cabecera.getClienteInterno());
                            try {
                                cabecera.setComprobante(manager.obtenerTipoDoc(dataSet.get(i).getCabeceraSrv_nuevo().getIddoc()));  //tipo de comprobante
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // Talonario uses iddoc and the first letter from
                                // UtilPedido.traerLetrasDoc for that document, the company pai and
                                // the client's iva; a null client or any failure is printed and
                                // leaves it unset.
                                cabecera.setTalonario(manager.obtenerTalonarios(dataSet.get(i).getCabeceraSrv_nuevo().getIddoc(), UtilPedido.traerLetrasDoc(dataSet.get(i).getCabeceraSrv_nuevo().getIddoc(), datosEmpresa.getPai(), cliente.getIva(), manager)[0].toString()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Perception, IVA and internal-tax amounts are copied unchanged from
                            // the server header.
                            cabecera.setPer212(dataSet.get(i).getCabeceraSrv_nuevo().getPer212());
                            cabecera.setPer3337(dataSet.get(i).getCabeceraSrv_nuevo().getPer3337());
                            cabecera.setPerib(dataSet.get(i).getCabeceraSrv_nuevo().getPerib());
                            cabecera.setIva1(dataSet.get(i).getCabeceraSrv_nuevo().getIva1());
                            cabecera.setIva2(dataSet.get(i).getCabeceraSrv_nuevo().getIva2());
                            cabecera.setInternos(dataSet.get(i).getCabeceraSrv_nuevo().getInternos());

                            // The header is written before the lines, into its own file.
                            os.writeObject(cabecera);

                            // Line file: recreated like the header file, and its streams replace
                            // fs and os.
                            File archivoLne = new File(Constantes.RUTA_COMPLETA + File.separator + "pedidos.ser");
                            if (!archivoLne.exists()) {
                                try {
                                    archivoLne.createNewFile();
                                } catch (IOException e) {
                                }
                            } else {
                                archivoLne.delete();
                                try {
                                    archivoLne.createNewFile();
                                } catch (IOException e) {
                                }
                            }
                            fs = new FileOutputStream(Constantes.RUTA_COMPLETA + File.separator + "pedidos.ser");
                            os = new ObjectOutputStream(fs);

                            List<LineaPedido> lineaPedido = new ArrayList<LineaPedido>();

                            // Each server line becomes a LineaPedido linked to the rebuilt header
                            // object and its id.
                            for (LineaPedidoSrv_nuevo linea : dataSet.get(i).getCabeceraSrv_nuevo().getLineaPedidoSrvs()) {

                                // codigo is parsed as an integer for both the article lookup and
                                // the line code; a non-numeric code throws past the file catches
                                // and no screen opens.
                                Articulo articulo = manager.obtenerArticuloxId(Integer.valueOf(linea.getCodigo()));
                                LineaPedido lineaPedidoItem = new LineaPedido();
                                lineaPedidoItem.setCabecera(cabecera);
                                lineaPedidoItem.setCantidad(linea.getCantidad());
                                lineaPedidoItem.setResto(linea.getResto());
                                lineaPedidoItem.setCodigo(Integer.valueOf(linea.getCodigo()));
                                lineaPedidoItem.setImpuestos(linea.getImpuestos());
                                lineaPedidoItem.setPrecioProducto(linea.getPrecioProducto());
                                lineaPedidoItem.setDescripcion(linea.getDescripcion());
                                try {
                                    // A non-numeric idlin is stored as 0 instead of stopping the
                                    // loop.
                                    lineaPedidoItem.setIdLin(Integer.valueOf(linea.getIdlin()));
                                } catch (NumberFormatException e) {
                                    lineaPedidoItem.setIdLin(0);
                                    e.printStackTrace();
                                }
                                lineaPedidoItem.setCodigoCabecera(cabecera.getId());
                                lineaPedidoItem.setTipoOperacion(linea.getTipoOperacion());
                                lineaPedidoItem.setModificado(linea.getModificado());
                                lineaPedidoItem.setBonificacion(linea.getBonificacion() != null ? linea.getBonificacion() : "");
                                lineaPedidoItem.setEliminado(0);
                                lineaPedidoItem.setNroped(linea.getNroped());

                                // Units per bulk come from the article, or 1 when the article is
                                // not found.
                                int res = articulo != null ? articulo.getRes() : 1;
                                // The bonification string is a percentage, so "10" becomes 0.10; a
                                // null one counts as none. A non-numeric value throws here, and
                                // that exception escapes the file catches below, so irPedido ends
                                // without opening any screen.
                                double bonif = (linea.getBonificacion() != null ? Double.valueOf(linea.getBonificacion()) : 0) / 100;
                                // Worked line: cantidad 2, resto 6 and res 12 give 2.5 bulks;
                                // price 100 gives 250; bonificacion "10" removes 25, leaving 225;
                                // that is rounded to two decimals and impuestos 21 added, 246.
                                double cantidadPedida = calcularBultoTotal(linea.getCantidad(), linea.getResto(), res);
                                // producto en precision float
                                cantidadPedida = (float) cantidadPedida * linea.getPrecioProducto();
                                double bonificacion = cantidadPedida * bonif;
                                cantidadPedida = cantidadPedida - bonificacion;
                                cantidadPedida = Util.redondear2Decimales(cantidadPedida);
                                cantidadPedida = cantidadPedida + linea.getImpuestos();

                                // The total is rounded to a two-decimal string and parsed back to
                                // float.
                                lineaPedidoItem.setTotalPedido(Float.valueOf(Util.redondear2dec_double_a_string(cantidadPedida)));
                                try {
                                    lineaPedidoItem.setTotfin(linea.getTotfin());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                lineaPedido.add(lineaPedidoItem);
                            }

                            // The whole list is written as one object.
                            os.writeObject(lineaPedido);

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Closes the line file's stream; a failure while closing is ignored.
                        try {
                            if (os != null)
                                os.close();
                        } catch (Exception e) {
                        }

                        // SeguimientoPedido starts even if writing the files failed, since file
                        // errors were only printed above.
                        actividad.startActivity(intent);
                    } else {
                        Toast.makeText(mContext, R.string.no_acceso_pedido, Toast.LENGTH_SHORT).show();
                        actividad.finish();
                    }
                }
            } else {
                try{
                    // Local rows log the client code through Util.guardaLog; a failure there is
                    // ignored.
                    Util.guardaLog("pedido_pendiente_bug_1" + dataSet.get(i).getCli(), actividad);
                } catch (Exception e){

                }
                try {
                    // A row with nropedext opens read-only, with the repeat and inmodificable
                    // flags set, and the method returns right after.
                    if (dataSet.get(i) != null && dataSet.get(i).getNropedext() != null && !dataSet.get(i).getNropedext().equals("")) {
                        try {
                            intent.putExtra("IS_REPITEPEDIDO", true);
                            intent.putExtra("IS_INMODIFICABLE", true);
                            if (dataSet.get(i).getCli() != null && !dataSet.get(i).getCli().equals("") && !dataSet.get(i).getCli().equals("0"))
                                intent.putExtra("IDCLIENTE_SELECCIONADO", dataSet.get(i).getCli());
                            else
                                intent.putExtra("IDCLIENTEINTERNO_SELECCIONADO", dataSet.get(i).getClienteInterno());
                            actividad.startActivity(intent);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (dataSet.get(i).getStatus() == 1) {
                        // Pending local row: for VD/FR and a header no longer modificable,
                        // SeguimientoPedido shows it by header id and identificador; otherwise
                        // CargaPedido opens it for editing with the same ids.
                        if (datosEmpresa.getMmv() != null && (datosEmpresa.getMmv().equals("VD") || datosEmpresa.getMmv().equals("FR"))&&!dataSet.get(i).isModificable()){

                            if (dataSet.get(i).getCli() != null && !dataSet.get(i).getCli().equals("") && !dataSet.get(i).getCli().equals("0"))
                                intent.putExtra("IDCLIENTE_SELECCIONADO", dataSet.get(i).getCli());
                            else
                                intent.putExtra("IDCLIENTEINTERNO_SELECCIONADO", dataSet.get(i).getClienteInterno());

                            intent.putExtra("IDCABECERA_SELECCIONADA", dataSet.get(i).getId());
                            intent.putExtra("IDCABECERA_IDENTIFICADOR", dataSet.get(i).getIdentificador());
                            intent.putExtra("IS_REPITEPEDIDO", false);

                            actividad.startActivity(intent);
                        }else{
                            intent.setClass(actividad, CargaPedido.class);
                            intent.putExtra("IS_REPITEPEDIDO", false);
                            intent.putExtra("IDCABECERA_SELECCIONADA", dataSet.get(i).getId());
                            intent.putExtra("IDCABECERA_IDENTIFICADOR", dataSet.get(i).getIdentificador());
                            if (dataSet.get(i).getCli() != null && !dataSet.get(i).getCli().equals("") && !dataSet.get(i).getCli().equals("0"))
                                intent.putExtra("IDCLIENTE_SELECCIONADO", dataSet.get(i).getCli());
                            else
                                intent.putExtra("IDCLIENTEINTERNO_SELECCIONADO", dataSet.get(i).getClienteInterno());

                            actividad.startActivity(intent);
                        }
                    } else {
                        // Other statuses: this VD/FR branch and the one below set the same extras
                        // and targets. A non-zero codigoMotivoNV opens DetalleMotivoNoCompra, else
                        // a non-zero codigoCensoCli opens CabeceraCenso, else SeguimientoPedido
                        // with the header ids; the motive is checked first.
                        if (datosEmpresa.getMmv() !=null && (datosEmpresa.getMmv().equals("VD") || datosEmpresa.getMmv().equals("FR"))) {

                            if (dataSet.get(i).getCli() != null && !dataSet.get(i).getCli().equals("") && !dataSet.get(i).getCli().equals("0"))
                                intent.putExtra("IDCLIENTE_SELECCIONADO", dataSet.get(i).getCli());
                            else
                                intent.putExtra("IDCLIENTEINTERNO_SELECCIONADO", dataSet.get(i).getClienteInterno());

                            if(dataSet.get(i).getCodigoMotivoNV()!=0){
                                intent.setClass(actividad, DetalleMotivoNoCompra.class);
                            }else if (dataSet.get(i).getCodigoCensoCli()!=0){
                                intent.setClass(actividad, CabeceraCenso.class);
                            }else{
                                intent.putExtra("IDCABECERA_SELECCIONADA", dataSet.get(i).getId());
                                intent.putExtra("IDCABECERA_IDENTIFICADOR", dataSet.get(i).getIdentificador());
                            }
                            intent.putExtra("IS_REPITEPEDIDO", false);
                            actividad.startActivity(intent);
                        } else {
                            if (dataSet.get(i).getCli() != null && !dataSet.get(i).getCli().equals("") && !dataSet.get(i).getCli().equals("0"))
                                intent.putExtra("IDCLIENTE_SELECCIONADO", dataSet.get(i).getCli());
                            else
                                intent.putExtra("IDCLIENTEINTERNO_SELECCIONADO", dataSet.get(i).getClienteInterno());

                            if(dataSet.get(i).getCodigoMotivoNV()!=0){
                                intent.setClass(actividad, DetalleMotivoNoCompra.class);
                            }else if (dataSet.get(i).getCodigoCensoCli()!=0){
                                intent.setClass(actividad, CabeceraCenso.class);
                            }else{
                                intent.putExtra("IDCABECERA_SELECCIONADA", dataSet.get(i).getId());
                                intent.putExtra("IDCABECERA_IDENTIFICADOR", dataSet.get(i).getIdentificador());
                            }
                            intent.putExtra("IS_REPITEPEDIDO", false);
                            actividad.startActivity(intent);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums a server header's lines. On the history screen it uses each line's totfin, rounded to
     * three then two decimals, or CalculosTotales.calcularPrecioTotalHistorico when totfin is 0.
     * Otherwise it recomputes each line as irPedido does, adding weight: quantity times price,
     * minus bonificacion, rounded, plus impuestos. A null header or a null line list returns 0.
     */
    private double obtenerTotalLineas(CabeceraSrv_nuevo cabeceraSrv_nuevo) {
        double total = 0;
        try {
            if (cabeceraSrv_nuevo != null && cabeceraSrv_nuevo.getLineaPedidoSrvs() != null) {

                for(LineaPedidoSrv_nuevo lineaPedido: cabeceraSrv_nuevo.getLineaPedidoSrvs()){

                    if (historico){
                        total += lineaPedido.getTotfin()==0?new CalculosTotales(manager).calcularPrecioTotalHistorico(lineaPedido):Util.redondear2Decimales(Util.redondear3Decimales(lineaPedido.getTotfin()));
                    }else {

                        Articulo articulo = manager.obtenerArticuloxId(Integer.valueOf(lineaPedido.getCodigo()));
                        int res = articulo != null ? articulo.getRes() : 1;
                        // A null bonificacion counts as none. Any exception inside the loop,
                        // such as a non-numeric codigo or bonificacion, is caught outside it. The
                        // method then returns the sum of the lines already added, not 0.
                        double bonif = (lineaPedido.getBonificacion() != null ? Double.valueOf(lineaPedido.getBonificacion()) : 0) / 100;
                        // Weight factor: the article's val for a pesable article, else 1; a
                        // missing article also gives 1.
                        float peso = articulo != null ? articulo.isPesable() ? articulo.getVal() : 1 : 1;

                        // A line's own peso wins when positive; otherwise bulks times the weight
                        // factor. A pesable article with val 0.5, cantidad 4, resto 0 and res 1
                        // gives 4 × 0.5 = 2.
                        double cantidadPedida = lineaPedido.getPeso() > 0 ? lineaPedido.getPeso() : calcularBultoTotal(lineaPedido.getCantidad(), lineaPedido.getResto(), res) * peso;
                        // producto en precision float
                        cantidadPedida = (float) cantidadPedida * lineaPedido.getPrecioProducto();
                        double bonificacion = cantidadPedida * bonif;
                        cantidadPedida = cantidadPedida - bonificacion;
                        cantidadPedida = Util.redondear2Decimales(cantidadPedida);
                        cantidadPedida = cantidadPedida + lineaPedido.getImpuestos();
                        total += cantidadPedida;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return total;
    }

    /**
     * Total of a local header. It first sums each line's stored totalPedido and uses a non-zero
     * sum as is. When the sum is 0 it resolves the client, rebuilds line prices and adds net
     * amounts, IVA, perceptions, internal and other taxes through CalculosTotales. The result is
     * written to the header through UpdateCabecera, so each call updates the database; with no
     * client it returns 0 without writing, and any exception returns 0.
     */
    private double totalPedido(int idCabecera,Cliente cliente) {
        double total = 0;
        List<LineaPedido> lineaPedidoList =null ;
        // Loaded outside the try, so an exception from this lookup reaches the caller, whose catch
        // leaves the total text blank.
        Cabecera cabecera =manager.obtenerCabeceraxId(idCabecera);
        try{

            lineaPedidoList = manager.obtenerLineaPedidoPorIdCabecera(cabecera.getId());

            // Lines with a zero stored total are skipped, so only lines already priced count in
            // this first pass.
            if (lineaPedidoList != null && !lineaPedidoList.isEmpty()) {

                for (LineaPedido lineaPedido : lineaPedidoList) {
                    if(lineaPedido.getTotalPedido()!=0) {
                        total += lineaPedido.getTotalPedido();
                    }
                }
            }

            // A zero sum, from no lines or only unpriced ones, triggers the full recomputation.
            if(total == 0) {
                lineaPedidoList = manager.obtenerLineaPedidoPorIdCabecera(idCabecera);

                // Client lookup order: by code when non-empty and not "0", else by internal id,
                // then obtenerClientexIdC with the code as a last try.
                if (cabecera.getCli() != null && !cabecera.getCli().equals("") && !cabecera.getCli().equals("0"))
                    cliente = manager.obtenerClientexCli(cabecera.getCli());
                else {
                    cliente = manager.obtenerClientexId(cabecera.getClienteInterno());
                }
                if (cliente == null)
                    cliente = manager.obtenerClientexIdC(cabecera.getCli());
                if (cliente != null)
                    cabecera.setCliente(cliente);

                if(cabecera!=null && cliente != null) {
                    // A header-level CalculosTotales over all lines yields the IIBB and other-tax
                    // totals; the per-line amounts are summed in the loop below.
                    CalculosTotales calculosTotales = new CalculosTotales(lineaPedidoList, manager, cliente, cabecera);

                    double percIIBB = calculosTotales.calcularIIBBTotal();

                    double percOtrosImped = calculosTotales.calcularOtrosImpuestosTotal();

                    double per212 = 0;
                    double per3337 = 0;
                    double impInternos = 0;
                    double per5329= 0;
                    double ivaInsc = 0;

                    double subtotal_parcial_sin_iva = 0;

                    double total_sin_iva = 0;
                    double total_con_iva = 0;

                    for (LineaPedido lineaPedido : lineaPedidoList) {

                        double precio = 0;
                        Articulo articulo = manager.obtenerArticuloxId(lineaPedido.getCodigo());
                        if(articulo != null) {
                            OperacionesHabilitadas operacionesHabilitadas = manager.obtenerOperacionesHabilitadasxLetra(lineaPedido.getTipoOperacion());
                            // && binds tighter than ||, so the price is zeroed when the
                            // operation's OperacionesHabilitadas ope is "X", or when the vendor
                            // applies changes and the line's tipoOperacion itself is "X".
                            if (operacionesHabilitadas != null && operacionesHabilitadas.getOpe().equals("X") ||
                                    (lineaPedido.getTipoOperacion() != null && manager.obtenerVendedorVO().isAplicacambios() && lineaPedido.getTipoOperacion().equals("X"))) {
                                lineaPedido.setPrecioProducto(0);
                            } else {
                                // Otherwise the price is the stored one, or the client's
                                // price-list entry for the article, which is also written onto the
                                // line; with no client or no entry it is 0.
                                if (lineaPedido.getPrecioProducto() != 0) {
                                    precio = lineaPedido.getPrecioProducto();
                                } else if (cabecera.getCliente() == null) {
                                    precio = 0;
                                } else {
                                    ListaPrecio listaPrecio = manager.obtenerListaPrecioxIdXArt(cabecera.getCliente().getPre(), lineaPedido.getCodigo());
                                    if (listaPrecio == null) {
                                        precio = 0;
                                    } else {
                                        precio = listaPrecio.getPre();
                                        lineaPedido.setPrecioProducto(precio);
                                    }
                                }
                            }
                            // A per-line CalculosTotales takes the article, the chosen price,
                            // cantidad and resto as strings, the bonificacion, client and header,
                            // and yields that line's perceptions, internal taxes and IVA.
                            CalculosTotales calculosTotalesLinea = new CalculosTotales(manager.obtenerArticuloxId(lineaPedido.getCodigo()), precio, lineaPedido, manager, String.valueOf(lineaPedido.getCantidad()), String.valueOf(lineaPedido.getResto()), lineaPedido.getBonificacion(), cliente, cabecera);

                            per212 += calculosTotalesLinea.calcularPerc212Total();
                            per3337 += calculosTotalesLinea.calcularPerc3337Total();
                            impInternos += calculosTotalesLinea.calcularImpIntTotal();
                            per5329 += calculosTotalesLinea.calcularPer5329()    ;
                            ivaInsc +=calculosTotalesLinea.calcularIVAInscTotal();
                            // Net line amount is the price total minus the bonificacion total,
                            // rounded to two decimals, then added to the with-IVA or without-IVA
                            // bucket by the article's iva.
                            subtotal_parcial_sin_iva = Util.redondear2Decimales(calculosTotalesLinea.calcularPrecioTotal() - calculosTotalesLinea.calcularBonificacionTotal());

                            if (articulo.getIva() == 0) total_sin_iva += subtotal_parcial_sin_iva;
                            else total_con_iva += subtotal_parcial_sin_iva;
                        }else{
                            // A line whose article is missing adds its stored totalLinea to the
                            // with-IVA net.
                            total_con_iva+=lineaPedido.getTotalLinea();
                        }
                    }
                    //Obtenemos los datos de empresa porque si el 5329 es menor al parametro mininimo no lo calculamos (para todo no mostrarlo ni sumarlo al total)
                    Empresa empresa = null;
                    try {
                        empresa = manager.obtenerEmpresa();
                        // Perception 5329 below the company minimum is dropped: 30 with a min5329
                        // of 50 becomes 0, while 60 stays.
                        if (empresa != null)
                            per5329 = (per5329 < empresa.getMin5329() ? 0 : per5329);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Country code "10" rounds each component to three decimals, others to two; in
                    // both cases the without-IVA net and the other-taxes amount are added
                    // unrounded.
                    if (empresa != null && empresa.getPai() != null && empresa.getPai().equals("10")) {

                        total += //total neto iva
                                Util.redondear3Decimales(total_con_iva) +
                                        //total neto sin iva
                                        total_sin_iva +
                                        //total iva
                                        Util.redondear3Decimales(ivaInsc) +
                                        //Impuesto Ingresos Brutos
                                        Util.redondear3Decimales(percIIBB) +
                                        //Imp Internos
                                        Util.redondear3Decimales(impInternos) +
                                        //Percepcion sobre 212 total
                                        Util.redondear3Decimales(per212) +
                                        //Percepcion sobre 3337 total
                                        Util.redondear3Decimales(per3337) +
                                        //Perc 5329
                                        Util.redondear3Decimales(per5329) +
                                        //Percepcion otros impuestos Abs
                                        percOtrosImped;
                    } else {
                        total += //total neto iva
                                Util.redondear2Decimales(total_con_iva) +
                                        //total neto sin iva
                                        total_sin_iva +
                                        //total iva
                                        Util.redondear2Decimales(ivaInsc) +
                                        //Impuesto Ingresos Brutos
                                        Util.redondear2Decimales(percIIBB) +
                                        //Imp Internos
                                        Util.redondear2Decimales(impInternos) +
                                        //Percepcion sobre 212 total
                                        Util.redondear2Decimales(per212) +
                                        //Percepcion sobre 3337 total
                                        Util.redondear2Decimales(per3337) +
                                        //Perc 5329
                                        Util.redondear2Decimales(per5329) +
                                        //Percepcion otros impuestos Abs
                                        percOtrosImped;
                    }

                } else {
                    // No client was found: 0 is returned and the header is not written.
                    return total;
                }
            }
            // The unrounded total is stored on the header as a float parsed from its string form
            // and saved with UpdateCabecera, also when it came from the first pass.
            if (cabecera!=null){
                cabecera.setTotal(Float.valueOf(String.valueOf(total)));
                manager.UpdateCabecera(cabecera);
            }
        }catch(Exception e){
            // Any exception, including a null header from the lookup above, makes the method
            // return 0.
            return 0;
        }
        // The value returned is rounded to two decimals; the one stored on the header is not.
        return Util.redondear2Decimales(total);
    }

    /**
     * Converts bulks plus loose units into bulks in float: 3 bulks and 4 units at 8 per bulk give
     * 3 + 4/8 = 3.5. With uXb 0 the float division gives Infinity, or NaN when resto is also 0.
     */
    private float calcularBultoTotal(float cantidadIngresada, float restoIngresado, int uXb) {
        float cantidadIngresadaF = cantidadIngresada;
        float uXbF = uXb;
        float restoIngresadoF = restoIngresado;
        return cantidadIngresadaF + (restoIngresadoF / uXbF);
    }

    /**
     * Looks up each card view once per holder, so binding does not search the layout again.
     */
    public class CabeceraHolder extends RecyclerView.ViewHolder {

        LinearLayout card_cabecera_ln_main;
        CardView card_view;
        LinearLayout ln_titulo;
        ImageView card_cabecera_imv_Origen;
        ImageView card_cabecera_imv_estado;
        TextView iconrow_fecha_dia;
        TextView iconrow_mes;
        TextView card_cabecera_tv_desc_estado;
        TextView card_cabecera_tv_origen;
        TextView card_cabecera_tv_productos;
        TextView card_cabecera_tv_nroped;
        TextView card_cabecera_tv_pedidovendedor;
        TextView card_cabecera_tv_total_desc;
        TextView card_cabecera_tv_total;
        TextView tv_MotivoRechazo;
        TextView tv_cliente;
        TextView tv_no_items_text;
        TextView tv_titulo;
        LinearLayout card_cabecera_vd_impreso;
        LinearLayout card_cabecera_ln_origen;
        LinearLayout card_cabecera_ln_nroped;
        LinearLayout card_cabecera_ln_pedidovendedor;
        LinearLayout card_cabecera_ln_estado;
        LinearLayout card_cabecera_ln_total;
        LinearLayout card_cabecera_ln_msj;
        TextView card_cabecera_tv_msj;
        LinearLayout ln_informar;
        LinearLayout ln_cliente;
        LinearLayout card_cabecera_ln_items_datoscli;
        LinearLayout overflow;
        LinearLayout ln_pildora_tiempo_preparacion;
        TextView tv_pildora_tiempo_preparacion_text;

        public CabeceraHolder(View v) {
            super(v);

            card_cabecera_ln_main = (LinearLayout)v.findViewById(R.id.card_ln_main);
            card_view = (CardView)v.findViewById(R.id.card_view);
            ln_titulo = (LinearLayout) v.findViewById(R.id.ln_titulo);
            card_cabecera_imv_Origen = (ImageView)v.findViewById(R.id.card_cabecera_imv_origen);
            card_cabecera_imv_estado = (ImageView)v.findViewById(R.id.card_cabecera_imv_estado);
            iconrow_fecha_dia = (TextView) v.findViewById(R.id.iconrow_fecha_dia);
            iconrow_mes = (TextView) v.findViewById(R.id.iconrow_mes);
            card_cabecera_tv_desc_estado = (TextView)v.findViewById(R.id.card_cabecera_tv_desc_estado);
            card_cabecera_tv_origen = (TextView)v.findViewById(R.id.card_cabecera_tv_origen);
            card_cabecera_tv_productos = (TextView)v.findViewById(R.id.card_cabecera_tv_productos);
            card_cabecera_tv_nroped = (TextView)v.findViewById(R.id.card_cabecera_tv_nroped);
            card_cabecera_tv_pedidovendedor = (TextView) v.findViewById(R.id.card_cabecera_tv_vendedor);
            card_cabecera_tv_total_desc = (TextView) v.findViewById(R.id.card_cabecera_tv_total_desc);
            card_cabecera_tv_total = (TextView)v.findViewById(R.id.card_cabecera_tv_total);
            tv_MotivoRechazo = (TextView) v.findViewById(R.id.tv_MotivoRechazo);
            tv_cliente = (TextView) v.findViewById(R.id.tv_cliente);
            tv_no_items_text = (TextView) v.findViewById(R.id.tv_cliente);
            tv_titulo= (TextView) v.findViewById(R.id.tv_titulo);
            card_cabecera_vd_impreso = (LinearLayout) v.findViewById(R.id.card_cabecera_vd_impreso);
            card_cabecera_ln_origen = (LinearLayout)v.findViewById(R.id.card_cabecera_ln_origen);
            card_cabecera_ln_nroped = (LinearLayout)v.findViewById(R.id.card_cabecera_ln_nroped);
            card_cabecera_ln_pedidovendedor = (LinearLayout) v.findViewById(R.id.card_cabecera_ln_vendedor);
            card_cabecera_ln_estado = (LinearLayout)v.findViewById(R.id.card_cabecera_ln_estado);
            card_cabecera_ln_total = (LinearLayout) v.findViewById(R.id.card_cabecera_ln_total);
            card_cabecera_ln_msj = (LinearLayout)v.findViewById(R.id.card_cabecera_ln_msj);
            card_cabecera_tv_msj = (TextView)v.findViewById(R.id.card_cabecera_tv_msj);
            ln_informar = (LinearLayout)v.findViewById(R.id.ln_informar);
            ln_cliente =(LinearLayout)v.findViewById(R.id.ln_cliente);
            card_cabecera_ln_items_datoscli = (LinearLayout) v.findViewById(R.id.card_cabecera_ln_items_datoscli);
            overflow = (LinearLayout) v.findViewById(R.id.overflow);
            ln_pildora_tiempo_preparacion= v.findViewById(R.id.ln_pildora_tiempo_preparacion);
            tv_pildora_tiempo_preparacion_text= v.findViewById(R.id.tv_pildora_tiempo_preparacion_text);

        }
    }

}
