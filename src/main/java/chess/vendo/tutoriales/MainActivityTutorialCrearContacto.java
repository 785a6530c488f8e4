/*
 * Shows a three-page sliding tutorial for creating a contact, with its own background color and
 * animated views on each page. onCreate loads two fonts and the page colors, and only on a fresh
 * start puts a TutorialFragment into the layout's container. TutorialPagesProvider chooses each
 * page's layout and animations from its position. The skip button records that the tutorial was
 * seen and closes the activity. One second after the fragment is committed, its pager is told to
 * keep all pages loaded.
 */
package chess.vendo.tutoriales;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import chess.vendo.R;
import chess.vendo.dao.UsuarioDao;
import chess.vendo.view.general.util.Util;

import com.cleveroad.slidingtutorial.Direction;
import com.cleveroad.slidingtutorial.IndicatorOptions;
import com.cleveroad.slidingtutorial.PageOptions;
import com.cleveroad.slidingtutorial.TransformItem;
import com.cleveroad.slidingtutorial.TutorialFragment;
import com.cleveroad.slidingtutorial.TutorialPageOptionsProvider;

public class MainActivityTutorialCrearContacto extends Activity {
    private static final int TOTAL_PAGES = 3;
    /**
     * Used both as the page count given to the tutorial and as the modulus in the provider, so the
     * provider's three cases match the pages it is asked for.
     */
    private static final int ACTUAL_PAGES_COUNT = TOTAL_PAGES;
    private final String TAG = MainActivityTutorialCrearContacto.class.getSimpleName();
    private Handler handler;
    /**
     * One color per page, by index: entry 0 colors page 0, and so on; filled in onCreate before
     * the fragment is built.
     */
    private int[] mPagesColors;

