/*
 * Carries one supervisor sync payload as thirty list fields plus an error string, filled by one
 * constructor call or field by field through setters. No method copies, validates or checks for
 * null: the constructor and every setter keep the exact reference passed in, and every getter
 * returns the stored reference. A caller that edits a returned list therefore edits this object.
 * Java serialization of an instance also writes every element of each non-null list, so each of
 * those elements must itself be Serializable.
 */
package chess.supervisor;

import chess.vendo.clases.EmpresaVO;
import chess.vendo.clases.ParamprintDao;
import chess.vendo.clases.VendedorVO;
import chess.vendo.clases.respuesta.VendedoresSupervisor;
import chess.vendo.dao.ActivosFijos;
import chess.vendo.dao.AgrupacionFiltroDao;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.ClienteAlias;
import chess.vendo.dao.Comodatos;
import chess.vendo.dao.ConexionPaises;
import chess.vendo.dao.ContactosDao;
import chess.vendo.dao.DiaVisita;
import chess.vendo.dao.Empresa_relacionadas;
import chess.vendo.dao.FiltroDao;
import chess.vendo.dao.FiltroRelDao;
import chess.vendo.dao.Localidad;
import chess.vendo.dao.MensajePDV;
import chess.vendo.dao.MotivoNoCompra;
import chess.vendo.dao.MotivosRechazo;
import chess.vendo.dao.OperacionesHabilitadas;
import chess.vendo.dao.ParametrosXPais;
import chess.vendo.dao.Provincia;
import chess.vendo.dao.Rutas;
import chess.vendo.dao.SubCanalDAO;
import chess.vendo.dao.Talonarios;
import chess.vendo.dao.Telefonos;
import chess.vendo.dao.TiposDeCambio;
import chess.vendo.dao.TiposDeDocumentos;
import chess.vendo.dao.Vacios;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape; adding or
 * removing a field or a non-private method changes it, and streams written before the change then
 * fail to deserialize.
 */
public class SincroSupervisorVO implements Serializable {

    /**
     * Fields have package access, so other classes in chess.supervisor can read or replace them
     * without the setters. This field shares its name with its element type: where a variable is
     * expected, the bare name EmpresaVO means the field, and where a type is expected it means the
     * class.
     */
    ArrayList<EmpresaVO> EmpresaVO;
    ArrayList<VendedorVO> ttVendedor;
    ArrayList<Cliente> ttCliente;
    ArrayList<MotivoNoCompra> ttMotivoNoCompra;
    ArrayList<TiposDeCambio> ttTipoCambio;
    ArrayList<Articulo> ttArticulos;
    ArrayList<SubCanalDAO> ttSubcanales;
    ArrayList<Vacios> ttVacios;
    ArrayList<FiltroDao> ttFiltro;
    ArrayList<FiltroRelDao> ttFiltroRelacionado;
    ArrayList<AgrupacionFiltroDao> ttAgrupacion;
    ArrayList<ContactosDao> ttContacto;
    ArrayList<TiposDeDocumentos> ttTipoDoc;
    ArrayList<Provincia> ttProvincia;
    ArrayList<Localidad> ttLocalidad;
    ArrayList<OperacionesHabilitadas> ttOperacion;
    /**
     * EmpresaVO, VendedorVO and ParamprintDao come from chess.vendo.clases and
     * VendedoresSupervisor from chess.vendo.clases.respuesta; every other element type here comes
     * from chess.vendo.dao.
     */
    ArrayList<ParamprintDao> ttParamPrint;
    ArrayList<Talonarios> ttTalonarios;
    ArrayList<Comodatos> ttComodato;
    ArrayList<Telefonos> ttTelefonos;
    ArrayList<ParametrosXPais> ttParametroxPais;
    ArrayList<Empresa_relacionadas> ttEmpRelacionada;
    ArrayList<MensajePDV> ttNotasPDV;
    ArrayList<MotivosRechazo> ttMotivosRechazo;
    ArrayList<ClienteAlias> ttAliasCliente;
    ArrayList<ConexionPaises> ttConexionPaises;
    ArrayList<ActivosFijos> ttActivosFijos;
    ArrayList<Rutas> ttRutas;
    ArrayList<VendedoresSupervisor> ttVendedoresSupervisor;
    /**
     * A new list needs a field, a constructor parameter in the matching slot, a getter and a
     * setter, and it changes the derived serial version.
     */
    ArrayList<DiaVisita> ttVisita;
    /**
     * The only non-list field; the class sets no link between it and the lists, so one instance
     * may carry both an error text and data.
     */
    String ttError;

