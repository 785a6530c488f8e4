/*
 * Android screen from which a seller starts each data synchronisation by hand: sending pending
 * movements followed by the general update, plus separate fetches of movements, objectives,
 * medals, promotions, surveys and ERP stock. Each row click starts an AsyncTask that calls a
 * service with the static DatabaseManager. When the task ends, it dismisses its progress dialog,
 * refreshes a date label kept in preferences and usually sends a "chess.vendo" broadcast with
 * BROADCAST_REFRESCA_SINCRO. That broadcast comes back to broadcast_actualizar_hora, which reloads
 * the labels and finishes the activity unless the last general sync found combos. In VD mode the
 * screen also keeps a list of sheet numbers, split into manually added and retrieved ones.
 * sincronizar persists that list through TinyDB and onResume reloads it. Stock sync is a chain:
 * articles first, then the ERP login task, then the stock task that writes quantities into every
 * article.
 */
package chess.vendo.view.general.activities;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import chess.supervisor.UtilSupervisor;
import chess.vendo.R;
import chess.vendo.clases.TinyDB;
import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.CensoV2;
import chess.vendo.dao.CensoV2Ejecucion;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.DetallePlanificaciones;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.LineaPedido;
import chess.vendo.dao.NoCompraCliente;
import chess.vendo.dialog.ColorDialog;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.services.TaskSincronizacion;
import chess.vendo.view.callback.CallbackEnviaMovimientosPendientes;
import chess.vendo.view.callback.CallbackSincroGeneral;
import chess.vendo.view.general.classes.RespuestaEnvio;
import chess.vendo.view.general.classes.StockERP;
import chess.vendo.view.general.services.EnviarMovimientosVendedor;
import chess.vendo.view.general.services.PreparaMovimientosParaEnviar;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.pedido.ListaMovimientos;
import chess.vendo.view.progreso.activities.ProgresoDeRuta;
import chess.vendo.view.servicios.ServicioRecuperaArticulos;
import chess.vendo.view.servicios.ServicioRecuperaCensosV2;
import chess.vendo.view.servicios.ServicioRecuperaMedallero;
import chess.vendo.view.servicios.ServicioRecuperaObjetivosYPedidos;
import chess.vendo.view.servicios.ServicioRecuperaPromociones;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the pending-movements callback so that enviarMovimientosPendientes can report back to
 * this activity. TAG, parametrosUsuario, receiver, typeface_regular and ActualizarDatosGeneral are
 * not declared here and come from the supertypes.
 */
public class Sincronizacion extends TaskSincronizacion implements CallbackEnviaMovimientosPendientes {
    private BroadcastReceiver broadcastReceiver, broadcast_actualizar_hora;
    private TextView tv_fecha_Stock, tv_actualizacion_fecha, tv_fecha_medallero, tv_fecha_promos, tv_titulo_fecha_obj, tv_fecha_censo;
    private LinearLayout ln_sincronzacion_preventa, ln_sincronzacion_promos, ln_sincronzacion_medalla, ln_sincronzacion_censo, ln_sincronzacion_obj, ln_sincronzacion_Stock, ln_planillas_vd;
    private LinearLayout ln_sincro;
    private LinearLayout ln_sincronzacion_movimiento;
    /**
     * Created in onEnviaMovimientosPendientesInit and dismissed by the success and error
     * callbacks. Those callbacks rely on Init having run first, which the send task's onPreExecute
     * guarantees.
     */
    public ProgressDialog pdialog;
    Context mContext;
    /**
     * Both stay 0 until sincronizar reads them from Empresa. If that read throws, the previous
     * values are what go into the datos array.
     */
    private int sucursal = 0, vendedor = 0;
    /**
     * sincronizar always resets pass to an empty string before building datos. emp is taken from
     * Empresa.getCem.
     */
    private String pass, emp;
    Button fb_planillas_vd;
    lvadapter adapter;
    FloatingActionButton fb_planillas_vd_down;
    ListView lvplanillas_vd;
    /**
     * Sheet numbers filled by obtenerPlanillasNoLiquidadas or reloaded from TinyDB key
     * LISTA_PLANILLAS_RECUPERADAS.
     */
    ArrayList<String> planillasobtenidas = new ArrayList<>();
    /**
     * Sheet numbers typed by the user, kept separately so they can be listed first and persisted
     * under LISTA_PLANILLAS_AGREGADAS.
     */
    ArrayList<String> planillasAgegadas = new ArrayList<>();
    /**
     * Combined list handed to graficarListView, built as added sheets followed by retrieved ones.
     * Many methods replace it with a new list before refilling it.
     */
    ArrayList<String> planillas = new ArrayList<>();
    public Dialog cdialog;
    /**
     * Static, so every instance of this activity shares one manager. checkDatabaseManager creates
     * it only while it is still null.
     */
    public static DatabaseManager manager;
    private TextView txt_fecha_pv;
    VendedorVO vendedorVO;
    /**
     * Text of the last sheet number entered in the Add dialog. It is compared as a string against
     * planillasAgegadas.
     */
    String nroplanilla = "";
    /**
     * Reused builder for the ERP error texts. A new builder replaces it on each error.
     */
    StringBuilder sb;
    /**
     * Set by sincronizar when VD mode finds no sheet at all. While it is set, the general update
     * is skipped and only the information dialog is shown.
     */
    boolean esDirectaSinPlanilla = false;
    private TextView tv_fecha_movimientos;
    /**
     * True when the launching intent carries the extra "inicia_vd". It is sent as "1" in the fifth
     * slot of datos, otherwise as "0".
     */
    boolean esDirecta = false;
    AlertDialog dialogInputPass;
    View view_stock;
    /**
     * Written after each successful general sync. The refresh broadcast handler reads it to decide
     * whether the activity may finish, which keeps the combos dialog on screen.
     */
    boolean existenCombosEnBase = false;
    AlertDialog dialog_combos;
    /**
     * A new builder is made on the UI thread in each sincronizar call. dialog_combos is assigned
     * only when the dialog is actually shown, and its two buttons dismiss it.
     */
    AlertDialog.Builder dialog_combos_builder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The manager is opened first because the stored vendor picks the theme: 2 for a
        // supervisor, 1 when there is no vendor or the vendor is not a supervisor. The theme is
        // applied before setContentView so the inflated layout can use it.
        this.checkDatabaseManager();
        vendedorVO = manager.obtenerVendedorVO();
        int theme = 1;
        if (vendedorVO != null) {
            if (vendedorVO.isSupervisor()) {
                theme = 2;
            }
        }
        UtilSupervisor utilSupervisor = new UtilSupervisor(this);
        utilSupervisor.setThemeApp(theme);
        Log.d(TAG, "tema " + theme);
        setContentView(R.layout.activity_sincronizacion);

        // tv_actualizacion_fecha holds the view with id txt_fecha_pv, and the field txt_fecha_pv
        // holds the view tv_fecha_obj, where the objectives date is written.
        tv_fecha_movimientos = findViewById(R.id.tv_fecha_movimientos);
        tv_actualizacion_fecha = findViewById(R.id.txt_fecha_pv);
        txt_fecha_pv = (TextView) findViewById(R.id.tv_fecha_obj);
        tv_fecha_Stock = (TextView) findViewById(R.id.tv_fecha_Stock);
        tv_fecha_medallero = (TextView) findViewById(R.id.tv_fecha_medalla);
        tv_fecha_promos = (TextView) findViewById(R.id.tv_fecha_promo);
        tv_fecha_censo = (TextView) findViewById(R.id.tv_fecha_censo);
        ln_sincronzacion_preventa = ((LinearLayout) this.findViewById(R.id.ln_sincronzacion_preventa));
        ln_sincronzacion_promos = ((LinearLayout) this.findViewById(R.id.ln_sincronzacion_promos));
        ln_sincronzacion_medalla = ((LinearLayout) this.findViewById(R.id.ln_sincronzacion_medallero));
        ln_sincronzacion_censo = ((LinearLayout) this.findViewById(R.id.ln_sincronzacion_censo));
        ln_sincronzacion_obj = ((LinearLayout) this.findViewById(R.id.ln_sincronzacion_objetivos));
        ln_sincronzacion_Stock = ((LinearLayout) this.findViewById(R.id.ln_sincronzacion_Stock));
        ln_planillas_vd = ((LinearLayout) this.findViewById(R.id.ln_planillas_vd));
        fb_planillas_vd = (Button) this.findViewById(R.id.ic_action_product_add);
        fb_planillas_vd_down = (FloatingActionButton) this.findViewById(R.id.fb_planillas_vd_down);
        lvplanillas_vd = (ListView) this.findViewById(R.id.lvplanillas_vd);
        view_stock = findViewById(R.id.view_stock);
        ln_sincro = (LinearLayout) this.findViewById(R.id.ln_sincro);
        mContext = getApplicationContext();

        ln_sincronzacion_obj = (LinearLayout) this.findViewById(R.id.ln_sincronzacion_objetivos);
        ln_sincronzacion_movimiento = (LinearLayout) this.findViewById(R.id.ln_sincronzacion_movimiento);
        tv_titulo_fecha_obj = (TextView) this.findViewById(R.id.tv_titulo_fecha_obj);


