/*
 * Adapts a list of DetalleCobranza items to RecyclerView cards, each showing the emission date,
 * the rounded amount, the client's saldo plus all its order line totals, and a sent or pending
 * status. Binding writes through static view fields that CobranzaHolder.enlazarVistas points at
 * one card at a time, so each bind must rebind them before writing. The totals come from
 * DatabaseManager queries run again on every bind. A popup menu on each card offers delete, send,
 * share and print: delete calls the manager directly, send and print go to the hosting CobranzaABM
 * activity, and delete and send also close the dialog given to the constructor.
 */
package chess.vendo.clases;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.Cobranza;
import chess.vendo.dao.DetalleCobranza;
import chess.vendo.dao.LineaPedido;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.planunico.activities.CobranzaABM;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class CobranzaCard extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These view fields are static. CobranzaHolder writes them when it is created, and
     * onBindViewHolder points them at the views of the holder it is passed before writing
     * through them.
     */
    static TextView tv_dia;
    static TextView tv_mes;
    static RelativeLayout card_cabecera_ln_main;
    static TextView card_cobranza_tv_anticipo_desc;
    static TextView card_cobranza_tv_anticipo;
    static TextView card_cobranza_tv_total;
    static TextView card_cobranza_tv_total_desc;
    static TextView card_tv_vencimiento;
    static LinearLayout card_cobranza_ln_estado;
    static ImageView card_cobranza_imv_estado;
    static TextView card_cobranza_tv_desc_estado;
    /**
     * Anchor for each card's popup menu; onBindViewHolder also sets its click listener, so it must
     * already point at the card being bound.
     */
    static LinearLayout overflow;
    public String origen;
    public Context mContext;
    public String titulo, info, subtitulo;
    public float total;
    /**
     * Set to 2 for a sent item and to 1 otherwise on every bind, so it holds the value from the
     * last card bound, not from any particular row.
     */
    private int estado;
    public String nombreUsuario;
    public static Typeface typeface_roboto_bold;
    /**
     * Static, so each new adapter reloads it from the asset and the most recent load is shared by
     * all instances.
     */
    private static Typeface typeface_regular;
    /**
     * The constructor stores the caller's list itself, so getItemCount and the per-row lookups
     * follow any later change the caller makes to that list.
     */
    private List<DetalleCobranza> dataSet = new ArrayList<>();
    private DatabaseManager manager;
    private Activity actividad;
    /**
     * Not shown on the card; it is only passed on unchanged to CobranzaABM.imprimir when a card is
     * printed.
     */
    private String totalCobranza = "";
    private Cobranza cobranza;
    /**
     * The enclosing dialog: a confirmed delete closes it after the database delete, and a
     * confirmed send closes it before the item is handed to the activity.
     */
    private Dialog dialog;
    private String saldoTot;

    /**
     * mContext is assigned first because loading the font and getting the DatabaseManager instance
     * both read it.
     */
    public CobranzaCard(Context context, Activity activity, List<DetalleCobranza> data, String totalCobranza, Dialog dialog) {
        mContext = context;
        actividad = activity;
        typeface_regular = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Regular.ttf");
        manager = DatabaseManager.getInstance(mContext);
        dataSet = data;
        this.totalCobranza = totalCobranza;
        this.dialog = dialog;
        Util.init(mContext);
    }

    /**
     * Inflated with attachToRoot false because RecyclerView attaches the view itself; creating the
     * holder also points the static view fields at this new card.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_layout_cobranza, parent, false);

        return new CobranzaHolder(view);

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int listPosition) {
        // Without this rebind, the writes below would land on the views of whichever holder was
        // created or bound last, not on this one.
        CobranzaHolder.enlazarVistas(holder.itemView);
        card_cobranza_tv_anticipo_desc.setTypeface(typeface_regular);
        card_cobranza_tv_total.setTypeface(typeface_regular);
        card_cobranza_tv_total_desc.setTypeface(typeface_regular);
        card_tv_vencimiento.setTypeface(typeface_regular);
        card_cobranza_tv_desc_estado.setTypeface(typeface_regular);
        card_cobranza_tv_anticipo.setTypeface(typeface_roboto_bold);

        // Final because the popup and dialog listeners below capture it and run after this method
        // has returned.
        final DetalleCobranza detalleCobranza = dataSet.get(listPosition);


        try {
            Calendar cal = new GregorianCalendar();
            // The emission date must be in dd/MM/yyyy form; if parsing fails, the outer catch logs
            // it and the date views keep whatever text they showed before.
            Date date = new SimpleDateFormat("dd/MM/yyyy").parse(detalleCobranza.getEmi());
            cal.setTime(date);
            DateFormat formatDia = new SimpleDateFormat("MMM");
            String Mes = "";
            String dia = "";
            try {
                // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7, and MONTH is zero-based, so a
                // March date passes "2". The first three characters of each result are
                // upper-cased; if the month lookup fails after the day succeeded, dia keeps its
                // value and Mes stays empty.
                dia = Util.obtenerDia(String.valueOf(cal.get(Calendar.DAY_OF_WEEK))).substring(0, 3).toUpperCase();
                Mes = Util.obtenerMes(String.valueOf(cal.get(Calendar.MONTH))).substring(0, 3).toUpperCase();
            } catch (Exception e) {
            }
            // For a day of month of 5 this reads "5-" followed by the three-letter day, or just
            // "5-" when the day lookup failed.
            tv_dia.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)) + "-" + dia);
            tv_mes.setText(Mes);
            tv_dia.setTypeface(typeface_regular);
            tv_mes.setTypeface(typeface_regular);
        } catch (Exception e) {
            e.printStackTrace();
        }


        card_cabecera_ln_main.setBackgroundColor(mContext.getResources().getColor(R.color.white));

        try {
            //total card
            card_cobranza_tv_anticipo.setText(String.valueOf(Util.redondear2Decimales(detalleCobranza.getImp())));
            // Shows the client's stored saldo plus the summed line totals of all its cabeceras,
            // not this item's amount; obtenerSaldoMasVenta returns 0 when anything fails, so that
            // case shows as zero.
            card_cobranza_tv_total.setText(Util.formatear2Dec(String.valueOf(obtenerSaldoMasVenta(detalleCobranza.getCli()))));
            //estado
            if (detalleCobranza.isEnv()) {
                estado = 2;
                card_cobranza_imv_estado.setColorFilter(new PorterDuffColorFilter(mContext.getResources().getColor(R.color.color_boton_verde), PorterDuff.Mode.SRC_IN));
                card_cobranza_tv_desc_estado.setTextColor(mContext.getResources().getColor(R.color.color_boton_verde));
                card_cobranza_tv_desc_estado.setText("ENVIADA".toUpperCase());
            } else {
                estado = 1;
                card_cobranza_imv_estado.setColorFilter(new PorterDuffColorFilter(mContext.getResources().getColor(R.color.color_pendiente), PorterDuff.Mode.SRC_IN));
                card_cobranza_tv_desc_estado.setTextColor(mContext.getResources().getColor(R.color.color_pendiente));
                card_cobranza_tv_desc_estado.setText("PENDIENTE ENVIO".toUpperCase());
            }
            // Both branches share this icon and differ only in tint, text colour and label; an
            // exception anywhere in this block is logged and the remaining steps are skipped.
            card_cobranza_imv_estado.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_done_all_white_36dp));
        } catch (Exception e) {
            e.printStackTrace();
        }
        //Creating the instance of PopupMenu
        final PopupMenu popup = new PopupMenu(actividad, overflow);
        //Inflating the Popup using xml file
        popup.getMenuInflater().inflate(R.menu.menu_cobranzacard, popup.getMenu());
        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(item -> {
            // Delete and send return true only after their dialog is shown, while share, print and
            // default return true even when building their dialog failed.
            switch (item.getItemId()) {

                case R.id.action_eliminar_cobranza:
                    try {
                        // A sent item only gets a notice; the confirmation that deletes is reached
                        // by unsent items alone.
                        if (detalleCobranza.isEnv()) {
                            AlertDialog.Builder ventanaDialogoConfirmacion = new AlertDialog.Builder(actividad);
                            ventanaDialogoConfirmacion.setTitle("Atención");
                            ventanaDialogoConfirmacion.setMessage("Este Anticipo no puede ser eliminado ya que fue registrado en el sistema");
                            ventanaDialogoConfirmacion.setNegativeButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogo, int id) {
                                    dialogo.dismiss();
                                }
                            }).create();
                            ventanaDialogoConfirmacion.show();

                        } else {
                            AlertDialog.Builder ventanaDialogoConfirmacion = new AlertDialog.Builder(actividad);
                            ventanaDialogoConfirmacion.setTitle("¿Seguro?");
                            ventanaDialogoConfirmacion.setMessage("¿Desea eliminar el anticipo?");
                            ventanaDialogoConfirmacion.setPositiveButton(R.string.eliminar_anticipo, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogo, int id) {

                                    dialogo.dismiss();
                                    // Deletes the row by its id through the manager, then closes
                                    // the enclosing dialog, in that order.
                                    manager.borrarDetCobranzaPorId(detalleCobranza.getId());
                                    dialog.dismiss();
                                }
                            });
                            ventanaDialogoConfirmacion.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                                // This parameter shadows the dialog field, so cancelling closes
                                // only the confirmation and never the enclosing dialog; every
                                // other cancel button here does the same.
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            }).create();
                            ventanaDialogoConfirmacion.show();
                        }
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // on error, continues with the next option
                case R.id.action_enviar_cobranza:
                    try {
                        AlertDialog.Builder ventanaDialogoConfirmacion = new AlertDialog.Builder(actividad);
                        ventanaDialogoConfirmacion.setTitle("Enviar anticipo");
                        ventanaDialogoConfirmacion.setMessage("¿Desea enviar el anticipo?");
                        ventanaDialogoConfirmacion.setPositiveButton(R.string.enviar, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogo, int id) {
                                // Closes the enclosing dialog before handing the item on. The cast
                                // requires actividad to be a CobranzaABM, and the surrounding try
                                // covers only building the dialog, not this handler, which runs
                                // later on click.
                                dialog.dismiss();
                                ((CobranzaABM) actividad).enviarCobranza(detalleCobranza);
                                dialogo.dismiss();
                            }
                        });
                        ventanaDialogoConfirmacion.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).create();
                        ventanaDialogoConfirmacion.show();
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // on error, continues with the next option
                case R.id.action_compartir_cobranza:

                    try {
                        AlertDialog.Builder ventanaDialogoConfirmacion = new AlertDialog.Builder(actividad);
                        ventanaDialogoConfirmacion.setTitle("Compartir anticipo");
                        ventanaDialogoConfirmacion.setMessage("¿Desea Compartir el anticipo?");
                        ventanaDialogoConfirmacion.setPositiveButton(R.string.enviar, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogo, int id) {

                                // Util.EnviarWs builds the text from the item and the activity; it
                                // is sent as plain text through a system chooser, so the user
                                // picks the target app.
                                SpannableStringBuilder spfactura = Util.EnviarWs(detalleCobranza, actividad);
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Tu Anticipo");
                                sendIntent.putExtra(Intent.EXTRA_TEXT, spfactura.toString());
                                sendIntent.putExtra(Intent.EXTRA_TITLE, "Vendo");
                                actividad.startActivity(Intent.createChooser(sendIntent, "Vendo"));
                            }
                        });
                        ventanaDialogoConfirmacion.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).create();
                        ventanaDialogoConfirmacion.show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return true;
                case R.id.action_imprimir_cobranza:
                    try {
                        AlertDialog.Builder ventanaDialogoConfirmacion = new AlertDialog.Builder(actividad);
                        ventanaDialogoConfirmacion.setTitle("Impresión de comprobante");
                        ventanaDialogoConfirmacion.setMessage("¿Desea imprimir un comprobante del anticipo?");
                        ventanaDialogoConfirmacion.setPositiveButton(R.string.imprimir, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogo, int id) {


                                // Uses the same text as sharing and passes it, with totalCobranza,
                                // to CobranzaABM.imprimir; the same cast requirement as for
                                // sending applies.
                                SpannableStringBuilder spfactura = Util.EnviarWs(detalleCobranza, actividad);
                                ((CobranzaABM) actividad).imprimir(detalleCobranza, totalCobranza, spfactura);

                                dialogo.dismiss();
                            }
                        });
                        ventanaDialogoConfirmacion.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).create();
                        ventanaDialogoConfirmacion.show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return true;
                // Any other menu id is still reported as handled.
                default:
                    return true;
            }
        });

        // A fresh PopupMenu is built on every bind, and setOnClickListener replaces any listener
        // left on this view by an earlier bind, so only the menu built now is shown.
        overflow.setOnClickListener(view -> popup.show());
    }

    /**
     * Loads the client by id and returns its saldo plus calcularTotales: for a saldo of 100 and
     * cabeceras whose lines total 30 and 50, the result is 180. Any exception, including a null
     * client, makes it return 0.
     */
    private double obtenerSaldoMasVenta(String idcli) {
        Cliente clienteSel;
        float saldo;
        float sal;
        try {

            clienteSel = manager.obtenerClientexCli(idcli);

            if (dataSet != null) {
                for (DetalleCobranza det : dataSet) {
                    det.getImp();
                }
            }
            saldo = clienteSel.getSal();
            double sumaTotalCabeceras = this.calcularTotales(clienteSel);
            sal = clienteSel.getSal();
            // The float sal is widened to double before it is added to the cabecera total.
            return sumaTotalCabeceras + sal;

        } catch (Exception e) {
            return 0;
        }

    }

    /**
     * Sums getTotalLinea over every line of every cabecera of the client, and a cabecera whose
     * line list is null adds nothing; a null cabecera list throws, which obtenerSaldoMasVenta
     * turns into 0.
     */
    private double calcularTotales(Cliente clienteSel) {


        double sumaTotalCabeceras = 0;
        List<Cabecera> listaCabecerasDeCliente = manager.obtenerListaCabecerasxCliente(clienteSel.getCli());

        for (Cabecera cabecera : listaCabecerasDeCliente) {
            double sumaTotalLineas = 0;

            List<LineaPedido> listaLineaPedidos = manager.obtenerLineaPedidoPorIdCabecera(cabecera.getId());
            if (listaLineaPedidos != null && clienteSel != null) {
                try {
                    if (listaLineaPedidos.size() > 0) {
                        for (LineaPedido linea : listaLineaPedidos) {

                            sumaTotalLineas = sumaTotalLineas + linea.getTotalLinea();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // If reading a line throws, the partial sum already reached for that cabecera is
                // still added, because this addition sits outside the try.
                sumaTotalCabeceras = sumaTotalCabeceras + sumaTotalLineas;
            }
        }
        return sumaTotalCabeceras;
    }

    /**
     * Ids are positions, so an item's id changes whenever items before it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * With a view type per position, RecyclerView reuses a holder only for the same position;
     * onCreateViewHolder ignores the type and inflates the same layout for all.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Keeps no fields of its own; its constructor only points the outer static view fields at the
     * new card.
     */
    public static class CobranzaHolder extends RecyclerView.ViewHolder {

        public CobranzaHolder(View v) {
            super(v);
            enlazarVistas(v);
        }

        /**
         * Private but callable from the outer adapter because it is nested; the fields it writes
         * are shared by every holder, so its most recent caller wins.
         */
        private static void enlazarVistas(View v) {
            card_cabecera_ln_main = (RelativeLayout) v.findViewById(R.id.card_cobranza_ln_main);

            card_cobranza_tv_anticipo_desc = (TextView) v.findViewById(R.id.card_cobranza_tv_anticipo_desc);
            card_cobranza_tv_anticipo = (TextView) v.findViewById(R.id.card_cobranza_tv_anticipo);
            card_cobranza_tv_total = (TextView) v.findViewById(R.id.card_cobranza_tv_total);
            card_cobranza_tv_total_desc = (TextView) v.findViewById(R.id.card_cobranza_tv_total_desc);
            card_tv_vencimiento = (TextView) v.findViewById(R.id.card_tv_vencimiento);

            card_cobranza_ln_estado = (LinearLayout) v.findViewById(R.id.card_cobranza_ln_estado);
            card_cobranza_imv_estado = (ImageView) v.findViewById(R.id.card_cobranza_imv_estado);
            card_cobranza_tv_desc_estado = (TextView) v.findViewById(R.id.card_cobranza_tv_desc_estado);
            tv_dia = (TextView) v.findViewById(R.id.iconrow_fecha_dia);
            tv_mes = (TextView) v.findViewById(R.id.iconrow_mes);
            overflow = (LinearLayout) v.findViewById(R.id.overflow);

        }


    }
}
