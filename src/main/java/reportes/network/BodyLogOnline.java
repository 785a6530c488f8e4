package reportes.network;

public class BodyLogOnline {

    String producto;
    String pkg;
    String codigo;
    String msj;
    String appversion;
    String tag;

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


    public String getStringJson(){

        String salida = "{ " +
                "\"producto\": \"" + this.producto + "\"," +
                " \"pkg\": \"" + this.pkg + "\"," +
                " \"codigo\": \"" + this.codigo + "\"," +
                " \"msj\": \"" + this.msj + "\"," +
                " \"appversion\": \"" + this.appversion + "\"," +
                " \"tag\": \"" + this.tag + "\"" +
                " }";

        return salida;
    }
}
