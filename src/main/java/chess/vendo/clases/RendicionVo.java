/*
 * Carries the totals and detail lists of one settlement as plain data: four totals kept as
 * Strings, the advance records and the order records. No arithmetic is done here, so each total is
 * whatever the caller formatted and stored.
 */
package chess.vendo.clases;

import java.util.List;

public class RendicionVo {

    /**
     * Neither constructor sets this list; it stays null until setListaPedidoVO is called.
     */
    List<PedidoVO> listaPedidoVO;
    /**
     * Totals are held as text, so callers must parse them before adding. val_tot_final is set only
     * through its setter, since the four-argument constructor leaves it null.
     */
    private String
            val_tot_final,
            val_tot_cc,
            val_tot_venta,
            val_tot_anticipos;
    List<Anticipovo> listaAnticipos;

    /**
     * Leaves every field null, to be filled through setters.
     */
    public RendicionVo() {

    }

    public RendicionVo(String val_tot_cc, String val_tot_venta, String val_tot_anticipos, List<Anticipovo> listaAnticipos) {
        this.val_tot_cc = val_tot_cc;
        this.val_tot_venta = val_tot_venta;
        this.val_tot_anticipos = val_tot_anticipos;
        this.listaAnticipos = listaAnticipos;
    }

    /**
     * Includes both lists, so the output expands each element's own toString and can grow long
     * with many records.
     */
    @Override
    public String toString() {
        return "RendicionVo{" +
                "val_tot_final='" + val_tot_final + '\'' +
                ", val_tot_cc='" + val_tot_cc + '\'' +
                ", val_tot_venta='" + val_tot_venta + '\'' +
                ", val_tot_anticipos='" + val_tot_anticipos + '\'' +
                ", listaAnticipos=" + listaAnticipos +
                ", listaPedidoVO=" + listaPedidoVO +
                '}';
    }

    public List<PedidoVO> getListaPedidoVO() {
        return listaPedidoVO;
    }

    public void setListaPedidoVO(List<PedidoVO> listaPedidoVO) {
        this.listaPedidoVO = listaPedidoVO;
    }

    public String getVal_tot_cc() {
        return val_tot_cc;
    }

    public void setVal_tot_cc(String val_tot_cc) {
        this.val_tot_cc = val_tot_cc;
    }

    public String getVal_tot_venta() {
        return val_tot_venta;
    }

    public void setVal_tot_venta(String val_tot_venta) {
        this.val_tot_venta = val_tot_venta;
    }

    public String getVal_tot_anticipos() {
        return val_tot_anticipos;
    }

    public void setVal_tot_anticipos(String val_tot_anticipos) {
        this.val_tot_anticipos = val_tot_anticipos;
    }

    public List<Anticipovo> getListaAnticipos() {
        return listaAnticipos;
    }

    public void setListaAnticipos(List<Anticipovo> listaAnticipos) {
        this.listaAnticipos = listaAnticipos;
    }

    public String getVal_tot_final() {
        return val_tot_final;
    }

    public void setVal_tot_final(String val_tot_final) {
        this.val_tot_final = val_tot_final;
    }
}
