/*
 * Builds the pages of a tabbed pager from the company record loaded through a shared
 * DatabaseManager. If the company's Mmv value is "VD" or "FR", or its cob flag is set, there are
 * two pages (RENDICION, then STOCK); otherwise there is only STOCK. The constructor fixes the
 * titles and the count, and getItem checks the company again each time it builds a page.
 */
package chess.vendo.view.cliente.activities;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import chess.vendo.dao.Empresa;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.util.Util;

import com.viewpagerindicator.IconPagerAdapter;

public class AdapterRendicionStock extends FragmentPagerAdapter implements IconPagerAdapter {
    /**
     * Static, so all instances share it, and each new adapter replaces the titles of the previous
     * one.
     */
    protected static String[] CONTENT;
    private int mCount;
    private Context mContext;
    private AppCompatActivity actividad;
    static DatabaseManager manager;

    public AdapterRendicionStock (Context pContext,  FragmentManager fm, AppCompatActivity actividadFragment) {
        super(fm);
        actividad = actividadFragment;
        // The manager must exist before obtenerEmpresa is called below.
        checkDatabaseManager(pContext);
        Empresa empresa = manager.obtenerEmpresa();
        // For example, Mmv "FR" gives two titles, while Mmv "XX" with cob false gives one.
        if (empresa != null && empresa.getMmv()!=null && (empresa.getMmv().equals("VD") || empresa.getMmv().equals("FR") || empresa.isCob())){
            CONTENT = new String[] { "RENDICION", "STOCK" };
        } else {
            CONTENT = new String[] { "STOCK" };
        }

        try {
            mCount = CONTENT.length;
            mContext = pContext;

        } catch (Exception e) {
            e.printStackTrace();
            try {
                Util.guardaLog(" Error creando AdapterRendicionStock - " + e.getMessage(), pContext);
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }


    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new Fragment();

        Empresa empresa = manager.obtenerEmpresa();
        // This repeats the constructor's test, so the pages built here match the titles. Any
        // position other than 0 or 1 falls through and returns a blank Fragment.
        if (empresa != null && empresa.getMmv()!=null && (empresa.getMmv().equals("VD") || empresa.getMmv().equals("FR") || empresa.isCob())){
            switch(position){
                case 0:
                    fragment = FragmentRendicion.newInstance(mContext, actividad);
                    break;
                case 1:
                    fragment = FragmentStock.newInstance(mContext, actividad);
                    break;
            }
        }
        else {
            fragment = FragmentStock.newInstance(mContext, actividad);
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public int getIconResId(int index) {


        // No page has an icon.
        return 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index inside the titles array.
        return CONTENT[position % CONTENT.length];
    }

    /**
     * Creates the shared manager only on first use. If creation fails, the error is printed and
     * manager stays null.
     */
    static void checkDatabaseManager(Context appContext) {
        try {
            if (manager == null) {
                manager = DatabaseManager.getInstance(appContext);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
