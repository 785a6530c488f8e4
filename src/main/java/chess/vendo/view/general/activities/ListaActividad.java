/*
 * Base list screen that, on creation, installs the condensed Roboto fonts, initialises Util with
 * the application context and records from the screen size class whether images should be small.
 * Its static fields hold flags, typefaces and an Empresa that other code reads and writes through
 * the class rather than through an instance. It builds a six-item options menu from the MENU_ ids,
 * and onOptionsItemSelected dispatches on the same ids, opening Configuracion or AcercaDe.
 */
package chess.vendo.view.general.activities;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import chess.vendo.R;
import chess.vendo.dao.Empresa;
import chess.vendo.view.general.classes.FontsOverride;
import chess.vendo.view.general.util.Util;

public class ListaActividad extends ListActivity {
    /**
     * Static and true by default; only onCreate changes it, so every reader sees true until an
     * instance has been created, and after that the most recently created instance's screen
     * decides the value for all.
     */
    public  static boolean isImageSmall    = true ;
    /**
     * Both stay null until onCreate loads them from the assets, so any screen that reads them
     * earlier gets null.
     */
    public  static Typeface typeface_roboto_regular,typeface_roboto_bold;
    public Context mContext;
    public String TAG = "LISTAACTIVIDAD";

    public static Empresa parametrosUsuario;

    public static boolean guardalog = false;
    public static boolean isMostroAdvertenciaGPS = false,mBoundPromocion = false,enviarLoginDesconectado=false;
    public static boolean appRunning = false;
    public static int sat_count = 0;
    /**
     * These ids are consecutive from Menu.FIRST and serve both to add the items and to dispatch
     * selections, so a new item needs its own distinct value.
     */
    public static final int MENU_SALIR         = Menu.FIRST ;
    public static final int MENU_CONFIGURACION = Menu.FIRST + 1 ;
    public static final int MENU_LOGNOVEDADES  = Menu.FIRST + 2 ;
    public static final int MENU_MANUAL        = Menu.FIRST + 3 ;
    public static final int MENU_CONTACTO      = Menu.FIRST + 4 ;
    public static final int MENU_ACERCADE      = Menu.FIRST + 5 ;

    static public void ActivarMenuItem(int Opsel) {
        // no menu item is kept here, so enabling one fails with a NullPointerException
        switch (Opsel) {
        case MENU_SALIR:
            ((MenuItem) null).setEnabled(true);
            throw null;
        case MENU_CONFIGURACION:
            ((MenuItem) null).setEnabled(true);
            throw null;
        case MENU_LOGNOVEDADES:
            ((MenuItem) null).setEnabled(true);
            throw null;
        case MENU_MANUAL:
            ((MenuItem) null).setEnabled(true);
            throw null;
        case MENU_CONTACTO:
            ((MenuItem) null).setEnabled(true);
            throw null;
        case MENU_ACERCADE:
            ((MenuItem) null).setEnabled(true);
            throw null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            // Only a MAIN launch from the launcher icon is cut short; any other intent that starts
            // a non-root instance goes on to the normal setup below.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                Log.i(TAG, "Main Activity is not the root.  Finishing Main Activity instead of launching.");
                // Android launched another instance of the root activity into an existing task
                //  so just quietly finish and go away, dropping the user back into the activity
                //  at the top of the stack (ie: the last state of this task)
                finish();
                return;
            }
        }

        FontsOverride.setDefaultFont(this, "DEFAULT", "RobotoCondensed-Regular.ttf");
        FontsOverride.setDefaultFont(this, "MONOSPACE", "RobotoCondensed-Regular.ttf");
        FontsOverride.setDefaultFont(this, "SANS_SERIF", "RobotoCondensed-Regular.ttf");
        typeface_roboto_bold = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Bold.ttf");
        typeface_roboto_regular = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Regular.ttf");
        // The application context is kept and passed to Util.init, so neither holds on to this
        // activity after it is destroyed.
        mContext = getApplicationContext();
        Util.init(mContext);
        // screenLayout packs several flags into one int, and masking with SCREENLAYOUT_SIZE_MASK
        // leaves only the size class. XLARGE and LARGE give false, while NORMAL and SMALL give
        // true; for example, a tablet reporting LARGE gets full-size images.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            // on an extra large screen device ...
            isImageSmall=false;
        }
        else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_LARGE) {
            // on a large screen device ...
            isImageSmall=false;
        }
        else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            // on a normal screen device.
            isImageSmall=true;
        }

        else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_SMALL) {
            // on a small screen device ..
            isImageSmall=true;
        }
        else {
            // Reached only when the size class matches none of the four, such as
            // SCREENLAYOUT_SIZE_UNDEFINED, and such a screen is treated like a large one.
            isImageSmall=false;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // All six items share group 0 and order 0, so they appear in the order they are added.
        // Returning true lets the menu be shown.
        menu.add(0, MENU_SALIR, 0, getResources().getString(R.string.salir)).setIcon(android.R.drawable.ic_lock_power_off);
        menu.add(0, MENU_CONFIGURACION, 0, getResources().getString(R.string.configure)).setIcon(android.R.drawable.ic_lock_power_off);
        menu.add(0, MENU_LOGNOVEDADES, 0, getResources().getString(R.string.log_novedades)).setIcon(android.R.drawable.ic_menu_recent_history);
        menu.add(0, MENU_MANUAL, 0, getResources().getString(R.string.manual_de_usuario)).setIcon(android.R.drawable.ic_lock_power_off);
        menu.add(0, MENU_CONTACTO, 0, getResources().getString(R.string.contactenos)).setIcon(android.R.drawable.ic_dialog_email);
        menu.add(0, MENU_ACERCADE, 0, getResources().getString(R.string.acerca_de)).setIcon(android.R.drawable.ic_dialog_email);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        // Only the configuration and about entries open another screen. The log, manual and
        // contact entries, and MENU_SALIR, which has no case, are consumed without any action.
        switch ( item.getItemId() ) {
            case MENU_CONFIGURACION:
                startActivity(new Intent(this, Configuracion.class));
                return true;
            case MENU_LOGNOVEDADES:
                return true;
            case MENU_MANUAL:
                return true;
            case MENU_CONTACTO:
                return true;
            case MENU_ACERCADE:
                startActivity(new Intent(this, AcercaDe.class));
                return true;
        }

        // Every id, known or not, is reported as handled, so a selection never reaches the
        // superclass.
        return( true );
    }


}
