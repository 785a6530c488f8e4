package chess.vendo.view.planunico.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.GestionRecibos;
import chess.vendo.R;
import chess.vendo.clases.RecyclerGama;
import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.EventosSigoDao;
import chess.vendo.dao.GamaDao;
import chess.vendo.dao.LocationDao;
import chess.vendo.dao.MotivoNoCompra;
import chess.vendo.dao.NoCompraCliente;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.censo.activities.ListaCensoV2Activity;
import chess.vendo.view.cliente.activities.Cliente;
import chess.vendo.view.cliente.activities.ClienteMasDatos;
import chess.vendo.view.cliente.activities.HistorialJornada;
import chess.vendo.view.contacto.activities.Contacto;
import chess.vendo.view.correo.activities.TiendaActivity;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.general.widget.PDVEncabezado;
import chess.vendo.view.motivoNoCompra.activities.DetalleMotivoNoCompra;
import chess.vendo.view.pedido.activities.CabeceraPedido;
import chess.vendo.view.pedido.fragments.ListaPedidosHistoricos;
import chess.vendo.view.pedido.fragments.PromocionesFragment;
import chess.vendo.view.servicios.ServicioEnvioEvento;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.List;

/**
 * Menu of the client tapped on the route ("Gestión de cliente"). The client comes in
 * IDCLIENTE_SELECCIONADO (its code) or IDCLIENTEINTERNO_SELECCIONADO (the internal id of a client
 * that has no code yet); POSICIONSELECTED is its place on the route. The header is the PDV widget
 * with the visit check-in, the client's goals (gama) offer a new order, and each entry opens one
 * of the client's screens.
 */
public class PlanUnicoMain extends Actividad {

    /**
     * Company parameters, read statically by the adapters shown from the client's screens.
     */
    public static Empresa empresa;

    static final int REQUEST_IMAGE_CAPTURE = 10;

