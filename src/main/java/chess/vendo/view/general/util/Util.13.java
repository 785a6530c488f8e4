package chess.vendo.view.general.util;
import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import chess.vendo.clases.ArticuloComodato;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.Comodatos;
import chess.vendo.dao.ConexionPaises;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.LineaPedido;
import chess.vendo.dao.UsuarioDao;
import chess.vendo.dao.Vacios;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.pedido.util.UtilPedido;
import java.util.ArrayList;
import java.util.List;

public class Util {

    public static String cantidadDeArticulos(List<LineaPedido> listPedido, boolean resto) {
        int cantidad = 0;
        int resto_art = 0;

        int cantidad_resto = 0;
        for (LineaPedido pedido : listPedido) {
            cantidad = cantidad + pedido.getCantidad();
            resto_art = resto_art + pedido.getResto();


            // si resto = true entonces mostrar toltal de articulos unidades
            if (resto) {

                try {
                    Articulo articulo = null;
                    articulo = manager.obtenerArticuloxId(pedido.getCodigo());

                    if (articulo != null) {
                        cantidad_resto += convertirAUnidades(pedido.getCantidad(), pedido.getResto(), articulo.getRes());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        if (resto) {
            return String.valueOf(cantidad_resto);
        } else {
            return String.valueOf(cantidad) + "." + String.valueOf(resto_art);
        }
    }

   public static ArrayList<ArticuloComodato> obtenerComodatables(Cliente clienteSel, Cabecera cabecera) {
        Empresa empresa = manager.obtenerEmpresa();
        List<Cabecera> listaCabeceras = new ArrayList<>();
        List<LineaPedido> linea = new ArrayList<>();
        List<LineaPedido> linea_comodato = new ArrayList<>();
        List<LineaPedido> linea_contra_comodato = new ArrayList<>();
        listaCabeceras.add(cabecera);
        for (Cabecera cabec : listaCabeceras) {
            linea = manager.obtenerLineaPedidoPorIdCabecera(cabec.getId());
            linea_comodato = manager.obtenerLineaPedidoComodatoPorIdCabecera(cabec.getId());
            linea_contra_comodato = manager.obtenerLineaPedidoContraComodatoPorIdCabecera(cabec.getId());
        }

        if (empresa != null && empresa.getMmv() != null) {

            List<Comodatos> listComodatos = manager.obtenerComodatosPorCliente(clienteSel.getCli());
            if (empresa.isComodata() && listComodatos.isEmpty()) {
                UtilPedido.tieneVacios(linea, manager);
            }
        }

        List<ArticuloComodato> comodatosCliente = manager.obtenerArticulosComodatablesYVacios(clienteSel.getCli());
        ArrayList<ArticuloComodato> result = new ArrayList<>();

        for (ArticuloComodato comodatos : comodatosCliente) {
            comodatos.unidaes_saldo = comodatos.getUnidades();
            int unidades = 0;
            for (LineaPedido lineaPedido : linea) {
                Articulo articulo = manager.obtenerArticuloxId(comodatos.getCodlleno());
                Articulo vacio = manager.obtenerArticuloxId(comodatos.getCodvacio());

                // Lines with tipoOperacion "X" never count toward delivered units.
                if (lineaPedido.getTipoOperacion() == null || !lineaPedido.getTipoOperacion().equals("X")) {
                    // se suman las unidades de la primera coincidencia con el vacio del comodato, salvo lineas marcadas "D"
                    List<Vacios> vacios = manager.obtenerVaciosXiDArticulo(lineaPedido.getCodigo());
                    for (Vacios v : vacios) {
                        if (vacio != null && v.getCodvacio() == vacio.getCod()) {
                            // Only the first condition matters here: lines whose modificado is "D"
                            // are skipped, and a null modificado counts as not "D".
                            boolean devolucion = lineaPedido.getModificado() != null && (lineaPedido.getModificado() == null || lineaPedido.getModificado().equals("D"));
                            if (devolucion) continue;

                            int cant = obtenerUnidades(lineaPedido.getCantidad(), lineaPedido.getResto(), articulo.getRes());

                            // When the empty's res is 1, units are converted to whole packs of the
                            // full article, truncated: 25 units with res 12 give 2. Fewer units
                            // than res add nothing.
                            if (vacio.getRes() == 1) {
                                if (articulo != null && cant >= articulo.getRes()) {
                                    double cantidad = Double.parseDouble(String.valueOf(cant));
                                    cant = Double.valueOf(cantidad / articulo.getRes()).intValue();
                                    unidades += cant;
                                }
                            } else {
                                unidades += cant;
                            }
                            // Only the first matching empty of a line is counted, so a line never
                            // adds to the same comodato twice.
                            break;
                        }
                    }
                }
                // Holds the running total after each line, so it ends with the total for the
                // order. With no order lines it keeps its previous value.
                comodatos.unidades_entrega = unidades;
            }

            int cantidad_comodato = 0;
            int cantdiad_vacios = 0;

            if (linea_comodato != null && !linea_comodato.equals("")) {
                for (LineaPedido comodato : linea_comodato) {
                    if (comodatos.getCodvacio() == comodato.getCodigo()) {
                        cantidad_comodato = cantidad_comodato + comodato.getResto();
                    }
                }
            }

            if (linea_contra_comodato != null && !linea_contra_comodato.equals("")) {
                for (LineaPedido comodato : linea_contra_comodato) {
                    if (comodatos.getCodvacio() == comodato.getCodigo()) {
                        cantdiad_vacios = cantdiad_vacios + comodato.getResto();
                    }
                }
            }

            // Comodato lines take precedence: when both totals are nonzero, the contra-comodato
            // total is ignored.
            if (cantidad_comodato != 0) {
                comodatos.unidades_retira = unidades - cantidad_comodato;
            } else if (cantdiad_vacios != 0) {
                comodatos.unidades_retira = cantdiad_vacios + unidades;
            }
            if (cantidad_comodato == 0 && cantdiad_vacios == 0) {
                comodatos.unidades_retira = unidades;
            }

            // A client item is kept when anything is delivered, owed or moved by comodato or
            // contra-comodato lines.
            if (unidades > 0 || (comodatos.unidaes_saldo > 0 || cantidad_comodato > 0 || cantdiad_vacios > 0)) {
                result.add(comodatos);
            }
        }
        return result;

    }
/**
 * Must be set before any method of this class runs; every query goes through it.
 */
static  public DatabaseManager manager;


    /***
     * Devuelve el texto partido en trozos de length caracteres, cada uno seguido de un salto de linea.
     */
    public static String splitLeyenda(String text_, int length) {
        new ArrayList<String>((text_.length() + length - 1) / length);
        String nueva = "";
        // "abcdefg" with length 3 gives "abc\ndef\ng\n". Empty text gives "". length must be
        // positive.
        for (int i = 0; i < text_.length(); i += length) {
            nueva += text_.substring(i, Math.min(text_.length(), i + length)) + "\n";
        }
        return nueva;
    }




    public static boolean modoDesarrollo(Activity activity) {
        boolean modoDesa = Util.isDeveloperOptionEnabled(activity);

				ConexionPaises conexion = manager.obtenerConexionesPaises();
        UsuarioDao activo = manager.obtenerUsuario();
        // Known development accounts and servers whose REST address contains "testing" always get
        // false, even with developer options on.
        if (activo != null && (activo.getEmail().contains("usuariodev1") || activo.getEmail().contains("desarrolladora") || (activo != null && activo.getEmail().contains("fabricante")))
                || (conexion != null && conexion.getServidor_rest() != null && (conexion.getServidor_rest().contains("testing")))
        ) {
            return false;
        }
        if (modoDesa){
            return true;
        }

        return false;
    }


    public static boolean isDeveloperOptionEnabled(Context context) {
        // An absent setting reads as 0, meaning disabled.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;

    }
}
