/*
 * Carries the six string fields of an online log entry and renders them by hand as JSON object
 * text. getStringJson passes every field through escapar, so quotes, backslashes and control
 * characters cannot break the string literals, while toString gives a debug form with no escaping.
 */
package reportes.network;

public class BodyLogOnline {

    String producto;
    String pkg;
    String codigo;
    String msj;
    String appversion;
    String tag;

    /**
     * Leaves all six fields null, in which case getStringJson writes the text null inside quotes
     * for each one.
     */
    public BodyLogOnline() {

    }

    public BodyLogOnline(String producto, String pkg, String codigo, String msj, String appversion, String tag) {
        this.producto = producto;
        this.pkg = pkg;
        this.codigo = codigo;
        this.msj = msj;
        this.appversion = appversion;
        this.tag = tag;
    }

    public String getProducto() {
        return producto;
    }

    public void setProducto(String producto) {
        this.producto = producto;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getMsj() {
        return msj;
    }

    public void setMsj(String msj) {
        this.msj = msj;
    }

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "BodyLogOnline{" +
                "producto='" + producto + '\'' +
                ", pkg='" + pkg + '\'' +
                ", codigo='" + codigo + '\'' +
                ", msj='" + msj + '\'' +
                ", appversion='" + appversion + '\'' +
                ", tag='" + tag + '\'' +
                '}';
    }


    /**
     * Every value is written as a quoted JSON string, so all six keys are always present and a
     * null field becomes the string "null" rather than JSON null.
     */
    public String getStringJson(){

        return "{ " +
                "\"producto\": \"" + escapar(this.producto) + "\"," +
                " \"pkg\": \"" + escapar(this.pkg) + "\"," +
                " \"codigo\": \"" + escapar(this.codigo) + "\"," +
                " \"msj\": \"" + escapar(this.msj) + "\"," +
                " \"appversion\": \"" + escapar(this.appversion) + "\"," +
                " \"tag\": \"" + escapar(this.tag) + "\"" +
                " }";
    }

    private static String escapar(String s) {
        // String.valueOf turns a null reference into the four letters null, so the loop below
        // never works on null.
        String v = String.valueOf(s);
        // The eight spare slots leave room for a few escape sequences before the builder has to
        // grow.
        StringBuilder sb = new StringBuilder(v.length() + 8);
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }
}
