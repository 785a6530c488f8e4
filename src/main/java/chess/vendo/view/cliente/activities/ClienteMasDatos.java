/*
 * Shows a read-only detail screen for one customer loaded from the local database, chosen by a
 * string customer code or an internal integer id passed in the launching intent. onCreate fills
 * the text views, turns the tax category code and the visit codes into readable text, and sets the
 * geolocation status button from the coordinates, the stored status and an error message. onResume
 * works out the geolocation part again, reusing the object loaded in onCreate rather than querying
 * again. The fields mensajeError and status are shared with both click listeners and with
 * onPrepareOptionsMenu, which sets the menu item's title to geolocate or un-geolocate.
 */
package chess.vendo.view.cliente.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import chess.vendo.R;
import chess.vendo.dialog.ColorDialog;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.mapa.activities.Mapa;

public class ClienteMasDatos extends Actividad {

    /**
     * Customer on display. It stays null when the intent has no extras or neither key matches, so
     * the views keep their layout text and onPrepareOptionsMenu closes the screen.
     */
    private chess.vendo.dao.Cliente clienteSel;
    DatabaseManager manager;
    TextView tvNombre, tvCalle, tvFijo, tvCelular, tvIVA, tvEstad1, tvEstad2, tvMail, tvCodPers,
            tvRuta, tvVisita, tv_textView_geolocalizada;
    ProgressDialog pdialog;
    Button btn_BtnLocalizarEnMapa, btn_estadoLocalizacion;
    /**
     * Trimmed error message from the customer record. A non-empty value, together with status 3,
     * is the only case that opens the error dialog and forces the menu title to geolocate.
     */
    String mensajeError = "";
    /**
     * Geolocation state as drawn on screen: 0 no coordinates, 1 send pending, 2 located, 3 error.
     */
    int status = 0;

