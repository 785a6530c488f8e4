/*
 * Settings screen built in onCreate. Each checkbox mirrors a SI/NO preference and writes it on
 * every change. Buttons open the printer setup and the QR reader, and one row per server is built
 * from the saved company. onResume takes a code that QrDecoImei left in the static fields, saves
 * it as COD_IMEI, resets the fields and shows the current code. Saving servers checks the portal
 * and ERP rows before writing all three into the company and updating it.
 */
package chess.vendo.view.general.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import chess.vendo.R;
import chess.vendo.dao.Empresa;
import chess.vendo.view.cliente.activities.QrDecoImei;
import chess.vendo.view.general.util.ConfiguracionVo;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.general.widget.LinearConfiguracion;

import printer.ConfigurationPrinter;

/**
 * Device settings: the SI/NO options the screens read, the printer
 * (ConfigurationPrinter), the company's servers (portal, ERP and tracking, one
 * LinearConfiguracion row each) and the device's application code (COD_IMEI), read from a QR
 * with QrDecoImei.
 */
public class Configuracion extends Actividad {

    /**
     * QrDecoImei fills these on reading a QR; this screen saves the code and resets them to
     * their initial value to accept another read.
     */
    public static boolean isQRReading = false;
    /**
     * Empty means no code was read.
     */
    public static String qrRespuesta = "";

    /**
     * Preference and the value it takes when not saved (the same its readers use).
     */
    private static final String[][] OPCIONES = {
            {"IS_TTS", "SI"}, {"IS_OCULTARAYUDA", "SI"}, {"IS_PRIORIZA_DIRECCION", "SI"},
            {"IS_PRIORIZA_FANTASIA", "NO"}, {"IS_PRIORIZA_ESPACIOS", "NO"}, {"KEY_IMPRESORA_USB_POS_ACTIVA", "NO"}};
    /**
     * Paired by index with OPCIONES, so both arrays must keep the same length and order. For
     * example, CHECKS[5], cb_impresora_usb, drives KEY_IMPRESORA_USB_POS_ACTIVA.
     */
    private static final int[] CHECKS = {R.id.cb_voz, R.id.cb_ocultar_ayuda, R.id.cb_prioriza_direccion,
            R.id.cb_prioriza_fantasia, R.id.cb_prioriza_espacios, R.id.cb_impresora_usb};

