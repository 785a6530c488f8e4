/*
 * Lets the user enter a return amount for each Comodatos record of the selected client whose
 * article exists locally, with one list row per record. Each row's edit field checks the typed
 * amount against that row's stock and stores it in productoAgregado. getView also makes sure
 * lineasComodatos holds a line for every article shown. When the button is pressed, the stored
 * amounts are copied into the matching lines' resto, the list is broadcast back and the screen
 * closes. onCreate must set the client, lineasComodatos and productoAgregado before
 * cargarComodatos hands the list to the adapter.
 */
package chess.vendo.view.pedido.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import chess.vendo.R;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.Comodatos;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.LineaPedido;
import chess.vendo.dialog.ColorDialog;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class CargaDevolucionEnvases extends Actividad {

    private Cabecera cabeceraSel;
    private Cliente clienteSel;
    private ComodatoListAdapter mAdapter;
    private Context mContext;
    private Empresa parametrosUsuario;
    private ArrayList<LineaPedido> lineasPedido;
    /**
     * Lines sent back in the broadcast. The list starts from the intent extra or empty, and
     * getView appends a line for each shown article that has none.
     */
    private ArrayList<LineaPedido> lineasComodatos;
    /**
     * Typed return amounts, keyed by the LineaPedido of the same article. ProductQuantityListener
     * fills it, and getView and guardarLineaComodatoDevolucionTemporal read it.
     */
    private Map<LineaPedido, Integer> productoAgregado;
    List<Comodatos> listaComodatos;
    DatabaseManager manager;
    private Button returnEnvases;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devolucion_envases);

        returnEnvases = findViewById(R.id.returnEnvases);

        mContext = getApplicationContext();
        if (getIntent().getExtras() != null) {

            checkDatabaseManager();
            if (getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null) != null) {
                clienteSel = manager.obtenerClientexCli(getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null));
            }

            // A serialized cabecera takes precedence: the lookup by internal client id runs only
            // when no cabecera was passed.
            if (getIntent().getSerializableExtra("CABECERA_SELECCIONADA") != null) {
                cabeceraSel = (Cabecera) getIntent().getSerializableExtra("CABECERA_SELECCIONADA");
            } else if (getIntent().getExtras().getInt("IDCLIENTEINTERNO_SELECCIONADO", 0) != 0) {
                clienteSel = manager.obtenerClientexId(getIntent().getExtras().getInt("IDCLIENTEINTERNO_SELECCIONADO", 0));
                if (clienteSel == null)
                    Util.guardaLog("Acción: cliente sel es null", getApplicationContext());
            }

            if (getIntent().getExtras().getSerializable("LINEAS_PEDIDO_CONTRACOMODATO") != null) {
                lineasComodatos = (ArrayList<LineaPedido>) getIntent().getExtras().getSerializable("LINEAS_PEDIDO_CONTRACOMODATO");
            } else {
                lineasComodatos = new ArrayList<>();
            }
        }

        // productoAgregado is created before cargarComodatos installs the adapter, because getView
        // reads it.
        parametrosUsuario = manager.obtenerEmpresa();
        productoAgregado = new HashMap<LineaPedido, Integer>();
        cargarComodatos();

        returnEnvases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guardarLineaComodatoDevolucionTemporal();
            }
        });

        initToolbar(getResources().getString(R.string.pedido), this);
    }

    /**
     * Removes entries through the iterator so the list is not changed underneath the loop. Any
     * entry whose article is not found is dropped, because getView needs that article for the
     * description, code and stock.
     */
    private void cargarComodatos() {
        listaComodatos = manager.obtenerComodatosPorCliente(clienteSel.getCli(), false);

        if (!listaComodatos.isEmpty()) {
            findViewById(R.id.return_envases_list).setVisibility(View.VISIBLE);

            Iterator<Comodatos> comodatosIterator = listaComodatos.iterator();
            while (comodatosIterator.hasNext()) {
                Comodatos c = comodatosIterator.next();
                Articulo art = manager.obtenerArticuloxId(c.getCod());
                if (art == null) {
                    comodatosIterator.remove();
                }
            }
        }

        // The adapter reads listaComodatos directly, so the filtering above must finish first. The
        // empty view covers the case where no entries remain.
        mAdapter = new ComodatoListAdapter();
        ((ListView) this.findViewById(R.id.return_envases_list)).setAdapter(mAdapter);

        ((ListView) this.findViewById(R.id.return_envases_list)).setEmptyView(findViewById(R.id.return_envases_list).findViewById(R.id.empty_content));
    }

    /**
     * Creates the manager only once. A failure is only printed, and manager stays unset.
     */
    private void checkDatabaseManager() {
        try {
            if (manager == null) {
                manager = DatabaseManager.getInstance(getApplicationContext());
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * For each line, copies into resto the typed amount whose key has the same article code, and
     * lines without a typed amount keep their resto. For example, if productoAgregado maps code
     * 101 to 5, the line for 101 is broadcast with resto 5.
     */
    private void guardarLineaComodatoDevolucionTemporal(){
        for(LineaPedido lp : lineasComodatos){
            for(Map.Entry<LineaPedido,Integer> entrada: productoAgregado.entrySet()){
                if(lp.getCodigo() == (entrada.getKey().getCodigo())){
                    lp.setResto(entrada.getValue());
                }
            }
        }
        Util.enviarBroadcastSerializable(getApplicationContext(),"KEY_BROADCAST_ENVASES_DEVOLUCION","KEY_BROADCAST_ENVASES_DEVOLUCION",lineasComodatos);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only closes the screen and broadcasts nothing, so the typed amounts are dropped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    /**
     * Shows a dialog that cannot be cancelled, naming the article and the largest allowed amount.
     * Its one button only dismisses it.
     */
    private void dialogEnvases(Articulo art, int cantMax) {
        ColorDialog dialog = new ColorDialog(this);
        dialog.setTitle("Error");
        dialog.setContentText(getString(R.string.error_cantidad_ingresada_bot, art.getDes(), cantMax));

        dialog.setCancelable(false);

        dialog.setPositiveListener(getString(R.string.si_seguro), new ColorDialog.OnPositiveListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Rows come from listaComodatos by position, and each row's item id is its position.
     */
    private class ComodatoListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listaComodatos.size();
        }

        @Override
        public Comodatos getItem(int position) {
            return listaComodatos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a row and, as a side effect, makes sure lineasComodatos contains a line for the
         * row's article.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            LineaPedido lpCache = null;

            if (convertView == null) {
                LayoutInflater mInflater = getLayoutInflater();
                view = mInflater.inflate(R.layout.view_addenvases_list_item, null, false);
            } else {
                view = convertView;
            }

            TextView productDesc = view.findViewById(R.id.productDesc);
            TextView productId = view.findViewById(R.id.productId);
            EditText productVta = view.findViewById(R.id.productVta);
            Comodatos comodatoItem = getItem(position);
            Articulo artItem = manager.obtenerArticuloxId(comodatoItem.getCod());
            LineaPedido lpcItem = null;
            if(artItem != null && cabeceraSel != null){
                lpcItem = manager.obtenerLineaPedidoContracomodatoPorArticulo(cabeceraSel.getId(), artItem.getCod());
            }

            TextView stkEnt = view.findViewById(R.id.stkEnt);
            // The watcher is kept in the tag so a recycled EditText gets only one listener. Its
            // fields are rebound to this row before any setText below, so the change that setText
            // fires is recorded for the right article.
            ProductQuantityListener listener = (ProductQuantityListener) productVta.getTag();
            if (listener == null) {
                listener = new ProductQuantityListener();
                productVta.setTag(listener);
                productVta.addTextChangedListener(listener);
            }
            // Updates the tag
            listener.devolucion = comodatoItem;
            listener.articulo = artItem;
            listener.productVta = productVta;

            // First source for the shown amount: a value typed earlier on this screen, which is
            // written back into the key's resto.
            if(productoAgregado!=null) {
                for (Map.Entry<LineaPedido,Integer> entrada : productoAgregado.entrySet()) {
                    if (artItem.getCod() == entrada.getKey().getCodigo()) {
                        lpCache = entrada.getKey();
                        lpCache.setResto(entrada.getValue());
                    }
                }
            }

            // Second source: a line already in lineasComodatos with the same article code. If
            // several match, the last one wins.
            if (lpCache == null && lineasComodatos.size()>0) {
                for (LineaPedido lp : lineasComodatos) {
                    if (lp.getCodigo() == artItem.getCod()) {
                        lpCache = lp;
                    }
                }
            }

            if (lpCache != null) {
                productVta.setText(lpCache.getResto() != 0 ? String.valueOf(lpCache.getResto()) : "");
            }else{
                // Third source: the saved contracomodato line of the cabecera. Once it is
                // appended, later calls find it in the loop above and do not add it again.
                if(lpcItem != null){
                    productVta.setText(lpcItem.getResto() != 0 ? String.valueOf(lpcItem.getResto()) : "");
                    lineasComodatos.add(lpcItem);
                }else{
                    // Otherwise a new line of type T is created with the article's code and price,
                    // so the listener always has a line to key the typed amount on.
                    LineaPedido lpnew = new LineaPedido();
                    if (cabeceraSel != null) {
                        lpnew.setCodigoCabecera(cabeceraSel.getId());
                    }
                    lpnew.setTipoOperacion("T");
                    lpnew.setCodigo(artItem.getCod());
                    lpnew.setPrecioProducto(artItem.getPrecioProducto());
                    productVta.setText("");
                    lineasComodatos.add(lpnew);
                }
            }

            productDesc.setText(artItem.getDes());
            productId.setText("#" + artItem.getCod());
            try {
                // Stock shown and used as the upper bound is cant times res plus resto. For
                // example, cant 2, res 12 and resto 3 give 27.
                stkEnt.setText(String.valueOf((comodatoItem.getCant() * artItem.getRes() + comodatoItem.getResto())));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        /**
         * Validates each edit against the row's stock and stores it in productoAgregado under the
         * first line with the same article code.
         */
        private class ProductQuantityListener implements TextWatcher {

            protected EditText productVta;
            protected Articulo articulo;
            protected Comodatos devolucion;

            @Override
            public void afterTextChanged(Editable s) {
                String textValue = s.toString();
                try {
                    // An empty field counts as 0, so clearing the field records zero. Text that
                    // parseInt cannot read is only printed.
                    textValue = StringUtils.isBlank(textValue) ? "0" : textValue;
                    if ((Integer.parseInt(textValue) <= devolucion.getCant() * articulo.getRes() + devolucion.getResto()) ) {
                        for(LineaPedido lp: lineasComodatos){
                            if(lp.getCodigo() == articulo.getCod()){
                                productoAgregado.put(lp, Integer.valueOf(textValue));
                                break;
                            }
                        }
                    } else {
                        // With a bound of 27, typing 30 shows the dialog and clears the field.
                        // Clearing runs this method again, which then stores 0.
                        dialogEnvases(articulo, devolucion.getCant() * articulo.getRes() + devolucion.getResto());
                        productVta.setText("");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        }
    }
}
