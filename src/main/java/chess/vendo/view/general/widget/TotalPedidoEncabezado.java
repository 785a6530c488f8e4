/*
 * Shows the totals of an order in a header widget and, on the cart screen, in a bottom bar that
 * belongs to the host activity. Callers bind data first through loadViewData or loadViewDataCarro.
 * These store the client, order header, database manager and context, read the company record and
 * then start a background task. Each task walks the order lines, takes a unit price for each line
 * from the client's price list or from the line itself, and sums net amounts and per-line taxes
 * through CalculosTotales. It keeps the sums in its own fields so that onPostExecute can write
 * them into the views. Starting a task cancels any still-running task of the same kind, and
 * tapping the widget toggles the detailed tax breakdown.
 */
package chess.vendo.view.general.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import chess.vendo.R;
import chess.vendo.clases.ResultadoAplicaPromo;
import chess.vendo.corrutinas.Constant;
import chess.vendo.corrutinas.CoroutinesAsyncTask;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.DetallePromo;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.LineaPedido;
import chess.vendo.dao.ListaPrecio;
import chess.vendo.dao.OperacionesHabilitadas;
import chess.vendo.dao.PromocionesDao;
import chess.vendo.dao.PromosXCli;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.classes.RespuestaEnvio;
import chess.vendo.view.general.util.AnimationUtils;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.pedido.classes.CalculosTotales;

import java.util.Date;
import java.util.List;

public class TotalPedidoEncabezado extends LinearLayout {
    /**
     * This layout is inflated into the widget itself by loadViewComponents, so every findViewById
     * in the widget resolves against it.
     */
    public static final int LAYOUT_ID = R.layout.widget_totales_encabezado;

    /*************************** Subvistas ****************************/

    /***
     * Vista compacta para el encabezado de los pedidos ya realizados. Ver
     * archivo XML para verificar asignación de elementos.
     */
    private LinearLayout compactViewContainer;
    private TextView compactFechaPedido;
    private TextView compactImporteTotal;
    private TextView compactTotalLineas;
    private TextView otrosimpuestos;
    private TextView tvOtrosImpuestos;

    /**
     * Vista extendida para el encabezado de los pedidos ya realizados. Ver
     * archivo XML para verificar asignación de elementos.
     */
    private LinearLayout fullViewContainer;
    private TextView fullNNGravadoData;
    private TextView fullNetoGData;
    private TextView fullIVAData;
    private TextView fullPer3337Data;
    private TextView fullPer5329Data;
    private TextView fullPer212Data;
    private TextView fullPerIIBBData;
    private TextView fullIInternosData;

    /*************************** Datos ****************************/

    private Cliente pdv;// Bindeado con los datos del comprador
    private Cabecera cabecera; // Bindeado con los datos del comprador

    private Empresa empresaPDV;// Bindeado con los datos de la empresa

    // Linea carrito
    private LinearLayout ln_totales;
    /**
     * loadViewDataCarro rebinds this to the activity's view with the same id, so after that call
     * both tasks toggle the activity's indicator rather than the widget's own.
     */
    private LinearLayout ln_totales_aguarde;

    // Bottom ActionBar
    private LinearLayout totalActionBar;
    /**
     * These bottom-bar views and the product price views below belong to the activity, not to this
     * widget's layout, and stay null until loadViewDataCarro binds them.
     */
    private TextView totalCabPed;
    private TextView totalPedidos;

    //Detalle Articulo Linea Carro
    private TextView product_pack_price_number;
    private TextView product_desc_price_number;
    private TextView product_unit_price_number;

    /**
     * loadViewData or loadViewDataCarro sets this field. task_cargarTotales reads it together with
     * pdv, cabecera, empresaPDV and contexto, so one of those calls must run before that task
     * starts.
     */
    private DatabaseManager manager;
    private Context contexto;

    /**
     * Inflates the layout, binds the subviews and installs the tap toggle, after passing the
     * context to Util.init.
     */
    public TotalPedidoEncabezado(Context context, AttributeSet attrs) {
        super(context, attrs);
        Util.init(context);
        loadViewComponents();
        loadListeners();
    }

    public TotalPedidoEncabezado(Context context) {
        super(context);
        Util.init(context);
        loadViewComponents();
        loadListeners();
    }

    /**
     * Unlike the other two constructors, this one neither inflates the layout nor installs the
     * click listener, so every view field stays null and the visibilidad argument is not read.
     */
    public TotalPedidoEncabezado(Context context, int visibilidad) {
        super(context);
        Util.init(context);
    }

