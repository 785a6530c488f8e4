/*
 * Fills a list with one row per client, combining the given client list with lookups through the
 * DatabaseManager: medal, contacts, census progress, point-of-sale messages, balance, store-census
 * state and the no-purchase record or order headers, which together set a coloured status label.
 * Time-range rows act as section headers and show only their range text. Tapping a client row
 * checks that the user is active and that the route and working day are ready, then opens
 * PlanUnicoMain for that client, sometimes after a warning dialog, and starts a background lookup
 * of the current city. Tapping the phone strip leads into a call flow through validarContacto. Two
 * AsyncTasks run off the main thread: one re-checks the device user, the other geocodes the last
 * GPS fix, stores the city and queues a weather request.
 */
package chess.vendo.view.cliente.adapters;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import chess.vendo.R;
import chess.vendo.clases.ContactoTelefono;
import chess.vendo.clases.TinyDB;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.CensoClienteDao;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.ContactosDao;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.MedallaClienteDao;
import chess.vendo.dao.MensajePDV;
import chess.vendo.dao.MotivoNoCompra;
import chess.vendo.dao.NoCompraCliente;
import chess.vendo.dialog.ColorDialog;
import chess.vendo.entites.ClimaVO;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.contacto.activities.Contacto;
import chess.vendo.view.general.activities.IniciarJornada;
import chess.vendo.view.general.activities.Sincronizacion;
import chess.vendo.view.general.services.EnviarMovimientosVendedor;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.planunico.activities.PlanUnicoMain;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.WordUtils;

/**
 * The adapter keeps no view holder and no recycled rows; every lookup runs again each time a row
 * is drawn. Several fields are shared between getView and the click handlers, so their current
 * value depends on which row was built last.
 */
public class CustomAdapterCliente extends BaseAdapter {
    /**
     * Static, so every adapter instance shares it. Each construction overwrites it, and the click
     * handlers, dialogs and AsyncTasks of older instances then use the activity passed most
     * recently.
     */
    private static Activity actividad;

    /**
     * Both typefaces are loaded from assets on every constructor call and reused by getView for
     * row titles and descriptions. Because they are static, the adapter built last sets them for
     * all instances.
     */
    public static Typeface typeface_regular ;
    public static Typeface typeface_bold ;


    /**
     * These fields are reassigned on every getView call, so after scrolling they point at the row
     * inflated last, not at any given client. validarContacto hides adapter_row_le_telefono
     * through this field.
     */
    LinearLayout adapter_row_le_telefono, ln_orden;
    /**
     * Id returned by getItemId when a position is out of range or the item cannot be read.
     */
    final int INVALID_ID = -1;
    private Dialog dialogDiaEntrega;
    /**
     * Maps each Cliente to its index in list_clientes at construction time. getItemId returns that
     * index, and hasStableIds promises it does not change, so the list must not be reordered or
     * replaced under this adapter. Lookups rely on Cliente's equals and hashCode.
     */
    HashMap<Cliente, Integer> mIdMap = new HashMap<Cliente, Integer>();
    private boolean esPrimerIngreso = false;
    private Context mContext;
    private final String TAG = "CustomAdapterCliente";
    /**
     * The caller's list itself, not a copy, so later changes to it show up in getCount and getView
     * but not in mIdMap.
     */
    private List<Cliente> list_clientes;
    private int selectedIndex;
    DatabaseManager manager;
    /**
     * Text that Util.highlightText marks inside the code, title and description of each client
     * row.
     */
    String palabraClaveBusqueda;
    List<ClimaVO> list_clima_Dias = new ArrayList<ClimaVO>();
    /**
     * Set once in the constructor from IS_PRIORIZA_FANTASIA. When true, a non-empty fantasy name
     * replaces the personal name in the row; changing the preference affects only adapters built
     * afterwards.
     */
    Boolean muestraFantasia = false ;

    private ImageView iconrow_imagen_telefono;

    /**
     * Stores the list without copying it. esPrimerIngreso changes only where
     * validaSeleRutaYJornada leads. listReporte and dialogDiaEntrega are passed on, unchanged, to
     * the visit-day picker.
     */
    public CustomAdapterCliente(Context context, List<Cliente> posts, DatabaseManager manager, String palabraClaveBusqueda, boolean esPrimerIngreso, List<ClimaVO> listReporte, Activity actividad, Dialog dialogDiaEntrega) {
        mContext = context;
        CustomAdapterCliente.actividad = actividad;
        list_clientes = posts;
        this.esPrimerIngreso = esPrimerIngreso;
        selectedIndex = -1;
        this.manager = manager;
        this.palabraClaveBusqueda = palabraClaveBusqueda;
        list_clima_Dias = listReporte;
        this.dialogDiaEntrega = dialogDiaEntrega;
        typeface_regular  = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");
        typeface_bold  = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Semibold.ttf");

        // The preference holds the strings SI or NO. Any value other than SI, including the
        // default NO, keeps the personal name.
        String priorizaFantasia = Util.cargarPreferencia("IS_PRIORIZA_FANTASIA", "NO", actividad);
        if(priorizaFantasia .equals("SI"))
            muestraFantasia = true ;


        // Index ids follow list order: a list of three clients gets ids 0, 1 and 2. Two equal
        // Cliente objects share one key, which keeps the later index.
        for (int i = 0; i < list_clientes.size(); i++) {
            mIdMap.put(list_clientes.get(i), i);
        }
    }

    /**
     * Counts header rows too, since time-range headers are Cliente entries flagged isRangoHorario.
     */
    @Override
    public int getCount() {
        return list_clientes.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws for a position outside the list. getItemId checks the range first and catches
        // anything getItem throws.
        return list_clientes.get(position);
    }

    /**
     * notifyDataSetChanged makes the list call getView again for every visible row, which repeats
     * all the database lookups.
     */
    public void setSelectedIndex(int ind) {
        selectedIndex = ind;
        notifyDataSetChanged();
    }

