package chess.televendo;

/**
 * A contact's details for saving it (UtilWhatsApp.addAsContactConfirmed): name, mobile and email.
 */
public class Persona {

    public String name;
    public String mobile;
    public String email;
}
