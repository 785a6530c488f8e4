/*
 * Holds one string, proxcli, which is null until setProxcli is called.
 */
package chess.vendo.entites;

public class ttPrx {
    private String proxcli;

    public String getProxcli() {
        return proxcli;
    }

    public void setProxcli(String proxcli) {
        this.proxcli = proxcli;
    }

}
