/*
 * Validates an email, asks the server which stores use it, lets the user mark at most one, and
 * saves by linking the marked store or creating a new one. tiendasParaAsociar and emailBuscado
 * keep the last search between calls, and guardar links a store only while the typed email still
 * equals that search. Each server call shows a modal progress dialog and runs a
 * RestClientAPINextbyn task. Its listener closes the dialog, then continues or hands the response
 * to tratarError.
 */
package chess.vendo.view.correo.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.clases.RespAPIGlobal;
import chess.vendo.clases.ResponseAPI_ListaTiendasPorEmail;
import chess.vendo.clases.TiendaAPI;
import chess.vendo.clases.TiendaParaAsociar;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.Empresa;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.services.RestClientAPINextbyn;
import chess.vendo.view.correo.adapters.TiendaParaAsociarCardAdapter;
import chess.vendo.view.general.util.Util;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adds an email (store) to the selected client. It first looks up on the server the stores
 * registered with that email: if there are and one is chosen, it is linked to the client; else a
 * new store is created with the name entered. An email already linked to the client
 * (KEY_EMAILS_ASOCIADOS_AL_CLIENTE, separated by ";") is not added again.
 */
public class ABMTiendaActivity extends AppCompatActivity implements TiendaParaAsociarCardAdapter.ItemClickListener {

