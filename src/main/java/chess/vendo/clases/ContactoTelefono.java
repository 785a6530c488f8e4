/*
 * Pairs one Telefonos value with the mas_de_un_telefono flag that the caller sets; nothing here
 * derives the flag from the stored phone.
 */
package chess.vendo.clases;

import chess.vendo.dao.Telefonos;

public class ContactoTelefono {

    /**
     * Package-private, so classes in chess.vendo.clases can read it without the getter; it is null
     * after the no-argument constructor.
     */
    Telefonos telefono;
    boolean mas_de_un_telefono;

    public Telefonos getTelefono() {
        return telefono;
    }

    public void setTelefono(Telefonos telefono) {
        this.telefono = telefono;
    }

    public boolean isMas_de_un_telefono() {
        return mas_de_un_telefono;
    }

    public void setMas_de_un_telefono(boolean mas_de_un_telefono) {
        this.mas_de_un_telefono = mas_de_un_telefono;
    }

    public ContactoTelefono() {
    }

    public ContactoTelefono(Telefonos telefono, boolean mas_de_un_telefono) {
        this.telefono = telefono;
        this.mas_de_un_telefono = mas_de_un_telefono;
    }
}
