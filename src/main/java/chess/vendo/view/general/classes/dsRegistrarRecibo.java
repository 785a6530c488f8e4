/*
 * Groups a list of ttRecibos with a list of ttComprobantes; the constructor stores both list
 * references as given, without copying them.
 */
package chess.vendo.view.general.classes;

import java.util.List;

public class dsRegistrarRecibo {
    public List<ttRecibos> ttRecibos;
    public List<ttComprobantes> ttComprobantes;

    public dsRegistrarRecibo(List<ttRecibos> ttRecibos, List<ttComprobantes> ttComprobantes){
        this.ttRecibos = ttRecibos;
        this.ttComprobantes= ttComprobantes;
    }
}
