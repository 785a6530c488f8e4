/*
 * Shows a client's promotions and the list of combos in one activity, with two tabs that redraw
 * the same two-column RecyclerView. graficarPromos reads everything from the static
 * DatabaseManager. Promotions come from the client's PromosXCli rows, and combos are all combos,
 * each tagged with the client. A button starts task_promociones, which syncs the client's
 * promotions from the server and redraws that tab when the reply status is 2. Tapping a combo
 * opens DetallePromocion with request code 1. onActivityResult then passes the returned id_promo
 * back to this screen's caller and finishes. The activity, context, client id and manager are kept
 * in static fields, so a later instance sees the values set by an earlier one.
 */
package chess.vendo.view.pedido.fragments;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import chess.vendo.R;
import chess.vendo.clases.InfoCard;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.PromocionesDao;
import chess.vendo.dao.PromosXCli;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.classes.RespuestaEnvio;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.promos.DetallePromocion;
import chess.vendo.view.promos.PromoCard;
import chess.vendo.view.servicios.ServicioRecuperaPromociones;

import com.androidquery.util.AQUtility;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonArray;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

public class PromocionesFragment extends Actividad {

    private static final String TAG = PromocionesFragment.class.getSimpleName();

    private LinearLayout ln_combos;
    private LinearLayout ln_promociones;

    private TextView txtregalos;
    private TextView txtescalera;
    private TextView txtporcentaje;
    private TextView txtoferta;
    private TextView txtaplicasis;
    private RecyclerView rvCombo;
    private ProgressDialog pdialog;
    private List<Articulo> listaCombos;
    private TextView textViewPromociones;
    private TextView textViewCombos;

    /**
     * Being static, this outlives the instance. onDestroy clears it only while it still points at
     * that instance, and click handlers check it for null before starting an activity.
     */
    static Activity actividad; // este objeto recibe el activity donde fue llamado, para poder actulizar la interfaz grafica cuando se necesita
    int apreto = 0;
    /**
     * This is overwritten only when the intent carries a non-null IDCLIENTE_SELECCIONADO;
     * otherwise it keeps the id set by an earlier instance.
     */
    static String idcliente ;
    static Context ctx;
    RecyclerView.Adapter adapter;
    RecyclerView.Adapter adapterCombo;
    private android.app.AlertDialog dialogIngreso;


