package chess.vendo.clases;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Keeps lists of strings in the app's default preferences (not in "shared_vendo"),
 * joined by a separator the data never holds.
 */
public class TinyDB {

    private static final String SEPARADOR = "‚‗‚";
    private final SharedPreferences preferences;

    public TinyDB(Context appContext) {
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    /**
     * A key never saved returns an empty list.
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
     * Clears everything TinyDB saved.
     */
    public void clear() {
        preferences.edit().clear().apply();
    }
}
