/*
 * Shows one survey question and builds its answer widgets at runtime from the answer type.
 * onCreate loads the execution and its question, parses the type and the option list, then
 * armarRespuestas adds the matching views, filled in from the stored answer. Both buttons go
 * through guardarRespuesta, which reads the widgets via leerRespuesta, rejects an empty answer,
 * writes the execution back and recomputes the client's survey state. The photo arrives separately
 * in onActivityResult and waits in the foto field until saving.
 */
package chess.vendo.view.censo.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import chess.supervisor.UtilSupervisor;
import chess.vendo.R;
import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.CensoV2Ejecucion;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.ConsignasV2;
import chess.vendo.dao.Empresa;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.censo.classes.EditTextCenso;
import chess.vendo.view.censo.classes.SpinnerCenso;
import chess.vendo.view.general.util.Util;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Answers the question of a survey execution (extra IDCENSOV2EJECUCIONES) for the client
 * IDCLI_SELECCIONADO. By the question's answer type: 1 single choice, 2 multiple
 * choice (options joined by '|'), 3 valuation, 4 free text, 5 photograph. The answer is
 * stored in the execution as not sent; "Siguiente" also asks ListaConsignasV2Activity to open the
 * next question.
 */
public class PreguntaActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult checks to recognise the camera's return.
     */
    private static final int REQUEST_FOTO = 1;
    /**
     * For type 5 the stored answer is this fixed marker, and the image itself goes in the
     * execution's photo field.
     */
    private static final String RESPUESTA_FOTO = "FOTO";

    DatabaseManager manager;
    String cli;
    CensoV2Ejecucion ejecucion;
    ConsignasV2 consigna;
    int tipoRespuesta;
    /**
     * Starts empty so that a question without values yields no options instead of null.
     */
    String[] opciones = new String[0];

    LinearLayout ll_respuestas;
    RadioGroup rg_opciones;
    /**
     * Filled only for type 2, in option order, which is also the order leerRespuesta joins them
     * in.
     */
    List<CheckBox> cb_opciones = new ArrayList<>();
    SpinnerCenso sp_valorizacion;
    EditTextCenso edt_texto;
    ImageView iv_foto;
    /**
     * Base64 JPEG of the current photo, or empty; leerRespuesta treats empty as unanswered.
     */
    String foto = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = DatabaseManager.getInstance(getApplicationContext());
        VendedorVO vendedorVO = manager.obtenerVendedorVO();
        // The theme is set before setContentView so that the layout inflates with it: 2 for a
        // supervisor, 1 otherwise or when there is no seller record.
        new UtilSupervisor(this).setThemeApp(vendedorVO != null && vendedorVO.isSupervisor() ? 2 : 1);
        setContentView(R.layout.activity_pregunta);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        cli = getIntent().getStringExtra("IDCLI_SELECCIONADO");
        ejecucion = manager.obtenerCensoV2EjecucionXId(getIntent().getStringExtra("IDCENSOV2EJECUCIONES"));
        if (ejecucion != null) {
            consigna = manager.obtenerConsignasV2XId(ejecucion.getId_Consigna());
        }
        // Covers both a missing execution and a missing question; the return stops onCreate before
        // any view is built.
        if (consigna == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.no_existen_consignas_para_mostrar), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        try {
            tipoRespuesta = Integer.parseInt(consigna.getTipoRespuesta());
        } catch (Exception e) {
            // A missing or non-numeric type falls back to 4, which both switches handle in their
            // default free-text branch.
            tipoRespuesta = 4;
        }
        if (consigna.getValores() != null && !consigna.getValores().equals("")) {
            // split takes a regex, so the bar is escaped: "Si|No|NS" gives three options, and
            // trailing empty pieces are dropped.
            opciones = consigna.getValores().split("\\|");
        }

        ((TextView) findViewById(R.id.tv_tipo_respuesta)).setText(Util.obtenerValorDeTipoRespuesta(String.valueOf(tipoRespuesta)));
        ((TextView) findViewById(R.id.tv_consigna)).setText(consigna.getConsigna());
        ll_respuestas = findViewById(R.id.ll_respuestas);
        // A null stored answer becomes empty, so split and indexOf in armarRespuestas need no null
        // check.
        armarRespuestas(ejecucion.getRespuesta() != null ? ejecucion.getRespuesta() : "");

        Button b_guardar = findViewById(R.id.b_guardar);
        Button b_siguiente = findViewById(R.id.b_siguiente);
        b_guardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guardarRespuesta()) {
                    finish();
                }
            }
        });
        b_siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guardarRespuesta()) {
                    // Unlike Guardar, this button sets the shared preference before finishing, and
                    // the list screen reads it through the same key.
                    Util.guardarPreferencia(ListaConsignasV2Activity.KEY_ULTIMA_POSICION_LISTADO_CONSIGNAS_BUTTON_SIGUIENTE, "SI", getApplicationContext());
                    finish();
                }
            }
        });
    }

    /**
     * Builds the answer views of the question's type, with the stored answer checked.
     */
    private void armarRespuestas(String respuestaGuardada) {
        // A stored "A|C" becomes [A, C]. An empty answer becomes a list holding one empty string,
        // which matches no option.
        List<String> elegidas = Arrays.asList(respuestaGuardada.split("\\|"));
        switch (tipoRespuesta) {
            case 1:
                rg_opciones = new RadioGroup(this);
                for (int i = 0; i < opciones.length; i++) {
                    RadioButton rb = new RadioButton(this);
                    // Generated ids let the group check a button by id and let leerRespuesta find
                    // it later.
                    rb.setId(View.generateViewId());
                    rb.setText(opciones[i]);
                    rg_opciones.addView(rb);
                    // If several stored options match, each one calls check and the group keeps
                    // only the last.
                    if (elegidas.contains(opciones[i])) {
                        rg_opciones.check(rb.getId());
                    }
                }
                ll_respuestas.addView(rg_opciones);
                break;
            case 2:
                for (String opcion : opciones) {
                    CheckBox cb = new CheckBox(this);
                    cb.setText(opcion);
                    cb.setChecked(elegidas.contains(opcion));
                    cb_opciones.add(cb);
                    ll_respuestas.addView(cb);
                }
                break;
            case 3:
                sp_valorizacion = new SpinnerCenso(this);
                sp_valorizacion.setIdcliente(cli);
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, opciones);
                sp_valorizacion.setAdapter(adapter);
                // The whole stored answer is matched against the options. With no match the
                // spinner stays on its first item, which leerRespuesta then returns as an answer.
                int posicion = Arrays.asList(opciones).indexOf(respuestaGuardada);
                if (posicion >= 0) {
                    sp_valorizacion.setSelection(posicion);
                }
                ll_respuestas.addView(sp_valorizacion);
                break;
            case 5:
                iv_foto = new ImageView(this);
                iv_foto.setAdjustViewBounds(true);
                Button b_foto = new Button(this);
                b_foto.setText("Tomar foto");
                b_foto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The intent gives no output file, so the camera returns only a small
                            // thumbnail in the "data" extra; the catch covers devices without a
                            // camera app.
                            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_FOTO);
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "No se pudo abrir la cámara.", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                // A saved photo is restored into foto but not into the ImageView, so the question
                // counts as answered although no picture is shown.
                foto = ejecucion.getFoto() != null ? ejecucion.getFoto() : "";
                ll_respuestas.addView(b_foto);
                ll_respuestas.addView(iv_foto);
                break;
            default:
                edt_texto = new EditTextCenso(this);
                edt_texto.setIdcliente(cli);
                edt_texto.setText(respuestaGuardada);
                ll_respuestas.addView(edt_texto);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or missing extras leave any earlier photo in foto untouched.
        if (requestCode == REQUEST_FOTO && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            if (bitmap != null) {
                ByteArrayOutputStream salida = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, salida);
                // NO_WRAP keeps the Base64 text on a single line, with no line breaks inside it.
                foto = Base64.encodeToString(salida.toByteArray(), Base64.NO_WRAP);
                iv_foto.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * The answer chosen or written; empty if not answered.
     */
    private String leerRespuesta() {
        switch (tipoRespuesta) {
            case 1:
                int elegido = rg_opciones.getCheckedRadioButtonId();
                // The group was added to the activity's layout, so findViewById finds the checked
                // button; -1 means none is checked.
                return elegido != -1 ? ((RadioButton) findViewById(elegido)).getText().toString() : "";
            case 2:
                StringBuilder respuesta = new StringBuilder();
                for (CheckBox cb : cb_opciones) {
                    if (cb.isChecked()) {
                        // The separator goes before every option except the first, so checking A
                        // and C gives "A|C", the form armarRespuestas splits.
                        respuesta.append(respuesta.length() > 0 ? "|" : "").append(cb.getText());
                    }
                }
                return respuesta.toString();
            case 3:
                return sp_valorizacion.getSelectedItem() != null ? sp_valorizacion.getSelectedItem().toString() : "";
            case 5:
                return foto.equals("") ? "" : RESPUESTA_FOTO;
            default:
                // Trimmed, so text made only of spaces counts as no answer.
                return edt_texto.getText().toString().trim();
        }
    }

    /**
     * Stores the answer in the execution, unsent, and recomputes the client's survey
     * state. false (with a notice) if the question was not answered.
     */
    private boolean guardarRespuesta() {
        String respuesta = leerRespuesta();
        if (respuesta.equals("")) {
            Toast.makeText(getApplicationContext(), "Debés responder la consigna.", Toast.LENGTH_LONG).show();
            return false;
        }
        Empresa empresa = manager.obtenerEmpresa();
        ejecucion.setRespuesta(respuesta);
        // Answers of any other type store an empty photo.
        ejecucion.setFoto(tipoRespuesta == 5 ? foto : "");
        ejecucion.setFechaHora(Util.recuperarFechaHora(new Date()));
        ejecucion.setId_MotivoNoCenso("");
        // Each save sets the sent flag back to false, even for an answer that had been sent.
        ejecucion.setEnviado(false);
        ejecucion.setC_perso(String.valueOf(empresa.getCvn()));
        ejecucion.setIdempresa(empresa.getCem());
        manager.actualizarCensoV2Ejecucion(ejecucion);

        // The same extra is tried first as the client code, then as the client id.
        Cliente cliente = manager.obtenerClientexCli(cli);
        if (cliente == null) {
            cliente = manager.obtenerClientexIdC(cli);
        }
        Util.procesarEstadoCensoCliente(manager, cliente);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen without saving.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
