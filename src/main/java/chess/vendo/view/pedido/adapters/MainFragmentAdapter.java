/*
 * Pager adapter with a single page holding the order list fragment for one client. The page title
 * is chosen at construction from the company's mmv value: "VD" or "FR" gives "TUS ENTREGAS", and
 * any other value gives "TUS PEDIDOS". Any exception during that lookup falls back to "TUS
 * PEDIDOS" and writes a log entry.
 */
package chess.vendo.view.pedido.adapters;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import chess.vendo.dao.Empresa;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.pedido.fragments.ListaPedidosFragment;

import com.viewpagerindicator.IconPagerAdapter;

public class MainFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

    private static final String TAG = "MainFragmentAdapter";

    /**
     * Static, so it is shared by every instance, and each construction overwrites it.
     */
    protected static String[] CONTENT;

    private int mCount = 1;
    private DatabaseManager manager;
    private Context mContext;
    private AppCompatActivity actividad;
    private int idClienteInterno = 0;
    private String idCliente;

    public MainFragmentAdapter(Context mContext, FragmentManager fm, AppCompatActivity actividad, String idCliente, int idClienteInterno) {
        super(fm);
        this.mContext = mContext;
        this.actividad = actividad;
        this.idCliente = idCliente;
        this.idClienteInterno = idClienteInterno;
        try {
            // The field has no value yet at this point, so the shared instance is always fetched.
            if (manager == null) {
                this.manager = DatabaseManager.getInstance(mContext);
            }

            Empresa empresa = manager.obtenerEmpresa();

            if ((empresa.getMmv() != null && empresa.getMmv().equals("VD")) || (empresa.getMmv() != null && empresa.getMmv().equals("FR"))) {
                CONTENT = new String[]{"TUS ENTREGAS"};
            } else {
                CONTENT = new String[]{"TUS PEDIDOS"};
            }
            mCount = CONTENT.length;
        } catch (Exception e) {
            e.printStackTrace();
            CONTENT = new String[]{"TUS PEDIDOS"};
            mCount = CONTENT.length;
            try {
                String logDetalle = TAG + " Error creando MainFragmentAdapter - " + e.getMessage();
                Util.guardaLog(logDetalle, mContext);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public Fragment getItem(int position) {

        // Positions other than 0 return an empty Fragment.
        Fragment frag = new Fragment();
        switch (position) {
            case 0:
                frag = ListaPedidosFragment.newInstance(mContext, actividad, this.idCliente, this.idClienteInterno);
                break;
        }
        return frag;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps any position inside the array.
        return CONTENT[position % CONTENT.length];
    }

    @Override
    public int getIconResId(int index) {
        // Returns 0 for every page, so no icon resource is supplied.
        return 0;
    }
}
