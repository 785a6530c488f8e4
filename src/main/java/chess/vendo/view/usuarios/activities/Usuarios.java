/*
 * Screen where the user picks a company and seller before working. `onCreate` wires the views and
 * shows the stored user. `onResume` starts the `vendo_login_v2` query while no companies are
 * loaded and none is in flight. The asynchronous answer goes to `procesarRespuesta`, which fills
 * the company and seller lists. Tapping a company filters its sellers through
 * `seleccionarEmpresa`. Tapping a seller builds and stores the Empresa and seller rows and
 * preferences, then opens the client route. The lists, the chosen company and the
 * `consultando`/`pidioPais` flags are the state shared across these steps.
 */
package chess.vendo.view.usuarios.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import chess.vendo.R;
import chess.vendo.clases.CustomAdapterEmpresas;
import chess.vendo.clases.CustomAdapterUsuarios;
import chess.vendo.clases.EmpresaVO;
import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.ConexionPaises;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.LoginV2;
import chess.vendo.dao.UsuarioDao;
import chess.vendo.interfaces.LoginCorreo;
import chess.vendo.services.retrofit.PreventaServices;
import chess.vendo.view.Social;
import chess.vendo.view.cliente.activities.Cliente;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.activities.ActividadPaises;
import chess.vendo.view.general.classes.Constantes;
import chess.vendo.view.general.util.Util;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.commons.lang.StringEscapeUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * User profile and choice of company and seller. With the saved email (KEY_EMAIL) it asks the
 * country's server (vendo_login_v2) for the user (ttUsuario), companies (ttEmpresa) and
 * its sellers (ttVendedor). On choosing the seller it saves the company and seller serialized
 * ("empresa", "vendedor"), the Empresa row with the servers and the seller's data, and opens the
 * client route. Opened from the menu ("Ir a Perfil") it also closes the session.
 */
public class Usuarios extends Actividad {

    private ImageView imgPerfilUsuario;
    private TextView tv_nombre_usuario;
    private TextView tv_email_usuario;
    private TextView tv_mensaje_usuarios;
    private Button btn_cambiar_correo;
    private ProgressBar pb_usuarios;
    private ListView lv_empresas;
    private ListView lv_vendedores;