    /**
     * The same list object is cleared and refilled on every promotions draw and handed to
     * PromoCard.
     */
    private List<PromocionesDao> listaPromos = new ArrayList<>();
    RecyclerView.LayoutManager mLayoutManagerCombo;
    /**
     * The manager is created once, on the first onCreate in the process, and every later instance
     * reuses it.
     */
    static DatabaseManager manager;
    /**
     * Forwarded unchanged to DetallePromocion when a combo is opened.
     */
    private Boolean isCargaPedido = false;
    /**
     * This stays true until the first server task finishes. While it is true, an empty promotions
     * list shows the no-promo container; after that it shows an InfoCard message instead.
     */
    private boolean isAunNoSeLlamoAlServicio;
    private TextView tv_titulo;
    private LinearLayout ln_promo_title;
    LinearLayout ln_consultarPromos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_main_promo);
        ctx = getApplicationContext();
        actividad = this;
        // The manager must exist before mostrarBotonBuscarPromo and cargarPantalla run below,
        // because graficarPromos calls it without a null check.
        if (manager == null) {
            manager = DatabaseManager.getInstance(ctx);
        }
        dialogIngreso = new SpotsDialog(ctx, R.style.Custom);
        dialogIngreso.getWindow().setBackgroundDrawableResource(R.color.colorAccent);

        initToolbar("PROMOCIONES" ,actividad);

        ln_promociones  = (LinearLayout) findViewById(R.id.ln_promociones);
        textViewPromociones  = (TextView) findViewById(R.id.textViewPromociones);
        textViewCombos  = (TextView) findViewById(R.id.textViewCombos);
        ln_combos = (LinearLayout) findViewById(R.id.ln_combos);
        txtporcentaje = (TextView) findViewById(R.id.txtporcentaje);
        txtregalos = (TextView) findViewById(R.id.txtregalos);
        txtescalera = (TextView) findViewById(R.id.txtescalera);
        txtoferta = (TextView) findViewById(R.id.txtoferta);
        txtaplicasis = (TextView) findViewById(R.id.txtoaplicasis);
        ln_consultarPromos = (LinearLayout) findViewById(R.id.ln_consultarPromos);
        ln_promo_title = (LinearLayout) findViewById(R.id.ln_promo_title);
        tv_titulo = (TextView) findViewById(R.id.tv_titulo);
        // The string is read only after a null check, so a missing extra leaves the static client
        // id untouched; ISCARGAPEDIDO defaults to false when absent.
        if(getIntent().getExtras() != null){
            if(getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO" ,null)!= null){
                idcliente =  getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO" ,"");
            }
            isCargaPedido = getIntent().getExtras().getBoolean("ISCARGAPEDIDO");
        }


        // Both tabs share this grid and only swap the adapter, so switching tabs never rebuilds
        // the view.
        mLayoutManagerCombo = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rvCombo = (RecyclerView)findViewById(R.id.rvCombo);
        rvCombo.setLayoutManager(mLayoutManagerCombo);

        // The list is redrawn before the button's visibility is set here, so this listener's rule
        // has the last word over the one inside graficarPromos.
        ln_promociones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                graficarPromos(false ,"",true);
                ln_promociones.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                ln_combos.setBackgroundColor(getResources().getColor(R.color.transparent));
                textViewPromociones.setTextColor(getResources().getColor(R.color.white));
                textViewCombos.setTextColor(getResources().getColor(R.color.darkergray));

                if (manager == null)
                    return;
                List<PromosXCli> lstPromos = manager.obtenerPromosXCliPorCliente(idcliente);
                // The server button is hidden when the client has any PromosXCli row; with
                // none it stays visible.
                if(lstPromos !=null && !lstPromos.isEmpty())
                    ln_consultarPromos.setVisibility(View.GONE);
                else
                    ln_consultarPromos.setVisibility(View.VISIBLE);

            }
        });

        // Server sync only refreshes promotions, so the search button is always hidden on the
        // combos tab.
        ln_combos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                graficarPromos(false ,"",false);
                ln_promociones.setBackgroundColor(getResources().getColor(R.color.transparent));
                ln_combos.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textViewPromociones.setTextColor(getResources().getColor(R.color.darkergray));
                textViewCombos.setTextColor(getResources().getColor(R.color.white));
                ln_consultarPromos.setVisibility(View.GONE);

            }
        });
        // The sync shows a progress dialog; when the task finishes it closes the dialog and
        // redraws or reports.
        ln_consultarPromos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recuperarListadosTiendoPorClienteEnServer("Recuperando...","2");
            }
        });

        // This must be set before the first draw so an empty promotion list on entry shows the
        // no-promo container rather than the InfoCard message.
        isAunNoSeLlamoAlServicio = true;
        // The later call decides the button. graficarPromos hides it whenever the client has any
        // row, so on this first load a single row ends hidden. The promotions tab listener also
        // hides it for any row.
        mostrarBotonBuscarPromo();
        cargarPantalla();
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced the static reference, and this check keeps
        // its reference in place.
        if (actividad == this) {
            actividad = null;
        }
        super.onDestroy();
    }

    @Override
    protected void initToolbar(String titulo ,Activity activity){
        // Stores the given activity in the shared static, so the toolbar setup also sets the
        // reference used by adapters and dialogs.
        actividad = activity;
        Toolbar appBar = (Toolbar) findViewById(R.id.toolbar);
        LinearLayout ln_clientes = (LinearLayout) findViewById(R.id.ln_clientes);
        LinearLayout ln_agrupado_progreso = (LinearLayout)findViewById(R.id.grid_ln_agrupado_progreso);

        ImageButton imbVolver = (ImageButton)findViewById(R.id.imbVolver);

        // If the custom title view is missing, the exception is only printed and the support
        // action bar is still installed.
        try{
            TextView tv = (TextView) findViewById(R.id.text_view_toolbar_title_standard);
            tv.setText(titulo);
            tv.setVisibility(View.VISIBLE);
        }catch(Exception e)
        {
            e.printStackTrace();
        }

        setSupportActionBar(appBar);
        // The built-in title is disabled so only the custom TextView text appears.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one used by the combo click. Only a RESULT_OK answer is forwarded;
        // id_promo defaults to 0 when the extra is absent. Any other result leaves this screen
        // open.
        if (requestCode == 1) {
            if(resultCode == RESULT_OK){
                int idPromo = data.getIntExtra("id_promo", 0);
                Intent mIntent = new Intent();
                mIntent.putExtra("id_promo", idPromo);
                setResult(RESULT_OK, mIntent);

                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The first draw is always the promotions tab; exceptions are logged.
     */
    private void cargarPantalla(){
        try
        {
            graficarPromos(false ,"",true);

        }catch (Exception e){
            Log.e(TAG, "Error al graficar promociones", e);
        }
    }

    /**
     * Hides the button only when the client has more than one PromosXCli row: 0 or 1 rows leave it
     * visible, 2 rows hide it.
     */
    private void mostrarBotonBuscarPromo(){
        if (manager == null)
            return;
        List<PromosXCli> lstPromos = manager.obtenerPromosXCliPorCliente(idcliente);
        if(lstPromos !=null && !lstPromos.isEmpty() && lstPromos.size() > 1)
            ln_consultarPromos.setVisibility(View.GONE);
        else
            ln_consultarPromos.setVisibility(View.VISIBLE);
    }


    /**
     * When bl is true the promotions tab is drawn, and when false the combos tab. The heading is
     * cleared first so one tab's text never stays on the other.
     */
    private void graficarPromos(boolean error ,String mensage ,Boolean bl) {



        tv_titulo.setVisibility(View.GONE);
        tv_titulo.setText(" ");
        rvCombo.setVisibility(View.VISIBLE);
        if(bl){
            // The list is cleared first so repeated tab taps do not duplicate entries.
            listaPromos.clear();
            List<PromosXCli> lstpromoXclis =    manager.obtenerPromosXCliPorCliente(idcliente);
            if(lstpromoXclis !=null && lstpromoXclis.size() > 0)
                ln_consultarPromos.setVisibility(View.GONE);


            // Each PromosXCli code expands into every promotion with that code. For example, two
            // rows with codes A and B, each matching one promotion, give two entries; a code
            // appearing twice is added twice.
            if (lstpromoXclis != null) {
                for (PromosXCli promoxCli:lstpromoXclis) {
                    listaPromos.addAll(manager.obtenerPromosXcodPromo(promoxCli.getCodpromo()));
                }
            }


            // The no-promo container is hidden here and shown again below only if the list stays
            // empty before any server call.
            ocultarAlertaSinPromo();
            if(listaPromos !=null && listaPromos.size() > 0){
                    tv_titulo.setVisibility(View.VISIBLE);
                    tv_titulo.setText("¡Estas son las promos disponibles!");

                // For each promotion, the client's matching row is fetched by code. Its fechasta
                // becomes the promotion's expiry, along with its code and client id; the
                // description, title and type are reassigned their own values.
                for (PromocionesDao promo:listaPromos) {
                    final PromosXCli pr = manager.obtenerPromosXClienteYCodPromo(idcliente,promo.getCodpromo());
                        promo.setDescripcion(promo.getDescripcion());
                        promo.setTitulo(promo.getTitulo());
                        promo.setTipo(promo.getTipo());
                        promo.setVto(pr.getFechasta());
                    promo.setCodpromo(pr.getCodpromo());
                    promo.setIdCliente(pr.getIdcliente());
                }

            }

            // Exceptions in this block are swallowed, so a failed adapter setup leaves whatever
            // was drawn before.
            try {
                if(listaPromos !=null && !listaPromos.isEmpty()){
                    adapter = null;
                    adapter = new PromoCard(listaPromos ,actividad,ctx ,manager);
                    rvCombo.setAdapter(adapter);
                } else {

                        // Before any server call the dedicated empty container is shown. After
                        // one, the grid stays visible with an InfoCard that states there is
                        // nothing to show.
                        if (isAunNoSeLlamoAlServicio)
                            mostrarAlertaSinPromo();
                        else {
                            List<Integer> listaImagen = new ArrayList<Integer>();
                            listaImagen.add(2);
                            rvCombo.setVisibility(View.VISIBLE);
                            InfoCard adapter1 =
                                    new InfoCard((ctx),actividad, listaImagen, "No tenes Promociones para mostrar.");
                            rvCombo.setAdapter(adapter1);
                            adapter1.notifyDataSetChanged();

                        }
                }
                adapter.notifyDataSetChanged();
            }catch (Exception e){
            }

        }else{
            try {
                rvCombo.setVisibility(View.VISIBLE);
                if(listaCombos !=null && listaCombos.size() > 0)
                    listaCombos.clear();

                // All combos are loaded regardless of client; the client only decorates each item
                // so its card can show the client's name.
                listaCombos = new ArrayList<>();
                listaCombos = manager.obtenerTodasCombos();
                if(listaCombos !=null && listaCombos.size() > 0){
                    tv_titulo.setVisibility(View.VISIBLE);
                    tv_titulo.setText("¡Estos son los combos disponibles!");

                    // A failure while tagging the client is printed and the combos are still drawn
                    // without a client name.
                    try{
                        Cliente cli = manager.obtenerClientexCli(idcliente);
                        for (Articulo art: listaCombos) {
                            art.setArtComboCliente(cli);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                if(listaCombos !=null && !listaCombos.isEmpty()){
                    adapterCombo = null;
                    rvCombo.setVisibility(View.VISIBLE);
                    adapterCombo = new RVAdapterCombo(listaCombos);
                    rvCombo.setAdapter(adapterCombo);
                }else{
                    List<Integer> listaImagen = new ArrayList<Integer>();
                    listaImagen.add(2);
                    rvCombo.setVisibility(View.VISIBLE);
                    InfoCard adapter1 =
                            new InfoCard((ctx),actividad, listaImagen, "No hay Combos disponibles en este momento.");
                    rvCombo.setAdapter(adapter1);
                    adapter1.notifyDataSetChanged();
                    ocultarAlertaSinPromo();
                }
                adapterCombo.notifyDataSetChanged();
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        }


    /**
     * Runs the promotion sync off the UI thread and redraws the promotions tab on the UI thread
     * when it is done.
     */
    class task_promociones extends AsyncTask<String ,String ,String> {
        String tablaError = "";
        String resultadoConexion = "";
        boolean isProcesoCorrectoCenso = true;
        int  start=0;
        JsonArray jarray = null;
        ObjectAnimator animation;
        RespuestaEnvio respuestaEnvioObj = null;

        @Override
        protected void onPreExecute() {
            RotateAnimation animacion = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animacion.setDuration(500);
            animacion.setRepeatCount(Animation.INFINITE);

        }
        @Override
        protected void onCancelled() {
            super.onCancelled();
            this.cancel(true);
        }



        @Override
        protected String doInBackground(String... params) {


            try {
                // onProgressUpdate only calls its superclass, so this message is never shown.
                publishProgress("Obteniendo promociones " , "");
            } catch (Exception e) {
            }

            try {
                // The client row is looked up by the static client id, and its getIdc value is
                // what the sync service receives. Any exception, such as a missing client, returns
                // "error_desconocido".
                final Cliente cli = manager.obtenerClientexCli(idcliente);
                respuestaEnvioObj = ServicioRecuperaPromociones.sincronizarPromocionesXCli(getApplicationContext(),manager, cli.getIdc());
                Log.d(TAG, "Recuperando promociones");

                return null;

            } catch (Exception e) {
                e.printStackTrace();

                return "error_desconocido";
            }

        }


        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

        }
        /**
         * The outcome is decided by respuestaEnvioObj, not by the returned string. Status 2
         * redraws the promotions; a null reply or any other status shows a short Snackbar (-1 is
         * LENGTH_SHORT). Either way the flag flips, so a later empty redraw uses the InfoCard
         * message.
         */
        @Override
        protected void onPostExecute(String result) {

            cerrarProgressDialog();
            isAunNoSeLlamoAlServicio = false;
            try {
                if(respuestaEnvioObj !=null && respuestaEnvioObj.getStatus() == 2)
                    graficarPromos(false,"",true);
                else
                    Snackbar.make(ln_promo_title,R.string.no_hay_Promo, -1).show();

            }catch (Exception e){
            }
        }


    }



    /**
     * Binds combo Articulo items to card_layout_lista_combo cards and opens the combo detail when
     * one is tapped.
     */
    public class RVAdapterCombo extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {



        List<Articulo> dataset;


        RVAdapterCombo(List<Articulo> dataset){
            this.dataset = dataset;
        }

        CargaViewHolder pvh;
        @Override
        public CargaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = null;
            v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.card_layout_lista_combo, viewGroup, false);
            pvh = new CargaViewHolder(v);

            return pvh;
        }

        /**
         * The item id is simply the adapter position.
         */
        @Override
        public long getItemId(int id) {
            return id;
        }

        /**
         * Returning the position as the view type gives every row its own type, so RecyclerView
         * never reuses a holder across positions.
         */
        @Override
        public int getItemViewType(int id) {
            return id;
        }

        /**
         * Fills the client name (when a client was attached), the combo code and its description.
         * Any exception is swallowed, leaving that card partly filled.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holderGeneral, final int position) {

            try{
                final CargaViewHolder h =(CargaViewHolder) holderGeneral;
            if(dataset.get(position).getArtComboCliente() !=null)
                h.tv_titulo.setText(dataset.get(position).getArtComboCliente().getNom() );

            h.tv_title.setText(dataset.get(position).getCod()+"");
            h.tv_descripcion.setText(dataset.get(position).getDes());


            h.ln_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After onDestroy clears the static activity, taps do nothing instead of
                    // building an intent on a null context.
                    if (actividad != null) {
                        Intent i = new Intent(actividad, DetallePromocion.class);
                        i.putExtra("IDPROMO", dataset.get(position).getCod());
                        i.putExtra("ISCARGAPEDIDO", isCargaPedido);
                        i.putExtra("isCombo", true);
                        // Request code 1 routes the detail's answer to onActivityResult, which
                        // forwards id_promo and closes this screen.
                        startActivityForResult(i, 1);
                    }
                }
            });
            // The tint colour is read through AQUtility's stored context rather than the holder's
            // view.
            h.imv_oferta.setColorFilter(AQUtility.getContext().getResources().getColor(R.color.colorPrimaryDark));

            }catch (Exception e){
            }


        }

        @Override
        public int getItemCount() {
            // A null dataset makes size() throw, which is caught and reported as zero items.
            try{
                return  dataset.size();
            }catch(Exception Ex)
            {
                return 0;
            }
        }

        /**
         * Caches the card's child views once, so binding only sets text and listeners.
         */
        public class CargaViewHolder extends RecyclerView.ViewHolder {
            CardView card_view;
            TextView tv_titulo;
            LinearLayout ln_main;
            TextView tv_title;
            TextView tv_descripcion;
            ImageView imv_porcentaje;
            ImageView imv_regalo;
            ImageView imv_escalera;
            ImageView imv_oferta;
            ImageView imv_aplicasis;
            ImageView imv_local;

            CargaViewHolder(View itemView) {
                super(itemView);
                card_view = (CardView)itemView.findViewById(R.id.card_view);
                tv_titulo = (TextView)itemView.findViewById(R.id.tv_titulo);
                ln_main = (LinearLayout)itemView.findViewById(R.id.ln_main);
                tv_title = (TextView)itemView.findViewById(R.id.tv_title);
                tv_descripcion = (TextView)itemView.findViewById(R.id.tv_descripcion);
                imv_porcentaje = (ImageView)itemView.findViewById(R.id.imv_porcentaje);
                imv_regalo = (ImageView)itemView.findViewById(R.id.imv_regalo);
                imv_escalera= (ImageView)itemView.findViewById(R.id.imv_escalera);
                imv_oferta= (ImageView)itemView.findViewById(R.id.imv_oferta);

            }

        }


    }
    /**
     * The View parameter gives this the signature required for an android:onClick handler in a
     * layout.
     */
    public void salir(View view){
        finish();
    }

    private void mostrarAlertaSinPromo(){
        // The preference defaults to "NO". Only the exact value "SI" swaps the empty-screen text
        // and also pops the warning dialog; in every case the list is hidden and the container
        // shown.
        final String banderaCuandoPromoXcliSeExcedio = Util.cargarPreferencia("BANDERA_CUANDO_PROMO_X_CLIENTE_SE_EXCEDIO", "NO", ctx.getApplicationContext());
        if (banderaCuandoPromoXcliSeExcedio.equals("SI")) {
            TextView txt = (TextView) findViewById(R.id.textView2);
            txt.setText(getResources().getString(R.string.se_excedio_promo_por_cli));
            mostrarAlertDialogSeExcedieronLaCantidadPromoXCliParaTransportar();
        }
        findViewById(R.id.rvCombo).setVisibility(View.GONE);
        findViewById(R.id.sinPROMOContainer).setVisibility(View.VISIBLE);
    }

    private void mostrarAlertDialogSeExcedieronLaCantidadPromoXCliParaTransportar(){
        // Uses the static activity as the dialog context, since the application context held in
        // ctx cannot host an AlertDialog window.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(actividad, R.style.AlertDialogCustom);
        builder.setTitle(getResources().getString(R.string.atenci_n));
        builder.setMessage(getResources().getString(R.string.se_excedio_promo_por_cli));
        // The OK handler is empty; pressing it only dismisses the dialog.
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Undoes mostrarAlertaSinPromo's visibility swap, showing the grid and hiding the container,
     * so graficarPromos can start each draw from the list view.
     */
    private void  ocultarAlertaSinPromo(){
        findViewById(R.id.rvCombo).setVisibility(View.VISIBLE);
        findViewById(R.id.sinPROMOContainer).setVisibility(View.GONE);
    }

    private void mostrarProgressDialog(String mss) {
        pdialog = new ProgressDialog(this);
        // The back key can dismiss the dialog but a touch outside cannot. Dismissing it does not
        // stop the task, which still redraws when it finishes.
        pdialog.setCanceledOnTouchOutside(false);
        pdialog.setCancelable(true);
        pdialog.setMessage(mss);
        pdialog.show();
    }
    private void recuperarListadosTiendoPorClienteEnServer(String mensaje , String pantalla){
        mostrarProgressDialog(mensaje);
        // An AsyncTask runs only once, so each request builds a new task and runs it on the shared
        // thread pool.
        task_promociones task = new task_promociones();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void cerrarProgressDialog(){
        // Dismissal happens only while the dialog shows, and its exceptions are swallowed so a
        // finished task cannot crash when the window is gone.
        if(pdialog !=null && pdialog.isShowing()) {
            try {
                pdialog.dismiss();
            } catch (Exception e) {
            }
        }
    }



}
