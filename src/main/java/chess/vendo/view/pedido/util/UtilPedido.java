/*
 * Static order-entry helpers: they pick the document letters for a customer, shorten unit counts
 * for display, and check order lines and articles against sales-unit, weight and stored-line rules
 * read through a DatabaseManager. Quantities travel as a count plus a remainder. The checks
 * combine them as count * getRes() + remainder, and the two conversion methods write and parse
 * them as "count.remainder" text. The quantity and weight checks catch and print exceptions, then
 * return their flag as it stood; that flag starts at true.
 */
package chess.vendo.view.pedido.util;

import chess.vendo.dao.Articulo;
import chess.vendo.dao.LineaPedido;
import chess.vendo.dao.TiposDeDocumentos;
import chess.vendo.persistences.DatabaseManager;

import java.util.List;
import java.util.Vector;

public class UtilPedido {
    /**
     * Returns the allowed document letters, or null when an exception is caught, for example when
     * the document type is null.
     */
    public static String[] traerLetrasDoc(String seleccionDoc, String paisSelec, String ivaCliente, DatabaseManager manager) {
        String[] vecSttringReserva = null;
        try {
            TiposDeDocumentos seleccionado = manager.obtenerTipoDoc(seleccionDoc);

            // A letter field of zero or one character is split as it stands, whatever the country.
            // getLet() is used whenever it is non-null, even if only getLetrashab() passed the
            // length test: let "A,B" with letrashab "B" gives ["A","B"].
            if (((seleccionado.getLet() != null && seleccionado.getLet().length() <= 1) || (seleccionado.getLetrashab() != null && seleccionado.getLetrashab().length() <= 1))) {
                vecSttringReserva = seleccionado.getLet() != null ? traerLetras(seleccionado.getLet()) : traerLetras(seleccionado.getLetrashab());

            } else if (paisSelec.equals("AR") || paisSelec.equals("1")) {

                // Country "AR" or "1" yields exactly one letter. It is "A" for "RI", or for "MT"
                // when the company has isMonotributistaA set; otherwise it is "B".
                vecSttringReserva = new String[1];

                if (ivaCliente.equals("RI") || (manager.obtenerEmpresa().isMonotributistaA() && ivaCliente.equals("MT")))
                    vecSttringReserva[0] = "A";
                else
                    vecSttringReserva[0] = "B";

            } else
                vecSttringReserva = seleccionado.getLet() != null ? traerLetras(seleccionado.getLet()) : traerLetras(seleccionado.getLetrashab());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return vecSttringReserva;
    }

    /**
     * Splits on commas without trimming and keeps empty parts: "A,,B" gives ["A","","B"], "A,"
     * gives ["A",""] and "" gives [""]. A null argument throws.
     */
    public static String[] traerLetras(String cadena) {
        Vector<String> vectorLetras = new Vector<String>();

        if (cadena.length() != 0) {
            int cantLetras = cadena.length();
            String buffer = "";
            String caracter = "";

            // el índice fuera de rango se toma como separador final
            for (int cont = 0; cont <= cantLetras; cont++) {
                try {

                    caracter = String.valueOf(cadena.charAt(cont));
                } catch (Exception e) {
                    caracter = ",";
                }
                if (caracter.equals(",")) {
                    vectorLetras.addElement(buffer);
                    buffer = "";
                } else {
                    buffer = buffer + caracter;
                }
            }

            String[] stringArray = null;
            stringArray = new String[vectorLetras.size()];
            for (int cont = 0; cont < vectorLetras.size(); cont++) {
                stringArray[cont] = String.valueOf(vectorLetras.elementAt(cont));
            }
            return stringArray;
        } else {
            String[] stringArray = null;
            stringArray = new String[1];
            stringArray[0] = "";
            return stringArray;
        }
    }

    /**
     * Pads one digit to two, and cuts longer values to their first two characters plus "...": 5
     * gives "05" and 123 gives "12...". The sign counts as a character, so -12 gives "-1...".
     */
    public static String formateaUNG(int acum) {
        String valorUNG = "";
        try {
            //formateo de unidades finales
            if (String.valueOf(acum).length() == 1)
                valorUNG = "0" + acum;
            else if (String.valueOf(acum).length() == 2)
                valorUNG = String.valueOf(acum);
            else {
                valorUNG = String.valueOf(acum).substring(0, 2) + "...";

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            valorUNG = "Err";
        }
        return valorUNG;
    }

    /**
     * Returns true at the first line whose article code has a non-empty obtenerVaciosXiDArticulo
     * result, and stops querying there. An empty list gives false.
     */
    public static boolean tieneVacios(List<LineaPedido> mLineaPedido, DatabaseManager manager) {
        boolean esVacio = false;

        for (LineaPedido ped : mLineaPedido) {
            if (!manager.obtenerVaciosXiDArticulo(ped.getCodigo()).isEmpty()) {
                esVacio = true;
                break;
            }
        }
        return esVacio;
    }

    /**
     * Runs one query per line with no early exit, so a repeated article code is counted each time.
     */
    public static int cuentaArticulosVacios(List<LineaPedido> mLineaPedido, DatabaseManager manager) {
        int esVacio = 0;

        for (LineaPedido ped : mLineaPedido) {
            if (!manager.obtenerVaciosXiDArticulo(ped.getCodigo()).isEmpty()) {
                esVacio += 1;
            }
        }
        return esVacio;
    }

    /**
     * A line counts as different in four cases: its stored copy, found by header code and line id,
     * is missing; only one side has a null operation type (the type values themselves are not
     * compared); cantidad or resto differ; or the bonus text differs. A null or empty list gives
     * false.
     */
    public static boolean hayDiferenciaEnLineasPed(List<LineaPedido> mLineaPedido, DatabaseManager manager) {
        boolean hayDifDeLineas = false;

        if (mLineaPedido != null && !mLineaPedido.isEmpty())
            for (LineaPedido ped : mLineaPedido) {
                // compara cada línea con la guardada en la base
                LineaPedido lineaGuardada = manager.obtenerLineaPedidoX_idcab_idLin(ped.getCodigoCabecera(), ped.getIdLin());
                // A null bonus on either side is read as "", so null and "" compare equal.
                String bonifOriginal = "";
                String bonifActual = "";

                if (lineaGuardada != null && lineaGuardada.getBonificacion() != null)
                    bonifOriginal = lineaGuardada.getBonificacion();
                else bonifOriginal = "";

                if (ped.getBonificacion() != null)
                    bonifActual = ped.getBonificacion();

                if (!((lineaGuardada != null) && ((lineaGuardada.getTipoOperacion() == null) == (ped.getTipoOperacion() == null)) && (lineaGuardada.getCantidad() == ped.getCantidad()) && (lineaGuardada.getResto() == ped.getResto()) && bonifActual.equals(bonifOriginal))) {
                    hayDifDeLineas = true;
                    break;
                }
            }
        return hayDifDeLineas;
    }

    /**
     * The total in base units is cantidad * getRes() + resto. The line fails when this total is
     * below getMin(), or, with a non-zero getFac(), when it is not a multiple of getFac(). For
     * example, 2 * 12 + 3 = 27 passes a min of 24 but fails a fac of 6, since 27 % 6 = 3. A null
     * line, a zero quantity or a caught exception gives true.
     */
    public static boolean respetaUMVtaFactorPorPedido(LineaPedido ped, Articulo art) {
        boolean respetoUMVtaFactor = true;
        try {
            if (ped != null) {

                // The checks are skipped only when the article type is unset or "X" and the line
                // either has a bonus of "100" or has no bonus but has an operation type.
                if (((ped.getTipoOperacion() == null) && (ped.getBonificacion() == null)) || (ped.getBonificacion() != null && !ped.getBonificacion().trim().equals("100")) || (art.getTipoOperacion() != null && !art.getTipoOperacion().equals("X"))) {
                    //el if del if es para que no se verifique las cantidades si esBonificado o tipoOp X

                    if (ped.getCantidad() + ped.getResto() > 0 &&
                            ped.getCantidad() * art.getRes() + ped.getResto() < art.getMin()) {
                        respetoUMVtaFactor = false;
                    }

                    if (ped.getCantidad() + ped.getResto() > 0 && art.getFac() != 0.0 &&
                            (ped.getCantidad() * art.getRes() + ped.getResto()) % art.getFac() != 0) {
                        respetoUMVtaFactor = false;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        //validaciones UMVenta
        return respetoUMVtaFactor;
    }

    /**
     * Applies the same rules to the article's own quantity. A null, empty or unparseable bonus
     * counts as 0.
     */
    public static boolean respetaUMVtaFactorPorArticulo(Articulo art) {
        boolean respetoUMVtaFactor = true;
        double bonif = 0.0;
        try {
            bonif = art.getBonificacion() != null && !art.getBonificacion().isEmpty() ? Double.parseDouble(art.getBonificacion()) : 0.0;
        } catch (Exception ex) {
            bonif = 0.0;
        }


        try {
            // The checks run when there is no type and the bonus is 0, or when a bonus text other
            // than 100 comes with a type other than "X". They are skipped for a bonus of 100, for
            // a type without bonus text, and for no type with a non-zero bonus.
            if (((art.getTipoOperacion() == null) && (bonif == 0.0)) || (art.getBonificacion() != null && bonif != 100.0 && art.getTipoOperacion() != null && !art.getTipoOperacion().equals("X"))) {
                //el if del if es para que no se verifique las cantidades si esBonificado o tipoOp X


                if (art.getCantidad() + art.getResto() > 0 &&
                        art.getCantidad() * art.getRes() + art.getResto() < art.getMin()) {
                    respetoUMVtaFactor = false;
                }

                if (art.getCantidad() + art.getResto() > 0 && art.getFac() != 0.0 &&
                        (art.getCantidad() * art.getRes() + art.getResto()) % art.getFac() != 0) {
                    respetoUMVtaFactor = false;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        //validaciones UMVenta
        return respetoUMVtaFactor;

    }

    /**
     * The per-unit weight is pesoTicket divided by cantidad, checked against inclusive bounds:
     * 10.0 over "4" is 2.5, which lies inside 2..3. An upper bound of 0 or less skips the check. A
     * parse error or a null pesoTicket returns true.
     */
    public static boolean respetaCotasPeso(Articulo art, Float pesoTicket, String cantidad) {
        boolean respetaCotasPeso = true;
        try {
            if (art.getPesoCotaSuperior() > 0) {
                Float PesoActual = pesoTicket / Float.parseFloat(cantidad);
                if ((PesoActual < art.getPesoCotaInferior()) || (PesoActual > art.getPesoCotaSuperior())) {
                    respetaCotasPeso = false;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return respetaCotasPeso;
    }

    /**
     * Stops at the first failing product, and an empty list returns true. Products without an
     * operation type are checked. Typed products are checked only when their bonus is set and not
     * "100" and their type is not "X".
     */
    public static boolean respetaUMVtaFactor(List<Articulo> mFilteredAddProducts) {
        boolean respetoUMVtaFactor = true;
        try {
            for (Articulo art : mFilteredAddProducts) {
                if (!((art.getTipoOperacion() != null) &&
                        (art.getBonificacion() == null || art.getBonificacion().trim().equals("100") ||
                        art.getTipoOperacion() == null || art.getTipoOperacion().equals("X")))) {
                    if (art.getCantidad() + art.getResto() > 0 &&
                            art.getCantidad() * art.getRes() + art.getResto() < art.getMin()) {
                        respetoUMVtaFactor = false;
                        break;
                    }

                    if (art.getCantidad() + art.getResto() > 0 && art.getFac() != 0.0 &&
                            (art.getCantidad() * art.getRes() + art.getResto()) % art.getFac() != 0) {
                        respetoUMVtaFactor = false;
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        //validaciones UMVenta
        return respetoUMVtaFactor;
    }

    /**
     * Inputs 3 and 5 give "3.5", and 3 and 12 give "3.12". A remainder of 0 or less is dropped, so
     * 3 and 0 give "3".
     */
    public static String convertirCantRealesACantidadPuntoResto(int cantidad, int resto) {
        String cant = "0";
        try {
            cant = resto > 0 ? String.valueOf(cantidad) + "." + String.valueOf(resto) : String.valueOf(cantidad);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cant;
    }

    /**
     * Parses "count.remainder" into {count, remainder} and carries each full uxb out of the
     * remainder: "3.14" with uxb 12 gives {4, 2}. Text without a dot gives {n, 0}. The remainder
     * is read as an integer, so "3.05" means the same as "3.5".
     */
    public static int[] convertirCantidadPuntoRestoACantReales(String cantptorest, int uxb) {
        int cantReal = 0;
        int Rest = 0;
        int[] vec = new int[2];
        //dependiendo la U/B se calcula la cantidad y los restos verificando si se metieron de mas
        try {
            if (cantptorest.indexOf(".") != -1) {
                cantReal = Integer.valueOf(cantptorest.substring(0, cantptorest.indexOf(".")));
                Rest = Integer.valueOf(cantptorest.substring(cantptorest.indexOf(".") + 1, cantptorest.length()));
                if (Rest >= uxb) {
                    int res = Rest % uxb;
                    int extraCaju = (Rest - res) / uxb;
                    cantReal = cantReal + extraCaju;
                    Rest = res;
                }
            } else {
                cantReal = Integer.valueOf(cantptorest);
            }
        } catch (Exception ex) {
            // Parts parsed before an error are kept: "abc" gives {0, 0} and "3.x" gives {3, 0}. A
            // uxb of 0 throws in the modulo, which leaves "3.5" as {3, 5}.
            ex.printStackTrace();
        }

        vec[0] = cantReal;
        vec[1] = Rest;
        return vec;
    }
}
