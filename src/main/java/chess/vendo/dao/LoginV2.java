/*
 * Holds email, token and imei and renders them through toString as a nested ttLogin JSON object
 * with the values quoted verbatim.
 */
package chess.vendo.dao;

public class LoginV2 {
    String email;
    String token;
    String imei;

    public LoginV2(String email, String token, String imei) {
        this.email = email;
        this.token = token;
        this.imei = imei;
    }

    @Override
    public String toString() {
        return "{\"ttLogin\": { \"email\": \"" + this.email + "\", \"token\": \"" + this.token + "\", \"imei\": \"" + this.imei + "\" }}";
    }
}
