/*
 * Lets the user enter or view a contact email for a selected customer, toggle its
 * electronic-invoice flag, and send it to a REST service for validation. onCreate builds the
 * working contact in the field contacto from the intent extras and marks it as local-only with
 * status 1. The save button runs validarCampos and then validarContacto, whose asynchronous
 * callback either shows the server's error or stores the returned records locally with status 2
 * and closes the screen. While a send has started but its reply has not been stored, noSeGuardo
 * stays true, and leaving through salir or the back key saves the local contact as it stands.
 */
package chess.vendo.view.contacto.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import chess.vendo.R;
import chess.vendo.clases.ttErr;
import chess.vendo.dao.ConexionPaises;
import chess.vendo.dao.ContactosDao;
import chess.vendo.dao.Empresa;
import chess.vendo.dialog.ColorDialog;
import chess.vendo.interfaces.EnvioContacto;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.services.retrofit.PreventaServices;
import chess.vendo.view.cliente.activities.Cliente;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.classes.Constantes;
import chess.vendo.view.general.util.Util;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import org.apache.commons.lang.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactoEdicion extends Actividad {

    /**
     * Set to true when a send starts and back to false only once a ttContacto reply has been
     * stored; error replies and network failures leave it true.
     */
    private boolean noSeGuardo;
    private EditText tv_mail;
    private View button2;
    private ImageView switchIcon2;
    private ProgressDialog pdialog;
    /**
     * The contact being edited; created or loaded in onCreate, then replaced by the local match of
     * each record in the server reply.
     */
    private ContactosDao contacto;
    private FloatingActionButton btnGuardarContacto;

    /**
     * Last record parsed from the server's ttContacto array; only its values are copied into
     * contacto, and it is never saved itself.
     */
    ContactosDao contactoSrv = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacto_edicion);

        tv_mail = (EditText) findViewById(R.id.input_email);

        switchIcon2 = (ImageView) findViewById(R.id.switchIconView2);
        button2 = findViewById(R.id.button2);
        // Flips the electronic-invoice flag and recolors the icon; does nothing when contacto was
        // never created because the intent had no extras.
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contacto != null) {
                    contacto.setFacturaelectronica(!contacto.isFacturaelectronica());
                    switchEstadoBoton();
                }
            }
        });

        // Without extras nothing is prepared here, so contacto stays null.
        if(getIntent().getExtras()!=null) {
            if (getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null) != null) {
                if (manager == null) {
                    checkDatabaseManager();
                }
                // If no customer matches the id, clienteSel is null and the activity finishes
                // below.
                clienteSel = manager.obtenerClientexCli(getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null));
            }
            // An email extra means an existing contact is being edited: the field is filled and
            // locked so the address used for the lookup can't change. If the lookup fails, a blank
            // contact is used and the field stays editable.
            if ((!"".equals(getIntent().getExtras().getString("EMAIL_CONTACTO_SELECCIONADO", "")))) {
                contacto = manager.obtenerContactoxClienteyId(getIntent().getExtras().getString("EMAIL_CONTACTO_SELECCIONADO", ""));
                if (contacto != null) {
                    tv_mail.setText(contacto.getMail().toLowerCase());
                    tv_mail.setEnabled(false);
                } else {
                    contacto = new ContactosDao();
                }
            } else {
                if (contacto == null) {
                    contacto = new ContactosDao();
                }
            }
            // These placeholder values mark the contact as not yet accepted by the server (status
            // 1); a stored ttContacto reply later overwrites them with status 2. For a new contact
            // the mail copied here is the empty field.
            contacto.setNombre("Contacto no enviado");
            contacto.setMail(tv_mail.getText().toString().toLowerCase());
            contacto.setTelefono("");
            contacto.setStatus(1);
            if (clienteSel != null) {
                contacto.setCodcli(clienteSel.getCli());
            }
            contacto.setRechazado(false);
            switchEstadoBoton();
        }

        // finish() does not end onCreate, so the rest of the setup still runs.
        if (clienteSel == null){
            finish();
        }

        if (Cliente.parametrosUsuario==null){
            if (manager==null){
                checkDatabaseManager();
            }
            // Falls back to the local company record when the user parameters are not already
            // loaded; with no record the screen closes.
            parametrosUsuario = manager.obtenerEmpresa();
            if (parametrosUsuario==null){
                finish();
            }
        }

        btnGuardarContacto =  findViewById(R.id.saveContact);
        btnGuardarContacto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Validar con el servidor si existe o no el contacto para
                //      ponerlo a la espera de aprobacion en el servidor.
                //      para el caso de no existir
                if (validarCampos()) {
                    // The typed address is copied before sending, so that leaving after a failed
                    // request saves what the user entered.
                    contacto.setMail(tv_mail.getText().toString().toLowerCase());
                    noSeGuardo = true;
                    validarContacto(clienteSel.getCli(), tv_mail.getText().toString().toLowerCase(), clienteSel.getNom(), contacto.isFacturaelectronica());
                }
            }
        });

        initToolbar(getResources().getString(R.string.contacto), this);
    }

    /**
     * colorPrimary means the flag is on, gray means off; call it after every change to the flag to
     * keep the icon in step.
     */
    private void switchEstadoBoton() {
        if(contacto.isFacturaelectronica()){
            switchIcon2.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        }else{
            switchIcon2.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.gray));
        }
    }

    /**
     * Shows a non-cancelable progress dialog, then builds the request from the local company
     * record and country connection. If either record is missing, the dialog closes and the method
     * returns without any message.
     */
    private void validarContacto(String codCliente, String mail, String nombre, boolean facturaeElectronica) {
        pdialog = new ProgressDialog(ContactoEdicion.this);
        pdialog.setMessage(getString(R.string.por_favor_aguarde));
        pdialog.setCanceledOnTouchOutside(false);
        pdialog.setCancelable(false);

        pdialog.setProgressNumberFormat(null);
        pdialog.setProgressPercentFormat(null);
        pdialog.setMessage(getString(R.string.por_favor_aguarde));
        pdialog.setIcon(R.drawable.ic_launcher);
        pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pdialog.setIndeterminate(true);
        setProgressBarVisibility(true);
        pdialog.show();

        Empresa empresaDao = manager.obtenerEmpresa();
        if (empresaDao == null)  {
            cerrarPDialog(pdialog);
            return;
        }
        ConexionPaises conexionPaises = manager.obtenerConexionesPaises();
        if (conexionPaises == null) {
            cerrarPDialog(pdialog);
            return;
        }

        // The service base URL comes from the country connection record.
        String url = conexionPaises.getServidor_rest();
        PreventaServices preventaServices = new PreventaServices(getApplicationContext(), url);
        EnvioContacto apiService = preventaServices.getServicioPreventa().create(EnvioContacto.class);
        try {

            int idfuerzaventas = 0;
            // If no vendor record exists, the exception is caught by the outer catch, which shows
            // the generic error.
            idfuerzaventas = manager.obtenerVendedorVO().getIdfuerzaventas();

            // The operation name is fixed; the company, branch and sales-force ids identify the
            // sender, and the customer, mail, customer name and invoice flag describe the contact.
            Call<String> call = apiService.enviar(empresaDao.getServicioportal(),
                    "vendo_contactoFE",
                    ContactoEdicion.parametrosUsuario.getCem(),
                    mail,
                        String.valueOf(ContactoEdicion.parametrosUsuario.getSuc()),
                    String.valueOf(idfuerzaventas),
                    String.valueOf(codCliente),
                            nombre,
                            facturaeElectronica
                    );

            // Logging failures are ignored so they cannot stop the send.
            try {
                Util.guardaLog(TAG + "| envia EnvioContacto -> URL:" + call.request().url(), getApplicationContext());
            } catch (Exception e) {
            }
            Util.guardaLogModoTester("Request: " + call.request().toString(),empresaDao, mContext);
            Util.guardaLogModoTester("Request Body: ---",empresaDao, mContext);
            // Runs asynchronously; the progress dialog closes in both callbacks before any dialog
            // is shown or the screen finishes.
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    Util.guardaLogModoTester("onResponse: " + response.body(),empresaDao, mContext);
                    cerrarPDialog(pdialog);


                    String responseValue = response.body();
                    // A null or empty body, which is also what Retrofit gives for a non-2xx
                    // response, shows the validation error and leaves noSeGuardo true.
                    if (responseValue != null && !responseValue.equals("")) {
                        // Removes Java-style escapes, for example \" becomes ", so the body can be
                        // parsed as JSON.
                        String json = StringEscapeUtils.unescapeJava(responseValue);

                        try {
                            Util.guardaLog(TAG + "| envia EnvioContacto -> respuesta :" + json, getApplicationContext());
                        } catch (Exception e) {
                        }

                        try {
                            // An error array is checked first. Only its first entry is read, a
                            // known message code is swapped for a local string, and the return
                            // skips contact processing.
                            JsonArray array = Util.procesarJson("ttErr", json);
                            if (array.isJsonArray()) {
                                if (array.size() > 0) {
                                    ttErr error = new ttErr();
                                    error = new Gson().fromJson(array.get(0), ttErr.class);
                                    if (error != null && error.msj != null) {
                                        // A message that matches none of these constants is shown as
                                        // the server sent it.
                                        if (error.msj.equals(Constantes.ERROR_LOGIN_NO_DATOS)) {
                                            mostrarDialogError(getString(R.string.error_imei_no_habilitado));
                                        } else if (error.msj.equals(Constantes.ERROR_LOGIN_ESTRUCTURA)) {
                                            mostrarDialogError(getString(R.string.error_servicio_ventas));
                                        } else if (error.msj.equals(Constantes.ERROR_LOGIN_SERVICIO)) {
                                            mostrarDialogError(getString(R.string.error_servicio_ventas));
                                        } else {
                                            mostrarDialogError(error.msj);
                                        }
                                    } else {
                                        mostrarDialogError(getString(R.string.error_conectarnos));
                                    }
                                    return;
                                }
                            }
                        } catch (IllegalStateException | JsonSyntaxException exception) {
                            // A malformed error section is only logged, and parsing continues with
                            // the contact section.
                            exception.printStackTrace();
                        }

                        try {
                            // Each returned record is merged into the local contact with the same
                            // lowercased, trimmed mail, or into a new one, and is saved with
                            // status 2. For example, a reply with two records saves two contacts,
                            // and contacto ends up as the second one.
                            JsonArray array = Util.procesarJson("ttContacto", json);
                            if (array.isJsonArray()) {
                                if (array.size() > 0) {
                                    for (JsonElement obj : array) {
                                        contactoSrv = new Gson().fromJson(obj, ContactosDao.class);
                                        contacto = manager.obtenerContactoxClienteyId(contactoSrv.getMail().toLowerCase().trim());
                                        if (contacto==null){
                                            contacto = new ContactosDao();
                                        }
                                        contacto.setNombre(contactoSrv.getNombre());
                                        contacto.setMail(contactoSrv.getMail().toLowerCase());
                                        contacto.setTelefono(contactoSrv.getTelefono());
                                        contacto.setStatus(2);
                                        contacto.setCodcli(contactoSrv.getCodcli());
                                        contacto.setFacturaelectronica(contactoSrv.isFacturaelectronica());
                                        contacto.setTienepido(contactoSrv.isTienepido());
                                        contacto.setRechazado(contactoSrv.isRechazado());
                                        manager.crearOModificarContactosDao(contacto);
                                        noSeGuardo=false;
                                    }
                                    finish();
                                } else {
                                    // An empty array means the server returned nothing; the local
                                    // contact is saved unchanged with status 1 before the screen
                                    // closes.
                                    if (contacto != null) {
                                        manager.crearOModificarContactosDao(contacto);
                                        noSeGuardo=false;
                                    }
                                    finish();
                                }
                            }
                        } catch (IllegalStateException | JsonSyntaxException exception) {
                            // If the contact section fails to parse, the screen stays open with no
                            // message and noSeGuardo still true.
                            exception.printStackTrace();
                        }
                    } else {
                        mostrarDialogError(getString(R.string.error_valdiar_contacto));
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // On a network failure noSeGuardo stays true, so leaving afterwards saves the
                    // local contact.
                    Util.guardaLogModoTester("onFailure: " + t.getMessage(),empresaDao, mContext);
                    cerrarPDialog(pdialog);
                    mostrarDialogError(getString(R.string.error_conectarnos));
                }
            });
        }catch(Exception e){
            // Catches errors raised while building or logging the request, not errors from the
            // callbacks.
            cerrarPDialog(pdialog);
            mostrarDialogError(getString(R.string.error));
        }

    }

    /**
     * Saves the pending local contact first when a send was started but its reply was not stored;
     * save errors are swallowed so the screen still closes.
     */
    public void salir(View v){
        try{
            if (noSeGuardo){
                GuardarContacto();
            }
        }catch(Exception e){}
        finish();
    }

    /**
     * Inserts or updates the current contact through the manager; with a null contact nothing
     * happens.
     */
    public void GuardarContacto(){
        if (contacto!=null){
            manager.crearOModificarContactosDao(contacto);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key gets the same save-then-finish handling as salir. Every key returns false
        // without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try{
                if (noSeGuardo){
                    GuardarContacto();
                }
            }catch(Exception e){}
            finish();
        }
        return false;
    }
    /**
     * Red error dialog whose single accept button only dismisses it.
     */
    private void mostrarDialogError(String mensaje) {
        final ColorDialog dialog = new ColorDialog(ContactoEdicion.this);
        dialog.setTitle("Error!");
        dialog.setContentText(mensaje);
        dialog.setColor(getResources().getColor(R.color.red_alerts));
        dialog.setPositiveListener(getString(R.string.aceptar), new ColorDialog.OnPositiveListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }
    /**
     * Same single-button dialog, styled with the primary color.
     */
    private void mostrarDialog(String mensaje) {
        final ColorDialog dialog = new ColorDialog(ContactoEdicion.this);
        dialog.setTitle("Guardar Contacto");
        dialog.setContentText(mensaje);
        dialog.setColor(getResources().getColor(R.color.colorPrimary));
        dialog.setPositiveListener(getString(R.string.aceptar), new ColorDialog.OnPositiveListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }
    /**
     * Checks for null and for showing first, and ignores dismiss exceptions, so it can be called
     * from any exit path.
     */
    private void cerrarPDialog(ProgressDialog pdialog) {
        if (pdialog!=null) {
            if (pdialog.isShowing()) {
                try {
                    pdialog.dismiss();
                } catch (Exception e) {
                }
            }
        }
    }
    private boolean validarCampos(){
        boolean retorno = true;
        // Only a non-empty text that fails Patterns.EMAIL_ADDRESS is rejected, with an error shown
        // on the field. For example, "abc@" fails, while an empty field passes and is sent with an
        // empty mail.
        boolean validado = android.util.Patterns.EMAIL_ADDRESS.matcher(tv_mail.getText()).matches();
        if (tv_mail.length() > 0 && !validado) {
            tv_mail.setError(getString(R.string.formato_email_incorrecto));
            retorno = false;
        }

        return retorno;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recreates the manager on each resume if it was lost; checkDatabaseManager leaves an
        // existing instance untouched.
        checkDatabaseManager();
    }

    private void checkDatabaseManager() {
        // An exception here is only printed, so manager can stay null and the later calls on it
        // would throw.
        try {
            if (manager==null) {
                manager = DatabaseManager.getInstance(getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
