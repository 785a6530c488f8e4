package chess.vendo.view.pedido.classes;

import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.DetallePromo;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.IbrArticuloDao;
import chess.vendo.dao.IbrDao;
import chess.vendo.dao.IbrProvinciasDao;
import chess.vendo.dao.LineaPedido;
import chess.vendo.dao.ListaPrecio;
import chess.vendo.dao.Otrosimpuestos;
import chess.vendo.dao.PromocionesDao;
import chess.vendo.dao.PromosXCli;
import chess.vendo.dao.TiposDeDocumentos;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.util.Util;

import java.util.Collections;
import java.util.List;

public class CalculosTotales {
    DatabaseManager manager;
    /**
     * The article being priced. When it is null, several methods load it from the line code on
     * demand, and the IIBB and other-tax loops replace it with the article of each line they
     * visit.
     */
    Articulo articuloIngresado;
    LineaPedido lineaPedido;
    /**
     * Unit price read by the gross, bonus, IVA and fixed internal-tax calculations. The IIBB and
     * other-tax loops overwrite it with each line's price, while precioProductoIngresadoAux keeps
     * the constructor value, which calcularNetoUnitario uses when this field is 0.
     */
    double precioProductoIngresado;
    double precioProductoIngresadoAux;
    /**
     * Quantity in bultos, rest in loose units, and bonus, all kept as typed text. Quantity and
     * rest are parsed with Integer.valueOf, so they must be whole numbers and must not be null
     * when bultos are computed; the bulto methods read an empty string as 0. The bonus methods
     * treat null, empty and the text "null" as no bonus.
     */
    String edtCantidad;
    String edtResto;
    String edBonif;
    /**
     * The client supplies the price list id (getPre), the iva category and the IIBB province
     * records. The header supplies its status, its id and the comprobante whose percentages scale
     * most of the taxes.
     */
    Cliente cli;
    Cabecera cab;
    /**
     * Lines for the whole-order methods. Only the list constructor, calcularMontoTotalFinal and
     * calcularMontoTotalNeto set it; calcularIIBBTotal returns 0 while it is null, and
     * calcularOtrosImpuestosTotal adds nothing.
     */
    List<LineaPedido> listaLineaPedido;

    /**
     * Company parameters, read once per instance. They drive the tax rules: pai, mmv, the
     * perception rates and flags, bin, ventaXUnidad and amount-based bonus. Several internal-tax
     * methods read pai through a new manager.obtenerEmpresa() call instead of this field.
     */
    Empresa parametrosUsuario;

    /**
     * Single-article constructor. The price is also copied into precioProductoIngresadoAux. When
     * only the line is given, the article is fetched by the line's code, so the later methods that
     * dereference articuloIngresado get a value whenever that lookup finds one.
     */
    public CalculosTotales(Articulo articuloIngresado, double precioProductoIngresado, LineaPedido lineaPedido,
                           DatabaseManager manager, String edtCantidad, String edtResto, String edBonif, Cliente cli, Cabecera cab) {
        this.articuloIngresado = articuloIngresado;
        this.lineaPedido = lineaPedido;
        this.precioProductoIngresado = precioProductoIngresado;
        this.precioProductoIngresadoAux = precioProductoIngresado;
        this.manager = manager;
        this.edtCantidad = edtCantidad;
        this.edtResto = edtResto;
        this.edBonif = edBonif;
        this.cli = cli;
        this.cab = cab;

        parametrosUsuario = manager.obtenerEmpresa();

        if (this.articuloIngresado == null && this.lineaPedido != null)
            this.articuloIngresado = manager.obtenerArticuloxId(lineaPedido.getCodigo());
    }

    /**
     * Whole-order constructor. The article, the line, the price and the text fields start as null
     * or 0, and calcularIIBBTotal and calcularOtrosImpuestosTotal fill them line by line.
     * Single-line methods called first on such an instance meet those null fields.
     */
    public CalculosTotales(List<LineaPedido> listaLineaPedido, DatabaseManager manager, Cliente cli, Cabecera cab) {
        this.listaLineaPedido = listaLineaPedido;
        this.manager = manager;
        this.cli = cli;
        this.cab = cab;
        parametrosUsuario = manager.obtenerEmpresa();
    }

    /**
     * Holds only the manager and the company parameters. calcularMontoTotalFinal and
     * calcularMontoTotalNeto build their own working instance, so they need nothing more.
     */
    public CalculosTotales(DatabaseManager manager) {
        this.manager = manager;
        parametrosUsuario = manager.obtenerEmpresa();
    }

    // region CALCULOS UNITARIOS

    public double calcularBonificacionUnitaria() {
        // Per-unit bonus amount. In amount mode the bonus text is a money amount for the whole
        // line and is divided by the quantity: "30" over quantity "4" gives 7.5, and an empty or
        // "0" quantity leaves the full amount. Amount mode needs the company's discount-by-amount
        // flag, a bonus text and a header whose status is not 2. Otherwise the text is a
        // percentage of the unit price, so price 200 with "10" gives 20. Without bonus text the
        // article's bon percentage is used, and with neither the result is 0.
        if (parametrosUsuario != null && parametrosUsuario.isDescuentoPorMonto() && edBonif != null && !edBonif.equals("") && !edBonif.equals("null") && cab != null && cab.getStatus() != 2) {
            double montoBonif = Double.valueOf(edBonif);
            double bonifXUnidad = montoBonif;
            // Only the quantity text divides the amount; edtResto takes no part in this step.
            if (edtCantidad != null && !edtCantidad.equals("") && !edtCantidad.equals("0")) {
                bonifXUnidad = montoBonif / Double.parseDouble(edtCantidad);
            }

            return Util.redondear2Decimales(bonifXUnidad);
        }

        double bonificacionIngresada = 0;
        // When a bonus text is present the method returns here, so the article's bon below applies
        // only when no text was given.
        if (edBonif != null && !edBonif.equals("") && !edBonif.equals("null")) {
            bonificacionIngresada = Double.valueOf(edBonif);
            return Util.redondear2Decimales(precioProductoIngresado * (bonificacionIngresada / 100));
        }
        if (articuloIngresado != null && articuloIngresado.getBon() != null && !articuloIngresado.getBon().equals("")) {
            bonificacionIngresada = Double.valueOf(articuloIngresado.getBon());
        }

        return Util.redondear2Decimales(precioProductoIngresado * (bonificacionIngresada / 100));
    }

    /**
     * Final amount for an article at a given list price: net plus IVA, internal taxes,
     * perceptions, IIBB and other taxes, the last two over the article's line alone. The bonus is
     * passed as "0", also on that line, and since any non-empty bonus text takes precedence, the
     * article's own bon is not applied.
     */
    public double calcularMontoTotalFinal(Articulo artic, Double preciodefinidoLista, Cliente cliente, Cabecera cabecera) {
        // Works on a separate instance, so this object's fields stay untouched. The article's
        // stkcan and stkres become the quantity and rest texts, and the line comes from the
        // article's own getLineaPedido.
        CalculosTotales calculos = new CalculosTotales(artic, preciodefinidoLista,
                artic.getLineaPedido(cabecera.getId(), String.valueOf(0), artic.getStkres(), artic.getTipoDeCambio(), artic.getStkcan(), preciodefinidoLista, artic.getIdLin(), artic.getPeso()),
                manager, String.valueOf(artic.getStkcan()), String.valueOf(artic.getStkres()), String.valueOf(0), cliente, cabecera);
        // The single-element list lets calcularIIBBTotal and calcularOtrosImpuestosTotal run over
        // this one line; without it IIBB would be 0 and other taxes would add nothing.
        calculos.listaLineaPedido = Collections.singletonList(calculos.lineaPedido);

        double neto = preciodefinidoLista - calculos.calcularBonificacionTotal();
        // Order matters here. calcularIIBBTotal and calcularOtrosImpuestosTotal reload the article
        // and reset the price, quantity, rest and bonus from the line, and the gross and bonus
        // below are read after those calls.
        double per212 = calculos.calcularPerc212Total();
        double per3337 = calculos.calcularPerc3337Total();
        double per5329 = calculos.calcularPer5329();
        double imptoInterno = calculos.calcularImpIntTotal();
        double iva = Util.redondear2Decimales(calculos.calcularIVAInscTotal());
        double iibb = calculos.calcularIIBBTotal();
        double otrosImpuestos = calculos.calcularOtrosImpuestosTotal();

        // Gross is the list price times bultos. Example: a non-pesable article at price 100 with 2
        // bultos, no bonus, IVA 42 and IIBB 6 gives 200 + 42 + 6 = 248. Operator precedence
        // applies the division to the IIBB term alone, so for a pesable article with val 2 that
        // term would count 3.
        neto = preciodefinidoLista * calculos.calcularBultosTotal() - calculos.calcularBonificacionTotal();
        // los impuestos internos no se redondean
        return Util.redondear2Decimales(neto) + iva + imptoInterno + per212 + per5329 + per3337 + otrosImpuestos + iibb / (artic.getVal() > 0 && artic.isPesable() ? artic.getVal() : 1);
    }

    /**
     * Same sum as calcularMontoTotalFinal, built with no line, so the operation-type sign rules do
     * not apply, except to IIBB and other taxes, which are taken over the given line with bonus "0".
     */
    public double calcularMontoTotalNeto(Articulo artic, Double preciodefinidoLista, LineaPedido linea, Cliente cliente, Cabecera cabecera) {
        // With a null line, calcularNetoTotal returns price minus bonus without the X, C, T or D
        // rules. The perception, internal-tax and IVA calls run before IIBB, so they also see no
        // operation type.
        CalculosTotales calculos = new CalculosTotales(artic, preciodefinidoLista, null, manager,
                String.valueOf(artic.getStkcan()), String.valueOf(artic.getStkres()), String.valueOf(0), cliente, cabecera);
        // Writes "0" into the caller's line, so the line passed in keeps that bonus after the
        // call.
        linea.setBonificacion(String.valueOf(0));
        // Only the IIBB and other-tax methods iterate this list. Once they have run, lineaPedido
        // points to the given line, so the final gross reads that line's weight for a pesable
        // article.
        calculos.listaLineaPedido = Collections.singletonList(linea);

        double neto = preciodefinidoLista - calculos.calcularBonificacionTotal();
        double per212 = calculos.calcularPerc212Total();
        double per5329 = calculos.calcularPer5329();
        double per3337 = calculos.calcularPerc3337Total();
        double imptoInterno = calculos.calcularImpIntTotal();
        double iva = Util.redondear2Decimales(calculos.calcularIVAInscTotal());
        double iibb = calculos.calcularIIBBTotal();
        double otrosImpuestos = calculos.calcularOtrosImpuestosTotal();

        // Example: list price 50, 3 bultos, no bonus, IVA 31.5 and no other taxes give 150 + 31.5
        // = 181.5.
        neto = preciodefinidoLista * calculos.calcularBultosTotal() - calculos.calcularBonificacionTotal();
        // los impuestos internos no se redondean
        return Util.redondear2Decimales(neto) + iva + imptoInterno + per212 + per3337 + per5329 + otrosImpuestos + iibb / (artic.getVal() > 0 && artic.isPesable() ? artic.getVal() : 1);
    }

