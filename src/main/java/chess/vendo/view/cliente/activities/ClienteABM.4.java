package chess.vendo.view.cliente.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import chess.vendo.R;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.ClienteAlias;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.ListaPrecio;
import chess.vendo.dao.Localidad;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.planunico.activities.PlanUnicoMain;
import java.util.List;

public class ClienteABM extends Actividad {

    CheckBox cb_age;
    CheckBox cb_exb;
    private Context mContext;
    public static String TAG = "chess.vendo.view.cliente.activities.ClienteABM";

    CheckBox cbLicAlcohol;
    private String edtFijoIn;
    private String edtCelularIn;
    private String edtEmailIn;
    private String edtVencimientoIn;
    private int itcCliente;
    private String spIdentificacionIn;
    EditText edtNumero;
    private String edtNumeroIn;
    private String edtNombreIn;
    private String edtPisoIn;
    private String edtAlturaIn;
    private String edtCalleIn;

    private int idLocalidad;

    private Cliente cliente;

    public static String idProvinciaerp = "";
    public static String localidad = "";
    Spinner spTipoPersona;
    EditText edtFantasia;
    private String edtfantasia;
    EditText pdvApellidoPatInput;
    EditText pdvApellidoMatInput;
    Empresa empresa;
    private int codSubCanal;
    private int idRutasele;
    int CondPago = 2;
    private boolean modificarCli;
    private String strCat = "";
    private String strIDC = "";
    public static String idProvincia;
    public static List<Cliente> clientesExistentes;
    private Location userlocation;
    private DatabaseManager manager;
    private Cliente clienteSel;
    /**
     * The duplicate check runs only when creating. It looks up the document number among clients
     * first, then among aliases, and shows the first match. Errors are logged and the save does
     * not proceed.
     */
    private void validaClienteExistente(){
        try {
            if (!modificarCli) {
                clientesExistentes = manager.obtenerClienteXNumeroDocumento(String.valueOf(edtNumero.getText()));
                if (clientesExistentes != null && clientesExistentes.size() > 0 ){
                    mostrarDialogClienteRepetido(clientesExistentes.get(0));
                }else{
                    List<ClienteAlias> clientesAlias = manager.obtenerListaClientesAliasxNroDoc(String.valueOf(edtNumero.getText()));
                    if (clientesAlias != null && clientesAlias.size() > 0){
                        Cliente cliente = manager.obtenerClientexIdC(String.valueOf(clientesAlias.get(0).getID_ClienteUnico()));
                        if (cliente != null){
                            mostrarDialogClienteRepetido(cliente);
                        }
                    } else {
                        confirmarCliente();
                    }
                }
            } else {
                confirmarCliente();
            }
        }catch (Exception ex ){
            Util.guardaLog( TAG + "ERROR ClienteABM validaClienteExistente" + ex, getApplicationContext());
            ex.printStackTrace();
        }
    }

