/*
 * Dialog click listener whose onClick ignores both the dialog and the pressed button.
 */
package chess.vendo.view.general.util;

import android.content.DialogInterface;

class CerrarDialogoClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
