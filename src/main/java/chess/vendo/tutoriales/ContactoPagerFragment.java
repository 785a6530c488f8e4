/*
 * Activity that builds the options for a three-page contact tutorial. A page provider maps each
 * position to one of three page fragment classes, three background colors are read from resources,
 * and the skip button shows a toast and closes the activity. Page changes are logged, with a
 * separate message when the tutorial reports its empty-fragment position.
 */
package chess.vendo.tutoriales;

import android.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import chess.vendo.R;

import com.cleveroad.slidingtutorial.OnTutorialPageChangeListener;
import com.cleveroad.slidingtutorial.TutorialFragment;
import com.cleveroad.slidingtutorial.TutorialOptions;
import com.cleveroad.slidingtutorial.TutorialPageProvider;
import com.cleveroad.slidingtutorial.TutorialSupportFragment;

public class ContactoPagerFragment extends FragmentActivity implements OnTutorialPageChangeListener {

  /**
   * ACTUAL_PAGES_COUNT is the modulus in providePage, and TOTAL_PAGES is the count given to the
   * options. Both are 3, so each position from 0 to 2 maps to its own fragment.
   */
  private static final int ACTUAL_PAGES_COUNT = 3;
  private static final int TOTAL_PAGES = 3;
  private final TutorialPageProvider<Fragment> mTutorialPageProvider = new TutorialPageProvider<Fragment>() {

    @Override
    public Fragment providePage(int position) {
      // Positions wrap modulo ACTUAL_PAGES_COUNT. For example, position 4 becomes 1 and gets a
      // ContactoFirstFragment.
      switch (position % ACTUAL_PAGES_COUNT) {
        // Pages come in the order Second, First, Third.
        case 0:
          return new ContactoSecondFragment();
        case 1:
          return new ContactoFirstFragment();
        case 2:
          return new ContactoThirdFragment();
        default:
          // Reached only for a negative position, because Java's remainder keeps the sign: -1 % 3
          // is -1.
          throw new IllegalArgumentException("Unknown position: " + position % ACTUAL_PAGES_COUNT);
      }
    }
  };

  int[] pagesColors;

  protected boolean isInfiniteScrollEnabled() {
    return true;
  }

  protected TutorialOptions provideTutorialOptions() {
    // The three colors follow page order and match TOTAL_PAGES. The field stays null until this
    // method runs.
    pagesColors = new int[]{ getResources().getColor(R.color.color_fondo_green_dark),
        getResources().getColor(R.color.colorPrimaryDark),
        getResources().getColor(R.color.color_fondo_orange_pido)};
    // The framework-fragment builder, since the provider's pages are framework fragments.
    return TutorialFragment.newTutorialOptionsBuilder(getApplicationContext())
            .setUseAutoRemoveTutorialFragment(true)
            .setUseInfiniteScroll(false)
            .setPagesColors(pagesColors  )
            .setPagesCount(TOTAL_PAGES)
            .setTutorialPageProvider(mTutorialPageProvider)
            .setOnSkipClickListener( mOnSkipClickListener )
        .build();
  }

  /**
   * Callback for tutorial pages changes.
   * {@inheritDoc}
   */
  @Override
  public void onPageChanged(int position) {
    Log.i("ContactoPagerFragment", "onPageChanged: position = " + position);
    if (position == TutorialSupportFragment.EMPTY_FRAGMENT_POSITION) {
      //Handle situation when tutorial fragment is not visible
      Log.i("ContactoPagerFragment", "onPageChanged: Empty fragment is visible");
    }
  }


private final View.OnClickListener mOnSkipClickListener = new View.OnClickListener() {
@Override
public void onClick(final View v) {
  Toast.makeText(getApplicationContext(), "Skip button clicked", Toast.LENGTH_SHORT).show();
    // Closes this activity after the toast.
    finish();
  }
};


}