    private PDVEncabezado pdvEncabezadoWidget;
    private int posicionSeleccionada = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_unico_main);

        manager = DatabaseManager.getInstance(getApplicationContext());
        mContext = getApplicationContext();
        empresa = manager.obtenerEmpresa();

        // The same precedence as the order header: the internal id, when passed, wins.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null) != null) {
                clienteSel = manager.obtenerClientexCli(getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null));
            }
            if (getIntent().getExtras().getInt("IDCLIENTEINTERNO_SELECCIONADO", 0) != 0) {
                clienteSel = manager.obtenerClientexId(getIntent().getExtras().getInt("IDCLIENTEINTERNO_SELECCIONADO", 0));
            }
            posicionSeleccionada = getIntent().getExtras().getInt("POSICIONSELECTED", -1);
        }
        if (clienteSel == null) {
            Toast.makeText(mContext, getString(R.string.pu_cliente_no_encontrado), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        if (posicionSeleccionada != -1) {
            Util.guardarPreferencia("POSICIONSELECTED", String.valueOf(posicionSeleccionada), mContext);
        }

        initToolbar("Gestión de cliente", this);
        ImageButton imbVolver = (ImageButton) findViewById(R.id.imbVolver);
        imbVolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        pdvEncabezadoWidget = (PDVEncabezado) findViewById(R.id.pdvDataWidget);
        pdvEncabezadoWidget.loadViewDataSetCheckin(clienteSel, this, true);

        cargarObjetivos();
        cargarOpciones();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (clienteSel != null) {
            // The client may have been edited or geolocated on the screens opened from here.
            chess.vendo.dao.Cliente actual = manager.obtenerClientexId(clienteSel.getId());
            if (actual != null) {
                clienteSel = actual;
            }
            refrescarPDV();
        }
    }

    /**
     * Redraws the header, so a check-in made from a goal's dialog shows at once.
     */
    public void refrescarPDV() {
        pdvEncabezadoWidget.loadViewDataSetCheckin(clienteSel, this, true);
    }

    /**
     * The client's goals (gama): tapping one offers a new order to reach it.
     */
    private void cargarObjetivos() {
        LinearLayout ln_objetivos = (LinearLayout) findViewById(R.id.ln_objetivos);
        List<GamaDao> listaGamas = manager.obtenerGamaPorCliente(clienteSel.getIdc());
        if (listaGamas == null || listaGamas.isEmpty()) {
            ln_objetivos.setVisibility(View.GONE);
            return;
        }
        ln_objetivos.setVisibility(View.VISIBLE);
        RecyclerView rv_objetivos = (RecyclerView) findViewById(R.id.rv_objetivos);
        rv_objetivos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_objetivos.setAdapter(new RecyclerGama(listaGamas, mContext, manager, null, this, clienteSel));
    }

    /**
     * Joins each entry to its screen. Collections need the company's cob flag, no-purchase reasons
     * its mnc flag and receipts the seller's permiteGenerarRecibos.
     */
    private void cargarOpciones() {
        VendedorVO vendedor = manager.obtenerVendedorVO();

        opcion(R.id.ln_pedidos, CabeceraPedido.class, true);
        opcion(R.id.ln_no_compra, DetalleMotivoNoCompra.class, empresa != null && empresa.isMnc());
        opcion(R.id.ln_cobranza, CobranzaABM.class, empresa != null && empresa.isCob());
        opcion(R.id.ln_recibos, GestionRecibos.class, vendedor != null && vendedor.isPermiteGenerarRecibos());
        opcion(R.id.ln_alertas, ListaAlerts.class, true);
        opcion(R.id.ln_promociones, PromocionesFragment.class, true);
        opcion(R.id.ln_historicos, ListaPedidosHistoricos.class, true);
        opcion(R.id.ln_mas_datos, ClienteMasDatos.class, true);
        opcion(R.id.ln_historial, HistorialJornada.class, true);
        opcion(R.id.ln_activos, ActivosFijosActivity.class, true);
        opcion(R.id.ln_contactos, Contacto.class, true);
        opcion(R.id.ln_tienda, TiendaActivity.class, true);
        opcion(R.id.ln_relevamientos, ListaCensoV2Activity.class, true);
        opcion(R.id.ln_geolocalizar, Geolocalizacion.class, true);
        findViewById(R.id.ln_no_compra).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                elegirMotivoNoCompra();
            }
        });
    }

    /**
     * No purchase: a client with a reason stored opens it; otherwise the seller picks one, stored
     * pending for today's visit as the route progress stores it, and DetalleMotivoNoCompra sends it
     * (ID_MOTIVO_A_ENVIAR).
     */
    private void elegirMotivoNoCompra() {
        if (manager.obtenerClienteConMNC(clienteSel.getCli()) != null) {
            abrir(DetalleMotivoNoCompra.class);
            return;
        }
        final List<MotivoNoCompra> motivos = manager.obtenerTodosMotivoNoCompra();
        String[] descripciones = new String[motivos.size()];
        for (int i = 0; i < motivos.size(); i++) {
            descripciones[i] = motivos.get(i).getDes().toUpperCase();
        }
        new AlertDialog.Builder(this).setTitle(R.string.motivo_no_compra).setItems(descripciones, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int posicion) {
                NoCompraCliente noCompra = new NoCompraCliente(clienteSel.getCli(), motivos.get(posicion).getMot(), Util.traerIsoDateTime(), true,
                        manager.obtenerDiaVisitaxId(Util.cargarPreferencia("KEY_GUARDAR_DIA_DE_VISITA", "", mContext)));
                noCompra.setStatus(1);
                noCompra.setConfirmaEnvio(true);
                manager.guardarMotivosNoCompraCliente(noCompra);
                Intent intent = new Intent(PlanUnicoMain.this, DetalleMotivoNoCompra.class);
                intent.putExtra("IDCLIENTE_SELECCIONADO", clienteSel.getCli());
                intent.putExtra("ID_MOTIVO_A_ENVIAR", motivos.get(posicion).getMot());
                startActivity(intent);
            }
        }).show();
    }

    private void opcion(int id, final Class<? extends Activity> pantalla, boolean visible) {
        View vista = findViewById(id);
        vista.setVisibility(visible ? View.VISIBLE : View.GONE);
        vista.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrir(pantalla);
            }
        });
    }

    /**
     * Opens a client screen with the extras it reads. The order header comes back here by
     * starting a new menu, so this one closes when it opens.
     */
    public void abrir(Class<? extends Activity> pantalla) {
        Intent intent = new Intent(this, pantalla);
        if (clienteSel.getCli() != null && !clienteSel.getCli().equals("") && !clienteSel.getCli().equals("0")) {
            intent.putExtra("IDCLIENTE_SELECCIONADO", clienteSel.getCli());
            // The surveys screen names the client under its own key.
            intent.putExtra("IDCLI_SELECCIONADO", clienteSel.getCli());
        } else {
            intent.putExtra("IDCLIENTEINTERNO_SELECCIONADO", clienteSel.getId());
        }
        startActivity(intent);
        if (pantalla == CabeceraPedido.class) {
            finish();
        }
    }

    public void salir(View view) {
        onBackPressed();
    }

    /**
     * Back returns to the route, on the client it came from (POSICIONSELECTED).
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, Cliente.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * The header's camera (a visit registered by photo, outside the GPS range) answers here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            if (photo != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                guardarPosicionConVisitaPorFoto(Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
            } else {
                Util.alertDialogGenericoOKConIconoError(PlanUnicoMain.this, "Foto con error", "Ocurrió un error al procesar la foto. Vuelva a intentarlo.");
            }
        }
    }

    /**
     * Records the visit proven by photo at the client's stored position, as the order header does,
     * and sends the pending events.
     */
    public void guardarPosicionConVisitaPorFoto(String fotoEnBase64) {
        try {
            int idEmpresa = 0;
            int idVendedor = 0;
            VendedorVO vendedor = manager.obtenerVendedorVO();
            if (vendedor != null) {
                idEmpresa = vendedor.getIdempresa();
                idVendedor = vendedor.getIdvendedor();
            }
            LocationDao ld = new LocationDao(Util.obtenerImei(mContext), clienteSel.getLat(), clienteSel.getLng(),
                    Util.convertirFecha_DateAString_2DDMMYY(new Date()), 1f, "GPS", "GPS", "0", 0f, 0, 0f, 0f,
                    clienteSel.getCli(), 0, 30, idEmpresa, idVendedor);
            ld.setDistanciaClientes(clienteSel.getCli());
            ld.setFotovisita(fotoEnBase64);
            manager.crearLocationDao(ld);

            List<EventosSigoDao> eventos = manager.obtenerEventosNoEnviados();
            new ServicioEnvioEvento(eventos, manager, mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            refrescarPDV();
            Toast.makeText(mContext, "Visita por foto registrada exitosamente !", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Util.guardaLog(TAG + " visita por foto: " + e, mContext);
            Toast.makeText(mContext, "No se pudo registrar la visita por foto.", Toast.LENGTH_LONG).show();
        }
    }
}
