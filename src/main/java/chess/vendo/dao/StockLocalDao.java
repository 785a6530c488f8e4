/*
 * Maps a row of the ORMLite table stock_local that holds an article code codart and two integer
 * counts, stock and stockaux, and toString prints all three.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "stock_local")
public class StockLocalDao {

    /**
     * No id field is declared, so codart is not a key in this mapping and nothing here stops two
     * rows from having the same codart.
     */
    @DatabaseField
    private int codart;
    @DatabaseField
    private int stock;
    @DatabaseField
    private int stockaux ;

    @Override
    public String toString() {
        return "StockLocalDao{" +
                "codart=" + codart +
                ", stock=" + stock +
                ", stockaux=" + stockaux +
                '}';
    }

    public int getStockaux() {
        return stockaux;
    }
    public void setStockaux(int stockaux) {
        this.stockaux = stockaux;
    }
    public int getCodart() {
        return codart;
    }

    public void setCodart(int codart) {
        this.codart = codart;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }
}
