/*
 * Opens the tutorial list, waits for the server's single video, taps its row, and checks that the
 * player screen is started with that video's id. The player screen is then built from that intent,
 * and the recording player's load and start callbacks are fired by hand. Finally the test waits
 * for the server to receive the watched notice carrying the id and a visto of "1".
 */
package chess.vendo.view.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import chess.vendo.R;
import chess.vendo.view.general.activities.VideoPlayerActivity;
import chess.vendo.view.general.activities.VideoTutoriales;

import com.google.android.youtube.player.RecordingPlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Video tutorials: the server's list, the chosen video and the notice it was watched. */
@RunWith(RobolectricTestRunner.class)
public class VideoTutorialesTest {

    private DatosJornada datos;

    @After
    public void fin() {
        datos.detener();
    }

    @Test
    public void elVideoElegidoSeReproduceYSeInformaVisto() throws Exception {
        datos = new DatosJornada(1);
        VideoTutoriales lista = Robolectric.buildActivity(VideoTutoriales.class).setup().get();
        ListView videos = lista.findViewById(R.id.list);
        DatosJornada.esperar(() -> videos.getAdapter().getCount() == 1);

        // The row view is built directly from the adapter, and the click goes to its inner layout.
        View fila = videos.getAdapter().getView(0, null, videos);
        fila.findViewById(R.id.ln_main).performClick();
        Intent abrir = shadowOf(lista).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), abrir.getComponent().getClassName());
        assertEquals("tutorial-pedido-1", abrir.getStringExtra("VIDEOID"));

        VideoPlayerActivity video = Robolectric.buildActivity(VideoPlayerActivity.class, abrir).setup().get();
        // Runs posted main-thread work, so the view holds its player before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecordingPlayer reproductor = ((YouTubePlayerView) video.findViewById(R.id.youtube_view)).getPlayer();
        assertEquals(abrir.getStringExtra("LINK"), reproductor.getCuedVideos().get(0));
        // The recording player does not load anything itself. Calling onLoaded with the cued link
        // stands in for the load, and the screen then asks to play.
        reproductor.getPlayerStateChangeListener().onLoaded(abrir.getStringExtra("LINK"));
        assertTrue(reproductor.isPlayRequested());
        // Firing the start callback is what the wait below expects to produce the watched notice.
        reproductor.getPlayerStateChangeListener().onVideoStarted();

        DatosJornada.esperar(() -> !datos.servidor.almacen().recibidos("videos").isEmpty());
        JsonObject visto = datos.servidor.almacen().recibidos("videos").get(0).getAsJsonObject();
        assertEquals("tutorial-pedido-1", visto.get("video_id").getAsString());
        assertEquals("1", visto.get("visto").getAsString());
    }
}
