package chess.vendo.view.general.util;

import android.content.DialogInterface;

/**
 * Button handler that does nothing, so the click only closes the dialog.
 */
class Util$5 implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
