package chess.vendo.view.cliente.activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import chess.vendo.R;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.Localidad;
import chess.vendo.dao.LocationDao;
import chess.vendo.dao.Provincia;
import chess.vendo.dao.SubCanalDAO;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.cliente.classes.InstantAutoComplete;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.util.Util;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class ClienteABM extends Actividad {
    public static String TAG = ClienteABM.class.getCanonicalName();
    private DatabaseManager manager;

    EditText edtNombre;
    EditText edtFantasia;
    EditText edtCalle;
    EditText edtAltura;
    EditText edtPiso;
    EditText edtFijo;
    EditText edtCelular;
    EditText edtEmail;
    EditText edtNumero;
    EditText edtVencimiento;
    Spinner spCategoria;
    Spinner spIdentificacion;
    Spinner spProvincia;
    Spinner spSubCanal;

    CheckBox cbLicAlcohol;
    CheckBox ch_visita_lu, ch_visita_ma, ch_visita_mi, ch_visita_ju, ch_visita_vi,ch_visita_sa,ch_visita_do;

    /**
     * Snapshot of the form values, taken at the start of validarCampos.
     */
    private String edtNombreIn;
    private String edtfantasia;
    private String edtPisoIn;
    private String edtCalleIn;
    private String edtAlturaIn;
    private String edtFijoIn;
    private String edtCelularIn;
    private String edtEmailIn;
    private String edtNumeroIn;
    private String spCategoriaIn;
    private String spIdentificacionIn;
    private String edtVencimientoIn;

    private LinearLayout lnVencimiento;
    private LinearLayout ln_main;


    private boolean modificarCli = false;
    private boolean isDni = false;
    /**
     * Set by validarCamposTel and reset by validarCampos after each phone check.
     */
    boolean mensaje1 = false;
    private String strIDC = "";


    private ProgressBar pr_ubicacion_actual;
    private ImageView imv_direccion;


    private int year;
    private int month;
    private int day;

    /**
     * Location
     */
    private Location userlocation;
    private final CancellationTokenSource cancellationTokenSource;
    private FusedLocationProviderClient fusedLocationClient;

    /**
     * Autocomplete
     */

    public InstantAutoComplete autoCompleteLocalidades;
    private List<Provincia> listaProvincias;

    private List<Localidad> listaLocalidades;
    private List<SubCanalDAO> listaSubCanal;
    public CustomAdapterLocalidades adapterLocalidades;


    private Context mContext;


    Empresa empresa;

    private DatePickerDialog.OnDateSetListener datePickerListener;


    /**
     * Location
     **/

    private void getAddress() throws IOException {

        // Stays null when there is no fix or the lookup fails. That leads to the "(3)" snackbar
        // below.
        List<Address> address = null;
        Geocoder geocoder = new Geocoder(ClienteABM.this, Locale.getDefault());

        if (userlocation != null) {
            // A latitude of exactly 0 is treated as no fix, and the stored last location is not
            // tried in that case.
            if (userlocation.getLatitude() != 0) {
                try {
                    address = geocoder.getFromLocation(userlocation.getLatitude(), userlocation.getLongitude(), 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } else {
            // The stored last location is used only when no current location was obtained at all.
            // An IOException from this lookup is not caught here and reaches the caller.
            LocationDao locationDao = manager.obtenerLastLocation();

            if (locationDao != null) {
                address = geocoder.getFromLocation(locationDao.getLatitud(), locationDao.getLongitud(), 1);

            }
        }


        if (address != null && address.size() > 0) {
            Address addressdto = address.get(0);

            // Only the first result is used, and only when it has an address line. A result
            // without one leaves the fields untouched and shows no message.
            if (addressdto != null && addressdto.getAddressLine(0) != null) {
                edtCalle.setText(addressdto.getThoroughfare());
                edtAltura.setText(addressdto.getSubThoroughfare());
                Log.d(TAG, addressdto.toString());
            }
        } else {
            Log.d(TAG, "No es posible sugerir dirección");

            Snackbar.make(ln_main, "No es posible cargar altura y calle en este momento. (3)",
                    Snackbar.LENGTH_SHORT).show();
        }

    }


    private void requestCurrentLocation() {
        // The number appended to this message tells apart where the lookup stopped: (1) the task
        // failed, (2) no fine location permission, (3) no address found, (4) a null location or a
        // geocoder error.
        final String precaucion = "No es posible cargar altura y calle en este momento. ";

        try {
            Log.d(TAG, "requestCurrentLocation()");

            // The icon is swapped for the progress bar while waiting. Both the completion listener
            // and the no-permission branch swap them back.
            imv_direccion.setVisibility(View.GONE);
            pr_ubicacion_actual.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            try {
                // The "PARTE n" suffix in these logs marks which step failed. Logging errors are
                // ignored so they cannot stop the lookup.
                Util.guardaLog(TAG +  "LOCALIZAR EXPLOTO PARTE 1 " + e,getApplicationContext());
            }catch (Exception ex) {}
        }

        if (ActivityCompat.checkSelfPermission(this,

                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            Task<Location> currentLocationTask =  null;

            try {
                // 100 = high accuracy priority
                currentLocationTask = fusedLocationClient.getCurrentLocation(100,
                        cancellationTokenSource.getToken());
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    Util.guardaLog(TAG +  "LOCALIZAR EXPLOTO PARTE 2 " + e,getApplicationContext());
                }catch (Exception ex) {}
            }

            try {
                currentLocationTask.addOnCompleteListener(new OnCompleteListener<Location>() {


                    @Override
                    public void onComplete(Task<Location> task) {
                        String result = "";
                        imv_direccion.setVisibility(View.VISIBLE);
                        pr_ubicacion_actual.setVisibility(View.GONE);

                        if (task.isSuccessful()) {
                            try {
                                // The stored location is replaced even when null. getAddress then
                                // falls back to the last saved location.
                                userlocation = task.getResult();

                                if (userlocation != null) {
                                    result = "Location (success): " + userlocation.getLatitude() + ", "
                                            + userlocation.getLongitude();

                                    // getAddress fills street and number from this fix. Its
                                    // IOException is reported below as "(4)".
                                    getAddress();

                                } else {

                                    Snackbar.make(ln_main, precaucion + "(4) ",
                                            Snackbar.LENGTH_SHORT).show();
                                    try {
                                        Util.guardaLog(TAG +  "LOCALIZAR EXPLOTO PARTE 8 " ,getApplicationContext());
                                    }catch (Exception ex) {}
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                try {
                                    Util.guardaLog(TAG +  "LOCALIZAR EXPLOTO PARTE 3 " + e,getApplicationContext());
                                }catch (Exception ex) {}
                                Snackbar.make(ln_main, precaucion + "(4) ",
                                        Snackbar.LENGTH_SHORT).show();
                            }

                        } else {
                            try {
                                Exception exception = task.getException();
                                if (exception != null) {
                                    result = "Exception thrown: " + exception;
                                }
                                Snackbar.make(ln_main, precaucion + "(1) ",
                                        Snackbar.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                try {
                                    Util.guardaLog(TAG +  "LOCALIZAR EXPLOTO PARTE 4 " + e,getApplicationContext());
                                }catch (Exception ex) {}
                            }
                        }

                        Log.d(TAG, "getCurrentLocation() result: " + result);

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    Util.guardaLog(TAG +  "LOCALIZAR EXPLOTO PARTE 5 " + e,getApplicationContext());
                }catch (Exception ex) {}
            }

        } else {
            try {
                Log.d(TAG, "Request fine location permission.");
                imv_direccion.setVisibility(View.VISIBLE);
                pr_ubicacion_actual.setVisibility(View.GONE);
                Snackbar.make(ln_main, precaucion + "(2)",
                        Snackbar.LENGTH_SHORT).show();
            } catch (Exception e) {
                try {
                    Util.guardaLog(TAG +  "LOCALIZAR EXPLOTO PARTE 7 " + e,getApplicationContext());
                }catch (Exception ex) {}
            }
        }


    }

    private void ubicarMarkerEnMapa(final Place place) {

        CameraUpdateFactory.newLatLngZoom(place.getLatLng(), 15);

    }

    /*****
     * CARGA DE SPINNERS
     ***/

    private void cargarSpinnerSubCanal(){
        //Fill Spinner subcanal
        ArrayAdapter<SubCanalDAO> spinnerArrayAdapterP = new ArrayAdapter<SubCanalDAO>(this,
                android.R.layout.simple_spinner_item, listaSubCanal);
        // ArrayAdapter shows each item through its toString.
        spinnerArrayAdapterP.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSubCanal.setAdapter(spinnerArrayAdapterP);
    }

    private void cargarSpinnerProv() {
        //Fill Spinner provincia
        ArrayAdapter<Provincia> spinnerArrayAdapterP = new ArrayAdapter<Provincia>(this,
                android.R.layout.simple_spinner_item, listaProvincias);
        spinnerArrayAdapterP.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spProvincia.setAdapter(spinnerArrayAdapterP);
    }

    private void cargarSpinnerLoc() {
        adapterLocalidades = new CustomAdapterLocalidades(this.listaLocalidades);
        autoCompleteLocalidades.setAdapter(adapterLocalidades);

    }

    /**
     * VALIDACIONES
     **/
    private boolean validarCampos() {

        boolean resultado = true;

        spCategoriaIn = (String) spCategoria.getSelectedItem();
        spIdentificacionIn = (String) spIdentificacion.getSelectedItem();

        edtNombreIn = edtNombre.getText().toString();
        edtfantasia = edtFantasia.getText().toString();
        edtCalleIn = edtCalle.getText().toString();
        edtAlturaIn = edtAltura.getText().toString();
        edtPisoIn = edtPiso.getText().toString();
        edtFijoIn = edtFijo.getText().toString();
        edtCelularIn = edtCelular.getText().toString();
        edtEmailIn = edtEmail.getText().toString();
        edtNumeroIn = edtNumero.getText().toString();
        edtVencimientoIn = edtVencimiento.getText().toString();

        // mensaje1 is read as the result of validarCamposTel. It is reset after each use, so a bad
        // landline does not also flag the mobile.
        if(edtFijo.getText().toString().length()>0) {

            validarCamposTel(edtFijo.getText().toString());
            if (mensaje1) {
                edtFijo.setError("El teléfono ingresado no cumple con los formatos definidos para el país.");
                resultado = false;
            }
            mensaje1 = false;
        }
        if(edtCelular.getText().toString().length()>0 ) {
            validarCamposTel(edtCelular.getText().toString());
            if (mensaje1) {
                edtCelular.setError("El Celular ingresado no cumple con los formatos definidos para el país.");
                resultado = false;
            }
            mensaje1 = false;
        }

        // Returns at once without a visit day, so errors for the other fields are not marked on
        // this pass.
        if (!ch_visita_lu.isChecked() && !ch_visita_ma.isChecked() && !ch_visita_mi.isChecked() && !ch_visita_ju.isChecked() &&
                !ch_visita_vi.isChecked() && !ch_visita_sa.isChecked() && !ch_visita_do.isChecked()) {
            Util.getToast("Debe seleccionar al menos un día de visita", -1, this).show();
            return false;
        }


        // When editing a client with no street number or "0", the number is split out of the
        // street text and written back to the form. A parse failure leaves both values as they
        // were.
        try {
            if (edtCalleIn != null && modificarCli == true) {

                if (edtAlturaIn == null || edtAlturaIn.equals("") || edtAlturaIn.equals("0")) {
                    String[] parseoCalleAltura = Util.parseoCalleYAltura(edtCalleIn);

                    edtAltura.setText(parseoCalleAltura[1]);
                    edtAlturaIn = parseoCalleAltura[1];

                }

            }
        } catch (Exception ex) {

        }


        if (edtNombreIn.equals("")) {
            resultado = false;
            edtNombre.setError(getString(R.string.campo_requerido));
        }

        if (edtCalleIn.equals("")) {
            resultado = false;
            edtCalle.setError(getString(R.string.campo_requerido));
        }

        // The street number is required only when creating a client. When editing, it may have
        // been filled from the street above.
        if (edtAlturaIn.equals("") && modificarCli == false) {
            resultado = false;
            edtAltura.setError(getString(R.string.campo_requerido));
        }

        if (!edtEmailIn.equals("") && !Util.checkEmail(edtEmailIn)) {
            resultado = false;
            edtEmail.setError(getString(R.string.correo_invalido));
        }else if(edtEmailIn.equals("")){

        }

        // The locality is required only when creating a client.
        if (!modificarCli && autoCompleteLocalidades.getText().toString().equals("")) {
            resultado = false;
            Util.getToast("Debe seleccionar una localidad", -1, this).show();
        }

        // The first category entry is the "seleccionar" placeholder, which does not count as a
        // choice.
        if (spCategoriaIn.equals(getString(R.string.seleccionar))) {
            resultado = false;
            Util.getToast(getString(R.string.debe_seleccionar_el_tipo_de_categor_a_), -1, this).show();

        }

        // "Sin Especificar" clears any earlier error and skips the number entirely. Otherwise the
        // number is checked only when creating a client, and only its presence is checked when
        // isDni is set.
        if(spIdentificacionIn.contains("Sin Especificar")){
            edtNumero.setError(null);
        } else if(!modificarCli){
            if (edtNumeroIn.equals("")) {
                resultado = false;
                edtNumero.setError(getString(R.string.campo_requerido));
            } else {

                if (!isDni) {
                    if (!validarNumeroIdent(edtNumeroIn)) {
                        if(empresa!=null){
                            // Both branches reject the number. pai "10" only changes which message
                            // is shown.
                            if(empresa.getPai().equals("10")){
                                resultado = false;
                                edtNumero.setError(getString(R.string.identificador_incorrecto));
                            }else {
                                resultado = false;
                                edtNumero.setError(getString(R.string.n_mero_incorrecto));
                            }
                        }else {
                            resultado = false;
                            edtNumero.setError(getString(R.string.n_mero_incorrecto));
                        }
                    }
                }
            }
        }
        return resultado;

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            // Dialog 999 is the expiry date picker. It is only offered when creating a client; in
            // every other case null is returned.
            case 999:
                if(!modificarCli){
                    // set date picker as current date
                    GregorianCalendar calendar = new GregorianCalendar();
                    year = calendar.get(GregorianCalendar.YEAR);
                    // Calendar months are 0-based, the same as DatePickerDialog expects, so no
                    // adjustment is needed.
                    month = calendar.get(GregorianCalendar.MONTH);
                    day = calendar.get(GregorianCalendar.DAY_OF_MONTH);
                    DatePickerDialog dialog = new DatePickerDialog(this, datePickerListener, year, month, day);
                    dialog.show();


                    // Cancelling the date unchecks the alcohol license and hides the expiry row,
                    // so a license is never left checked without a date.
                    dialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick (DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_NEGATIVE) {
                                cbLicAlcohol.setChecked(false);
                                lnVencimiento.setVisibility(View.GONE);
                            }
                        }
                    });


                    return dialog;
                }

        } return null;
    }

    /**
     * LOGICA COMUN
     **/

    private boolean validarNumeroIdent(String numero) {

        try {
            int longitud = 0;
            int logitudIguales = 0;
            int tipo = 0;

            // Reads the company afresh on each call instead of using the field, so a null company
            // here falls to the default 11 to 14 range.
            Empresa empresa = manager.obtenerEmpresa();

            if(empresa!=null && empresa.getPai().equals("10")){
                // For pai "10", strIDC "1" picks the length from the selected category: 13 for
                // "PF-Persona Física", 12 for "PM-Persona Moral", 11 to 14 for anything else.
                // Other strIDC values require exactly 18.
                if (strIDC.equals("1")) {
                    try {
                        String razonSoc = (String) spCategoria.getSelectedItem();

                        if (razonSoc.equals("PF-Persona Física")) {
                            longitud = 13;
                            logitudIguales = 13;
                            tipo = 2;
                        } else if (razonSoc.equals("PM-Persona Moral")) {
                            longitud = 12;
                            logitudIguales = 12;
                            tipo = 1;
                        } else {
                            longitud = 11;
                            logitudIguales = 14;
                            tipo = 0;
                        }
                    } catch (Exception ex) {
                        // A missing or non-String category falls back to the permissive 11 to 14
                        // range with no format check.
                        ex.printStackTrace();
                        longitud = 11;
                        logitudIguales = 14;
                        tipo=0;
                    }
                } else {
                    longitud = 18;
                    tipo = 3;
                    logitudIguales = 18;
                }
            }else if(empresa!=null && empresa.getPai().equals("4")){
                if (strIDC.equals("96")){
                    longitud = 8;
                }else {
                    longitud = 12;
                }
                logitudIguales = longitud;
                tipo = 0;
            }else {
                longitud = 11;
                logitudIguales = 14;
                tipo = 0;
            }


            // The trimmed length must fall within longitud..logitudIguales inclusive. With pai "4"
            // both bounds are equal, so the length must be exactly 8 when strIDC is "96" and
            // exactly 12 otherwise.
            if (numero.trim().length() >= longitud && numero.trim().length() <= logitudIguales) {

                // Only pai "10" gets a per-character format check on top of the length. With tipo
                // 0 the check finds nothing, so any length-valid value passes.
                if(empresa!=null && empresa.getPai().equals("10")){
                    // Receives the untrimmed value, so the positions checked are those of the raw
                    // input.
                    String algunasLetras = formatoParaTiposDocumentoMexico(numero, tipo);
                    if (algunasLetras.equals("") ) {
                        return true;
                    } else {
                        // Shows the first format problem to the user. The caller then marks the
                        // field with its own generic error.
                        Toast.makeText(mContext, algunasLetras, Toast.LENGTH_LONG).show();
                        return false;
                    }
                }else {
                    return true;
                }
            } else {
                return false;
            }
        } catch (Exception ex) {
            return false;
        }
    }



    /**
     * VALIDACIONES DE IDENTIFICADOR MEXICO
     **/
    private String formatoParaTiposDocumentoMexico(String cadena, int tipo) {


        String resultado = "";

        switch (tipo) {
            //12 caracteres : 3 letras + (6) números + (3) letra o número
            case 1: {
                // Only positions covered by the pattern are checked. Extra characters are ignored
                // here, because the caller has already bounded the length.
                for (int i = 0; i < cadena.length(); i++) {
                    char caracter = cadena.charAt(i);
                    if (i >= 0 && i <= 2) {
                        if (!esLetra(caracter))
                            return resultado = "Alguno de los primeros 3 dígitos no son letras.";
                    } else if (i >= 3 && i <= 8) {
                        if (!esNumero(caracter))
                            return resultado = "Algun dígito entre el 4to y 9no no es un número.";
                    } else if (i >= 9 && i <= 11) {
                        if ((!esLetra(caracter) && !esNumero(caracter)))
                            return resultado = "Algun dígito entre el 10mo y 12do no es letra o número.";
                    }

                }
                break;
            }
            //13 caracteres : 4 letras + (6) números + (3) letra o número
            case 2: {

                for (int i = 0; i < cadena.length(); i++) {
                    char caracter = cadena.charAt(i);
                    if (i >= 0 && i <= 3) {
                        if (!esLetra(caracter))
                            return resultado = "Alguno de los primeros 4 dígitos no son letras.";
                    } else if (i >= 4 && i <= 9) {
                        if (!esNumero(caracter))
                            return resultado = "Algun dígito entre el 5to y 10mo no es un número.";
                    } else if (i >= 10 && i <= 12) {
                        if ((!esLetra(caracter) && !esNumero(caracter)))
                            return resultado = "Algun dígito entre el 11ro y 13ro no es letra o número.";
                    }

                }
                break;
            }
            //18 caracteres : 4 (letras) + 6(números)+6(letras)+ 1(letra o número)+ 1 (número)
            case 3: {

                for (int i = 0; i < cadena.length(); i++) {
                    char caracter = cadena.charAt(i);
                    if (i >= 0 && i <= 3) {
                        if (!esLetra(caracter))
                            return resultado = "Alguno de los primeros 4 dígitos no son letras.";
                    } else if (i >= 4 && i <= 9) {
                        if (!esNumero(caracter))
                            return resultado = "Algun dígito entre el 5to y 10mo no es un número.";
                    } else if (i >= 10 && i <= 15) {
                        if (!esLetra(caracter))
                            return resultado = "Algun dígito entre el 11ro y 16to no es letra.";
                    } else if (i == 16) {
                        if (!esLetra(caracter) && !esNumero(caracter))
                            return resultado = "El dígito 17mo no es letrao o número.";
                    } else if (i == 17) {
                        if (!esNumero(caracter))
                            return resultado = "Algun dígito entre el 18vo no es número.";
                    }

                }


                break;
            }

        }


        return resultado;
    }

    private void cerrarPDialog(ProgressDialog pdialog) {
        // Dismisses only a dialog that is still showing. Exceptions from dismiss are ignored so
        // that closing cannot crash the activity.
        if (pdialog != null && pdialog.isShowing()) {
            try {
                pdialog.dismiss();
            } catch (Exception _noc) {
            }
        }
    }

}