        // The download button fills the retrieved-sheets list on the thread pool and then redraws
        // the list.
        fb_planillas_vd_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new obtenerPlanillasNoLiquidadas().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        /*
        REALIZO ESTA VALIDACION SI HAY QUE EJECUTAR LA SINCROINIZACION DIRECTA AL INICIAR LA
        ACTIVITY
         */
        if (getIntent() != null) {
            // Any non-null value of "inicia_vd" is enough to mark this as a direct start. The
            // content of the extra is not read.
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().getString("inicia_vd") != null) {
                    this.esDirecta = true;
                }
            }
        }


        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                // This extra is only logged here and does not change the flow.
                if (getIntent().getExtras().getString("INICIA_SINCRO_PROMO_COMBO") != null) {
                    Log.d(TAG, "INICIA_SINCRO_PROMO_COMBO");
                }
            }
        }


        fb_planillas_vd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh list is made on each open so the dialog result can rebuild the display
                // order from scratch.
                planillas = new ArrayList<>();
                AlertDialog.Builder builder = new AlertDialog.Builder(Sincronizacion.this);
                builder.setTitle("Agregar Planilla");
                builder.setMessage("Ingrese el número de planilla");
                final EditText input = new EditText(Sincronizacion.this);
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                input.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                builder.setView(input);
                builder.setPositiveButton("Agregar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean isPlanillaAgregada = false;
                        // Duplicates are detected by exact string equality, so "0123" and "123"
                        // count as different sheets. For example, with added ["500"] and retrieved
                        // ["100223"], entering "501" gives the display ["500","501","100223"].
                        planillas = new ArrayList<>();
                        nroplanilla = input.getText().toString();

                        //VALIDO SI YA SE AGREGO ESTA PLANILLA
                        for (String pl : planillasAgegadas) {
                            if (pl.equals(nroplanilla)) {
                                isPlanillaAgregada = true;
                            }
                        }

                        if (isPlanillaAgregada) {
                            Toast.makeText(getApplicationContext(), R.string.planilla_agregada, Toast.LENGTH_LONG).show();
                        }
                        // Empty input and repeated numbers leave every list untouched. A repeat
                        // also shows the planilla_agregada toast first.
                        if (!nroplanilla.isEmpty() && !isPlanillaAgregada) {
                            planillasAgegadas.add(nroplanilla);

                            //REALIZO ESTA PRIMERA VALIDACION PARA PONER LAS AGREGADAS ARRIBA DE LA LISTVIEW
                            planillas.addAll(planillasAgegadas);
                            planillas.addAll(planillasobtenidas);
                            graficarListView(planillas);


                            dialog.cancel();
                        }
                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        });

        this.ln_sincronzacion_Stock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stock sync starts only when no order headers are waiting to be sent. With
                // pending headers, or with a null manager, the dialog is opened in non-sync mode,
                // and its SI button goes to ProgresoDeRuta instead.
                if (manager != null && manager.obtenerCabeceraPendientesDeEnvio().size() == 0) {
                    alertParaInputPassAjuste(getString(R.string.sincronizar_stock), getString(R.string.msj_sincro_stock), true);
                } else {
                    alertParaInputPassAjuste(getString(R.string.atenci_n), getString(R.string.compro_sin_enviar), false);
                }

            }
        });

        ln_sincronzacion_preventa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity passes itself as the callback, so Init, Success and Error land in
                // the three methods overridden below.
                enviarMovimientosPendientes(Sincronizacion.this);
            }
        });

        ln_sincronzacion_movimiento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    task_recuperar_ultimosmovimientos task_recuperar_ultimosmovimientos = new task_recuperar_ultimosmovimientos();
                    task_recuperar_ultimosmovimientos.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        ln_sincronzacion_obj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    task_recuperar_objetivos task_recuperar_objetivos = new task_recuperar_objetivos();
                    task_recuperar_objetivos.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        ln_sincronzacion_medalla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    task_medallero task_medallero = new task_medallero();
                    task_medallero.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        ln_sincronzacion_promos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    task_promociones asistenciaTask = new task_promociones();
                    asistenciaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ln_sincronzacion_censo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Unsent survey executions trigger a confirmation before the download. With
                    // none pending, the survey task starts at once.
                    List<CensoV2Ejecucion> lstCensoEjecucion = manager.obtenerCensoV2EjecucionNoEnviadas();
                    if (lstCensoEjecucion != null && lstCensoEjecucion.size() > 0) {
                        mostrarAlertQueTieneRelevamientosPendientesDeEnvio();
                    } else {
                        task_actualizar_censoV2 task_actualizar_censoV2 = new task_actualizar_censoV2();
                        task_actualizar_censoV2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        this.checkDatabaseManager();


        try {
            // The supervisor preference, not the vendor record read in onCreate, decides which
            // sync rows are hidden below.
            Boolean isSupervisor = Util.cargarPreferenciaBool("SUPERVISOR", false, getApplicationContext());
            if (manager != null) {
                parametrosUsuario = manager.obtenerEmpresa();
                if (isSupervisor) {
                    this.ln_sincro.setVisibility(View.GONE);
                }

                // The VD sheets panel is shown only for mode VD and a non-supervisor user. Every
                // other case hides it explicitly.
                if (parametrosUsuario.getMmv() != null && parametrosUsuario.getMmv().equals("VD") && !isSupervisor) {
                    this.ln_planillas_vd.setVisibility(View.VISIBLE);
                } else {
                    this.ln_planillas_vd.setVisibility(View.GONE);
                }
                // && binds tighter than ||, so the stock row shows when isRecuperaStockERP is true
                // or when the mode is FR. Nothing here hides the row, so its default visibility
                // comes from the layout.
                if (parametrosUsuario.isRecuperaStockERP() || parametrosUsuario.getMmv() != null && parametrosUsuario.getMmv().equals("FR")) {
                    this.ln_sincronzacion_Stock.setVisibility(View.VISIBLE);
                    this.view_stock.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
        }
        try {
            // Each label is loaded in its own try, so one failing read does not stop the others.
            // The default "" leaves a label empty when no sync date was ever saved.
            tv_fecha_Stock.setText(Util.cargarPreferencia("FECHA_SINCRONIZA_STOCK", "", getApplicationContext()));
        } catch (Exception ex) {

        }

        try {
            txt_fecha_pv.setText(Util.cargarPreferencia("FECHA_SINCRONIZA_OBJ", "", getApplicationContext()));
        } catch (Exception ex) {

        }
        try {
            tv_fecha_movimientos.setText(Util.cargarPreferencia("FECHA_SINCRONIZA_MOVIMIENTOS", "", getApplicationContext()));
        } catch (Exception ex) {

        }

        try {
            tv_fecha_medallero.setText(Util.cargarPreferencia("FECHA_SINCRONIZA_MEDALLA", "", getApplicationContext()));
        } catch (Exception ex) {

        }
        try {
            tv_fecha_promos.setText(Util.cargarPreferencia("FECHA_SINCRONIZA_PROMO", "", getApplicationContext()));
        } catch (Exception ex) {

        }

        try {
            tv_fecha_censo.setText(Util.cargarPreferencia("FECHA_SINCRONIZA_CENSOV2", "", getApplicationContext()));
        } catch (Exception ex) {

        }
        try {
            // The inherited receiver listens for KEY_BROADCAST_ACTUALIZAR. Because it is not
            // exported, only broadcasts from this app reach it.
            registerReceiver(receiver, new IntentFilter("KEY_BROADCAST_ACTUALIZAR"), Context.RECEIVER_NOT_EXPORTED);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Handles the app-internal "chess.vendo" broadcasts in two ways, chosen by which extra is
        // present. BROADCAST_REFRESCA_SINCRO reloads the date labels and may close the screen.
        // BROADCAST_REFRESCA_PLANILLAS_VD redraws the sheet list from TinyDB.
        broadcast_actualizar_hora = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent == null) {
                    return;
                }
                if (intent.getStringExtra("BROADCAST_REFRESCA_SINCRO") != null) {
                    // Both the presence and the exact value of the extra are checked, so a
                    // different value falls through and does nothing. It does not reach the
                    // planillas branch either.
                    if (intent.getStringExtra("BROADCAST_REFRESCA_SINCRO").equals("BROADCAST_REFRESCA_SINCRO")) {
                        try {
                            parametrosUsuario = manager.obtenerEmpresa();
                            // Empresa can hold the literal text "null" as its last-update value,
                            // so that value is filtered out along with a real null.
                            if (parametrosUsuario != null && parametrosUsuario.getFua() != null && !parametrosUsuario.getFua().equals("null")) {
                                tv_actualizacion_fecha.setText(" " + parametrosUsuario.getFua());
                            }
                        } catch (Exception e) {
                        }

                        try {
                            tv_fecha_movimientos.setText(Util.cargarPreferencia("FECHA_SINCRONIZA_MOVIMIENTOS", "", getApplicationContext()));
                        } catch (Exception ex) {

                        }

                        try {
                            txt_fecha_pv.setText(Util.cargarPreferencia("FECHA_SINCRONIZA_OBJ", "", getApplicationContext()));
                        } catch (Exception ex) {

                        }


                        try {
                            tv_fecha_medallero.setText(Util.cargarPreferencia("FECHA_SINCRONIZA_MEDALLA", "", getApplicationContext()));
                        } catch (Exception ex) {

                        }
                        try {
                            tv_fecha_promos.setText(Util.cargarPreferencia("FECHA_SINCRONIZA_PROMO", "", getApplicationContext()));
                        } catch (Exception ex) {

                        }


                        try {
                            // An additional BROADCAST_INICIA_JORNADA extra opens IniciarJornada
                            // before the finish check below.
                            if (intent.getStringExtra("BROADCAST_INICIA_JORNADA") != null && (intent.getStringExtra("BROADCAST_INICIA_JORNADA").equals("BROADCAST_INICIA_JORNADA"))) {
                                startActivity(new Intent(Sincronizacion.this, IniciarJornada.class));
                            }

                            // Every refresh broadcast closes this screen unless the last general
                            // sync found combos. This includes the ones sent by the movement,
                            // objective, medal, promotion and survey tasks. existenCombosEnBase
                            // starts false, so a refresh received before any successful sync also
                            // closes it.
                            if (!existenCombosEnBase) {
                                Log.d(TAG, "BROADCAST_REFRESCA_SINCRO->existenCombosEnBase(false) ->finish()");
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (intent.getStringExtra("BROADCAST_REFRESCA_PLANILLAS_VD") != null) {
                    // The in-memory added list is emptied, but the display is rebuilt from the
                    // stored TinyDB lists. The two can differ until onResume reloads the fields.
                    planillas = new ArrayList<>();
                    if (planillasAgegadas != null) {
                        planillasAgegadas = new ArrayList<>();
                    }
                    TinyDB tinydb = new TinyDB(getApplicationContext());
                    ArrayList<String> recuperadas = tinydb.getListString("LISTA_PLANILLAS_RECUPERADAS");
                    ArrayList<String> agregadas = tinydb.getListString("LISTA_PLANILLAS_AGREGADAS");
                    planillas.addAll(agregadas);
                    planillas.addAll(recuperadas);
                    graficarListView(planillas);
                }
            }
        };
        // Registered without export, which is why every sender in this class sets the package on
        // its intent.
        registerReceiver(broadcast_actualizar_hora, new IntentFilter("chess.vendo"), Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters the receiver that onResume registers again, so refresh broadcasts are
        // handled only while the screen is in the foreground.
        unregisterReceiver(broadcast_actualizar_hora);
    }

    /**
     * Lets the user confirm a survey download even with executions still unsent. NO closes the
     * dialog without doing anything.
     */
    private void mostrarAlertQueTieneRelevamientosPendientesDeEnvio() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setTitle(getString(R.string.relev_pendiente_envio));
        builder.setMessage(getString(R.string.relev_pendiente_envio_sincroniza));
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                task_actualizar_censoV2 task_actualizar_censoV2 = new task_actualizar_censoV2();
                task_actualizar_censoV2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Runs the general update after the pending movements have been handled. In VD mode it first
     * stores both sheet lists and the chosen sheet, and it stops with an information dialog when
     * there is no sheet. sincronizaStock chains the ERP stock sync after a successful update, but
     * only for companies that recover ERP stock or use mode FR.
     */
    private void sincronizar(boolean sincronizaStock) {


        try {
            // Reset on every call so that a previous run with no sheet does not block this one.
            esDirectaSinPlanilla = false;
            // If the company or its mode is null, the exception is swallowed and the flag stays
            // false, so the general update still runs.
            if (manager.obtenerEmpresa().getMmv().equals("VD")) {
                Context context = getApplicationContext();
                TinyDB tinydb = new TinyDB(context);
                tinydb.putListString("LISTA_PLANILLAS_AGREGADAS", planillasAgegadas);
                tinydb.putListString("LISTA_PLANILLAS_RECUPERADAS", planillasobtenidas);
                String planillaCargada = "";
                // Added sheets take priority over retrieved ones. With added ["500"] and retrieved
                // ["100223","100224"], the stored sheet is "500". With added empty, it is
                // "100223".
                if (planillasAgegadas != null && planillasAgegadas.size() > 0) {
                    planillaCargada = planillasAgegadas.get(0).toString();
                } else if (planillasobtenidas != null && planillasobtenidas.size() > 0) {
                    planillaCargada = planillasobtenidas.get(0).toString();
                } else {
                    planillaCargada = "";
                }
                // The chosen sheet is saved even when empty, so a stale number from an earlier
                // sync does not remain stored.
                Util.guardarPreferencia("NUMERO_PLANILLA_CARG", planillaCargada, getApplicationContext());
                if (planillaCargada.equals("")) {
                    esDirectaSinPlanilla = true;
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                    builder.setTitle("Planillas de carga");
                    builder.setMessage(R.string.descrp_planillas_carga_info);
                    builder.setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
            }
        } catch (Exception ex) {

        }
        if (!esDirectaSinPlanilla) {
            try {
                final Handler handler = new Handler();
                // The send row is greyed and disabled for 2000 ms to absorb repeated taps. The
                // handler then restores colorAccent and enables it again.
                ln_sincronzacion_preventa.setEnabled(false);
                ln_sincronzacion_preventa.setBackgroundDrawable(getResources().getDrawable(R.drawable.selectable_background_gris));

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ln_sincronzacion_preventa.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                        ln_sincronzacion_preventa.setEnabled(true);
                    }
                }, 2000);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (manager != null) {
                    parametrosUsuario = manager.obtenerEmpresa();
                    // Branch, vendor and company code are re-read from Empresa on each call so the
                    // request uses the current stored values.
                    try {
                        sucursal = parametrosUsuario.getSuc();
                        vendedor = parametrosUsuario.getCvn();
                        pass = "";
                        emp = parametrosUsuario.getCem();
                    } catch (Exception e) {

                    }

                    // Order matters to ActualizarDatosGeneral: branch, vendor, empty password,
                    // company code, then "1" or "0" for the direct-start flag.
                    String[] datos = new String[]{String.valueOf(sucursal), String.valueOf(vendedor), pass, emp, esDirecta ? "1" : "0"};
                    // Both preferences are cleared before the update so that values from the
                    // previous day's route do not survive the new data.
                    Util.guardarPreferencia("KEY_ID_LOCALIDAD_SUGERIDA", "", getApplicationContext());
                    Util.guardarPreferencia("KEY_GUARDAR_RUTA_DE_VISITA", "", getApplicationContext());

                    dialog_combos_builder = new AlertDialog.Builder(this);
                    ActualizarDatosGeneral(true, false, true, datos, getApplicationContext(), new CallbackSincroGeneral() {
                        @Override
                        public void onSuccess(boolean procesook, String mensaje) {
                            try {

                                // The stock chain is started only when the caller asked for it and
                                // the company uses ERP stock or mode FR. This is the same rule
                                // that shows the stock row in onCreate.
                                if (sincronizaStock && (parametrosUsuario.isRecuperaStockERP() || parametrosUsuario.getMmv() != null && parametrosUsuario.getMmv().equals("FR"))) {
                                    task_loginERP loginERP = new task_loginERP();
                                    loginERP.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }

                                try {
                                    // Stored in the field before the dialog is built, so that the
                                    // refresh broadcast arriving later sees the new value and does
                                    // not close the screen.
                                    existenCombosEnBase = manager.existenCombosEnBase();
                                    Log.d(TAG, "BROADCAST_REFRESCA_SINCRO   existenCombosEnBase:" + existenCombosEnBase);
                                    // Supervisors never get the combos prompt, even when combos
                                    // exist.
                                    if (existenCombosEnBase && parametrosUsuario != null && !parametrosUsuario.isSupervisor()) {
                                        dialog_combos_builder.setTitle("");
                                        dialog_combos_builder.setMessage("Detectamos que tiene combos activos, recomendamos sincronizar promociones y combos. \nEste proceso puede demorar varios minutos. ");

                                        // The dialog cannot be cancelled from outside, so only its
                                        // two buttons close it.
                                        dialog_combos_builder.setCancelable(false);
                                        // Crear layout horizontal para botones
                                        LinearLayout buttonLayout = new LinearLayout(Sincronizacion.this);
                                        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
                                        buttonLayout.setGravity(Gravity.CENTER);

                                        // Botón 1: Sincronizar promociones y combos
                                        Button btnSincronizar = new Button(Sincronizacion.this);
                                        btnSincronizar.setText("Sincronizar promociones y combos");
                                        btnSincronizar.setTextColor(ContextCompat.getColor(Sincronizacion.this, R.color.colorAccentDark));
                                        btnSincronizar.setBackgroundColor(Color.TRANSPARENT); // botón de texto
                                        btnSincronizar.setPadding(20, 10, 20, 10);
                                        btnSincronizar.setOnClickListener(view -> {
                                            try {
                                                // Reuses the promotions row listener, which starts
                                                // task_promociones, and then closes the dialog.
                                                ln_sincronzacion_promos.performClick();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            dialog_combos.dismiss();
                                        });

                                        // Botón 2: Salir
                                        Button btnSalir = new Button(Sincronizacion.this);
                                        btnSalir.setText("Salir");
                                        btnSalir.setTextColor(Color.DKGRAY);
                                        btnSalir.setBackgroundColor(Color.TRANSPARENT); // botón de texto
                                        btnSalir.setPadding(20, 10, 20, 10);
                                        btnSalir.setOnClickListener(view -> {
                                            // Leaving finishes the activity without syncing
                                            // promotions.
                                            finish();
                                            dialog_combos.dismiss();
                                        });

                                        // Agrega los botones al layout
                                        buttonLayout.addView(btnSincronizar, new LinearLayout.LayoutParams(
                                                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                                        buttonLayout.addView(btnSalir, new LinearLayout.LayoutParams(
                                                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

                                        // Finalmente, añade el layout al diálogo
                                        dialog_combos_builder.setView(buttonLayout);


                                        // Validar que la Activity siga activa
                                        if (!Sincronizacion.this.isFinishing() && !Sincronizacion.this.isDestroyed()) {
                                            dialog_combos = dialog_combos_builder.create();
                                            dialog_combos.show();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }


                        }

                        @Override
                        public void onError(Throwable throwable) {
                            try {


                                Log.d(TAG, throwable.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onEnviaMovimientosPendientesInit(boolean procesook, String mensaje) {
        // Blocking progress dialog: it cannot be cancelled by back or by touching outside, so the
        // user waits until Success or Error dismisses it.
        this.pdialog = new ProgressDialog(this);
        this.pdialog.setCanceledOnTouchOutside(false);
        this.pdialog.setCancelable(false);
        this.pdialog.setMessage(getString(R.string.enviando_movimientos_pendientes));
        this.pdialog.setProgressStyle(1);
        this.pdialog.setIndeterminate(true);
        setProgressBarVisibility(true);
        this.pdialog.setProgressNumberFormat(null);
        this.pdialog.setProgressPercentFormat(null);
        this.pdialog.show();
    }

    @Override
    public void onEnviaMovimientosPendientesSuccess(boolean procesook, String mensaje) {
        // A successful send always continues with the general update, without the stock chain.
        this.pdialog.dismiss();
        Toast.makeText(this, mensaje, Toast.LENGTH_SHORT).show();
        this.sincronizar(false);
    }

    @Override
    public void onEnviaMovimientosPendientesError(String mensajeError) {
        // Offers three ways out: open the movements list, run the general update anyway, or retry
        // the send. The retry runs Init again, which creates a new progress dialog.
        this.pdialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.atenci_n);
        builder.setMessage(R.string.movimientos_realizados_no_enviados);

        builder.setPositiveButton(getString(R.string.ver_movimientos), (di, i) -> {
            startActivity(new Intent(this, ListaMovimientos.class));
            di.cancel();
        });
        builder.setNegativeButton(getString(R.string.sincronizar), (di, i) -> {
            sincronizar(false);
            di.cancel();
        });
        builder.setNeutralButton(getString(R.string.reintentar_envio_novedades), (di, i) -> {
            enviarMovimientosPendientes(this);
        });
        builder.show();
    }

    /**
     * Shown by task_promociones in place of its normal success dialog when the
     * promotion-per-client flag preference is "SI". The dialog is skipped if the activity is
     * already finishing.
     */
    private void mostrarAlertDialogSeExcedieronLaCantidadPromoXCliParaTransportar() {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
            builder.setTitle(getResources().getString(R.string.atenci_n));
            builder.setMessage(getResources().getString(R.string.se_excedio_promo_por_cli));
            builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            AlertDialog alertDialog = builder.create();
            if (!isFinishing()) {
                alertDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Recomputes each client's perfect-store state from the downloaded survey executions. Only
     * executions whose planning detail and survey both exist, and whose survey is a perfect-store
     * one, are used. The state is 2 when the detail met the perfect-store goal, 1 when it
     * completed the tasks without meeting it, and 0 otherwise. These three branches cover every
     * case, so each matched client is rewritten. Any exception ends the loop silently.
     */
    private void actualizarEstadoClientesTiendaPerfecta() {

        try {
            List<CensoV2Ejecucion> lstCensoV2Ejecucions = manager.obtenerTodosCensoV2Ejecucion();

            if (lstCensoV2Ejecucions != null && lstCensoV2Ejecucions.size() > 0) {
                for (CensoV2Ejecucion cen : lstCensoV2Ejecucions) {
                    DetallePlanificaciones detallePlanificaciones = manager.obtenerTodosDetallePlanificacionesXidPlanificacion(cen.getId_DetallePlanificacion());
                    CensoV2 censoV2 = detallePlanificaciones != null ? manager.obtenerCensosV2Xid_cabecera_plan(detallePlanificaciones.getId_CabeceraPlanificacion()) : null;
                    if (detallePlanificaciones != null && censoV2 != null && censoV2.isEsTiendaPerfecta()) {

                        Cliente cliente = manager.obtenerClientexCli(detallePlanificaciones.getIdCli());
                        if (cliente != null) {
                            if (detallePlanificaciones.isCumplioTP()) {
                                cliente.setEstadoTiendaPerfecta(2);
                                manager.actualizarCliente(cliente);
                            } else if (detallePlanificaciones.isCompletoConsignas() && !detallePlanificaciones.isCumplioTP()) {
                                cliente.setEstadoTiendaPerfecta(1);
                                manager.actualizarCliente(cliente);
                            } else if (!detallePlanificaciones.isCompletoConsignas()) {
                                cliente.setEstadoTiendaPerfecta(0);
                                manager.actualizarCliente(cliente);
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Shows the outcome of an objectives update in a ColorDialog, using status 2 as success. On
     * failure it shows the server message, or a fixed text when that message is empty.
     */
    private void mostrarMensajeRespuesta(RespuestaEnvio respuesta) {
        try {
            ColorDialog dialog;
            String titulo;
            String mensaje;
            dialog = new ColorDialog(this);
            if (respuesta.getStatus() == 2) {
                titulo = "Actualización exitosa";
                mensaje = "Los objetivos por PDV. fueron actualizados correctamente.";
            } else {
                mensaje = !respuesta.getMensaje().isEmpty() ? respuesta.getMensaje() : "Lo sentimos, en este momento no se pueden actualizar los objetivos.";
                titulo = "Error";
            }

            dialog.setTitle(titulo);
            dialog.setContentText(mensaje);
            dialog.setPositiveListener("Aceptar", new ColorDialog.OnPositiveListener() {
                @Override
                public void onClick(ColorDialog dialog) {
                    dialog.dismiss();
                }
            }).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Any exception, including a null cdialog, is swallowed, so this can be called whether or not
     * the dialog exists.
     */
    private void cerrarDialog() {
        try {
            if (cdialog.isShowing()) {
                cdialog.dismiss();
            }
        } catch (Exception ex) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads Empresa on each resume so the dates written by a sync done elsewhere appear on
        // return.
        this.checkDatabaseManager();
        parametrosUsuario = manager.obtenerEmpresa();
        if (parametrosUsuario != null && parametrosUsuario.getFua() != null && !parametrosUsuario.getFua().equals("null")) {
            tv_actualizacion_fecha.setText(" " + parametrosUsuario.getFua());

            // The objectives date is refreshed only when the general last-update date is also
            // present and not "null".
            if (parametrosUsuario.getFua_pav() != null && !parametrosUsuario.getFua_pav().equals("null")) {
                txt_fecha_pv.setText(" " + parametrosUsuario.getFua_pav());
            }
        }
        try {
            tv_fecha_movimientos.setText(Util.cargarPreferencia("FECHA_SINCRONIZA_MOVIMIENTOS", "", getApplicationContext()));
        } catch (Exception ex) {

        }
        try {
            // METODOS PLANILLAS VENDEDOR
            planillas = new ArrayList<>();
            TinyDB tinydb = new TinyDB(getApplicationContext());
            planillasobtenidas = tinydb.getListString("LISTA_PLANILLAS_RECUPERADAS");
            planillasAgegadas = tinydb.getListString("LISTA_PLANILLAS_AGREGADAS");
            planillas.addAll(planillasAgegadas);
            planillas.addAll(planillasobtenidas);
            graficarListView(planillas);
        } catch (Exception ex) {

        }
        // Paired with the unregister in onPause.
        registerReceiver(broadcast_actualizar_hora, new IntentFilter("chess.vendo"), Context.RECEIVER_NOT_EXPORTED);

    }

    /**
     * Redraws the sheet list by setting a new adapter each time. An empty list is changed in place
     * to hold the no_hay_planillas text, so the caller's list afterwards contains that single row.
     */
    private void graficarListView(ArrayList<String> planillas) {
        try {
            // An empty adapter is set first, so the list is cleared even if building the real
            // adapter below fails.
            lvplanillas_vd.setAdapter(null);
            adapter = new lvadapter(getApplicationContext(), new ArrayList<>());
            lvplanillas_vd.setAdapter(adapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            if (planillas.size() > 0) {
                adapter = new lvadapter(getApplicationContext(), planillas);
                lvplanillas_vd.setAdapter(adapter);
            } else {
                // The adapter recognises this text and hides the delete icon on that row.
                planillas.add(getResources().getString(R.string.no_hay_planillas));
                adapter = new lvadapter(getApplicationContext(), planillas);
                lvplanillas_vd.setAdapter(adapter);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * List.equals compares element by element in order. ["500","501"] against ["501","500"]
     * returns false, and any two lists with the same strings in the same order return true.
     */
    private boolean validarPlanillas(List<String> planillasAgegadasbkp, List<String> planillasAgegadas) {
        if (planillasAgegadasbkp.equals(planillasAgegadas)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In VD mode, back compares the stored added sheets with the ones in memory. If they
        // differ, it offers to sync before leaving. If they match, it finishes and brings the
        // client screen to the front, clearing the activities above it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            parametrosUsuario = manager.obtenerEmpresa();
            if (parametrosUsuario != null && parametrosUsuario.getMmv() != null && parametrosUsuario.getMmv().equals("VD")) {
                TinyDB tinydb = new TinyDB(getApplicationContext());
                tinydb.getListString("LISTA_PLANILLAS_RECUPERADAS");
                List<String> planillas_agregadas_bkp = tinydb.getListString("LISTA_PLANILLAS_AGREGADAS");
                if (!validarPlanillas(planillas_agregadas_bkp, planillasAgegadas)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Salir");
                    builder.setMessage(R.string.salir_sin_planillas_VD);
                    builder.setPositiveButton("Si, sincronizar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Tapping the send row runs the full path: send pending movements,
                            // then sincronizar, which persists the current sheet lists.
                            ln_sincronzacion_preventa.performClick();
                        }
                    });
                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            finish();
                        }
                    });
                    builder.show();
                } else {
                    finish();
                    Intent intent = new Intent(this, chess.vendo.view.cliente.activities.Cliente.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            } else {
                finish();
            }
        }

        // false is returned for every key, so no key event is reported as consumed here.
        return false;
    }

    /**
     * Creates the static manager only on first use. Failures are only printed, so callers may
     * still see a null manager.
     */
    private void checkDatabaseManager() {
        try {
            if (manager == null) {
                manager = DatabaseManager.getInstance(mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Dismisses the given dialog only when it exists and is showing. Any error is ignored.
     */
    private void cerrarPDialog(ProgressDialog pdialog) {
        try {
            if (pdialog != null) {
                if (pdialog.isShowing()) {
                    pdialog.dismiss();
                }
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is cleared and false is returned, so this screen shows no options menu.
        menu.clear();
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each unregister has its own try, because unregistering a receiver that is not registered
        // throws IllegalArgumentException, and one failure must not skip the other.
        try {
            unregisterReceiver(this.broadcastReceiver);
        } catch (Exception e) {
        }
        try {
            if (broadcast_actualizar_hora != null) {
                unregisterReceiver(this.broadcast_actualizar_hora);
            }
        } catch (Exception e) {
        }

        try {
            chess.vendo.view.cliente.activities.Cliente.mTtsClose();
        } catch (Exception e) {
        }
    }

    /**
     * Removes every occurrence of the given sheet from both the added and the retrieved lists. For
     * example, removing "500" from added ["500","501"] leaves ["501"]. It also resets planillas to
     * an empty list, so callers must refill it from the two lists afterwards.
     */
    private void remover(String planillasAgegada) {
        planillas = new ArrayList<>();

        Iterator<String> iter = planillasAgegadas.iterator();
        Iterator<String> iter2 = planillasobtenidas.iterator();

        while (iter.hasNext()) {
            String str = iter.next();
            if (str.equals(planillasAgegada)) {
                iter.remove();
            }
        }
        while (iter2.hasNext()) {
            String str = iter2.next();
            if (str.equals(planillasAgegada)) {
                iter2.remove();
            }
        }
    }

    /**
     * Yes/no alert whose confirmation runs the general update without the stock chain.
     */
    public void viewAlert(String errorConexion) {
        ColorDialog dialog = new ColorDialog(this);
        dialog.setTitle("Atención");
        dialog.setContentText(errorConexion);
        dialog.setPositiveListener(getString(R.string.si), new ColorDialog.OnPositiveListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                sincronizar(false);
                dialog.dismiss();
            }
        });
        dialog.setNegativeListener(getString(R.string.no), new ColorDialog.OnNegativeListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                dialog.dismiss();
            }
        }).show();

    }

    /**
     * Yes sends the client ordering first, and task_reordenarCliente runs the general update only
     * if that send returns status 2. No runs the general update directly.
     */
    public void viewAlertCliente(String errorConexion) {
        ColorDialog dialog = new ColorDialog(this);

        dialog.setTitle("Atención");
        dialog.setContentText(errorConexion);
        dialog.setPositiveListener(getString(R.string.sienvia), new ColorDialog.OnPositiveListener() {
            @Override
            public void onClick(ColorDialog dialog) {

                new task_reordenarCliente().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                dialog.dismiss();
            }
        });
        dialog.setNegativeListener(getString(R.string.nasincro), new ColorDialog.OnNegativeListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                sincronizar(false);
                dialog.dismiss();
            }
        }).show();

    }


    /**
     * Sends the client visit order through EnviarMovimientosVendedor.OrdenarClientes. Status 2 is
     * the success value in every task of this class.
     */
    public class task_reordenarCliente extends AsyncTask<String, String, RespuestaEnvio> {
        RespuestaEnvio retornarRespuesta = new RespuestaEnvio();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected RespuestaEnvio doInBackground(String... params) {
            new EnviarMovimientosVendedor(mContext, manager);
            retornarRespuesta = EnviarMovimientosVendedor.OrdenarClientes(manager, mContext);
            return retornarRespuesta;
        }

        @Override
        protected void onPostExecute(RespuestaEnvio rpo) {
            super.onPostExecute(rpo);
            if (rpo.getStatus() == 2) {
                Toast.makeText(mContext, "Orden de cliente enviado correctamente", Toast.LENGTH_LONG).show();
                sincronizar(false);
            } else {
                Toast.makeText(mContext, "Error al enviar el ordenamiento de cliente.", Toast.LENGTH_LONG).show();
            }


        }
    }

    /**
     * Downloads the latest movements through the shared service and then refreshes the movement
     * date label from preferences.
     */
    public class task_recuperar_ultimosmovimientos extends AsyncTask<String, String, RespuestaEnvio> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Sincronizacion.this);
            progressDialog.setMessage("Recuperando Movimientos...");
            progressDialog.show();
            progressDialog.setIndeterminate(true);
        }

        @Override
        protected RespuestaEnvio doInBackground(String... params) {
            return ServicioRecuperaObjetivosYPedidos.sincronizarMovimientos(getApplicationContext(), manager);

        }

        @Override
        protected void onPostExecute(RespuestaEnvio respuesta) {
            super.onPostExecute(respuesta);


            try {

                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                tv_fecha_movimientos.setText(Util.cargarPreferencia("FECHA_SINCRONIZA_MOVIMIENTOS", "", getApplicationContext()));

            } catch (Exception ex) {

            }
            /*referescar menu*/
            Intent broadcastIntent2 = new Intent("chess.vendo");
            broadcastIntent2.putExtra("BROADCAST_REFRESCA_SINCRO", "BROADCAST_REFRESCA_SINCRO");
            broadcastIntent2.setPackage(mContext.getPackageName());
            sendBroadcast(broadcastIntent2);
            /*FIN refrescar menu*/
            try {
                ColorDialog dialog;
                String titulo;
                String mensaje;
                dialog = new ColorDialog(Sincronizacion.this);
                if (respuesta.getStatus() == 2) {
                    titulo = "Sincronización exitosa";
                    mensaje = "Los movimientos por PDV. fueron actualizados correctamente.";
                } else {
                    // A non-empty server message wins over the fixed text. A null message would
                    // throw and be caught, so no dialog is shown.
                    mensaje = !respuesta.getMensaje().isEmpty() ? respuesta.getMensaje() : "Lo sentimos, en este momento no se pueden actualizar los movimientos. " +
                            "Puede ser por un problema de conexión a internet lenta o que el servidor se encuentre ocupado. Por favor, intente nuevamente.";
                    titulo = "Error";
                }

                dialog.setTitle(titulo);
                dialog.setContentText(mensaje);
                dialog.setPositiveListener("Aceptar", new ColorDialog.OnPositiveListener() {
                    @Override
                    public void onClick(ColorDialog dialog) {
                        dialog.dismiss();
                    }
                });
                if (!isFinishing()) {
                    dialog.show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Downloads the objectives per point of sale. Only the Accept button sends the refresh
     * broadcast, so the screen stays open until the result has been read.
     */
    public class task_recuperar_objetivos extends AsyncTask<String, String, RespuestaEnvio> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Sincronizacion.this);
            progressDialog.setMessage("Recuperando objetivos...");
            progressDialog.show();
            progressDialog.setIndeterminate(true);
        }

        @Override
        protected RespuestaEnvio doInBackground(String... params) {
            return ServicioRecuperaObjetivosYPedidos.sincronizarObjetivos(getApplicationContext(), manager);
        }

        @Override
        protected void onPostExecute(RespuestaEnvio result) {
            super.onPostExecute(result);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            String mensaje;
            if (result.getStatus() == 2) {
                mensaje = "Los objetivos por PDV. fueron actualizados correctamente.";
            } else {
                mensaje = !result.getMensaje().isEmpty() ? result.getMensaje() : "Lo sentimos, en este momento no se pueden actualizar los objetivos.";
            }

            new android.app.AlertDialog.Builder(Sincronizacion.this)
                    .setMessage(mensaje)
                    .setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            /*referescar menu*/
                            Intent broadcastIntent2 = new Intent("chess.vendo");
                            broadcastIntent2.putExtra("BROADCAST_REFRESCA_SINCRO", "BROADCAST_REFRESCA_SINCRO");
                            broadcastIntent2.setPackage(mContext.getPackageName());
                            sendBroadcast(broadcastIntent2);
                            /*FIN refrescar menu*/
                            dialog.cancel();
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * First step of the stock chain: refresh articles, and on status 2 go straight to the ERP
     * login without showing any dialog here.
     */
    public class task_recuperar_articulos extends AsyncTask<String, String, RespuestaEnvio> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Sincronizacion.this);
            progressDialog.setMessage("Recuperando artículos...");
            progressDialog.show();
            progressDialog.setIndeterminate(true);
        }

        @Override
        protected RespuestaEnvio doInBackground(String... params) {
            return ServicioRecuperaArticulos.sincronizarArticulos(getApplicationContext(), manager);
        }

        @Override
        protected void onPostExecute(RespuestaEnvio result) {
            super.onPostExecute(result);

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (result.getStatus() == 2) {
                /*SINCRONIZACION DE STOCK SI ES POSIBLE*/
                task_loginERP loginERP = new task_loginERP();
                loginERP.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return;
            }

            // On failure the chain stops. Accepting the message only sends the refresh broadcast.
            String mensaje = !result.getMensaje().isEmpty() ? result.getMensaje() : "Lo sentimos, en este momento no se puede actualizar el stock de artículos.";

            new android.app.AlertDialog.Builder(Sincronizacion.this)
                    .setMessage(mensaje)
                    .setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            /*referescar menu*/
                            Intent broadcastIntent2 = new Intent("chess.vendo");
                            broadcastIntent2.putExtra("BROADCAST_REFRESCA_SINCRO", "BROADCAST_REFRESCA_SINCRO");
                            broadcastIntent2.setPackage(mContext.getPackageName());
                            sendBroadcast(broadcastIntent2);
                            /*FIN refrescar menu*/
                            dialog.cancel();
                        }
                    })
                    .create()
                    .show();
        }
    }


    /**
     * Downloads the promotions. doInBackground stores the service response in respuestaEnvioObj,
     * and onPostExecute decides from that field instead of the returned string.
     */
    class task_promociones extends AsyncTask<String, String, String> {
        ObjectAnimator animation;
        ProgressDialog progressDialog;

        String tablaError = "";
        String resultadoConexion = "";

        boolean isProcesoCorrectoCenso = true;
        int start = 0;
        JsonArray jarray = null;
        RespuestaEnvio respuestaEnvioObj = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Sincronizacion.this);
            progressDialog.setMessage("Recuperando Promociones...");
            progressDialog.show();
            progressDialog.setIndeterminate(true);

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            cancel(true);
        }

        @Override
        protected String doInBackground(String... campos) {
            try {
                // null is returned on success and "error_desconocido" when the service throws. In
                // the second case respuestaEnvioObj stays null, and the generic failure message is
                // shown.
                respuestaEnvioObj = ServicioRecuperaPromociones.sincronizarPromociones(getApplicationContext(), manager);
                Log.d(TAG, "Recuperando promociones");
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return "error_desconocido";
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }


            try {
                tv_fecha_promos.setText(Util.cargarPreferencia("FECHA_SINCRONIZA_PROMO", "", getApplicationContext()));

            } catch (Exception ex) {

            }

            String mensaje;
            if (respuestaEnvioObj != null && respuestaEnvioObj.getStatus() == 2) {

                // The service is expected to set this preference to "SI" when a client exceeded
                // the promotion limit. Returning here skips both the success dialog and the
                // refresh broadcast.
                String estadoPromoXCliente = Util.cargarPreferencia("BANDERA_CUANDO_PROMO_X_CLIENTE_SE_EXCEDIO", "NO", getApplicationContext());
                if (estadoPromoXCliente.equals("SI")) {
                    mostrarAlertDialogSeExcedieronLaCantidadPromoXCliParaTransportar();
                    return;
                }

                mensaje = "Las promociones por PDV. fueron actualizadas correctamente.";
            } else {
                mensaje = respuestaEnvioObj != null && !respuestaEnvioObj.getMensaje().isEmpty() ? respuestaEnvioObj.getMensaje() : "Lo sentimos, en este momento no se pueden actualizar las promociones.";
            }

            new android.app.AlertDialog.Builder(Sincronizacion.this)
                    .setMessage(mensaje)
                    .setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            /*referescar menu*/
                            Intent broadcastIntent2 = new Intent("chess.vendo");
                            broadcastIntent2.putExtra("BROADCAST_REFRESCA_SINCRO", "BROADCAST_REFRESCA_SINCRO");
                            broadcastIntent2.setPackage(mContext.getPackageName());
                            sendBroadcast(broadcastIntent2);
                            /*FIN refrescar menu*/
                            dialog.cancel();
                        }
                    })
                    .create()
                    .show();
        }

    }

    /**
     * Last step of the stock chain. It fetches ERP stock and writes it into every local article,
     * then recalculates stock for orders already taken. The stock sync date is saved only when no
     * exception occurs.
     */
    protected class task_obtenerStockArticulos extends AsyncTask<String, String, RespuestaEnvio> {
        ProgressDialog pdialog;
        RespuestaEnvio retornarRespuesta = new RespuestaEnvio();
        CallbackSincroGeneral callbackSincroGeneral;

        String[] arr_login_datos;
        String value, param;

        public task_obtenerStockArticulos() {
        }

        /**
         * The stored values are passed to ObtenerStockArticulos as (param, value), that is, the
         * second constructor argument first. The chain always uses ("", "").
         */
        public task_obtenerStockArticulos(String artEspecifico, String codArtEspecifico) {
            value = artEspecifico;
            param = codArtEspecifico;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog = new ProgressDialog(Sincronizacion.this);
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setCancelable(true);
            pdialog.setMessage("Preparando para actualización general.");
            pdialog.setProgressStyle(1);
            pdialog.setIndeterminate(true);
            setProgressBarVisibility(true);
            pdialog.show();
            pdialog.setProgressNumberFormat(null);
            pdialog.setProgressPercentFormat(null);
        }

        @Override
        protected RespuestaEnvio doInBackground(String... params) {
            EnviarMovimientosVendedor enviarMovimientosVendedor = new EnviarMovimientosVendedor(manager, mContext);
            retornarRespuesta = enviarMovimientosVendedor.ObtenerStockArticulos(param, value);

            return retornarRespuesta;
        }

        @Override
        protected void onPostExecute(RespuestaEnvio result) {
            super.onPostExecute(result);
            try {
                pdialog.dismiss();
            } catch (Exception ex) {

            }

            try {
                // Any null result, non-2 status or non-empty message counts as failure and shows
                // the ERP error dialog. An empty message is required for success.
                if (result == null || result.getStatus() != 2 || (result.getMensaje() != null && !result.getMensaje().equals(""))) {
                    mostrarErrorSincroStock(result);
                    return;
                }

                // Both lists are read before the loop so that every article is compared against a
                // single snapshot of the headers.
                List<Articulo> listArticulos = manager.obtenerTodosLosArticulosDescartandoLineasPendientesEnvio();
                List<Cabecera> cabeceras = manager.obtenerTodasCabecerasCreadas();
                Log.d("TOTALSTOCK", "reg: " + listArticulos.size());
                // With an empty ERP list or no local articles, nothing is changed, but the sync
                // date is still saved below.
                if (result != null && !result.getListStockERP().isEmpty() && listArticulos != null && !listArticulos.isEmpty()) {
                    boolean isStockActualizado;
                    for (Articulo articuloBase : listArticulos) {
                        isStockActualizado = false;
                        for (StockERP stockERP : result.getListStockERP()) {
                            // Linear search by article code for each article. The first match is
                            // used, and break stops at it.
                            if (articuloBase.getCod() == stockERP.codart) {
                                // The initial stock, warehouse and order fields are set only while
                                // no order header exists, so the initial figures stay fixed once
                                // selling has started.
                                if (cabeceras.isEmpty()) {
                                    articuloBase.setStkcaninicial(stockERP.cant);
                                    articuloBase.setStkresinicial(stockERP.resto);
                                    articuloBase.setCodalma(stockERP.codalma);
                                    articuloBase.setOrden(stockERP.orden);
                                }
                                try {
                                    Log.d("TOTALSTOCK actualiza", "art " + articuloBase.getCod() + " cant: " + stockERP.cant + " res " + stockERP.resto + " almacen " + stockERP.almacen);
                                } catch (Exception ex) {

                                }
                                articuloBase.setStkcan(stockERP.cant);
                                articuloBase.setStkres(stockERP.resto);
                                try {
                                    articuloBase.setSeccion(stockERP.almacen);
                                } catch (Exception ex) {
                                }
                                manager.modificarArticulo(articuloBase);
                                isStockActualizado = true;
                                break;
                            }
                        }
                        // Articles absent from the ERP response are set to zero stock. For
                        // example, with local codes 10 and 20 and ERP data only for 10 (cant 5,
                        // resto 2), article 10 gets 5 and 2, and article 20 gets 0 and 0.
                        if (!isStockActualizado) {
                            articuloBase.setStkcan(0);
                            articuloBase.setStkres(0);
                            manager.modificarArticulo(articuloBase);
                        }
                    }

                    Empresa empresa = manager.obtenerEmpresa();
                    // Orders already taken are subtracted again from the new stock. VD uses the
                    // entered headers, other modes the headers pending to be sent.
                    if (empresa.getMmv() != null && empresa.getMmv().equals("VD")) {
                        List<Cabecera> cabecerasIngresadas = manager.obtenerTodasCabecerasIngresadas();
                        if (cabecerasIngresadas != null && !cabecerasIngresadas.isEmpty()) {
                            List<LineaPedido> lineaPedido = null;
                            for (Cabecera pedido : cabecerasIngresadas) {
                                lineaPedido = manager.obtenerLineaPedidoPorIdCabecera(pedido.getId());
                                // The flag is true only when the receipt's statistics field is
                                // exactly "-".
                                boolean contieneEstadisticasEnVentas = pedido.getComprobante() != null && pedido.getComprobante().getEstadisticas() != null && pedido.getComprobante().getEstadisticas().equals("-");
                                Util.recalcularStock(0, false, lineaPedido, manager, contieneEstadisticasEnVentas);
                            }
                        }
                    } else {
                        List<Cabecera> cabecerasPendientes = manager.obtenerCabeceraPendientesDeEnvio();
                        if (cabecerasPendientes != null && !cabecerasPendientes.isEmpty()) {
                            List<LineaPedido> lineaPedido = null;
                            for (Cabecera pedido : cabecerasPendientes) {
                                lineaPedido = manager.obtenerLineaPedidoPorIdCabecera(pedido.getId());
                                boolean contieneEstadisticasEnVentas = pedido.getComprobante() != null && pedido.getComprobante().getEstadisticas() != null && pedido.getComprobante().getEstadisticas().equals("-");
                                Util.recalcularStock(0, false, lineaPedido, manager, contieneEstadisticasEnVentas);
                            }
                        }
                    }


                }
                // GUARDO LA FECHA SINCRO
                try {
                    Util.guardarPreferencia("FECHA_SINCRONIZA_STOCK", Util.convertirFechaDateAString(), getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                mostrarErrorSincroStock(result);
                return;
            }


            try {
                tv_fecha_Stock.setText(Util.cargarPreferencia("FECHA_SINCRONIZA_STOCK", "", getApplicationContext()));

            } catch (Exception ex) {

            }
        }
    }


    /**
     * Downloads the medals table. It follows the same pattern as task_promociones: the outcome is
     * read from respuestaEnvioObj, and the refresh broadcast is sent on Accept.
     */
    class task_medallero extends AsyncTask<String, String, String> {
        ObjectAnimator animation;
        ProgressDialog progressDialog;

        String tablaError = "";
        String resultadoConexion = "";

        boolean isProcesoCorrectoCenso = true;
        int start = 0;
        JsonArray jarray = null;
        RespuestaEnvio respuestaEnvioObj = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Sincronizacion.this);
            progressDialog.setMessage("Recuperando Medallero...");
            progressDialog.show();
            progressDialog.setIndeterminate(true);

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            cancel(true);
        }

        @Override
        protected String doInBackground(String... campos) {
            try {
                respuestaEnvioObj = ServicioRecuperaMedallero.sincronizarMedallero(getApplicationContext(), manager);
                Log.d(TAG, "Recuperando medallero");
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return "error_desconocido";
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            try {
                tv_fecha_medallero.setText(Util.cargarPreferencia("FECHA_SINCRONIZA_MEDALLA", "", getApplicationContext()));

            } catch (Exception ex) {

            }

            String mensaje;
            if (respuestaEnvioObj != null && respuestaEnvioObj.getStatus() == 2) {
                mensaje = "El medallero por PDV fue actualizado correctamente.";
            } else {
                mensaje = respuestaEnvioObj != null && !respuestaEnvioObj.getMensaje().isEmpty() ? respuestaEnvioObj.getMensaje() : "Lo sentimos, en este momento no se puede actualizar el medallero.";
            }

            new android.app.AlertDialog.Builder(Sincronizacion.this)
                    .setMessage(mensaje)
                    .setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            /*referescar menu*/
                            Intent broadcastIntent2 = new Intent("chess.vendo");
                            broadcastIntent2.putExtra("BROADCAST_REFRESCA_SINCRO", "BROADCAST_REFRESCA_SINCRO");
                            broadcastIntent2.setPackage(mContext.getPackageName());
                            sendBroadcast(broadcastIntent2);
                            /*FIN refrescar menu*/
                            dialog.cancel();
                        }
                    })
                    .create()
                    .show();
        }

    }

    /**
     * Middle step of the stock chain. doInBackground builds a status-2 response, so onPostExecute
     * starts task_obtenerStockArticulos.
     */
    protected class task_loginERP extends AsyncTask<String, String, RespuestaEnvio> {
        ProgressDialog pdialog;
        RespuestaEnvio retornarRespuesta = new RespuestaEnvio();
        CallbackSincroGeneral callbackSincroGeneral;

        String[] arr_login_datos;

        public task_loginERP() {
        }


        public task_loginERP(String[] arr_login_datos, CallbackSincroGeneral callbackSincroGeneral) {
            this.arr_login_datos = arr_login_datos;
            this.callbackSincroGeneral = callbackSincroGeneral;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The dialog can be cancelled with back but not by touching outside. It is shown
                // only if it is not already showing.
                pdialog = null;
                pdialog = new ProgressDialog(Sincronizacion.this);
                pdialog.setCanceledOnTouchOutside(false);
                pdialog.setCancelable(true);
                pdialog.setMessage("Inicio Sesión ERP ");
                pdialog.setProgressStyle(1);
                pdialog.setIndeterminate(true);
                setProgressBarVisibility(true);
                if (pdialog != null) {
                    if (!pdialog.isShowing()) {
                        pdialog.show();
                    }
                }

                pdialog.setProgressNumberFormat(null);
                pdialog.setProgressPercentFormat(null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected RespuestaEnvio doInBackground(String... params) {
            new EnviarMovimientosVendedor(manager, mContext);
            // El login contra el ERP se da siempre por correcto
            retornarRespuesta = new RespuestaEnvio();
            retornarRespuesta.setStatus(2);

            return retornarRespuesta;
        }

        @Override
        protected void onPostExecute(RespuestaEnvio result) {
            super.onPostExecute(result);
            try {
                if (pdialog != null) {
                    if (pdialog.isShowing()) {
                        pdialog.dismiss();
                    }
                }
            } catch (Exception ex) {

            }
            try {
                // The login result is written to the tester log before the branch is taken.
                Util.guardaLogModoTesterSinEmpresa("Login previo stock: " + result.getMensaje() + " - " + result.getStatus(), Sincronizacion.this);
            } catch (Exception e) {
            }


            if (result.getStatus() == 2) {
                /*SINCRONIZACION DE STOCK SI ES POSIBLE*/

                task_obtenerStockArticulos obtenerStockArticulos = new task_obtenerStockArticulos("", "");
                obtenerStockArticulos.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // Failure message shown through Util.getDialog_errorJSON with the server detail
                // appended.
                sb = new StringBuilder();
                sb.append("Falló el Login contra el ERP. ");
                sb.append("Verificar que el usuario se encuentre ingresado en el sistema. ");
                sb.append(System.getProperty("line.separator"));
                sb.append("Detalle:");
                sb.append(System.getProperty("line.separator"));
                sb.append(result.getMensaje());
                Util.getDialog_errorJSON(Html.fromHtml(sb.toString()), Sincronizacion.this);
            }

        }

    }

    /**
     * Downloads the surveys. On status 2 it saves the sync date, shows it and recomputes the
     * perfect-store state of each client.
     */
    public class task_actualizar_censoV2 extends AsyncTask<String, String, RespuestaEnvio> {

        ProgressDialog progressDialog;
        String tablaError = "";
        String tablaErrorCenso = "";
        String resultadoErrorCenso = "";
        String resultadoConexion = "";
        boolean isProcesoCorrectoCenso = true;
        int start = 0;
        JsonArray jarray = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Sincronizacion.this);
            progressDialog.setMessage(getString(R.string.recuperando_relevamientos));
            progressDialog.show();
            progressDialog.setIndeterminate(true);
        }

        @Override
        protected RespuestaEnvio doInBackground(String... params) {
            return ServicioRecuperaCensosV2.sincronizarRelevamientos(getApplicationContext(), manager, false, 0);
        }

        @Override
        protected void onPostExecute(RespuestaEnvio result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            String mensaje;
            if (result.getStatus() == 2) {
                mensaje = getString(R.string.relev_actualizados);
                try {
                    Util.guardarPreferencia("FECHA_SINCRONIZA_CENSOV2", Util.convertirFechaDateAString(), getApplicationContext());
                    // The label is set from a new call to convertirFechaDateAString, not from the
                    // stored preference, so the two can differ if the time changes between calls.
                    tv_fecha_censo.setText(Util.convertirFechaDateAString());
                    actualizarEstadoClientesTiendaPerfecta();
                } catch (Exception ex) {

                }

            } else {
                // Unlike the other tasks, the failure text is always the fixed resource string,
                // and the server message is not shown.
                mensaje = getString(R.string.no_actualizacion_relevamientos);
            }


            new android.app.AlertDialog.Builder(Sincronizacion.this)
                    .setMessage(mensaje)
                    .setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            /*referescar menu*/
                            Intent broadcastIntent2 = new Intent("chess.vendo");
                            broadcastIntent2.putExtra("BROADCAST_REFRESCA_SINCRO", "BROADCAST_REFRESCA_SINCRO");
                            broadcastIntent2.setPackage(mContext.getPackageName());
                            sendBroadcast(broadcastIntent2);
                            /*FIN refrescar menu*/
                            dialog.cancel();
                        }
                    })
                    .create()
                    .show();
        }
    }

    //ASYNC TASK PARA OBTENER LAS PLANILLAS NO LIQUIDADAS
    private class obtenerPlanillasNoLiquidadas extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {

        }

        /**
         * Replaces the retrieved list with five consecutive numbers, 100222 plus i for i from 1 to
         * 5, giving 100223 to 100227. Because the list is replaced rather than extended, repeated
         * taps do not duplicate entries. The display list puts the added sheets first.
         */
        protected String doInBackground(String... arg0) {
            planillas = new ArrayList<>();
            planillasobtenidas = new ArrayList<>();

            Integer planillanro = 100222;
            for (int i = 1; i < 6; i++) {
                Integer nroplaniilla = planillanro + i;
                try {
                    planillasobtenidas.add(nroplaniilla + "");
                } catch (Exception ie) {
                    Thread.interrupted();
                }
            }
            planillas.addAll(planillasAgegadas);
            planillas.addAll(planillasobtenidas);
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            graficarListView(planillas);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }


    }


    /**
     * Row adapter for the sheet list. Each row shows a number and a delete icon, and the delete
     * action works on the activity's sheet lists.
     */
    public class lvadapter extends BaseAdapter {

        private final Context context;
        private final List<String> values;

        public lvadapter(Context context, List<String> values) {
            this.context = context;
            this.values = values;

        }

        @Override
        public int getCount() {
            return values.size();
        }

        @Override
        public Object getItem(int i) {
            return values.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A new row is inflated on every call, and convertView is not reused.
            View rowView = inflater.inflate(R.layout.layout, parent, false);

            TextView label = (TextView) rowView.findViewById(R.id.label);
            ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);


            label.setText(values.get(position));
            label.setTypeface(typeface_regular);
            // The no_hay_planillas row has its icon hidden so it cannot be deleted.
            if (values.get(position).equals(context.getResources().getString(R.string.no_hay_planillas))) {
                imageView.setVisibility(View.INVISIBLE);
            } else {
                imageView.setVisibility(View.VISIBLE);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final String planillaAgegada = values.get(position);
                    // The icon fades out over 1000 ms. The deletion check runs only when the
                    // animation ends.
                    view.animate().setDuration(1000).alpha(0)
                            .withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    boolean isPlanillaAbierta = true;
                                    try {
                                        // Deletion is blocked when the company's jor value is 1
                                        // and any entered order header exists. If reading the
                                        // company or headers throws, deletion is allowed.
                                        if (manager.obtenerEmpresa().getJor() == 1) {
                                            if (manager.obtenerTodasCabecerasIngresadas().size() > 0) {
                                                isPlanillaAbierta = false;
                                            }
                                        }
                                    } catch (Exception ex) {

                                    }

                                    if (isPlanillaAbierta) {
                                        // remover resets planillas, so it must run before the two
                                        // addAll calls that rebuild the display.
                                        remover(planillaAgegada);
                                        planillas.addAll(planillasAgegadas);
                                        planillas.addAll(planillasobtenidas);
                                        lvplanillas_vd.setAlpha(1);
                                        graficarListView(planillas);
                                    } else {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(Sincronizacion.this);
                                        builder.setTitle("Eliminar planilla");
                                        builder.setMessage(R.string.error_vd_elimnarplanilla);
                                        builder.setNegativeButton("Entendido", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });
                                        builder.show();
                                    }
                                }
                            });


                }
            });


            return rowView;
        }

        class ItemViewHolder {
            TextView itemName;
            TextView itemLocation;
        }
    }

    /**
     * Builds a non-cancellable confirmation dialog with custom NO and SI buttons. With sincro
     * true, SI starts the stock chain. Otherwise SI opens ProgresoDeRuta and closes this screen.
     * The buttons read dialogInputPass, which is assigned before the dialog is shown.
     */
    private void alertParaInputPassAjuste(String titulo, String descripcion, boolean sincro) {

        Button negativo = new Button(this);
        try {
            negativo.setBackground(getResources().getDrawable(R.drawable.shape_button_stroke_corners_primary_dark));
            negativo.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        } catch (Exception e) {
            e.printStackTrace();
        }
        negativo.setText("NO");
        LinearLayout.LayoutParams params1 =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.weight = 0.3f;
        params1.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin_small);
        params1.rightMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin_small);

        negativo.setLayoutParams(params1);
        negativo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInputPass.dismiss();
            }
        });

        Button positivo = new Button(this);
        try {
            positivo.setBackground(getResources().getDrawable(R.drawable.shape_button_solid_corners_primary_dark));
            positivo.setTextColor(Color.WHITE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        positivo.setText("SI");
        LinearLayout.LayoutParams params2 =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.weight = 0.3f;
        params2.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin_small);
        params2.rightMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin_small);

        positivo.setLayoutParams(params2);
        positivo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sincro) {
                    try {
                        dialogInputPass.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        // The stock chain starts at the article refresh, and each task starts the
                        // next one on success.
                        task_recuperar_articulos task_recuperar_articulos = new task_recuperar_articulos();
                        task_recuperar_articulos.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        Util.guardaLogModoTesterSinEmpresa("Presionó sincronización stock: ", Sincronizacion.this);

                    } catch (Exception ex) {
                    }
                } else {
                    startActivity(new Intent(Sincronizacion.this, ProgresoDeRuta.class));
                    finish();
                }


            }
        });

        LinearLayout cuadro = new LinearLayout(this);
        cuadro.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams rparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        rparams.gravity = Gravity.CENTER;
        cuadro.setLayoutParams(rparams);
        cuadro.setGravity(Gravity.CENTER);
        LinearLayout ll_botones = new LinearLayout(this);
        ll_botones.setOrientation(LinearLayout.HORIZONTAL);
        ll_botones.setPadding(8, 20, 8, 20);
        ll_botones.addView(negativo);
        ll_botones.addView(positivo);
        cuadro.addView(ll_botones);
        TextView textViewTitle = new TextView(this);
        textViewTitle.setTextColor(ContextCompat.getColor(this, android.R.color.black));
        textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        textViewTitle.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 20, 0, 0);
        textViewTitle.setPadding(0, 30, 0, 30);
        textViewTitle.setLayoutParams(params);
        textViewTitle.setText(titulo.toUpperCase());
        textViewTitle.setGravity(Gravity.CENTER);

        AlertDialog.Builder adb = new AlertDialog.Builder(this).setCancelable(false)
                .setCustomTitle(textViewTitle)
                .setMessage(descripcion).setView(cuadro);
        dialogInputPass = adb.create();


        dialogInputPass.show();


    }

    /**
     * Sends every pending record in the background and reports back through the given callback. It
     * calls Init before the send, Error if preparing the data throws, and Success or Error after
     * counting the records left in the database.
     */
    private void enviarMovimientosPendientes(CallbackEnviaMovimientosPendientes callbackEnviaMovimientosPendientes) {
        class task_enviar_todos_pendientes extends AsyncTask<String, String, String> {

            @Override
            protected void onPreExecute() {
                callbackEnviaMovimientosPendientes.onEnviaMovimientosPendientesInit(false, "Iniciando envio de novedades");
            }

            @Override
            protected String doInBackground(String... url) {
                try {
                    // Errors here are reported through the error callback from the background
                    // thread, and onPostExecute still runs its own count afterwards.
                    new PreparaMovimientosParaEnviar(manager, getApplicationContext()).recuperarNovedadesParaEnviar();
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        callbackEnviaMovimientosPendientes.onEnviaMovimientosPendientesError(e.getMessage());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    List<Cabecera> cabeceras = manager.obtenerCabecerasNoEliminadas(false);
                    List<NoCompraCliente> noComprasClientes = manager.obtenerNoCompraClientePendientesDeEnvioYEnviados();
                    List<Cliente> clientes = manager.obtenerClientesPendientesDeEnvioConfirmado();

                    // When no headers, no-purchase records or confirmed clients remain, the send
                    // counts as complete.
                    if (cabeceras.size() <= 0 && noComprasClientes.size() <= 0 && clientes.size() <= 0) {
                        callbackEnviaMovimientosPendientes.onEnviaMovimientosPendientesSuccess(false, "Se completo el envio de novedades");
                        return;
                    }

                    int cantCabEnviados = 0, cantCabError = 0, cantNCEnviados = 0, cantNCError = 0, cantCliEnviados = 0, cantCliError = 0;
                    // Status 3 and status 1 are counted separately. Headers are counted regardless
                    // of confirmation, while no-purchase records and clients are counted only when
                    // their confirmaEnvio flag is set.
                    for (Cabecera c : cabeceras) {
                        if (c.getStatus() == 3) {
                            cantCabEnviados++;
                        } else if (c.getStatus() == 1) {
                            cantCabError++;
                        }
                    }

                    for (NoCompraCliente n : noComprasClientes) {
                        if (n.getConfirmaEnvio()) {
                            if (n.getStatus() == 3) {
                                cantNCEnviados++;
                            } else if (n.getStatus() == 1) {
                                cantNCError++;
                            }
                        }
                    }

                    for (Cliente c : clientes) {
                        if (c.getConfirmaEnvio()) {
                            if (c.getStatus() == 3) {
                                cantCliEnviados++;
                            } else if (c.getStatus() == 1) {
                                cantCliError++;
                            }
                        }
                    }


                    // Success requires all six counters to be zero. A single record counted with
                    // status 3 or status 1 sends the error callback. For example, one header with
                    // status 3 gives cantCabEnviados 1 and the error path.
                    if (cantCabEnviados <= 0 && cantCabError <= 0 && cantNCEnviados <= 0 && cantNCError <= 0 && cantCliEnviados <= 0 && cantCliError <= 0) {
                        callbackEnviaMovimientosPendientes.onEnviaMovimientosPendientesSuccess(false, "Se completo el envio de novedades");
                    } else {
                        callbackEnviaMovimientosPendientes.onEnviaMovimientosPendientesError("Falló el envio de novedades");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callbackEnviaMovimientosPendientes.onEnviaMovimientosPendientesError(e.getMessage());
                }

            }
        }
        // Runs on the serial executor, so it waits behind other serially executed tasks, unlike
        // the tasks here that use the thread pool.
        new task_enviar_todos_pendientes().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Builds the ERP stock failure text with the server detail appended and shows it through
     * Util.getDialog_errorJSON. It reads respuesta.getMensaje, so it expects a non-null response.
     */
    private void mostrarErrorSincroStock(RespuestaEnvio respuesta) {
        sb = new StringBuilder();
        sb.append("Falló la conexión contra el ERP. ");
        sb.append("No se pudo recuperar el stock de los artículos");
        sb.append(System.getProperty("line.separator"));
        sb.append("Detalle:");
        sb.append(System.getProperty("line.separator"));
        sb.append(respuesta.getMensaje());

        Util.getDialog_errorJSON(Html.fromHtml(sb.toString()), this);
    }


}
