/*
 * Builds the list of text rows for a ticket on a 58 mm USB printer, listing a client's comodatable
 * articles. The constructor stores the activity, context, database manager and client.
 * imprimirComodatables_USB reads the company and print parameters from the manager and adds a
 * centered header with company name, phone, address, tax id and seller. It then adds one row per
 * article. Header text is centered through ImpresionUSBActivity.formateadorPrintUSB58mmGravity,
 * while article rows are padded locally with fixedLengthString. Failures are logged, and the rows
 * built so far are returned.
 */
package chess.vendo.view.general.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import chess.vendo.clases.ArticuloComodato;
import chess.vendo.clases.ParamprintDao;
import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.Empresa;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.callback.CallbackSincroGeneral;
import chess.vendo.view.general.activities.ImpresionUSBActivity;

import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;

import java.util.ArrayList;
import java.util.List;

import printer.usb.RenglonPrintUSB;

public class Impresion {

    private static String TEXTOCANTIDADIMPRESION = "Can:";

    /**
     * Client whose code selects the articles read from the manager.
     */
    private Cliente cliente;;
    private Activity actividad;
    private Context contexto ;
    /**
     * Supplies the company, the print parameters and the article list, so it must be non-null
     * before printing.
     */
    private  DatabaseManager manager;



    public Impresion(Activity _actividad, Context  _contexto, DatabaseManager _manger, Cliente _cliente ){
        this.actividad = _actividad;
        this.manager = _manger;
        this.cliente = _cliente;
        this.contexto = _contexto;
    }


