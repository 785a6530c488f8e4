package chess.vendo.persistences;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Abre la base de la prueba como la abre la aplicacion: DatabaseManager.getInstance sobre la
 * aplicacion. La instancia compartida es estatica y Robolectric da a cada prueba una carpeta de
 * datos nueva, asi que antes se cierra y se olvida la de la prueba anterior.
 */
final class BaseDePrueba {

    static void olvidar() throws Exception {
        Field instancia = DatabaseManager.class.getDeclaredField("instance");
        instancia.setAccessible(true);
        DatabaseManager anterior = (DatabaseManager) instancia.get(null);
        if (anterior != null) {
            Field helper = DatabaseManager.class.getDeclaredField("helper");
            helper.setAccessible(true);
            ((DataSQLiteHelper) helper.get(anterior)).close();
        }
        instancia.set(null, null);
        chess.Application.manager = null;
    }

    static DatabaseManager abrir() throws Exception {
        olvidar();
        Application app = RuntimeEnvironment.getApplication();
        chess.Application.manager = DatabaseManager.getInstance(app);
        return chess.Application.manager;
    }
}
