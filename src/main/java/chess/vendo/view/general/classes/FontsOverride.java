package chess.vendo.view.general.classes;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's static faces (DEFAULT, MONOSPACE, SANS_SERIF, ...) with a font from
 * the assets, so views that use that face draw with it.
 */
public final class FontsOverride {

    private static final String TAG = "FontsOverride";

    /**
     * @param staticTypefaceFieldName name of the Typeface field to replace, e.g. "DEFAULT"
     * @param fontAssetName           file under assets, e.g. "RobotoCondensed-Regular.ttf"
     */
    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        try {
            final Typeface regular = Typeface.createFromAsset(context.getAssets(), fontAssetName);
            final Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            staticField.setAccessible(true);
            staticField.set(null, regular);
        } catch (Exception e) {
            // A missing asset or a platform that refuses the change keeps the system face.
            Log.w(TAG, "No se pudo reemplazar " + staticTypefaceFieldName + ": " + e.getMessage());
        }
    }
}