    /**
     * Every company and seller from the last answer; `vendedoresEmpresa` holds only the chosen
     * company's sellers, and `lv_vendedores` positions index into it.
     */
    private final List<EmpresaVO> empresas = new ArrayList<>();
    private final List<VendedorVO> vendedores = new ArrayList<>();
    private final List<VendedorVO> vendedoresEmpresa = new ArrayList<>();
    /**
     * Set by `seleccionarEmpresa` and read by `seleccionarVendedor`; the seller list is empty
     * until a company is chosen, so it is set before any seller tap.
     */
    private EmpresaVO empresaSeleccionada;
    /**
     * Opened by the login (Social, MainValidaPermisos, LaunchActivity) and not from the menu.
     */
    private boolean iniciaDesdeSocial;
    /**
     * True while the call is in flight, so `onResume` does not start a second one.
     */
    private boolean consultando;
    /**
     * Makes sure the country screen is opened only once. Coming back without a choice shows the
     * message instead of reopening that screen in a loop.
     */
    private boolean pidioPais;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usuarios);
        setTitle(getString(R.string.inicio_perfil));
        initToolbar(getString(R.string.inicio_perfil), this);
        // Only the exact value "SI" counts; a missing extra means the screen was opened from the
        // menu.
        iniciaDesdeSocial = "SI".equals(getIntent().getStringExtra("KEY_INICIA_DESDE_SOCIAL"));

        imgPerfilUsuario = findViewById(R.id.imgPerfilUsuario);
        tv_nombre_usuario = findViewById(R.id.tv_nombre_usuario);
        tv_email_usuario = findViewById(R.id.tv_email_usuario);
        tv_mensaje_usuarios = findViewById(R.id.tv_mensaje_usuarios);
        btn_cambiar_correo = findViewById(R.id.btn_cambiar_correo);
        pb_usuarios = findViewById(R.id.pb_usuarios);
        lv_empresas = findViewById(R.id.lv_empresas);
        lv_vendedores = findViewById(R.id.lv_vendedores);

        ImageButton imbVolver = findViewById(R.id.imbVolver);
        imbVolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_cambiar_correo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the saved email makes the login screen ask for a new one.
                Util.guardarPreferencia("KEY_EMAIL", "", getApplicationContext());
                startActivity(new Intent(Usuarios.this, Social.class));
                finish();
            }
        });
        // From the menu, with a saved company, the session can be closed (LoginActivity).
        Button btn_cerrar_sesion = findViewById(R.id.btn_cerrar_sesion);
        // Shown only when opened from the menu and an Empresa row is already stored.
        btn_cerrar_sesion.setVisibility(!iniciaDesdeSocial && manager.obtenerEmpresa() != null ? View.VISIBLE : View.GONE);
        btn_cerrar_sesion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cerraSesion();
            }
        });
        lv_empresas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes `empresas`, the same list given to the company adapter.
                seleccionarEmpresa(empresas.get(position));
            }
        });
        lv_vendedores.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                seleccionarVendedor(vendedoresEmpresa.get(position));
            }
        });
        mostrarUsuario();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also after choosing the country.
        if (empresas.isEmpty() && !consultando) {
            recuperarEmpresasYVendedores();
        }
    }

    private void mostrarUsuario() {
        UsuarioDao usuario = manager.obtenerUsuario();
        String email = Util.cargarPreferencia("KEY_EMAIL", "", getApplicationContext());
        tv_nombre_usuario.setText(usuario != null && usuario.getNombre() != null ? usuario.getNombre() : getString(R.string.app_name));
        tv_email_usuario.setText(email);
        // With no user or image an empty string is loaded, and the profile drawable is the
        // placeholder.
        Glide.with(this)
                .load(usuario != null && usuario.getImagen() != null ? usuario.getImagen() : "")
                .placeholder(R.drawable.profile)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .transform(new CircleTransform(this))
                .into(imgPerfilUsuario);
    }

    /**
     * Also shows the change-email button, so after any error the user can try another address.
     */
    private void mostrarMensaje(String mensaje) {
        pb_usuarios.setVisibility(View.GONE);
        tv_mensaje_usuarios.setText(mensaje);
        tv_mensaje_usuarios.setVisibility(View.VISIBLE);
        btn_cambiar_correo.setVisibility(View.VISIBLE);
    }

    /**
     * Server of the country chosen in ActividadPaises; if none, the saved company's portal.
     * Null when there is neither.
     */
    private String servidorLogin() {
        ConexionPaises conexion = manager.obtenerConexionesPaises();
        if (conexion != null && conexion.getServidor_rest() != null && !conexion.getServidor_rest().equals("")) {
            return conexion.getServidor_rest();
        }
        Empresa empresa = manager.obtenerEmpresa();
        // The portal alone decides; the port is concatenated as stored.
        if (empresa != null && empresa.getServidorportal() != null) {
            return "http://" + empresa.getServidorportal() + ":" + empresa.getPuerto();
        }
        return null;
    }

    /**
     * vendo_login_v2 with the email, the notification token and the device identifier.
     */
    private void recuperarEmpresasYVendedores() {
        final Context ctx = getApplicationContext();
        String email = Util.cargarPreferencia("KEY_EMAIL", "", ctx);
        // With no saved email there is no one to query, so it returns to the login screen.
        if (email.isEmpty()) {
            startActivity(new Intent(this, Social.class));
            finish();
            return;
        }
        String servidor = servidorLogin();
        if (servidor == null) {
            mostrarMensaje(getString(R.string.inicio_sin_pais));
            if (!pidioPais) {
                pidioPais = true;
                startActivity(new Intent(this, ActividadPaises.class));
            }
            return;
        }
        // Cleared in both callbacks, so a later resume can query again.
        consultando = true;
        tv_mensaje_usuarios.setVisibility(View.GONE);
        btn_cambiar_correo.setVisibility(View.GONE);
        pb_usuarios.setVisibility(View.VISIBLE);
        LoginV2 login = new LoginV2(email, Util.cargarPreferencia("TOKEN_FIREBASE", "", ctx), Util.obtenerImei(ctx));
        // `LoginV2.toString()` must produce a JSON object text; otherwise `getAsJsonObject` throws
        // here.
        JsonObject body = new JsonParser().parse(login.toString()).getAsJsonObject();
        Call<ResponseBody> llamada = new PreventaServices().CustomPreventaServices(Constantes.timeout_corto, servidor)
                .create(LoginCorreo.class).loginV2(body);
        Util.guardaLog(TAG + " vendo_login_v2: " + llamada.request().url(), ctx);
        // Asynchronous: the screen stays responsive, and the answer arrives through the callbacks
        // below.
        llamada.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                consultando = false;
                String json = null;
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        // The body is unescaped before parsing; an unsuccessful status, an empty
                        // body or a read error leaves `json` null, which shows the connection
                        // error.
                        json = StringEscapeUtils.unescapeJava(response.body().string());
                    }
                } catch (Exception e) {
                    Util.guardaLog(TAG + " vendo_login_v2: " + e.getMessage(), ctx);
                }
                procesarRespuesta(json);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                consultando = false;
                Util.guardaLog(TAG + " vendo_login_v2 onFailure: " + t.getMessage(), ctx);
                mostrarMensaje(getString(R.string.ocurri_un_error_al_conectarse));
            }
        });
    }

    private void procesarRespuesta(String json) {
        // The answer can arrive after the screen closed; then nothing is shown.
        if (isFinishing()) {
            return;
        }
        if (json == null || json.equals("")) {
            mostrarMensaje(getString(R.string.ocurri_un_error_al_conectarse));
            return;
        }
        String error = obtenerError(json);
        if (error != null) {
            mostrarMensaje(error);
            return;
        }
        Gson gson = new Gson();
        ArrayList<UsuarioDao> usuarios = new ArrayList<>();
        for (JsonElement elemento : Util.procesarJson("ttUsuario", json)) {
            usuarios.add(gson.fromJson(elemento, UsuarioDao.class));
        }
        // Users are stored before the company and seller lists are rebuilt.
        manager.creaListaEntidades(69, usuarios, getApplicationContext());
        // The lists are cleared first, so a repeated answer replaces them instead of adding to
        // them.
        empresas.clear();
        for (JsonElement elemento : Util.procesarJson("ttEmpresa", json)) {
            empresas.add(gson.fromJson(elemento, EmpresaVO.class));
        }
        vendedores.clear();
        for (JsonElement elemento : Util.procesarJson("ttVendedor", json)) {
            vendedores.add(gson.fromJson(elemento, VendedorVO.class));
        }
        pb_usuarios.setVisibility(View.GONE);
        mostrarUsuario();
        lv_empresas.setAdapter(new CustomAdapterEmpresas(this, empresas));
        if (empresas.isEmpty()) {
            mostrarMensaje(getString(R.string.inicio_sin_empresas));
        } else if (empresas.size() == 1) {
            seleccionarEmpresa(empresas.get(0));
        }
    }

    private void seleccionarEmpresa(EmpresaVO empresa) {
        empresaSeleccionada = empresa;
        vendedoresEmpresa.clear();
        // Keeps only the sellers whose company id matches the chosen company.
        for (VendedorVO vendedor : vendedores) {
            if (vendedor.getIdempresa() == empresa.getIdempresa()) {
                vendedoresEmpresa.add(vendedor);
            }
        }
        lv_vendedores.setAdapter(new CustomAdapterUsuarios(this, vendedoresEmpresa));
        if (vendedoresEmpresa.isEmpty()) {
            mostrarMensaje(getString(R.string.inicio_sin_vendedores));
        } else {
            tv_mensaje_usuarios.setVisibility(View.GONE);
        }
    }

    /**
     * A seller the portal marks unauthorized or pending cannot be chosen.
     */
    private void seleccionarVendedor(VendedorVO vendedor) {
        String estado = vendedor.getEstado_autorizacion();
        // Supervisors skip this check, and other states pass. For example, a non-supervisor with
        // state "pendiente" sees the pending message and nothing is stored.
        if (!vendedor.isSupervisor() && ("no_autorizado".equals(estado) || "pendiente".equals(estado))) {
            mostrarMensaje(getString("pendiente".equals(estado) ? R.string.inicio_vendedor_pendiente : R.string.inicio_vendedor_no_autorizado));
            return;
        }
        Context ctx = getApplicationContext();
        // Read before the new row overwrites it, to compare company and seller.
        Empresa anterior = manager.obtenerEmpresa();
        Empresa empresa = armarEmpresa(empresaSeleccionada, vendedor);
        // The same seller of the same company keeps its day.
        if (anterior != null && empresa.getCem().equals(anterior.getCem()) && anterior.getCvn() == empresa.getCvn()) {
            empresa.setJor(anterior.getJor());
            empresa.setIdjornada(anterior.getIdjornada());
            empresa.setFjo(anterior.getFjo());
            empresa.setFua(anterior.getFua());
        }
        ArrayList<Empresa> filaEmpresa = new ArrayList<>();
        filaEmpresa.add(empresa);
        manager.creaListaEntidades(3, filaEmpresa, ctx);
        ArrayList<VendedorVO> filaVendedor = new ArrayList<>();
        filaVendedor.add(vendedor);
        manager.creaListaEntidades(80, filaVendedor, ctx);
        // The chosen company object is serialized, not the built Empresa row.
        Util.guardarPreferenciaObjetoSerializado("empresa", empresaSeleccionada, ctx);
        Util.guardarPreferenciaObjetoSerializado("vendedor", vendedor, ctx);
        Util.guardarPreferenciaBoolean("SUPERVISOR", vendedor.isSupervisor(), ctx);
        Util.guardarPreferencia("KEY_PASS_USUARIO_LOGUEADO", vendedor.getClave() != null ? vendedor.getClave() : "", ctx);
        Util.guardaLog(TAG + " empresa " + empresa.getCem() + " vendedor " + empresa.getCvn(), ctx);
        enviaBroadcastDatosVendedor(manager);

        Intent intent = new Intent(this, Cliente.class);
        // These flags bring an existing client screen to the front instead of stacking a new one
        // over it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    /**
     * Empresa row of the chosen company and seller: the columns named as in
     * EmpresaVO take its value (as in the ttEmpresa sync) and the rest come from the
     * names the server uses.
     */
    static Empresa armarEmpresa(EmpresaVO empresaVO, VendedorVO vendedor) {
        Gson gson = new Gson();
        // The JSON round trip copies every field whose name matches in both classes; the setters
        // below fill those the server names differently.
        Empresa empresa = gson.fromJson(gson.toJsonTree(empresaVO), Empresa.class);
        // The company code is stored as the text of the numeric company id.
        empresa.setCem(String.valueOf(empresaVO.getIdempresa()));
        empresa.setEmp(empresaVO.getNombre());
        empresa.setServidorportal(empresaVO.getServidor());
        empresa.setServicioerp(empresaVO.getServicio());
        empresa.setUsuarioErp(empresaVO.getUsuarioERP());
        empresa.setPasswordErp(empresaVO.getContrasenaERP());
        empresa.setPai(empresaVO.getCodigo_pais());
        empresa.setMon(empresaVO.getSimbolo());
        empresa.setImpagrprecio(empresaVO.isImpagrprecio());
        empresa.setSuc(vendedor.getIdsucursal());
        empresa.setCvn(vendedor.getIdvendedor());
        empresa.setVen(vendedor.getNombre());
        empresa.setPas(vendedor.getClave());
        empresa.setMmv(vendedor.getModomovil());
        empresa.setSupervisor(vendedor.isSupervisor());
        empresa.setIddeposito(vendedor.getIddepo());
        empresa.setPermiteventatelefono(vendedor.isPermiteventatelefono());
        empresa.setPermiteModificarSubcanal(vendedor.isPermiteModificarSubcanal());
        return empresa;
    }
}