    /**
     * Returns INVALID_ID (-1) for negative or past-the-end positions and when getItem fails.
     * Otherwise it returns the index stored for that client in mIdMap, which equals the position
     * as long as the list has not changed since construction.
     */
    @Override
    public long getItemId(int position) {
        if (mIdMap == null || position < 0 || (list_clientes != null && position >= list_clientes.size())) {
            return INVALID_ID;
        }
        Object item = null;
        try {
            item = getItem(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item != null ? mIdMap.get(item) : INVALID_ID;
    }

    /**
     * Builds one row. Header rows return early after showing only their range. For client rows,
     * each block below sits in its own try, so a failed lookup leaves that part as inflated and
     * the rest of the row still fills in. A failure in the name, address or contact block,
     * however, returns the row before the census, message and status blocks run.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is never reused, so no icon, tint or
        // visibility set for another client can carry over into this row.
        convertView = inflater.inflate(R.layout.iconrow_client, null);

        final LinearLayout adapter_row_le_contenedor = (LinearLayout) convertView.findViewById(R.id.adapter_row_le_contenedor);
        adapter_row_le_telefono = (LinearLayout) convertView.findViewById(R.id.adapter_row_le_telefono);
        iconrow_imagen_telefono = (ImageView) convertView.findViewById(R.id.iconrow_imagen_telefono);


        LinearLayout adapter_row_le_contenedor_mainInterno = (LinearLayout) convertView.findViewById(R.id.adapter_row_le_contenedor_mainInterno);
        TextView iconrow_client_tv_title = (TextView) convertView.findViewById(R.id.iconrow_client_tv_title);
        TextView iconrow_client_tv_code = (TextView) convertView.findViewById(R.id.iconrow_client_tv_code);
        TextView iconrow_client_tv_desc = (TextView) convertView.findViewById(R.id.iconrow_client_tv_desc);
        TextView iconrow_client_tv_rango = (TextView) convertView.findViewById(R.id.iconrow_client_tv_rango);
        TextView tv_status_compra = (TextView) convertView.findViewById(R.id.tv_status_compra);
        ImageView iconrow_client_imv_shopping = (ImageView) convertView.findViewById(R.id.iconrow_client_imv_shopping);
        LinearLayout lnChangeColor = (LinearLayout) convertView.findViewById(R.id.lnChangeColor);
        LinearLayout lnRangoHorario = (LinearLayout) convertView.findViewById(R.id.lnRangoHorario);
        View cliente_indicator = convertView.findViewById(R.id.cliente_indicator);
        ln_orden = (LinearLayout) convertView.findViewById(R.id.ln_orden);

        LinearLayout iconrow_client_ln_censo = (LinearLayout) convertView.findViewById(R.id.iconrow_client_ln_censo);
        TextView iconrow_client_tv_censo = (TextView) convertView.findViewById(R.id.iconrow_client_tv_censo);

        LinearLayout iconrow_client_ln_estados = (LinearLayout) convertView.findViewById(R.id.iconrow_client_ln_estados);

        ImageView iconrow_client_imv_puesto = (ImageView) convertView.findViewById(R.id.iconrow_client_imv_puesto);
        ImageView iconrow_client_imv_phone = (ImageView) convertView.findViewById(R.id.iconrow_client_imv_phone);
        ImageView iconrow_client_imv_factura = (ImageView) convertView.findViewById(R.id.iconrow_client_imv_factura);
        ImageView iconrow_client_imv_estado = (ImageView) convertView.findViewById(R.id.iconrow_client_imv_estado);
        ImageView iconrow_client_imv_location = (ImageView) convertView.findViewById(R.id.iconrow_client_imv_location);
        ImageView iconrow_client_imv_cobranza = (ImageView) convertView.findViewById(R.id.iconrow_client_imv_cobranza);
        ImageView iconrow_client_imv_msj_pdv = (ImageView) convertView.findViewById(R.id.iconrow_client_imv_msj_pdv);
        ImageView iconrow_client_imv_censo_estado = (ImageView) convertView.findViewById(R.id.iconrow_client_imv_censo_estado);


        // The location pin shows only when both latitude and longitude are non-zero, so a client
        // with either coordinate at exactly 0 counts as having no location. Errors are swallowed
        // and leave the pin as inflated.
        try {
            if (list_clientes.get(position).getLat() != 0 && list_clientes.get(position).getLng() != 0) {
                iconrow_client_imv_location.setImageResource(R.drawable.ic_location_on_black_18dp);
                iconrow_client_imv_location.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary),
                        android.graphics.PorterDuff.Mode.SRC_IN);
                iconrow_client_imv_location.setVisibility(View.VISIBLE);
            } else
                iconrow_client_imv_location.setVisibility(View.GONE);
        } catch (Exception e) {
        }


        // The phone strip starts visible and is hidden when the company does not allow phone
        // sales. Header rows hide it again further down.
        adapter_row_le_telefono.setVisibility(View.VISIBLE);
        Empresa emp = manager.obtenerEmpresa();
        if (!emp.isPermiteventatelefono())
            adapter_row_le_telefono.setVisibility(View.GONE);
        int colorWhite = mContext.getResources().getColor(R.color.white);

        // Phone state codes: 0 gives a grey background with a white icon, 1 a white icon, and 2 a
        // light accent icon. Any other value keeps the white default set above.
        switch (list_clientes.get(position).getTieneTelefono()) {
            case 0:
                //Gris. No tiene telefono
                colorWhite = mContext.getResources().getColor(R.color.white);
                adapter_row_le_telefono.setBackground(mContext.getResources().getDrawable(R.drawable.fondo_cliente_gris));
                break;
            case 1:
                colorWhite = mContext.getResources().getColor(R.color.white);
                break;
            case 2:
                colorWhite = mContext.getResources().getColor(R.color.colorAccentClaro);
                break;
        }
        iconrow_imagen_telefono.setColorFilter(colorWhite);


        try {
            // If the permissions checked by Util.checkPermissions are missing, the dialog from
            // Util.customDialog is shown instead of the call confirmation.
            adapter_row_le_telefono.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!Util.checkPermissions(actividad)) {
                        Util.customDialog(actividad);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(actividad);
                        builder.setTitle("Llamar al contacto");
                        builder.setMessage("¿Está seguro que desea llamar al cliente seleccionado?");

                        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    // position is captured when the row is bound, so the client
                                    // called is whichever one sits at that index in list_clientes
                                    // when the user confirms.
                                    validarContacto(true, list_clientes.get(position).getCli(), position);
                                } catch (Exception e) {
                                }
                            }
                        });

                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    dialog.cancel();
                                } catch (Exception e) {
                                }
                            }
                        });


                        // setCancelable(false) means the confirmation closes only through Si or
                        // No.
                        builder.setCancelable(false).create();
                        builder.show();

                    }

                }
            });
        } catch (Exception e) {
        }


        // Row tap flow. An inactive user gets a verify dialog. Otherwise the company's jor value
        // gates the working day: 0 asks to start it, 2 means the route is closed, and any other
        // value, or no company, continues. A missing visit-day preference then offers the day
        // picker. Only when a day is stored does the client open, after a warning for clients
        // without a visit day or with limited pre-sale.
        adapter_row_le_contenedor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Defaults to SI, so a device that never stored the flag is treated as active.
                String activo = Util.cargarPreferencia("KEY_USUARIO_ACTIVO", "SI", mContext);
                Log.e("ERROR_IMEI_ACTIVO", String.valueOf(activo.equals("SI")));
                if (activo.equals("SI")) {
                    try {
                        // Marks the tapped row before any navigation. The redraw it triggers
                        // happens even when a dialog below stops the flow.
                        setSelectedIndex(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Cliente clienteSel = list_clientes.get(position);
                    Empresa empr = manager.obtenerEmpresa();
                    // Example: jor 0 leads to validaSeleRutaYJornada, jor 2 shows the route-closed
                    // toast, and jor 1 continues to open the client.
                    if (empr != null && empr.getJor() == 0) {
                        validaSeleRutaYJornada();
                    } else if (empr != null && empr.getJor() == 2) {
                        Toast.makeText(mContext, mContext.getString(R.string.ruta_cerrada), Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            if (clienteSel != null) {
                                String d = Util.cargarPreferencia("KEY_GUARDAR_DIA_DE_VISITA", "", mContext);
                                // An empty stored visit day means no route has been chosen. The
                                // user is offered the day picker instead of the client.
                                if (d != null && d.isEmpty()) {

                                    final ColorDialog dialog = new ColorDialog(actividad);
                                    dialog.setTitle("Sin ruta seleccionada");
                                    dialog.setContentText("Ups! parece que no tenes Ruta seleccionada. ¿Deseas seleccionar una ahora?");
                                    dialog.setNegativeListener(mContext.getString(R.string.cancelar), new ColorDialog.OnNegativeListener() {
                                        @Override
                                        public void onClick(ColorDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }).setPositiveListener(mContext.getString(R.string.si_seguro), new ColorDialog.OnPositiveListener() {
                                        @Override
                                        public void onClick(ColorDialog dialog) {
                                            dialog.dismiss();
                                            // If manager is null it is fetched again through
                                            // DatabaseManager.getInstance, because the day picker
                                            // reads the visit days, grouped by day, from it.
                                            if (manager == null)
                                                checkDatabaseManager();
                                            Util.dialogGenerico_diaVisita(false, manager.obtenerTodosDiaVisitaAgrupadosPorDia(), list_clima_Dias, actividad, dialogDiaEntrega);
                                        }
                                    }).show();

                                } else {

                                    // Clients flagged sin_dia_visita, and then those flagged
                                    // preventa_acotada, first get a warning dialog. PlanUnicoMain
                                    // opens only when ENTENDIDO is pressed; closing the cancelable
                                    // dialog any other way leaves the user on the list.
                                    if (clienteSel.isSin_dia_visita()) {
                                        try {
                                            final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(actividad);
                                            builder.setIcon(R.drawable.tuto_clientes_s01_i02);
                                            builder.setTitle("Atención!");
                                            // The client's nom is joined to a string resource to
                                            // form the warning text.
                                            builder.setMessage("El cliente " + clienteSel.getNom() + " " + mContext.getString(R.string.mensaje_autogestion));
                                            builder.setPositiveButton(android.R.string.ok, null);

                                            builder.setPositiveButton("ENTENDIDO", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    Intent go = new Intent(actividad, PlanUnicoMain.class);
                                                    go.putExtra("POSICIONSELECTED", position);
                                                    // A non-empty client code other than "0" is sent as
                                                    // IDCLIENTE_SELECCIONADO. Otherwise the internal id
                                                    // is sent as IDCLIENTEINTERNO_SELECCIONADO, so the
                                                    // target screen receives exactly one of the two
                                                    // extras.
                                                    if (clienteSel.getCli() != null && !clienteSel.getCli().equals("") && !clienteSel.getCli().equals("0")) {
                                                        go.putExtra("IDCLIENTE_SELECCIONADO", clienteSel.getCli());
                                                    } else {
                                                        go.putExtra("IDCLIENTEINTERNO_SELECCIONADO", clienteSel.getId());
                                                    }
                                                    mContext.startActivity(go);
                                                    // The position is also saved as a string preference,
                                                    // so it outlives this intent.
                                                    Util.guardarPreferencia("POSICIONSELECTED", String.valueOf(position), mContext);

                                                }
                                            });

                                            builder.setCancelable(true).create();
                                            final android.app.AlertDialog dialog = builder.create();
                                            dialog.show();
                                            // The icon view is looked up only after show(), once
                                            // the dialog's layout exists, and is tinted with the
                                            // primary colour. If there is no icon view, the tint
                                            // is skipped.
                                            ImageView iconView = dialog.findViewById(android.R.id.icon);
                                            if (iconView != null) {
                                                try {
                                                    iconView.setColorFilter(new PorterDuffColorFilter(actividad.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN));
                                                } catch (Resources.NotFoundException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    } else {
                                        // Same dialog and navigation as the sin_dia_visita case,
                                        // but with the limited-visit icon and message.
                                        if (clienteSel.isPreventa_acotada()) {
                                            try {
                                                final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(actividad);
                                                builder.setIcon(R.drawable.ayuda_cliente_7);
                                                builder.setTitle("Atención!");
                                                builder.setMessage("El cliente " + clienteSel.getNom() + " " + mContext.getString(R.string.mensaje_visita_acotada));
                                                builder.setPositiveButton(android.R.string.ok, null);

                                                builder.setPositiveButton("ENTENDIDO", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        Intent go = new Intent(actividad, PlanUnicoMain.class);
                                                        go.putExtra("POSICIONSELECTED", position);
                                                        if (clienteSel.getCli() != null && !clienteSel.getCli().equals("") && !clienteSel.getCli().equals("0")) {
                                                            go.putExtra("IDCLIENTE_SELECCIONADO", clienteSel.getCli());
                                                        } else {
                                                            go.putExtra("IDCLIENTEINTERNO_SELECCIONADO", clienteSel.getId());
                                                        }
                                                        mContext.startActivity(go);
                                                        Util.guardarPreferencia("POSICIONSELECTED", String.valueOf(position), mContext);

                                                    }
                                                });

                                                builder.setCancelable(true).create();
                                                final android.app.AlertDialog dialog = builder.create();
                                                dialog.show();
                                                ImageView iconView = dialog.findViewById(android.R.id.icon);
                                                if (iconView != null) {
                                                    try {
                                                        iconView.setColorFilter(new PorterDuffColorFilter(actividad.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN));
                                                    } catch (Resources.NotFoundException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {

                                            //ACA OBTENGO LA CIUDAD EN DONDE ESTOY PARA LUEGO UTILIZAR DESDE UNA CLASE UTIL EL CLIMA ACTUAL
                                            String nameCiudad = "";
                                            nameCiudad = Util.cargarPreferencia("CIUDAD_ACTUAL", "", mContext);
                                            try {
                                                if (nameCiudad.equals("") || nameCiudad != null) {
                                                    // GuardarCiudad returns at once when a city is
                                                    // already stored, so repeated taps do not geocode
                                                    // again. It runs in the background and does not
                                                    // delay opening the client below.
                                                    new GuardarCiudad().execute();
                                                }
                                            } catch (Exception e) {
                                            }


                                            // Plain clients open directly, with the same id-extra
                                            // rule and saved position as in the warning dialogs.
                                            Intent go = new Intent(actividad, PlanUnicoMain.class);
                                            go.putExtra("POSICIONSELECTED", position);
                                            if (clienteSel.getCli() != null && !clienteSel.getCli().equals("") && !clienteSel.getCli().equals("0")) {
                                                go.putExtra("IDCLIENTE_SELECCIONADO", clienteSel.getCli());
                                            } else {
                                                go.putExtra("IDCLIENTEINTERNO_SELECCIONADO", clienteSel.getId());
                                            }
                                            mContext.startActivity(go);
                                            Util.guardarPreferencia("POSICIONSELECTED", String.valueOf(position), mContext);

                                        }
                                    }
                                }
                            } else {
                                // If the entry at the tapped position is null, this toast is shown
                                // instead of opening anything.
                                Toast.makeText(mContext, mContext.getString(R.string.fall_la_conexi_n_con_el_servidor_se_est_reenviando_el_cliente_verifique_la_conexi_n_y_aguarde_un_instante_), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            // Any failure in the flow is logged through Util.guardaLog when it has
                            // a message, and shown as a toast. Errors while reporting it are
                            // ignored.
                            try {
                                if (e.getMessage() != null)
                                    Util.guardaLog(e.getMessage(), mContext);
                                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                            } catch (Exception ex) {
                            }
                        }
                    }

                } else {

                    // Its positive button re-checks the device user in the background through
                    // task_validarImei, which passes true as mostrarToast to validaImeiActivo.
                    final ColorDialog dialog = new ColorDialog(actividad);
                    dialog.setTitle("Usuario Inactivo");
                    dialog.setContentText("No se encuentra activo para realizar ventas.\nComuníquese con su administrador, para que verifique en el Portal si su Correo e Imei se encuentran habilitados.\nSi ya lo activaron y desea verificarlo presione Verificar Usuario.");
                    dialog.setNegativeListener(mContext.getString(R.string.cancelar), new ColorDialog.OnNegativeListener() {
                        @Override
                        public void onClick(ColorDialog dialog) {
                            dialog.dismiss();
                        }
                    }).setPositiveListener(mContext.getString(R.string.verificar_usuario), new ColorDialog.OnPositiveListener() {
                        @Override
                        public void onClick(ColorDialog dialog) {
                            dialog.dismiss();

                            new task_validarImei(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }).show();

                }
            }
        });


        try {
            // Looks up the client's medal, stores it on the Cliente and picks its icon: 1 gold, 2
            // silver, 3 bronze. Any other value hides the icon again, and no medal record keeps it
            // hidden.
            MedallaClienteDao medallaClienteDao = manager.obtenerMedallaCliente(list_clientes.get(position).getCli());
            iconrow_client_imv_puesto.setVisibility(View.GONE);
            if (medallaClienteDao != null) {
                list_clientes.get(position).setMedalla(medallaClienteDao.getMedalla());
                iconrow_client_imv_puesto.setVisibility(View.VISIBLE);
                Drawable medalla;

                if (list_clientes.get(position).getMedalla() == 1) {
                    medalla = mContext.getResources().getDrawable(R.drawable.med_oro_18);
                } else if (list_clientes.get(position).getMedalla() == 2) {
                    medalla = mContext.getResources().getDrawable(R.drawable.med_plata_18);
                } else if (list_clientes.get(position).getMedalla() == 3) {
                    medalla = mContext.getResources().getDrawable(R.drawable.med_bronce_18);
                } else {
                    medalla = mContext.getResources().getDrawable(R.drawable.med_noventa_18);
                    iconrow_client_imv_puesto.setVisibility(View.GONE);
                }

                iconrow_client_imv_puesto.setImageDrawable(medalla);

            }
        } catch (Exception e) {

        }


        try {
            try {
                // Header rows (isRangoHorario) hide the state icons, colour bar, phone strip and
                // order area. They return right after the range text is set, so none of the client
                // lookups below run for them.
                if (list_clientes.get(position) != null && list_clientes.size() > 0) {
                    //LLEGO UN ITEM TIPO HEADER
                    if (list_clientes.get(position).isRangoHorario()) {
                        lnRangoHorario.setVisibility(View.VISIBLE);
                        iconrow_client_ln_estados.setVisibility(View.GONE);
                        lnChangeColor.setVisibility(View.GONE);
                        adapter_row_le_telefono.setVisibility(View.GONE);
                        ln_orden.setVisibility(View.GONE);



                        lnRangoHorario.setClickable(false);

                        // A stored range id is parsed and looked up for its description. A
                        // non-numeric id, or an id with no matching range, throws; the outer catch
                        // then returns the row with the text still unset. With no id, the row's
                        // own dsr is used, falling back to the unspecified text.
                        String nro = mContext.getString(R.string.sin_especificar_);
                        if (list_clientes.get(position).getRan() != null && !list_clientes.get(position).getRan().equals("")) {
                            nro = manager.obtenerRangoHorarioxId(Integer.valueOf(list_clientes.get(position).getRan())).getDsr();
                        } else {
                            if (list_clientes.get(position).getDsr() != null) {
                                nro = list_clientes.get(position).getDsr();
                            } else {
                                nro = mContext.getString(R.string.sin_especificar_);
                            }

                        }
                        iconrow_client_tv_rango.setText(mContext.getString(R.string.rango_horario) + " " + nro);
                        return convertView;
                    } else {
                        lnRangoHorario.setVisibility(View.GONE);
                        iconrow_client_ln_estados.setVisibility(View.VISIBLE);
                        lnChangeColor.setVisibility(View.VISIBLE);
                        ln_orden.setVisibility(View.VISIBLE);

                        // Limited pre-sale takes precedence over no visit day for the state icon,
                        // so a client with both flags shows only the limited icon.
                        if (list_clientes.get(position).isPreventa_acotada()) {
                            iconrow_client_imv_estado.setVisibility(View.VISIBLE);
                            iconrow_client_imv_estado.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_person_acotada18));

                        } else {
                            if (list_clientes.get(position).isSin_dia_visita()) {
                                iconrow_client_imv_estado.setVisibility(View.VISIBLE);
                                iconrow_client_imv_estado.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_cancel_black_18dp));

                            } else
                                iconrow_client_imv_estado.setVisibility(View.GONE);
                        }

                        // sdir holds the address line and suc the client name; the display
                        // preference below decides which of the two becomes the title.
                        String sdir = "";
                        String suc = "";


                        // Name choice: with fantasy names preferred and fantasia non-empty, suc is
                        // the fantasy name. Otherwise, when both apepat and apemat are non-empty,
                        // it is apepat, apemat and nom joined by spaces; if not, nom alone.
                        if(muestraFantasia && list_clientes.get(position).getFantasia() != null && !list_clientes.get(position).getFantasia().equals("")  ) {
                            suc = list_clientes.get(position).getFantasia();
                        }
                        else{
                            if (list_clientes.get(position).getApepat() != null &&
                                    !list_clientes.get(position).getApepat().equals("") &&
                                    list_clientes.get(position).getApemat() != null &&
                                    !list_clientes.get(position).getApemat().equals("")) {
                                suc = list_clientes.get(position).getApepat() + " " + list_clientes.get(position).getApemat() + " " + list_clientes.get(position).getNom();
                            } else
                                suc = list_clientes.get(position).getNom();
                        }

                        //Pinto el Nº Cliente en gris normal o rojo si es fuera de ruta
                        iconrow_client_tv_code.setText(Util.highlightText(palabraClaveBusqueda, WordUtils.capitalize("#" + list_clientes.get(position).getCli())));
                        // Any non-empty visFueraRuta value paints the code red. A null value
                        // throws, and the catch falls back to the normal colour.
                        try {
                            if (list_clientes.get(position).getVisFueraRuta().equals(""))
                                iconrow_client_tv_code.setTextColor(mContext.getResources().getColor(R.color.text_description));
                            else
                                iconrow_client_tv_code.setTextColor(mContext.getResources().getColor(R.color.red_alerts));
                        } catch (Exception e) {
                            iconrow_client_tv_code.setTextColor(mContext.getResources().getColor(R.color.text_description));
                        }
                        // The address is built only when calle is set, so otherwise sdir stays
                        // empty. A missing altura or depto becomes an empty string: calle San
                        // Martin, altura 120, no depto and route 5 give "San Martin 120 (Ruta:5)".
                        if (list_clientes.get(position).getCalle() != null) {
                            String calle = mContext.getString(R.string.sin_especificar_);
                            String nro = "";
                            String depto = "";
                            if (list_clientes.get(position).getCalle() != null) {
                                calle = list_clientes.get(position).getCalle();
                            }
                            if (list_clientes.get(position).getAltura() != null) {
                                nro = list_clientes.get(position).getAltura();
                            }
                            if (list_clientes.get(position).getDepto() != null) {
                                depto = list_clientes.get(position).getDepto();
                            }


                            sdir = calle + " " + nro + " " + depto + "(Ruta:" + String.valueOf(list_clientes.get(position).getRut()) + ")";
                        }
                        //Priorizar la dirección por encima de nombre cliente.

                        try {
                            // IS_PRIORIZA_DIRECCION defaults to SI and is read for each row. SI
                            // puts the address in the bold 16 sp title and the name in the 12 sp
                            // description; any other value swaps them. Both texts are upper-cased,
                            // then capitalised and highlighted with the search word. Rows without
                            // calle keep the layout's default title and description.
                            if (list_clientes.get(position).getCalle() != null) {

                                String priorizaDireccion = Util.cargarPreferencia("IS_PRIORIZA_DIRECCION", "SI", mContext);
                                if(priorizaDireccion .equals("SI")) {
                                    iconrow_client_tv_title.setTextSize(16);
                                    iconrow_client_tv_title.setTypeface(typeface_bold);
                                    iconrow_client_tv_title.setText(Util.highlightText(palabraClaveBusqueda, WordUtils.capitalize(sdir.toUpperCase())));
                                    iconrow_client_tv_desc.setTextSize(12);
                                    iconrow_client_tv_desc.setTypeface(typeface_regular);
                                    iconrow_client_tv_desc.setText(Util.highlightText(palabraClaveBusqueda, WordUtils.capitalize(suc.toUpperCase())));
                                }
                                else{
                                    iconrow_client_tv_title.setTextSize(16);
                                    iconrow_client_tv_title.setTypeface(typeface_bold);
                                    iconrow_client_tv_title.setText(Util.highlightText(palabraClaveBusqueda, WordUtils.capitalize(suc.toUpperCase())));
                                    iconrow_client_tv_desc.setTextSize(12);

                                    iconrow_client_tv_desc.setTypeface(typeface_regular);
                                    iconrow_client_tv_desc.setText(Util.highlightText(palabraClaveBusqueda, WordUtils.capitalize(sdir.toUpperCase())));
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Only the first contact lookup is guarded. A failure in the
                        // electronic-invoice lookup jumps to the outer catch, which returns the
                        // row before the census, message and status blocks run.
                        ContactosDao ct = null ;
                        try {
                        ct = manager.obtenerComtactoPido(list_clientes.get(position).getCli());

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        ContactosDao contactoFEL = manager.obtenerComtactoFacturaElectronica(list_clientes.get(position).getCli());

                        // A contact from obtenerComtactoPido shows the phone icon tinted
                        // color_pido. A contact from obtenerComtactoFacturaElectronica shows the
                        // invoice icon tinted accent.
                        if (ct != null) {
                            iconrow_client_imv_phone.setColorFilter(
                                    mContext.getResources().getColor(R.color.color_pido),
                                    android.graphics.PorterDuff.Mode.SRC_IN);
                            iconrow_client_imv_phone.setVisibility(View.VISIBLE);
                        } else {
                            iconrow_client_imv_phone.setVisibility(View.GONE);
                        }
                        if (contactoFEL != null) {
                            iconrow_client_imv_factura.setColorFilter(
                                    mContext.getResources().getColor(R.color.colorAccent),
                                    android.graphics.PorterDuff.Mode.SRC_IN);
                            iconrow_client_imv_factura.setVisibility(View.VISIBLE);
                        } else {
                            iconrow_client_imv_factura.setVisibility(View.GONE);
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return convertView;
            }

            try {
                // Census progress is the integer mean of each census's completion: 50, 75 and 80
                // sum to 205, and 205 / 3 truncates to 68 before the Double conversion, so the
                // label reads 68%. No census, or a failed lookup, leaves the block invisible but
                // still taking up space.
                List<CensoClienteDao> list = manager.obtenerCensoClienteDaoPorIdCliente(list_clientes.get(position).getCli());
                if (list != null && !list.isEmpty()) {
                    iconrow_client_ln_censo.setVisibility(View.VISIBLE);
                    iconrow_client_imv_shopping.setImageResource(R.drawable.icon_censo_18);
                    iconrow_client_imv_shopping.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary),
                            PorterDuff.Mode.SRC_IN);
                    int porcentaje = 0;
                    for (CensoClienteDao cen : list) {
                        porcentaje += cen.getPorcentajeCompletado();
                    }
                    int porcentajecompletado = 0;
                    if (list != null && list.size() > 0) {
                        porcentajecompletado = Double.valueOf(porcentaje / list.size()).intValue();
                    }
                    iconrow_client_tv_censo.setText(porcentajecompletado + "%");
                    iconrow_client_imv_shopping.setColorFilter(mContext.getResources().getColor(R.color.red_alerts), PorterDuff.Mode.SRC_IN);
                    iconrow_client_tv_censo.setTextColor(mContext.getResources().getColor(R.color.red_alerts));

                } else {
                    iconrow_client_ln_censo.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                iconrow_client_ln_censo.setVisibility(View.INVISIBLE);
            }


            try {
                iconrow_client_imv_msj_pdv.setVisibility(View.VISIBLE);
                // Messages are looked up by getIdc, not by the client code. One unread message is
                // enough for the unread icon; if all are read, the read icon shows; with none, the
                // icon is hidden. A failed lookup makes the icon invisible.
                List<MensajePDV> mensajes = manager.obtenerMensajePDVxIdc(list_clientes.get(position).getIdc());
                if (mensajes != null && mensajes.size() > 0) {
                    boolean hayNoLeidos = false;
                    for (MensajePDV mensajePDV : mensajes) {
                        if (!mensajePDV.isLeido()) {
                            hayNoLeidos = true;
                            break;
                        }
                    }
                    if (hayNoLeidos) {
                        // Hay al menos un mensaje sin leer
                        iconrow_client_imv_msj_pdv.setImageResource(R.drawable.outline_mark_email_unread_black_18);
                        iconrow_client_imv_msj_pdv.setColorFilter(
                                mContext.getResources().getColor(R.color.colorPrimary),
                                android.graphics.PorterDuff.Mode.SRC_IN);
                    } else {
                        // Todos los mensajes fueron leidos
                        iconrow_client_imv_msj_pdv.setImageResource(R.drawable.outline_mark_email_read_black_18);
                        iconrow_client_imv_msj_pdv.setColorFilter(
                                mContext.getResources().getColor(R.color.colorPrimary),
                                android.graphics.PorterDuff.Mode.SRC_IN);
                    }
                } else {
                    iconrow_client_imv_msj_pdv.setVisibility(View.GONE);
                    iconrow_client_imv_msj_pdv.setImageResource(R.drawable.outline_email_black_18);//Gris >> no hay mensajes
                    iconrow_client_imv_msj_pdv.setColorFilter(
                            mContext.getResources().getColor(R.color.gray_dadada),
                            android.graphics.PorterDuff.Mode.SRC_IN);
                }

            } catch (Exception e) {
                e.printStackTrace();
                iconrow_client_imv_msj_pdv.setVisibility(View.INVISIBLE);
            }

            List<Cabecera> listaCabecera = new ArrayList<Cabecera>();

            try {
                listaCabecera = manager.obtenerListaCabecerasxCliente(list_clientes.get(position).getCli());
                // nc is the record returned by obtenerClienteConMNC_conMot0. Its motive, status
                // and deleted flag decide the purchase label below. Order headers are consulted
                // only when there is no record with a positive motive, or when that record is
                // deleted.
                NoCompraCliente nc = manager.obtenerClienteConMNC_conMot0(list_clientes.get(position).getCli());

                // A positive balance shows the collection icon. Its tint may be changed by the
                // no-purchase status further down.
                if (list_clientes.get(position).getSal() > 0) {
                    iconrow_client_imv_cobranza.setColorFilter(
                            mContext.getResources().getColor(R.color.colorPrimary),
                            android.graphics.PorterDuff.Mode.SRC_IN);
                    iconrow_client_imv_cobranza.setVisibility(View.VISIBLE);

                } else {
                    iconrow_client_imv_cobranza.setVisibility(View.GONE);
                }


                try {

                    Cliente clienteSelected = list_clientes.get(position);

                    // The store-census dot shows only for clients with census data: state 2 green,
                    // 0 gray, 1 red, 3 primary. Other states leave the dot as inflated.
                    if (manager.obtenerCensosV2ForListXCliente(clienteSelected.getCli()).size() > 0) {

                        if (clienteSelected != null && clienteSelected.getEstadoTiendaPerfecta() == 2) {
                            iconrow_client_imv_censo_estado.setVisibility(View.VISIBLE);
                            iconrow_client_imv_censo_estado.setColorFilter(mContext.getResources().getColor(R.color.green), PorterDuff.Mode.SRC_IN);
                        } else if (clienteSelected != null && clienteSelected.getEstadoTiendaPerfecta() == 0) {
                            iconrow_client_imv_censo_estado.setVisibility(View.VISIBLE);
                            iconrow_client_imv_censo_estado.setColorFilter(mContext.getResources().getColor(R.color.gray), PorterDuff.Mode.SRC_IN);
                        } else if (clienteSelected != null && clienteSelected.getEstadoTiendaPerfecta() == 1) {
                            iconrow_client_imv_censo_estado.setVisibility(View.VISIBLE);
                            iconrow_client_imv_censo_estado.setColorFilter(mContext.getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN);
                        } else if (clienteSelected != null && clienteSelected.getEstadoTiendaPerfecta() == 3) {
                            iconrow_client_imv_censo_estado.setVisibility(View.VISIBLE);
                            iconrow_client_imv_censo_estado.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                        }
                    } else {
                        iconrow_client_imv_censo_estado.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    iconrow_client_imv_censo_estado.setVisibility(View.GONE);
                    iconrow_client_imv_censo_estado.setColorFilter(mContext.getResources().getColor(R.color.grayDark), PorterDuff.Mode.SRC_IN);
                }
                // Status codes: 1 means pending and 2 means sent, both only when not deleted; 3
                // means error regardless of deletion. Any other combination hides the label and
                // cart and makes the indicator invisible. The collection icon takes the same
                // colour as the label.
                if (nc != null && nc.getMot() > 0) {
                    tv_status_compra.setVisibility(View.GONE);
                    iconrow_client_imv_shopping.setVisibility(View.GONE);
                    if (nc.getStatus() == 1 && nc.getEliminado() == 0) {
                        //Pendiente
                        tv_status_compra.setVisibility(View.VISIBLE);
                        iconrow_client_imv_shopping.setVisibility(View.VISIBLE);
                        tv_status_compra.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.color_pendiente)));
                        tv_status_compra.setText("PENDIENTE");
                        iconrow_client_imv_cobranza.setColorFilter(mContext.getResources().getColor(R.color.color_pendiente), PorterDuff.Mode.SRC_IN);

                    } else if (nc.getStatus() == 2 && nc.getEliminado() == 0) {

                        //enviado
                        tv_status_compra.setVisibility(View.VISIBLE);
                        iconrow_client_imv_shopping.setVisibility(View.VISIBLE);
                        tv_status_compra.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.color_boton_verde)));
                        iconrow_client_imv_cobranza.setColorFilter(mContext.getResources().getColor(R.color.color_boton_verde), PorterDuff.Mode.SRC_IN);
                        tv_status_compra.setText("ENVIADO");

                    } else if (nc.getStatus() == 3) {
                        tv_status_compra.setVisibility(View.VISIBLE);
                        iconrow_client_imv_shopping.setVisibility(View.VISIBLE);
                        tv_status_compra.setText("CON ERROR");
                        iconrow_client_imv_cobranza.setColorFilter(mContext.getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN);

                        tv_status_compra.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.red)));
                    } else {
                        tv_status_compra.setVisibility(View.GONE);
                        iconrow_client_imv_shopping.setVisibility(View.GONE);
                        cliente_indicator.setVisibility(View.INVISIBLE);
                    }


                    // A non-deleted no-purchase then replaces that label with the motive's
                    // description on a primary background, shows the no-purchase cart icon, and
                    // returns, so order headers are never shown. If the motive id is not found,
                    // both the label and the cart are hidden.
                    if (nc.getEliminado() == 0) {
                        // No compra con motivo
                        iconrow_client_imv_shopping.setVisibility(View.VISIBLE);
                        iconrow_client_imv_shopping.setImageResource(R.drawable.ic_remove_shopping_cart_black_18dp);
                        iconrow_client_imv_shopping.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                        MotivoNoCompra mnc = manager.obtenerMotivoNoCompraxId(nc.getMot());
                        if (mnc != null) {
                            tv_status_compra.setVisibility(View.VISIBLE);
                            tv_status_compra.setText(mnc.getDes());
                            tv_status_compra.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.colorPrimary)));
                        } else {
                            tv_status_compra.setVisibility(View.GONE);
                            iconrow_client_imv_shopping.setVisibility(View.GONE);

                        }
                        return convertView;
                    } else {
                        // La no compra fue eliminada, puede tener Cabecera

                        if (listaCabecera.size() > 0) {
                            // A deleted no-purchase falls back to the client's order headers, when
                            // there are any, to choose the label.
                            iconrow_client_imv_shopping.setVisibility(View.GONE);
                            tv_status_compra.setVisibility(View.GONE);
                            tieneCabecera(listaCabecera, tv_status_compra, iconrow_client_imv_shopping, position);
                        }
                    }
                } else {
                    //no compra sin motivo
                    if (listaCabecera.size() > 0) {
                        // With no no-purchase motive, the order headers decide the label through
                        // tieneCabecera.
                        iconrow_client_imv_shopping.setVisibility(View.GONE);
                        tv_status_compra.setVisibility(View.GONE);
                        tieneCabecera(listaCabecera, tv_status_compra, iconrow_client_imv_shopping, position);
                    } else {
                        // No motive and no headers: the indicator is made invisible and the label
                        // stays as inflated.
                        cliente_indicator.setVisibility(View.INVISIBLE);

                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }catch (Exception e){

            e.printStackTrace();

        }
        return convertView;
    }


    /**
     * Chooses how to reach the client by phone, based on Util.obtenerContactoParaLlamar. No
     * contact, or a contact with no number and not several numbers, opens the manual number dialog
     * with the company's pai value. Several numbers open the Contacto screen to pick one. A single
     * number opens the client's PlanUnicoMain and then dials it. With isTelefono false, no branch
     * does anything.
     */
    private void validarContacto(boolean isTelefono, String cli, int position) {
        Empresa emp = manager.obtenerEmpresa();

        if (emp.isPermiteventatelefono()) {
            ContactoTelefono ct = Util.obtenerContactoParaLlamar(cli, manager);
            if (ct == null || (ct != null && (ct.getTelefono() == null && !ct.isMas_de_un_telefono()))) {
                if (isTelefono) {
                    String sigla = emp.getPai();
                    // sigla is the company's pai value, passed to the dialog along with the client
                    // code.
                    Util.dialog_ingresaTelLlamada(actividad, sigla, cli);
                }


            } else {
                if (ct.getTelefono() == null && ct.isMas_de_un_telefono()) {
                    // Más de un teléfono: se elige en la pantalla de contactos
                    if (isTelefono) {
                        // PIDE_PANTALLA_TELEFONOS set to 1 and the client code are passed to
                        // Contacto; if the code is null, nothing is started.
                        Intent intent = new Intent(actividad, Contacto.class);
                        if (cli != null) {
                            intent.putExtra("PIDE_PANTALLA_TELEFONOS", 1);
                            intent.putExtra("IDCLIENTE_SELECCIONADO", cli);
                            actividad.startActivity(intent);
                        }
                    }

                } else {

                    if (isTelefono) {
                        // The client is reloaded by its code to build the intent. PlanUnicoMain is
                        // started first, and the call is placed right after through Util.llamar
                        // with the contact's single number.
                        Cliente cliente = manager.obtenerClientexCli(cli);

                        Intent go = new Intent(actividad, PlanUnicoMain.class);
                        go.putExtra("POSICIONSELECTED", position);
                        if (cliente.getCli() != null && !cliente.getCli().equals("") && !cliente.getCli().equals("0")) {
                            go.putExtra("IDCLIENTE_SELECCIONADO", cliente.getCli());
                        } else {
                            go.putExtra("IDCLIENTEINTERNO_SELECCIONADO", cliente.getId());
                        }
                        mContext.startActivity(go);
                        Util.guardarPreferencia("POSICIONSELECTED", String.valueOf(position), mContext);


                        Util.llamar(ct.getTelefono().getNumerotel(), actividad, manager, cliente);

                    }
                }
            }
        } else {
            // This hides the phone strip of the row built last, through the shared field, which is
            // not necessarily the tapped row.
            adapter_row_le_telefono.setVisibility(View.GONE);
        }


    }

    /**
     * Fetches the DatabaseManager singleton only when manager is null. Errors are printed and
     * leave manager null.
     */
    private void checkDatabaseManager() {
        try {
            if (manager == null)
                manager = DatabaseManager.getInstance(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Passes the city and country straight through to the request builder.
     */
    private void loadWeather(String ciudad, String pais) {
        getWeatherDetailsAndSaveSharePreference(ciudad, pais);
    }

    /**
     * Builds a weather query by city, adding a comma and pais after the city when pais is
     * non-empty, and queues it as a POST on a new Volley request queue.
     */
    void getWeatherDetailsAndSaveSharePreference(String ciudad, String pais) {
        String url = "";
        if (!pais.equals(""))
            url = "https://api.openweathermap.org/data/2.5/weather?q=" + ciudad + "," + pais + "&appid=YOUR_OPENWEATHERMAP_APP_ID";
        else
            url = "https://api.openweathermap.org/data/2.5/weather?q=" + ciudad + "&appid=YOUR_OPENWEATHERMAP_APP_ID";

        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        RequestQueue queue = Volley.newRequestQueue(mContext);
        queue.add(sr);
    }

    /**
     * Offers to start the working day. Yes opens IniciarJornada, except when the company's mmv is
     * VD and this is not the first entry: then Sincronizacion opens with the inicia_vd extra,
     * after NUMERO_PLANILLA_CARG is emptied and all TinyDB data is cleared. No just closes the
     * dialog.
     */
    private void validaSeleRutaYJornada() {
        Util.cargarPreferencia("KEY_GUARDAR_DIA_DE_VISITA", "", mContext);

        final ColorDialog dialog = new ColorDialog(actividad);
        dialog.setTitle("Ruta");
        dialog.setContentText(mContext.getString(R.string.iniciar_antes));
        dialog.setPositiveListener(mContext.getString(R.string.si), new ColorDialog.OnPositiveListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                dialog.dismiss();
                Empresa empre = manager.obtenerEmpresa();
                Intent intent = new Intent(actividad, IniciarJornada.class);
                // A null mmv, or any value other than VD, keeps the IniciarJornada target.
                if (empre.getMmv() != null && empre.getMmv().equals("VD")) {
                    if (!esPrimerIngreso) {
                        try {
                            intent = new Intent(mContext, Sincronizacion.class);
                        } catch (Exception e) {
                            mContext.startActivity(intent);
                            return;
                        }
                        try {
                            intent.putExtra("inicia_vd", "inicia_vd");
                            // Clearing these before synchronising means the day starts without the
                            // previous load sheet number or TinyDB contents.
                            Util.guardarPreferencia("NUMERO_PLANILLA_CARG", "", mContext);
                            TinyDB tinyDB = new TinyDB(mContext);
                            tinyDB.clear();
                        } catch (Exception e) {

                        }

                    }
                }

                mContext.startActivity(intent);
            }
        }).setNegativeListener(mContext.getString(R.string.no), new ColorDialog.OnNegativeListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Sets the purchase label from all of the client's order headers. A label is shown only if at
     * least one header is not deleted; then error outranks pending, which outranks sent. Example:
     * one sent and one pending header, both not deleted, give PENDIENTE. Statuses other than 1, 2
     * and 3 count only toward the deleted check.
     */
    private void tieneCabecera(List<Cabecera> listaCabecera, TextView tv_status_compra, ImageView iconrow_client_imv_shopping, int position) {
        iconrow_client_imv_shopping.setVisibility(View.GONE);
        tv_status_compra.setVisibility(View.GONE);
        boolean isImprimir = true;
        boolean isError = false;
        boolean isCompraEnviada = false;
        boolean isCompraNoEnviada = false;
        boolean isConMensaje = false;
        String msj = "";
        // The flags are not tied to each header's deleted state: a deleted header's status still
        // counts once any other header is not deleted.
        for (Cabecera cab : listaCabecera) {
            if (cab.getEliminado() == 0) {
                isImprimir = false;
            }

            switch (cab.getStatus()) {
                case 3:
                    isError = true;
                    break;
                case 1:
                    isCompraNoEnviada = true;
                    break;
                case 2:
                    // A sent header with no message, an empty one, or the fixed promotions notice
                    // counts as plain sent. Any other message sets the ENVIADO (CON MSJ) text.
                    // isConMensaje follows the last status-2 header, while msj stays set once any
                    // header had a message.
                    if (cab != null && (cab.getMsj() == null || cab.getMsj().equals("") || cab.getMsj().equals("Se han aplicado promociones y\\/o bonificaciones por negociaciones"))) {
                        isConMensaje = false;
                        isCompraEnviada = true;
                    } else {
                        msj = "ENVIADO (CON MSJ)";
                        isCompraEnviada = true;
                        isConMensaje = true;
                    }


                    break;
            }

        }


        // When every header is deleted, isImprimir stays true and both the label and the cart stay
        // hidden.
        if (!isImprimir) {

            if (isError) {
                //Rojo: Error
                tv_status_compra.setVisibility(View.VISIBLE);
                iconrow_client_imv_shopping.setVisibility(View.VISIBLE);
                tv_status_compra.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.red)));

                tv_status_compra.setText("ERROR");

                iconrow_client_imv_shopping.setColorFilter(mContext.getResources().getColor(R.color.red_alerts), PorterDuff.Mode.SRC_IN);

            } else if (isCompraNoEnviada) {
                //Compra no enviada
                tv_status_compra.setVisibility(View.VISIBLE);
                iconrow_client_imv_shopping.setVisibility(View.VISIBLE);
                tv_status_compra.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.color_pendiente)));
                tv_status_compra.setText("PENDIENTE");

                iconrow_client_imv_shopping.setColorFilter(mContext.getResources().getColor(R.color.color_pendiente), PorterDuff.Mode.SRC_IN);
            } else if (isCompraEnviada) {
                //Verde: Compra enviada
                if (!isConMensaje) {
                    tv_status_compra.setVisibility(View.VISIBLE);
                    iconrow_client_imv_shopping.setVisibility(View.VISIBLE);

                    tv_status_compra.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.color_boton_verde)));
                    tv_status_compra.setText("ENVIADO");

