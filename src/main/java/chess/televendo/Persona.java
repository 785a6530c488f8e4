package chess.televendo;

/**
 * Datos de un contacto para agendarlo (UtilWhatsApp.addAsContactConfirmed): nombre, celular y correo.
 */
public class Persona {

    public String name;
    public String mobile;
    public String email;
}
