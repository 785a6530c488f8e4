/*
 * Lists the stored stock-adjustment records and lets the user start a new adjustment or resend
 * pending ones. onCreate binds the views, obtains the DatabaseManager, loads the Empresa and then
 * validates that the needed document types and talonarios exist; any failed check shows a blocking
 * dialog whose only button closes the screen. Each onResume reloads the list on a background task,
 * marks the resend button visible when any record is still pending, and lets a row open
 * ResumenAjusteLiquidacionActivity in view mode. Resending runs task_EnviarNovedades, whose result
 * dialog calls onResume again so the list and the pending check are refreshed.
 */
package chess.vendo.view.ajusteComprobantes.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.Talonarios;
import chess.vendo.dao.TiposDeDocumentos;
import chess.vendo.dialog.ColorDialog;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.ajusteComprobantes.adapters.AjusteRecyclerViewAdapter;
import chess.vendo.view.ajusteComprobantes.clases.AjusteForList;
import chess.vendo.view.general.classes.RespuestaEnvio;
import chess.vendo.view.general.services.PreparaMovimientosParaEnviar;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.pedido.util.UtilPedido;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself with the adapter as its ItemClickListener, so row taps arrive in onItemClick.
 * manager, mEmpresa and listAjusteForList are shared by onCreate, both background tasks and the
 * click handlers.
 */
public class ListaAjusteComprobantesActivity extends AppCompatActivity implements AjusteRecyclerViewAdapter.ItemClickListener {
    /**
     * Set only through checkDatabaseManager, which onCreate calls before any other use of it.
     */
    DatabaseManager manager;
    /**
     * Loaded once in onCreate and may be null; the new-adjustment click checks for null and
     * validaciones reports it.
     */
    Empresa mEmpresa;
    /**
     * Replaced on every load, in CargarListadoAsyncTask and after a resend; the adapter is built
     * over whatever list was loaded last.
     */
    List<AjusteForList> listAjusteForList;

    //vistas
    ImageView im_funcionalidad;
    /**
     * Shown while the list is loading and hidden again once a non-empty list arrives.
     */
    View view3;
    RecyclerView recyclerView;
    Button b_nuevo_ajuste, b_reenvio_ajuste;

    Context mContext;
    String id_Ejecucion;

    //adapter
    AjusteRecyclerViewAdapter adapter;

    //anim
    Animation fadeInAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before the findViewById calls below, or they would return null.
        setContentView(R.layout.activity_ajuste_comprobantes);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //vistas
        im_funcionalidad = findViewById(R.id.im_funcionalidad);
        view3 = findViewById(R.id.view3);
        recyclerView = findViewById(R.id.rv);
        b_nuevo_ajuste = findViewById(R.id.b_nuevo_ajuste);
        b_reenvio_ajuste = findViewById(R.id.b_reenvio_ajuste);