                    iconrow_client_imv_shopping.setColorFilter(mContext.getResources().getColor(R.color.color_boton_verde), PorterDuff.Mode.SRC_IN);
                } else {
                    tv_status_compra.setVisibility(View.VISIBLE);
                    iconrow_client_imv_shopping.setVisibility(View.VISIBLE);
                    tv_status_compra.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.colorAccent)));
                    // msj is empty only when no header had a message; in that case the label keeps
                    // whatever text it already had.
                    if (!msj.equals(""))
                        tv_status_compra.setText(msj);

                    iconrow_client_imv_shopping.setColorFilter(mContext.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                }

            } else {
                // Not-deleted headers with none of the three known statuses show nothing.
                iconrow_client_imv_shopping.setVisibility(View.GONE);
                tv_status_compra.setVisibility(View.GONE);
            }

        } else {
            iconrow_client_imv_shopping.setVisibility(View.GONE);
            tv_status_compra.setVisibility(View.GONE);
        }
    }

    /**
     * True because ids come from mIdMap, which is fixed at construction, so the list view may
     * match rows by id across data changes.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Re-checks the device user: shows an indeterminate progress dialog, runs
     * EnviarMovimientosVendedor.validaImeiActivo on a worker thread, and closes the dialog when
     * done or cancelled. Exceptions in the background work are swallowed, so the dialog still
     * closes through onPostExecute.
     */
    class task_validarImei extends AsyncTask<String, String, String> {
        ProgressDialog pdialog;
        String parametroGSON = "";
        int status = 3;
        String msjError = "";
        Map<String, JsonArray> mapa = new HashMap<>();
        boolean isGraboConWarning = false;
        private boolean mostrarToast;

        public task_validarImei(boolean mostrarToast) {
            this.mostrarToast = mostrarToast;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog can be closed with the back button but not by touching outside it.
            // Percent and number formats are cleared, so only the message and the indeterminate
            // bar show.
            pdialog = new ProgressDialog(actividad);
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setCancelable(true);
            pdialog.setMessage(mContext.getString(R.string.verificando_usuario));
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdialog.setIndeterminate(true);
            pdialog.show();
            pdialog.setProgressNumberFormat(null);
            pdialog.setProgressPercentFormat(null);
        }

        @Override
        protected String doInBackground(String... arg0) {
            EnviarMovimientosVendedor enviarMovimientosVendedor;
            try {

                enviarMovimientosVendedor = new EnviarMovimientosVendedor(mContext, manager);
                // mostrarToast is passed straight to validaImeiActivo; any outcome of the check is
                // handled there, since this task returns null.
                enviarMovimientosVendedor.validaImeiActivo(mostrarToast);


            } catch (Exception ex) {
            }

            return null;
        }


        @Override
        protected void onProgressUpdate(String... text) {
            super.onProgressUpdate(text);
        }

        /**
         * Closes the progress dialog if the task is cancelled. Errors from a dialog that is
         * already closed are ignored.
         */
        @Override
        protected void onCancelled(String aBoolean) {
            super.onCancelled(aBoolean);
            try {
                pdialog.dismiss();
            } catch (Exception e) {

            }
        }

        @Override
        protected void onPostExecute(String retorno) {
            super.onPostExecute(retorno);


            // Closes the progress dialog whatever doInBackground did, since it always returns
            // null.
            try {
                pdialog.dismiss();
            } catch (Exception e) {

            }
        }
    }


    /**
     * Runs in the background, so the last GPS fix and the Geocoder lookup stay off the main
     * thread. It exits when CIUDAD_ACTUAL is already stored. Otherwise it reverse-geocodes the
     * last GPS location to one address, stores the locality as the city, and requests weather for
     * it with the company's country code. With no GPS fix or no address, nothing is stored.
     */
    public class GuardarCiudad extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                String nameCiudad = Util.cargarPreferencia("CIUDAD_ACTUAL", "", mContext);
                if (nameCiudad != null && !nameCiudad.equals("")) {
                    return null;
                }


                //ACA OBTENGO LA CIUDAD EN DONDE ESTOY PARA LUEGO UTILIZAR DESDE UNA CLASE UTIL EL CLIMA ACTUAL
                LocationManager locManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                boolean fineLocationPermission = (ContextCompat.checkSelfPermission(actividad, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED);
                boolean coarseLocationPermission = true;
                if (fineLocationPermission) {
                    coarseLocationPermission = (ContextCompat.checkSelfPermission(actividad, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED);
                }


                // Only the GPS provider's cached fix is used; no new location is requested.
                Location loc = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (loc != null) {
                    double lon = loc.getLongitude();
                    double lat = loc.getLatitude();

                    Geocoder geoCoder = new Geocoder(mContext, Locale.getDefault());
                    List<Address> addresses = null;
                    try {
                        // Asks for at most one result. An IOException leaves addresses null, and
                        // the task ends without storing anything.
                        addresses = geoCoder.getFromLocation(lat, lon, 1);
                    } catch (IOException e) {

                        e.printStackTrace();
                    }
                    try {
                        if (addresses != null && addresses.size() > 0) {
                            Address address = addresses.get(0);
                            if (address == null) {
                                return null;
                            }
                            String city = "";
                            String pais = "";
                            if (address.getLocality() != null) {
                                city = address.getLocality();
                            }
                            if (address.getLocality() != null)
                                pais = address.getAdminArea();


                            // An empty city or an admin area of exactly "Buenos Aires" takes this
                            // branch. Only the latter stores that name as the city, whatever the locality was.
                            if (city.equals("") || pais.equals("Buenos Aires")) {
                                if (pais.equals("Buenos Aires")) {
                                    city = "Buenos Aires";
                                    Util.guardarPreferencia("CIUDAD_ACTUAL", city, mContext);
                                    Empresa emp = manager.obtenerEmpresa();
                                    String sigla = manager.obtenerSiglaPais(emp);
                                    loadWeather(city, sigla);
                                }

                                return null;

                            }

                            // The city is stored before the weather request, so later taps skip
                            // geocoding whatever the request's outcome.
                            Util.guardarPreferencia("CIUDAD_ACTUAL", city, mContext);
                            Empresa emp = manager.obtenerEmpresa();
                            String sigla = manager.obtenerSiglaPais(emp);
                            loadWeather(city, sigla);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.getMessage();
                return null;
            }
            return null;
        }
    }

    /**
     * Static helper usable from any activity. It shows a non-cancelable dialog with a single OK
     * button that only closes it, and tints the help icon primary after show(). Any error while
     * building or showing the dialog is printed and ignored.
     */
    public static void alertDialogGenericoOKConIconoError(Activity activity, String titulo, String mensaje) {


        try {
            final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
            builder.setIcon(R.drawable.ayuda_cliente_7);
            builder.setTitle(titulo);
            builder.setMessage(mensaje);
            builder.setPositiveButton(android.R.string.ok, null);

            builder.setCancelable(false).create();
            final android.app.AlertDialog dialog = builder.create();
            dialog.show();
            ImageView iconView = dialog.findViewById(android.R.id.icon);
            if (iconView != null) {
                try {
                    iconView.setColorFilter(new PorterDuffColorFilter(activity.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN));
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