    /**
     * Returns the rows in print order. The list is created first, so even on failure the caller
     * gets a non-null list that may be partial. The printed articles are read from the manager by
     * the stored client's code.
     */
    public ArrayList<RenglonPrintUSB> imprimirComodatables_USB(List<ArticuloComodato> lineasPedido){

        StringBuilder cadenaDescripcion = new StringBuilder();
        ArrayList<RenglonPrintUSB> renglones  = null ;
        try {

            renglones  = new ArrayList<>();

            // A null Empresa makes the getCem call below throw, which goes to the catch with no
            // rows added.
            Empresa empresa = this.manager.obtenerEmpresa();
            ParamprintDao paramprint = this.manager.obtenerParamPrint();

            // el resultado de la comparacion no se utiliza
            empresa.getCem().equals("600");
            // The tax id label is "CUIT :" by default and "RFC :" when the company's getPai value
            // is "10".
            String textoUsarTipoPrint ="CUIT :";
            if(empresa.getPai().equals("10")) {
                textoUsarTipoPrint = "RFC :";
            }


            // Prefers the business name from the print parameters and falls back to the trimmed
            // company name. For example, with paramprint null, a company name of " Sol " prints as
            // "SOL".
            String razonSocial = paramprint!=null && paramprint.getEmp_razon_social()!=null?paramprint.getEmp_razon_social():empresa.getEmp().trim();
            renglones .add(new RenglonPrintUSB(ImpresionUSBActivity.formateadorPrintUSB58mmGravity(razonSocial.toUpperCase(),RenglonPrintUSB.TIPO_TAMANO_LETRA_MEDIUM,RenglonPrintUSB.TIPO_GRAVITY_CENTER), RenglonPrintUSB.TIPO_TAMANO_LETRA_MEDIUM));
            // An empty small row separates the name from the contact lines.
            renglones .add(new RenglonPrintUSB("", RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));


            // Phone, address and tax id each print only when the parameter row exists and that
            // value is non-empty.
            if(paramprint!=null && paramprint.getEmp_telefono()!=null && !paramprint.getEmp_telefono().isEmpty()){
                renglones .add(new RenglonPrintUSB(ImpresionUSBActivity.formateadorPrintUSB58mmGravity("TEL: "+paramprint.getEmp_telefono().toUpperCase(),RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL,RenglonPrintUSB.TIPO_GRAVITY_CENTER), RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
            }

            if(paramprint!=null&& paramprint.getEmp_direccion()!=null && !paramprint.getEmp_direccion().isEmpty()){
                renglones .add(new RenglonPrintUSB(ImpresionUSBActivity.formateadorPrintUSB58mmGravity(paramprint.getEmp_direccion().toUpperCase(),RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL,RenglonPrintUSB.TIPO_GRAVITY_CENTER), RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
            }

            if(paramprint!=null&& paramprint.getEmp_cuit()!=null && !paramprint.getEmp_cuit().isEmpty()){
                renglones .add(new RenglonPrintUSB(ImpresionUSBActivity.formateadorPrintUSB58mmGravity(textoUsarTipoPrint+paramprint.getEmp_cuit().toUpperCase(),RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL,RenglonPrintUSB.TIPO_GRAVITY_CENTER), RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
            }

            // The seller line has its own try, so a missing or unreadable stored seller skips only
            // this row and the article rows still print.
            try {
                VendedorVO vend = (VendedorVO) Util.cargarPreferenciaObjetoSerializado("vendedor", this.actividad , VendedorVO.class);
                String vendedor = "V: #"+vend.getIdvendedor()+ " " + vend.getNombre().toUpperCase();

                renglones .add(new RenglonPrintUSB(ImpresionUSBActivity.formateadorPrintUSB58mmGravity(vendedor,RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL,RenglonPrintUSB.TIPO_GRAVITY_CENTER), RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));
            }catch (Exception ex){
                ex.printStackTrace();
            }

            List<ArticuloComodato> listaComodatos = manager.obtenerArticulosComodatablesYVacios(this.cliente.getCli());

            // Width that each description is padded to inside its article row.
            final int descloneLength = 14;


            for (ArticuloComodato item : listaComodatos) {

                //limpiar cadena
                cadenaDescripcion = new StringBuilder();


                // Row layout is "#<codvacio> <padded description> <unidades> -". For example, code
                // 12, description CAJON and 5 units give "#12 ", then nine pad spaces, then
                // "CAJON", then " 5 -".
                cadenaDescripcion.append("#");
                cadenaDescripcion.append(item.getCodvacio());
                cadenaDescripcion.append(" ");

                //descripcion alineada a descloneLength caracteres
                String descripcion = fixedLengthString(item.getDescvacios(), descloneLength);
                // Descriptions longer than 14 characters are not cut, so they make the row wider.
                cadenaDescripcion.append(descripcion);
                cadenaDescripcion.append(" ");

                cadenaDescripcion.append(item.getUnidades());
                cadenaDescripcion.append(" ");

                cadenaDescripcion.append("-");

                renglones.add(new RenglonPrintUSB(cadenaDescripcion.toString(), RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL));

            }


        }catch (Exception ex){
            // Logs the row being built when the failure happened, then the exception message. Each
            // log call has its own try, so one failing log does not skip the other.
            ex.printStackTrace();
            try {
                Util.guardaLog("ErrorImpresion->Stringbuilder:"+cadenaDescripcion.toString(), contexto );
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                Util.guardaLog("ErrorImpresion->Exception:"+ex.getMessage(), contexto );
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return renglones;

    }


    public void imprimirComodatables_zebra(ArrayList<ArticuloComodato> pedidos) {

    }



    public void imprimirComodatables_rongta(final String PRINTER_MACADDRESS,
                                              ArrayList<ArticuloComodato> pedidos,
                                              final BluetoothAdapter mbluetooth_adapter,
                                              final HsBluetoothPrintDriver mBLUETOOTH_PRINTER,
                                              final CallbackSincroGeneral callbackSincroGeneral) {

    }

    /**
     * Right-aligns the text by padding it on the left with spaces up to length. Longer text is
     * kept whole, and null prints as "null". For example, ("AB", 4) gives "  AB".
     */
    public String fixedLengthString(String string, int length) {
        return String.format("%1$"+length+"s", string);
    }

    /**
     * The negative width left-aligns the text and pads it on the right. For example, ("AB", 4)
     * gives "AB  ".
     */
    public String fixedLengthStringright(String string, int length) {
        return String.format("%1$"+-length+"s", string);
    }
}