        // The application context is used only for string lookups; dialogs and intents are built
        // with the activity itself.
        mContext = getApplicationContext();

        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.censo_fade_in);

        // Must come before manager.obtenerEmpresa() on the next lines, which needs manager to be
        // set.
        checkDatabaseManager();
        // The listeners read mEmpresa only when clicked, so wiring them before mEmpresa is loaded
        // is fine.
        onClickBotones();

        mEmpresa = manager.obtenerEmpresa();

        // Runs after mEmpresa is loaded because every check starts from it.
        validaciones();
    }

    /**
     * Checks in order: Empresa present, default client of the vendor found, a document with a
     * talonario for stock subtraction, and, only when the Empresa allows credit, one for stock
     * addition. Only the first failing check shows its dialog. Exceptions thrown while scanning
     * documents are printed and no dialog is shown, so the screen stays usable.
     */
    private void validaciones() {
        VendedorVO vendedorVO = manager.obtenerVendedorVO();

        if (mEmpresa == null) {
            alertParaInformarValidacion("VALIDACIÓN", "Ocurrió un error en la carga de la empresa");
        } else {
            // The IVA of this client is passed to traerLetrasDoc below, which decides the
            // talonario letter.
            Cliente clienteDefectoxFletero = manager.obtenerClientexIdC(vendedorVO.getIdclifleteroint());
            if (clienteDefectoxFletero == null) {
                alertParaInformarValidacion("VALIDACIÓN", "Ocurrió un error al recuperar el cliente por defecto relacionado al fletero.");
            } else {
                try {
                    List<TiposDeDocumentos> documentosList = manager.obtenerTodosTiposDeDocumentos();

                    TiposDeDocumentos docAjusteStkEntrega = null, docAjusteStkSuma = null;
                    Talonarios talonarioNegroxCFEntrega = null, talonarioNegroxCFSuma = null;

                    // A null or empty list leaves both pairs null, so the subtraction check below
                    // fails. If several documents carry the same flag, the last one in the list
                    // wins; a document with both flags is taken only as the subtraction one
                    // because of the else-if.
                    if (documentosList != null && documentosList.size() > 0) {
                        for (TiposDeDocumentos td : documentosList) {
                            if (td.isDocAjusteRestaStk()) {
                                // When traerLetrasDoc gives a non-blank first letter, the
                                // talonario is looked up by document and that letter; a null
                                // result, an empty array or a blank first entry falls back to the
                                // lookup by document alone.
                                String pai [] = UtilPedido.traerLetrasDoc(td.getDoc(), mEmpresa.getPai(), clienteDefectoxFletero.getIva(), manager);
                                if (pai != null && pai.length != 0 && !pai[0].equals("")){
                                    talonarioNegroxCFEntrega = manager.obtenerTalonarios(td.getDoc(), pai[0]);
                                }else {
                                    talonarioNegroxCFEntrega = manager.obtenerTalonarios(td.getDoc());
                                }

                                docAjusteStkEntrega = td;
                            } else if (td.isDocAjusteSumaStk()) {
                                String pai [] = UtilPedido.traerLetrasDoc(td.getDoc(), mEmpresa.getPai(), clienteDefectoxFletero.getIva(), manager);
                                if (pai != null && pai.length != 0 && !pai[0].equals("")){
                                    talonarioNegroxCFSuma = manager.obtenerTalonarios(td.getDoc(), pai[0]);
                                }else {
                                    talonarioNegroxCFSuma = manager.obtenerTalonarios(td.getDoc());
                                }
                                docAjusteStkSuma = td;
                            }
                        }
                    }

                    // The subtraction pair is always required; the addition pair is checked only
                    // when the Empresa allows generating credit.
                    if (docAjusteStkEntrega == null || talonarioNegroxCFEntrega == null) {
                        alertParaInformarValidacion("VALIDACIÓN", "Ocurrió un error en la comprobación del tipo de documento y/o talonario para entregas.");
                    } else {
                        if (mEmpresa.isPermiteGenerarCredito()) {//si lo va a utilizar
                            if (docAjusteStkSuma == null || talonarioNegroxCFSuma == null) {
                                alertParaInformarValidacion("VALIDACIÓN", "Ocurrió un error en la comprobación del tipo de documento y/o talonario para devoluciones.");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen comes to the front, including on return from the recount
        // and summary screens and when the resend dialogs call onResume directly.
        new CargarListadoAsyncTask().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * onPreExecute shows only the loading view, doInBackground reads all adjustments from the
     * database, and onPostExecute decides between the list and the empty image on the main thread.
     */
    public class CargarListadoAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            im_funcionalidad.setVisibility(View.GONE);
            view3.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            // Hidden on every reload so it reappears only if the freshly loaded list still has a
            // pending record.
            b_reenvio_ajuste.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the main thread; the field it sets is read only after this returns, in
            // onPostExecute.
            listAjusteForList = manager.obtenerTodosAjustesForlist();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A null or empty result shows the empty image and leaves the list and resend button
            // hidden.
            if (listAjusteForList != null && listAjusteForList.size() > 0) {
                im_funcionalidad.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                for (AjusteForList ajuste : listAjusteForList) {
                    // A side counts as pending when its header id is non-zero and its status is
                    // not 2. Example: resta id 15 with status 2 and suma id 0 is not pending; suma
                    // id 8 with status 1 is. The loop stops at the first pending record, so the
                    // button and the alert appear at most once per load.
                    if ((ajuste.getIdCabRestaStk() != 0 && ajuste.getStatusCabResta() != 2)
                            || (ajuste.getIdCabSumaStk() != 0 && ajuste.getStatusCabSuma() != 2)) {
                        b_reenvio_ajuste.setVisibility(View.VISIBLE);
                        Util.alertDialogGenericoOK(ListaAjusteComprobantesActivity.this, "Ajuste sin enviar", "Usted tiene ajuste de liquidación sin enviar.");
                        break;
                    }
                }


                // A new layout manager and adapter are created on each load, so the rows always
                // reflect the list just read.
                recyclerView.setLayoutManager(new LinearLayoutManager(ListaAjusteComprobantesActivity.this));
                adapter = new AjusteRecyclerViewAdapter(ListaAjusteComprobantesActivity.this, listAjusteForList);
                adapter.setClickListener(ListaAjusteComprobantesActivity.this);
                recyclerView.setAdapter(adapter);
            } else {
                im_funcionalidad.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Opens the summary in view mode (1) with both header ids and descriptions of the tapped
        // row; a side without a header is passed as id 0, the same value the pending check treats
        // as absent.
        Intent rindeIntent = new Intent(ListaAjusteComprobantesActivity.this, ResumenAjusteLiquidacionActivity.class);
        rindeIntent.putExtra("EXTRA_RESUMEN_AJUSTE_MODO_VISUALIZACION", 1);
        rindeIntent.putExtra("EXTRA_RESUMEN_AJUSTE_LIQUIDACION_IDCAB_RECUENTOS_RESTA", adapter.getItem(position).getIdCabRestaStk());
        rindeIntent.putExtra("EXTRA_RESUMEN_AJUSTE_LIQUIDACION_IDCAB_RECUENTOS_SUMA", adapter.getItem(position).getIdCabSumaStk());
        rindeIntent.putExtra("EXTRA_RESUMEN_AJUSTE_LIQUIDACION_DESCAB_RECUENTOS_RESTA", adapter.getItem(position).getDesCabRestaStk());
        rindeIntent.putExtra("EXTRA_RESUMEN_AJUSTE_LIQUIDACION_DESCAB_RECUENTOS_SUMA", adapter.getItem(position).getDesCabSumaStk());
        startActivity(rindeIntent);
    }


    /**
     * New adjustment requires an Empresa whose getJor() is 1; if a non-empty passAjuste is
     * configured the password dialog is shown first, otherwise ListaRecuentoActivity opens
     * directly. Without the Empresa, or with any other getJor() value, only the
     * joranada_sin_iniciar message is shown.
     */
    private void onClickBotones() {
        b_nuevo_ajuste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mEmpresa != null && mEmpresa.getJor() == 1) {
                    if (mEmpresa.getPassAjuste() != null && !mEmpresa.getPassAjuste().equals("")) {
                        alertParaInputPassAjuste(mContext.getString(R.string.clave_de_acceso), mContext.getString(R.string.debe_ingresar_clave_de_acceso_correcta));
                    } else {
                        startActivity(new Intent(ListaAjusteComprobantesActivity.this, ListaRecuentoActivity.class));
                    }
                } else {
                    Util.alertDialogGenericoOK(ListaAjusteComprobantesActivity.this, mContext.getString(R.string.joranada_sin_iniciar), mContext.getString(R.string.debe_iniicar_joranada));
                }
            }
        });
        b_reenvio_ajuste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SERIAL_EXECUTOR runs tasks one after another, so repeated taps queue further
                // sends instead of running them at the same time.
                new task_EnviarNovedades().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            }
        });
    }


    /**
     * Gets the shared DatabaseManager only if none is held yet; any exception is swallowed and
     * manager keeps its previous value.
     */
    private void checkDatabaseManager() {
        try {
            if (manager == null) {
                manager = DatabaseManager.getInstance(getApplicationContext());
            }
        } catch (Exception e) {
        }
    }

    //input ingresar al la activity lista ajuste//
    AlertDialog dialogInputPass;

    /**
     * Builds the password dialog in code: an EditText limited to 8 characters, then a row with
     * Cancelar and Acceder. Both Acceder and the keyboard Done action go through accionAcceder.
     * The dialog is kept in dialogInputPass so dismissAlertInput can close it.
     */
    private void alertParaInputPassAjuste(String titulo, String mensaje) {
        final EditText edt_contrasenia = new EditText(this);

        try {
            edt_contrasenia.getBackground().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Copies the filters the EditText already has and puts the 8-character limit first, so
        // existing filters stay active; a ninth typed character is rejected.
        List<InputFilter> filterList = new ArrayList(Arrays.asList(edt_contrasenia.getFilters()));
        filterList.add(0, new InputFilter.LengthFilter(8));
        edt_contrasenia.setFilters(filterList.toArray(new InputFilter[filterList.size()]));

        edt_contrasenia.setSingleLine();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.dialog_weight_edittext_large),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
        layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
        edt_contrasenia.setLayoutParams(layoutParams);
        edt_contrasenia.setGravity(Gravity.CENTER);
        edt_contrasenia.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Makes the keyboard Done key behave like the Acceder button; other editor actions return
        // false and are left to the default handling.
        edt_contrasenia.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    accionAcceder(edt_contrasenia);
                    return true;
                }
                return false;
            }
        });

        Button btn_cancelar = new Button(this);
        try {
            btn_cancelar.setBackground(getResources().getDrawable(R.drawable.shape_button_stroke_corners_primary_dark));
            btn_cancelar.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        } catch (Exception e) {
            e.printStackTrace();
        }
        btn_cancelar.setText("Cancelar");
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.weight = 0.3f;
        layoutParams2.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin_small);
        layoutParams2.rightMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin_small);
        btn_cancelar.setLayoutParams(layoutParams2);
        btn_cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAlertInput();
            }
        });

        Button btn_acceder = new Button(this);
        try {
            btn_acceder.setBackground(getResources().getDrawable(R.drawable.shape_button_solid_corners_primary_dark));
            btn_acceder.setTextColor(Color.WHITE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        btn_acceder.setText("Acceder");
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams3.weight = 0.3f;
        layoutParams3.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin_small);
        layoutParams3.rightMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin_small);
        btn_acceder.setLayoutParams(layoutParams3);
        btn_acceder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accionAcceder(edt_contrasenia);
            }
        });

        LinearLayout linear = new LinearLayout(this);
        linear.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.gravity = Gravity.CENTER;
        linear.setLayoutParams(linearParams);
        linear.setGravity(Gravity.CENTER);

        LinearLayout linear2 = new LinearLayout(this);
        linear2.setOrientation(LinearLayout.HORIZONTAL);
        linear2.setPadding(8, 20, 8, 20);
        // The vertical layout holds the password field on top and the horizontal button row under
        // it.
        linear.addView(edt_contrasenia);
        linear2.addView(btn_cancelar);
        linear2.addView(btn_acceder);
        linear.addView(linear2);

        TextView tituloTxt = new TextView(this);
        tituloTxt.setTextColor(ContextCompat.getColor(this, android.R.color.black));
        tituloTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        tituloTxt.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        textParams.setMargins(0, 20, 0, 0);
        tituloTxt.setPadding(0, 30, 0, 30);
        tituloTxt.setLayoutParams(textParams);
        tituloTxt.setText(titulo);
        tituloTxt.setGravity(Gravity.CENTER);

        // Not cancelable, so Back and outside taps do nothing; only the two buttons close it.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setCustomTitle(tituloTxt)
                .setMessage(mensaje)
                .setView(linear);
        dialogInputPass = alertDialog.create();
        dialogInputPass.show();
    }

    /**
     * Closes the password dialog first, so it is gone whether or not the password matches. The
     * trimmed input must equal passAjuste exactly, case included: " 1234 " becomes "1234" and
     * matches a stored "1234". A mismatch opens the wrong-password dialog, which can reopen the
     * input.
     */
    private void accionAcceder(EditText edt_contrasenia) {
        dismissAlertInput();
        String clave = edt_contrasenia.getText().toString().trim();
        if (clave.equals(mEmpresa.getPassAjuste())) {
            startActivity(new Intent(ListaAjusteComprobantesActivity.this, ListaRecuentoActivity.class));
        } else {
            alertParaIndicarPassErroneo(mContext.getString(R.string.clave_incorrecta), mContext.getString(R.string.clave_ingresada_es_erronea));
        }
    }

    /**
     * Exceptions from dismissing, including a dialog never created, are printed and ignored.
     */
    private void dismissAlertInput() {
        try {
            dialogInputPass.dismiss();
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    //alert para indicar clave erronea
    AlertDialog dialogInputPassErroneo;

    /**
     * Wrong-password dialog: Cancelar only closes it, while Volver a intentar closes it and builds
     * a new password dialog with an empty field.
     */
    private void alertParaIndicarPassErroneo(String titulo, String mensaje) {

        Button btn_cancelar = new Button(this);
        try {
            btn_cancelar.setBackground(getResources().getDrawable(R.drawable.shape_button_stroke_corners_primary_dark));
            btn_cancelar.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        } catch (Exception e) {
            e.printStackTrace();
        }
        btn_cancelar.setText("Cancelar");
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.weight = 0.3f;
        layoutParams2.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin_small);
        layoutParams2.rightMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin_small);
        btn_cancelar.setLayoutParams(layoutParams2);
        btn_cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAlertInformarPassErroneo();
            }
        });

        Button btn_volverIntentar = new Button(this);
        try {
            btn_volverIntentar.setBackground(getResources().getDrawable(R.drawable.shape_button_solid_corners_primary_dark));
            btn_volverIntentar.setTextColor(Color.WHITE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        btn_volverIntentar.setText("Volver a intentar");
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams3.weight = 0.3f;
        layoutParams3.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin_small);
        layoutParams3.rightMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin_small);
        btn_volverIntentar.setLayoutParams(layoutParams3);
        btn_volverIntentar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAlertInformarPassErroneo();
                // A new EditText is created here, so the previously typed value is not kept.
                alertParaInputPassAjuste(mContext.getString(R.string.clave_de_acceso), mContext.getString(R.string.debe_ingresar_clave_de_acceso_correcta));
            }
        });

        LinearLayout linear = new LinearLayout(this);
        linear.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.gravity = Gravity.CENTER;
        linear.setLayoutParams(linearParams);
        linear.setGravity(Gravity.CENTER);

        LinearLayout linear2 = new LinearLayout(this);
        linear2.setOrientation(LinearLayout.HORIZONTAL);
        linear2.setPadding(8, 20, 8, 20);
        linear2.addView(btn_cancelar);
        linear2.addView(btn_volverIntentar);
        linear.addView(linear2);

        TextView tituloTxt = new TextView(this);
        tituloTxt.setTextColor(ContextCompat.getColor(this, android.R.color.black));
        tituloTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        tituloTxt.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        textParams.setMargins(0, 20, 0, 0);
        tituloTxt.setPadding(0, 30, 0, 30);
        tituloTxt.setLayoutParams(textParams);
        tituloTxt.setText(titulo);
        tituloTxt.setGravity(Gravity.CENTER);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setCustomTitle(tituloTxt)
                .setMessage(mensaje).setView(linear);
        dialogInputPassErroneo = alertDialog.create();
        dialogInputPassErroneo.show();
    }

    /**
     * Same guarded dismissal as dismissAlertInput, for the wrong-password dialog.
     */
    private void dismissAlertInformarPassErroneo() {
        try {
            dialogInputPassErroneo.dismiss();
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept so the Ok button can dismiss the validation dialog before closing the screen.
     */
    AlertDialog dialogInformarValidacion;

    /**
     * Non-cancelable validation dialog with a single Ok button; pressing it dismisses the dialog
     * and finishes the activity, so a failed validation always ends on leaving this screen.
     */
    private void alertParaInformarValidacion(String titulo, String mensaje) {

        Button btn_OK = new Button(this);
        try {
            btn_OK.setBackground(getResources().getDrawable(R.drawable.shape_button_stroke_corners_primary_dark));
            btn_OK.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        } catch (Exception e) {
            e.printStackTrace();
        }
        btn_OK.setText("Ok");
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.weight = 0.3f;
        layoutParams2.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin_small);
        layoutParams2.rightMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin_small);
        btn_OK.setLayoutParams(layoutParams2);
        btn_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAlertInformarValidacion();
                // Leaves the screen, since a new adjustment cannot proceed without the validated
                // Empresa, client and talonarios.
                finish();
            }
        });

        LinearLayout linear = new LinearLayout(this);
        linear.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.gravity = Gravity.CENTER;
        linear.setLayoutParams(linearParams);
        linear.setGravity(Gravity.CENTER);

        LinearLayout linear2 = new LinearLayout(this);
        linear2.setOrientation(LinearLayout.HORIZONTAL);
        linear2.setPadding(8, 20, 8, 20);
        linear2.addView(btn_OK);
        linear.addView(linear2);

        TextView tituloTxt = new TextView(this);
        tituloTxt.setTextColor(ContextCompat.getColor(this, android.R.color.black));
        tituloTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        tituloTxt.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        textParams.setMargins(0, 20, 0, 0);
        tituloTxt.setPadding(0, 30, 0, 30);
        tituloTxt.setLayoutParams(textParams);
        tituloTxt.setText(titulo);
        tituloTxt.setGravity(Gravity.CENTER);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setCustomTitle(tituloTxt)
                .setMessage(mensaje).setView(linear);
        dialogInformarValidacion = alertDialog.create();
        dialogInformarValidacion.show();
    }

    private void dismissAlertInformarValidacion() {
        try {
            dialogInformarValidacion.dismiss();
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }


    //task para enviar novedades//
    class task_EnviarNovedades extends AsyncTask<String, String, String> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute or onCancelled.
         */
        ProgressDialog pdialog;
        String parametroGSON = "";
        int status = 3;
        /**
         * Stays empty unless collecting or sending the data throws; a non-empty value marks the
         * send as failed in onPostExecute.
         */
        String msjError = "";
        Map<String, JsonArray> mapa = new HashMap<String, JsonArray>();
        boolean isGraboConWarning = false;
        /**
         * Starts as an empty response and is replaced by the result of
         * recuperarNovedadesParaEnviar; onPostExecute also handles a null result.
         */
        RespuestaEnvio respuestaEnvio = new RespuestaEnvio();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Back closes the progress dialog but outside taps do not; no cancel listener is set,
            // so closing it does not stop the task.
            pdialog = new ProgressDialog(ListaAjusteComprobantesActivity.this);
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setCancelable(true);
            pdialog.setMessage(getString(R.string.enviando_pedido));
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdialog.setIndeterminate(true);
            ListaAjusteComprobantesActivity.this.setProgressBarVisibility(true);
            pdialog.show();
            // The number and percent formats are cleared after show, so the horizontal bar shows
            // no numeric text while indeterminate.
            pdialog.setProgressNumberFormat(null);
            pdialog.setProgressPercentFormat(null);
        }

        @Override
        protected String doInBackground(String... arg0) {

            try {
                // Waits one second and writes the ENVIA_PEDIDO log entry before sending; failures
                // here are ignored and the send still runs.
                Thread.sleep(1000);
                Util.guardaLog("ENVIA_PEDIDO", getApplicationContext());
            } catch (Exception e) {

            }

            try {
                // If this throws, the error is kept in msjError and onPostExecute reports the
                // send as incomplete.
                respuestaEnvio = new PreparaMovimientosParaEnviar(manager, mContext).recuperarNovedadesParaEnviar();
            } catch (Exception e) {
                e.printStackTrace();
                msjError = String.valueOf(e);
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected void onCancelled(String result) {
            super.onCancelled(result);
            try {
                pdialog.dismiss();
            } catch (Exception e) {

            }
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);

            try {
                // Errors while dismissing are ignored so the result dialog below is still shown.
                pdialog.dismiss();
            } catch (Exception e) {

            }

            // The send counts as incomplete when an exception was recorded or the response carries
            // a non-empty error list. A null response with no exception goes to the success
            // branch.
            if (!msjError.isEmpty() || (respuestaEnvio != null && respuestaEnvio.getErrorMensajes() != null && !respuestaEnvio.getErrorMensajes().isEmpty())) {
                final ColorDialog dialog = new ColorDialog(ListaAjusteComprobantesActivity.this);
                dialog.setTitle("Envío incompleto");
                dialog.setContentText("Por favor vuelva a intentar.");
                dialog.setCancelable(true);

                dialog.setPositiveListener("Aceptar", new ColorDialog.OnPositiveListener() {
                    @Override
                    public void onClick(ColorDialog dialog) {
                        dialog.cancel();
                        // Calls onResume directly to reload the list and recompute the resend
                        // button, since this dialog does not leave the activity.
                        onResume();
                    }
                });
                try {
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {
                // Reloads the list on the main thread right after the send, to find out whether
                // records are still pending.
                listAjusteForList = manager.obtenerTodosAjustesForlist();

                boolean existenErrores = false; //si encuentra uno statusCab != 2 se corta el bucle
                if (listAjusteForList != null && listAjusteForList.size() > 0) {
                    for (AjusteForList ajuste : listAjusteForList) {
                        // As in CargarListadoAsyncTask, a side counts only when its header id is
                        // non-zero.
                        if ((ajuste.getIdCabRestaStk() != 0 && ajuste.getStatusCabResta() != 2)
                                || (ajuste.getIdCabSumaStk() != 0 && ajuste.getStatusCabSuma() != 2)) {
                            existenErrores = true;
                            break;
                        }
                    }
                }

                //Se cambia el mensaje informativo dependiendo los errores que se encontraron
                String titulo = getString(R.string.envio_de_comprobante);
                String mensaje = getString(R.string.se_enviaron_comprobantes_exitosos);
                // The pending rule matches the list load: after a send where resta id 15 still has
                // status 1, the message becomes pero_aun_existen_comprobantes_con_error instead of
                // the success text.
                if (existenErrores) mensaje = getString(R.string.pero_aun_existen_comprobantes_con_error);

                final ColorDialog dialog = new ColorDialog(ListaAjusteComprobantesActivity.this);
                dialog.setTitle(titulo);
                dialog.setContentText(mensaje);
                dialog.setCancelable(true);

                dialog.setPositiveListener("Entendido", new ColorDialog.OnPositiveListener() {
                    @Override
                    public void onClick(ColorDialog dialog) {
                        dialog.cancel();
                        // Reloads the list, so the resend button stays visible only while a record
                        // is still pending.
                        onResume();
                    }
                });
                try {
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
