/*
 * Records a location row for every broadcast it receives, with zero coordinates, a "GPS" source
 * and an "APAGADO" state. It takes the company's cem and cvn codes, the current date and the
 * device IMEI. Every failure is swallowed, so the receiver never throws.
 */
package chess.vendo.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import chess.vendo.dao.Empresa;
import chess.vendo.dao.LocationDao;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.util.Util;

import java.util.Date;

public class ShutdownReceiver
        extends BroadcastReceiver {
    DatabaseManager manager;
    Context mContext;

    @Override
    public void onReceive(Context context, Intent i) {
        try {
            // Must be set before checkDatabaseManager, which builds the manager only from a
            // non-null mContext.
            mContext = context;

            if (manager == null) {
                checkDatabaseManager();
            }

            int cem = 0;
            int cvn = 0;
            // cem is parsed only when non-empty; if parsing fails, cvn is not read and stays 0. A
            // company with cem "12" and cvn 7 gives 12 and 7, while one with cem "" gives 0 and 7.
            try {
                Empresa empresa = manager.obtenerEmpresa();
                if (empresa.getCem() != null && !empresa.getCem().isEmpty()) {
                    cem = Integer.parseInt(empresa.getCem());
                }
                cvn = empresa.getCvn();
            } catch (Exception e) {
                e.printStackTrace();
            }

            String fechaActual = Util.convertirFecha_DateAString_2DDMMYY(new Date());
            String imei = Util.obtenerImei(mContext);


            // Coordinates, speed and the other numeric fields are zero, so the row marks the event
            // and not a position fix.
            LocationDao locationDao = new LocationDao(imei, 0.0, 0.0, fechaActual, 0.0F, "GPS", "APAGADO", "0",
                    0.0F, 0, 0.0F, 0.0F, null,
                    0, 0, cem, cvn);

            manager.crearLocationDao(locationDao);

        } catch (Exception e) {
        }
    }

    private void checkDatabaseManager() {
        try {
            if (manager == null) {
                if (mContext != null)
                    manager = DatabaseManager.getInstance(mContext);
            }
        } catch (Exception e) {
        }
    }
}