    private void mostrarDialogClienteRepetido(final Cliente aux){
        // Not cancelable, so the user must pick saving anyway or leaving to the existing client.
        final Dialog cdialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        cdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cdialog.setContentView(R.layout.dialog_btnok_btncancel);
        cdialog.setCancelable(false);
        TextView title = (TextView) cdialog.findViewById(R.id.dialog_generico_okcancel_textview_title);
        TextView txt1 = (TextView) cdialog.findViewById(R.id.dialog_generico_okcancel_textview_text1);
        TextView txt2 = (TextView) cdialog.findViewById(R.id.dialog_generico_okcancel_textview_text2);
        Button btn_ok = (Button) cdialog.findViewById(R.id.dialog_generico_okcancel_ok);
        Button btn_cancel = (Button) cdialog.findViewById(R.id.dialog_generico_okcancel_cancel);

        title.setText("El cliente ya existe!");
        txt1.setText(getString(R.string.cliente_existente));
        txt2.setText(aux.getCli() + " - " + aux.getNom() + " - " + aux.getCalle() + " " + aux.getAltura());
        btn_ok.setText("Guardar igualmente");
        btn_cancel.setText("Salir, ir al cliente");

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cdialog.cancel();
                confirmarCliente();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
// No guarda
                cdialog.cancel();
                Intent intent = new Intent(ClienteABM.this, PlanUnicoMain.class);
                // A code of "0" or empty means the client has no code yet, so the internal id is
                // sent instead.
                if (aux.getCli() != null && !aux.getCli().equals("") && !aux.getCli().equals("0")) {
                    intent.putExtra("IDCLIENTE_SELECCIONADO", aux.getCli());
                } else {
                    intent.putExtra("IDCLIENTEINTERNO_SELECCIONADO", aux.getId());
                }
                startActivity(intent);
                // The form closes without saving.
                finish();
            }
        });
        try {
            cdialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void confirmarCliente() {
        if (validarCampos()) {

            // Three cases: a coded client only gets itc and fantasy name updated, a client still
            // at "0" gets every form field rewritten, and anything else becomes a new Cliente.
            if (modificarCli && clienteSel != null && !clienteSel.getCli().isEmpty() && !clienteSel.getCli().equals("0")) {
                // Cliente existente con código asignado
                clienteSel.setItc(itcCliente);
                try {
                    if (edtFantasia.getText().toString() != null) {
                        clienteSel.setFantasia(edtFantasia.getText().toString());
                    }
                } catch (Exception e) {
                }
                cliente = clienteSel;
            } else if (modificarCli && clienteSel != null && !clienteSel.getCli().isEmpty() && clienteSel.getCli().equals("0")) {
                // Cliente existente aún sin código ("0")
                clienteSel.setItc(itcCliente);
                clienteSel.setNom(edtNombreIn.toUpperCase());
                clienteSel.setFantasia(edtfantasia);
                clienteSel.setCalle(edtCalleIn);
                clienteSel.setAltura(edtAlturaIn);
                clienteSel.setDepto(edtPisoIn);
                clienteSel.setIva(strCat);
                clienteSel.setIdc(strIDC);
                clienteSel.setNum(edtNumeroIn);
                clienteSel.setDoc(edtNumeroIn);
                clienteSel.setIdciudad(idLocalidad);
                clienteSel.setLoc(idLocalidad);
                clienteSel.setVndAlc(cbLicAlcohol.isChecked());
                clienteSel.setFecAlc(edtVencimientoIn);
                // A latitude of exactly 0 is treated as no position fix. Coordinates are narrowed
                // to float.
                if (userlocation != null  && userlocation!=null && userlocation.getLatitude()!=0) {
                    clienteSel.setLat((float) userlocation.getLatitude());
                    clienteSel.setLng((float) userlocation.getLongitude());
                    clienteSel.setGeolocalizado(true);
                }
                cliente = clienteSel;
            } else {
                cliente = new Cliente();
                cliente.setNom(edtNombreIn.toUpperCase());
                cliente.setFantasia(edtfantasia);
                cliente.setCalle(edtCalleIn);
                cliente.setAltura(edtAlturaIn);
                cliente.setDepto(edtPisoIn);
                cliente.setIva(strCat);
                cliente.setIdc(strIDC);
                cliente.setNum(edtNumeroIn);
                cliente.setDoc(edtNumeroIn);
                cliente.setIdciudad(idLocalidad);
                cliente.setLoc(idLocalidad);
                cliente.setVndAlc(cbLicAlcohol.isChecked());
                cliente.setFecAlc(edtVencimientoIn);
                if (userlocation != null && userlocation!=null && userlocation.getLatitude()!=0) {
                    cliente.setLat((float) userlocation.getLatitude());
                    cliente.setLng((float) userlocation.getLongitude());
                    cliente.setGeolocalizado(true);
                }
            }
            // Datos adicionales cuando hay servidor ERP configurado

            if (parametrosUsuario.getServidorerp() != null && !parametrosUsuario.getServidorerp().equals("")) {
                if (idLocalidad == 0) {
                    try {
                        // With no clienteSel the exception is swallowed and idLocalidad stays 0
                        // for the lookup below.
                        idLocalidad = clienteSel.getLoc();
                    } catch (Exception ex) {
                    }
                }
                // idProvinciaerp is static, so a value set on an earlier screen stays and this
                // fallback to clienteSel is skipped.
                if (idProvinciaerp.equals("")) {
                    try {
                        idProvinciaerp = clienteSel.getPrv();
                    } catch (Exception ex) {
                    }


                }

                try {
                    cliente.setPrv(idProvinciaerp);

                    if (idLocalidad == 0) {
                        // Second fallback: the postal code of the client's city is stored as its
                        // locality code.
                        Localidad aux = manager.obtenerLocalidadPorID(clienteSel.getIdciudad());
                        if (aux!= null) {
                            idLocalidad = aux.getCodpost();
                        }
                    }
                    cliente.setLoc(idLocalidad);
                } catch (Exception e) {
                }

                // The initial price list fills both pre and lpr.
                ListaPrecio listaPrecio = manager.obtenerListaPrecioInicial();
                if (listaPrecio != null) {
                    cliente.setPre(listaPrecio.getLpr());
                    cliente.setLpr(listaPrecio.getLpr());
                }
                cliente.setPgo(CondPago);
                // Two-space placeholder surname, replaced below for the listed countries.
                cliente.setApe("  ");
                cliente.setNombre(edtNombreIn.toUpperCase());
                String codigoDiaVisita = Util.cargarPreferencia("KEY_GUARDAR_DIA_DE_VISITA", "", mContext);

                listaClientes = Util.procesarLista(manager.obtenerClientesxVisita(codigoDiaVisita), manager);
                if (listaClientes != null && listaClientes.size() > 0) {
                    // A new client takes the visit value of the first client of the saved visit
                    // day. An edited client keeps its own.
                    if (!modificarCli) {
                        cliente.setVis(listaClientes.get(0).getVis());
                    }
                    // idcliant and ran are reset only when that day's list is not empty.
                    cliente.setIdcliant(-1);
                    cliente.setRan("");
                }
            }

            // idProvincia must hold a numeric string here, and this call sits outside any try.
            cliente.setIdprovincia(Integer.valueOf(idProvincia));
            cliente.setFij(edtFijoIn);
            cliente.setCel(edtCelularIn);
            cliente.setEmail(edtEmailIn);
            cliente.setPrm(spIdentificacionIn);
            try {
                cliente.setCanal(codSubCanal);
                int idRuta = idRutasele;
                // Whenever a selected client exists, its route replaces the route picked on this
                // screen.
                if (clienteSel != null) {
                    idRuta = clienteSel.getRut();
                }
                cliente.setRut(idRuta);
                // Only the companies with pai 10, 2, 7, 8, 9 or 3 read person type and surnames.
                // Any exception in this block is only printed, so per, the surnames and the second
                // pago may stay unset.
                if ((empresa != null && empresa.getPai().equals("10"))
                        || (empresa.getPai().equals("2")) || empresa.getPai().equals("7")
                        || empresa.getPai().equals("8") || empresa.getPai().equals("9")
                        || empresa.getPai().equals("3")) {
                    String tipoPersona = spTipoPersona.getSelectedItem().toString();
                    String apellidoM = pdvApellidoMatInput.getText().toString();
                    String apellidoP = pdvApellidoPatInput.getText().toString();
                    // pai 10 is always stored as PJ, whatever the spinner shows.
                    if (empresa != null && empresa.getPai().equals("10")) {
                        cliente.setPer("PJ");
                    } else {
                        // Other listed countries store PN only when the spinner shows the
                        // R.string.pf text.
                        if (tipoPersona.equals(getString(R.string.pf))) {
                            cliente.setPer("PN");
                        } else {
                            cliente.setPer("PJ");
                        }
                    }
                    cliente.setApemat(apellidoM);
                    cliente.setApepat(apellidoP);
                    cliente.setApe(apellidoP);
                } else {
                    cliente.setPer("PJ");
                }
                cliente.setPgo(CondPago);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only pai 2 stores the age and exb checkboxes.
            if (empresa != null && empresa.getPai().equals("2")) {
                try {
                    boolean age = cb_age.isChecked();
                    boolean exb = cb_exb.isChecked();
                    cliente.setAge(age);
                    cliente.setExb(exb);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // Sending goes to the ERP path when either the server or the port is set, but the
            // ERP-only fields above are filled only when the server is set.
            if ((parametrosUsuario.getServidorerp() != null && !parametrosUsuario.getServidorerp().equals(""))
                    || (parametrosUsuario.getPuertoerp() != null && !parametrosUsuario.getPuertoerp().equals("")))

            {
                enviarClienteERP();
            } else
            {
                enviarCliente();
            }
        }
    }


    public static List<Cliente> listaClientes;

}
