/*
 * Screen listing a selected client's contacts, either emails or phones, in two RecyclerViews of
 * which only one is visible at a time. onCreate loads the client from the IDCLIENTE_SELECCIONADO
 * extra and the company from the database, wires the toggle and add buttons, and registers a
 * receiver. Every onResume, including the first one after onCreate, rebuilds the visible list from
 * the database, so entries added in ContactoEdicion or ContactoTelefonoActivity appear on return.
 * A broadcast with action chess.vendo carrying KEY_UPDATE_RECICLE rebuilds it too. The receiver is
 * unregistered in onDestroy.
 */
package chess.vendo.view.contacto.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.clases.InfoCard;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.ContactosDao;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.Telefonos;
import chess.vendo.dao.UsuarioDao;
import chess.vendo.dialog.ColorDialog;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.contacto.adapters.ContactosCard;
import chess.vendo.view.general.widget.PDVEncabezado;

import java.util.ArrayList;
import java.util.List;

public class Contacto extends AppCompatActivity {

    private final String TAG = "Contacto";
    private PDVEncabezado pdvEncabezadoWidget;
    private ProgressDialog pdialog;
    private Empresa empresa;
    private Cliente clienteSel;
    private UsuarioDao usuario;
    private DatabaseManager manager;
    private Button btn_agregamail;
    private Button btn_agregatel;
    private Button btn_telefono;
    private Button btn_email;
    private Context mContext;
    private RecyclerView recyclerView;
    private RecyclerView recyclerView_telefonos;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Reloaded from the database each time the email list is rebuilt.
     */
    private List<ContactosDao> contactosCliente  ;
    /**
     * Reloaded from the database each time the phone list is rebuilt.
     */
    private List<Telefonos> contactosTelefonos  ;
    /**
     * true shows the phone list and false shows emails; it starts false unless the
     * PIDE_PANTALLA_TELEFONOS extra is non-zero.
     */
    private boolean isCargaRecycleTelefonos;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Reassigned by whichever loader ran last.
     */
    private RecyclerView.Adapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacto);
        setTitle("");
        pdvEncabezadoWidget  = findViewById(R.id.pdvDataWidget);
        btn_telefono = findViewById(R.id.btn_telefono);
        btn_email = findViewById(R.id.btn_email);

        manager    = DatabaseManager.getInstance(getApplicationContext());
        mContext   = getApplicationContext();

        // cargar datos solicitados
        if (getIntent().getExtras() != null) {
            // The client is looked up by the identifier passed from the calling screen.
            if (getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null) != null) {
                if (manager == null)
                    checkDatabaseManager();
                clienteSel = manager.obtenerClientexCli(getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null));
            }
            // getInt returns 0 when the key is absent, so a missing extra leaves the email view
            // selected.
            if(getIntent().getExtras().getInt("PIDE_PANTALLA_TELEFONOS") != 0){
                isCargaRecycleTelefonos = true;
            }

        }
        // si no tengo cliente seleccionado salgo
        if (clienteSel == null) {
            // finish() only schedules closing, and the rest of onCreate still runs, so later steps
            // may see a null clienteSel.
            finish();
        }

        if (manager == null)
            checkDatabaseManager();
        if (usuario == null)
            usuario = manager.obtenerUsuario();

        empresa    = manager.obtenerEmpresa();

        // si no tengo datos de empresa salgo
        if (empresa == null) {
            finish();
        }
        try {

            // Wrapped so that a header failure does not stop the rest of the screen setup.
            pdvEncabezadoWidget.loadViewData(clienteSel, this ,true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        btn_agregamail = findViewById(R.id.btn_agregamail);
        btn_agregamail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The client id is passed under the same extra key that this screen reads, so the
                // edit screen gets the same client.
                Intent intent = new Intent(Contacto.this, ContactoEdicion.class);
                if(clienteSel != null){
                    intent.putExtra("IDCLIENTE_SELECCIONADO" , clienteSel.getCli());
                }else finish();
                startActivity(intent);
            }
        });

        btn_agregatel = findViewById(R.id.btn_agregatel);
        btn_agregatel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Contacto.this, ContactoTelefonoActivity.class);
                if(clienteSel != null){
                    intent.putExtra("IDCLIENTE_SELECCIONADO" , clienteSel.getCli());
                }else finish();
                startActivity(intent);
            }
        });

        recyclerView = findViewById(R.id.my_recycler_view);
        recyclerView_telefonos = findViewById(R.id.my_recycler_view_telefonos);

        // Sets the flag to phones and rebuilds the list; the colours set here match the ones the
        // method itself applies.
        btn_telefono.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCargaRecycleTelefonos = true;
                isCargaRecycleTelefonos(isCargaRecycleTelefonos);

                btn_telefono.setTextColor(getResources().getColor(R.color.gray_fafafa));
                btn_telefono.setBackground(getDrawable(R.drawable.selectable_primary_color));

                btn_email.setTextColor(getResources().getColor(R.color.darkergray));
                btn_email.setBackground(getDrawable(R.drawable.selectable_primary_color_gray));

            }
        });

        btn_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCargaRecycleTelefonos = false;
                isCargaRecycleTelefonos(isCargaRecycleTelefonos);

                btn_email.setTextColor(getResources().getColor(R.color.gray_fafafa));
                btn_email.setBackground(getDrawable(R.drawable.selectable_primary_color));

                btn_telefono.setTextColor(getResources().getColor(R.color.darkergray));
                btn_telefono.setBackground(getDrawable(R.drawable.selectable_primary_color_gray));

            }
        });
        // Rebuilds whichever list is currently shown when the intent carries a non-null
        // KEY_UPDATE_RECICLE string.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent != null  && intent.getStringExtra("KEY_UPDATE_RECICLE") != null  &&  intent.getExtras().getString("KEY_UPDATE_RECICLE") != null) {
                    isCargaRecycleTelefonos(isCargaRecycleTelefonos);
                }
            }
        };
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
        registerReceiver(broadcastReceiver, new IntentFilter("chess.vendo"), RECEIVER_NOT_EXPORTED);
    }

    /*
    * se desregistra el broadcast
    * */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered, so a failure here is
        // printed instead of crashing onDestroy.
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * bandera que carga la pantalla de lista de telefonos y correos.
    * */
    private void isCargaRecycleTelefonos(boolean isCargaRecycleTelefonos) {

        if(!isCargaRecycleTelefonos) {
            btn_email.setTextColor(getResources().getColor(R.color.gray_fafafa));
            btn_email.setBackground(getDrawable(R.drawable.selectable_primary_color));

            btn_telefono.setTextColor(getResources().getColor(R.color.darkergray));
            btn_telefono.setBackground(getDrawable(R.drawable.selectable_primary_color_gray));

            recyclerView_telefonos.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            cargarSwipeView_emails();
        }else {
            btn_telefono.setTextColor(getResources().getColor(R.color.gray_fafafa));
            btn_telefono.setBackground(getDrawable(R.drawable.selectable_primary_color));

            btn_email.setTextColor(getResources().getColor(R.color.darkergray));
            btn_email.setBackground(getDrawable(R.drawable.selectable_primary_color_gray));
            recyclerView_telefonos.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            recyclerView_telefonos.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView_telefonos.setLayoutManager(layoutManager);
            recyclerView_telefonos.setItemAnimator(new DefaultItemAnimator());
            cargarSwipeView_telefonos();
        }
    }

    /*
    * se cargan los correos del cliente
    * */
    private void cargarSwipeView_emails() {
        checkDatabaseManager();
        try {
            contactosCliente = manager.obtenertContactosDelCliente(clienteSel.getCli());
            if (contactosCliente != null && !contactosCliente.isEmpty()) {
                adapter = new ContactosCard(contactosCliente,null , manager,mContext,this , clienteSel);
                recyclerView.setAdapter(adapter);

            } else {
                List<Integer> list = new ArrayList<>();
                list.add(2);
                String leyenda = "El punto de venta no dispone de un correo asociado.";
                InfoCard editcard = new InfoCard(getApplicationContext(), this, list, leyenda);
                recyclerView.setAdapter(editcard);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /*
    * se cargan los telefonos del cliente
    * */
    private void cargarSwipeView_telefonos() {
        checkDatabaseManager();
        try {

            contactosTelefonos = manager.obtenerTodosTelefonosXCliente(clienteSel.getCli(), false);
            if (contactosTelefonos != null && !contactosTelefonos.isEmpty()) {
                adapter = new ContactosCard(null , contactosTelefonos, manager,mContext,this , clienteSel);
                recyclerView_telefonos.setAdapter(adapter);

            } else {
                List<Integer> list = new ArrayList<>();
                list.add(2);
                String leyenda = this.getString(R.string.sin_telefono);
                InfoCard editcard = new InfoCard(getApplicationContext(), this, list, leyenda);
                recyclerView_telefonos.setAdapter(editcard);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    /* Muestra un msg en pantalla según mensaje pasado por parámetro.
     *
     * @Params
     *     String mensaje (Mensaje a mostrar en la alerta)
     */
    private void mostrarDialogError(String mensaje) {

        ColorDialog mColorDialog = new ColorDialog(this);
        mColorDialog.setTitle("Atencion!");
        mColorDialog.setContentText(mensaje);
        mColorDialog.setColor(getResources().getColor(R.color.red_alerts));
        mColorDialog.setPositiveListener(this.getString(R.string.aceptar), new ColorDialog.OnPositiveListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                dialog.dismiss();
            }
        }).show();


    }

    /**
     * cerrarPDialog
     *
     * Cierra la ventana de progreso si esta visible.
     */
    private void cerrarPDialog(ProgressDialog pdialog) {
        // Dismisses only a dialog that is showing; any error while dismissing is ignored.
        if ((pdialog != null) && pdialog.isShowing()) {
            try {
                pdialog.dismiss();
            } catch (final Exception e) {
                // Nothing to do
            }
        }
    }

    public void salir(View view) {
        finish();
    }


    @Override
    protected void onResume() {
        // Runs after onCreate and on every return to this screen, so the visible list always
        // reflects the current database contents.
        super.onResume();
        checkDatabaseManager();
        isCargaRecycleTelefonos(isCargaRecycleTelefonos);
    }

    /**
     * Fetches the singleton only when manager is null; if that throws, the error is printed and
     * manager stays null.
     */
    private void checkDatabaseManager() {
        try {
            if (manager == null)
                manager = DatabaseManager.getInstance(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}//class
