package chess.vendo.clases;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Guarda listas de textos en las preferencias por defecto de la aplicacion (no en "shared_vendo"),
 * unidas por un separador que no aparece en los datos.
 */
public class TinyDB {

    private static final String SEPARADOR = "‚‗‚";
    private final SharedPreferences preferences;

    public TinyDB(Context appContext) {
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    /**
     * Una clave sin guardar devuelve una lista vacia.
     */
    public ArrayList<String> getListString(String key) {
        String guardado = preferences.getString(key, "");
        if (guardado.isEmpty()) {
            return new ArrayList<String>();
        }
        return new ArrayList<String>(Arrays.asList(TextUtils.split(guardado, SEPARADOR)));
    }

    public void putListString(String key, ArrayList<String> lista) {
        String[] valores = lista.toArray(new String[lista.size()]);
        preferences.edit().putString(key, TextUtils.join(SEPARADOR, valores)).apply();
    }

    /**
     * Borra todo lo guardado por TinyDB.
     */
    public void clear() {
        preferences.edit().clear().apply();
    }
}
