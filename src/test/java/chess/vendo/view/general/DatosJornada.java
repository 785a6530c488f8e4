/*
 * Builds the stored state a seller's day needs and starts a ServidorEmpresa for it. The
 * constructor starts the server and points the country connection and the push preference at it.
 * It then saves the company, seller, user, client and visit day through DatabaseManager. Tests
 * adjust rows through guardar or the manager, must call detener to stop the server, and use
 * esperar to wait for work that finishes off the main thread.
 */
package chess.vendo.view.general;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.ConexionPaises;
import chess.vendo.dao.DiaVisita;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.UsuarioDao;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.util.Util;

import com.google.gson.Gson;

import servidor.ServidorEmpresa;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * What the seller's day and the background work read stored: company 109 (portal, ERP and
 * tracking on the test server, status and logs by the ADA server preference), seller
 * 1001 with its user and client 2001 on the route of day 1.
 */
public class DatosJornada {
    public static final String IMEI = "a1b2c3d4e5f60708";
    public final Application app = RuntimeEnvironment.getApplication();
    public final DatabaseManager manager = DatabaseManager.getInstance(app);
    public final ServidorEmpresa servidor;
    public final Empresa empresa = new Empresa();

    /** Company 109, branch 1, seller 1001 (presale), with its portal on the test server. */
    public static void empresaDelServidor(Empresa empresa, ServidorEmpresa servidor, int jornada) {
        empresa.setCem("109");
        empresa.setSuc(1);
        empresa.setCvn(1001);
        empresa.setMmv("PV");
        empresa.setJor(jornada);
        empresa.setPai("1");
        empresa.setServicioportal("WSRest.svc");
        empresa.setServidorportal("127.0.0.1");
        empresa.setPuerto(String.valueOf(servidor.puerto()));
    }

    public DatosJornada(int jornada) throws Exception {
        // Each instance starts its own server, which only detener stops.
        servidor = ServidorEmpresa.iniciar(0);
        Util.init(app);
        // The device's id that the app reports as imei.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, IMEI);
        ConexionPaises conexion = new ConexionPaises();
        conexion.setServidor_rest(servidor.url());
        conexion.setServidor_ada(servidor.url());
        // The connections table is recreated before the insert, so it holds only this connection.
        manager.recrearTablaConexionesPaisDao();
        manager.creaConexionesPaisDao(conexion);
        Util.guardarPreferencia("http://push.chessdi.com.ar", servidor.url(), app);

        empresaDelServidor(empresa, servidor, jornada);
        empresa.setEmp("Distribuidora del Centro");
        empresa.setMon("$");
        empresa.setServidortracking(servidor.url());
        // Saved only after the extra fields are set; the first argument of guardar picks the
        // entity list the manager writes to.
        guardar(3, empresa);

        VendedorVO vendedor = new VendedorVO();
        vendedor.setIdvendedor(1001);
        vendedor.setNombre("Juan Perez");
        guardar(-1, vendedor);
        // The user row is built from JSON through Gson rather than with setters.
        guardar(-1, new Gson().fromJson("{\"idusuario\":1,\"nombre\":\"Juan Perez\",\"email\":\"vendedor@empresa.example\"}", UsuarioDao.class));

        Cliente cliente = new Cliente();
        cliente.setCli("2001");
        cliente.setIdc("2001");
        cliente.setNom("ALMACEN DON PEDRO");
        cliente.setPre(1);
        DiaVisita dia = new DiaVisita();
        dia.setIdcliente("2001");
        dia.setDiavisita("1");
        // The visit day row links to this client through the id 2001.
        guardar(1, cliente);
        guardar(-1, dia);
    }

    /**
     * Wraps the rows in a new, mutable ArrayList before handing them to the manager.
     */
    public void guardar(int tabla, Object... filas) {
        manager.creaListaEntidades(tabla, new ArrayList<>(Arrays.asList(filas)), app);
    }

    public void detener() {
        servidor.detener();
    }

    /** Runs the main thread (letting background tasks run) until the condition holds. */
    public static void esperar(Callable<Boolean> condicion) throws Exception {
        long fin = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.call()) {
                return;
            }
            if (System.currentTimeMillis() > fin) {
                throw new AssertionError("no se cumplió a tiempo");
            }
            Thread.sleep(50);
        }
    }
}
