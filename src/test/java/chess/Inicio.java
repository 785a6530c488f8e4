package chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import chess.validapermisos.MainValidaPermisos;
import chess.vendo.R;
import chess.vendo.view.LaunchActivity;
import chess.vendo.view.general.activities.PermisoGpsBackground;
import chess.vendo.view.general.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Program start (mvn test -Dtest=Inicio): opens the activity the manifest declares
 * MAIN/LAUNCHER, as Android does, and follows a new install's start, printing each
 * screen it reaches: PermisoGpsBackground (the user skips the GPS), SplashActivity (its timer),
 * LaunchActivity and the screen it picks (with no permissions granted, MainValidaPermisos).
 */
@RunWith(RobolectricTestRunner.class)
public class Inicio {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void arrancaComoAndroid() throws Exception {
        Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(lanzador, 0);
        lanzador.setClassName(app, info.activityInfo.name);

        Activity permiso = abrir(lanzador);
        permiso.findViewById(R.id.bt_omitir_gps).performClick();
        Activity splash = abrir(siguiente(0));
        Activity launch = abrir(siguiente(5000));
        Activity proxima = abrir(siguiente(0));

        assertEquals(PermisoGpsBackground.class, permiso.getClass());
        assertEquals(SplashActivity.class, splash.getClass());
        assertEquals(LaunchActivity.class, launch.getClass());
        assertEquals(MainValidaPermisos.class, proxima.getClass());
    }

    /** The screen the intent asks for, created and shown as Android does. */
    @SuppressWarnings("unchecked")
    private Activity abrir(Intent intent) throws Exception {
        Class<? extends Activity> clase = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity pantalla = Robolectric.buildActivity(clase, intent).setup().get();
        System.out.println("Pantalla: " + clase.getSimpleName());
        return pantalla;
    }

    /** The next screen asked for, waiting up to espera ms (the splash asks for it on its timer). */
    private Intent siguiente(long espera) throws InterruptedException {
        long fin = System.currentTimeMillis() + espera;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) == null && System.currentTimeMillis() < fin) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no se abrio ninguna pantalla", intent);
        return intent;
    }
}
