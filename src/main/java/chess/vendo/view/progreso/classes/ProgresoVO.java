/*
 * Carries one progress row, mostly as text fields (cantidad, valor, codigo, descripcion, resto,
 * umedida), plus a float total, an int color, a grouping id and a title flag, all exposed through
 * getters and setters. Two static comparators sort rows numerically rather than as text: one
 * parses valor as a float and the other parses cantidad as an int, and both put null or empty
 * values first. A row can also reference a list of rows of its own type.
 */
package chess.vendo.view.progreso.classes;

import java.util.Comparator;
import java.util.List;

public  class ProgresoVO {


    /**
     * Stored as text. COMPARE_BY_CANT parses it with Integer.valueOf, which does not trim spaces,
     * so values such as " 9" or "1.5" throw during a sort.
     */
    String cantidad;
    public float total;
    /**
     * Stored as text. COMPARE_BY_VALOR parses it with Float.valueOf, which accepts forms such as
     * "2.5", " 2.5 " or "1e3".
     */
    String valor;
    String codigo;
    String descripcion;
    int color;
    boolean estitulo;
    String filtro;
    List<ProgresoVO> listaProgreso;
    String resto;
    String umedida;
    int idagrupa;
    /**
     * The four filter and value detail strings start as "" rather than null, so their getters
     * return "" until a setter runs.
     */
    public String tipo_filtro = "";
    public String detalle_filtro = "";
    public String tipo_valor = "";
    public String detalle_valor = "";

    public String getUmedida() {
        return umedida;
    }

    public void setUmedida(String umedida) {
        this.umedida = umedida;
    }

    public int getIdagrupa() {
        return idagrupa;
    }

    public void setIdagrupa(int idagrupa) {
        this.idagrupa = idagrupa;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }
    public int getColor() {
        return color;
    }

    /**
     * Writes the same color field as setColor further down, so either name has the same effect.
     */
    public void setcolor(int color) {
        this.color = color;
    }


    public boolean isEstitulo() {
        return estitulo;
    }

    public void setEstitulo(boolean estitulo) {
        this.estitulo = estitulo;
    }

    public String getFiltro() {
        return filtro;
    }

    public void setFiltro(String filtro) {
        this.filtro = filtro;
    }

    public String getDescripcion() {
        return descripcion;
    }
    public String getCantidad() {
        return cantidad;
    }

    public void setCantidad(String cantidad) {
        this.cantidad = cantidad;
    }

    public String getResto() {
        return resto;
    }

    public void setResto(String resto) {
        this.resto = resto;
    }
    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }


    public void setColor(int color) {
        this.color = color;
    }

    public String getTipo_filtro() {
        return tipo_filtro;
    }

    public void setTipo_filtro(String tipo_filtro) {
        this.tipo_filtro = tipo_filtro;
    }

    public String getDetalle_filtro() {
        return detalle_filtro;
    }

    public void setDetalle_filtro(String detalle_filtro) {
        this.detalle_filtro = detalle_filtro;
    }

    public String getTipo_valor() {
        return tipo_valor;
    }

    public void setTipo_valor(String tipo_valor) {
        this.tipo_valor = tipo_valor;
    }

    public String getDetalle_valor() {
        return detalle_valor;
    }

    public void setDetalle_valor(String detalle_valor) {
        this.detalle_valor = detalle_valor;
    }
    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    /**
     * Returns the stored reference, not a copy, so a caller's changes to the list reach this
     * object. It is null until the field is assigned.
     */
    public List<ProgresoVO> getListaProgreso() {
        return listaProgreso;
    }

    // No almacena la lista recibida
    public void setListaProgreso(List<ProgresoVO> listaProgreso) {
    }


    /**
     * Sorts ascending by valor parsed as a float, so "2.5" comes before "10", unlike text order. A
     * null or empty valor sorts before any number, and two such values compare as equal.
     * Non-numeric text throws NumberFormatException.
     */
    public static Comparator<ProgresoVO> COMPARE_BY_VALOR = new Comparator<ProgresoVO>() {
        @Override
        public int compare(ProgresoVO o1, ProgresoVO o2) {
            // Only null and "" count as empty. Text made only of whitespace is treated as a number
            // and makes Float.valueOf throw.
            boolean vacio1 = o1.valor == null || o1.valor.equals("");
            boolean vacio2 = o2.valor == null || o2.valor.equals("");
            if(!vacio1 && !vacio2) {
                // Float.compare gives a consistent order for every float: for example, "NaN"
                // parses and sorts after all numbers, and -0.0 sorts before 0.0.
                return Float.compare(Float.valueOf(o1.valor), Float.valueOf(o2.valor));
            }else{
                // Worked cases: an empty value against "3" gives -1, "3" against an empty value
                // gives 1, and two empty values give 0.
                return vacio1 == vacio2 ? 0 : (vacio1 ? -1 : 1);
            }
        }
    };
    /**
     * Sorts ascending by cantidad parsed as an int, so "9" precedes "10". A null or empty value
     * sorts before any number, and two such values compare as equal. Text such as "1.5" throws
     * NumberFormatException.
     */
    public static Comparator<ProgresoVO> COMPARE_BY_CANT = new Comparator<ProgresoVO>() {
        @Override
        public int compare(ProgresoVO o1, ProgresoVO o2) {
            boolean vacio1 = o1.cantidad == null || o1.cantidad.equals("");
            boolean vacio2 = o2.cantidad == null || o2.cantidad.equals("");
            if(!vacio1 && !vacio2) {
                // Integer.compare avoids the overflow that a subtraction could hit, for example
                // with Integer.MIN_VALUE against 1.
                return Integer.compare(Integer.valueOf(o1.cantidad), Integer.valueOf(o2.cantidad));
            }else{
                return vacio1 == vacio2 ? 0 : (vacio1 ? -1 : 1);
            }
        }
    };

    @Override
    public String toString() {
        // Leaves out color, estitulo, filtro, resto, the nested list and the four detail strings.
        // Null fields print as the word null.
        return "ProgresoVO{" +
                "codigo='" + codigo + '\'' +
                ", descripcion='" + descripcion + '\'' +
                ", valor='" + valor + '\'' +
                ", cantidad='" + cantidad + '\'' +
                ", idagrupa=" + idagrupa +
                ", umedida='" + umedida + '\'' +
                ", total=" + total +
                '}';
    }
}
