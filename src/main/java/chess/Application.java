/*
 * Initializes the app process: while the base context attaches it installs MultiDex and registers
 * a job creator, and in onCreate it stores the application context and a DatabaseManager in static
 * fields that other code reads.
 */
package chess;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import chess.vendo.Job.CustomJobCreator;
import chess.vendo.persistences.DatabaseManager;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobManagerCreateException;

public class Application extends MultiDexApplication {

    private static Application instancia;

    public static Context context;
    public static DatabaseManager manager = null;

    @Override
    protected void attachBaseContext(Context base) {

        MultiDex.install(this);
        super.attachBaseContext(base);
        try {
            JobManager.create(this).addJobCreator(new CustomJobCreator());
        }catch (JobManagerCreateException e){
            // If JobManager creation throws, the error is only printed and startup goes on with no
            // job creator registered.
            e.printStackTrace();
        }
    }

    private void checkDatabaseManager() {
        try{
            if(manager == null){
                manager = DatabaseManager.getInstance(getApplicationContext());
            }
        }catch (Exception e){
            // An exception here is printed and leaves manager null.
            e.printStackTrace();
        }
    }

    public Application() {

        // getEnableMultiDexApp returns null until the platform has run this constructor.
        instancia = this;
    }

    public static Application getEnableMultiDexApp() {

        return instancia;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Application.context = getApplicationContext();
        checkDatabaseManager();
    }
}
