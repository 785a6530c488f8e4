package chess.vendo.view.general.classes;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import chess.vendo.R;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

/**
 * Base de las pantallas que reproducen un video de YouTube: si el reproductor no se pudo iniciar
 * muestra el dialogo de recuperacion (cuando el usuario puede resolverlo) o un aviso, y al volver
 * de ese dialogo vuelve a iniciar el reproductor que da la subclase.
 */
public abstract class YouTubeFailureRecoveryActivity extends Activity implements YouTubePlayer.OnInitializedListener {

    private static final int RECOVERY_DIALOG_REQUEST = 1;

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            Toast.makeText(this, "No se pudo iniciar el video (" + errorReason.toString() + ")", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            // Reintenta con la misma clave que usa la pantalla del video.
            getYouTubePlayerProvider().initialize(getString(R.string.google_maps_key), this);
        }
    }

    protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();
}
