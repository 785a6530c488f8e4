/*
 * Holds five string fields and four boolean flags. No constructor is declared, so every string
 * starts null and every flag starts false. The fields are package-private, so other classes in
 * chess.vendo.entites can bypass the accessors.
 */
package chess.vendo.entites;

public class ContactoVO {

    String nombre;
    String telefono;
    String mail;
    String codcli;
    String foto;
    boolean facturaelectronica;
    boolean guardado;
    boolean rechazado;
    boolean tienepido;

    public String getCodcli() {
        return codcli;
    }

    public void setCodcli(String codcli) {
        this.codcli = codcli;
    }


    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public String getTelefono() {
        return telefono;
    }

    /**
     * The setters for telefono, mail and facturaelectronica take parameters with other names, but
     * each stores its argument straight into that field.
     */
    public void setTelefono(String tel) {
        this.telefono = tel;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String email) {
        this.mail = email;
    }


    public boolean isFacturaelectronica() {
        return facturaelectronica;
    }

    public void setFacturaelectronica(boolean fe) {
        this.facturaelectronica = fe;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }


    public boolean isTienepido() {
        return tienepido;
    }

    public void setTienepido(boolean tienepido) {
        this.tienepido = tienepido;
    }


    public boolean isRechazado() {
        return rechazado;
    }

    public void setRechazado(boolean rechazado) {
        this.rechazado = rechazado;
    }

    /**
     * guardado and rechazado are independent flags, and nothing here stops both from being true at
     * once.
     */
    public boolean isGuardado() {
        return guardado;
    }

    public void setGuardado(boolean guardado) {
        this.guardado = guardado;
    }
}
