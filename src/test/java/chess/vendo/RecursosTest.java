package chess.vendo;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import androidx.cardview.widget.CardView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resources aapt builds agree with the library R classes the tree keeps by hand. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // resources only: no need of the app's start
public class RecursosTest {

    @Test
    public void cardViewLeeSuRadioConLosIdsDeSuR() {
        Context ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(androidx.cardview.R.attr.cardCornerRadius, "12dp").build();
        CardView card = new CardView(ctx, attrs);
        float density = ctx.getResources().getDisplayMetrics().density;
        assertEquals(12 * density, card.getRadius(), 0.01f);
    }

    @Test
    public void elLectorDeCodigosEncuentraSusRecursos() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals(0xffcc0000, ctx.getResources().getColor(me.dm7.barcodescanner.core.R.color.viewfinder_laser, null));
        assertEquals(4, ctx.getResources().getInteger(me.dm7.barcodescanner.zbar.R.integer.viewfinder_border_width));
    }
}
