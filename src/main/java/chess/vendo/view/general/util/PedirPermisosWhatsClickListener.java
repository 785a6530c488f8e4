/*
 * Dialog button listener that, on any click, asks the stored activity for the
 * Util.PERMISSIONS_CALLCHECK_WHATS permissions with request code Util.REQUEST_CONTACT. The result
 * arrives in that activity's permission callback.
 */
package chess.vendo.view.general.util;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

class PedirPermisosWhatsClickListener implements DialogInterface.OnClickListener {
    final Activity actividad;

    PedirPermisosWhatsClickListener(final Activity activity){
        this.actividad = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(actividad, Util.PERMISSIONS_CALLCHECK_WHATS, Util.REQUEST_CONTACT);
    }
}
