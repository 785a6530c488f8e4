package chess.vendo.view.cliente.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import chess.vendo.R;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.Localidad;
import chess.vendo.dao.ParametrosXPais;
import chess.vendo.dao.Rutas;
import chess.vendo.entites.ErrorVO;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.services.retrofit.PreventaServices;
import chess.vendo.services.retrofit.progressInterface;
import chess.vendo.view.cliente.classes.InstantAutoComplete;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.util.Util;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.lang.WordUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClienteABM extends Actividad {
    public static String qrRespuesta;
    EditText edtNombre;
    EditText edtFijo;
    EditText edtCalle;
    EditText edtAltura;
    EditText edtNumero;
    Spinner spProvincia;
    Empresa empresa;

    private static String[] PERMISSIONS = {Manifest.permission.CAMERA};
    public static String localidad="";
    public static String provincia="";
    private List<Localidad> listaLocalidades;
    private chess.vendo.dao.Cliente clienteSel;

    public static String codigopostal = "";
    String strLocalidad = "";
    private Context mContext;
    private DatabaseManager manager;
    public ProgressDialog pdialog;
    boolean mensaje1 = false;
    StringBuilder sb = new StringBuilder();


    /**
     * mData is the full list and mDataFiltered is the subset shown. Both start as the caller's
     * list itself.
     */
    class CustomAdapterLocalidades extends BaseAdapter implements Filterable {
        private List<Localidad> mData;
        private List<Localidad> mDataFiltered;

        private LayoutInflater layoutinflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public CustomAdapterLocalidades(List<Localidad> list_items) {
            mData = list_items;
            mDataFiltered = list_items;

        }

        @Override
        public int getCount() {
            return mDataFiltered.size();
        }

        @Override
        public Object getItem(int i) {
            return mDataFiltered.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            CustomAdapterLocalidades.ViewHolder currentRow;
            if (view == null) {
                currentRow = new CustomAdapterLocalidades.ViewHolder();
                view = layoutinflater.inflate(R.layout.iconrow_localidad, viewGroup, false);
                currentRow.tv_nombre = (TextView) view.findViewById(R.id.tv_nombre);
                currentRow.tv_cod = (TextView) view.findViewById(R.id.tv_cod);
                view.setTag(currentRow);
            } else {
                currentRow = (CustomAdapterLocalidades.ViewHolder) view.getTag();
            }

            Localidad localidad = mDataFiltered.get(i);

            currentRow.tv_nombre.setText(WordUtils.capitalize(mDataFiltered.get(i).getDes().toUpperCase()));
            currentRow.tv_cod.setText("#" + mDataFiltered.get(i).getIdciudad());

            Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Regular.ttf");
            currentRow.tv_nombre.setTypeface(tf);
            currentRow.tv_cod.setTypeface(tf);


            return view;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    FilterResults filterResults = new FilterResults();
                    // A null or empty constraint restores the full list.
                    if (charSequence == null || charSequence.length() == 0) {
                        filterResults.count = mData.size();
                        filterResults.values = mData;
                    } else {
                        ArrayList<Localidad> filtered = new ArrayList<>();
                        String filtroString = charSequence.toString().toUpperCase();
                        for (Localidad item : mData) {
                            // This is a case-insensitive prefix match on the description. "villa"
                            // matches "Villa Nueva" but not "Nueva Villa".
                            if (item.getDes().toUpperCase().startsWith(charSequence.toString().toUpperCase())) {
                                filtered.add(item);
                            }
                        }

                        filterResults.values = filtered;
                        filterResults.count = filtered.size();
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Android runs performFiltering off the UI thread and publishResults on it.
                    // The shown list is therefore only swapped here, just before the refresh.
                    mDataFiltered = (ArrayList<Localidad>) filterResults.values;
                    notifyDataSetChanged();

                }
            };
        }

        class ViewHolder {
            TextView tv_nombre;
            TextView tv_cod;

        }

    }

    /**
     * Route adapter with the same prefix filter, applied to the route description.
     */
    class CustomAdapterRutas extends BaseAdapter implements Filterable {
        private List<Rutas> mData;
        private List<Rutas> mDataFiltered;

        private LayoutInflater layoutinflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public CustomAdapterRutas(List<Rutas> list_items) {
            mData = list_items;
            mDataFiltered = list_items;

        }

        @Override
        public int getCount() {
            return mDataFiltered.size();
        }

        @Override
        public Object getItem(int i) {
            return mDataFiltered.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            CustomAdapterRutas.ViewHolder currentRow;
            if (view == null) {
                currentRow = new CustomAdapterRutas.ViewHolder();
                view = layoutinflater.inflate(R.layout.iconrow_simple, viewGroup, false);
                currentRow.ln_imageview = (LinearLayout) view.findViewById(R.id.ln_imageview);
                currentRow.imv = (ImageView) view.findViewById(R.id.imageView);
                currentRow.tv_nombre = (TextView) view.findViewById(R.id.tv_nombre);
                view.setTag(currentRow);
            } else {
                currentRow = (CustomAdapterRutas.ViewHolder) view.getTag();
            }

            Rutas ruta = mDataFiltered.get(i);
            // For example, route 12 with description "centro" shows "#12  CENTRO".
            currentRow.tv_nombre.setText("#" + mDataFiltered.get(i).getRuta() + "  " + WordUtils.capitalize(mDataFiltered.get(i).getD_ruta().toUpperCase()));

            Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Regular.ttf");
            currentRow.tv_nombre.setTypeface(tf);

            currentRow.imv.setVisibility(View.GONE);
            currentRow.ln_imageview.setVisibility(View.GONE);

            // Rows turn gray when the selected client has a code that is neither empty nor "0".
            if (clienteSel !=null && clienteSel.getCli() != null && !clienteSel.getCli().isEmpty() && !clienteSel.getCli().equals("0")) {
                currentRow.tv_nombre.setTextColor(mContext.getColor(R.color.darkergray));
            }

            return view;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    FilterResults filterResults = new FilterResults();
                    if (charSequence == null || charSequence.length() == 0) {
                        filterResults.count = mData.size();
                        filterResults.values = mData;
                    } else {
                        ArrayList<Rutas> filtered = new ArrayList<>();
                        String filtroString = charSequence.toString().toUpperCase();
                        for (Rutas item : mData) {
                            if (item.getD_ruta().toUpperCase().startsWith(charSequence.toString().toUpperCase())) {
                                filtered.add(item);
                            }
                        }

                        filterResults.values = filtered;
                        filterResults.count = filtered.size();
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    mDataFiltered = (ArrayList<Rutas>) filterResults.values;
                    notifyDataSetChanged();

                }
            };
        }

        class ViewHolder {
            ImageView imv;
            LinearLayout ln_imageview;
            TextView tv_nombre;

        }

    }



    public InstantAutoComplete autoCompleteLocalidades;
    public BroadcastReceiver broadcastReceiver;

    /**
     * Requests the locality list (module "loc") asynchronously and shows a progress dialog until a
     * reply or failure arrives.
     */
    private void actualizaLocalidad() {
        pdialog = new ProgressDialog(ClienteABM.this);
        pdialog.setMessage("Conectando...");
        pdialog.show();
        pdialog.setIndeterminate(true);

        Empresa empresa = manager.obtenerEmpresa();
        String imei = Util.obtenerImei(this.getApplicationContext());

        String cod = Util.cargarPreferencia("COD_SERVICIO", "asdplus", mContext);

        PreventaServices fvs = new PreventaServices(mContext);

        String modulo = "loc";

        // An empty password is sent as a single space.
        String pas = empresa.getPas().equals("") ? " " : empresa.getPas();
        Call<String> c = fvs.getServicioPreventa().create(progressInterface.class).comunicarPreventa(
                "saa", "2.1", "actualizar.p", imei, String.valueOf(empresa.getSuc()),
                String.valueOf(empresa.getCvn()), pas, Util.getVersionName(), modulo, cod, " ");

        Util.guardaLogModoTester("Request: " + c.request().toString(), this.empresa, mContext);
        Util.guardaLogModoTester("Request Body: ---", this.empresa, mContext);

        c.enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Util.guardaLogModoTester("onResponse: " + response.body(), ClienteABM.this.empresa, mContext);

                // Dismissed before any parsing, so the dialog closes whatever the outcome.
                if (pdialog != null && pdialog.isShowing()) {
                    pdialog.dismiss();
                }

                String strResponse;
                ErrorVO errorVO;

                if (response.isSuccessful()) {
                    strResponse = response.body();
                    JsonArray jErrores = Util.procesarJson("ttErr", strResponse);
                    JsonArray jLocalidad = Util.procesarJson("ttLocalidad", strResponse);

                    // A server error in "ttErr" takes precedence over returned data, and only its
                    // first entry is shown. Messages are appended to the shared sb, each wrapped
                    // in "<BR>" markers.
                    if (jErrores != null && jErrores.isJsonArray() && jErrores.size() > 0) {
                        errorVO = new ErrorVO();
                        errorVO = new Gson().fromJson(jErrores.get(0), ErrorVO.class);
                        sb.append("<BR>");
                        sb.append(errorVO.getDescripcion());
                        sb.append("<BR>");
                        muestraMensajeError(sb, false);

                    } else if (jLocalidad != null && jLocalidad.isJsonArray() && jLocalidad.size() > 0) {
                        if (jLocalidad != null && jLocalidad.isJsonArray() && jLocalidad.size() > 0) {
                            // The list is replaced before the spinners reload, so they read the
                            // new data.
                            listaLocalidades = new ArrayList<>();
                            for (JsonElement e : jLocalidad) {
                                Localidad localidad = new Gson().fromJson(e, Localidad.class);
                                listaLocalidades.add(localidad);
                            }

                            cargarSpinnerProv();
                            cargarSpinnerLoc();
                            cargarSpinnerSubCanal();
                        }

                    } else {
                        sb.append("<BR>");
                        sb.append(getResources().getString(R.string.error_conexion_host));
                        sb.append("<BR>");
                        muestraMensajeError(sb, false);
                    }
                } else {
                    sb.append("<BR>");
                    sb.append(getResources().getString(R.string.error_conexion_host));
                    sb.append("<BR>");
                    muestraMensajeError(sb, false);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Util.guardaLogModoTester("onFailure: " + t.getMessage(), ClienteABM.this.empresa, mContext);

                if (pdialog != null && pdialog.isShowing()) {
                    pdialog.dismiss();
                }

                String strError = t.getMessage();
                sb.append("<BR>");
                sb.append(getResources().getString(R.string.error_conexion_host));
                sb.append("<BR>");
                muestraMensajeError(sb, false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The manager is created lazily here and reused afterwards.
        checkDatabaseManager();

        // qrRespuesta is static, so any non-empty value present when this activity resumes is
        // parsed once here.
        if (qrRespuesta != null && !qrRespuesta.equals("")) {
            parsearRespuestaQR();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws if the receiver was never registered. The catch keeps
            // onDestroy from failing.
            this.unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the form from the scanned text in qrRespuesta. The text is expected to hold at least
     * three "||"-separated fields: name, address and number.
     */
    private void parsearRespuestaQR() {
        System.out.println(qrRespuesta);
        String dato1 = "";
        String dato2 = "";
        String dato3 = "";
        String dato4 = "";
        String dato5 = "";


        qrRespuesta = qrRespuesta.replace("<html>", "");
        qrRespuesta = qrRespuesta.replace("</html>", "");

        // split takes a regex, so the pipes are escaped to split on the literal "||". Fields are
        // trimmed one by one after the split.
        String[] datos = qrRespuesta.trim().split("\\|\\|");

        dato1 = datos[0].trim();
        dato2 = datos[1].trim();
        dato3 = datos[2].trim();

        // All address parts come from the second field. The locality is shown first, and provincia
        // is then cleared before the spinner search below.
        strLocalidad = traerDatoLocalidad(dato2);
        autoCompleteLocalidades.setText(strLocalidad);
        provincia = "";

        codigopostal = traerCodPostal(dato2);
        codigopostal = codigopostal.trim();

        // traerNumero must run before traerCalle, because the street is the text in front of that
        // number. If either step throws, both fields are left blank.
        try {
            dato4 = traerNumero(dato2);
            dato5 = traerCalle(dato2, dato4);
        } catch (Exception e) {
            dato4 = "";
            dato5 = "";
        }


        dato3 = dato3.equals("") ? "" : dato3;

        setearProvinciaLocalidad();

        edtCalle.setText(dato5.trim());
        edtAltura.setText(dato4.trim());
        edtNombre.setText(dato1.trim());
        edtNumero.setText(dato3.trim());


        // Cleared so the next onResume does not parse the same scan again.
        qrRespuesta = null;
    }

    /**
     * Returns the text before the first occurrence of numero, e.g. "San Martin 1234 (CP 5000)"
     * with "1234" gives "San Martin". It is "" when numero is not found or is at the start.
     */
    private String traerCalle(String dato2, String numero) {
        String calle = "";
        int index = dato2.indexOf(numero);
        if (index != -1)
            calle = dato2.substring(0, index);

        return calle.trim();
    }

    /**
     * Collects the digits of the first run of digits and stops at the first whitespace after it.
     * Other characters are skipped without stopping, e.g. "San Martin 1234 (CP 5000)" gives "1234"
     * and "12-34 x" gives "1234". Returns "" when there are no digits.
     */
    private String traerNumero(String dato2) {
        StringBuilder numeros = new StringBuilder();
        boolean contieneNumeros = false;

        char[] caracteres = dato2.toCharArray();
        for (char caracter : caracteres) {
            if (Character.isDigit(caracter)) {
                numeros.append(caracter);
                contieneNumeros = true;
            } else if (contieneNumeros && Character.isWhitespace(caracter)) {
                break; // Se rompe el ciclo cuando se encuentra un espacio después de una secuencia de números
            }
        }

        return numeros.length() > 0 ? numeros.toString() : "";
    }

    private String traerDomicilio() {

        String sinNombre = "";
        String dom = "";
        try {
            // Takes the text between the last "|" and the first "(". It keeps words up to and
            // including the first numeric word, e.g. "Belgrano 250 Centro (" gives "Belgrano 250".
            // If either mark is missing, "" is returned.
            sinNombre = qrRespuesta.substring(qrRespuesta.lastIndexOf("|") + 1, qrRespuesta.indexOf("("));
        } catch (Exception e) {
            return sinNombre;
        }

        String[] palabras = null;
        try {
            palabras = sinNombre.split("[ .,;?!¡¿'\"\\[\\]]+");

            for (int i = 0; i < palabras.length; i++) {
                System.out.println(palabras[i]);
                dom += " " + palabras[i];
                // Matches an integer or a decimal with a dot, such as "250" or "2.5".
                if (palabras[i].matches("\\d+(?:\\.\\d+)?")) {
                    break;
                }
            }
        } catch (Exception e) {
            dom = sinNombre;
        }

        return dom.trim();

    }
    private String traerDatoProv(String hm) {

        String provincia = "";
        try {
            provincia = hm.substring(hm.lastIndexOf(")") + 1);
            provincia = provincia.trim();
        } catch (Exception e) {

        }

        return provincia;
    }
    /**
     * Takes the text between the last "|" and the last "(" and splits it into words. Every purely
     * numeric word resets the result, so only the words after the last number remain, e.g. "San
     * Martin 1234 Villa Nueva (CP 5000)" gives "Villa Nueva". Without a "(" the substring throws
     * and "" is returned.
     */
    private String traerDatoLocalidad(String hm) {

        String localidad = "";
        try {
            localidad = hm.substring(hm.lastIndexOf("|") + 1, hm.lastIndexOf("("));

            String[] palabras = localidad.split("[ .,;?!¡¿'\"\\[\\]]+");
            localidad = "";

            for (int i = 0; i < palabras.length; i++) {
                System.out.println(palabras[i]);
                localidad += " " + palabras[i];
                if (palabras[i].matches("\\d+(?:\\.\\d+)?")) {
                    localidad = "";
                }
            }
        } catch (Exception e) {

        }

        return localidad.trim();
    }

    /**
     * Takes the text between the last "(" and the last ")" and strips the brackets and the "CP"
     * and "C.P." labels, e.g. "(C.P. 5000)" gives "5000". If either bracket is missing or they are
     * out of order, "" is returned.
     */
    private String traerCodPostal(String hm) {

        String cod = "";
        try {
            cod = hm.substring(hm.lastIndexOf("("), hm.lastIndexOf(")"));
            cod = cod.replace("(", "").trim();
            cod = cod.replace(")", "").trim();
            cod = cod.replace("CP", "").trim();

            cod = cod.replace("C.P.", "").trim();
        } catch (Exception e) {

        }

        return cod.trim();
    }

    /**
     * Takes the text between the first and the last "|" and drops every dash, e.g. "a|12-34|b"
     * gives "1234".
     */
    private String traerDatoCUIT() {

        String dato = "";
        try {
            dato = qrRespuesta.substring(qrRespuesta.indexOf("|") + 1, qrRespuesta.lastIndexOf("|"));
            dato = dato.trim();
            dato = dato.replace("-", "");
            dato = dato.trim();
        } catch (Exception e) {

        }

        return dato;
    }

    /**
     * Every matching item is selected in turn, so the last province whose text contains provincia
     * stays selected.
     */
    private void setearProvinciaLocalidad() {
        for (int i = 0; i <= spProvincia.getCount() - 1; i++) {
            if (spProvincia.getItemAtPosition(i).toString().indexOf(provincia) != -1) {
                spProvincia.setSelection(i);
            }
        }
    }

    private String limpiarDomicilio(String dom, String sexto, String quinto, String quinto1) {

        String datolimpio = "";

        try {
            datolimpio = dom.replace(sexto, "").trim();
            datolimpio = datolimpio.replace("(", "").trim();
            datolimpio = datolimpio.replace("CP", "").trim();
            datolimpio = datolimpio.replace("C.P.", "").trim();
            datolimpio = datolimpio.replace(quinto, "").trim();
            datolimpio = datolimpio.replace(")", "").trim();
            datolimpio = datolimpio.replace(quinto1, "").trim();
        } catch (Exception e) {

        }


        return datolimpio;
    }

    private String traerDato() {

        String dato = "";
        try {

            // Returns the first <td> cell and also removes it from qrRespuesta, so each call moves
            // on to the next cell. On failure it returns "" and leaves qrRespuesta unchanged.
            dato = qrRespuesta.substring(qrRespuesta.indexOf("<td>") + 4, qrRespuesta.indexOf("</td>"));
            dato = dato.trim();

            qrRespuesta = qrRespuesta.substring(qrRespuesta.indexOf("</td>") + 5);
            qrRespuesta = qrRespuesta.trim();

        } catch (Exception e) {

        }

        return dato;

    }

    /**
     * Strips the html wrappers from qrRespuesta itself, then returns the text before the first
     * "|".
     */
    private String traerRazonSocial() {

        String razonsocial = "";
        try {

            qrRespuesta = qrRespuesta.replace("<html>", "");
            qrRespuesta = qrRespuesta.replace("</html>", "");

            razonsocial = qrRespuesta.substring(0, qrRespuesta.indexOf("|"));

        } catch (Exception e) {

        }


        return razonsocial;
    }

    private void checkDatabaseManager() {
        try {
            // If the database manager is null, then create it.
            if (manager == null) {
                manager = DatabaseManager.getInstance(getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the scanner directly if the camera is already granted. Otherwise it asks for
     * permission, and onRequestPermissionsResult opens the scanner.
     */
    public void verifyPermissions() {
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(
                    this,
                    PERMISSIONS,
                    1
            );
        } else {
            // already have camera permission
            Intent i = new Intent(this, DecoderQRActivity.class);
            startActivity(i);
        }
    }

    /**
     * Returns true when context or permissions is null. Otherwise it returns true only if every
     * listed permission is granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] perms, int[] results) {
        // Only the first result is checked, since PERMISSIONS holds just the camera. The request
        // code is not examined.
        if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
            Intent i = new Intent(this, DecoderQRActivity.class);
            startActivity(i);
        }
    }

    /**
     * Rules: an empty phone field fails, and no country parameters means it passes. For each
     * parameter of the company's country, valor reads "prefixLength|prefixes|totalLength". For
     * example, "3|351,341|10" accepts "3511234567". A malformed parameter fails at once. If
     * nothing matches, mensaje1 is set and the phone is still accepted.
     */
    private boolean validarCamposTel(String tel) {
        List<ParametrosXPais> arrParamxPais = new ArrayList<>();

        arrParamxPais = manager.obtenerTodosParametroXPais();
        if (edtFijo.getText().toString().isEmpty()) {
            edtFijo.setError("Completar el campo teléfono.");
            return false;
        }

        if (arrParamxPais.isEmpty())
            return true;

        Empresa empresa = manager.obtenerEmpresa();

        for (ParametrosXPais entP : arrParamxPais) {
            if (!entP.getIdPais().equals(empresa.getPai()))
                continue;

            try {
                String[] atributos = entP.getValor().trim().trim().split("\\|");
                String[] arrPrefijos = atributos[1].split(",");

                Boolean tieneValor = false;
                for (int i = 0; i < arrPrefijos.length; i++) {
                    int cantInicial = Integer.parseInt(atributos[0].trim());
                    if (tel.length() >= cantInicial) {
                        String prefijo = tel.substring(0, cantInicial);

                        if (prefijo.equals(arrPrefijos[i].trim())) {
                            tieneValor = true;
                            break;
                        }
                    }
                }

                if (tieneValor && String.valueOf(tel.length()).equals(atributos[2].trim()))
                    return true;

            } catch (Exception e) {
                return false;
            }
        }

        mensaje1 = true;
        return true;
    }

    /**
     * ASCII only, so accented letters such as 'ñ' are not counted as letters.
     */
    private boolean esLetra(char c) {
        return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z';
    }

    /**
     * ASCII digits only.
     */
    private boolean esNumero(char c) {
        return c >= '0' && c <= '9';
    }


}
