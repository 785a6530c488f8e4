/*
 * Activity that shows the customer tutorial as a four-page sliding tutorial, with each page built
 * from a layout rather than a fragment class. onCreate loads fonts and reads four page colors,
 * then installs the TutorialFragment only on a fresh start; after recreation the fragment manager
 * restores it. The static TutorialPagesProvider maps each position to a page layout and its
 * animated views. Skip saves a preference marking the customer tutorial as seen, then closes the
 * activity. A delayed task widens the view pager's offscreen limit after the fragment has had time
 * to build its views.
 */
package chess.vendo.tutoriales;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import chess.vendo.R;
import chess.vendo.view.general.util.Util;

import com.cleveroad.slidingtutorial.Direction;
import com.cleveroad.slidingtutorial.IndicatorOptions;
import com.cleveroad.slidingtutorial.PageOptions;
import com.cleveroad.slidingtutorial.TransformItem;
import com.cleveroad.slidingtutorial.TutorialFragment;
import com.cleveroad.slidingtutorial.TutorialPageOptionsProvider;

/**
 * Activity that shows the customers tutorial
 */
public class MainActivityTutorialClientes extends Activity {
    /**
     * TOTAL_PAGES is the page count given to the options, and ACTUAL_PAGES_COUNT is the modulus in
     * the provider. Both are 4, matching the four layouts and four colors.
     */
    private static final int ACTUAL_PAGES_COUNT = 4;
    private static final int TOTAL_PAGES = 4;
    private int[] mPagesColors;
    /**
     * Created in replaceTutorialFragment to post the offscreen-limit task.
     */
    private Handler handler;
    private final String TAG = "MainActivityTutorialClientes";
    public Typeface typeface_regular=null;
    public Typeface typeface_bold=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tutorial);
        Context context=getApplicationContext();

        try {
            typeface_regular= Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");
            typeface_bold=Typeface.createFromAsset(context.getAssets(),
                    "OpenSans-Semibold.ttf");
        }
        catch(Exception e){
            e.printStackTrace();
        }

        // The colors follow page order, lila for page 0 through fuschia for page 3. Four entries
        // match TOTAL_PAGES.
        mPagesColors = new int[]{
                getResources().getColor(R.color.color_fondo_lila),
                getResources().getColor(R.color.color_fondo_green_dark),
                getResources().getColor(R.color.color_fondo_stiletto),
                getResources().getColor(R.color.color_fondo_fuschia)};


        // On recreation the restored fragment is already in the container, so replacing it again
        // would rebuild the tutorial.
        if (savedInstanceState == null) {
            replaceTutorialFragment();
        }
    }

    public void replaceTutorialFragment() {
        try {
            // Page indicator with default options.
            IndicatorOptions indicatorOptions = IndicatorOptions.newBuilder(this)
                    .build();

            // Auto-remove is off, so the tutorial stays on screen past the last page. Infinite
            // scroll is off, so positions run 0 to 3 without wrapping.
            final TutorialFragment tutorialFragment = TutorialFragment.newInstance(TutorialFragment.newTutorialOptionsBuilder(this)
                            .setUseAutoRemoveTutorialFragment(false)
                            .setUseInfiniteScroll(false)
                            .setPagesColors(mPagesColors)
                            .setPagesCount(TOTAL_PAGES)
                            .setIndicatorOptions(indicatorOptions)
                            .setTutorialPageProvider(new TutorialPagesProvider())
                            .setOnSkipClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The seen flag is stored before finish, so it is saved even
                                    // if closing throws.
                                    Util.guardarPreferencia("VERTUTORIAL_CLIENTE", "VISTO", getApplicationContext());
                                    try {
                                        finish();
                                    }
                                    catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .build());
            // Places the tutorial in the container view of activity_main_tutorial.
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, tutorialFragment)
                    .commit();
            handler = new Handler();
            // The commit is asynchronous, so the fragment's view pager may not exist yet. The task
            // runs 1000 ms later, after the fragment has had time to create its views.
            final Runnable offscreenPageLimitTask = new Runnable() {
                @Override
                public void run() {
                    // A limit of 4 keeps up to four pages on each side of the current one loaded,
                    // so all pages stay alive.
                    tutorialFragment.getViewPager().setOffscreenPageLimit(TOTAL_PAGES);
                }
            };
            handler.postDelayed(offscreenPageLimitTask, 1000);
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Static, so it holds no reference to the activity. It reads only constants and resource ids.
     */
    private static final class TutorialPagesProvider implements TutorialPageOptionsProvider {

        @Override
        public PageOptions provide(int position) {
            int layoutResId;
            TransformItem[] transformItems;
            // The position is wrapped by 4: position 5 gives 1, the second layout. A negative
            // position such as -1 gives -1 and reaches the default branch.
            switch (position % ACTUAL_PAGES_COUNT) {
                case 0:
                    layoutResId = R.layout.clientes_fragment_page_first;
                    // Each entry pairs a view id in this layout with a slide direction and a shift
                    // factor.
                    transformItems = new TransformItem[]{
                            TransformItem.create(R.id.s01_06_txt, Direction.RIGHT_TO_LEFT, 0.8f),
                            TransformItem.create(R.id.imageView4, Direction.LEFT_TO_RIGHT, 0.1f),
                            TransformItem.create(R.id.imageView5, Direction.RIGHT_TO_LEFT, 0.8f),
                            TransformItem.create(R.id.imageView6, Direction.RIGHT_TO_LEFT, 0.5f),
                            TransformItem.create(R.id.imageView7, Direction.RIGHT_TO_LEFT, 0.6f),
                            TransformItem.create(R.id.imageView8, Direction.RIGHT_TO_LEFT, 0.7f),
                            TransformItem.create(R.id.imageView9, Direction.RIGHT_TO_LEFT, 0.9f),
                            TransformItem.create(R.id.imageView10, Direction.RIGHT_TO_LEFT, 0.9f),
                            TransformItem.create(R.id.imageView11, Direction.RIGHT_TO_LEFT, 0.7f),
                            TransformItem.create(R.id.imageView12, Direction.LEFT_TO_RIGHT, 0.12f),
                            TransformItem.create(R.id.imageView13, Direction.LEFT_TO_RIGHT, 0.9f),
                            TransformItem.create(R.id.imageView14, Direction.LEFT_TO_RIGHT, 0.1f),
                    };
                    break;
                case 1:
                    layoutResId = R.layout.clientes_fragment_page_second;
                    transformItems = new TransformItem[]{
                            TransformItem.create(R.id.s02_01_text1, Direction.RIGHT_TO_LEFT, 0.6f),
                            TransformItem.create(R.id.s02_02_text1, Direction.RIGHT_TO_LEFT, 0.8f),
                            TransformItem.create(R.id.s02_06_txt, Direction.RIGHT_TO_LEFT, 0.1f),
                            TransformItem.create(R.id.s02_06_img, Direction.RIGHT_TO_LEFT, 0.9f),
                            TransformItem.create(R.id.s02_05_img, Direction.RIGHT_TO_LEFT, 0.8f),
                            TransformItem.create(R.id.imageView17, Direction.RIGHT_TO_LEFT, 0.12f),
                            TransformItem.create(R.id.s02_04_img, Direction.RIGHT_TO_LEFT, 0.9f),
                            TransformItem.create(R.id.s02_07_img, Direction.RIGHT_TO_LEFT, 0.1f),
                            TransformItem.create(R.id.s02_08_img, Direction.LEFT_TO_RIGHT, 0.7f),
                    };
                    break;
                case 2:
                    layoutResId = R.layout.clientes_fragment_page_third;
                    transformItems = new TransformItem[]{
                            TransformItem.create(R.id.s03_01_text1, Direction.RIGHT_TO_LEFT, 0.8f),
                            TransformItem.create(R.id.s03_01_img, Direction.LEFT_TO_RIGHT, 0.6f),
                            TransformItem.create(R.id.s03_04_img, Direction.RIGHT_TO_LEFT, 0.1f),
                            TransformItem.create(R.id.s03_05_img, Direction.RIGHT_TO_LEFT, 0.15f),
                            TransformItem.create(R.id.s03_06_img, Direction.RIGHT_TO_LEFT, 0.12f),
                            TransformItem.create(R.id.s03_07_text1, Direction.RIGHT_TO_LEFT, 0.7f),
                            TransformItem.create(R.id.s03_08_text1, Direction.RIGHT_TO_LEFT, 0.11f),
                            TransformItem.create(R.id.s03_09_text1, Direction.RIGHT_TO_LEFT, 0.12f),
                            TransformItem.create(R.id.s03_10_text1, Direction.RIGHT_TO_LEFT, 0.1f),
                    };
                    break;
                case 3:
                    layoutResId = R.layout.clientes_fragment_page_four;
                    transformItems = new TransformItem[]{
                            TransformItem.create(R.id.s04_01_text1, Direction.RIGHT_TO_LEFT, 0.12f),
                            TransformItem.create(R.id.s04_01_img, Direction.LEFT_TO_RIGHT, 0.6f),
                            TransformItem.create(R.id.s04_03_img, Direction.RIGHT_TO_LEFT, 0.8f),
                            TransformItem.create(R.id.s04_07_text1, Direction.RIGHT_TO_LEFT, 0.9f),
                    };
                    break;
                default:
                    throw new IllegalArgumentException("Unknown position: " + position % ACTUAL_PAGES_COUNT);
            }
            // The wrapped index, not the raw position, is passed as the page position.
            return PageOptions.create(layoutResId, position % ACTUAL_PAGES_COUNT, transformItems);
        }
    }

}
