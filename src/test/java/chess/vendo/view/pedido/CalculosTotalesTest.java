/*
 * Each test builds a fresh DatosPedido, changes one setting of the company, client, article, price
 * list or invoice, and saves it back where needed. It then builds a new CalculosTotales for a line
 * of article #10 and checks one result against a total worked by hand. Because a calculator is
 * built for each assertion, every result reflects the settings in force at that moment.
 */
package chess.vendo.view.pedido;

import static org.junit.Assert.assertEquals;

import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.DetallePromo;
import chess.vendo.dao.IbrDao;
import chess.vendo.dao.IbrProvinciasDao;
import chess.vendo.dao.LineaPedido;
import chess.vendo.dao.ListaPrecio;
import chess.vendo.dao.Otrosimpuestos;
import chess.vendo.dao.PromocionesDao;
import chess.vendo.dao.PromosXCli;
import chess.vendo.view.pedido.classes.CalculosTotales;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The rules of CalculosTotales on a line of article #10 (box of 12 at 120): boxes and
 * price, discount, net by the operation type, IVA, internal taxes, perceptions and
 * promotions.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculosTotalesTest {

    /**
     * Rebuilt before each test: the database, the test server and the stored company, client and
     * invoice that tests edit.
     */
    private DatosPedido datos;
    /**
     * Header given to every calculator; its status and document take part in the results, as the
     * discount and the 5329 tests show.
     */
    private Cabecera cab;

    @Before
    public void guardarDatos() throws Exception {
        datos = new DatosPedido();
        cab = new Cabecera();
        // The invoice's tax shares are 100, so each tax counts in full until a test lowers
        // datos.factura, which the calculators then read through this header.
        cab.setComprobante(datos.factura);
    }

    @After
    public void detener() {
        // Stops the test server that this test's DatosPedido started.
        datos.detener();
    }

    private Articulo art10() {
        // Article #10 as stored: 12 units a box, IVA 21.
        return datos.manager.obtenerArticuloxId(10);
    }

    /**
     * Builds a calculator for a new line that carries only the article code and the operation
     * type; the box price of 120 is passed directly. cant, resto and bonif are the typed boxes,
     * loose units and discount as strings, with "" for none; a null operation type counts as a
     * plain sale.
     */
    private CalculosTotales calculo(Articulo art, String cant, String resto, String bonif, String tipoOperacion) {
        LineaPedido linea = new LineaPedido();
        linea.setCodigo(art.getCod());
        linea.setTipoOperacion(tipoOperacion);
        return new CalculosTotales(art, 120, linea, datos.manager, cant, resto, bonif, datos.cliente, cab);
    }

    @Test
    public void bultosYPrecioDeLaLinea() {
        // 2 boxes and 6 units of 12 are 2.5 boxes: 300.
        assertEquals(2.5f, calculo(art10(), "2", "6", "", null).calcularBultosTotal(), 0.0001);
        // 2.5 boxes at 120 give 300.
        assertEquals(300.0, calculo(art10(), "2", "6", "", null).calcularPrecioTotal(), 0.001);
        // With no units a box the line is one box.
        Articulo sinBulto = art10();
        sinBulto.setRes(0);
        assertEquals(1f, calculo(sinBulto, "5", "0", "", null).calcularBultosTotal(), 0.0001);
        // A weighed item in delivery is box x weight: 1.5 kg at 120.
        datos.empresa.setMmv("VD");
        datos.guardar(3, datos.empresa);
        Articulo pesable = art10();
        pesable.setPesable(true);
        pesable.setVal(1.5f);
        // The 4 typed boxes don't count here: 1.5 x 120 = 180.
        assertEquals(180.0, calculo(pesable, "4", "0", "", null).calcularPrecioTotal(), 0.001);
    }

    @Test
    public void bonificacionPorcentajeDelArticuloOMonto() {
        // A typed 10 % of the 300 line gives 30.
        assertEquals(30.0, calculo(art10(), "2", "6", "10", null).calcularBonificacionTotal(), 0.001);
        Articulo conBon = art10();
        conBon.setBon("5");
        // With nothing typed, the article's own 5 % applies: 15 of 300.
        assertEquals(15.0, calculo(conBon, "2", "6", "", null).calcularBonificacionTotal(), 0.001);
        // Discount by amount: the amount typed is the line's, except on an order already sent.
        datos.empresa.setDescuentoPorMonto(true);
        datos.guardar(3, datos.empresa);
        assertEquals(25.0, calculo(art10(), "2", "6", "25", null).calcularBonificacionTotal(), 0.001);
        cab.setStatus(2);
        // The same typed 25 gives 75 once the header has status 2.
        assertEquals(75.0, calculo(art10(), "2", "6", "25", null).calcularBonificacionTotal(), 0.001);
    }

    @Test
    public void netoSegunTipoDeOperacion() {
        // 300 less the 10 % discount of 30 gives 270; types X, C and T give no net, and D gives it
        // negative.
        assertEquals(270.0, calculo(art10(), "2", "6", "10", null).calcularNetoTotal(), 0.001);
        assertEquals(0.0, calculo(art10(), "2", "6", "10", "X").calcularNetoTotal(), 0.001);
        assertEquals(0.0, calculo(art10(), "2", "6", "10", "C").calcularNetoTotal(), 0.001);
        assertEquals(0.0, calculo(art10(), "2", "6", "10", "T").calcularNetoTotal(), 0.001);
        assertEquals(-270.0, calculo(art10(), "2", "6", "10", "D").calcularNetoTotal(), 0.001);
    }

    @Test
    public void ivaSegunArticuloClienteYComprobante() {
        // 21 % of 300 is 63; type D makes it negative.
        assertEquals(63.0, calculo(art10(), "2", "6", "", null).calcularIVAInscTotal(), 0.001);
        assertEquals(-63.0, calculo(art10(), "2", "6", "", "D").calcularIVAInscTotal(), 0.001);
        Articulo sinTasa = art10();
        sinTasa.setIva(0);
        // An article rate of zero still yields 63, the same as 21 %.
        assertEquals(63.0, calculo(sinTasa, "2", "6", "", null).calcularIVAInscTotal(), 0.001);
        Articulo noAplica = art10();
        noAplica.setNoaplicaiva(true);
        datos.cliente.setIva("CF");
        // An article marked noaplicaiva sold to a CF client carries no IVA.
        assertEquals(0.0, calculo(noAplica, "2", "6", "", null).calcularIVAInscTotal(), 0.001);
        // The client goes back to RI so that only the invoice share changes below.
        datos.cliente.setIva("RI");
        datos.factura.setIv1(50);
        // The invoice's iv1 share scales the IVA: 50 gives half of 63, and 0 gives none.
        assertEquals(31.5, calculo(art10(), "2", "6", "", null).calcularIVAInscTotal(), 0.001);
        datos.factura.setIv1(0);
        assertEquals(0.0, calculo(art10(), "2", "6", "", null).calcularIVAInscTotal(), 0.001);
    }

    @Test
    public void impuestosInternosFijosPorBultoOPorcentaje() {
        // The list-1 row for #10 is edited and saved back, so the next calculator reads it.
        ListaPrecio lista = datos.manager.obtenerListaPrecioxIdXArt(1, 10);
        lista.setInternos(8);
        datos.manager.actualizarListaPrecio(lista);
        // internos 8 acts as a percentage: 8 % of 300 = 24.
        assertEquals(24.0, calculo(art10(), "2", "6", "", null).calcularImpIntTotal(), 0.001);
        lista.setInterfij(5);
        datos.manager.actualizarListaPrecio(lista);
        // Once interfij 5 is set, the tax is fixed per box instead: 5 x 2.5 boxes = 12.5.
        assertEquals(12.5, calculo(art10(), "2", "6", "", null).calcularImpIntTotal(), 0.001);
        // A discount of 100 leaves no internal tax.
        assertEquals(0.0, calculo(art10(), "2", "6", "100", null).calcularImpIntTotal(), 0.001);
    }

    @Test
    public void percepciones3337Y5329() {
        datos.empresa.setA33(true);
        datos.empresa.setT33("3");
        datos.empresa.setAgen5329(true);
        datos.empresa.setPer5329(3);
        datos.guardar(3, datos.empresa);
        // Both perceptions are set at 3 %, and each gives 9 on the 300 line.
        assertEquals(9.0, calculo(art10(), "2", "6", "", null).calcularPerc3337Total(), 0.001);
        assertEquals(9.0, calculo(art10(), "2", "6", "", null).calcularPer5329(), 0.001);
        Articulo iva105 = art10();
        iva105.setIva(10.5f);
        // With the article at IVA 10.5, the 5329 perception drops from 9 to 4.5.
        assertEquals(4.5, calculo(iva105, "2", "6", "", null).calcularPer5329(), 0.001);
        datos.cliente.setIva("CF");
        // For a CF client the 5329 perception is 0.
        assertEquals(0.0, calculo(art10(), "2", "6", "", null).calcularPer5329(), 0.001);
    }

    @Test
    public void promocionPorCantidadRequerida() {
        PromosXCli promoCliente = new PromosXCli();
        promoCliente.setIdcliente(DatosPedido.CLI);
        promoCliente.setCodpromo(7);
        PromocionesDao promo = new PromocionesDao();
        promo.setCodpromo(7);
        promo.setTipo("1");
        DetallePromo detalle = new DetallePromo();
        detalle.setCodpromo(7);
        detalle.setArtreq(10);
        detalle.setCantreq(24);
        detalle.setBonif(10);
        datos.guardar(-1, promoCliente);
        datos.guardar(-1, promo);
        // The three rows make a type-1 promotion 7, assigned to the client: 24 units of #10 earn a
        // 10 % discount.
        datos.guardar(-1, detalle);
        // 2 boxes of 12 reach the 24 units: 10 % of 240.
        assertEquals(24.0, calculo(art10(), "2", "0", "", null).aplicarPromocion(), 0.001);
        // 1 box and 11 units make 23 units, one short of 24, so no promotion applies.
        assertEquals(0.0, calculo(art10(), "1", "11", "", null).aplicarPromocion(), 0.001);
        // Promotions of type 5 don't enter the calculation.
        promo.setTipo("5");
        datos.guardar(-1, promo);
        // Checked through aplicarPromocionCalculo, the entry that skips type 5.
        assertEquals(0.0, calculo(art10(), "2", "0", "", null).aplicarPromocionCalculo(), 0.001);
    }

    /** A calculator on a stored line of article #10 with its boxes, at 120 the box. */
    private CalculosTotales calculoDeLinea(int bultos) {
        // Unlike calculo, the line itself stores the boxes and the price of 120; the per-box tests
        // below use it.
        LineaPedido linea = new LineaPedido();
        linea.setCodigo(10);
        linea.setCantidad(bultos);
        linea.setPrecioProducto(120);
        return new CalculosTotales(art10(), 120, linea, datos.manager, String.valueOf(bultos), "0", "", datos.cliente, cab);
    }

    @Test
    public void ivaYPercepcion212UnitariaSinPais() {
        // A company with no country code still gets IVA and, per box, the 212 perception.
        datos.empresa.setPai(null);
        // The 212 perception is enabled at 3 %.
        datos.empresa.setA21(true);
        datos.empresa.setT21("3");
        datos.guardar(3, datos.empresa);
        // IVA stays 63 when the company has no country code.
        assertEquals(63.0, calculo(art10(), "2", "6", "", null).calcularIVAInscTotal(), 0.001);
        // 3 % of 120 plus its IVA of 25.20.
        assertEquals(4.356, calculo(art10(), "2", "6", "", null).calcularPerc212Unitario(), 0.001);
    }

    @Test
    public void percepcion5329SinComprobante() {
        datos.empresa.setAgen5329(true);
        datos.empresa.setPer5329(3);
        datos.guardar(3, datos.empresa);
        // With no document on the header, the 5329 perception is still 3 % of 300.
        cab.setComprobante(null);
        assertEquals(9.0, calculo(art10(), "2", "6", "", null).calcularPer5329(), 0.001);
    }

    @Test
    public void iibbUnitarioEnDosProvinciasConPorcentajeDelComprobante() {
        // Each of two provinces gets a client registry entry at 3 % on the GRAVADO base and an
        // IbrDao row.
        for (int provincia = 1; provincia <= 2; provincia++) {
            IbrProvinciasDao padron = new IbrProvinciasDao();
            padron.setIdcliente(DatosPedido.CLI);
            padron.setIdprovincia(provincia);
            padron.setBase("GRAVADO");
            padron.setTasa(3);
            padron.setTasaxpadron(true);
            datos.guardar(-1, padron);
            IbrDao ibr = new IbrDao();
            ibr.setIdprovincia(provincia);
            datos.guardar(-1, ibr);
        }
        // The invoice takes 50 % of the IIBB amount.
        datos.factura.setPib(50);
        // 3 % of one box in each province is 7.20, of which the invoice takes half.
        assertEquals(3.6, calculoDeLinea(2).calcularIIBBUnitario(), 0.001);
    }

    @Test
    public void otrosImpuestosUnitariosDeUnBulto() throws Exception {
        Otrosimpuestos otro = new Otrosimpuestos();
        otro.setIdotrosimp("7");
        otro.setBase("GRAVADO");
        otro.setTasa(10);
        datos.guardar(-1, otro);
        // The client's private idotroimp field is set by reflection to "7", matching the tax row's
        // idotrosimp.
        Field idotroimp = Cliente.class.getDeclaredField("idotroimp");
        idotroimp.setAccessible(true);
        idotroimp.set(datos.cliente, "7");
        // 10 % of one box, not of the line's two boxes.
        assertEquals(12.0, calculoDeLinea(2).calcularOtrosImpuestosUnitario(), 0.001);
    }
}
