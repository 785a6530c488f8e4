package chess.vendo.view.cliente.activities;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import chess.vendo.R;
import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.Localidad;
import chess.vendo.dao.Provincia;
import chess.vendo.dao.Rutas;
import chess.vendo.dao.SubCanalDAO;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.cliente.classes.InstantAutoComplete;
import chess.vendo.view.general.activities.Actividad;
import com.google.android.libraries.places.api.Places;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ClienteABM extends Actividad {

    public static String TAG = ClienteABM.class.getCanonicalName();
    public InstantAutoComplete autoCompleteLocalidades;
    public CustomAdapterLocalidades adapterLocalidades;
    Empresa empresa;
    TextView pdvTitle;
    EditText edtNombre, edtFantasia, edtCalle,pdvApellidoMatInput,pdvApellidoPatInput, edtAltura, edtPiso, edtNumero, edtVencimiento,
            edtFijo, edtCelular, edtEmail;
    CheckBox ch_visita_lu, ch_visita_ma, ch_visita_mi, ch_visita_ju, ch_visita_vi, ch_visita_sa, ch_visita_do,cbLicAlcohol;
    private CheckBox ch_visita_lu_entrega, ch_visita_ma_entrega, ch_visita_mi_entrega, ch_visita_ju_entrega, ch_visita_vi_entrega, ch_visita_sa_entrega, ch_visita_do_entrega;
    private LinearLayout ln_ubicacion_actual, ln_entrega_main, ln_personaliza_visita_alerta;
    Spinner spProvincia, spSubCanal, spTipoPersona, spIdentificacion, spCategoria, sp_rutas, sp_cada, sp_semana;
    int CondPago = 2;
    RadioGroup rg_condPago;
    private boolean modificarCli;
    private chess.vendo.dao.Cliente clienteSel;
    private int idLocalidad, idRutasele, cadaSele, semanaSele;
    private String backupCalle, backupAltura;
    private DatabaseManager manager;
    private List<SubCanalDAO> listaSubCanal;
    private List<Provincia> listaProvincias;
    private List<Localidad> listaLocalidades;
    private List<Integer> listaSemana = new ArrayList<>(), listaCada = new ArrayList<>();
    private TextView tv_semana_entrega, tv_cada_entrega, tv_personaliza_visita_alerta;
    private ImageButton imbQr;
    /**
     * A null vendor, or one allowed to customise visits, leaves the day and cycle controls
     * unchanged. Otherwise they are made both disabled and unclickable.
     */
    private void bloquearDiaVisita(VendedorVO vendedor) {
        if(vendedor == null || vendedor.isPermitePersonalizarVisita()){
            return;
        }
        ch_visita_lu.setEnabled(false);
        ch_visita_ma.setEnabled(false);
        ch_visita_mi.setEnabled(false);
        ch_visita_ju.setEnabled(false);
        ch_visita_vi.setEnabled(false);
        ch_visita_sa.setEnabled(false);
        ch_visita_do.setEnabled(false);

        ch_visita_lu.setClickable(false);
        ch_visita_ma.setClickable(false);
        ch_visita_mi.setClickable(false);
        ch_visita_ju.setClickable(false);
        ch_visita_vi.setClickable(false);
        ch_visita_sa.setClickable(false);
        ch_visita_do.setClickable(false);
        sp_cada.setClickable(false);
        sp_cada.setEnabled(false);
        sp_semana.setClickable(false);
        sp_semana.setEnabled(false);
    }
    /**
     * Works out which week of the cycle today falls in for route r, counted from its activity
     * start date.
     */
    private String obtenerSemanaActual(Rutas r, int cada) {
        try {
            SimpleDateFormat f1 = new SimpleDateFormat("yyyy-MM-dd");
            Date d = new Date();
            String fecha_actual = f1.format(d);   //fecha actual
            int resultado = 0;

            try {
                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                String fecha_inicio = r.getFeciniactividad();      //fecha de la bd
                Date fechaini = new SimpleDateFormat("yyyy-MM-dd").parse(fecha_inicio);
                fecha_actual = f1.format(d);
                Date fechaAct = new SimpleDateFormat("yyyy-MM-dd").parse(fecha_actual);
                long dife = fechaAct.getTime() - fechaini.getTime();
                // The subtraction is long and the divisor is int, so the division truncates before
                // Math.floor runs. A span of 1.9 days counts as 1.
                double dias = Math.floor(dife / (1000 * 60 * 60 * 24));
                resultado = (int) dias;
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Taking the absolute value means a start date in the future counts the same as one
            // the same distance in the past.
            int dias = Math.abs(resultado);
            double semanas = Math.abs((double) dias) / 7.0;
            BigDecimal numeroAbs;
            numeroAbs = new BigDecimal(String.valueOf(semanas));
            // The week number comes from the remainder of the elapsed weeks divided by cada,
            // rounded up. For 10 days and cada 4, that is 10/7 = 1.43, then 1.43 % 4 = 1.43, which
            // ceils to "SEMANA 2". Exactly 14 days with cada 2 gives 2.0 % 2 = 0, so "SEMANA 0".
            // With cada 0 the double remainder is NaN, which casts to 0.
            double d_semana = Math.ceil(semanas % cada);
            String Semana_Actual = "SEMANA " + (int) d_semana;
            Log.d(TAG, " rutasele->obtenerSemanaActual Semana_Actual:Semana " + Semana_Actual + " | " + r.getFeciniactividad() + " | cadaSele:" + cada);

            return Semana_Actual;
        } catch (Exception e) {
            e.printStackTrace();
            // Any other failure, such as a null route, returns the prefix with no number.
            return "SEMANA ";
        }

    }
    public void salir(View v){
        finish();
    }
    public void setearDatosCliente() {
        boolean visitableEnEsteTiempo = false;
        // The current-location block is hidden only when editing a client whose code is set and is
        // not "0".
        if (modificarCli && clienteSel != null && !clienteSel.getCli().isEmpty() && !clienteSel.getCli().equals("0")) {
            ln_ubicacion_actual.setVisibility(View.GONE);
        }
        edtNombre.setText(clienteSel.getNom());
        edtFantasia.setText(clienteSel.getFantasia() != null ? clienteSel.getFantasia() : "");
        // For these pai codes the surnames have their own fields and the person type is
        // preselected. Every other country shows only the part of the name after the first space.
        if (empresa != null && (empresa.getPai().equals("10") || empresa.getPai().equals("2") || empresa.getPai().equals("7") || empresa.getPai().equals("8") || empresa.getPai().equals("9") || empresa.getPai().equals("3") )) {
            edtNombre.setText(clienteSel.getNom());
            if(clienteSel.getApemat()!=null){
                pdvApellidoMatInput.setText(clienteSel.getApemat());
            }
            if(clienteSel.getApepat()!=null){
                pdvApellidoPatInput.setText(clienteSel.getApepat());
            }
            for (int x = 0; x < spTipoPersona.getCount(); x++) {
                if (spTipoPersona.getItemAtPosition(x).toString().trim().contains(clienteSel.getPer())) {
                    spTipoPersona.setSelection(x);
                    break;
                }
            }
        } else {
            String aux = clienteSel.getNom();
            try {
                // substring(iPos) keeps the space itself, so "ABC DEF" shows as " DEF". A name
                // with no space is shown whole.
                int iPos = clienteSel.getNom().indexOf(" ");
                if (iPos >= 0) {
                    aux = clienteSel.getNom().substring(iPos);
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
            edtNombre.setText(aux);
        }
        try{
            String nombreSubCanal = "";
            // There is no break, so if several subchannels share the client's code, the last one
            // wins.
            for (int y = 0; y < listaSubCanal.size(); y++) {
                if (listaSubCanal.get(y).getCodigo().equals("" + clienteSel.getCanal())) {
                    nombreSubCanal = listaSubCanal.get(y).getDescripcion().toString().trim();
                }
            }
            for (int z = 0; z <= spSubCanal.getCount(); z++) {
                if (spSubCanal.getItemAtPosition(z).toString().trim().contains(nombreSubCanal)) {
                    spSubCanal.setSelection(z);
                    break;
                }
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
        backupCalle = clienteSel.getCalle();
        backupAltura = clienteSel.getAltura();
        edtCalle.setText(clienteSel.getCalle());
        edtAltura.setText(clienteSel.getAltura());
        edtPiso.setText(clienteSel.getDepto());
        edtFijo.setText(clienteSel.getFij());
        edtCelular.setText(clienteSel.getCel());
        edtEmail.setText(clienteSel.getEmail());
        // A pgo of 2 maps to the first radio button and anything else to the second. Both buttons
        // are then locked, and only the code "0" check below unlocks them.
        if (clienteSel.getPgo() == 2) {
            ((RadioButton) rg_condPago.getChildAt(0)).setChecked(true);
            CondPago = 2;
            for (int x = 0; x < rg_condPago.getChildCount(); x++) {
                ((RadioButton) rg_condPago.getChildAt(x)).setEnabled(false);
            }
        } else {
            ((RadioButton) rg_condPago.getChildAt(1)).setChecked(true);
            CondPago = 1;
            for (int x = 0; x < rg_condPago.getChildCount(); x++) {
                ((RadioButton) rg_condPago.getChildAt(x)).setEnabled(false);
            }
        }
        // A client code of "0" keeps the payment condition editable.
        if (modificarCli && clienteSel != null && !clienteSel.getCli().isEmpty() && clienteSel.getCli().equals("0")) {
            for (int x = 0; x < rg_condPago.getChildCount(); x++) {
                ((RadioButton) rg_condPago.getChildAt(x)).setEnabled(true);
            }
        }
        if (empresa.isPermiteModificarSubcanal()) {
            spSubCanal.setEnabled(true);
        } else {
            spSubCanal.setEnabled(false);
        }
        try {
            // The first identification entry whose text contains the client's idc is selected.
            for (int n = 0; n <= spIdentificacion.getCount() - 1; n++) {
                int posc = spIdentificacion.getItemAtPosition(n).toString().indexOf(clienteSel.getIdc());
                Log.d(TAG, "contribuyente:" + spIdentificacion.getItemAtPosition(n).toString().toString() + " clientesel_iva:" + clienteSel.getIdc());
                if (posc != -1) {
                    spIdentificacion.setSelection(n);
                    Log.d(TAG, "SELE    contribuyente:" + spIdentificacion.getItemAtPosition(n).toString().toString() + " clientesel_iva:" + clienteSel.getIdc());
                    Log.d(TAG, "SELE -1  contribuyente:" + spIdentificacion.getItemAtPosition(n-1).toString().toString() + " clientesel_iva:" + clienteSel.getIdc());

                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The day checkboxes are enabled only for the days the client's route runs, and the
            // delivery days and cycle are copied from the route. If no route is found, these are
            // left unchanged.
            Rutas r = manager.obtenerRutasXIdRuta(String.valueOf(clienteSel.getRut()));
            if (r != null) {
                ch_visita_lu.setEnabled(r.isLu());
                ch_visita_ma.setEnabled(r.isMa());
                ch_visita_mi.setEnabled(r.isMi());
                ch_visita_ju.setEnabled(r.isJu());
                ch_visita_vi.setEnabled(r.isVi());
                ch_visita_sa.setEnabled(r.isSa());
                ch_visita_do.setEnabled(r.isDom());

                ln_entrega_main.setVisibility(View.VISIBLE);
                ch_visita_lu_entrega.setChecked(r.isLuEntrega());
                ch_visita_ma_entrega.setChecked(r.isMaEntrega());
                ch_visita_mi_entrega.setChecked(r.isMiEntrega());
                ch_visita_ju_entrega.setChecked(r.isJuEntrega());
                ch_visita_vi_entrega.setChecked(r.isViEntrega());
                ch_visita_sa_entrega.setChecked(r.isSaEntrega());
                ch_visita_do_entrega.setChecked(r.isDomEntrega());

                tv_cada_entrega.setText(String.valueOf(r.getPeriodicidadEntrega()));
                tv_semana_entrega.setText(String.valueOf(r.getSemanaEntrega()));
            }

        } catch (Exception er) {
            er.printStackTrace();
        }
        edtNumero.setText(clienteSel.getNum());
        cbLicAlcohol.setChecked(clienteSel.isVndAlc());
        edtVencimiento.setText(clienteSel.getFecAlc());

        pdvTitle.setText("Modificar PDV");

        // A client with a real code keeps its identity, address, alcohol licence and route
        // read-only, hides the QR button, and shows why the route is fixed.
        if (clienteSel != null && clienteSel.getCli() != null && !clienteSel.getCli().isEmpty() && !clienteSel.getCli().equals("0")) {
            edtNombre.setEnabled(false);
			spProvincia.setEnabled(false);
            autoCompleteLocalidades.setHint("");
            autoCompleteLocalidades.setEnabled(false);
            autoCompleteLocalidades.setTextColor(getResources().getColor(R.color.gray_bababa));
            spCategoria.setEnabled(false);
            spIdentificacion.setEnabled(false);
            spTipoPersona.setEnabled(false);
            edtCalle.setEnabled(false);
            edtAltura.setEnabled(false);
            edtPiso.setEnabled(false);
            edtNumero.setEnabled(false);
            cbLicAlcohol.setEnabled(false);
            edtVencimiento.setEnabled(false);
            pdvApellidoMatInput.setEnabled(false);
            pdvApellidoPatInput.setEnabled(false);
            imbQr.setVisibility(View.GONE);

            sp_rutas.setEnabled(false);
            ln_personaliza_visita_alerta.setVisibility(View.VISIBLE);
            tv_personaliza_visita_alerta.setText("No está permitido modificar la ruta que tiene determinada el cliente.");
            sp_rutas.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.darkergray));
        }

        // Places is initialized only once per process, and later entries reuse that setup.
        if(!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), getString(R.string.google_maps_key), Locale.US);
        }


        try {
            if (this.adapterLocalidades != null){
                this.autoCompleteLocalidades.setAdapter(adapterLocalidades);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The route is matched by its numeric ruta against the client's rut. With no match, the
        // spinner keeps its current selection.
        for (int x = 0; x <= sp_rutas.getCount() - 1; x++) {
            int rutaSP = ((Rutas) sp_rutas.getItemAtPosition(x)).getRuta();
            Log.d(TAG, " Ruta sp -> " + rutaSP + " rutaCli: " + clienteSel.getRut());
            if (rutaSP == clienteSel.getRut()) {
                sp_rutas.setSelection(x);
                break;
            }
        }
        // Adding 4..1 and then reversing leaves the values 1, 2, 3, 4, so position x holds x + 1.
        for (int x = 4; x >= 1; x--) {
            listaCada.add(x);
        }
        Collections.reverse(listaCada);//ordena de menor a mayor
        ArrayAdapter<Integer> dataAdapter = new ArrayAdapter<Integer>(getApplicationContext(), android.R.layout.simple_spinner_item, listaCada);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_cada.setAdapter(dataAdapter);
        sp_cada.setVisibility(View.VISIBLE);

        for (int x = 4; x >= 1; x--) {
            listaSemana.add(x);
        }
        Collections.reverse(listaSemana);//ordena de menor a mayor
        ArrayAdapter<Integer> dataAdapter2 = new ArrayAdapter<Integer>(getApplicationContext(), android.R.layout.simple_spinner_item, listaSemana);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_semana.setAdapter(dataAdapter2);
        sp_semana.setVisibility(View.VISIBLE);

        // The stored cycle and week are captured as finals for the delayed selection, and they
        // seed cadaSele and semanaSele before any user change.
        final int cadaCli = clienteSel.getPeriodicidad();
        final int semanaCli = clienteSel.getSemana();
        cadaSele = cadaCli;
        semanaSele = semanaCli;
        idRutasele = clienteSel.getRut();

        // Position 0 is never checked. It is the spinner's initial selection and holds 1, so a
        // client with cadaSele 1 still ends up on 1.
        for (int x = 3; x >= 1; x--) {
            if(sp_cada.getItemAtPosition(x) != null && (int)sp_cada.getItemAtPosition(x) == cadaCli){
                sp_cada.setSelection(x);
                break;
            }
        }

        // Completa la selección de semana, días, provincia, categoría y localidad tras 1500 ms
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int x = 0; x <= sp_semana.getCount()-1; x++) {
                    try {
                        if(sp_semana.getItemAtPosition(x) != null && (int)sp_semana.getItemAtPosition(x) == semanaCli){
                            sp_semana.setSelection(x);
                            break;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        break;
                    }
                }

                // The client's visit days are applied after the delay, over the enabled state set
                // from the route.
                ch_visita_lu.setChecked(clienteSel.isLunes());
                ch_visita_ma.setChecked(clienteSel.isMartes());
                ch_visita_mi.setChecked(clienteSel.isMiercoles());
                ch_visita_ju.setChecked(clienteSel.isJueves());
                ch_visita_vi.setChecked(clienteSel.isViernes());
                ch_visita_sa.setChecked(clienteSel.isSabado());
                ch_visita_do.setChecked(clienteSel.isDomingo());

                String nombreProvincia = "";
                int idProvincia = 0;
                // Each province is tested by id first and then by code, and the first entry
                // matching either one is used. If nothing matches, idProvincia stays 0 and
                // localities are loaded for "0".
                for (int n = 0; n < listaProvincias.size(); n++) {
                    if (listaProvincias.get(n).getIdprovincia() == Integer.valueOf(clienteSel.getIdprovincia())) {
                        nombreProvincia = listaProvincias.get(n).getDes().toString().trim();
                        idProvincia = listaProvincias.get(n).getIdprovincia();
                        break;
                    }
                    if (listaProvincias.get(n).getCodprovincia().equals(clienteSel.getPrv())) {
                        nombreProvincia = listaProvincias.get(n).getDes().toString().trim();
                        idProvincia = listaProvincias.get(n).getIdprovincia();
                        break;
                    }

                }
                if(!nombreProvincia.equals("")){
                    try {
                        for (int x = 0; x <= spProvincia.getCount(); x++) {
                            if (spProvincia.getItemAtPosition(x).toString().trim().equals(nombreProvincia)) {
                                spProvincia.setSelection(x);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // The first category whose text contains the client's iva value is selected.
                    for (int n = 0; n <= spCategoria.getCount(); n++) {
                        int posc = spCategoria.getItemAtPosition(n).toString().indexOf(clienteSel.getIva());
                        Log.d(TAG, "spCategoria iva:" + spCategoria.getItemAtPosition(n).toString().toString());
                        if (posc != -1) {
                            spCategoria.setSelection(n);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The adapter is rebuilt from the client's province, replacing the one set earlier
                // in this method.
                listaLocalidades = manager.obtenerLocalidadPorProvincia(String.valueOf(idProvincia));
                adapterLocalidades =new CustomAdapterLocalidades(listaLocalidades);
                autoCompleteLocalidades.setAdapter(adapterLocalidades);
                adapterLocalidades.notifyDataSetChanged();

                try {
                    if (adapterLocalidades != null) {
                        // The city id takes precedence, and loc is used only when the city id is
                        // 0. There is no break, so the last matching entry sets the text.
                        // idLocalidad changes only on a match.
                        for (int n = 0; n <= adapterLocalidades.getCount()-1; n++) {
                            if(clienteSel.getIdciudad() != 0){
                                if (((Localidad) adapterLocalidades.getItem(n)).getIdciudad() == clienteSel.getIdciudad()) {
                                    autoCompleteLocalidades.setText(((Localidad) adapterLocalidades.getItem(n)).getDes());
                                    idLocalidad = clienteSel.getIdciudad();
                                }
                            }else{
                                if(clienteSel.getLoc() != 0){
                                    if (((Localidad) adapterLocalidades.getItem(n)).getIdciudad() == clienteSel.getLoc()) {
                                        autoCompleteLocalidades.setText(((Localidad) adapterLocalidades.getItem(n)).getDes());
                                        idLocalidad = clienteSel.getLoc();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only a client whose code is "0" gets the cycle and week spinners enabled. This
                // happens after the delay, so it follows the other selections made in the
                // runnable.
                if (clienteSel != null && clienteSel.getCli() != null && !clienteSel.getCli().isEmpty() && clienteSel.getCli().equals("0")) {
                    sp_cada.setEnabled(true);
                    sp_semana.setEnabled(true);
                }
            }
        }, 1500L);
    }

}