    /**
     * Parameters follow the field declaration order one to one. Each list parameter has its own
     * element type, so swapping two typed lists fails to compile, but a null or raw ArrayList in
     * the wrong slot compiles and lands in the wrong field.
     */
    public SincroSupervisorVO(ArrayList<EmpresaVO> EmpresaVO, ArrayList<VendedorVO> ttVendedor, ArrayList<Cliente> ttCliente,
                              ArrayList<MotivoNoCompra> ttMotivoNoCompra, ArrayList<TiposDeCambio> ttTipoCambio, ArrayList<Articulo> ttArticulos,
                              ArrayList<SubCanalDAO> ttSubcanales, ArrayList<Vacios> ttVacios, ArrayList<FiltroDao> ttFiltro,
                              ArrayList<FiltroRelDao> ttFiltroRelacionado, ArrayList<AgrupacionFiltroDao> ttAgrupacion, ArrayList<ContactosDao> ttContacto,
                              ArrayList<TiposDeDocumentos> ttTipoDoc, ArrayList<Provincia> ttProvincia, ArrayList<Localidad> ttLocalidad,
                              ArrayList<OperacionesHabilitadas> ttOperacion, ArrayList<ParamprintDao> ttParamPrint, ArrayList<Talonarios> ttTalonarios,
                              ArrayList<Comodatos> ttComodato, ArrayList<Telefonos> ttTelefonos, ArrayList<ParametrosXPais> ttParametroxPais,
                              ArrayList<Empresa_relacionadas> ttEmpRelacionada, ArrayList<MensajePDV> ttNotasPDV, ArrayList<MotivosRechazo> ttMotivosRechazo,
                              ArrayList<ClienteAlias> ttAliasCliente, ArrayList<ConexionPaises> ttConexionPaises, ArrayList<ActivosFijos> ttActivosFijos,
                              ArrayList<Rutas> ttRutas, ArrayList<VendedoresSupervisor> ttVendedoresSupervisor, ArrayList<DiaVisita> ttVisita,
                              String ttError) {
        // this. is required because each parameter shadows the field of the same name; here
        // EmpresaVO on the right is the parameter.
        this.EmpresaVO = EmpresaVO;
        this.ttVendedor = ttVendedor;
        this.ttCliente = ttCliente;
        this.ttMotivoNoCompra = ttMotivoNoCompra;
        this.ttTipoCambio = ttTipoCambio;
        this.ttArticulos = ttArticulos;
        this.ttSubcanales = ttSubcanales;
        this.ttVacios = ttVacios;
        this.ttFiltro = ttFiltro;
        this.ttFiltroRelacionado = ttFiltroRelacionado;
        this.ttAgrupacion = ttAgrupacion;
        this.ttContacto = ttContacto;
        this.ttTipoDoc = ttTipoDoc;
        this.ttProvincia = ttProvincia;
        this.ttLocalidad = ttLocalidad;
        this.ttOperacion = ttOperacion;
        this.ttParamPrint = ttParamPrint;
        this.ttTalonarios = ttTalonarios;
        this.ttComodato = ttComodato;
        this.ttTelefonos = ttTelefonos;
        this.ttParametroxPais = ttParametroxPais;
        this.ttEmpRelacionada = ttEmpRelacionada;
        this.ttNotasPDV = ttNotasPDV;
        this.ttMotivosRechazo = ttMotivosRechazo;
        this.ttAliasCliente = ttAliasCliente;
        this.ttConexionPaises = ttConexionPaises;
        this.ttActivosFijos = ttActivosFijos;
        this.ttRutas = ttRutas;
        this.ttVendedoresSupervisor = ttVendedoresSupervisor;
        this.ttVisita = ttVisita;
        // Lists are stored uncopied, so later edits by a caller that still holds a list show up
        // here; serialization writes a list referenced twice in one stream only once and restores
        // it as one shared object.
        this.ttError = ttError;
    }

    /**
     * Returns null when the field was constructed or set as null; callers that iterate need their
     * own check.
     */
    public ArrayList<EmpresaVO> getEmpresaVO() {
        return EmpresaVO;
    }

