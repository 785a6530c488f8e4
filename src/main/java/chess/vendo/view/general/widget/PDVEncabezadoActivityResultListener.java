/*
 * Handles the result of the photo request for a point-of-sale header. On request code 10 with
 * RESULT_OK it reads the "data" bitmap extra and compresses it to a JPEG byte array, or shows an
 * error dialog when the bitmap is missing.
 */
package chess.vendo.view.general.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.util.Util;

import java.io.ByteArrayOutputStream;

public class PDVEncabezadoActivityResultListener extends Actividad {
    private PDVEncabezado pdvencabezado;
    protected final static int OPERACION_TOMAR_FOTO = 10;

    public PDVEncabezadoActivityResultListener(PDVEncabezado pdvencabezado)
    {
        this.pdvencabezado = pdvencabezado;
    }
    /**
     * Other request codes and non-OK results are ignored without any message.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data){
        if ((requestCode == OPERACION_TOMAR_FOTO)) {
            if (resultCode == android.app.Activity.RESULT_OK) {
                Bitmap imagenPDV = (Bitmap) data.getExtras().get("data");
                if (imagenPDV!=null) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // Quality 100 asks for maximum JPEG quality; the bytes stay local to this
                    // block.
                    imagenPDV.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    byte[] buffer = bytes.toByteArray();
                }
                else{
                    Util.alertDialogGenericoOKConIconoError(this, "Foto con error", "Ocurrió un error al procesar la foto. Vuelva a intentarlo.");
                }
            }
        }
    }

}
