package chess.vendo.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.clases.VendedorVO;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.services.ServicioEnviaOrdenCliente;
import chess.vendo.view.general.activities.ActividadPaises;
import chess.vendo.view.general.activities.Sincronizacion;
import chess.vendo.view.usuarios.activities.Usuarios;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import servidor.ServidorEmpresa;

import java.util.concurrent.Callable;

/**
 * A new install taken through the app's own screens against the server stand-in: the country
 * (ActividadPaises), the email (Social), the seller (Usuarios) and the general sync
 * (Sincronizacion). Whatever the jobs read afterwards came from the login and the sync. The
 * screens keep the base in static fields, so a test class holds one test.
 */
public class JornadaSincronizada {
    public final Application app = RuntimeEnvironment.getApplication();
    public final DatabaseManager manager;
    public final ServidorEmpresa servidor;

    public JornadaSincronizada(int idvendedor) throws Exception {
        // Retrofit answers on the main thread only on Android, which it tells by java.vm.name.
        System.setProperty("java.vm.name", "Dalvik");
        manager = DatabaseManager.getInstance(app);
        // The device's id, which the app reports as its imei.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        servidor = ServidorEmpresa.iniciar(0);
        System.setProperty("vendo.servidor", servidor.url());
        // The route-order service's binder, as the system hands it to whoever binds to it.
        Intent orden = new Intent(app, ServicioEnviaOrdenCliente.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(orden, orden.getComponent(),
                Robolectric.buildService(ServicioEnviaOrdenCliente.class, orden).create().get().onBind(orden));

        ActividadPaises paises = Robolectric.buildActivity(ActividadPaises.class).setup().get();
        RecyclerView listaPaises = paises.findViewById(R.id.rv_paises);
        esperar(() -> listaPaises.getAdapter() != null);
        RecyclerView.ViewHolder pais = listaPaises.getAdapter().onCreateViewHolder(listaPaises, 0);
        listaPaises.getAdapter().onBindViewHolder(pais, 0);
        pais.itemView.findViewById(R.id.linear_pais).performClick();

        Social social = Robolectric.buildActivity(Social.class, siguiente()).setup().get();
        ((EditText) social.findViewById(R.id.et_email)).setText("vendedor@empresa.example");
        social.findViewById(R.id.btn_ingresar).performClick();
        Usuarios usuarios = Robolectric.buildActivity(Usuarios.class, siguiente()).setup().get();
        ListView vendedores = usuarios.findViewById(R.id.lv_vendedores);
        esperar(() -> vendedores.getAdapter() != null);
        for (int i = 0; i < vendedores.getAdapter().getCount(); i++) {
            if (((VendedorVO) vendedores.getAdapter().getItem(i)).getIdvendedor() == idvendedor) {
                shadowOf(vendedores).performItemClick(i);
            }
        }
        siguiente();

        Sincronizacion sincronizacion = Robolectric.buildActivity(Sincronizacion.class).setup().get();
        sincronizacion.findViewById(R.id.ln_sincronzacion_preventa).performClick();
        esperar(() -> manager.obtenerEmpresa().getFua() != null);
    }

    public void detener() {
        servidor.detener();
        System.clearProperty("vendo.servidor");
    }

    /** A screen of client 2001 as its menu (PlanUnicoMain) opens it. */
    public Intent paraElCliente(Class<?> pantalla) {
        return new Intent(app, pantalla).putExtra("IDCLIENTE_SELECCIONADO", "2001").putExtra("IDCLI_SELECCIONADO", "2001");
    }

    /** The screen the last one asked for. */
    public Intent siguiente() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Runs the main thread (letting background work run) until the condition holds. */
    public static void esperar(Callable<Boolean> condicion) throws Exception {
        long fin = System.currentTimeMillis() + 15000;
        while (!cumple(condicion) && System.currentTimeMillis() < fin) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("not in time", condicion.call());
    }

    private static boolean cumple(Callable<Boolean> condicion) {
        try {
            return condicion.call();
        } catch (Exception e) {
            return false;
        }
    }
}
