/*
 * Holds a store's e-mail, description, address and two flags, one for B2B and one for electronic
 * invoicing, as one mutable object; the constructor fills all five fields at once and each get/set
 * pair reads or replaces one field without any checks.
 */
package chess.vendo.clases;

public class Tienda {

    private String email;
    private String descTienda;
    private boolean tieneB2B;
    private boolean tieneFacturaElectronica;
    private String direccion;

    /**
     * Arguments bind by position, so swapping b2b and fe, both boolean, still compiles and
     * silently exchanges the two flags.
     */
    public Tienda (String mail, String desc, boolean b2b, boolean fe, String dir)
    {
        email = mail;
        descTienda = desc;
        tieneB2B = b2b;
        tieneFacturaElectronica = fe;
        direccion = dir;
    }
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDescTienda() {
        return descTienda;
    }

    public void setDescTienda(String descTienda) {
        this.descTienda = descTienda;
    }

    public boolean isTieneB2B() {
        return tieneB2B;
    }

    public void setTieneB2B(boolean tieneB2B) {
        this.tieneB2B = tieneB2B;
    }

    public boolean isTieneFacturaElectronica() {
        return tieneFacturaElectronica;
    }

    public void setTieneFacturaElectronica(boolean tieneFacturaElectronica) {
        this.tieneFacturaElectronica = tieneFacturaElectronica;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }
}
