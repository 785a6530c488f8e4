package chess.vendo.view.cliente;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import chess.vendo.clases.EmpresaVO;
import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.ConexionPaises;
import chess.vendo.dao.DiaVisita;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.UsuarioDao;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.services.ServicioEnviaOrdenCliente;
import chess.vendo.view.general.activities.AppCompactActividad;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.general.DatosJornada;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import servidor.ServidorEmpresa;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.Callable;

/**
 * What the clients screen reads after login: company 109 with the day open, seller
 * 1001 with its user, the country's connection to the test server and the clients of
 * today's route (HOY, the visit day the screen picks by itself).
 */
public class DatosRuta {
    public static final String HOY = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
    public static final String MANANA;

    static {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        MANANA = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    public final Application app = RuntimeEnvironment.getApplication();
    public final DatabaseManager manager;
    public final ServidorEmpresa servidor;
    public final Empresa empresa = new Empresa();
    private final Object baseAnterior, managerAnterior;

    public DatosRuta() throws Exception {
        // Retrofit delivers responses on the main thread only on Android, which it detects by java.vm.name.
        System.setProperty("java.vm.name", "Dalvik");
        // The screens keep the database and lists in static fields: each test starts with
        // its own application's database (detener puts back the previous ones for other tests).
        baseAnterior = estatico(DatabaseManager.class, "instance", null);
        managerAnterior = estatico(AppCompactActividad.class, "manager", null);
        chess.vendo.view.cliente.activities.Cliente.manager = null;
        chess.vendo.view.cliente.activities.Cliente.listaClientes = null;
        chess.vendo.view.cliente.activities.Cliente.listaClientesFiltrada = null;
        chess.vendo.view.cliente.activities.Cliente.adapterLista = null;
        chess.vendo.view.cliente.activities.Cliente.filtroSeleccion = "";
        chess.vendo.view.cliente.activities.BusquedaAvanzada.manager = null;
        manager = DatabaseManager.getInstance(app);
        // the system hands whoever binds the binder of the service sending the route order
        Intent servicio = new Intent(app, ServicioEnviaOrdenCliente.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(servicio, servicio.getComponent(),
                Robolectric.buildService(ServicioEnviaOrdenCliente.class, servicio).create().get().onBind(servicio));
        servidor = ServidorEmpresa.iniciar(0);
        Util.init(app);

        ConexionPaises conexion = new ConexionPaises();
        conexion.setServidor_rest(servidor.url());
        // the stores API: same base as the REST services, as Retrofit's base URL
        conexion.setServidor_api(servidor.url() + "/");
        manager.recrearTablaConexionesPaisDao();
        manager.creaConexionesPaisDao(conexion);
        Util.guardarPreferencia("KEY_EMAIL", "vendedor@empresa.example", app);
        // the device's own id; the login leaves COD_IMEI (a code read by QR in Configuracion) empty
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "356938035643809");

        DatosJornada.empresaDelServidor(empresa, servidor, 1);
        empresa.setEmp("Distribuidora del Centro");
        empresa.setAmbcli(true);
        empresa.setModcli(true);
        guardar(empresa);

        VendedorVO vendedor = new VendedorVO();
        vendedor.setIdempresa(109);
        vendedor.setIdvendedor(1001);
        vendedor.setNombre("Juan Perez");
        guardar(vendedor);
        // login also leaves the chosen company and seller serialized in preferences
        EmpresaVO empresaVO = new EmpresaVO();
        empresaVO.setIdempresa(109);
        empresaVO.setNombre("Distribuidora del Centro");
        Util.guardarPreferenciaObjetoSerializado("empresa", empresaVO, app);
        Util.guardarPreferenciaObjetoSerializado("vendedor", vendedor, app);
        guardar(new Gson().fromJson("{\"idusuario\":1,\"nombre\":\"Juan Perez\",\"email\":\"vendedor@empresa.example\"}", UsuarioDao.class));
    }

    /** A client with its route order (itc) and, if dias is not empty, its visit days. */
    public Cliente cliente(String cli, String nom, String calle, String altura, int itc, String vis, String... dias) {
        Cliente c = new Cliente();
        c.setCli(cli);
        c.setIdc(cli);
        c.setNom(nom);
        c.setCalle(calle);
        c.setAltura(altura);
        c.setItc(itc);
        c.setRut(1);
        c.setVis(vis);
        c.setVisFueraRuta("");
        manager.agregarCliente(c);
        for (String dia : dias) {
            DiaVisita d = new DiaVisita();
            d.setIdcliente(cli);
            d.setDiavisita(dia);
            d.setRut(1);
            manager.agregarDiaVisita(d);
        }
        return c;
    }

    public void guardar(Object fila) {
        manager.creaListaEntidades(-1, Arrays.asList(fila), app);
    }

    public void detener() throws Exception {
        servidor.detener();
        estatico(DatabaseManager.class, "instance", baseAnterior);
        estatico(AppCompactActividad.class, "manager", managerAnterior);
    }

    /** Sets the static field and returns what it held. */
    private static Object estatico(Class<?> clase, String campo, Object valor) throws Exception {
        Field f = clase.getDeclaredField(campo);
        f.setAccessible(true);
        Object anterior = f.get(null);
        f.set(null, valor);
        return anterior;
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