    /**
     * Gross line amount: a multiplier times bultos times the unit price, rounded to 3 decimals.
     * The multiplier is 1, or for a pesable article the line's weight when it is positive, else
     * the article's val. Example: pesable, weight 2.5, 1 bulto, price 100 gives 250.000. If the
     * article lookup fails, the exception is printed and the multiplier stays 1.
     */
    public double calcularPrecioTotal() {
        float val = 1;
        try {
            // A null line here throws into the catch. calcularBultosTotal then returns 0 for the
            // missing article, so the result is 0.
            if (articuloIngresado == null)
                articuloIngresado = manager.obtenerArticuloxId(lineaPedido.getCodigo());
            if (articuloIngresado != null && articuloIngresado.isPesable()) {
                if (parametrosUsuario != null && lineaPedido != null && lineaPedido.getPeso() > 0)
                    val = lineaPedido.getPeso();
                else
                    val = articuloIngresado.getVal();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Util.redondear3Decimales(val * calcularBultosTotal() * precioProductoIngresado);
    }

    // endregion

    // region CALCULOS TOTALES

    public double calcularPrecioTotal(LineaPedido lin) {
        // Gross for a stored line, using the article's cantidad and resto instead of the edit
        // texts. When the article is loaded here those values come from lin; when it was already
        // set, the article's own values are used. The product is rounded to 3 decimals and then to
        // 2: 2 bultos at 10.4567 give 20.913 and then 20.91.
        float val = 1;
        try {
            if (articuloIngresado == null) {
                articuloIngresado = manager.obtenerArticuloxId(lin.getCodigo());
                // If the lookup returns null, this call throws and the exception is swallowed. The
                // multiplier stays 1 and calcularBultosTotalHistorico(null) returns 0, so the
                // result is 0.
                articuloIngresado.setCantidad(lin.getCantidad());
                articuloIngresado.setResto(lin.getResto());
            }
            if (articuloIngresado != null && articuloIngresado.isPesable()) {
                if (parametrosUsuario != null && lin.getPeso() > 0)
                    val = lin.getPeso();
                else
                    val = articuloIngresado.getVal();
            }
        } catch (Exception e) {

        }
        return Util.redondear2Decimales(Util.redondear3Decimales(val * calcularBultosTotalHistorico(articuloIngresado) * lin.getPrecioProducto()));
    }

    /**
     * Total for a LineaPedidoSrv_nuevo line: the gross (weight for pesable lines that have a
     * weight, times bultos, times price) plus the line's impuestos, minus the bonus taken as a
     * percentage of the gross. Example: non-pesable, cantidad 2, resto 0, price 50, bonus "10",
     * impuestos 12 gives 100 + 12 - 10 = 102. The article is found by parsing the line code as an
     * int. If that fails the article stays null, bultos are 0 and only impuestos remain.
     */
    public double calcularPrecioTotalHistorico(LineaPedidoSrv_nuevo lin) {
        float val = 1;
        Articulo articuloIngresado = null;
        try {
            articuloIngresado = manager.obtenerArticuloxId(Integer.parseInt(lin.getCodigo()));
            articuloIngresado.setCantidad(lin.getCantidad());
            articuloIngresado.setResto(lin.getResto());
            if (articuloIngresado != null && articuloIngresado.isPesable() && lin.getPeso() > 0)
                if (lin.getPeso() > 0)
                    val = lin.getPeso();
        } catch (Exception e) {

        }

        double precioTotal = 0;
        try {
            double bonificacion = 0;
            // A null, empty or "null" bonus counts as no bonus. An unparsable bonus throws into
            // the catch below, which leaves the discount at 0.
            if (lin.getBonificacion() != null && !lin.getBonificacion().equals("") && !lin.getBonificacion().equals("null"))
                bonificacion = Double.valueOf(lin.getBonificacion()) / 100;
            // At this point precioTotal holds only the discount amount; the following statement
            // subtracts it from the recomputed gross.
            precioTotal = val * calcularBultosTotalHistorico(articuloIngresado) * lin.getPrecioProducto() * bonificacion;
        } catch (Exception e) {
            e.printStackTrace();
        }

        precioTotal = Util.redondear2Decimales(Util.redondear3Decimales(val * calcularBultosTotalHistorico(articuloIngresado) * lin.getPrecioProducto() + lin.getImpuestos() - precioTotal));
        return precioTotal;
    }

    /**
     * Bultos as a float: quantity plus rest divided by units per bulto (res). Example: quantity
     * "3", rest "6", res 12 gives 3.5. A res of 0, or a pesable article when mmv is VD or FR,
     * counts as exactly 1 bulto whatever was typed. Empty texts count as 0, but null texts or
     * decimals such as "1.5" throw and are not caught here. A null article gives 0.
     */
    public float calcularBultosTotal() {
        if (articuloIngresado != null) {
            float cantidad = 0, resto = 0;
            if (!edtCantidad.equals(""))
                cantidad = Integer.valueOf(edtCantidad);
            if (!edtResto.equals(""))
                resto = Integer.valueOf(edtResto);
            int uXb = articuloIngresado.getRes();

            if (uXb == 0 || (articuloIngresado.isPesable() && (parametrosUsuario.getMmv().equals("VD") || parametrosUsuario.getMmv().equals("FR")))) {
                cantidad = 1;
                resto = 0;
            } else {
                // Float division, so 6 units of a 12-unit bulto become 0.5 rather than 0.
                resto = resto / uXb;
            }

            return resto + cantidad;
        }
        return 0;
    }

    /**
     * Historical bultos, read from the article's cantidad and resto, which the callers copy from
     * the stored line. Any pesable article counts as 1 bulto here, without the mmv test used by
     * calcularBultosTotal. Example: cantidad 1, resto 3, res 4 gives 1.75. A null article gives 0.
     */
    public float calcularBultosTotalHistorico(Articulo art) {
        if (art != null) {
            float cantidad = 0, resto = 0;
            cantidad = Integer.valueOf(art.getCantidad());
            resto = Integer.valueOf(art.getResto());
            int uXb = art.getRes();

            if (uXb == 0 || art.isPesable()) {
                cantidad = 1;
                resto = 0;
            } else {
                resto = resto / uXb;
            }

            return resto + cantidad;
        }
        return 0;
    }

    /**
     * Formats the quantity and rest with the article's res through Util.convertirFormatoDecimales,
     * and returns "0.000" when there is no article. The text rules of calcularBultosTotal apply,
     * so a null or non-integer text throws.
     */
    public String calcularBultosTotalFormato() {
        String decimales = "0.000";
        if (articuloIngresado != null) {
            int cantidad = 0, resto = 0;
            if (!edtCantidad.equals(""))
                cantidad = Integer.valueOf(edtCantidad);
            if (!edtResto.equals(""))
                resto = Integer.valueOf(edtResto);
            decimales = Util.convertirFormatoDecimales(cantidad, resto, articuloIngresado.getRes());
        }
        return decimales;
    }

    /**
     * Bonus for the whole line. In amount mode (the same test as calcularBonificacionUnitaria) the
     * bonus text is returned as the amount itself. Otherwise a percentage, from the text or else
     * from the article's bon, is applied to calcularPrecioTotal and rounded to 3 decimals: gross
     * 250 with "10" gives 25.000.
     */
    public double calcularBonificacionTotal() {
        if (parametrosUsuario.isDescuentoPorMonto() && edBonif != null && !edBonif.equals("") && !edBonif.equals("null") && cab != null && cab.getStatus() != 2) {
            return Util.redondear2Decimales(Double.valueOf(edBonif));
        }
        double bonificacionIngresada = 0;
        try {
            // An unparsable bonus text throws before the rate is set, so the catch returns 0.
            if (edBonif != null && !edBonif.equals("") && !edBonif.equals("null"))
                bonificacionIngresada = Double.valueOf(edBonif) / 100;
            else if (articuloIngresado != null && articuloIngresado.getBon() != null && !articuloIngresado.getBon().equals(""))
                bonificacionIngresada = Double.valueOf(articuloIngresado.getBon()) / 100;

            return Util.redondear3Decimales(calcularPrecioTotal() * bonificacionIngresada);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bonificacionIngresada;
    }

    /**
     * Net line amount: gross minus bonus, rounded to 2 decimals. With a line of type X, C or T it
     * is 0, and type D turns a positive net negative: gross 250 with bonus 25 gives 225, or -225
     * for D. With no line at all the unsigned net is returned.
     */
    public double calcularNetoTotal() {
        double netoTotal = 0;
        if (lineaPedido == null || (lineaPedido.getTipoOperacion() != null && (lineaPedido.getTipoOperacion().equals("X") || lineaPedido.getTipoOperacion().equals("C") || lineaPedido.getTipoOperacion().equals("T"))))
            netoTotal = 0;
        else
            netoTotal = calcularPrecioTotal() - calcularBonificacionTotal();
        if (lineaPedido != null && lineaPedido.getTipoOperacion() != null && lineaPedido.getTipoOperacion().equals("D") && netoTotal > 0)
            netoTotal = netoTotal * -1;
        // The null-line case calls gross and bonus again, because that branch set netoTotal to 0.
        return Util.redondear2Decimales(lineaPedido == null ? calcularPrecioTotal() - calcularBonificacionTotal() : netoTotal);
    }

    /**
     * Same rules as calcularNetoTotal but rounded to 3 decimals, except that with no line the
     * result is 0 rather than the unsigned net. A line with no operation type is handled first, so
     * the equals calls below never meet a null type.
     */
    public double calcularNetoTotal3decimales() {
        double netoTotal = 0;
        if (lineaPedido != null && lineaPedido.getTipoOperacion() == null)
            netoTotal = calcularPrecioTotal() - calcularBonificacionTotal();
        else if (lineaPedido == null || lineaPedido.getTipoOperacion().equals("X") || lineaPedido.getTipoOperacion().equals("C") || lineaPedido.getTipoOperacion().equals("T"))
            netoTotal = 0;
        else
            netoTotal = calcularPrecioTotal() - calcularBonificacionTotal();

        if (lineaPedido != null && lineaPedido.getTipoOperacion() != null && lineaPedido.getTipoOperacion().equals("D") && netoTotal > 0)
            netoTotal = netoTotal * -1;
        return Util.redondear3Decimales(netoTotal);
    }

    /**
     * Gross without bonus, signed by the line's operation type: 0 for X, C or T, negative for D.
     * lineaPedido must be non-null, since its type is read without a check.
     */
    public double calcularNetoTotalSinBonif() {
        double netoTotal = 0;
        if (lineaPedido.getTipoOperacion() == null || (!lineaPedido.getTipoOperacion().equals("X") && !lineaPedido.getTipoOperacion().equals("C") && !lineaPedido.getTipoOperacion().equals("T")))
            netoTotal = calcularPrecioTotal();


        if (lineaPedido.getTipoOperacion() != null && lineaPedido.getTipoOperacion().equals("D") && netoTotal > 0)
            netoTotal = netoTotal * -1;
        return Util.redondear2Decimales(netoTotal);
    }

    // endregion

    // region CALCULOS CON LinePedido

    public double calcularNetoUnitario() {
        // Unit net: the unit price minus calcularBonificacionUnitaria, rounded to 2 decimals. A
        // price of 0 falls back to the constructor price kept in precioProductoIngresadoAux. X, C
        // and T give 0, and D flips the sign of whatever was computed: price 120 with unit bonus
        // 12 gives 108, or -108 for D. lineaPedido must be set.
        double neto = 0;
        if (lineaPedido.getTipoOperacion() == null || (!lineaPedido.getTipoOperacion().equals("X") && !lineaPedido.getTipoOperacion().equals("C") && !lineaPedido.getTipoOperacion().equals("T")))
            neto = (precioProductoIngresado == 0 ? precioProductoIngresadoAux : precioProductoIngresado) - calcularBonificacionUnitaria();

        if (lineaPedido.getTipoOperacion() != null && lineaPedido.getTipoOperacion().equals("D"))
            neto = neto * -1;
        return Util.redondear2Decimales(neto);
    }

    /**
     * Unit price without bonus, with the same price fallback and the same X, C, T and D rules as
     * calcularNetoUnitario, rounded to 2 decimals.
     */
    public double calcularNetoUnitarioSinDescuento() {
        double neto = 0;
        if (lineaPedido.getTipoOperacion() == null || (!lineaPedido.getTipoOperacion().equals("X") && !lineaPedido.getTipoOperacion().equals("C") && !lineaPedido.getTipoOperacion().equals("T"))) {
            neto = precioProductoIngresado;
            if (neto == 0) neto = precioProductoIngresadoAux;
        }

        if (lineaPedido.getTipoOperacion() != null && lineaPedido.getTipoOperacion().equals("D"))
            neto = neto * -1;
        return Util.redondear2Decimales(neto);
    }

    /**
     * Final unit amount: the unit price minus the unit bonus plus calcularImpUnitario, rounded to
     * 5 decimals. It is 0 for X, C or T and sign-flipped for D. This call runs the unit IIBB and
     * other-tax methods, which leave the quantity texts set to one bulto or one unit.
     */
    public double calcularFinalUnitario() {
        double unitario = 0;
        if (lineaPedido.getTipoOperacion() == null || (!lineaPedido.getTipoOperacion().equals("X") && !lineaPedido.getTipoOperacion().equals("C") && !lineaPedido.getTipoOperacion().equals("T"))) {
            if (lineaPedido.getTipoOperacion() != null && lineaPedido.getTipoOperacion().equals("D"))
                unitario = (precioProductoIngresado - calcularBonificacionUnitaria()) + calcularImpUnitario();
            else
                unitario = precioProductoIngresado - calcularBonificacionUnitaria() + calcularImpUnitario();
        }

        if (lineaPedido.getTipoOperacion() != null && lineaPedido.getTipoOperacion().equals("D"))
            unitario = unitario * -1;
        return Util.redondear5Decimales(unitario);
    }

    /**
     * Unit taxes. IVA, internal tax and the 3337 and 212 perceptions are each weighted again by
     * the comprobante's iv1, iin, p33 and p21 as plain percentages (100 keeps the value, 50 halves
     * it) and negated for D. The unit IIBB and other taxes are then added. Without a comprobante
     * those four components stay 0, and without an article or a header the result is 0. The sum
     * runs left to right, so the IIBB and other-tax calls, which overwrite the price and quantity
     * fields, come after the four components.
     */
    public double calcularImpUnitario() {
        double iva = 0, iin = 0, p33 = 0, p21 = 0;
        double impUnitario = 0;
        if (articuloIngresado != null && cab != null) {
            TiposDeDocumentos comprobante = cab.getComprobante();
            if (comprobante != null) {
                iva = (calcularIVAInscUnitLinea() * comprobante.getIv1()) / 100;
                iin = (calcularImpIntUnitLinea() * comprobante.getIin()) / 100;
                p33 = (calcularPerc3337Unitario() * comprobante.getP33()) / 100;
                p21 = (calcularPerc212Unitario() * comprobante.getP21()) / 100;
            }

            if (lineaPedido.getTipoOperacion() != null && lineaPedido.getTipoOperacion().equals("D")) {
                iva = iva * -1;
                iin = iin * -1;
                p33 = p33 * -1;
                p21 = p21 * -1;
            }
            impUnitario = iva + iin + p33 + p21 + calcularIIBBUnitario() + calcularOtrosImpuestosUnitario();
        }
        return Util.redondear5Decimales(impUnitario);
    }

    // endregion

    // region PERCEPCIONES

    public double calcularPerc212Unitario() {

        // Unit 212 perception. The base is the unit net plus unit IVA, plus unit internal tax when
        // isInternoP212; it is rounded to 2 decimals before the t21 rate applies. Example: net 100
        // and IVA 21 at t21 "3" give 3.63. Any exception prints and returns 0, for example an
        // empty t21 while isA21 is set.
        double per212 = 0;
        String t21 = parametrosUsuario.getT21();
        try {
            boolean calculaPercepcion = true;
            if (parametrosUsuario.getPai() != null && parametrosUsuario.getPai().equalsIgnoreCase("2")) {
                if (articuloIngresado == null)
                    articuloIngresado = manager.obtenerArticuloxId(lineaPedido.getCodigo());

                // no se calcula la percepcion si el articulo esta exento.
                if (articuloIngresado.isExento())
                    calculaPercepcion = false;
            } else {
                // con pai 1 solo se calcula para clientes no categorizados.
                if (parametrosUsuario.getPai() != null && parametrosUsuario.getPai().equalsIgnoreCase("1") && !cli.getIva().equals("NC"))
                    calculaPercepcion = false;
            }
            // && binds tighter than ||, so the test reads: calculaPercepcion and (isA21 or a
            // non-empty t21).
            if (calculaPercepcion && (parametrosUsuario.isA21() || t21 != null && !t21.equals(""))) {
                double montoMasPercepciones = 0;
                if (parametrosUsuario.isInternoP212()) // se incluye el impuesto interno en la base
                    montoMasPercepciones = calcularNetoUnitario() + calcularIVAInscUnitario() + calcularImpIntUnitario();
                else
                    montoMasPercepciones = calcularNetoUnitario() + calcularIVAInscUnitario();

                per212 = Util.redondear2Decimales(montoMasPercepciones) * (Double.parseDouble(t21) / 100);
                // Comprobante scaling, a pattern repeated in the other tax methods. A percentage
                // strictly between 0 and 100 keeps (1 - p/100) of the amount, so 40 leaves 60%. A
                // percentage of 0 gives 0. Above 100 it adds (p/100 - 1), so 150 gives 1.5 times
                // the amount. Exactly 100, or a negative value, leaves it unchanged. With no
                // comprobante the last branch throws and the catch returns 0.
                if (cab.getComprobante() != null && cab.getComprobante().getP21() > 0 && cab.getComprobante().getP21() < 100) {
                    per212 = (per212 * (1 - (cab.getComprobante().getP21() / 100)));
                } else if (cab.getComprobante() != null && cab.getComprobante().getP21() == 0)
                    per212 = 0;
                else {
                    if (cab.getComprobante().getP21() > 100)
                        per212 = per212 + (per212 * Math.abs(1 - (cab.getComprobante().getP21() / 100)));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return Util.redondear5Decimales(per212);
    }

    /**
     * Total 212 perception, with the same gates, rate, rounding and scaling as
     * calcularPerc212Unitario. The base is calcularNetoTotal plus calcularIVAInscTotal, plus
     * calcularImpIntTotal when isInternoP212. Example: net 225 and IVA 47.25 at t21 "3" give
     * 272.25 × 0.03 = 8.1675 before scaling. Because the net and IVA are negative for D lines, the
     * perception comes out negative too.
     */
    public double calcularPerc212Total() {

        double per212 = 0;
        String t21 = parametrosUsuario.getT21();
        try {
            boolean calculaPercepcion = true;
            if (parametrosUsuario.getPai() != null && parametrosUsuario.getPai().equalsIgnoreCase("2")) {
                if (articuloIngresado == null)
                    articuloIngresado = manager.obtenerArticuloxId(lineaPedido.getCodigo());
                // no se calcula la percepcion si el articulo esta exento.
                if (articuloIngresado.isExento())
                    calculaPercepcion = false;
            } else {
                // con pai 1 solo se calcula para clientes no categorizados.
                if (parametrosUsuario.getPai() != null && parametrosUsuario.getPai().equalsIgnoreCase("1") && !cli.getIva().equals("NC"))
                    calculaPercepcion = false;
            }
            if (calculaPercepcion && (parametrosUsuario.isA21() || t21 != null && !t21.equals(""))) {
                double montoMasPercepciones = 0;
                if (parametrosUsuario.isInternoP212()) // se incluye el impuesto interno en la base
                    montoMasPercepciones = calcularNetoTotal() + calcularIVAInscTotal() + calcularImpIntTotal();
                else
                    montoMasPercepciones = calcularNetoTotal() + calcularIVAInscTotal();
                per212 = Util.redondear2Decimales(montoMasPercepciones) * (Double.parseDouble(t21) / 100);
                if (cab.getComprobante() != null && cab.getComprobante().getP21() > 0 && cab.getComprobante().getP21() < 100) {
                    per212 = (per212 * (1 - (cab.getComprobante().getP21() / 100)));
                } else if (cab.getComprobante() != null && cab.getComprobante().getP21() == 0)
                    per212 = 0;
                else {
                    if (cab.getComprobante().getP21() > 100)
                        per212 = per212 + (per212 * Math.abs(1 - (cab.getComprobante().getP21() / 100)));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return Util.redondear5Decimales(per212);
    }

    /**
     * Total 3337 perception, computed only when the company isA33: calcularNetoTotal times t33
     * percent, with no IVA in the base, then scaled by the comprobante's p33. Example: net 225 at
     * t33 "2" gives 4.5. A null or non-numeric t33, or a missing comprobante that reaches the last
     * branch, is caught and returns 0.
     */
    public double calcularPerc3337Total() {
        double per3337 = 0;
        if (parametrosUsuario.isA33()) {
            String t33 = parametrosUsuario.getT33();
            try {

                per3337 = calcularNetoTotal() * (Double.parseDouble(t33) / 100);
                if (cab.getComprobante() != null && cab.getComprobante().getP33() > 0 && cab.getComprobante().getP33() < 100) {
                    per3337 = (per3337 * (1 - (cab.getComprobante().getP33() / 100)));
                } else if (cab.getComprobante() != null && cab.getComprobante().getP33() == 0)
                    per3337 = 0;
                else {
                    if (cab.getComprobante().getP33() > 100)
                        per3337 = per3337 + (per3337 * Math.abs(1 - (cab.getComprobante().getP33() / 100)));


                }
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
        return Util.redondear5Decimales(per3337);
    }

    /**
     * Unit counterpart of calcularPerc3337Total, based on calcularNetoUnitario, with the same
     * rate, scaling and failure result.
     */
    public double calcularPerc3337Unitario() {
        double per3337 = 0;
        if (parametrosUsuario.isA33()) {
            String t33 = parametrosUsuario.getT33();
            try {

                per3337 = calcularNetoUnitario() * (Double.parseDouble(t33) / 100);
                if (cab.getComprobante() != null && cab.getComprobante().getP33() > 0 && cab.getComprobante().getP33() < 100) {
                    per3337 = (per3337 * (1 - (cab.getComprobante().getP33() / 100)));
                } else if (cab.getComprobante() != null && cab.getComprobante().getP33() == 0)
                    per3337 = 0;
                else {
                    if (cab.getComprobante().getP33() > 100)
                        per3337 = per3337 + (per3337 * Math.abs(1 - (cab.getComprobante().getP33() / 100)));


                }
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
        return Util.redondear5Decimales(per3337);
    }

    // endregion

    // region IVA INSCRIPTO

    public double calcularIVAInscUnitLinea() {
        // Unit IVA for the line, based on the unit price minus calcularBonificacionUnitaria, so
        // the X, C and T rules of calcularNetoUnitario do not apply. For every pai the rate is the
        // article's iva, or the company iva when the article has 0. Example: price 100, unit bonus
        // 10, rate 21 gives 18.9. The exclusion tests dereference the article, and the scaling
        // reads the header, without null checks, so both must be set.
        boolean noAplicaPerc = false;
        if ((cli != null && cli.getIva() != null && cli.getIva().equals("CF") && articuloIngresado.isNoaplicaiva()) // no aplica iva consumidor final
                || (cli != null && cli.getIva() != null && (cli.getIva().equals("RI") || cli.getIva().equals("MT")) && cli.isMicropyme() && articuloIngresado.isNoaplicaiva()) // no aplica iva micropyme
                || (parametrosUsuario.getPai() != null && parametrosUsuario.getPai().equalsIgnoreCase("2") && cli.isExb()))
            noAplicaPerc = true;

        double iva1 = 0;
        if (!noAplicaPerc) {
            float ivaArticulo = 0;
            // The article must be non-null, and either not exento or pai null or "2". Under pai
            // "2" it must also be neither exonerado nor inafecto; other pai values skip that
            // second test.
            if ((articuloIngresado == null || !articuloIngresado.isExento() || parametrosUsuario.getPai() == null || parametrosUsuario.getPai().equalsIgnoreCase("2"))
                    && articuloIngresado != null && (!articuloIngresado.isExonerado() && !articuloIngresado.isInafecto() || !"2".equalsIgnoreCase(parametrosUsuario.getPai()))) {
                if (articuloIngresado.getIva() != 0)
                    ivaArticulo = articuloIngresado.getIva();
                else
                    ivaArticulo = Float.valueOf(parametrosUsuario.getIva());

                iva1 = (precioProductoIngresado - calcularBonificacionUnitaria()) * (ivaArticulo / 100.0);
            }
        }
        if (cab.getComprobante() != null && cab.getComprobante().getIv1() > 0 && cab.getComprobante().getIv1() < 100) {
            iva1 = (iva1 * (1 - (cab.getComprobante().getIv1() / 100)));
        } else if (cab.getComprobante() != null && cab.getComprobante().getIv1() == 0)
            iva1 = 0;
        else {
            if (cab.getComprobante().getIv1() > 100)
                iva1 = iva1 + (iva1 * Math.abs(1 - (cab.getComprobante().getIv1() / 100)));

        }

        // D negates here without a sign test, since this base ignores operation type and is
        // positive for positive prices.
        if (lineaPedido != null && lineaPedido.getTipoOperacion() != null && lineaPedido.getTipoOperacion().equals("D"))
            iva1 = iva1 * -1;
        return Util.redondear5Decimales(iva1);
    }

    /**
     * Total IVA on the line's net. Under pai "10" the base is the 3-decimal net from
     * calcularNetoTotal3decimales; otherwise a 0 article rate falls back to the company iva.
     * Example: net 225 at rate 21 gives 47.25. Under pai "2", net 200 and internal tax 16 at 21
     * give 216 × 0.21 = 45.36.
     */
    public double calcularIVAInscTotal() {
        boolean noAplicaPerc = false;
        if ((cli != null && cli.getIva() != null && cli.getIva().equals("CF") && articuloIngresado.isNoaplicaiva()) // no aplica iva consumidor final
                || (cli != null && cli.getIva() != null && (cli.getIva().equals("RI") || cli.getIva().equals("MT")) && cli.isMicropyme() && articuloIngresado.isNoaplicaiva()) // no aplica iva micropyme
                || (parametrosUsuario.getPai() != null && parametrosUsuario.getPai().equalsIgnoreCase("2") && cli.isExb()))
            noAplicaPerc = true;

        double iva1 = 0;
        if (!noAplicaPerc) {
            float ivaArticulo = 0;
            if ((articuloIngresado == null || !articuloIngresado.isExento() || parametrosUsuario.getPai() == null || parametrosUsuario.getPai().equalsIgnoreCase("2"))
                    && articuloIngresado != null && (!articuloIngresado.isExonerado() && !articuloIngresado.isInafecto() || !"2".equalsIgnoreCase(parametrosUsuario.getPai()))) {
                if ("2".equalsIgnoreCase(parametrosUsuario.getPai()))
                    ivaArticulo = articuloIngresado.getIva();  // con pai 2 un articulo con iva 0 no lleva iva.
                else if (articuloIngresado.getIva() != 0)
                    ivaArticulo = articuloIngresado.getIva();
                else
                    ivaArticulo = Float.valueOf(parametrosUsuario.getIva());

                if ("2".equalsIgnoreCase(parametrosUsuario.getPai())) // con pai 2 el iva se calcula sobre el neto mas impuestos internos
                    iva1 = (calcularNetoTotal() + calcularImpIntTotal()) * (ivaArticulo / 100.0);
                else if ("10".equalsIgnoreCase(parametrosUsuario.getPai()))
                    iva1 = calcularNetoTotal3decimales() * (ivaArticulo / 100.0);
                else
                    iva1 = calcularNetoTotal() * (ivaArticulo / 100.0);
            }
        }
        // Every comprobante test here checks the header too, so a missing header or comprobante
        // leaves the amount unscaled.
        if (cab != null && cab.getComprobante() != null && cab.getComprobante().getIv1() > 0 && cab.getComprobante().getIv1() < 100) {
            iva1 = (iva1 * (1 - (cab.getComprobante().getIv1() / 100)));
        } else if (cab != null && cab.getComprobante() != null && cab.getComprobante().getIv1() == 0) {
            iva1 = 0;
        } else {
            if (cab != null && cab.getComprobante() != null && cab.getComprobante().getIv1() > 100)
                iva1 = iva1 + (iva1 * Math.abs(1 - (cab.getComprobante().getIv1() / 100)));
        }
        // The base is already negative for D lines, so the > 0 guard stops a second flip back to
        // positive.
        if (lineaPedido != null && lineaPedido.getTipoOperacion() != null && lineaPedido.getTipoOperacion().equals("D") && iva1 > 0)
            iva1 = iva1 * -1;
        return Util.redondear5Decimales(iva1);
    }

    /**
     * Total IVA on the gross before bonus (calcularNetoTotalSinBonif), with the exclusions, rate
     * choice and comprobante scaling of calcularIVAInscTotal but no pai-specific base. Example:
     * gross 250 at 21 gives 52.5. Both the header and lineaPedido must be set.
     */
    public double calcularIVAInscTotalSinBonif() {
        boolean aplicaPerc = true;
        if ((cli != null && cli.getIva() != null && cli.getIva().equals("CF") && articuloIngresado.isNoaplicaiva()) // no aplica iva consumidor final
                || (cli != null && cli.getIva() != null && (cli.getIva().equals("RI") || cli.getIva().equals("MT")) && cli.isMicropyme() && articuloIngresado.isNoaplicaiva()) // no aplica iva micropyme
                || (parametrosUsuario.getPai() != null && parametrosUsuario.getPai().equalsIgnoreCase("2") && cli.isExb()))
            aplicaPerc = false;

        double iva1 = 0;
        if (aplicaPerc) {
            float ivaArticulo = 0;
            if ((articuloIngresado == null || !articuloIngresado.isExento() || parametrosUsuario.getPai() == null || parametrosUsuario.getPai().equalsIgnoreCase("2"))
                    && articuloIngresado != null && (!articuloIngresado.isExonerado() && !articuloIngresado.isInafecto() || !"2".equalsIgnoreCase(parametrosUsuario.getPai()))) {
                if ("2".equalsIgnoreCase(parametrosUsuario.getPai()))
                    ivaArticulo = articuloIngresado.getIva();  // con pai 2 un articulo con iva 0 no lleva iva.
                else if (articuloIngresado.getIva() != 0)
                    ivaArticulo = articuloIngresado.getIva();
                else
                    ivaArticulo = Float.valueOf(parametrosUsuario.getIva());
                iva1 = calcularNetoTotalSinBonif() * (ivaArticulo / 100.0);
            }
        }
        if (cab.getComprobante() != null && cab.getComprobante().getIv1() > 0 && cab.getComprobante().getIv1() < 100) {
            iva1 = (iva1 * (1 - (cab.getComprobante().getIv1() / 100)));
        } else if (cab.getComprobante() != null && cab.getComprobante().getIv1() == 0)
            iva1 = 0;
        else {
            if (cab.getComprobante().getIv1() > 100)
                iva1 = iva1 + (iva1 * Math.abs(1 - (cab.getComprobante().getIv1() / 100)));
        }
        if (lineaPedido != null && lineaPedido.getTipoOperacion() != null && lineaPedido.getTipoOperacion().equals("D") && iva1 > 0)
            iva1 = iva1 * -1;
        return Util.redondear5Decimales(iva1);
    }

    /**
     * Unit IVA on calcularNetoUnitario, so X, C and T lines get 0 and D lines start negative. The
     * rate choice and scaling follow calcularIVAInscTotal, except that no pai changes the base.
     * Example: unit net 108 at 21 gives 22.68.
     */
    public double calcularIVAInscUnitario() {
        boolean aplicaPerc = true;
        if ((cli != null && cli.getIva() != null && cli.getIva().equals("CF") && articuloIngresado.isNoaplicaiva()) // no aplica iva consumidor final
                || (cli != null && cli.getIva() != null && (cli.getIva().equals("RI") || cli.getIva().equals("MT")) && cli.isMicropyme() && articuloIngresado.isNoaplicaiva()) // no aplica iva micropyme
                || (parametrosUsuario.getPai() != null && parametrosUsuario.getPai().equalsIgnoreCase("2") && cli.isExb()))
            aplicaPerc = false;

        double iva1 = 0;
        if (aplicaPerc) {
            float ivaArticulo = 0;
            if ((articuloIngresado == null || !articuloIngresado.isExento() || parametrosUsuario.getPai() == null || parametrosUsuario.getPai().equalsIgnoreCase("2"))
                    && articuloIngresado != null && (!articuloIngresado.isExonerado() && !articuloIngresado.isInafecto() || !"2".equalsIgnoreCase(parametrosUsuario.getPai()))) {
                if ("2".equalsIgnoreCase(parametrosUsuario.getPai()))
                    ivaArticulo = articuloIngresado.getIva();  // con pai 2 un articulo con iva 0 no lleva iva.
                else if (articuloIngresado.getIva() != 0)
                    ivaArticulo = articuloIngresado.getIva();
                else
                    ivaArticulo = Float.valueOf(parametrosUsuario.getIva());
                iva1 = calcularNetoUnitario() * (ivaArticulo / 100.0);
            }
        }
        if (cab.getComprobante() != null && cab.getComprobante().getIv1() > 0 && cab.getComprobante().getIv1() < 100) {
            iva1 = (iva1 * (1 - (cab.getComprobante().getIv1() / 100)));
        } else if (cab.getComprobante() != null && cab.getComprobante().getIv1() == 0)
            iva1 = 0;
        else {
            if (cab.getComprobante().getIv1() > 100)
                iva1 = iva1 + (iva1 * Math.abs(1 - (cab.getComprobante().getIv1() / 100)));
        }

        if (lineaPedido != null && lineaPedido.getTipoOperacion() != null && lineaPedido.getTipoOperacion().equals("D") && iva1 > 0)
            iva1 = iva1 * -1;
        return Util.redondear5Decimales(iva1);
    }

    // endregion

    // region IMPUESTOS INTERNOS

    public double calcularImpIntTotal() {
        // Total internal tax. A fixed amount from calcularImpIntFijosTotales takes precedence, and
        // only when it is 0 is a percentage applied: the price list's internos when positive, else
        // the article's iip. The base is calcularNetoTotal, or under pai "10" the 3-decimal net
        // plus total IVA. Example: no fixed tax, iip 8, net 225 gives 18.000. A failure while
        // computing prints and returns 0; a failure while signing or scaling is printed and keeps
        // the unscaled amount.
        double impInterno = 0;
        if (articuloIngresado != null) {
            try {
                if (articuloIngresado == null && lineaPedido != null)
                    articuloIngresado = manager.obtenerArticuloxId(lineaPedido.getCodigo());
                ListaPrecio lp = manager.obtenerListaPrecioxIdXArt(cli.getPre(), articuloIngresado.getCod());
                float iin = 0;
                if (lp != null && lp.getInternos() > 0)
                    iin = lp.getInternos();
                else
                    iin = articuloIngresado.getIip();
                impInterno = calcularImpIntFijosTotales();
                // pai is read from a fresh company lookup rather than from parametrosUsuario; a
                // null pai throws into the catch and gives 0.
                if (manager.obtenerEmpresa().getPai().equals("10")) {
                    if (impInterno == 0)
                        impInterno += (calcularNetoTotal3decimales() + calcularIVAInscTotal()) * (iin / 100.0);
                } else {
                    if (impInterno == 0)
                        impInterno += calcularNetoTotal() * (iin / 100.0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return Util.redondear3Decimales(0);
            }
            try {
                // Fixed amounts are already negated for D and the percentage base is negative for
                // D, so only an amount that is still positive is flipped.
                if (lineaPedido != null && lineaPedido.getTipoOperacion() != null && lineaPedido.getTipoOperacion().equals("D") && impInterno > 0)
                    impInterno = impInterno * -1;
                if (cab != null && cab.getComprobante() != null && cab.getComprobante().getIin() > 0 && cab.getComprobante().getIin() < 100) {
                    impInterno = (impInterno * (1 - (cab.getComprobante().getIin() / 100)));
                } else if (cab != null && cab.getComprobante() != null && cab.getComprobante().getIin() == 0)
                    impInterno = 0;
                else {
                    if (cab != null && cab.getComprobante() != null && cab.getComprobante().getIin() > 100)
                        impInterno = impInterno + (impInterno * Math.abs(1 - (cab.getComprobante().getIin() / 100)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return Util.redondear3Decimales(impInterno);
    }

    /**
     * Variant that takes a line. lin only supplies the article when none is set, and the operation
     * type for the sign; net, IVA and fixed amounts still come from the working fields and
     * lineaPedido. Under pai "10" it uses the 2-decimal net, unlike calcularImpIntTotal(), and it
     * rounds to 5 decimals. The price-list lookup dereferences articuloIngresado before any check,
     * and lin must be non-null when the sign is tested.
     */
    public double calcularImpIntTotal(LineaPedido lin) {
        if (articuloIngresado == null && lin != null)
            articuloIngresado = manager.obtenerArticuloxId(lin.getCodigo());
        ListaPrecio lp = manager.obtenerListaPrecioxIdXArt(cli.getPre(), articuloIngresado.getCod());
        float iin = 0;
        if (lp != null && lp.getInternos() > 0)
            iin = lp.getInternos();
        else
            iin = articuloIngresado.getIip();
        double impInterno = 0;
        if (articuloIngresado != null || lin != null) {
            if (articuloIngresado == null)
                articuloIngresado = manager.obtenerArticuloxId(lin.getCodigo());
            impInterno = calcularImpIntFijosTotales();
            if (impInterno == 0)
                calcularNetoTotal();
            if (manager.obtenerEmpresa().getPai().equals("10")) {
                if (impInterno == 0)
                    impInterno += (calcularNetoTotal() + calcularIVAInscTotal()) * (iin / 100.0);
            } else {
                if (impInterno == 0)
                    impInterno += calcularNetoTotal() * (iin / 100.0);
            }
            if (lin.getTipoOperacion() != null && lin.getTipoOperacion().equals("D") && impInterno > 0)
                impInterno = impInterno * -1;

            if (cab.getComprobante() != null && cab.getComprobante().getIin() > 0 && cab.getComprobante().getIin() < 100) {
                impInterno = (impInterno * (1 - (cab.getComprobante().getIin() / 100)));
            } else if (cab.getComprobante() != null && cab.getComprobante().getIin() == 0)
                impInterno = 0;
            else {
                if (cab.getComprobante().getIin() > 100)
                    impInterno = impInterno + (impInterno * Math.abs(1 - (cab.getComprobante().getIin() / 100)));
            }
        }
        return Util.redondear5Decimales(impInterno);
    }

    /**
     * Unit internal tax, computed only when both the article and the line are set. The fixed unit
     * amount (calcularImpIntFijosUnitario) comes first; if it is 0, the rate is applied to
     * calcularNetoUnitario, or under pai "10" to unit net plus unit IVA. Example: iin 8 on a unit
     * net of 108 gives 8.64. The sign and the comprobante iin scaling follow the total version.
     */
    public double calcularImpIntUnitario() {
        double impInterno = 0;
        if (articuloIngresado != null && lineaPedido != null) {
            if (articuloIngresado == null)
                articuloIngresado = manager.obtenerArticuloxId(lineaPedido.getCodigo());

            ListaPrecio lp = manager.obtenerListaPrecioxIdXArt(cli.getPre(), articuloIngresado.getCod());
            float iin = 0;
            if (lp != null && lp.getInternos() > 0)
                iin = lp.getInternos();
            else
                iin = articuloIngresado.getIip();
            impInterno = calcularImpIntFijosUnitario();
            if (manager.obtenerEmpresa().getPai().equals("10")) {
                if (impInterno == 0)
                    impInterno += (calcularNetoUnitario() + calcularIVAInscUnitario()) * (iin / 100.0);
            } else {
                if (impInterno == 0)
                    impInterno += calcularNetoUnitario() * (iin / 100.0);
            }
            if (lineaPedido != null && lineaPedido.getTipoOperacion() != null && lineaPedido.getTipoOperacion().equals("D") && impInterno > 0)
                impInterno = impInterno * -1;

            if (cab.getComprobante() != null && cab.getComprobante().getIin() > 0 && cab.getComprobante().getIin() < 100) {
                impInterno = (impInterno * (1 - (cab.getComprobante().getIin() / 100)));
            } else if (cab.getComprobante() != null && cab.getComprobante().getIin() == 0)
                impInterno = 0;
            else {
                if (cab.getComprobante().getIin() > 100)
                    impInterno = impInterno + (impInterno * Math.abs(1 - (cab.getComprobante().getIin() / 100)));
            }
        }
        return Util.redondear5Decimales(impInterno);
    }

    /**
     * Same calculation as calcularImpIntUnitario, but without the article and line checks and
     * without rounding the result. The article must be set, since its code feeds the price-list
     * lookup.
     */
    public double calcularImpIntUnitLinea() {
        double impInterno = 0;

        ListaPrecio lp = manager.obtenerListaPrecioxIdXArt(cli.getPre(), articuloIngresado.getCod());
        float iin = 0;
        if (lp != null && lp.getInternos() > 0)
            iin = lp.getInternos();
        else
            iin = articuloIngresado.getIip();
        impInterno = calcularImpIntFijosUnitario();
        if (manager.obtenerEmpresa().getPai().equals("10")) {
            if (impInterno == 0)
                impInterno += (calcularNetoUnitario() + calcularIVAInscUnitario()) * (iin / 100.0);
        } else {
            if (impInterno == 0)
                impInterno += calcularNetoUnitario() * (iin / 100.0);
        }
        if (lineaPedido != null && lineaPedido.getTipoOperacion() != null && lineaPedido.getTipoOperacion().equals("D") && impInterno > 0)
            impInterno = impInterno * -1;

        if (cab.getComprobante() != null && cab.getComprobante().getIin() > 0 && cab.getComprobante().getIin() < 100) {
            impInterno = (impInterno * (1 - (cab.getComprobante().getIin() / 100)));
        } else if (cab.getComprobante() != null && cab.getComprobante().getIin() == 0)
            impInterno = 0;
        else {
            if (cab.getComprobante().getIin() > 100)
                impInterno = impInterno + (impInterno * Math.abs(1 - (cab.getComprobante().getIin() / 100)));
        }


        return impInterno;
    }

    /**
     * Fixed internal tax for the line: a per-bulto amount times bultos. The amount is the price
     * list's interfij when positive, else the article's iif. Example: 3.5 bultos at 10 gives 35,
     * and with isBin and a bonus of 20 it becomes 35 - 7 = 28. A bonus of exactly 100, or a unit
     * price of 0, gives 0. D lines negate the per-bulto amount before the multiplication.
     */
    public double calcularImpIntFijosTotales() {
        ListaPrecio lp = manager.obtenerListaPrecioxIdXArt(cli.getPre(), articuloIngresado.getCod());
        float iif = 0;
        if (lp != null && lp.getInterfij() > 0)
            iif = lp.getInterfij();
        else
            iif = articuloIngresado.getIif();
        if (lineaPedido != null && lineaPedido.getTipoOperacion() != null && lineaPedido.getTipoOperacion().equals("D") && iif > 0)
            iif = iif * -1;
        double impInt = 0;
        if (iif != 0 && obtenerBonificacion() != 100 && precioProductoIngresado != 0) {
            impInt = calcularBultosTotal() * iif;
            if (parametrosUsuario.isBin())
                impInt = (calcularBultosTotal() * iif) - ((calcularBultosTotal() * iif) * obtenerBonificacion() / 100);
        }
        return Util.redondear5Decimales(impInt);
    }

    /**
     * Fixed internal tax for one bulto, with the same source and bonus rules as
     * calcularImpIntFijosTotales but no D sign, rounded to 2 decimals: iif 10 with isBin and bonus
     * 20 gives 8.
     */
    public double calcularImpIntFijosUnitario() {
        ListaPrecio lp = manager.obtenerListaPrecioxIdXArt(cli.getPre(), articuloIngresado.getCod());
        float iif = 0;
        if (lp != null && lp.getInterfij() > 0)
            iif = lp.getInterfij();
        else
            iif = articuloIngresado.getIif();
        double impInt = 0;
        if (iif != 0 && obtenerBonificacion() != 100 && precioProductoIngresado != 0) {
            impInt = iif;
            if (parametrosUsuario.isBin())
                impInt = (iif) - ((iif) * obtenerBonificacion() / 100);
        }
        return Util.redondear2Decimales(impInt);
    }

    /**
     * Returns the same value as calcularImpIntFijosUnitario for the same state.
     */
    public double calcularFijUnitLinea() {
        ListaPrecio lp = manager.obtenerListaPrecioxIdXArt(cli.getPre(), articuloIngresado.getCod());
        float iif = 0;
        if (lp != null && lp.getInterfij() > 0)
            iif = lp.getInterfij();
        else
            iif = articuloIngresado.getIif();
        double impInt = 0;
        if (iif != 0 && obtenerBonificacion() != 100 && precioProductoIngresado != 0) {
            impInt = iif;
            if (parametrosUsuario.isBin())
                impInt = (iif) - ((iif) * obtenerBonificacion() / 100);
        }
        return Util.redondear2Decimales(impInt);
    }

    // endregion

    public double obtenerBonificacion() {
        // Bonus percentage as a number, used by the fixed internal-tax methods. A present text
        // wins; otherwise the article's bon is used, which needs a non-null article. Unparsable
        // text is silently read as 0. The result is rounded to 2 decimals, so "12.3456" gives
        // 12.35.
        double bonificacionIngresada = 0;
        if (edBonif == null || edBonif.equals("") || edBonif.equals("null")) {
            if (articuloIngresado.getBon() != null && !articuloIngresado.getBon().equals(""))
                bonificacionIngresada = Double.valueOf(articuloIngresado.getBon());
        } else {
            try {
                bonificacionIngresada = Double.valueOf(edBonif);
            } catch (Exception e) {
            }
        }
        return Util.redondear2Decimales(bonificacionIngresada);
    }


    /**
     * Order-level IIBB. For each line and each of the client's province records, it finds the
     * client-province record that matches the article's grouping and picks a base text and a rate.
     * It then builds the taxable base from the components named in the base text and adds the rate
     * percent of it. The working fields are overwritten with each line before its totals are
     * computed, so they end up holding the last line visited. The minimum is tested once, against
     * the minimo of the last padron fetched, and the comprobante's pib scaling comes last.
     */
    public double calcularIIBBTotal() {
        double impuestoIIBB = 0;
        double baseImponible = 0;
        double baseImponibleTotal = 0;
        IbrDao ibrDao = null;
        try {
            //VERIFICO SI EL CLIENTE TIENE ASIGNADOS ID DE IIBB POR CADA PROVINCIA.
            List<IbrProvinciasDao> ibrProvinciasClientes = manager.obtenerIbrProvinciaPorCliente(cli.getCli());
            // A missing province list or line list returns 0. The line list is set by the
            // constructor that takes it, or by calcularMontoTotalFinal and calcularMontoTotalNeto.
            if (ibrProvinciasClientes == null || listaLineaPedido == null)
                return Util.redondear5Decimales(0);

            // The line loop is the outer one, so every province is visited once per line and the
            // article is reloaded for each pair.
            for (LineaPedido linea : listaLineaPedido) {
                for (IbrProvinciasDao ibrProvinc : ibrProvinciasClientes) {
                    int idProvincia = ibrProvinc.getIdprovincia();
                    //OBTENGO EL IBV DEL PADRON DE LA PROVINCIA.
                    ibrDao = manager.obtenerIbrPorProvincia(ibrProvinc.getIdprovincia());

                    // A line whose article cannot be found adds no base for this province.
                    articuloIngresado = manager.obtenerArticuloxId(linea.getCodigo());
                    if (articuloIngresado == null) {
                        baseImponible = 0;
                        continue;
                    }
                    //RECORRO LA LISTA DE IBV CLIENTES Y SI ALGUNO COINCIDE POR EL ID PADRON, PROCEDO A CALCULAR SI CORRESPONDE O NO.
                    IbrProvinciasDao ibrProvinciaAux = manager.obtenerIbrProvinciaPorClienteAgrupacion(cli.getCli(), idProvincia, articuloIngresado.getTasaxagru());
                    // Without a padron for the province or a matching client record, this pair
                    // adds nothing.
                    if (ibrDao == null || ibrProvinciaAux == null || cli == null) {
                        baseImponible = 0;
                        continue;
                    }

                    String base = "";
                    double percepcion = 0;
                    // Rate selection. A cnv client whose record has no grouping uses the record's
                    // base and tasa. A record not taxed by padron that has a grouping, or that
                    // belongs to a province other than the client's, starts with none. Every other
                    // record uses its base and tasa. The branches below may still change either
                    // value.
                    if (cli.isCnv() && (ibrProvinciaAux.getTasaxagru() == null || ibrProvinciaAux.getTasaxagru().equals(""))) {
                        if (ibrProvinciaAux.getBase() != null)
                            base = ibrProvinciaAux.getBase();
                        percepcion = Double.parseDouble(String.valueOf(ibrProvinciaAux.getTasa()));
                    } else if (!ibrProvinciaAux.isTasaxpadron() && ((ibrProvinciaAux.getTasaxagru() != null && !ibrProvinciaAux.getTasaxagru().equals("")) || cli.getIdprovincia() != ibrProvinciaAux.getIdprovincia())) {
                        base = "";
                        percepcion = 0;
                    } else {
                        if (ibrProvinciaAux.getBase() != null)
                            base = ibrProvinciaAux.getBase();
                        percepcion = Double.parseDouble(String.valueOf(ibrProvinciaAux.getTasa()));
                    }

                    // C and T lines add no base. Any other line is loaded into the working fields,
                    // so the total methods below price that line.
                    if (linea.getTipoOperacion() != null && (linea.getTipoOperacion().equals("C") || linea.getTipoOperacion().equals("T"))) {
                        baseImponible = 0;
                    } else {
                        lineaPedido = linea;
                        precioProductoIngresado = linea.getPrecioProducto();
                        edtCantidad = String.valueOf(linea.getCantidad());
                        edtResto = String.valueOf(linea.getResto());
                        edBonif = linea.getBonificacion() != null ? String.valueOf(linea.getBonificacion()) : "";

                        // Grouping match. The article's list is split on commas with surrounding
                        // spaces, so "A, B" matches a record grouping "B". A match takes the
                        // record's base and tasa; no match clears the base, so the pair adds 0
                        // even when a rate remains.
                        if (ibrProvinciaAux.getTasaxagru() != null) {
                            boolean agrupacionEncontrada = false;
                            if (articuloIngresado.getTasaxagru() != null) {
                                for (String tasaxagru : articuloIngresado.getTasaxagru().split("\\s*,\\s*")) {
                                    if (tasaxagru.equals(ibrProvinciaAux.getTasaxagru())) {
                                        agrupacionEncontrada = true;
                                        base = ibrProvinciaAux.getBase() != null ? ibrProvinciaAux.getBase() : "";
                                        percepcion = ibrProvinciaAux.getTasa();
                                        break;
                                    }
                                }
                            }
                            //SI NO SE ENCONTRO LA AGRUPACION, NO TIENE IIBB LA AGRUPACION DEL ARTICULO CON LA PROVINCIA.
                            if (!agrupacionEncontrada)
                                base = "";

                        } else if (ibrDao.isEsxarticulo()) {
                            // Per-article rate from the province's article table; a missing entry
                            // gives rate 0. The base text chosen above is kept.
                            IbrArticuloDao articuloDao = manager.obtenerIbrArticuloPorCodArt(linea.getArticulo(manager).getCod(), ibrProvinciaAux.getIdprovincia());
                            if (articuloDao != null) {
                                percepcion = articuloDao.getTasa();
                            } else
                                percepcion = 0;
                        } else if (articuloIngresado.getTasaxagru() != null && !articuloIngresado.getTasaxagru().equals("") && (ibrProvinciaAux.getTasaxagru() == null || ibrProvinciaAux.getTasaxagru().equals(""))) {
                            // si la agrupacion del articulo figura en otra provincia del cliente, no se toma esta
                            boolean agrupacionEnCliente = false;
                            // Compares the article's whole grouping text, not its split parts,
                            // with each of the client's province records.
                            for (IbrProvinciasDao otraProvincia : ibrProvinciasClientes) {
                                if (otraProvincia.getTasaxagru() != null && articuloIngresado.getTasaxagru().equals(otraProvincia.getTasaxagru()))
                                    agrupacionEnCliente = true;
                            }
                            if (agrupacionEnCliente) {
                                base = "";
                                percepcion = 0;
                            }
                        }

                        // The base text is searched for component names, each adding its total:
                        // GRAVADO the net, INTERNOS the internal tax, REG212 or RG212 and REG3337
                        // or RG3337 the perceptions, IVA1 the IVA. For D lines every component
                        // except INTERNOS is subtracted. Example: "GRAVADO IVA1" with net 225 and
                        // IVA 47.25 gives a base of 272.25, which at tasa 3 adds 8.1675.
                        if (base.indexOf("GRAVADO") != -1) {
                            if (linea.getTipoOperacion() != null && linea.getTipoOperacion().equals("D"))
                                baseImponible = 0 - calcularNetoTotal();
                            else
                                baseImponible = 0 + calcularNetoTotal();
                        } else
                            baseImponible = 0;
                        if (base.indexOf("INTERNOS") != -1)
                            baseImponible = baseImponible + calcularImpIntTotal();
                        if (base.indexOf("REG212") != -1 || base.indexOf("RG212") != -1) {
                            if (linea.getTipoOperacion() != null && linea.getTipoOperacion().equals("D"))
                                baseImponible = baseImponible - calcularPerc212Total();
                            else
                                baseImponible = baseImponible + calcularPerc212Total();
                        }
                        if (base.indexOf("REG3337") != -1 || base.indexOf("RG3337") != -1) {
                            if (linea.getTipoOperacion() != null && linea.getTipoOperacion().equals("D"))
                                baseImponible = baseImponible - calcularPerc3337Total();
                            else
                                baseImponible = baseImponible + calcularPerc3337Total();
                        }
                        if (base.indexOf("IVA1") != -1) {
                            if (linea.getTipoOperacion() != null && linea.getTipoOperacion().equals("D"))
                                baseImponible = baseImponible - calcularIVAInscTotal();
                            else
                                baseImponible = baseImponible + calcularIVAInscTotal();
                        }
                    }

                    // The tax accumulates on every province pass, while baseImponible is replaced
                    // on each pass; tasa 3 on a base of 200 adds 6.
                    impuestoIIBB = impuestoIIBB + percepcion / 100 * baseImponible;
                }
                // After the province loop, baseImponible holds only the last province pass for the
                // line, and that value is what counts toward the minimum.
                baseImponibleTotal = baseImponibleTotal + baseImponible;
            }

            // el minimo se controla sobre la base acumulada de las lineas
            if (ibrDao == null || !(baseImponibleTotal >= ibrDao.getMinimo()))
                impuestoIIBB = 0;
        } catch (Exception e) {
            e.printStackTrace();
            return Util.redondear5Decimales(0);
        }

        try {
            // pib scaling as for the other taxes. A missing comprobante throws in the second test;
            // the exception is printed and the unscaled amount is returned.
            if (cab.getComprobante() != null && cab.getComprobante().getPib() > 0 && cab.getComprobante().getPib() < 100)
                impuestoIIBB = ((1 - (cab.getComprobante().getPib() / 100)) * impuestoIIBB);
            else if (cab.getComprobante().getPib() == 0)
                impuestoIIBB = 0;
            else {
                if (cab.getComprobante().getPib() > 100)
                    impuestoIIBB = Math.abs(1 - (cab.getComprobante().getPib() / 100)) * impuestoIIBB + impuestoIIBB;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Util.redondear5Decimales(impuestoIIBB);
    }

    /**
     * IIBB for one bulto of the current line, or for one unit when the company sells by unit. When
     * no line is set, one is built from the article's own fields, with quantity 1 when both
     * quantity and rest are 0. For each client province it finds the matching record and that
     * record's padron, chooses the base and rate, tests the base against that padron's minimo, and
     * adds the rate percent. Comprobante pib scaling follows. An exception prints and returns the
     * amount accumulated so far.
     */
    public double calcularIIBBUnitario() {
        double impuestoIIBB = 0;
        double baseImponible = 0;
        try {
            List<IbrProvinciasDao> ibrProvinciasClientes = manager.obtenerIbrProvinciaPorCliente(cli.getCli());
            if (ibrProvinciasClientes != null) {
                if (lineaPedido == null) {
                    try {
                        // If this build fails it is swallowed; when the client has province
                        // records, the null line then throws inside the loop, and the outer catch
                        // returns 0.
                        lineaPedido = articuloIngresado.getLineaPedido(cab.getId(), articuloIngresado.getBonificacion(), articuloIngresado.getResto(), articuloIngresado.getTipoDeCambio(), articuloIngresado.getCantidad() == 0 && articuloIngresado.getResto() == 0 ? 1 : articuloIngresado.getCantidad(), articuloIngresado.getPrecioProducto(), articuloIngresado.getIdLin(), articuloIngresado.getPeso());
                    } catch (Exception e) {
                    }
                }


                for (IbrProvinciasDao ibrProvinc : ibrProvinciasClientes) {
                    int idProvincia = ibrProvinc.getIdprovincia();
                    manager.obtenerIbrPorProvincia(ibrProvinc.getIdprovincia());

                    articuloIngresado = manager.obtenerArticuloxId(lineaPedido.getCodigo());
                    if (articuloIngresado == null)
                        continue;
                    //RECORRO LA LISTA DE IBV CLIENTES Y SI ALGUNO COINCIDE POR EL ID PADRON, PROCEDO A CALCULAR SI CORRESPONDE O NO.
                    IbrProvinciasDao ibrProvinciaAux = manager.obtenerIbrProvinciaPorClienteAgrupacion(cli.getCli(), idProvincia, articuloIngresado.getTasaxagru());
                    if (ibrProvinciaAux == null)
                        continue;
                    // The padron comes from the record's province, not the iterated one; a missing
                    // padron skips the record.
                    IbrDao ibrDao = manager.obtenerIbrPorProvincia(ibrProvinciaAux.getIdprovincia());
                    if (ibrDao == null)
                        continue;

                    String base = "";
                    String baseAplicada = "";
                    double percepcion = 0;
                    if (cli.isCnv() && (ibrProvinciaAux.getTasaxagru() == null || ibrProvinciaAux.getTasaxagru().equals(""))) {
                        if (ibrProvinciaAux.getBase() != null)
                            base = ibrProvinciaAux.getBase();
                        percepcion = Double.parseDouble(String.valueOf(ibrProvinciaAux.getTasa()));
                    } else if (ibrProvinciaAux.isTasaxpadron() || ((ibrProvinciaAux.getTasaxagru() == null || ibrProvinciaAux.getTasaxagru().equals("")) && cli.getIdprovincia() == ibrProvinciaAux.getIdprovincia())) {
                        if (ibrProvinciaAux.getBase() != null)
                            base = ibrProvinciaAux.getBase();
                        percepcion = Double.parseDouble(String.valueOf(ibrProvinciaAux.getTasa()));
                    }

                    ibrProvinciaAux.getIdprovincia();

                    if (lineaPedido != null) {
                        if (lineaPedido.getTipoOperacion() != null && (lineaPedido.getTipoOperacion().equals("C") || lineaPedido.getTipoOperacion().equals("T"))) {
                            baseImponible = 0;
                        } else {
                            Articulo artOtro = manager.obtenerArticuloxId(lineaPedido.getCodigo());
                            if (artOtro != null)
                                articuloIngresado = artOtro;
                            precioProductoIngresado = lineaPedido.getPrecioProducto();
                            // The quantity texts are forced to one bulto ("1", "0") or, with
                            // ventaXUnidad, one unit ("0", "1"), so the total methods return a
                            // per-bulto or per-unit value. With res 12 and price 120,
                            // calcularPrecioTotal yields 120 or 10. These texts stay set after the
                            // method returns.
                            if (!parametrosUsuario.isVentaXUnidad()) {
                                edtCantidad = "1";
                                edtResto = "0";
                            } else {
                                edtCantidad = "0";
                                edtResto = "1";
                            }

                            if (articuloIngresado != null) {
                                if (ibrProvinciaAux.getTasaxagru() != null) {
                                    boolean agrupacionEncontrada = false;
                                    if (articuloIngresado.getTasaxagru() != null) {
                                        // Every grouping entry is checked without stopping. A
                                        // match sets the base and rate, and only then is the base
                                        // applied.
                                        for (String tasaxagru : articuloIngresado.getTasaxagru().split("\\s*,\\s*")) {
                                            if (tasaxagru.equals(ibrProvinciaAux.getTasaxagru())) {
                                                agrupacionEncontrada = true;
                                                if (ibrProvinciaAux.getBase() != null)
                                                    base = ibrProvinciaAux.getBase();
                                                percepcion = Double.parseDouble(String.valueOf(ibrProvinciaAux.getTasa()));
                                            }
                                        }
                                    }

                                    //SI NO SE ENCONTRO LA AGRUPACION, NO TIENE IIBB LA AGRUPACION DEL ARTICULO CON LA PROVINCIA.
                                    if (agrupacionEncontrada)
                                        baseAplicada = base;

                                } else if (ibrDao.isEsxarticulo()) {
                                    // Per-article padron: the rate comes from the article table,
                                    // and once a component applies, the rate becomes the article's
                                    // iib and the unit methods replace the totals.
                                    IbrArticuloDao articuloDao = manager.obtenerIbrArticuloPorCodArt(lineaPedido.getArticulo(manager).getCod(), ibrProvinciaAux.getIdprovincia());
                                    if (articuloDao != null) {
                                        percepcion = articuloDao.getTasa();
                                    } else
                                        percepcion = 0;
                                    baseAplicada = base;
                                } else if (articuloIngresado.getTasaxagru() != null && !articuloIngresado.getTasaxagru().equals("") && (ibrProvinciaAux.getTasaxagru() == null || ibrProvinciaAux.getTasaxagru().equals("")))
                                    percepcion = 0;
                                else
                                    baseAplicada = base;

                                // Without a per-article padron, GRAVADO adds calcularNetoTotal
                                // with no D subtraction, and the other components likewise add
                                // their totals.
                                if (baseAplicada.indexOf("GRAVADO") != -1) {
                                    if (ibrDao.isEsxarticulo()) {
                                        percepcion = lineaPedido.getArticulo(manager).getIib();

                                        if (lineaPedido.getTipoOperacion() != null && lineaPedido.getTipoOperacion().equals("D"))
                                            baseImponible = baseImponible - calcularNetoUnitario();
                                        else
                                            baseImponible = baseImponible + calcularNetoUnitario();

                                    } else
                                        baseImponible = baseImponible + calcularNetoTotal();
                                }
                                if (baseAplicada.indexOf("INTERNOS") != -1) {
                                    if (ibrDao.isEsxarticulo()) {
                                        percepcion = lineaPedido.getArticulo(manager).getIib();
                                        baseImponible = baseImponible + calcularImpIntUnitario();
                                    } else
                                        baseImponible = baseImponible + calcularImpIntTotal();
                                }
                                if ((baseAplicada.indexOf("REG212") != -1) || (baseAplicada.indexOf("RG212") != -1)) {
                                    if (ibrDao.isEsxarticulo()) {
                                        percepcion = lineaPedido.getArticulo(manager).getIib();
                                        if (lineaPedido.getTipoOperacion() != null && lineaPedido.getTipoOperacion().equals("D"))
                                            baseImponible = baseImponible - calcularPerc212Unitario();
                                        else
                                            baseImponible = baseImponible + calcularPerc212Unitario();
                                    } else
                                        baseImponible = baseImponible + calcularPerc212Total();
                                }
                                if (baseAplicada.indexOf("REG3337") != -1) {
                                    if (ibrDao.isEsxarticulo()) {
                                        percepcion = lineaPedido.getArticulo(manager).getIib();
                                        if (lineaPedido.getTipoOperacion() != null && lineaPedido.getTipoOperacion().equals("D"))
                                            baseImponible = baseImponible - calcularPerc3337Unitario();
                                        else
                                            baseImponible = baseImponible + calcularPerc3337Unitario();
                                    } else
                                        baseImponible = baseImponible + calcularPerc3337Total();
                                }
                                if (baseAplicada.indexOf("IVA1") != -1) {
                                    if (ibrDao.isEsxarticulo()) {
                                        percepcion = lineaPedido.getArticulo(manager).getIib();
                                        if (lineaPedido.getTipoOperacion() != null && lineaPedido.getTipoOperacion().equals("D"))
                                            baseImponible = baseImponible - calcularIVAInscUnitLinea();
                                        else
                                            baseImponible = baseImponible + calcularIVAInscUnitLinea();
                                    } else
                                        baseImponible = baseImponible + calcularIVAInscTotal();
                                }
                            }
                        }
                        // The minimum is tested on each province pass, against the record's
                        // padron, and the base then resets for the next province.
                        if (baseImponible >= ibrDao.getMinimo()) {
                            impuestoIIBB = impuestoIIBB + baseImponible * (percepcion / 100);
                        }
                        baseImponible = 0;
                    }
                }

                // Scaling happens only when the client has province records. A missing comprobante
                // throws and is caught, which returns the unscaled amount.
                if (cab.getComprobante() != null && cab.getComprobante().getPib() > 0 && cab.getComprobante().getPib() < 100)
                    impuestoIIBB = ((impuestoIIBB) * (1 - (cab.getComprobante().getPib() / 100)));
                else if (cab.getComprobante().getPib() == 0)
                    impuestoIIBB = 0;
                else {
                    if (cab.getComprobante().getPib() > 100)
                        impuestoIIBB = impuestoIIBB + (impuestoIIBB * Math.abs(1 - (cab.getComprobante().getPib() / 100)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Util.redondear5Decimales(impuestoIIBB);
    }

    /**
     * Per-bulto IIBB like calcularIIBBUnitario, with these differences. The padron comes from the
     * iterated province, so a missing one ends the calculation through the catch. The quantity and
     * bonus texts are left as they are. A grouping match stops at the first hit, and an unmatched
     * grouping falls back to the base chosen earlier.
     */
    public double calcularIIBBUnitarioCargaRapida() {
        double impuestoIIBB = 0;
        double baseImponible = 0;
        try {
            List<IbrProvinciasDao> ibrProvinciasClientes = manager.obtenerIbrProvinciaPorCliente(cli.getCli());
            if (ibrProvinciasClientes != null) {
                if (lineaPedido == null) {
                    try {
                        lineaPedido = articuloIngresado.getLineaPedido(cab.getId(), articuloIngresado.getBonificacion(), articuloIngresado.getResto(), articuloIngresado.getTipoDeCambio(), articuloIngresado.getCantidad() == 0 && articuloIngresado.getResto() == 0 ? 1 : articuloIngresado.getCantidad(), articuloIngresado.getPrecioProducto(), articuloIngresado.getIdLin(), articuloIngresado.getPeso());
                    } catch (Exception e) {
                    }
                }


                for (IbrProvinciasDao ibrProvinc : ibrProvinciasClientes) {
                    int idProvincia = ibrProvinc.getIdprovincia();
                    IbrDao ibrDao = manager.obtenerIbrPorProvincia(ibrProvinc.getIdprovincia());

                    articuloIngresado = manager.obtenerArticuloxId(lineaPedido.getCodigo());
                    if (articuloIngresado == null)
                        continue;
                    //RECORRO LA LISTA DE IBV CLIENTES Y SI ALGUNO COINCIDE POR EL ID PADRON, PROCEDO A CALCULAR SI CORRESPONDE O NO.
                    IbrProvinciasDao ibrProvinciaAux = manager.obtenerIbrProvinciaPorClienteAgrupacion(cli.getCli(), idProvincia, articuloIngresado.getTasaxagru());
                    if (ibrProvinciaAux == null)
                        continue;
                    String base = "";
                    String baseAplicada = "";
                    double percepcion = 0;
                    if (cli.isCnv() && (ibrProvinciaAux.getTasaxagru() == null || ibrProvinciaAux.getTasaxagru().equals(""))) {
                        if (ibrProvinciaAux.getBase() != null)
                            base = ibrProvinciaAux.getBase();
                        percepcion = Double.parseDouble(String.valueOf(ibrProvinciaAux.getTasa()));
                    } else if (!ibrProvinciaAux.isTasaxpadron() && ((ibrProvinciaAux.getTasaxagru() != null && !ibrProvinciaAux.getTasaxagru().equals("")) || (impuestoIIBB != 0 && idProvincia == ibrProvinciaAux.getIdprovincia()))) {
                        percepcion = 0;
                        base = "";
                    } else {
                        if (ibrProvinciaAux.getBase() != null)
                            base = ibrProvinciaAux.getBase();
                        percepcion = Double.parseDouble(String.valueOf(ibrProvinciaAux.getTasa()));
                    }

                    ibrProvinciaAux.getIdprovincia();

                    if (lineaPedido == null) {
                        try {
                            lineaPedido = articuloIngresado.getLineaPedido(cab.getId(), articuloIngresado.getBonificacion(), articuloIngresado.getResto(), articuloIngresado.getTipoDeCambio(), articuloIngresado.getCantidad(), articuloIngresado.getPrecioProducto(), articuloIngresado.getIdLin(), articuloIngresado.getPeso());
                        } catch (Exception e) {
                        }
                    }

                    if (lineaPedido != null) {
                        if (lineaPedido.getTipoOperacion() != null && (lineaPedido.getTipoOperacion().equals("C") || lineaPedido.getTipoOperacion().equals("T"))) {
                            baseImponible = 0;
                        } else {
                            Articulo artOtro = manager.obtenerArticuloxId(lineaPedido.getCodigo());
                            if (artOtro != null)
                                articuloIngresado = artOtro;
                            // Only the price is reloaded from the line. edtCantidad, edtResto and
                            // edBonif keep their current values, so the totals use whatever
                            // quantity the instance holds.
                            precioProductoIngresado = lineaPedido.getPrecioProducto();

                            if (articuloIngresado != null) {
                                if (ibrProvinciaAux.getTasaxagru() != null && articuloIngresado.getTasaxagru() != null) {
                                    boolean agrupacionEncontrada = false;
                                    for (String tasaxagru : articuloIngresado.getTasaxagru().split("\\s*,\\s*")) {
                                        if (tasaxagru.equals(ibrProvinciaAux.getTasaxagru())) {
                                            agrupacionEncontrada = true;
                                            if (ibrProvinciaAux.getBase() != null)
                                                baseAplicada = ibrProvinciaAux.getBase();
                                            percepcion = Double.parseDouble(String.valueOf(ibrProvinciaAux.getTasa()));
                                            break;
                                        }
                                    }
                                    if (!agrupacionEncontrada)
                                        baseAplicada = base;
                                } else if (ibrDao.isEsxarticulo()) {
                                    IbrArticuloDao articuloDao = manager.obtenerIbrArticuloPorCodArt(lineaPedido.getArticulo(manager).getCod(), ibrProvinciaAux.getIdprovincia());
                                    if (articuloDao != null) {
                                        percepcion = articuloDao.getTasa();
                                    } else
                                        percepcion = 0;
                                    baseAplicada = base;
                                } else if (articuloIngresado.getTasaxagru() != null && !articuloIngresado.getTasaxagru().equals("") && (ibrProvinciaAux.getTasaxagru() == null || ibrProvinciaAux.getTasaxagru().equals("")))
                                    percepcion = 0;
                                else
                                    baseAplicada = base;

                                if (baseAplicada.indexOf("GRAVADO") != -1) {
                                    if (ibrDao.isEsxarticulo()) {
                                        percepcion = lineaPedido.getArticulo(manager).getIib();

                                        if (lineaPedido.getTipoOperacion() != null && lineaPedido.getTipoOperacion().equals("D"))
                                            baseImponible = baseImponible - calcularNetoUnitario();
                                        else
                                            baseImponible = baseImponible + calcularNetoUnitario();

                                    } else
                                        baseImponible = baseImponible + calcularNetoTotal();
                                }
                                if (baseAplicada.indexOf("INTERNOS") != -1) {
                                    if (ibrDao.isEsxarticulo()) {
                                        percepcion = lineaPedido.getArticulo(manager).getIib();
                                        baseImponible = baseImponible + calcularImpIntUnitario();
                                    } else
                                        baseImponible = baseImponible + calcularImpIntTotal();
                                }
                                if ((baseAplicada.indexOf("REG212") != -1) || (baseAplicada.indexOf("RG212") != -1)) {
                                    if (ibrDao.isEsxarticulo()) {
                                        percepcion = lineaPedido.getArticulo(manager).getIib();
                                        if (lineaPedido.getTipoOperacion() != null && lineaPedido.getTipoOperacion().equals("D"))
                                            baseImponible = baseImponible - calcularPerc212Unitario();
                                        else
                                            baseImponible = baseImponible + calcularPerc212Unitario();
                                    } else
                                        baseImponible = baseImponible + calcularPerc212Total();
                                }
                                if (baseAplicada.indexOf("REG3337") != -1) {
                                    if (ibrDao.isEsxarticulo()) {
                                        percepcion = lineaPedido.getArticulo(manager).getIib();
                                        if (lineaPedido.getTipoOperacion() != null && lineaPedido.getTipoOperacion().equals("D"))
                                            baseImponible = baseImponible - calcularPerc3337Unitario();
                                        else
                                            baseImponible = baseImponible + calcularPerc3337Unitario();
                                    } else
                                        baseImponible = baseImponible + calcularPerc3337Total();
                                }
                                if (baseAplicada.indexOf("IVA1") != -1) {
                                    if (ibrDao.isEsxarticulo()) {
                                        percepcion = lineaPedido.getArticulo(manager).getIib();
                                        if (lineaPedido.getTipoOperacion() != null && lineaPedido.getTipoOperacion().equals("D"))
                                            baseImponible = baseImponible - calcularIVAInscUnitLinea();
                                        else
                                            baseImponible = baseImponible + calcularIVAInscUnitLinea();
                                    } else
                                        baseImponible = baseImponible + calcularIVAInscTotal();
                                }
                            }
                        }
                        // Per-province minimum test, here against the padron of the iterated
                        // province.
                        if (baseImponible >= ibrDao.getMinimo()) {
                            impuestoIIBB = impuestoIIBB + baseImponible * (percepcion / 100);
                        }
                        baseImponible = 0;
                    }
                }

                if (cab.getComprobante() != null && cab.getComprobante().getPib() > 0 && cab.getComprobante().getPib() < 100)
                    impuestoIIBB = ((impuestoIIBB) * (1 - (cab.getComprobante().getPib() / 100)));
                else if (cab.getComprobante().getPib() == 0)
                    impuestoIIBB = 0;
                else {
                    if (cab.getComprobante().getPib() > 100)
                        impuestoIIBB = impuestoIIBB + (impuestoIIBB * Math.abs(1 - (cab.getComprobante().getPib() / 100)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Util.redondear5Decimales(impuestoIIBB);
    }

    /**
     * IIBB for a given line at its full quantity. Unlike calcularIIBBUnitario(), it loads the
     * line's quantity, rest and bonus into the working texts, so the total methods price the whole
     * line. A null line is built from the article, with quantity 1 when quantity and rest are both
     * 0. The rate selection follows calcularIIBBUnitarioCargaRapida. lineaPedido itself is not
     * replaced, so the sign rules inside the total methods follow the working line, not this one.
     */
    public double calcularIIBBUnitario(LineaPedido linea) {
        double impuestoIIBB = 0;
        double baseImponible = 0;
        try {
            List<IbrProvinciasDao> ibrProvinciasClientes = manager.obtenerIbrProvinciaPorCliente(cli.getCli());
            if (ibrProvinciasClientes != null) {
                if (linea == null) {
                    try {
                        linea = articuloIngresado.getLineaPedido(cab.getId(), articuloIngresado.getBonificacion(),
                                articuloIngresado.getResto(), articuloIngresado.getTipoDeCambio(),
                                articuloIngresado.getCantidad() == 0 && articuloIngresado.getResto() == 0 ? 1 : articuloIngresado.getCantidad(),
                                articuloIngresado.getPrecioProducto(), articuloIngresado.getIdLin(), articuloIngresado.getPeso());
                    } catch (Exception e) {
                    }
                }
                for (IbrProvinciasDao ibrProvinc : ibrProvinciasClientes) {
                    int idProvincia = ibrProvinc.getIdprovincia();
                    manager.obtenerIbrPorProvincia(ibrProvinc.getIdprovincia());

                    articuloIngresado = manager.obtenerArticuloxId(linea.getCodigo());
                    if (articuloIngresado == null)
                        continue;
                    //RECORRO LA LISTA DE IBV CLIENTES Y SI ALGUNO COINCIDE POR EL ID PADRON, PROCEDO A CALCULAR SI CORRESPONDE O NO.
                    IbrProvinciasDao ibrProvinciaAux = manager.obtenerIbrProvinciaPorClienteAgrupacion(cli.getCli(), idProvincia, articuloIngresado.getTasaxagru());
                    if (ibrProvinciaAux == null)
                        continue;
                    IbrDao ibrDao = manager.obtenerIbrPorProvincia(ibrProvinciaAux.getIdprovincia());
                    if (ibrDao == null)
                        continue;

                    String base = "";
                    String baseAplicada = "";
                    double percepcion = 0;
                    if (cli.isCnv() && (ibrProvinciaAux.getTasaxagru() == null || ibrProvinciaAux.getTasaxagru().equals(""))) {
                        if (ibrProvinciaAux.getBase() != null)
                            base = ibrProvinciaAux.getBase();
                        percepcion = Double.parseDouble(String.valueOf(ibrProvinciaAux.getTasa()));
                    } else if (!ibrProvinciaAux.isTasaxpadron() && ((ibrProvinciaAux.getTasaxagru() != null && !ibrProvinciaAux.getTasaxagru().equals("")) || (impuestoIIBB != 0 && idProvincia == ibrProvinciaAux.getIdprovincia()))) {
                        percepcion = 0;
                        base = "";
                    } else {
                        if (ibrProvinciaAux.getBase() != null)
                            base = ibrProvinciaAux.getBase();
                        percepcion = Double.parseDouble(String.valueOf(ibrProvinciaAux.getTasa()));
                    }

                    ibrProvinciaAux.getIdprovincia();

                    if (linea == null) {
                        try {
                            linea = articuloIngresado.getLineaPedido(cab.getId(), articuloIngresado.getBonificacion(),
                                    articuloIngresado.getResto(), articuloIngresado.getTipoDeCambio(),
                                    articuloIngresado.getCantidad() == 0 && articuloIngresado.getResto() == 0 ? 1 : articuloIngresado.getCantidad(),
                                    articuloIngresado.getPrecioProducto(), articuloIngresado.getIdLin(), articuloIngresado.getPeso());
                        } catch (Exception e) {
                        }
                    }

                    if (linea != null) {
                        if (linea.getTipoOperacion() != null && (linea.getTipoOperacion().equals("C") || linea.getTipoOperacion().equals("T"))) {
                            baseImponible = 0;
                        } else {
                            Articulo artOtro = manager.obtenerArticuloxId(linea.getCodigo());
                            if (artOtro != null)
                                articuloIngresado = artOtro;
                            precioProductoIngresado = linea.getPrecioProducto();
                            edtCantidad = String.valueOf(linea.getCantidad());
                            edtResto = String.valueOf(linea.getResto());
                            edBonif = linea.getBonificacion() != null ? String.valueOf(linea.getBonificacion()) : "";

                            if (articuloIngresado != null) {
                                if (ibrProvinciaAux.getTasaxagru() != null && articuloIngresado.getTasaxagru() != null) {
                                    // All grouping entries are scanned and a match sets the base
                                    // and rate; the resulting base is applied whether or not any
                                    // entry matched.
                                    for (String tasaxagru : articuloIngresado.getTasaxagru().split("\\s*,\\s*")) {
                                        if (tasaxagru.equals(ibrProvinciaAux.getTasaxagru())) {
                                            if (ibrProvinciaAux.getBase() != null)
                                                base = ibrProvinciaAux.getBase();
                                            percepcion = Double.parseDouble(String.valueOf(ibrProvinciaAux.getTasa()));
                                        }

                                    }
                                    baseAplicada = base;
                                } else if (ibrDao.isEsxarticulo()) {
                                    IbrArticuloDao articuloDao = manager.obtenerIbrArticuloPorCodArt(linea.getArticulo(manager).getCod(), ibrProvinciaAux.getIdprovincia());
                                    if (articuloDao != null) {
                                        percepcion = articuloDao.getTasa();
                                    } else
                                        percepcion = 0;
                                    baseAplicada = base;
                                } else if (articuloIngresado.getTasaxagru() != null && !articuloIngresado.getTasaxagru().equals("") && (ibrProvinciaAux.getTasaxagru() == null || ibrProvinciaAux.getTasaxagru().equals("")))
                                    percepcion = 0;
                                else
                                    baseAplicada = base;

                                if (baseAplicada.indexOf("GRAVADO") != -1) {
                                    if (ibrDao.isEsxarticulo()) {
                                        percepcion = linea.getArticulo(manager).getIib();

                                        if (linea.getTipoOperacion() != null && linea.getTipoOperacion().equals("D"))
                                            baseImponible = baseImponible - calcularNetoUnitario();
                                        else
                                            baseImponible = baseImponible + calcularNetoUnitario();

                                    } else
                                        baseImponible = baseImponible + calcularNetoTotal();
                                }
                                if (baseAplicada.indexOf("INTERNOS") != -1) {
                                    if (ibrDao.isEsxarticulo()) {
                                        percepcion = linea.getArticulo(manager).getIib();
                                        baseImponible = baseImponible + calcularImpIntUnitario();
                                    } else
                                        baseImponible = baseImponible + calcularImpIntTotal();
                                }
                                if ((baseAplicada.indexOf("REG212") != -1) || (baseAplicada.indexOf("RG212") != -1)) {
                                    if (ibrDao.isEsxarticulo()) {
                                        percepcion = linea.getArticulo(manager).getIib();
                                        if (linea.getTipoOperacion() != null && linea.getTipoOperacion().equals("D"))
                                            baseImponible = baseImponible - calcularPerc212Unitario();
                                        else
                                            baseImponible = baseImponible + calcularPerc212Unitario();
                                    } else
                                        baseImponible = baseImponible + calcularPerc212Total();
                                }
                                if (baseAplicada.indexOf("REG3337") != -1) {
                                    if (ibrDao.isEsxarticulo()) {
                                        percepcion = linea.getArticulo(manager).getIib();
                                        if (linea.getTipoOperacion() != null && linea.getTipoOperacion().equals("D"))
                                            baseImponible = baseImponible - calcularPerc3337Unitario();
                                        else
                                            baseImponible = baseImponible + calcularPerc3337Unitario();
                                    } else
                                        baseImponible = baseImponible + calcularPerc3337Total();
                                }
                                if (baseAplicada.indexOf("IVA1") != -1) {
                                    if (ibrDao.isEsxarticulo()) {
                                        percepcion = linea.getArticulo(manager).getIib();
                                        if (linea.getTipoOperacion() != null && linea.getTipoOperacion().equals("D"))
                                            baseImponible = baseImponible - calcularIVAInscUnitLinea();
                                        else
                                            baseImponible = baseImponible + calcularIVAInscUnitLinea();
                                    } else
                                        baseImponible = baseImponible + calcularIVAInscTotal();
                                }
                            }
                        }
                        // Per-province minimo, tested against the record's padron; the base resets
                        // after each province.
                        if (baseImponible >= ibrDao.getMinimo()) {
                            impuestoIIBB = impuestoIIBB + baseImponible * (percepcion / 100);
                        }
                        baseImponible = 0;
                    }
                }

                if (cab.getComprobante() != null && cab.getComprobante().getPib() > 0 && cab.getComprobante().getPib() < 100)
                    impuestoIIBB = ((impuestoIIBB) * (1 - (cab.getComprobante().getPib() / 100)));
                else if (cab.getComprobante().getPib() == 0)
                    impuestoIIBB = 0;
                else {
                    if (cab.getComprobante().getPib() > 100)
                        impuestoIIBB = impuestoIIBB + (impuestoIIBB * Math.abs(1 - (cab.getComprobante().getPib() / 100)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Util.redondear5Decimales(impuestoIIBB);
    }

    // region OTROS IMPUESTOS

    public double calcularOtrosImpuestosTotal() {
        // Other taxes for the whole line list. The client's idotroimp is split on plain commas,
        // and each id yields tax definitions for the header. For each definition the base adds up,
        // over every line except C and T, the components named in its base text, using the same
        // names as IIBB. The sum is then checked once against that tax's minimo. Example: lines
        // with net 100 and 50, base GRAVADO, tasa 2 and minimo 120 give 150 × 0.02 = 3. Exceptions
        // are dropped silently and the amount so far is returned, rounded to 2 decimals.
        double impuestoOtros = 0;
        try {
            if (cli.getIdotroimp() != null && !cli.getIdotroimp().equals("")) {
                double baseImponible = 0;
                for (String idOtroImp : cli.getIdotroimp().split(",")) {
                    List<Otrosimpuestos> otrosImp = manager.verificaryObtenerOtrosImpuestosporIdentificador(idOtroImp, cab);
                    for (Otrosimpuestos imp : otrosImp) {
                        String baseOtrosImp = "";
                        if (imp.getBase() != null)
                            baseOtrosImp = imp.getBase();
                        double impPorc = imp.getTasa();

                        if (listaLineaPedido != null && listaLineaPedido.size() > 0) {
                            for (LineaPedido lin : listaLineaPedido) {
                                if (lin.getTipoOperacion() == null || (!lin.getTipoOperacion().equals("C") && !lin.getTipoOperacion().equals("T"))) {

                                    // Each line is loaded into the working fields before its
                                    // components are computed, so afterwards the instance holds
                                    // the last line.
                                    articuloIngresado = manager.obtenerArticuloxId(lin.getCodigo());
                                    lineaPedido = lin;
                                    precioProductoIngresado = lin.getPrecioProducto();
                                    edtCantidad = String.valueOf(lin.getCantidad());
                                    edtResto = String.valueOf(lin.getResto());
                                    edBonif = lin.getBonificacion() != null ? String.valueOf(lin.getBonificacion()) : "";

                                    if (articuloIngresado != null) {
                                        if (baseOtrosImp.indexOf("GRAVADO") != -1) {
                                            if (lin.getTipoOperacion() != null && lin.getTipoOperacion().equals("D"))
                                                baseImponible = baseImponible - calcularNetoTotal();
                                            else
                                                baseImponible = baseImponible + calcularNetoTotal();
                                        }
                                        if (baseOtrosImp.indexOf("INTERNOS") != -1)
                                            baseImponible = baseImponible + calcularImpIntTotal();
                                        if ((baseOtrosImp.indexOf("REG212") != -1) || (baseOtrosImp.indexOf("RG212") != -1)) {
                                            if (lin.getTipoOperacion() != null && lin.getTipoOperacion().equals("D"))
                                                baseImponible = baseImponible - calcularPerc212Total();
                                            else
                                                baseImponible = baseImponible + calcularPerc212Total();
                                        }
                                        if (baseOtrosImp.indexOf("REG3337") != -1) {
                                            if (lin.getTipoOperacion() != null && lin.getTipoOperacion().equals("D"))
                                                baseImponible = baseImponible - calcularPerc3337Total();
                                            else
                                                baseImponible = baseImponible + calcularPerc3337Total();
                                        }
                                        if (baseOtrosImp.indexOf("IVA1") != -1) {
                                            if (lin.getTipoOperacion() != null && lin.getTipoOperacion().equals("D"))
                                                baseImponible = baseImponible - calcularIVAInscTotal();
                                            else
                                                baseImponible = baseImponible + calcularIVAInscTotal();
                                        }
                                    }
                                }
                            }
                            if (baseImponible >= imp.getMinimo())
                                impuestoOtros = impuestoOtros + baseImponible * (impPorc / 100);

                            // Reset after each definition, so taxes do not share a base.
                            baseImponible = 0;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return Util.redondear2Decimales(impuestoOtros);
    }

    /**
     * Other taxes for one bulto of the current line, or for one unit with ventaXUnidad, using the
     * same quantity forcing as calcularIIBBUnitario; the bonus is taken from the line. A missing
     * line is built from the article with its quantity as it is, without the fallback to 1. Each
     * definition is checked against its own minimo, and the base resets after it. Exceptions are
     * dropped silently.
     */
    public double calcularOtrosImpuestosUnitario() {
        double impuestoOtros = 0;
        try {
            double baseImponible = 0;
            if (cli.getIdotroimp() != null && !cli.getIdotroimp().equals("")) {
                for (String idOtroImp : cli.getIdotroimp().split(",")) {
                    double impPorc = 0;
                    List<Otrosimpuestos> otrosImp = manager.verificaryObtenerOtrosImpuestosporIdentificador(idOtroImp, cab);
                    for (Otrosimpuestos imp : otrosImp) {
                        String baseOtrosImp = "";
                        if (imp.getBase() != null)
                            baseOtrosImp = imp.getBase();
                        impPorc = imp.getTasa();
                        if (lineaPedido == null) {
                            try {
                                lineaPedido = articuloIngresado.getLineaPedido(cab.getId(), articuloIngresado.getBonificacion(),
                                        articuloIngresado.getResto(), articuloIngresado.getTipoDeCambio(), articuloIngresado.getCantidad()
                                        , articuloIngresado.getPrecioProducto(), articuloIngresado.getIdLin(), articuloIngresado.getPeso());
                            } catch (Exception e) {
                            }
                        }
                        if (lineaPedido != null) {
                            if (lineaPedido.getTipoOperacion() == null || (!lineaPedido.getTipoOperacion().equals("C") && !lineaPedido.getTipoOperacion().equals("T"))) {

                                // The article is reloaded from the line code, but the current one
                                // is kept when the lookup finds nothing.
                                Articulo artOtro = manager.obtenerArticuloxId(lineaPedido.getCodigo());
                                if (artOtro != null)
                                    articuloIngresado = artOtro;
                                precioProductoIngresado = lineaPedido.getPrecioProducto();
                                if (!parametrosUsuario.isVentaXUnidad()) {
                                    edtCantidad = "1";
                                    edtResto = "0";
                                } else {
                                    edtCantidad = "0";
                                    edtResto = "1";
                                }
                                edBonif = lineaPedido.getBonificacion() != null ? String.valueOf(lineaPedido.getBonificacion()) : "";

                                if (articuloIngresado != null) {
                                    if (baseOtrosImp.indexOf("GRAVADO") != -1) {
                                        if (lineaPedido.getTipoOperacion() != null && lineaPedido.getTipoOperacion().equals("D"))
                                            baseImponible = baseImponible - calcularNetoTotal();
                                        else
                                            baseImponible = baseImponible + calcularNetoTotal();
                                    }
                                    if (baseOtrosImp.indexOf("INTERNOS") != -1)
                                        baseImponible = baseImponible + calcularImpIntTotal();
                                    if ((baseOtrosImp.indexOf("REG212") != -1) || (baseOtrosImp.indexOf("RG212") != -1)) {
                                        if (lineaPedido.getTipoOperacion() != null && lineaPedido.getTipoOperacion().equals("D"))
                                            baseImponible = baseImponible - calcularPerc212Total();
                                        else
                                            baseImponible = baseImponible + calcularPerc212Total();
                                    }
                                    if (baseOtrosImp.indexOf("REG3337") != -1) {
                                        if (lineaPedido.getTipoOperacion() != null && lineaPedido.getTipoOperacion().equals("D"))
                                            baseImponible = baseImponible - calcularPerc3337Total();
                                        else
                                            baseImponible = baseImponible + calcularPerc3337Total();
                                    }
                                    if (baseOtrosImp.indexOf("IVA1") != -1) {
                                        if (lineaPedido.getTipoOperacion() != null && lineaPedido.getTipoOperacion().equals("D"))
                                            baseImponible = baseImponible - calcularIVAInscTotal();
                                        else
                                            baseImponible = baseImponible + calcularIVAInscTotal();
                                    }
                                }
                            }
                            // Here the minimum is checked on the base of one bulto or unit of this line for each tax.
                            if (baseImponible >= imp.getMinimo())
                                impuestoOtros = impuestoOtros + baseImponible * (impPorc / 100);
                            baseImponible = 0;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return Util.redondear2Decimales(impuestoOtros);
    }

    /**
     * Other taxes for a given line at its full quantity, loading its quantity, rest and bonus into
     * the working texts. Unlike the other variants, every named component is added, with no D
     * subtraction. lineaPedido is not replaced, so the total methods take their sign rules from
     * the working line. A null line is built from the article, with quantity 1 when quantity and
     * rest are both 0.
     */
    public double calcularOtrosImpuestosUnitario(LineaPedido linea) {
        double impuestoOtros = 0;
        try {
            double baseImponible = 0;
            if (cli.getIdotroimp() != null && !cli.getIdotroimp().equals("")) {
                for (String idOtroImp : cli.getIdotroimp().split(",")) {
                    double impPorc = 0;
                    List<Otrosimpuestos> otrosImp = manager.verificaryObtenerOtrosImpuestosporIdentificador(idOtroImp, cab);
                    for (Otrosimpuestos imp : otrosImp) {
                        String baseOtrosImp = "";
                        if (imp.getBase() != null)
                            baseOtrosImp = imp.getBase();
                        impPorc = imp.getTasa();
                        if (linea == null) {
                            try {
                                linea = articuloIngresado.getLineaPedido(cab.getId(), articuloIngresado.getBonificacion(),
                                        articuloIngresado.getResto(), articuloIngresado.getTipoDeCambio(), articuloIngresado.getCantidad() == 0 && articuloIngresado.getResto() == 0 ? 1 : articuloIngresado.getCantidad()
                                        , articuloIngresado.getPrecioProducto(), articuloIngresado.getIdLin(), articuloIngresado.getPeso());
                            } catch (Exception e) {
                            }
                        }
                        if (linea != null) {
                            if (linea.getTipoOperacion() == null || (!linea.getTipoOperacion().equals("C") && !linea.getTipoOperacion().equals("T"))) {

                                Articulo artOtro = manager.obtenerArticuloxId(linea.getCodigo());
                                if (artOtro != null)
                                    articuloIngresado = artOtro;
                                precioProductoIngresado = linea.getPrecioProducto();
                                edtCantidad = String.valueOf(linea.getCantidad());
                                edtResto = String.valueOf(linea.getResto());
                                edBonif = linea.getBonificacion() != null ? String.valueOf(linea.getBonificacion()) : "";

                                if (articuloIngresado != null) {
                                    if (baseOtrosImp.indexOf("GRAVADO") != -1)
                                        baseImponible = baseImponible + calcularNetoTotal();
                                    if (baseOtrosImp.indexOf("INTERNOS") != -1)
                                        baseImponible = baseImponible + calcularImpIntTotal();
                                    if ((baseOtrosImp.indexOf("REG212") != -1) || (baseOtrosImp.indexOf("RG212") != -1))
                                        baseImponible = baseImponible + calcularPerc212Total();
                                    if (baseOtrosImp.indexOf("REG3337") != -1)
                                        baseImponible = baseImponible + calcularPerc3337Total();
                                    if (baseOtrosImp.indexOf("IVA1") != -1)
                                        baseImponible = baseImponible + calcularIVAInscTotal();
                                }
                            }
                            if (baseImponible >= imp.getMinimo())
                                impuestoOtros = impuestoOtros + baseImponible * (impPorc / 100);
                            baseImponible = 0;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return Util.redondear2Decimales(impuestoOtros);
    }
    // endregion

    // region OTROS CALCULOS
    public double aplicarPromocion() {
        // Promotion discount for the current article and quantity. For each of the client's promos
        // it walks the article's details. A percentage detail that is met (units at least cantreq
        // and bonif above 0) gives the gross times bonif percent. Otherwise a gift detail that is
        // met (cantrega above 0) gives free units of the gift article at its per-unit price. The
        // inner loop stops at the first detail met, but later promos still run and replace the
        // result, so the last matching promo wins. Exceptions print and keep the value so far.
        double impuestoOtros = 0;
        try {
            List<PromosXCli> promos = manager.obtenerPromosXCliPorCliente(this.cli.getCli());

            for (PromosXCli promo : promos) {
                List<DetallePromo> promoDetalle = manager.obtenerDetallePromoXCodproYArticuloDistinct(articuloIngresado.getCod(), promo.getCodpromo());
                for (DetallePromo detalle : promoDetalle) {
                    // Units are quantity times units per bulto plus rest, so 2 bultos of 12 plus 5
                    // units give 29.
                    float cantTotal = calcularUnidadesTotal(edtCantidad.equals("") ? 0 : Integer.valueOf(edtCantidad), edtResto.equals("") ? 0 : Integer.valueOf(edtResto), articuloIngresado.getRes());
                    if (detalle.getCantreq() <= cantTotal && detalle.getBonif() > 0) {
                        impuestoOtros = Util.redondear2Decimales(calcularPrecioTotal() * (detalle.getBonif() / 100.0));
                        break;
                    } else if (detalle.getCantreq() <= calcularUnidadesTotal(edtCantidad.equals("") ? 0 : Integer.valueOf(edtCantidad), edtResto.equals("") ? 0 : Integer.valueOf(edtResto), articuloIngresado.getRes()) && detalle.getCantrega() > 0) {
                        Articulo artBonificado = manager.obtenerArticuloxId(detalle.getArtbon());
                        double cantidad = calcularUnidadesTotal(edtCantidad.equals("") ? 0 : Integer.valueOf(edtCantidad), edtResto.equals("") ? 0 : Integer.valueOf(edtResto), articuloIngresado.getRes());
                        double cantidadReq = detalle.getCantreq();
                        // A cada of 0 or less counts as 1.
                        int cada = 1;
                        if (detalle.getCada() > 0)
                            cada = detalle.getCada();
                        // Per-unit price of the gift article: its price divided by its res,
                        // rounded to 2 decimals.
                        double precioBonificado = Util.redondear2Decimales(artBonificado.getPrecioProducto() / artBonificado.getRes());
                        // Gifts granted: units over (cantreq times cada), multiplied back by cada
                        // and truncated to a whole number, then times cantrega. Example: 30 units,
                        // cantreq 10, cada 1, cantrega 2 and a gift article at 120 for 12 per
                        // bulto give 3 × 2 × 10 = 60.
                        impuestoOtros = Util.redondear2Decimales(Double.valueOf((cantidad / (cantidadReq * cada)) * cada).intValue() * detalle.getCantrega() * precioBonificado);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return impuestoOtros;
    }

    /**
     * Percentage-only promotion. It runs the same search as aplicarPromocion, but skips details
     * whose promo tipo is null or "5" and never prices gift details. A missing promo record throws
     * into the catch, which prints and keeps the value so far.
     */
    public double aplicarPromocionCalculo() {

        double impuestoOtros = 0;
        try {
            List<PromosXCli> promos = manager.obtenerPromosXCliPorCliente(this.cli.getCli());

            for (PromosXCli promo : promos) {
                List<DetallePromo> promoDetalle = manager.obtenerDetallePromoXCodproYArticuloDistinct(articuloIngresado.getCod(), promo.getCodpromo());
                for (DetallePromo detalle : promoDetalle) {
                    PromocionesDao promoDao = manager.obtenerPromocionesPorCodPromo(detalle.getCodpromo());
                    if (promoDao.getTipo() != null && !promoDao.getTipo().equals("5")) {
                        float cantTotal = calcularUnidadesTotal(edtCantidad.equals("") ? 0 : Integer.valueOf(edtCantidad), edtResto.equals("") ? 0 : Integer.valueOf(edtResto), articuloIngresado.getRes());
                        if (detalle.getCantreq() <= cantTotal && detalle.getBonif() > 0) {
                            impuestoOtros = Util.redondear2Decimales(calcularPrecioTotal() * (detalle.getBonif() / 100.0));
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return impuestoOtros;
    }

    /**
     * 5329 perception on calcularNetoTotal. It applies only when the company has isAgen5329, the
     * client's iva is RI or unset, neither the article nor the client is exempt from it, and the
     * article is not exento. The company rate is halved when the article's iva is above 0 and at
     * most 10.5. Example: net 225 at rate 3 gives 3.375 with iva 10.5, or 6.75 with iva 21. The
     * comprobante's p5329 then scales it, and a missing comprobante leaves it unscaled.
     */
    public double calcularPer5329() {
        double per5329 = 0;
        boolean calculaPercepcion = true;
        if ((parametrosUsuario != null && !parametrosUsuario.isAgen5329())
                || articuloIngresado.isExentoPer5329()
                || articuloIngresado.isExento()
                || (cli != null && cli.getIva() != null && !cli.getIva().equals("RI")) || cli.isExentoPer5329()) {
            calculaPercepcion = false;
        }
        if (calculaPercepcion) {
            if (articuloIngresado.getIva() > 0 && articuloIngresado.getIva() <= 10.5) {
                per5329 = calcularNetoTotal() * (parametrosUsuario.getPer5329() / 2.0 / 100.0);
            } else {
                per5329 = calcularNetoTotal() * (parametrosUsuario.getPer5329() / 100.0);
            }
            if (cab.getComprobante() != null && cab.getComprobante().getP5329() > 0 && cab.getComprobante().getP5329() < 100) {
                per5329 = (per5329 * (1 - (cab.getComprobante().getP5329() / 100)));
            } else if (cab.getComprobante() != null && cab.getComprobante().getP5329() == 0)
                per5329 = 0;
            else {
                if (cab.getComprobante() != null && cab.getComprobante().getP5329() > 100)
                    per5329 = per5329 + (per5329 * Math.abs(1 - (cab.getComprobante().getP5329() / 100)));
            }
        }
        return Util.redondear5Decimales(per5329);
    }

    // endregion

    public static float calcularUnidadesTotal(float cant, float resto, int uXb) {
        // Total units: bultos times units per bulto plus loose units, with a uXb of 0 read as 1.
        // Example: 2, 5 and 12 give 29; 2, 5 and 0 give 7.
        int cantidadMultip = 1;
        if (uXb != 0)
            cantidadMultip = uXb;
        return cant * cantidadMultip + resto;
    }

    /**
     * Bultos from a quantity and loose units: 2 and 6 with uxb 12 give 2.5. With uxb 0, float
     * division gives Infinity, or NaN when resto is also 0, rather than the one-unit-per-bulto
     * reading that calcularUnidadesTotal uses.
     */
    public float calcularBultos(float cant, float resto, int uxb) {
        return cant + (resto / uxb);
    }
}
