/*
 * Receives the bitmap produced when a camera capture returns.
 */
package chess.vendo.view.general.interfaces;

import android.graphics.Bitmap;

public interface  OnCameraResultListener {
    public void onCameraResult (Bitmap bmp);
}
