/*
 * Builds the information screen. It picks one of two themes from the SUPERVISOR preference and
 * reads the installed version name. It then fills an ExpandableListView with nine titled entries
 * whose subtitles include that version. What happens on each entry is left to
 * CustomExpandableListInformacAdapter, which receives the inflater, the entries, this activity,
 * the selected company and the database manager.
 */
package chess.vendo.view.general.activities;

import android.os.Bundle;
import android.widget.ExpandableListView;

import chess.vendo.R;
import chess.vendo.view.general.adapters.CustomExpandableListInformacAdapter;
import chess.vendo.view.general.classes.ItemMenu;
import chess.vendo.view.general.util.Util;

import java.util.ArrayList;

/**
 * The menu's "Información" screen: the installed version and the tools handled by
 * CustomExpandableListInformacAdapter (proposed date, route report, version update,
 * version news, location on the map, QR camera test, force stop, data
 * backup and privacy policies).
 */
public class InformacionActivity extends Actividad {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, where a theme change still reaches the views inflated from
        // the layout; theme 2 is for supervisors and theme 1 is for everyone else.
        if (Util.cargarPreferenciaBool("SUPERVISOR", false, getApplicationContext()))
            Util.loadTheme(2, this);
        else
            Util.loadTheme(1, this);
        setContentView(R.layout.activity_informacion);
        initToolbar(getString(R.string.informaci_n), this);

        // Starts empty so that, if the package lookup fails, the subtitles read "Versión instalada
        // " with no number and the screen still opens.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Entries appear in the list in the order they are added here.
        ArrayList<ItemMenu> items = new ArrayList<ItemMenu>();
        items.add(new ItemMenu(getString(R.string.fecha_propuesta), "Próximo día de entrega sugerido"));
        items.add(new ItemMenu(getString(R.string.informe_de_la_ruta), "Resumen de la jornada de trabajo"));
        items.add(new ItemMenu(getString(R.string.actualizar_versi_n), "Versión instalada " + version));
        items.add(new ItemMenu(getString(R.string.title_changelog), "Cambios de la versión " + version));
        items.add(new ItemMenu(getString(R.string.ubicacion_mapa), "Última posición y recorrido del día"));
        items.add(new ItemMenu(getString(R.string.prueba_camara_qr), "Lectura de un código QR con la cámara"));
        items.add(new ItemMenu(getString(R.string.forzar_detencion), "Detiene el seguimiento y cierra la aplicación"));
        items.add(new ItemMenu(getString(R.string.enviar_back_up_datos), "Envía la base de datos y los registros a soporte"));
        items.add(new ItemMenu(getString(R.string.politicas_privacidad), "Cómo se usan los datos de la aplicación"));

        ExpandableListView lista = (ExpandableListView) findViewById(R.id.lv_informacion);
        // The selected company is read once, when the screen is created, and handed to the adapter
        // together with the manager.
        lista.setAdapter(new CustomExpandableListInformacAdapter(getLayoutInflater(), items, this, manager.obtenerEmpresa(), manager));
    }
}
