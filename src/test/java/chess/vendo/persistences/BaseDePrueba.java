package chess.vendo.persistences;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Opens the test's database as the app opens it: DatabaseManager.getInstance on the
 * application. The shared instance is static and Robolectric gives each test a new data
 * folder, so the previous test's instance is first closed and forgotten.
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