    private TextView tv_codigo_app;
    private LinearConfiguracion conf_portal;
    private LinearConfiguracion conf_erp;
    private LinearConfiguracion conf_tracking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracion);
        setTitle(getString(R.string.configuraci_n));
        initToolbar(getString(R.string.configuraci_n), this);
        ImageButton imbVolver = findViewById(R.id.imbVolver);
        imbVolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Loops over OPCIONES and indexes CHECKS with the same i, so a shorter CHECKS array would
        // throw.
        for (int i = 0; i < OPCIONES.length; i++) {
            // Copied into a final local so each listener writes its own key.
            final String clave = OPCIONES[i][0];
            CheckBox check = findViewById(CHECKS[i]);
            // Only an exact "SI" checks the box; any other stored value shows it unchecked. The
            // state is set before the listener is attached, so loading does not write the
            // preference back.
            check.setChecked(Util.cargarPreferencia(clave, OPCIONES[i][1], getApplicationContext()).equals("SI"));
            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton boton, boolean marcado) {
                    Util.guardarPreferencia(clave, marcado ? "SI" : "NO", getApplicationContext());
                }
            });
        }

        Button btn_impresora = findViewById(R.id.btn_impresora);
        btn_impresora.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Configuracion.this, ConfigurationPrinter.class));
            }
        });
        tv_codigo_app = findViewById(R.id.tv_codigo_app);
        Button btn_leer_codigo = findViewById(R.id.btn_leer_codigo);
        btn_leer_codigo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset before opening the reader, so a stale earlier read is not saved on return.
                isQRReading = false;
                qrRespuesta = "";
                startActivity(new Intent(Configuracion.this, QrDecoImei.class));
            }
        });
        cargarConexiones();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Saves only when the reader flagged a read and left non-blank text, trimmed. For example,
        // " ABC " is stored as "ABC".
        if (isQRReading && qrRespuesta != null && !qrRespuesta.trim().equals("")) {
            Util.guardarPreferencia("COD_IMEI", qrRespuesta.trim(), getApplicationContext());
            Util.guardaLog(TAG + " codigo de aplicacion leido: " + qrRespuesta.trim(), getApplicationContext());
            Toast.makeText(this, R.string.config_codigo_guardado, Toast.LENGTH_LONG).show();
        }
        // Reset on every resume, so the same code is not saved again on the next return to this
        // screen.
        isQRReading = false;
        qrRespuesta = "";
        // Refreshed on every resume, after any save, so a newly read code shows at once.
        tv_codigo_app.setText(Util.obtenerImei(getApplicationContext()));
    }

    /**
     * Turns null company values into "", so the rows and the later trim calls do not receive null.
     */
    private static String valor(String texto) {
        return texto != null ? texto : "";
    }

    /**
     * With no saved company there are no servers to show.
     */
    private void cargarConexiones() {
        LinearLayout ln_conexiones = findViewById(R.id.ln_conexiones);
        Button btn_guardar = findViewById(R.id.btn_guardar_conexiones);
        Empresa empresa = manager.obtenerEmpresa();
        // Without a company, the row fields stay null and the save button is hidden, so
        // guardarConexiones cannot be reached.
        if (empresa == null) {
            ln_conexiones.setVisibility(View.GONE);
            btn_guardar.setVisibility(View.GONE);
            return;
        }
        conf_portal = fila(ln_conexiones, new ConfiguracionVo(getString(R.string.config_portal), valor(empresa.getServicioportal()),
                valor(empresa.getServidorportal()), valor(empresa.getPuerto()), getString(R.string.config_portal_detalle)));
        conf_erp = fila(ln_conexiones, new ConfiguracionVo(getString(R.string.config_erp), valor(empresa.getServicioerp()),
                valor(empresa.getServidorerp()), valor(empresa.getPuertoerp()), getString(R.string.config_erp_detalle)));
        // The tracking row has no service or port, only a server, and it is not validated on
        // saving.
        conf_tracking = fila(ln_conexiones, new ConfiguracionVo(getString(R.string.config_tracking), null,
                valor(empresa.getServidortracking()), null, getString(R.string.config_tracking_detalle)));
        btn_guardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guardarConexiones();
            }
        });
    }

    private LinearConfiguracion fila(LinearLayout contenedor, ConfiguracionVo configuracion) {
        LinearConfiguracion fila = new LinearConfiguracion(this, this, configuracion);
        fila.loadViewData(configuracion, this, true);
        contenedor.addView(fila);
        return fila;
    }

    /**
     * The portal and ERP servers are required and each port, if filled in, is a
     * number. The company is saved only when every row is right.
     */
    private void guardarConexiones() {
        ConfiguracionVo portal = conf_portal.getConfiguracion();
        ConfiguracionVo erp = conf_erp.getConfiguracion();
        ConfiguracionVo tracking = conf_tracking.getConfiguracion();
        // Uses & rather than &&, so both rows are validated and both show their errors on one tap;
        // with && an invalid portal would hide the ERP error.
        boolean correcto = validar(conf_portal, portal) & validar(conf_erp, erp);
        if (!correcto) {
            return;
        }
        // The company is read again, so its other fields keep their latest saved values.
        Empresa empresa = manager.obtenerEmpresa();
        empresa.setServicioportal(portal.getServicio().trim());
        empresa.setServidorportal(portal.getServidor().trim());
        empresa.setPuerto(portal.getPuerto().trim());
        empresa.setServicioerp(erp.getServicio().trim());
        empresa.setServidorerp(erp.getServidor().trim());
        empresa.setPuertoerp(erp.getPuerto().trim());
        // The tracking server is saved trimmed, even when empty.
        empresa.setServidortracking(tracking.getServidor().trim());
        manager.updateEmpresa(empresa);
        Util.guardaLog(TAG + " servidores guardados: " + empresa.getServidorportal() + ":" + empresa.getPuerto()
                + " erp " + empresa.getServidorerp() + ":" + empresa.getPuertoerp(), getApplicationContext());
        Toast.makeText(this, R.string.config_guardada, Toast.LENGTH_LONG).show();
    }

    private boolean validar(LinearConfiguracion fila, ConfiguracionVo configuracion) {
        if (configuracion.getServidor().trim().equals("")) {
            fila.setError(getString(R.string.config_falta_servidor));
            return false;
        }
        // "\\d*" also matches an empty port, so a blank port passes while "80a" fails.
        if (!configuracion.getPuerto().trim().matches("\\d*")) {
            fila.setError(getString(R.string.config_puerto_invalido));
            return false;
        }
        // The empty text clears any error left by an earlier attempt.
        fila.setError("");
        return true;
    }
}