    public Typeface typeface_regular;
    public Typeface typeface_bold;
    public UsuarioDao usuario;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tutorial);
        Context applicationContext = getApplicationContext();
        // If either font asset fails to load, the exception is only printed and that typeface
        // field stays null.
        try {
            // Inicializamos fonts
            this.typeface_regular = Typeface.createFromAsset(applicationContext.getAssets(), "OpenSans-Regular.ttf");
            this.typeface_bold = Typeface.createFromAsset(applicationContext.getAssets(), "OpenSans-Semibold.ttf");
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        mPagesColors = new int[]{
                getResources().getColor(R.color.color_fondo_green_dark),
                getResources().getColor(R.color.colorPrimaryDark),
                getResources().getColor(R.color.color_fondo_orange_pido)
        };
        // After recreation the fragment manager restores the fragment it already holds, so the
        // tutorial is built only when there is no saved state.
        if (savedInstanceState == null) {
            replaceTutorialFragment();
        }
    }

    public void replaceTutorialFragment() {
        try {
            IndicatorOptions indicatorOptions = IndicatorOptions.newBuilder(this).build();

            // Auto-remove is off, so the tutorial stays until the skip listener finishes the
            // activity. Infinite scroll is off, so positions stay within 0 to 2.
            final TutorialFragment tutorialFragment = TutorialFragment.newInstance(TutorialFragment.newTutorialOptionsBuilder(this)
                    .setUseAutoRemoveTutorialFragment(false)
                    .setUseInfiniteScroll(false)
                    .setPagesColors(mPagesColors)
                    .setPagesCount(ACTUAL_PAGES_COUNT)
                    .setIndicatorOptions(indicatorOptions)
                    .setTutorialPageProvider(new TutorialPagesProvider())
                    .setOnSkipClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Saved before finish, so the "seen" flag is stored even if closing
                            // throws.
                            Util.guardarPreferencia("VERTUTORIAL_CONTACTO", "VISTO", getApplicationContext());
                            try {
                                finish();
                            }catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).build());

            // The commit is asynchronous, so the fragment's view and pager may not exist yet right
            // after this line.
            getFragmentManager().beginTransaction().replace(R.id.container, tutorialFragment).commit();

            handler = new Handler();

            final Runnable offscreenLimitTask = new Runnable() {
                @Override
                public void run() {
                    tutorialFragment.getViewPager().setOffscreenPageLimit(ACTUAL_PAGES_COUNT);
                }
            };

            // Waits 1000 ms so the pager exists before its offscreen limit is set to 3, keeping
            // every page alive while swiping.
            handler.postDelayed(offscreenLimitTask, 1000);
        }catch (Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Static nested class with no link to the activity; it builds PageOptions from the position
     * alone.
     */
    private static final class TutorialPagesProvider implements TutorialPageOptionsProvider
    {
        private static final int PAGE_HELLO = 0;
        private static final int PAGE_PIDO = 1;
        private static final int PAGE_CHESS = 2;

        @Override
        public PageOptions provide(int position)
        {
            int layoutResId;
            TransformItem[] transformItems = null;

            // Example: position 4 gives 4 % 3 = 1, which is PAGE_PIDO. A negative position such as
            // -1 gives -1 and reaches the default case.
            switch (position % ACTUAL_PAGES_COUNT) {
                case PAGE_HELLO:
                    // Layout names do not follow page order: page 0 uses the "second" layout and
                    // page 1 uses the "first".
                    layoutResId = R.layout.contacto_fragment_page_second;
                    // Each item pairs a view id in this layout with a slide direction and a shift
                    // factor for how far that view moves as the page scrolls.
                    transformItems = new TransformItem[]{
                            TransformItem.create(R.id.textView0_hola, Direction.RIGHT_TO_LEFT, 0.2f),
                            TransformItem.create(R.id.img_hola, Direction.LEFT_TO_RIGHT, 0.6f),
                            TransformItem.create(R.id.textView1, Direction.RIGHT_TO_LEFT, 0.8f),
                            TransformItem.create(R.id.img_email, Direction.RIGHT_TO_LEFT, 0.3f),
                            TransformItem.create(R.id.textView_solicitaremail, Direction.LEFT_TO_RIGHT, 0.9f)
                    };
                    break;
                case PAGE_PIDO:
                    layoutResId = R.layout.contacto_fragment_page_first;
                    transformItems = new TransformItem[]{
                            TransformItem.create(R.id.s01_01_img_email, Direction.RIGHT_TO_LEFT,  0.2f),
                            TransformItem.create(R.id.s01_01_img_pido, Direction.LEFT_TO_RIGHT, 0.6f),
                            TransformItem.create(R.id.s01_02_img, Direction.RIGHT_TO_LEFT, 0.2f),
                            TransformItem.create(R.id.s01_03_img, Direction.LEFT_TO_RIGHT, 0.1f),
                            TransformItem.create(R.id.s01_04_img, Direction.RIGHT_TO_LEFT, 0.3f),
                            TransformItem.create(R.id.s01_05_img, Direction.LEFT_TO_RIGHT, 0.9f),
                            TransformItem.create(R.id.s01_06_txt, Direction.LEFT_TO_RIGHT, 0.2f)                            };
                    break;
                case PAGE_CHESS:
                    layoutResId = R.layout.contacto_fragment_page_third;

                    transformItems = new TransformItem[]{
                            TransformItem.create(R.id.s03_03_tv, Direction.RIGHT_TO_LEFT, 0.8f),
                            TransformItem.create(R.id.s03_01_img, Direction.LEFT_TO_RIGHT, 0.6f),
                            TransformItem.create(R.id.s03_02_img, Direction.RIGHT_TO_LEFT, 0.2f)
                    };
                    break;
                default:
                    throw new IllegalArgumentException("Unknown position: " + (position % ACTUAL_PAGES_COUNT));
            }

            // The reduced position, 0 to 2, is also passed as the page index.
            return PageOptions.create(layoutResId, position % ACTUAL_PAGES_COUNT, transformItems);
        }
    }

}