    /**
     * Carga todos los elementos view de la instancia del widget para que sean
     * accesibles desde el método loadViewData. TODOS los componentes update
     * deben ser cargados en este método.
     */
    private void loadViewComponents() {
        // Using this widget as the root places the inflated children directly inside it, which
        // lets the findViewById calls below reach them.
        LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this);

        compactViewContainer = (LinearLayout) findViewById(R.id.compactViewContainer);
        fullViewContainer = (LinearLayout) findViewById(R.id.fullViewContainer);

        compactFechaPedido = (TextView) findViewById(R.id.compactFechaPedido);
        compactImporteTotal = (TextView) findViewById(R.id.compactImporteTotal);

        fullIInternosData = (TextView) findViewById(R.id.fullIInternosData);
        fullIVAData = (TextView) findViewById(R.id.fullIVAData);
        fullNetoGData = (TextView) findViewById(R.id.fullNetoGData);
        fullNNGravadoData = (TextView) findViewById(R.id.fullNNGravadoData);
        fullPer212Data = (TextView) findViewById(R.id.fullPer212Data);
        fullPer3337Data = (TextView) findViewById(R.id.fullPer3337Data);
        fullPer5329Data = (TextView) findViewById(R.id.fullPer5329Data);
        fullPerIIBBData = (TextView) findViewById(R.id.fullPerIIBBData);

        compactTotalLineas = (TextView) findViewById(R.id.compactTotalLineas);

        ln_totales_aguarde = (LinearLayout) findViewById(R.id.ln_totales_aguarde);
        ln_totales = (LinearLayout) findViewById(R.id.ln_totales);

        otrosimpuestos = (TextView) findViewById(R.id.otrosimpuestos);

        tvOtrosImpuestos = (TextView) findViewById(R.id.tvOtrosImpuestos);

