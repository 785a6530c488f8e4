/*
 * Bundles the outcome of an API call: two integer codes, the response body text and an error
 * description. All four are supplied at construction and can be replaced through setters. No field
 * is checked or derived here, so a null body or description passes through unchanged.
 */
package chess.vendo.clases;

public class RespAPIGlobal {

    int codResp;
    int responseCode;
    String responseBody;
    String descripcionError;

    public RespAPIGlobal(int codResp, int responseCode, String responseBody, String descripcionError) {
        this.codResp = codResp;
        this.responseCode = responseCode;
        this.responseBody = responseBody;
        this.descripcionError = descripcionError;
    }

    public int getCodResp() {
        return codResp;
    }

    public void setCodResp(int codResp) {
        this.codResp = codResp;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public String getDescripcionError() {
        return descripcionError;
    }

    public void setDescripcionError(String descripcionError) {
        this.descripcionError = descripcionError;
    }
}
