/*
 * Wraps an arbitrary payload object, held as a plain Object, together with status and priority
 * ints, entry and exit dates, an eliminado int, a confirmaEnvioCabecera flag, a message, an RMO
 * string, a pedidoweb flag, an isGraboConWarning flag and a JSON string that starts empty. The
 * five constructors each set status, priority, payload, confirmaEnvioCabecera and eliminado, and
 * each longer one adds one more of entry date, message, RMO and pedidoweb; anything not passed
 * stays null or false. setStatus keeps the wrapper and the payload in step when the payload is a
 * Cabecera, Cliente or NoCompraCliente.
 */
package chess.vendo.view.general.classes;

import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.NoCompraCliente;

import java.util.Date;

public class Novedad {
    Object ob;
    boolean confirmaEnvioCabecera; 
    int eliminado;
    int id;

    /**
     * Starts as an empty string rather than null, so getJson returns "" until setJson is called.
     */
    String json = "";
    private boolean isGraboConWarning;

    public String getRMO() {
        return RMO;
    }

    public void setRMO(String RMO) {
        this.RMO = RMO;
    }

    private String RMO;

    public boolean isPedidoweb() {
        return pedidoweb;
    }

    public void setPedidoweb(boolean pedidoweb) {
        this.pedidoweb = pedidoweb;
    }

    private boolean pedidoweb;
    private String msj;

    public boolean isGraboConWarning() {
        return isGraboConWarning;
    }

    public void setGraboConWarning(boolean graboConWarning) {
        isGraboConWarning = graboConWarning;
    }

    public String getMsj() {
        return msj;
    }

    public void setMsj(String msj) {
        this.msj = msj;
    }

    public boolean getConfirmaEnvioCabecera() {
        return confirmaEnvioCabecera;
    }

    public void setConfirmaEnvioCabecera(boolean confirmaEnvioCabecera) {
        this.confirmaEnvioCabecera = confirmaEnvioCabecera;
    }

    /**
     * fechaSalida is set only through setFechaSalida; no constructor takes it.
     */
    Date fechaSalida;
    Date fechaEntrada;
    private int status;
    private int prioridad;

    public Novedad (int status, int prioridad, Object ob, boolean confirmaEnvioCabecera, int eliminado){

        this.status = status;
        this.prioridad = prioridad;
        this.ob = ob;
        this.confirmaEnvioCabecera = confirmaEnvioCabecera;
        this.eliminado = eliminado;
    }

    /**
     * Same as the first constructor plus fechaEntrada; the later overloads repeat every assignment
     * instead of chaining, so a new field must be added to each one that should set it.
     */
    public Novedad (int status, int prioridad, Date fechaentrada, Object ob, boolean confirmaEnvioCabecera, int eliminado){

        this.status = status;
        this.prioridad = prioridad;
        this.fechaEntrada = fechaentrada;
        this.ob = ob;
        this.confirmaEnvioCabecera = confirmaEnvioCabecera;
        this.eliminado = eliminado;
    }

    public Novedad (int status, int prioridad, Date fechaentrada, Object ob, boolean confirmaEnvioCabecera, int eliminado, String msj){

        this.status = status;
        this.prioridad = prioridad;
        this.fechaEntrada = fechaentrada;
        this.ob = ob;
        this.confirmaEnvioCabecera = confirmaEnvioCabecera;
        this.eliminado = eliminado;
        this.msj = msj;
    }
    public Novedad (int status, int prioridad, Date fechaentrada, Object ob, boolean confirmaEnvioCabecera, int eliminado, String msj, String RMO){

        this.status = status;
        this.prioridad = prioridad;
        this.fechaEntrada = fechaentrada;
        this.ob = ob;
        this.confirmaEnvioCabecera = confirmaEnvioCabecera;
        this.eliminado = eliminado;
        this.msj = msj;
        this.RMO = RMO;
    }

    public Novedad (int status, int prioridad, Date fechaentrada, Object ob, boolean confirmaEnvioCabecera, int eliminado, String msj, String RMO, boolean pedidoweb){

        this.status = status;
        this.prioridad = prioridad;
        this.fechaEntrada = fechaentrada;
        this.ob = ob;
        this.confirmaEnvioCabecera = confirmaEnvioCabecera;
        this.eliminado = eliminado;
        this.msj = msj;
        this.RMO = RMO;
        this.pedidoweb = pedidoweb;
    }

    public int getEliminado() {
        return eliminado;
    }


    public void setEliminado(int eliminado) {
        this.eliminado = eliminado;
    }

    public Object getOb() {
        return ob;
    }

    /**
     * Replacing the payload does not copy the current status onto it; call setStatus afterwards if
     * the new object should carry it.
     */
    public void setOb(Object ob) {
        this.ob = ob;
    }

    public Date getFechaSalida() {
        return fechaSalida;
    }

    public void setFechaSalida(Date fechaSalida) {
        this.fechaSalida = fechaSalida;
    }

    public int getId() {
        return id;
    }

    public Date getFechaEntrada() {
        return fechaEntrada;
    }

    public void setFechaEntrada(Date fechaEntrada) {
        this.fechaEntrada = fechaEntrada;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        // The wrapper's own status is stored before the try, so it holds the new value even if the
        // payload update throws.
        this.status = status;
        try {
            if(ob != null){
                // Only these three payload types receive the status; any other payload type, or a
                // null payload, leaves just this wrapper changed.
                if (ob instanceof Cabecera) {
                    ((Cabecera) ob).setStatus(status);
                } else if (ob instanceof Cliente) {
                    ((Cliente) ob).setStatus(status);
                } else if (ob instanceof NoCompraCliente){
                    ((NoCompraCliente) ob).setStatus(status);
                }
            }

        }catch (Exception ex){
            // Failures are printed and swallowed, so callers never see an exception from
            // setStatus.
            System.out.println("set status problem --  no puedo cambiar el estado HELP!! -"+ex.getMessage());
            ex.printStackTrace();
        }
    }

    public int getPrioridad() {
        return prioridad;
    }

    public void setPrioridad(int prioridad) {
        this.prioridad = prioridad;
    }




}
