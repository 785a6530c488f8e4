/*
 * Maps one row of the combo_linea_pedido table through ORMLite and can turn itself into a Gson
 * JsonObject. Rows point at other records only through plain integer columns such as idCab and
 * idLinPadre, with no foreign-key mapping, so callers set and query those links by value.
 * Collections judge identity by codigo, cantidad and resto alone, while the database tells rows
 * apart by the generated id.
 */
package chess.vendo.dao;

import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "combo_linea_pedido")
public class ComboLineaPedido {
    public int getEliminado() {
        return eliminado;
    }
    public void setEliminado(int eliminado) {
        this.eliminado = eliminado;
    }
    public int getIdLinPadre() {
        return idLinPadre;
    }
    public void setIdLinPadre(int idLinPadre) {
        this.idLinPadre = idLinPadre;
    }
    /**
     * No-argument constructor that ORMLite needs to build the objects it reads from the table;
     * every field starts at 0, 0f or null.
     */
    public ComboLineaPedido(){}
    /**
     * Sets every persisted column except id and eliminado, and leaves the unmapped isVisible
     * alone, so id stays 0 until the database assigns one on create.
     */
    public ComboLineaPedido(int idLin, int codigo, String descripcion,int cantidad,int resto, String bonificacion, float precioProducto, int idLinPadre, int idCab) {
        this.idLin = idLin;
        this.codigo = codigo;
        this.descripcion = descripcion;
        this.cantidad = cantidad;
        this.resto = resto;
        this.bonificacion = bonificacion;
        this.precioProducto = precioProducto;
        this.idLinPadre = idLinPadre;
        this.idCab = idCab;
    }
    /**
     * Copies nine fields into a fresh JsonObject, each under a key equal to its field name, and
     * leaves out id, eliminado and isVisible. A null descripcion or bonificacion is written as a
     * JSON null.
     */
    public JsonObject toJSON() {
        JsonObject ob = new JsonObject();
        try {
            ob.addProperty("idLin", getIdLin());
            ob.addProperty("codigo", getCodigo());
            ob.addProperty("descripcion", getDescripcion());
            ob.addProperty("cantidad", getCantidad());
            ob.addProperty("resto", getResto());
            ob.addProperty("bonificacion", getBonificacion());
            ob.addProperty("precioProducto", getPrecioProducto());
            ob.addProperty("idLinPadre", getIdLinPadre());
            ob.addProperty("idCab", getIdCab());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ob;
    }
    public int getIsVisible() {
        return isVisible;
    }
    public void setIsVisible(int isVisible) {
        this.isVisible = isVisible;
    }
    public int getIdLin() {
        return idLin;
    }
    public void setIdLin(int idLin) {
        this.idLin = idLin;
    }
    public int getIdCab() {
        return idCab;
    }
    public void setIdCab(int idCab) {
        this.idCab = idCab;
    }

    /**
     * Two lines are equal whenever codigo, cantidad and resto match, even when idLin or id differ.
     */
    @Override
    public boolean equals(Object obj) {
        return this == obj || obj != null && (obj instanceof ComboLineaPedido) && ((ComboLineaPedido) obj).getCodigo() == this.codigo && ((ComboLineaPedido) obj).getCantidad() == this.cantidad && ((ComboLineaPedido) obj).getResto() == this.resto;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields that equals compares, so equal lines always hash alike. For
        // codigo 5, cantidad 2 and resto 1 it is 31 * (31 * 5 + 2) + 1 = 31 * 157 + 1 = 4868;
        // large values wrap around in int arithmetic.
        return 31 * (31 * codigo + cantidad) + resto;
    }

    public float getPrecioProducto() {
        return precioProducto;
    }

    public void setPrecioProducto(float precioProducto) {
        this.precioProducto = precioProducto;
    }

    public int getId() {
                return id;
        }

        public void setId(int id) {
                this.id = id;
        }

        public String getBonificacion() {
                return bonificacion;
        }

        public void setBonificacion(String bonificacion) {
                this.bonificacion = bonificacion;
        }

        public int getCantidad() {
                return cantidad;
        }

        public int getCodigo() {
                return codigo;
        }

        public void setCodigo(int codigo) {
                this.codigo = codigo;
        }

        public String getDescripcion() {
                return descripcion;
        }

        public void setDescripcion(String descripcion) {
                this.descripcion = descripcion;
        }

        public void setCantidad(int cantidad) {
                this.cantidad = cantidad;
        }

        /**
         * Generated primary key; allowGeneratedIdInsert lets a row be created with an id already
         * set instead of always taking the database's next value.
         */
        @DatabaseField(allowGeneratedIdInsert = true, generatedId = true)
        private int id;

        @DatabaseField
        private int idLin;
        @DatabaseField
        private int idCab;
        @DatabaseField
        private int codigo;

        @DatabaseField
        private String descripcion;

        @DatabaseField
        private int cantidad;
        @DatabaseField
        private int resto;

        public int getResto() {
            return resto;
        }

        public void setResto(int resto) {
            this.resto = resto;
        }

        @DatabaseField
        private String bonificacion;
        @DatabaseField
        private float precioProducto;

        /**
         * Stored as a plain int with no foreign mapping, so nothing in the database ties it to
         * another row; any link depends on callers comparing values.
         */
        @DatabaseField
        private int idLinPadre;

        @DatabaseField
        private int eliminado;
        private int isVisible;
}
