/*
 * Hosts a tabbed screen whose pages come from AdapterRendicionStock in a ViewPager, with a
 * TabPageIndicator drawing the tabs. The action bar is set up through setearActionBar, inherited
 * from Actividad. The page-change callbacks are registered on the indicator and are empty.
 */
package chess.vendo.view.cliente.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import chess.vendo.R;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.activities.Actividad;

import com.viewpagerindicator.TabPageIndicator;

public class ProgresoRendicionStock extends Actividad {


    private ViewPager mViewPager;
    public String TAG = "ProgresoRendicionStock";

    public DatabaseManager manager;
    public Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_progreso_rendicion_stock);

        mContext = getApplicationContext();
        setearActionBar(this);
        // The adapter receives this activity along with the application context and the support
        // fragment manager that owns the page fragments.
        AdapterRendicionStock adapter = new AdapterRendicionStock(mContext, getSupportFragmentManager(), this);
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(adapter);
        final TabPageIndicator ind = (TabPageIndicator) findViewById(R.id.titles);
        // The pager must already have its adapter before the indicator is bound, because the
        // indicator builds its tabs from the pager's pages.
        ind.setViewPager(mViewPager);
        ind.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {



            }
        });
    }


    /**
     * Takes a View so that it can serve as a layout onClick handler; it simply closes the
     * activity.
     */
    public void salir(View vi) {
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();

    }
}