        // Rellenar labels con descripciones de impuestos
        cargarLabels();
    }

    /**
     * Each field holds the last task launched of its kind, so the next start can cancel it while
     * it is still running.
     */
    task_cargarTotales taskCargarTotales;
    task_cargarTotalesCarro taskCargarTotalesCarro;

    /**
     * Lanza la tarea asincronica para obtener los totales de los pedidos,
     * cancelando la anterior si todavia esta en ejecucion.
     *
     * @param lineasPedidoValue {@link List} <{@link LineaPedido}> Listado de lineas de los
     *                          pedidos.
     */
    public void startTaskCargarTotales(List<LineaPedido> lineasPedidoValue) {
        // Only the cancel depends on this condition: a new task is created and executed on every
        // call, whatever state the previous one is in.
        if (taskCargarTotales != null && taskCargarTotales.getStatus() == Constant.Status.RUNNING)
            taskCargarTotales.cancel(true);
            taskCargarTotales = new task_cargarTotales("task_cargarTotales", lineasPedidoValue);
            taskCargarTotales.executeIO();

    }
    public void startTaskCargarTotalesCarro( Cliente pdv2, Cabecera cabecera2, Empresa empresaPDV2, DatabaseManager manager2, List<LineaPedido> lineasPedido) {
        // Follows the same cancel-then-restart rule as startTaskCargarTotales, but the cart task
        // gets its own copies of the client, header, company and manager instead of reading the
        // widget's fields.
        if (taskCargarTotalesCarro != null && taskCargarTotalesCarro.getStatus() == Constant.Status.RUNNING)
            taskCargarTotalesCarro.cancel(true);
        taskCargarTotalesCarro = new task_cargarTotalesCarro("task_cargarTotalesCarro", pdv2, cabecera2, empresaPDV2, manager2, lineasPedido);
        taskCargarTotalesCarro.executeIO();

    }

    /**
     * Escuchadores localizados en los componentes VIEW.
     */
    private void loadListeners() {
        // A tap anywhere on the widget toggles the detailed breakdown container.
        this.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchView();
            }
        });
    }

    /**
     * Computes cart totals from the data passed to its constructor and shows them in the
     * activity's bottom bar. Results pass from doInBackground to onPostExecute through the task's
     * fields, because doInBackground always returns null.
     */
    protected class task_cargarTotalesCarro extends CoroutinesAsyncTask<String, String, RespuestaEnvio> {

        String taskCargarTotales;
        double totalPedido = 0;
        double bonificacion = 0;
        double bruto = 0;
        double netoNoGravado = 0;
        double totalNeto = 0;
        double iva = 0;
        double iinterno = 0;
        double per3337 = 0;
        double per5329 = 0;
        double per212 = 0;
        double perIibb = 0;
        double otrosImp = 0;
        double neto = 0;
        int totalLineas=0;
        List<LineaPedido> lineasPedido;


        Cliente pdv;
        Cabecera cabecera;
        Empresa empresaPDV;
        DatabaseManager manager;

        /**
         * startTaskCargarTotalesCarro uses this constructor. The list is kept by reference, so the
         * price changes made in doInBackground modify the caller's LineaPedido objects.
         */
        public task_cargarTotalesCarro(String async_task, Cliente pdv2, Cabecera cabecera2, Empresa empresaPDV2, DatabaseManager manager2, List<LineaPedido> lineasPedido) {
            super(async_task);
            taskCargarTotales = async_task;
            pdv=pdv2;
            cabecera=cabecera2;
            empresaPDV=empresaPDV2;
            manager=manager2;
            this.lineasPedido = lineasPedido;
        }

        /**
         * This constructor leaves pdv and manager null, so doInBackground skips the whole
         * calculation and onPostExecute sees a totalLineas of zero.
         */
        public task_cargarTotalesCarro(String async_task, List<LineaPedido> lineasPedidoValue) {
            super(async_task);
            this.lineasPedido = lineasPedidoValue;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public RespuestaEnvio doInBackground(String... params) {
            ResultadoAplicaPromo resultadoAplicaPromo = new ResultadoAplicaPromo(0,false,"0");
            try {
                // With no lines or no client, every total stays 0. An exception anywhere in the
                // loop ends the calculation, and totalPedido stays 0.
                if(lineasPedido!=null && pdv!=null){
                    // The count includes lines later skipped for lacking an article, and it
                    // decides what onPostExecute shows.
                    totalLineas = lineasPedido.size();
                    CalculosTotales calculo_totales = new CalculosTotales(lineasPedido, manager, pdv, cabecera);
                    // IIBB perception and other taxes are computed once over the whole list; the
                    // remaining taxes are summed line by line.
                    perIibb = calculo_totales.calcularIIBBTotal();
                    otrosImp=calculo_totales.calcularOtrosImpuestosTotal();


                    for (LineaPedido lp : lineasPedido) {
                        Articulo articuloIngresadoAux = manager.obtenerArticuloxId(lp.getCodigo());
                        // A line whose code matches no article in the database adds nothing to any
                        // total.
                        if (articuloIngresadoAux != null) {

                            // Returns (D) and exchanges (X) are priced at zero only when the
                            // seller has aplicacambios enabled. The zero is written into both the
                            // line and the looked-up article object.
                            double precioUno;
                            // Devoluciones y cambios no suman importe
                            if (lp.getTipoOperacion() != null && manager.obtenerVendedorVO().isAplicacambios()
                                    && (lp.getTipoOperacion().equals("D") || lp.getTipoOperacion().equals("X"))) {
                                lp.setPrecioProducto(0);
                                lp.setTotalPedido(0);
                                articuloIngresadoAux.setPrecioProducto(0);
                                articuloIngresadoAux.setPrecioFinal(0);
                                precioUno=0;
                            }else{
                                //Cargo precio de la lista de precio del cliente
                                //Si no encuentro asigno el precio que vino del vendedor.
                                ListaPrecio listaPrecio = manager.obtenerListaPrecioxIdXArt(pdv.getPre(), lp.getCodigo());
                                // A price from the client's list, found by pdv.getPre() and the
                                // article code, replaces the line's price and is stored back into
                                // the line. For example, a line carrying 120.0 whose list entry is
                                // 110.0 ends up priced at 110.0.
                                if(listaPrecio!=null){
                                    precioUno = listaPrecio.getPre();
                                    lp.setPrecioProducto(precioUno);
                                }else{
                                    precioUno = lp.getPrecioProducto();
                                }
                            }


                            // Each line gets its own calculator, built from a fresh article lookup
                            // and the chosen unit price, with quantity and remainder passed as
                            // strings.
                            CalculosTotales calculo_totales2 = new CalculosTotales(manager.obtenerArticuloxId(lp.getCodigo()), precioUno, lp, manager, String.valueOf(lp.getCantidad()), String.valueOf(lp.getResto()), lp.getBonificacion(), pdv,cabecera);

                            if(pdv!=null && articuloIngresadoAux!=null){
                                Articulo auxArticulo = new Articulo();
                                auxArticulo.setCod(lp.getCodigo());
                                auxArticulo.setCantidad(lp.getCantidad());
                                auxArticulo.setResto(lp.getResto());
                                auxArticulo.setRes(articuloIngresadoAux.getRes());
                                auxArticulo.setPrecioProducto(lp.getPrecioProducto());
                            }
                            // neto is overwritten for each line and holds that line's price before
                            // discount; only the accumulators below carry values across lines.
                            neto = calculo_totales2.calcularPrecioTotal();

                            per212 += calculo_totales2.calcularPerc212Total();
                            per3337 += calculo_totales2.calcularPerc3337Total();
                            per5329 += calculo_totales2.calcularPer5329();
                            iinterno += calculo_totales2.calcularImpIntTotal();
                            iva += calculo_totales2.calcularIVAInscTotal();
                            // Net per line is price minus discount, rounded to three decimals. For
                            // example, 250.0 - 12.5 adds 237.5 to totalNeto.
                            double temp = Util.redondear3Decimales(neto - calculo_totales2.calcularBonificacionTotal());


                            totalNeto += Util.redondear3Decimales(temp) ;
                            bonificacion += calculo_totales2.calcularBonificacionTotal();

                        }
                    }
                    // Perception 5329 is dropped entirely when its sum is below the company
                    // minimum. For example, a sum of 320 with getMin5329 at 500 becomes 0. If
                    // reading the company fails, the sum stays as it is.
                    try {
                        Empresa empresa = manager.obtenerEmpresa();
                        if (empresa != null) {
                            if (per5329 < empresa.getMin5329()){
                                per5329 = 0;
                            }
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    // Every part except otrosImp is rounded to two decimals before adding, so the
                    // total is a sum of rounded parts rather than a rounded sum.
                    totalPedido = (Util.redondear2Decimales(totalNeto) + Util.redondear2Decimales(iva) + Util.redondear2Decimales(perIibb) + Util.redondear2Decimales(
                            iinterno)
                            + Util.redondear2Decimales(per212) + Util.redondear2Decimales(per3337) + Util.redondear2Decimales(per5329) + otrosImp);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(RespuestaEnvio respuesta) {

            try{
                // This block hides the bar and shows the waiting indicator, then the next block at
                // once shows the bar again with a grow animation and hides the indicator. Each
                // block catches its own exceptions, so a failure in the first does not stop the
                // second.
                totalActionBar.setVisibility(View.GONE);
                totalActionBar.setAnimation(null);

                ln_totales_aguarde.setVisibility(View.VISIBLE);
            }catch (Exception e){
                e.printStackTrace();
            }
            try{

                totalActionBar.setVisibility(View.VISIBLE);
                totalActionBar.setAnimation(Util.efectoAumentarSize());

                ln_totales_aguarde.setVisibility(View.GONE);

                // With no lines, both the amount and the counter badge are hidden rather than
                // showing zero.
                if (totalLineas > 0) {
                    totalPedidos.setVisibility(View.VISIBLE);
                    // The currency prefix falls back to "$ " when the company has none. The amount
                    // is rounded to two decimals and then formatted with the decimal count
                    // configured through manager.
                    totalPedidos.setText((empresaPDV.getMon() != null ? empresaPDV.getMon() : "$ ") + Util.formatoNumeroSegunParametroCantDecimalesMoneda(Util.redondear2Decimales_RetornaString(totalPedido),manager));
                    try{
                        // The same amount is also written to the product detail price view. Any
                        // failure here is swallowed without affecting the counter below.
                        product_desc_price_number.setText((empresaPDV.getMon() != null ? empresaPDV.getMon() : "$ ") + Util.formatoNumeroSegunParametroCantDecimalesMoneda(Util.redondear2Decimales_RetornaString(totalPedido),manager));
                    }catch (Exception e){

                    }
                    totalCabPed.setVisibility(View.VISIBLE);
                    // Concatenating with an empty string turns the int count into text for
                    // setText.
                    totalCabPed.setText("" + totalLineas);
                } else {
                    totalPedidos.setVisibility(View.GONE);
                    totalCabPed.setVisibility(View.GONE);
                }


            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Computes totals for the header widget from the widget's own pdv, cabecera and manager
     * fields. It splits the net amount into taxed and untaxed parts and fills both the compact and
     * the full breakdown.
     */
    protected class task_cargarTotales extends CoroutinesAsyncTask<String, String, RespuestaEnvio> {


        double totalPedido = 0;
        double bonificacion = 0;
        double bruto = 0;
        double netoNoGravado = 0;
        double totalNeto = 0;
        double iva = 0;
        double iinterno = 0;
        double per3337 = 0;
        double per5329 = 0;
        double per212 = 0;
        double perIibb = 0;
        double otrosImp = 0;
        List<LineaPedido> lineasPedido;

        public task_cargarTotales(String async_task, List<LineaPedido> lineasPedidoValue) {
            super(async_task);
            this.lineasPedido = lineasPedidoValue;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public RespuestaEnvio doInBackground(String... params) {
            try {
                ln_totales.setVisibility(View.GONE);
                ln_totales_aguarde.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // With no lines or no client, every sum stays 0, and onPostExecute shows zero
                // amounts.
                if (lineasPedido != null && pdv != null) {
                    CalculosTotales calculo_totales = new CalculosTotales(lineasPedido, manager, pdv, cabecera);
                    perIibb = calculo_totales.calcularIIBBTotal();
                    otrosImp=calculo_totales.calcularOtrosImpuestosTotal();
                    for (LineaPedido lp : lineasPedido) {

                        Articulo articuloIngresadoAux = manager.obtenerArticuloxId(lp.getCodigo());
                        double precioUno = 0;
                        if (articuloIngresadoAux != null) {
                            OperacionesHabilitadas operacionHabilitada = manager.obtenerOperacionesHabilitadasxLetra(lp.getTipoOperacion());
                            // Because && binds tighter than ||, a line is zeroed when its enabled
                            // operation has code X, or when the seller applies exchanges and the
                            // line's own type is X. Such lines keep precioUno at 0 for the
                            // calculator.
                            if (operacionHabilitada != null && operacionHabilitada.getOpe().equals("X")
                                    || lp.getTipoOperacion() != null && manager.obtenerVendedorVO().isAplicacambios() && lp.getTipoOperacion().equals("X")) {
                                lp.setPrecioProducto(0);
                            } else {
                                //Cargo precio de la lista de precio del cliente
                                //Si no encuentro asigno el precio que vino del vendedor.
                                ListaPrecio listaPrecio = manager.obtenerListaPrecioxIdXArt(pdv.getPre(), lp.getCodigo());
                                // Price source is the same as in the cart task: the client's list
                                // price wins and is written back into the line; otherwise the
                                // line's own price is used.
                                if(listaPrecio!=null){
                                    precioUno = listaPrecio.getPre();
                                    lp.setPrecioProducto(precioUno);
                                }else{
                                    precioUno = lp.getPrecioProducto();
                                }
                            }
                            CalculosTotales calculo_totales2 = new CalculosTotales(manager.obtenerArticuloxId(lp.getCodigo()), precioUno, lp, manager, String.valueOf(lp.getCantidad()), String.valueOf(lp.getResto()), lp.getBonificacion(), pdv, cabecera);
                            bruto += precioUno;
                            per212 += calculo_totales2.calcularPerc212Total();
                            per3337 += calculo_totales2.calcularPerc3337Total();
                            iinterno += calculo_totales2.calcularImpIntTotal();
                            per5329 += calculo_totales2.calcularPer5329();
                            iva += calculo_totales2.calcularIVAInscTotal();
                            double temp = Util.redondear3Decimales(calculo_totales2.calcularPrecioTotal() - calculo_totales2.calcularBonificacionTotal());
                            // An article with any nonzero IVA rate counts toward taxed net. A rate
                            // of exactly 0 sends the line's net to netoNoGravado, which is shown
                            // separately.
                            if (articuloIngresadoAux.getIva() != 0.00)
                                totalNeto += temp;
                            else netoNoGravado += temp;
                            bonificacion += calculo_totales2.calcularBonificacionTotal();

                        }
                    }
                    // Applies the same minimum threshold for perception 5329 as the cart task.
                    try {
                        Empresa empresa = manager.obtenerEmpresa();
                        if (empresa != null) {
                            if (per5329 < empresa.getMin5329()){
                                per5329 = 0;
                            }

                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                    // Unlike the cart task, only taxed net and IVA are rounded to two decimals
                    // here; untaxed net and the other taxes are added unrounded.
                    totalPedido = (Util.redondear2Decimales(totalNeto) + netoNoGravado + Util.redondear2Decimales(iva) + perIibb + iinterno + per212 + per3337 + per5329 + otrosImp);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(RespuestaEnvio respuesta2) {
            super.onPostExecute(respuesta2);
            // Any exception in this block is discarded silently, so views after the failing
            // statement keep their previous text.
            try {
                ln_totales.setVisibility(View.VISIBLE);
                ln_totales_aguarde.setVisibility(View.GONE);
                // The total is rounded to two decimals, padded on the right with zeros to two
                // decimals, then formatted. The currency comes from empresaPDV, with "$ " as the
                // fallback.
                compactImporteTotal.setText((empresaPDV.getMon() != null ? empresaPDV.getMon() : "$ ") + Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(String.valueOf(Util.completarCerosDerecha(Util.redondear2Decimales_RetornaString(totalPedido),2))),manager));
                // A missing or empty delivery date shows today's date instead, in DDMMYY form.
                if (cabecera.getFechaEntrega() != null && !cabecera.getFechaEntrega().equals("")) {
                    compactFechaPedido.setText(Util.convertirFecha_DateAString_DDMMYY(Util.formateaIsoDateToDate3(cabecera.getFechaEntrega())));
                } else {
                    compactFechaPedido.setText(Util.convertirFecha_DateAString_DDMMYY(new Date()));
                }
                // The breakdown takes the currency from a fresh company query rather than from
                // empresaPDV, with the same "$ " default.
                String moneda = "$ ";
                if (manager.obtenerEmpresa().getMon() != null) {
                    moneda = manager.obtenerEmpresa().getMon();
                }
                // Each breakdown amount is rounded through Util.redondear with the manager's
                // settings before formatting.
                fullNNGravadoData.setText(moneda + Util.formatoNumeroSegunParametroCantDecimalesMoneda(Util.redondear(manager,netoNoGravado),manager));
                fullNetoGData.setText(moneda + Util.formatoNumeroSegunParametroCantDecimalesMoneda(Util.redondear(manager,totalNeto),manager));
                fullIVAData.setText(moneda + Util.formatoNumeroSegunParametroCantDecimalesMoneda(Util.redondear(manager,iva),manager));
                fullPer3337Data.setText(moneda + Util.formatoNumeroSegunParametroCantDecimalesMoneda(Util.redondear(manager,per3337),manager));
                fullPer5329Data.setText(moneda + Util.formatoNumeroSegunParametroCantDecimalesMoneda(Util.redondear(manager,per5329),manager));
                fullPer212Data.setText(moneda + Util.formatoNumeroSegunParametroCantDecimalesMoneda(Util.redondear(manager,per212),manager));
                fullPerIIBBData.setText(moneda + Util.formatoNumeroSegunParametroCantDecimalesMoneda(Util.redondear(manager,perIibb),manager));
                fullIInternosData.setText(moneda + Util.formatoNumeroSegunParametroCantDecimalesMoneda(Util.redondear(manager,iinterno),manager));
                // Formats the line-count string with contexto from loadViewData, not getContext().
                // The count includes lines that had no article.
                compactTotalLineas.setText(contexto.getString(R.string.cantidad_lineas, lineasPedido.size()));

                // Other taxes are padded to three decimals, unlike the two used for the compact
                // total.
                otrosimpuestos.setText(moneda + Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(String.valueOf(Util.completarCerosDerecha(Util.redondear2Decimales_RetornaString(otrosImp),3))),manager));
                // The label comes from the first other-tax record only. An empty list throws, the
                // exception is swallowed, and the label stays unchanged.
                tvOtrosImpuestos.setText(manager.obtenerTodosOtrosImpuestos().get(0).getLabel());
            }catch (Exception e){

            }
        }
    }

    /**
     * Passes the detailed container to the vertical expand animation helper; the compact view is
     * not touched.
     */
    public final void switchView() {
        AnimationUtils.verticalExpandTranformation(fullViewContainer);
    }

    private void cargarLabels() {
        // A label is replaced only when the company provides text for it; otherwise the layout's
        // default remains. While empresaPDV is still null, as during construction, the first
        // access throws and the catch leaves every label unchanged. loadViewData calls this again
        // once the company is loaded. The labels for 5329 and for the net amounts are never
        // changed here.
        try {
            if (empresaPDV.getLiv() != null) {
                TextView fullIVAName = (TextView) findViewById(R.id.fullIVAName);
                fullIVAName.setText(String.valueOf(empresaPDV.getLiv()));
            }
            if (empresaPDV.getLin() != null) {
                TextView fullIInternosName = (TextView) findViewById(R.id.fullIInternosName);
                fullIInternosName.setText(String.valueOf(empresaPDV.getLin()));
            }
            if (empresaPDV.getL33() != null) {
                TextView fullPer3337Name = (TextView) findViewById(R.id.fullPer3337Name);
                fullPer3337Name.setText(String.valueOf(empresaPDV.getL33()));
            }
            if (empresaPDV.getL21() != null) {
                TextView fullPer212Name = (TextView) findViewById(R.id.fullPer212Name);
                fullPer212Name.setText(String.valueOf(empresaPDV.getL21()));
            }
            if (empresaPDV.getLib() != null) {
                TextView fullPerIIBBName = (TextView) findViewById(R.id.fullPerIIBBName);
                fullPerIIBBName.setText(String.valueOf(empresaPDV.getLib()));
            }
        } catch (Exception ex) {

        }
    }

    /*************************** Métodos ****************************/

    /**
     * Carga todos los datos en diferentes componentes view del widget para ser
     * mostrados.
     *
     * @param pdvValue      Datos del comprador necesarios para realizar los
     *                      calculos a nivel pedido.
     * @param cabeceraValue Encabezado del pedido del cual se obtiene la fecha
     *                      de entrega a mostrar.
     */
    public final void loadViewData(Cliente pdvValue, Cabecera cabeceraValue, DatabaseManager managervalue, List<LineaPedido> lineasPedidos, Context contextovalue) {
        // Obtengo Datos
        pdv = pdvValue;
        // Stores the inputs that task_cargarTotales reads from the widget before the task starts.
        // managervalue must not be null, since the company is read from it right away.
        cabecera = cabeceraValue;
        empresaPDV = managervalue.obtenerEmpresa();
        manager  = managervalue;
        contexto = contextovalue;

        // Cargo labels
        cargarLabels();

        task_realizaCalculos(pdv, cabecera, empresaPDV, manager, lineasPedidos);
    }
    public final void loadViewDataCarro( Cliente pdvValue, Cabecera cabeceraValue, DatabaseManager managervalue, List<LineaPedido> lineasPedidos, Context contextovalue,Activity activity) {
        // Obtengo Datos
        pdv = pdvValue;
        // These fields are set for the widget's own use; the cart task receives the same values as
        // constructor arguments.
        cabecera = cabeceraValue;
        empresaPDV = managervalue.obtenerEmpresa();
        manager = managervalue;
        contexto = contextovalue;


        // Bottom TotalActionBar
        totalActionBar = (LinearLayout) activity.findViewById(R.id.totalActionBar);
        // Rebinds the waiting indicator to the activity's view, replacing the widget's own
        // reference for every later use.
        ln_totales_aguarde = (LinearLayout) activity.findViewById(R.id.ln_totales_aguarde);
        totalCabPed  = activity.findViewById(R.id.imvCiculoTotalPedidos);
        totalPedidos = activity.findViewById(R.id.totalPedidos);

        product_pack_price_number    = activity.findViewById(R.id.product_pack_price_number);
        product_desc_price_number    = activity.findViewById(R.id.product_desc_price_number);
        product_unit_price_number    = activity.findViewById(R.id.product_unit_price_number);



        // Calculo totales
        task_realizaCalculosCarro(pdv, cabecera, empresaPDV, manager, lineasPedidos);
    }

    private void task_realizaCalculos(Cliente pdv, Cabecera cabecera, Empresa empresaPDV, DatabaseManager manager, List<LineaPedido> lineasPedidos) {
        try {
            // Shows the waiting indicator in place of the totals until the task's onPostExecute
            // swaps them back. A failure here does not stop the task from starting.
            ln_totales.setVisibility(View.GONE);
            ln_totales_aguarde.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            startTaskCargarTotales(lineasPedidos);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * The parameters are forwarded to the cart task rather than read from fields.
     */
    private void task_realizaCalculosCarro(Cliente pdv, Cabecera cabecera, Empresa empresaPDV, DatabaseManager manager, List<LineaPedido> lineasPedidos) {
        startTaskCargarTotalesCarro(pdv, cabecera, empresaPDV, manager, lineasPedidos);
    }

    /**
     * @param articulo Articulo ingresado.
     * @param codcli   codigo del cliente en el que se va a hacer la busqueda de la
     *                 promo.
     * @return ResultadoAplicaPromo - Estructura de datos con la respuesta.
     */
    private static ResultadoAplicaPromo aplicoPromoUpdate(Articulo articulo, String codcli, DatabaseManager manager) {

        // Starts from a no-promotion result, which is returned unchanged when the client has no
        // promotions. Each later match overwrites earlier ones, so the result reflects the last
        // promotion row that was processed.
        ResultadoAplicaPromo result = new ResultadoAplicaPromo();
        result.tipopromo = "0";
        result.aplicapromo = false;
        result.importeDescuento = 0;

        List<PromosXCli> lista_promos_x_cliente = manager.obtenerPromosXCliPorCliente(codcli);
        for (PromosXCli pr : lista_promos_x_cliente) {
            try {
                List<PromocionesDao> listapromos = manager.obtenerPromosXcodPromo(pr.getCodpromo());
                // The total units entered for the article decide every threshold below; they are
                // computed once per client promotion.
                float cantUnidadIngresada = calcularUnidadesTotal(articulo.getCantidad(), articulo.getResto(), articulo.getRes());
                for (PromocionesDao promo : listapromos) {
                    List<DetallePromo> listaDetPromo = manager.obtenerDetallePromoXCodproYArticuloDistinct(articulo.getCod(), pr.getCodpromo());
                    for (DetallePromo dp : listaDetPromo) {
                        // Promotions of type 5 are skipped entirely.
                        if (!"5".equals(promo.getTipo())) {
                            // La promo aplica
                            if (cantUnidadIngresada > 0) {
                                for (DetallePromo dp2 : listaDetPromo) {
                                    // Descuento
                                    if (dp2.getCantreq() <= cantUnidadIngresada && dp2.getBonif() > 0) {
                                        // A percentage discount applies once the required units
                                        // are reached. For example, bonif 10 on a 500.00 line
                                        // gives 50.00.
                                        double porcentaje = dp2.getBonif() / 100.0;
                                        result.importeDescuento = Util.redondear2Decimales(calcularPrecioTotal(articulo) * porcentaje);
                                    }
                                    // Regalo
                                    if (dp2.getCantreq() <= cantUnidadIngresada && dp2.getCantrega() > 0) { // aplica
                                        // A gift needs the required article (artreq) to exist. Its
                                        // unit price is the pack price divided by the units per
                                        // pack.
                                        Articulo art = manager.obtenerArticuloxId(dp2.getArtreq());
                                        if (art != null) {
                                            int subindice = 1;
                                            if (dp.getCada() > 0) subindice = dp.getCada();
                                            double precioUnitario = Util.redondear2Decimales(art.getPrecioProducto() / art.getRes());
                                            // Gift amount is units divided by (cantreq × cada),
                                            // times cada, truncated to an integer, times cantrega
                                            // and the unit price. For example, 25 units with
                                            // cantreq 10, cada 0 (so 1), cantrega 1 and unit price
                                            // 50 give (int)2.5 = 2, and 100.00.
                                            double importe2 = Util.redondear2Decimales(((int) ((double) cantUnidadIngresada / ((double) dp2.getCantreq() * subindice) * subindice)) * dp2.getCantrega() * precioUnitario);
                                            result.tipopromo = promo.getTipo();
                                            result.aplicapromo = true;
                                            result.importeDescuento = importe2;
                                            result.idartregala = art.getCod();
                                            result.cantregala = dp2.getCantrega();
                                            // The break leaves only the innermost row loop, so
                                            // outer rows and later promotions can still overwrite
                                            // this gift.
                                            break;
                                        }
                                    }
                                    // Marks the result as applied with this promotion's type for
                                    // every row checked, whether or not the thresholds above
                                    // matched.
                                    result.tipopromo = promo.getTipo();
                                    result.aplicapromo = true;
                                }
                            }
                        }
                    }
                }
            }
            catch (Exception ex){
                // Ante un error se descarta la promo y se corta la busqueda
                result.tipopromo = "0";
                // A failure while reading any promotion resets the result to no promotion and
                // stops scanning the remaining ones.
                result.aplicapromo = false;
                result.importeDescuento = 0;
                break;
            }
        }
        return result;
    }

    /**
     * Weighable articles multiply by their getVal value instead of 1, and a failure reading the
     * flag keeps the factor at 1. The product is rounded to three decimals.
     */
    private static double calcularPrecioTotal(Articulo articuloIngresado) {
        float pesable = 1;
        try {
            if (articuloIngresado != null && articuloIngresado.isPesable()) {
                pesable = articuloIngresado.getVal();
            }
        } catch (Exception e) {
        }

        return Util.redondear3Decimales(pesable * Util.calcularBultosTotal(articuloIngresado.getCantidad(), articuloIngresado.getResto(), articuloIngresado.getRes()) * articuloIngresado.getPrecioProducto());
    }

    /**
     * A pack size of 0 counts as 1. For example, 2 packs of 12 plus 3 loose give 27, while 2 with
     * a pack size of 0 plus 3 give 5.
     */
    public static float calcularUnidadesTotal(float cantIngresada, float restoIngresado, int unidadxbulto) {
        return cantIngresada * (unidadxbulto == 0 ? 1 : unidadxbulto) + restoIngresado;
    }
}
