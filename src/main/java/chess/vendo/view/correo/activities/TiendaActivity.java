/*
 * Screen that lists the mail stores linked to a selected client and opens ABMTiendaActivity to add
 * another. onCreate resolves the client from the IDCLIENTE_SELECCIONADO extra and the company from
 * DatabaseManager, calling finish when either is missing, then fills the header widget and wires
 * the add button. Each onResume sets up the RecyclerView and asks the server, through
 * RestClientAPINextbyn, for the client's stores. The listener maps the JSON response into Tienda
 * objects and binds a TiendaCardAdapter, or clears the list when the result is empty. listaTiendas
 * is shared between that callback and the add button, which passes its emails on to the ABM
 * screen.
 */
package chess.vendo.view.correo.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.clases.RespAPIGlobal;
import chess.vendo.clases.ResponseAPI_ListaTiendasPorEmail;
import chess.vendo.clases.Tienda;
import chess.vendo.clases.TiendaAPI;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.Empresa;
import chess.vendo.dialog.ColorDialog;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.services.RestClientAPINextbyn;
import chess.vendo.view.correo.adapters.TiendaCardAdapter;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.general.widget.PDVEncabezado;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class TiendaActivity extends AppCompatActivity implements TiendaCardAdapter.ItemClickListener {

    private final String TAG = "TiendaActivity";

    private PDVEncabezado pdvEncabezadoWidget;
    private DatabaseManager manager;
    private Empresa empresa;
    private Cliente clienteSel;
    private Context mContext;
    private Button btn_agregartienda;
    private ProgressDialog pdialog;

    private RecyclerView recyclerView;
    private List<Tienda> listaTiendas;
    private RecyclerView.LayoutManager layoutManager;
    private TiendaCardAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tienda);
        setTitle("");
        initToolbar();

        pdvEncabezadoWidget = (PDVEncabezado) findViewById(R.id.pdvDataWidget);
        manager = DatabaseManager.getInstance(getApplicationContext());//Obtengo Manager
        mContext = getApplicationContext();

        //cargamos el cliente del pedido
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null) != null) {
            if (manager == null) {
                checkDatabaseManager();
            }
            clienteSel = manager.obtenerClientexCli(getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null));
        }

        if (clienteSel == null) {
            finish();
        }

        if (manager == null) {
            checkDatabaseManager();
        }

        empresa = manager.obtenerEmpresa();

        if (empresa == null) {
            finish();
        }

        try {
            // A failure while loading the header is printed and ignored, so the rest of the screen
            // still gets set up.
            pdvEncabezadoWidget.loadViewData(clienteSel, this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        btn_agregartienda = (Button) findViewById(R.id.btn_agregartienda);

        btn_agregartienda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vValue) {

                Intent unIntent = new Intent(TiendaActivity.this, ABMTiendaActivity.class);
                if (clienteSel != null) {
                    //si el cliente posee emails asociados lo pasamos y deberemos excluirlos en ABM para que no se dupliquen
                    StringBuilder emails = new StringBuilder();
                    if(listaTiendas != null && listaTiendas.size() > 0){
                        for( Tienda tienda : listaTiendas) {
                            emails. append(tienda.getEmail()).append(";");
                        }
                        // Drops the trailing separator, so emails A and B become "A;B". With no
                        // stores the string stays empty, and the guard keeps setLength from
                        // receiving -1.
                        emails.setLength(emails.length()-1);
                    }
                    unIntent.putExtra("KEY_EMAILS_ASOCIADOS_AL_CLIENTE", emails.toString());
                    unIntent.putExtra("IDCLIENTE_SELECCIONADO", clienteSel.getCli());
                } else {
                    finish();
                }
                startActivity(unIntent);
            }
        });

        // The RecyclerView is only looked up here; its layout manager and animator are set in
        // onResume.
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
    }

    /**
     * Inicializa la toolbar con el titulo de la pantalla
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        try {
            TextView actionbar_title = (TextView) findViewById(R.id.text_view_toolbar_title_standard);
            actionbar_title.setText(getResources().getString(R.string.administrar_correos));
            actionbar_title.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setSupportActionBar(toolbar);

        // The title is shown in the custom TextView, so the default action bar title is turned
        // off.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Configura el recyclerview con su layout manager y su animador
     */
    private void cargaRecycle() {
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        // creo un objeto DefaultItemAnimator
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
    }


    /**
     * Se mapean los datos contenidos en el arraylist con los componentes graficos de la card del recyclerview
     */
    private void cargarSwipeView() {
        // An adapter is built only for a non-empty list. Exceptions while binding are swallowed,
        // which leaves whatever adapter was set before.
        checkDatabaseManager();
        try {
            if(listaTiendas != null && !listaTiendas.isEmpty()){
                adapter = new TiendaCardAdapter( listaTiendas, manager, mContext, clienteSel);
                adapter.setClickListener(this);
                recyclerView.setAdapter(adapter);
            }
        } catch (Exception e) { }
    }

    /**
     * Alert personalizado
     */
    private void mostrarDialogError(String unMensaje) {
        // Shows a red alert whose single accept button only dismisses it.
        ColorDialog dialog = new ColorDialog(this);
        dialog.setTitle("Atencion!");
        dialog.setContentText(unMensaje);
        dialog.setColor(getResources().getColor(R.color.red_alerts));
        dialog.setPositiveListener(getString(R.string.aceptar), new ColorDialog.OnPositiveListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The recycler setup and the server fetch run on every resume, so coming back from
        // ABMTiendaActivity refreshes the list from the server.
        checkDatabaseManager();

        cargaRecycle();
        recuperarListadosTiendoPorClienteEnServer("Recuperando tiendas . . .", clienteSel.getIdc());
    }

    /**
     * Permite mostrar un Progress Dialog
     *
     * @param textTitle - Descripcion de la operacion
     */
    private void mostrarProgressDialog(String textTitle) {
        // Closing any dialog already showing first means pdialog only ever refers to one dialog.
        cerrarProgressDialog();
        pdialog = new ProgressDialog(this);
        pdialog.setCanceledOnTouchOutside(false);
        // The back key can cancel the dialog, but a touch outside it cannot.
        pdialog.setCancelable(true);
        pdialog.setMessage(textTitle);
        pdialog.show();
    }

    /**
     * Permite recuperar las tiendas por Cliente desde el server de Nextbyn
     */
    private void recuperarListadosTiendoPorClienteEnServer(String titleProgress, String id_cliente) {

        mostrarProgressDialog(titleProgress);
        // The server base URL comes from the stored country connection settings.
        String servidor_api = manager.obtenerConexionesPaises().getServidor_api();

        // This local task variable shadows the empresa field within the method. It is built with
        // the company read fresh from the manager and with the client's idc.
        RestClientAPINextbyn.TaskRecuperarListaTiendasPorClienteYEmpresa empresa =
                new RestClientAPINextbyn.TaskRecuperarListaTiendasPorClienteYEmpresa(
                        mContext, manager.obtenerEmpresa(), servidor_api, clienteSel.getIdc()
                );

        empresa.setListener(new RestClientAPINextbyn.TaskRecuperarListaTiendasPorClienteYEmpresa.TaskRecuperarListaTiendasPorClienteYEmpresaListener() {
            @Override
            public void onPostExecuteRetrofitConcluded(RespAPIGlobal salidaRespuestaAPI) {
                // Response codes handled: -3 for an invalid or expired token, 0 for success, -2
                // for an unexpected error and -1 for a service failure. Any other code does
                // nothing here except close the progress dialog.
                switch (salidaRespuestaAPI.getCodResp()) {
                    case -3:
                        // token invalido o vencido
                        Util.guardarPreferencia("KEY_FECHA_HORA_ULTIMA_GENERACION_TOKEN_NEXTBYN", "0", mContext);
                        Util.guardarPreferencia("ULTIMO_TOKEN_NEXTBYN", "", mContext);
                        Util.mostrarDialogDeRedireccionACliente(TiendaActivity.this);
                        break;
                    case 0:

                        Gson unGson = new Gson();
                        // addStructResponseJson wraps the raw body before Gson parses it into
                        // ResponseAPI_ListaTiendasPorEmail.
                        ResponseAPI_ListaTiendasPorEmail salida = unGson.fromJson ( //rta del servidor
                                ResponseAPI_ListaTiendasPorEmail.addStructResponseJson(salidaRespuestaAPI.getResponseBody()),
                                ResponseAPI_ListaTiendasPorEmail.class
                        );

                        if (salida.getResponse().getData() != null && salida.getResponse().getData().size() > 0) {
                            // A new list replaces the old one, so each refresh shows only the
                            // stores the server returned. Every entry passes true as its third
                            // constructor argument.
                            listaTiendas = new ArrayList<>();
                            //creo un objeto Tienda y lo agrego al array
                            for (TiendaAPI retorno : salida.getResponse().getData()) {
                                listaTiendas.add(new Tienda(
                                        retorno.getEmail(), retorno.getRazonsocial(), true, retorno.isEnvioautofe(), retorno.getDomicilio()
                                ));
                            }
                            cargarSwipeView();
                        } else {
                            // An empty result is logged and clears the list and adapter.
                            Util.guardaLog( "RECUPERAR TIENDAS POR CLIENTE: Servicio no retorno informaci\u00f3n", mContext);
                            listaTiendas = new ArrayList<>();
                            adapter = null;
                            recyclerView.setAdapter(null);
                        }

                        break;
                    case -2:
                        Util.guardaLog( "RECUPERAR TIENDAS POR CLIENTE: Ocurri\u00f3 un error inesperado al recuperar las tiendas. Volv\u00e9 a intentar.", mContext);
                        Util.alertDialogGenericoOKConIconoError(TiendaActivity.this, "Error", "Ocurri\u00f3 un error inesperado al recuperar las tiendas. Volv\u00e9 a intentar.");
                        break;
                    case -1:
                        Util.guardaLog( "RECUPERAR TIENDAS POR CLIENTE: Servicio fallo", mContext);
                        Util.alertDialogGenericoOKConIconoError(TiendaActivity.this, "Error", "Ocurri\u00f3 un error al recuperar las tiendas. Volv\u00e9 a intentar.");
                        break;
                }

                // Runs after every branch, including unmatched codes, so the progress dialog
                // closes once any response is handled.
                cerrarProgressDialog();
            }
        });

        // The listener is attached before execute so the result reaches it.
        empresa.execute();
    }

    /**
     * Oculta ProgressDialog Principal
     */
    private void cerrarProgressDialog() {
        // Errors from dismissing the dialog are ignored.
        if (pdialog != null && pdialog.isShowing()) {
            try {
                pdialog.dismiss();
            } catch (Exception e) { }
        }
    }

    /**
     * Se utiliza para inicializar DatabaseManager
     * Utilizado antes de realizar operaciones con la base de datos
     */
    private void checkDatabaseManager() {
        try {
            // The manager is created only when it is missing. A failure is printed and leaves it
            // null.
            if (manager == null) manager = DatabaseManager.getInstance(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Permite destruir un ProgressDialog
     */
    private void cerrarPDialog(ProgressDialog unProgressDialog) {
        if (unProgressDialog != null && unProgressDialog.isShowing()) {
            try {
                unProgressDialog.dismiss();
            } catch (Exception e) { }
        }
    }

    /**
     * Se encarga de realizar la vuelta hacia atras del punto de entrada de esta pantalla
     */

    public void salir(View view) {
        finish();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Tapping an item only logs the store's description, at error level.
        Log.e(TAG, "OnClick: " + listaTiendas.get(position).getDescTienda());
    }
}