    private DatabaseManager manager;
    private Empresa empresa;
    private Cliente clienteSel;
    /**
     * Lower-cased like the typed email in emailValido, so the duplicate check ignores case.
     */
    private List<String> emailsAsociados = new ArrayList<>();
    private EditText et_email, et_nombre_tienda;
    private CheckBox cb_factura_electronica;
    private RecyclerView rv_tiendas;
    private TiendaParaAsociarCardAdapter adapter;
    /**
     * Result of the last search; each search replaces it, never merges into it.
     */
    private List<TiendaParaAsociar> tiendasParaAsociar = new ArrayList<>();
    /**
     * Email of the last search; guardar compares it with the field to see whether the field
     * changed after a store was marked.
     */
    private String emailBuscado;
    private ProgressDialog pdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abm_tienda);
        manager = DatabaseManager.getInstance(getApplicationContext());
        empresa = manager.obtenerEmpresa();
        if (getIntent().getExtras() != null) {
            String cli = getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null);
            if (cli != null) {
                clienteSel = manager.obtenerClientexCli(cli);
            }
            String emails = getIntent().getExtras().getString("KEY_EMAILS_ASOCIADOS_AL_CLIENTE", "");
            if (!emails.equals("")) {
                emailsAsociados = Arrays.asList(emails.toLowerCase().split(";"));
            }
        }
        // Without a client or a company nothing can be saved, so the screen closes before any view
        // is wired.
        if (clienteSel == null || empresa == null) {
            finish();
            return;
        }
        et_email = (EditText) findViewById(R.id.et_email_tienda);
        et_nombre_tienda = (EditText) findViewById(R.id.et_nombre_tienda);
        cb_factura_electronica = (CheckBox) findViewById(R.id.cb_factura_electronica);
        rv_tiendas = (RecyclerView) findViewById(R.id.rv_tiendas_para_asociar);
        rv_tiendas.setLayoutManager(new LinearLayoutManager(this));
        ((Button) findViewById(R.id.btn_buscar_tienda)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailValido();
                if (email != null) {
                    buscarTiendasDelCorreo(email);
                }
            }
        });
        ((Button) findViewById(R.id.btn_guardar_tienda)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guardar();
            }
        });
    }

    /**
     * Returns the email entered, or null (marking the error on the field) if it is malformed or
     * already linked to the client.
     */
    private String emailValido() {
        String email = et_email.getText().toString().trim();
        // The trimmed text is both what gets checked and what gets returned and sent.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            et_email.setError(getString(R.string.formato_email_incorrecto));
            return null;
        }
        if (emailsAsociados.contains(email.toLowerCase())) {
            et_email.setError(getString(R.string.correo_ya_asociado));
            return null;
        }
        return email;
    }

    private void buscarTiendasDelCorreo(String email) {
        mostrarProgressDialog();
        String urlApi = manager.obtenerConexionesPaises().getServidor_api();
        RestClientAPINextbyn.TaskRecuperarListaTiendasPorEmailYEmpresa task =
                new RestClientAPINextbyn.TaskRecuperarListaTiendasPorEmailYEmpresa(getApplicationContext(), empresa, urlApi, email, empresa.getCem());
        task.setListener(new RestClientAPINextbyn.TaskRecuperarListaTiendasPorEmailYEmpresa.TaskRecuperarListaTiendasPorEmailYEmpresaListener() {
            @Override
            public void onPostExecuteRetrofitConcluded(RespAPIGlobal resp) {
                cerrarProgressDialog();
                // The list is reset before the response is read, so a failed call still leaves an
                // empty list and a fresh adapter.
                tiendasParaAsociar = new ArrayList<>();
                // Stored even when the call fails, so guardar treats this email as already
                // searched.
                emailBuscado = email;
                if (resp.getCodResp() == 0) {
                    // The raw body goes through addStructResponseJson before Gson maps it to the
                    // response type.
                    ResponseAPI_ListaTiendasPorEmail salida = new Gson().fromJson(
                            ResponseAPI_ListaTiendasPorEmail.addStructResponseJson(resp.getResponseBody()), ResponseAPI_ListaTiendasPorEmail.class);
                    if (salida.getResponse() != null && salida.getResponse().getData() != null) {
                        for (TiendaAPI tienda : salida.getResponse().getData()) {
                            tiendasParaAsociar.add(new TiendaParaAsociar(tienda.getIdtienda(), tienda.getRazonsocial(), tienda.getDomicilio()));
                        }
                    }
                } else {
                    tratarError(resp);
                }
                // A new adapter on every search also drops any earlier marked store along with the
                // old list.
                adapter = new TiendaParaAsociarCardAdapter(tiendasParaAsociar, manager, getApplicationContext(), clienteSel);
                adapter.setClickListener(ABMTiendaActivity.this);
                rv_tiendas.setAdapter(adapter);
            }
        });
        task.execute();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Ignores a negative position, such as RecyclerView's NO_POSITION.
        if (position < 0) {
            return;
        }
        // Only one store checked: tapping it again unchecks it.
        boolean marcar = !tiendasParaAsociar.get(position).isSeleccionado();
        for (TiendaParaAsociar tienda : tiendasParaAsociar) {
            tienda.setSeleccionado(false);
        }
        tiendasParaAsociar.get(position).setSeleccionado(marcar);
        // A full refresh, because two rows may change: the one unmarked and the one marked.
        adapter.notifyDataSetChanged();
    }

    private TiendaParaAsociar tiendaSeleccionada() {
        for (TiendaParaAsociar tienda : tiendasParaAsociar) {
            if (tienda.isSeleccionado()) {
                return tienda;
            }
        }
        return null;
    }

    /**
     * With a store chosen it links it; else it creates a new one (the name is required).
     */
    private void guardar() {
        String email = emailValido();
        if (email == null) {
            return;
        }
        String urlApi = manager.obtenerConexionesPaises().getServidor_api();
        boolean facturaElectronica = cb_factura_electronica.isChecked();
        TiendaParaAsociar elegida = tiendaSeleccionada();
        // A store marked under a different email is not linked. The search runs again for the new
        // email, which clears the mark, and the user must pick and save again.
        if (elegida != null && !email.equalsIgnoreCase(emailBuscado)) {
            buscarTiendasDelCorreo(email);
            return;
        }
        if (elegida != null) {
            mostrarProgressDialog();
            RestClientAPINextbyn.TaskAsociarTienda task = new RestClientAPINextbyn.TaskAsociarTienda(getApplicationContext(), empresa, urlApi,
                    String.valueOf(elegida.getIdtienda()), empresa.getCem(), clienteSel.getIdc(), facturaElectronica);
            task.setListener(new RestClientAPINextbyn.TaskAsociarTienda.TaskAsociarTiendaListener() {
                @Override
                public void onPostExecuteRetrofitConcluded(RespAPIGlobal resp) {
                    terminarGuardado(resp);
                }
            });
            task.execute();
            return;
        }
        // The name is required only when creating, so it is read after the link branch has
        // returned.
        String nombre = et_nombre_tienda.getText().toString().trim();
        if (nombre.equals("")) {
            et_nombre_tienda.setError(getString(R.string.nombre_tienda_obligatorio));
            return;
        }
        mostrarProgressDialog();
        // Company code, branch (as text) and client id come from the records loaded in onCreate;
        // the email and name are the ones typed.
        RestClientAPINextbyn.TaskInsertarTienda task = new RestClientAPINextbyn.TaskInsertarTienda(getApplicationContext(), empresa, urlApi,
                empresa.getCem(), String.valueOf(empresa.getSuc()), clienteSel.getIdc(), email, nombre, true, facturaElectronica);
        task.setListener(new RestClientAPINextbyn.TaskInsertarTienda.TaskInsertarTiendaListener() {
            @Override
            public void onPostExecuteRetrofitConcluded(RespAPIGlobal resp) {
                terminarGuardado(resp);
            }
        });
        task.execute();
    }

    /**
     * Once saved it returns to TiendaActivity, which reloads the list on resume.
     */
    private void terminarGuardado(RespAPIGlobal resp) {
        cerrarProgressDialog();
        // Only code 0 closes the screen; any other code keeps it open with the values the user
        // typed.
        if (resp.getCodResp() == 0) {
            finish();
        } else {
            tratarError(resp);
        }
    }

    private void tratarError(RespAPIGlobal resp) {
        if (resp.getCodResp() == -3) {
            // bad or expired token: a new one is asked for back in Cliente
            Util.guardarPreferencia("KEY_FECHA_HORA_ULTIMA_GENERACION_TOKEN_NEXTBYN", "0", getApplicationContext());
            Util.guardarPreferencia("ULTIMO_TOKEN_NEXTBYN", "", getApplicationContext());
            Util.mostrarDialogDeRedireccionACliente(this);
        } else {
            // Other failures are logged with the server's description, and the user sees only a
            // generic message.
            Util.guardaLog("ABM TIENDA: " + resp.getDescripcionError(), getApplicationContext());
            Util.alertDialogGenericoOKConIconoError(this, "Error", getString(R.string.error_operacion_tienda));
        }
    }

    private void mostrarProgressDialog() {
        // A new dialog is made on each call, and it cannot be closed by touching outside, so the
        // user waits for the task's listener.
        pdialog = new ProgressDialog(this);
        pdialog.setCanceledOnTouchOutside(false);
        pdialog.setMessage(getString(R.string.por_favor_aguarde));
        pdialog.show();
    }

    private void cerrarProgressDialog() {
        if (pdialog != null && pdialog.isShowing()) {
            // dismiss is wrapped because it can throw if the activity's window is already gone
            // when the response arrives.
            try {
                pdialog.dismiss();
            } catch (Exception e) { }
        }
    }
}