    public void setEmpresaVO(ArrayList<EmpresaVO> empresaVO) {
        // The parameter is spelled empresaVO, so the bare EmpresaVO on the left resolves to the
        // field; naming the parameter EmpresaVO would make this a self-assignment that leaves the
        // field unchanged.
        EmpresaVO = empresaVO;
    }

    public ArrayList<VendedorVO> getTtVendedor() {
        return ttVendedor;
    }

    public void setTtVendedor(ArrayList<VendedorVO> ttVendedor) {
        this.ttVendedor = ttVendedor;
    }

    /**
     * The declared return type is ArrayList rather than List, so callers may use ArrayList-only
     * methods such as ensureCapacity or trimToSize on the live list.
     */
    public ArrayList<Cliente> getTtCliente() {
        return ttCliente;
    }

    public void setTtCliente(ArrayList<Cliente> ttCliente) {
        // Replaces the reference wholesale; the previous list is dropped from this object but
        // stays intact for anyone else holding it.
        this.ttCliente = ttCliente;
    }

    public ArrayList<MotivoNoCompra> getTtMotivoNoCompra() {
        return ttMotivoNoCompra;
    }

    public void setTtMotivoNoCompra(ArrayList<MotivoNoCompra> ttMotivoNoCompra) {
        this.ttMotivoNoCompra = ttMotivoNoCompra;
    }

    public ArrayList<TiposDeCambio> getTtTipoCambio() {
        return ttTipoCambio;
    }

    public void setTtTipoCambio(ArrayList<TiposDeCambio> ttTipoCambio) {
        this.ttTipoCambio = ttTipoCambio;
    }

    /**
     * No method here synchronizes, and ArrayList is not thread-safe, so a list filled on one
     * thread and read on another needs outside locking.
     */
    public ArrayList<Articulo> getTtArticulos() {
        return ttArticulos;
    }

    public void setTtArticulos(ArrayList<Articulo> ttArticulos) {
        // Null is accepted and makes getTtArticulos return null until another list is set.
        this.ttArticulos = ttArticulos;
    }

    public ArrayList<SubCanalDAO> getTtSubcanales() {
        return ttSubcanales;
    }

    public void setTtSubcanales(ArrayList<SubCanalDAO> ttSubcanales) {
        this.ttSubcanales = ttSubcanales;
    }

    public ArrayList<Vacios> getTtVacios() {
        return ttVacios;
    }

    public void setTtVacios(ArrayList<Vacios> ttVacios) {
        this.ttVacios = ttVacios;
    }

    public ArrayList<FiltroDao> getTtFiltro() {
        return ttFiltro;
    }

    public void setTtFiltro(ArrayList<FiltroDao> ttFiltro) {
        this.ttFiltro = ttFiltro;
    }

    public ArrayList<FiltroRelDao> getTtFiltroRelacionado() {
        return ttFiltroRelacionado;
    }

    public void setTtFiltroRelacionado(ArrayList<FiltroRelDao> ttFiltroRelacionado) {
        this.ttFiltroRelacionado = ttFiltroRelacionado;
    }

    public ArrayList<AgrupacionFiltroDao> getTtAgrupacion() {
        return ttAgrupacion;
    }

    public void setTtAgrupacion(ArrayList<AgrupacionFiltroDao> ttAgrupacion) {
        this.ttAgrupacion = ttAgrupacion;
    }

    public ArrayList<ContactosDao> getTtContacto() {
        return ttContacto;
    }

    public void setTtContacto(ArrayList<ContactosDao> ttContacto) {
        this.ttContacto = ttContacto;
    }

    public ArrayList<TiposDeDocumentos> getTtTipoDoc() {
        return ttTipoDoc;
    }

    public void setTtTipoDoc(ArrayList<TiposDeDocumentos> ttTipoDoc) {
        this.ttTipoDoc = ttTipoDoc;
    }

    public ArrayList<Provincia> getTtProvincia() {
        return ttProvincia;
    }

    public void setTtProvincia(ArrayList<Provincia> ttProvincia) {
        this.ttProvincia = ttProvincia;
    }

    public ArrayList<Localidad> getTtLocalidad() {
        return ttLocalidad;
    }

    public void setTtLocalidad(ArrayList<Localidad> ttLocalidad) {
        this.ttLocalidad = ttLocalidad;
    }