    /**
    * Sobrecargo de Actividad.
    */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cliente_mas_datos);

        manager = DatabaseManager.getInstance(getApplicationContext());

        tvNombre = findViewById(R.id.tvNombrePersona);
        tvCalle = findViewById(R.id.tvCalle);
        tvFijo = findViewById(R.id.tvFijo);
        tvCelular = findViewById(R.id.tvCelular);
        tvIVA = findViewById(R.id.tvTipoIVA);
        tvEstad1 = findViewById(R.id.tvEstadistica1);
        tvEstad2 = findViewById(R.id.tvEstadistica2);
        tvMail = findViewById(R.id.tvMail);
        tvCodPers = findViewById(R.id.tvCodPers);
        tvRuta = findViewById(R.id.tvRuta);
        tvVisita = findViewById(R.id.tvOrdenVis);
        btn_estadoLocalizacion = findViewById(R.id.imv_geolocalizada);
        btn_BtnLocalizarEnMapa = findViewById(R.id.btn_BtnLocalizarEnMapa);
        tv_textView_geolocalizada = findViewById(R.id.textView_geolocalizada);

        // The string code takes priority. The internal id is used only when the code is absent and
        // the int extra is not -1, so the 0 default below is never used.
        if (this.getIntent().getExtras() != null) {
            if (manager == null) {
                checkDatabaseManager();
            }

            if (this.getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null) != null) {
                this.clienteSel = manager.obtenerClientexCli(this.getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null));
            } else if (-1 != this.getIntent().getExtras().getInt("IDCLIENTEINTERNO_SELECCIONADO", -1)) {
                this.clienteSel = manager.obtenerClientexId(this.getIntent().getExtras().getInt("IDCLIENTEINTERNO_SELECCIONADO", 0));
            }
        }

        // Any exception while filling the views is printed and stops the remaining views and
        // state from being set.
        try {
            if (clienteSel != null) {

                String depto = "";
                // A literal "null" string stored as the apartment counts as no apartment.
                if (clienteSel.getDepto() != null && !clienteSel.getDepto().equals("null")) {
                    depto = clienteSel.getDepto();
                }

                if (clienteSel.getMsj() != null && !clienteSel.getMsj().equals("")) {
                    mensajeError = clienteSel.getMsj().trim();
                }

                // A null name throws here, and the catch then leaves every following view and the
                // status unset.
                tvNombre.setText(clienteSel.getNom().toUpperCase());
                // With street "SAN MARTIN", number "120" and no apartment, the text is "SAN MARTIN
                // 120 ", trailing space included.
                tvCalle.setText(textoSeguro(clienteSel.getCalle()).toUpperCase() + " " + textoSeguro(clienteSel.getAltura()).toUpperCase() + " " + depto.toUpperCase());
                tvFijo.setText(clienteSel.getFij());
                tvCelular.setText(clienteSel.getCel());

                // A null or unknown tax code leaves the view's layout text unchanged.
                if ("NC".equals(clienteSel.getIva())) {
                    tvIVA.setText("NC-No Categorizado");
                } else if ("RI".equals(clienteSel.getIva())) {
                    tvIVA.setText("RI-Resp. Inscripto");
                } else if ("CF".equals(clienteSel.getIva())) {
                    tvIVA.setText("CF-Consumidor Final");
                } else if ("MT".equals(clienteSel.getIva())) {
                    tvIVA.setText("MT-Resp. Monotributo");
                } else if ("EX".equals(clienteSel.getIva())) {
                    tvIVA.setText("EX-Exento");
                }

                tvRuta.setText(String.valueOf(clienteSel.getRut()));
                tvMail.setText(clienteSel.getEmail());
                tvEstad1.setText(clienteSel.getEst1());
                tvEstad2.setText(clienteSel.getEst2());
                tvCodPers.setText(String.valueOf(clienteSel.getCli()));
                tvVisita.setText(traerCodVis(clienteSel.getVis()));

                // Here either coordinate being 0 counts as no location, while onPrepareOptionsMenu
                // needs both to be 0.
                if (clienteSel.getLat() == 0 || clienteSel.getLng() == 0) {
                    btn_BtnLocalizarEnMapa.setVisibility(View.INVISIBLE);
                    // The status button is hidden only when there is no error message.
                    if(mensajeError.equals("")) {
                        btn_estadoLocalizacion.setVisibility(View.INVISIBLE);
                    }
                    tv_textView_geolocalizada.setText(getString(R.string.sin_geocodificar));
                    status = 0;


                } else if (clienteSel.getStatus() != 3 && mensajeError.equals("")) {
                    if (clienteSel.getStatus() == 2) {
                        //Se dibuja icono correcto azul y se habilitan los botones del mapa
                        btn_BtnLocalizarEnMapa.setVisibility(View.VISIBLE);
                        btn_estadoLocalizacion.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.art_correcto, 0);
                        btn_estadoLocalizacion.setText("");
                        tv_textView_geolocalizada.setText(getString(R.string.geolocalizada));
                        status = 2;

                    } else if (clienteSel.getStatus() == 1) {
                    //Se dibuja icono de envío pendiente
                        btn_estadoLocalizacion.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_envio_pendiente_2424, 0);
                        btn_estadoLocalizacion.setText("");
                        status = 1;
                    }

                } else {

                    //Se dibuja icono X rojo y se deshabilita el botón del mapa
                    btn_estadoLocalizacion.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.no_enviado, 0);
                    btn_estadoLocalizacion.setText(getString(R.string.ver_error));
                    btn_estadoLocalizacion.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonstate_blue_small));
                    btn_estadoLocalizacion.setTextColor(Color.WHITE);
                    btn_BtnLocalizarEnMapa.setVisibility(View.INVISIBLE);
                    status = 3;

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The tap does nothing unless the screen is in the error state and has a message.
        btn_estadoLocalizacion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mensajeError.equals("") && status == 3) {
                    dialogError(mensajeError);
                }
            }
        });

        btn_BtnLocalizarEnMapa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClienteMasDatos.this, Mapa.class);
                // Sends the customer code under the same key this screen reads, plus the CENTRAR
                // value so the map centres on it.
                intent.putExtra("IDCLIENTE_SELECCIONADO", clienteSel.getCli());
                intent.putExtra("CLIENTE", "CENTRAR");
                startActivity(intent);
            }
        });

        // Builds the title as "code - name surname ". Each part falls back to "" when clienteSel
        // is null, because the call throws and the catch resets it. For example, code 1234, name
        // "ALMACEN" and a null surname give "1234 - ALMACEN  ".
        StringBuilder sbTitle = new StringBuilder();
        String nom = "";
        try {
            nom = clienteSel.getNom();
        } catch (Exception e) {
            nom = "";
        }

        String ape = "";
        try {
            if (clienteSel.getApe() != null) {
                ape = clienteSel.getApe();
            } else {
                ape = "";
            }
        } catch (Exception e) {
            ape = "";
        }

        String idCli = "";
        try {
            idCli = String.valueOf(clienteSel.getCli());
        } catch (Exception e) {
            idCli = "";
        }
        sbTitle.append(idCli).append(" - ").append(nom + " " + ape).append(" ");

        setearActionBar(this);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#EEEBF7" + "\">" + sbTitle.toString().toUpperCase() + "</font>"));
    }


    /**
     * Each visit entry gets a week prefix from S0 to S4 and a weekday from the suffix D1 (Sunday)
     * to D7 (Saturday). For example, "S0D2" gives "Semanal Lunes" and "S1D7" gives "Semana 1
     * Sabado". An entry with no D suffix is replaced wholly by Util.armarFechaDiaMEs. Entries are
     * joined with ", ".
     */
    public static String traerCodVis(String dscCortaVis) {
        String codVis[] = Util.strAArrayStr(dscCortaVis);
        String cod = "";
        String dia = "";
        for (int i = 0; i < codVis.length; i++) {
            if (codVis[i].startsWith("S0")) {
                dia = "Semanal ";
            } else if (codVis[i].startsWith("S1")) {
                dia = "Semana 1 ";
            } else if (codVis[i].startsWith("S2")) {
                dia = "Semana 2 ";
            } else if (codVis[i].startsWith("S3")) {
                dia = "Semana 3 ";
            } else if (codVis[i].startsWith("S4")) {
                dia = "Semana 4 ";
            }
            if (codVis[i].endsWith("D1")) {
                dia += "Domingo";
            } else if (codVis[i].endsWith("D2")) {
                dia += "Lunes";
            } else if (codVis[i].endsWith("D3")) {
                dia += "Martes";
            } else if (codVis[i].endsWith("D4")) {
                dia += "Miercoles";
            } else if (codVis[i].endsWith("D5")) {
                dia += "Jueves";
            } else if (codVis[i].endsWith("D6")) {
                dia += "Viernes";
            } else if (codVis[i].endsWith("D7")) {
                dia += "Sabado";
            } else {
                dia = Util.armarFechaDiaMEs(codVis[i].toString());
            }
            // Adds the separator after every entry except the last, so a single entry comes back
            // with no comma.
            if (i != (codVis.length - 1))
                cod += dia + ", ";
            else
                cod += dia;
        }
        return cod;
    }


    /**
     * Sobrecargo de Actividad.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cliente_mas_datos, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Expects the inflated cliente_mas_datos menu to contain GeoLocal. The error state takes
        // priority over the coordinate check.
        MenuItem item = menu.findItem(R.id.GeoLocal);

        if (!mensajeError.equals("") && status == 3) {
            item.setTitle(getString(R.string.geolocalizar));
        }
        else if (clienteSel != null) {
            if (clienteSel.getLat() == 0 && clienteSel.getLng() == 0) {
                item.setTitle(getString(R.string.geolocalizar));
            } else {
                item.setTitle(getString(R.string.desgeolocalizar));
            }
        } else {
            // With no customer loaded, the screen closes instead of showing the menu.
            finish();
        }

        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * Sobrecargo de Actividad.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Makes sure the manager exists, because onResume also runs after returning from the map
        // or another screen.
        checkDatabaseManager();

        if (clienteSel == null) {
            return;
        }

        // Both coordinates are non-zero. The stored status picks an icon first, but the block
        // after it replaces that choice whenever there is no error message.
        if (clienteSel.getLat() != 0 && clienteSel.getLng() != 0) {


            if (clienteSel.getStatus() == 3) {
                //Se dibuja icono X rojo y se deshabilita el botón del mapa
                btn_estadoLocalizacion.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.no_enviado, 0);
                btn_estadoLocalizacion.setText(getString(R.string.ver_error));
                btn_estadoLocalizacion.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonstate_blue_small));
                btn_estadoLocalizacion.setTextColor(Color.WHITE);
                btn_BtnLocalizarEnMapa.setVisibility(View.INVISIBLE);
                status = 3;
            } else if (clienteSel.getStatus() == 2) {
                //Se dibuja icono correcto azul
                btn_estadoLocalizacion.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.art_correcto, 0);
                btn_estadoLocalizacion.setText("");
                tv_textView_geolocalizada.setText(getString(R.string.geolocalizada));
                status = 2;
            } else {
                btn_estadoLocalizacion.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_envio_pendiente_2424, 0);
                btn_estadoLocalizacion.setText("");
                status = 1;
            }

            // With no error message, any located customer is shown as geolocated with the map
            // button visible, whatever its stored status.
            if (mensajeError.equals("")) {

                btn_BtnLocalizarEnMapa.setVisibility(View.VISIBLE);
                btn_estadoLocalizacion.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.art_correcto, 0);
                btn_estadoLocalizacion.setText("");
                tv_textView_geolocalizada.setText(getString(R.string.geolocalizada));
                status = 2;
            }
        } else if (clienteSel.getLat() == 0 && clienteSel.getLng() == 0) {
            btn_BtnLocalizarEnMapa.setVisibility(View.INVISIBLE);
            if(mensajeError.equals("")) {
                btn_estadoLocalizacion.setVisibility(View.INVISIBLE);
            }
            tv_textView_geolocalizada.setText(getString(R.string.sin_geocodificar));
        } else {
            tv_textView_geolocalizada.setText(getString(R.string.geolocalizada));
            btn_estadoLocalizacion.setVisibility(View.VISIBLE);
            if (clienteSel.getStatus() == 2) {
                btn_estadoLocalizacion.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.art_correcto, 0);
                btn_estadoLocalizacion.setText("");
                status = 2;
            } else {
                btn_estadoLocalizacion.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_envio_pendiente_2424, 0);
                btn_estadoLocalizacion.setText("");
                status = 1;
            }
            btn_BtnLocalizarEnMapa.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Returns the text, or "" when it is null.
     */
    private static String textoSeguro(String texto) {
        return texto == null ? "" : texto;
    }


    /**
     * Creates the manager only when it is missing. On failure the exception is printed and manager
     * stays null.
     */
    private void checkDatabaseManager() {
        try {
            if (manager == null) {
                manager = DatabaseManager.getInstance(getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a single-button dialog titled "Cliente". The button only dismisses it.
     */
    public void dialogError(String mensaje) {

        ColorDialog dlg = new ColorDialog(this);
        dlg.setTitle("Cliente");
        dlg.setContentText(mensaje);
        dlg.setPositiveListener(getString(R.string.salir), new ColorDialog.OnPositiveListener() {

            @Override
            public void onClick(ColorDialog dialog) {
                dialog.dismiss();
            }
        }).show();

    }

    /**
     * Cierra el Pdialog
     */
    private void cerrarPDialog(ProgressDialog pdialog) {
        // Dismisses only a dialog that exists and is showing, and ignores any exception from
        // dismiss.
        if (pdialog != null && pdialog.isShowing()) {
            try {
                pdialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

}
