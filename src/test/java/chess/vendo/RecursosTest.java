/*
 * Runs three checks that built resources resolve. A CardView must read its corner radius through
 * the androidx.cardview R attribute id. The barcode scanner's color and integer must resolve
 * through their own R classes. Every file under src/main/res/layout must inflate under AppTheme.
 * The layout check gathers each failure's root cause and asserts once at the end, so a single run
 * lists every broken layout.
 */
package chess.vendo;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import androidx.cardview.widget.CardView;


import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.annotation.Config;

/** The resources aapt builds agree with the library R classes the tree keeps by hand. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // resources only: no need of the app's start
public class RecursosTest {

    @Test
    public void cardViewLeeSuRadioConLosIdsDeSuR() {
        Context ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(androidx.cardview.R.attr.cardCornerRadius, "12dp").build();
        CardView card = new CardView(ctx, attrs);
        float density = ctx.getResources().getDisplayMetrics().density;
        // 12dp is 12 times the density in pixels: 12 at density 1.0 and 24 at 2.0. The 0.01
        // tolerance absorbs float rounding.
        assertEquals(12 * density, card.getRadius(), 0.01f);
    }

    @Test
    public void elLectorDeCodigosEncuentraSusRecursos() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The expected value is the packed ARGB int that getColor returns, so it is compared with
        // full alpha included.
        assertEquals(0xffcc0000, ctx.getResources().getColor(me.dm7.barcodescanner.core.R.color.viewfinder_laser, null));
        assertEquals(4, ctx.getResources().getInteger(me.dm7.barcodescanner.zbar.R.integer.viewfinder_border_width));
    }

    @Test
    public void cadaLayoutSeInflaConElTemaDeLaApp() throws Exception {
        Camera.CameraInfo camara = new Camera.CameraInfo(); // the QR reader's view opens the back camera
        camara.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registered before any activity is built, so every layout inflated in the loop sees
        // camera 0 and the camera feature.
        ShadowCamera.addCameraInfo(0, camara);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        List<String> fallidos = new ArrayList<>();
        // the app's own layouts (R.layout also holds the libraries')
        for (String archivo : new File("src/main/res/layout").list()) {
            // The file name without ".xml" must match a field of R.layout. A name that does not
            // throws NoSuchFieldException, which is recorded in fallidos like any inflate failure.
            String nombre = archivo.replace(".xml", "");
            try {
                // an activity a layout: the map layouts each hold the same fragment id
                AppCompatActivity actividad = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
                actividad.setTheme(R.style.AppTheme);
                // With a fresh FrameLayout as parent and attachToRoot false, the root gets layout
                // params but is not attached.
                actividad.getLayoutInflater().inflate(R.layout.class.getField(nombre).getInt(null), new FrameLayout(actividad), false);
            } catch (Exception | Error e) {
                // Walks to the innermost cause, so the entry names the underlying error rather
                // than an InflateException wrapper.
                Throwable causa = e;
                while (causa.getCause() != null) causa = causa.getCause();
                fallidos.add(nombre + ": " + causa);
            }
        }
        // The joined list is the failure message, so a failing run prints one layout per line.
        assertEquals(String.join("\n", fallidos), 0, fallidos.size());
    }
}