    public ArrayList<OperacionesHabilitadas> getTtOperacion() {
        return ttOperacion;
    }

    public void setTtOperacion(ArrayList<OperacionesHabilitadas> ttOperacion) {
        this.ttOperacion = ttOperacion;
    }

    public ArrayList<ParamprintDao> getTtParamPrint() {
        return ttParamPrint;
    }

    public void setTtParamPrint(ArrayList<ParamprintDao> ttParamPrint) {
        this.ttParamPrint = ttParamPrint;
    }

    public ArrayList<Talonarios> getTtTalonarios() {
        return ttTalonarios;
    }

    public void setTtTalonarios(ArrayList<Talonarios> ttTalonarios) {
        this.ttTalonarios = ttTalonarios;
    }

    public ArrayList<Comodatos> getTtComodato() {
        return ttComodato;
    }

    public void setTtComodato(ArrayList<Comodatos> ttComodato) {
        this.ttComodato = ttComodato;
    }

    public ArrayList<Telefonos> getTtTelefonos() {
        return ttTelefonos;
    }

    public void setTtTelefonos(ArrayList<Telefonos> ttTelefonos) {
        this.ttTelefonos = ttTelefonos;
    }

    public ArrayList<ParametrosXPais> getTtParametroxPais() {
        return ttParametroxPais;
    }

    public void setTtParametroxPais(ArrayList<ParametrosXPais> ttParametroxPais) {
        this.ttParametroxPais = ttParametroxPais;
    }

    public ArrayList<Empresa_relacionadas> getTtEmpRelacionada() {
        return ttEmpRelacionada;
    }

    public void setTtEmpRelacionada(ArrayList<Empresa_relacionadas> ttEmpRelacionada) {
        this.ttEmpRelacionada = ttEmpRelacionada;
    }

    public ArrayList<MensajePDV> getTtNotasPDV() {
        return ttNotasPDV;
    }

    public void setTtNotasPDV(ArrayList<MensajePDV> ttNotasPDV) {
        this.ttNotasPDV = ttNotasPDV;
    }

    public ArrayList<MotivosRechazo> getTtMotivosRechazo() {
        return ttMotivosRechazo;
    }

    public void setTtMotivosRechazo(ArrayList<MotivosRechazo> ttMotivosRechazo) {
        this.ttMotivosRechazo = ttMotivosRechazo;
    }

    public ArrayList<ClienteAlias> getTtAliasCliente() {
        return ttAliasCliente;
    }

    public void setTtAliasCliente(ArrayList<ClienteAlias> ttAliasCliente) {
        this.ttAliasCliente = ttAliasCliente;
    }

    public ArrayList<ConexionPaises> getTtConexionPaises() {
        return ttConexionPaises;
    }

    public void setTtConexionPaises(ArrayList<ConexionPaises> ttConexionPaises) {
        this.ttConexionPaises = ttConexionPaises;
    }

    public ArrayList<ActivosFijos> getTtActivosFijos() {
        return ttActivosFijos;
    }

    public void setTtActivosFijos(ArrayList<ActivosFijos> ttActivosFijos) {
        this.ttActivosFijos = ttActivosFijos;
    }

    public ArrayList<Rutas> getTtRutas() {
        return ttRutas;
    }

    public void setTtRutas(ArrayList<Rutas> ttRutas) {
        this.ttRutas = ttRutas;
    }

    public ArrayList<VendedoresSupervisor> getTtVendedoresSupervisor() {
        return ttVendedoresSupervisor;
    }

    public void setTtVendedoresSupervisor(ArrayList<VendedoresSupervisor> ttVendedoresSupervisor) {
        this.ttVendedoresSupervisor = ttVendedoresSupervisor;
    }

    /**
     * An empty list and null stay distinct exactly as given, and serialization preserves that
     * difference.
     */
    public ArrayList<DiaVisita> getTtVisita() {
        return ttVisita;
    }

    public void setTtVisita(ArrayList<DiaVisita> ttVisita) {
        this.ttVisita = ttVisita;
    }

    /**
     * Returns whatever the constructor or setTtError stored, null included.
     */
    public String getTtError() {
        return ttError;
    }

    public void setTtError(String ttError) {
        // Changing the error text leaves every list as it was.
        this.ttError = ttError;
    }
}
