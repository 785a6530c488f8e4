package chess.vendo.view.general.util;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import chess.Application;
import chess.vendo.R;
import chess.vendo.clases.CensoV2ForCalculoEstado;
import chess.vendo.clases.ParametroVO;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.GamaDao;
import chess.vendo.dao.PromocionesDao;
import chess.vendo.dao.PromosXCli;
import chess.vendo.entites.ClimaVO;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.promos.PromoCard;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Static helpers shared across screens. year, month and day hold the values from the last call to
 * obtenerFechaActual.
 */
public class Util {

    public static String TAG = " | UTIL | ";
    private static Util instance;
    private static Context ctx;
    private static int year = 0;
    private static int month = 0;
    private static int day = 0;

    /**
     * Maps a sync table name to the progress text shown to the user. Unknown names fall back to
     * "Sincronizando " followed by the name. A null name throws.
     */
    public static String ObtenerDescripcionTablaSincronizacion(String tabla, Context context) {

        String ret;

        if (tabla.equals("ttCliente"))
            ret = context.getString(R.string.actualizando_clientes);
        else if (tabla.equals("ttMotivoNoCompra"))
            ret = context.getString(R.string.motivo_no_compra);
        else if (tabla.equals("ttTipoCambio"))
            ret = "Sincronizando Tipos de cambio";
        else if (tabla.equals("ttListaPrecios"))
            ret = "Sincronizando Lista de precio";
        else if (tabla.equals("ttSubcanales"))
            ret = "Sincronizando Subcanal";
        else if (tabla.equals("ttArticulos"))
            ret = "Sincronizando Artículos";
        else if (tabla.equals("ttVacios"))
            ret = "Sincronizando Vacios";
        else if (tabla.equals("ttVisita"))
            ret = "Sincronizando Días de visita";
        else if (tabla.equals("ttAgrupacion"))
            ret = "Sincronizando  Agrupaciones";
        else if (tabla.equals("ttFiltro"))
            ret = "Sincronizando Filtro";
        else if (tabla.equals("ttFiltroRelacionado"))
            ret = "Sincronizando Filtro Relacionado";
        else if (tabla.equals("ttContacto"))
            ret = "Sincronizando Contactos";
        else if (tabla.equals("ttProvincia"))
            ret = "Sincronizando Provincias";
        else if (tabla.equals("ttLocalidad"))
            ret = "Sincronizando Localidades";
        else if (tabla.equals("ttOperacion"))
            ret = "Sincronizando Operaciones";
        else if (tabla.equals("ttTipoDoc"))
            ret = "Sincronizando  Tipos de documento";
        else if (tabla.equals("ttIbrutos"))
            ret = "Sincronizando Ingreso brutos";
        else if (tabla.equals("ttIbrxarticulo"))
            ret = "Sincronizando Ingreso Artículos";
        else if (tabla.equals("ttIbrempresas"))
            ret = "Sincronizando Ingreso brutos empresas";
        else if (tabla.equals("ttDetalleBonificacion"))
            ret = "Sincronizando Detalle Bonificaciones";
        else if (tabla.equals("ttCtr"))
            ret = "Sincronizando Negociación";
        else if (tabla.equals("ttObjVolumen"))
            ret = "Sincronizando Objetivo Volumen";
        else if (tabla.equals("ttComodato"))
            ret = "Sincronizando Comodatos";
        else if (tabla.equals("ttMarca"))
            ret = "Sincronizando Marcas";
        else if (tabla.equals("ttCobertura"))
            ret = "Sincronizando Cobertura";
        else if (tabla.equals("ttNegocio"))
            ret = "Sincronizando Negocio";
        else if (tabla.equals("ttTalonarios"))
            ret = "Sincronizando Talonarios";
        else if (tabla.equals("ttPromos"))
            ret = "Sincronizando promociones";
        else if (tabla.equals("ttDetallePromo"))
            ret = "Sincronizando detalle promociones";
        else if (tabla.equals("ttClp"))
            ret = "Sincronizando promociones por cliente (ttCpl)";
        else if (tabla.equals("ttPromosXCli"))
            ret = "Sincronizando promociones por cliente (ttPromosXCli)";
        else if (tabla.equals("ttGrafRelevamientos"))
            ret = Application.context.getString(R.string.sincro_datos_relev);
        else if (tabla.equals("ttGrafTiendasPerfectas"))
            ret = "Sincronizando datos de tiendas para gráfico principal";
        else if (tabla.equals("ttListaRelevamientos"))
            ret = Application.context.getString(R.string.sincro_datos_relev_supervisor);
        else if (tabla.equals("ttListaRelevamientosVendedor"))
            ret = Application.context.getString(R.string.sincro_datos_relev_vendedor);
        else if (tabla.equals("ttGrafTiendasPerfectasVendedor"))
            ret = "Sincronizando tiendas de vendedor para grafico principal";
        else if (tabla.equals("ttIndicadoresVisita"))
            ret = "Sincronizando indicadores de visitas";
        else if (tabla.equals("ttAlertasVisita"))
            ret = "Sincronizando alertas de visita";
        else if (tabla.equals("ttVentaInteligente"))
            ret = "Sincronizando venta inteligente";
        else if (tabla.equals("ttVentaInteligenteXVendedor"))
            ret = "Sincronizando venta inteligente por vendedor";
        else if (tabla.equals("Sincronizando datos supervisor"))
            ret = "Sincronizando totalizadores para pantalla principal";
        else {
            ret = "Sincronizando " + tabla;
        }


        return ret;
    }

    /**
     * Returns the index of the first entry whose date string equals fecha exactly, or -1 when none
     * does. An entry with a null date throws.
     */
    public static Integer obtenerClimaDia(String fecha, List<ClimaVO> obj) {
        Integer ret = -1;

        for (int i = 0; i < obj.size(); i++) {
            if (obj.get(i).getFechaClima().equals(fecha)) {
                return i;
            }
        }
        return ret;
    }

    public static int obtenerHoraActual() {
        Date date = new Date();//get your date time however you like
        // "HH" gives a value from 0 to 23 in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        String currentTime = sdf.format(date);//will give you 24-hour format, 1-12 hour format is 'hh' instead

        int retorno = Integer.parseInt(currentTime);
        return retorno;
    }

    /**
     * Splits the schedule on "|" into one parameter per shift, then on ";" to get up to two
     * ranges. "a;b|c" gives two entries, the first with a and b and the second with only c.
     * Trailing empty shifts are dropped by split, and an empty string yields one entry whose value
     * is an empty string.
     */
    public static List<ParametroVO> obtenerJornadaDesdeHasta(String jornada) {
        List<ParametroVO> list_parametros = new ArrayList<>();
        String[] horariosTemp;
        String[] horarios = jornada.split("\\|");
        horariosTemp = new String[horarios.length];
        int indice = 0;
        for (String s : horarios) {
            horariosTemp[indice] = s;
            indice++;
        }

        horarios = horariosTemp;
        if (horarios.length > 0) {
            for (String jornadas : horarios) {
                ParametroVO param = new ParametroVO();
                param.horario = jornadas;
                String[] horariosSplit = new String[jornadas.split(";").length];
                horariosSplit = jornadas.split(";");

                if (horariosSplit != null) {
                    param.horario_desdehasta1 = horariosSplit[0];
                    if (horariosSplit != null && horariosSplit.length > 1) {
                        param.horario_desdehasta2 = horariosSplit[1];
                    }
                }
                list_parametros.add(param);
            }
        }
        return list_parametros;
    }


    /**
     * Returns null when the client has no promotions or when anything fails, so callers must check
     * the result before calling show().
     */
    public static Dialog muestraDialogPromos(final Activity actividad, DatabaseManager dbm, String idc) {
        try {
            List<PromosXCli> pxcli;
            List<PromocionesDao> allpromos = new ArrayList<PromocionesDao>();
            // The translucent no-title theme makes the dialog cover the full screen.
            final Dialog dialog = new Dialog(actividad, android.R.style.Theme_Translucent_NoTitleBar); // Full screen
            Typeface tf = Typeface.createFromAsset(actividad.getApplicationContext().getAssets(), "OpenSans-Regular.ttf");

            LayoutInflater inflater = actividad.getLayoutInflater();
            final View view = inflater.inflate(R.layout.dialog_promos, null);

            TextView tvDialogTitle = (TextView) view.findViewById(R.id.title);
            tvDialogTitle.setTypeface(tf);

            view.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            RecyclerView mRecyclerViewPromos = (RecyclerView) view.findViewById(R.id.my_recycler_view);
            mRecyclerViewPromos.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            mRecyclerViewPromos.setItemAnimator(new DefaultItemAnimator());

            dbm.obtenerTodasCombos();

            // paso todos los PromosXcli del cliente
            pxcli = dbm.obtenerPromosXCliPorCliente(idc);

            // recorro todos los promosxcli y con cada uno levanto todas sus promociones y las paso a promoslist
            for (PromosXCli promoxcli : pxcli) {
                // Promotions are appended per PromosXCli entry with no de-duplication, so a code
                // listed twice shows its cards twice.
                allpromos.addAll(dbm.obtenerPromosXcodPromo(promoxcli.getCodpromo()));
            }

            //si no hay promociones para mostrar, salgo de este metodo con dialog == null asi no hago nada
            if (allpromos.size() == 0) {
                return null;
            }

            PromoCard pc = new PromoCard(allpromos, actividad, ctx, dbm);

            if (mRecyclerViewPromos != null) {
                mRecyclerViewPromos.setAdapter(pc);
            }

            dialog.setContentView(view);
            dialog.setCancelable(true);

            return dialog;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns a new list on every call, in the order the entries are added here.
     */
    public static List<String> CargaListaActualizacion() {
        List<String> lista_actualizar = new ArrayList<String>();

        lista_actualizar.add("ttEmpresa");
        lista_actualizar.add("ttPromos");
        lista_actualizar.add("ttPromosXCli");
        lista_actualizar.add("ttDetallePromo");
        lista_actualizar.add("ttCombos");
        lista_actualizar.add("ttParamPrint");
        lista_actualizar.add("ttVendedor");
        lista_actualizar.add("ttVisita");
        lista_actualizar.add("ttCliente");
        lista_actualizar.add("ttMotivoNoCompra");
        lista_actualizar.add("ttTipoCambio");
        lista_actualizar.add("ttListaPrecios");
        lista_actualizar.add("ttSubcanales");
        lista_actualizar.add("ttArticulos");
        lista_actualizar.add("ttVacios");
        lista_actualizar.add("ttAgrupacion");
        lista_actualizar.add("ttFiltro");
        lista_actualizar.add("ttFiltroRelacionado");
        lista_actualizar.add("ttContacto");
        lista_actualizar.add("ttProvincia");
        lista_actualizar.add("ttLocalidad");
        lista_actualizar.add("ttOperacion");
        lista_actualizar.add("ttTipoDoc");
        lista_actualizar.add("ttIbrutos");
        lista_actualizar.add("ttIbrxarticulo");
        lista_actualizar.add("ttIbrxprovincia");
        lista_actualizar.add("ttOtrosimpuestos");
        lista_actualizar.add("ttDetalleBonificacion");
        lista_actualizar.add("ttClp");
        lista_actualizar.add("ttCtr");
        lista_actualizar.add("ttRango");
        lista_actualizar.add("ttObjVolumen");
        lista_actualizar.add("ttComodato");
        lista_actualizar.add("ttMarca");
        lista_actualizar.add("ttCobertura");
        lista_actualizar.add("ttNegocio");
        lista_actualizar.add("ttTalonarios");
        lista_actualizar.add("ttEmpRelacionada");
        lista_actualizar.add("ttNotasPDV");
        lista_actualizar.add("ttConexionPaises ");
        lista_actualizar.add("ttAliasCliente ");
        lista_actualizar.add("ttRutas");

        return lista_actualizar;
    }

    /**
     * With isWraptext the text is cut to the first lenght characters. Otherwise the first line
     * holds lenght-1 characters and everything left goes on one second line, so the result never
     * has more than two lines. For example, "abcdefgh" with lenght 5 gives "abcd\r\n" and then
     * "efgh\r\n".
     */
    public static String newLineWrapReturn(String sBuffer,boolean isWraptext, int lenght) {
       StringBuilder sb = new StringBuilder();
        try {
            if (isWraptext) {
                if (sBuffer != null && sBuffer.length() > lenght) {
                   sb = sb.append(sBuffer.substring(0, lenght));
                } else {
                    sb.append(sBuffer);
                }
            } else {
                if (sBuffer != null && sBuffer.length() > lenght) {
                    int noOfLines = lenght - 1;
                    // We will break the lines only if it has length more then lengthOfLine.
                    int from = 0;
                    int to = noOfLines;
                    int step = noOfLines;
                    // iterating through until all parts separated.
                    while (from <= sBuffer.length()) {
                        try {
                            // breaking to substring
                            String ss = sBuffer.substring(from, to);
                            Log.d(TAG, ss);
                            sb.append(ss);
                            sb.append("\r\n");
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }

                        from += step;
                        // After the first chunk, step becomes the whole remainder, so to reaches
                        // the end of the string and the next pass is the last one.
                        step = sBuffer.length() - from;
                        to = from + step;

                        if (step <= 0)
                            break;
                    }
                } else {
                    sb.append(sBuffer);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Each client is handled in its own try block, so a failure for one client is logged and the
     * others still run.
     */
    public static void procesarObjetivosDeTodasVentaInteligentesTodosClientes(DatabaseManager dbm) {
        try {
            List<Cliente> clientes = dbm.obtenerTodosCliente();

            if (clientes != null && clientes.size() > 0) {
                for (Cliente clienteX : clientes) {
                    procesarObjetivosDeTodasVentaInteligentesPorCliente(dbm, clienteX.getIdc());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            guardaLog("procesarObjetivosDeTodasVentaInteligentesTodosClientes - Exception: " + e.getMessage(), ctx);
        }
    }

    /**
     * Goes through the client's gama rows in their stored order. A row is marked as an objective
     * while its index is below getOriginal(), or when it is type 1. The first row that meets
     * neither condition ends the whole method, and later rows are left untouched.
     */
    public static void procesarObjetivosDeTodasVentaInteligentesPorCliente(DatabaseManager dbm, String idc) {
        try {
            List<GamaDao> obtgama = dbm.obtenerGamaPorClienteOrdenadosPorOrden(idc);

			for (int x=0; x<obtgama.size(); x++) {
                // Rows with idarticulo 0 are skipped entirely: they are neither updated nor
                // deleted.
                if (obtgama.get(x).getIdarticulo() != 0) {
                    if (dbm.obtenerArticuloxId(obtgama.get(x).getIdarticulo()) != null) {
                        if ((x < obtgama.get(x).getOriginal()) ||
                                obtgama.get(x).getTipo() == 1) { // es cantidad volumen
                            obtgama.get(x).setObjetivo(true);

                            if (obtgama.get(x).getTipo() == 1) {// es cantidad volumen
                                // Type 1 rows take the size of the whole list as original, so the
                                // index test passes for every row of this client.
                                obtgama.get(x).setOriginal(obtgama.size());

                                // si la cantidad del volumen de venta inteligente ya se alcanzo o se supero,
                                // se pondra en true cumplido para que asi se actualice bien la cantidad de subniveles
                                if (obtgama.get(x).getCantidadvol() == 0 && obtgama.get(x).getUnidadvol() == 0) {
                                    obtgama.get(x).setCumplido(true);
                                }
                            }

                            dbm.actualizarGama(obtgama.get(x));
                        } else {
                            return;
                        }
                    }
                    else {
                        // The gama row is deleted when its article no longer exists.
                        dbm.borrarGama(obtgama.get(x));
                    }
				}
			}
		} catch (Exception e) {
            e.printStackTrace();
            guardaLog("procesarObjetivosDeTodasVentaInteligentesPorCliente - Exception: " + e.getMessage() + " " + idc, ctx);
        }
    }

    /**
     * Errors for a single client are caught inside procesarEstadoCensoCliente, so one bad client
     * does not stop the rest.
     */
    public static void procesarEstadoCensoTodosClientes(DatabaseManager dbm) {
        try {
            List<Cliente> clientes = dbm.obtenerTodosCliente();

            if (clientes != null && clientes.size() > 0) {
                for (Cliente clienteX : clientes) {
                    procesarEstadoCensoCliente(dbm, clienteX);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            guardaLog("procesarEstadoCensoClientes - Exception: " + e.getMessage(), ctx);
        }
    }

    /**
     * Sets the client's cns from its pending censos. An obligatory pending censo gives "1". A
     * non-obligatory one gives "1" when its deadline is within three days and "2" otherwise. A
     * censo with nothing pending gives "3". The first censo that causes an update decides the
     * result. With no censos the client is not changed.
     */
    public static void procesarEstadoCensoCliente(DatabaseManager dbm, Cliente cliente) {
        try {

            // When no dbm is passed, the shared instance is used. If that lookup fails, the null
            // dbm makes the query below throw, and the error is only logged.
            if (dbm == null) {
                try {
                    dbm = DatabaseManager.getInstance(ctx);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (cliente != null) {
                List<CensoV2ForCalculoEstado> censosV2paracalculoestado = dbm.obtenerCensosV2ForCalculoEstadoXCliente(cliente.getCli());
                for (CensoV2ForCalculoEstado censo : censosV2paracalculoestado) {
                    if (censo.getCantCensoV2EjecucionNoHechas() != 0) {
                        if (censo.isObligatoria()) {
                            cliente.setCns("1");
                            dbm.actualizarClienteByCli(cliente);
                            break;
                        } else { //resto de prioridades
                            // fechaHasta may carry a time after a space. Only the date part before
                            // the first space is checked, in dd/MM/yyyy form.
                            if (censo.getFechaHasta() != null && !censo.getFechaHasta().equals("") && isCensoPorVencer(censo.getFechaHasta().split(" ")[0])) {
                                if (existeSeteadaUnaPrioridadMasBaja("4", "2")) {
                                    cliente.setCns("1");
                                    dbm.actualizarClienteByCli(cliente);
                                    break;
                                }
                            } else {
                                if (existeSeteadaUnaPrioridadMasBaja("4", "2")) {
                                    cliente.setCns("2");
                                    dbm.actualizarClienteByCli(cliente);
                                    break;
                                }
                            }
                        }
                    } else {
                        if (existeSeteadaUnaPrioridadMasBaja("4", "3")) {
                            cliente.setCns("3");
                            dbm.actualizarClienteByCli(cliente);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            guardaLog("procesarEstadoCensoClientes - Exception: " + e.getMessage(), ctx);
        }
    }

    /**
     * Returns true only when the two states differ and the current one is "4" or numerically lower
     * than the one to set. Numeric input is required unless the current state is "4".
     */
    private static boolean existeSeteadaUnaPrioridadMasBaja(String estadoCensoActual, String estadoCensoASetear) {
        boolean res = false;

        if (!estadoCensoActual.equals(estadoCensoASetear)) {
            if (estadoCensoActual.equals("4")) {
                Log.d("ESTADO CENSO", "sin censo");
                res = true;
            } else {
                if (Integer.parseInt(estadoCensoActual) < Integer.parseInt(estadoCensoASetear)) {
                    Log.d("ESTADO CENSO", "true");
                    res = true;
                } else {
                    Log.d("ESTADO CENSO", "false");
                }
            }
        }

        return res;
    }
	
	/**
	 * True from three days before the deadline onward, including deadlines that have already
	 * passed. For a deadline on day 10, this is true from day 7 at 00:00. An unparseable date
	 * gives false.
	 */
	public static boolean isCensoPorVencer(String sFecha) {
		boolean res = false;
		
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Calendar c = Calendar.getInstance();
            c.setTime(dateFormat.parse(sFecha));
			//si el censo vence dentro de 3 dias
			c.add(Calendar.DATE, -3);
			Date fechaHasta = c.getTime();
			Date fechaActual= Calendar.getInstance().getTime();
			
            if(fechaHasta.before(fechaActual)) {
				res = true;
			}
        } catch (ParseException e) {
            e.printStackTrace();
        }
		
		return res;
	}

    /**
     * <p>Given a complete address string parses separating address street from street number</p>
     * <p>When the return array the first component contains the street like Av. Corrientes and
     * the second contains the street number like 2783. If only matches street like 'corrientes'
     * no splitting is performed and the second component of the return array is empty.
     *
     * @param callAltura full address string i.e. "Av. Corrientes 2793"
     * @return Array with the splitted string.
     * Position 0 contains Street like 'Av. Corrientes' and position 1 Street number like '2793'.
     * In case of formatting error returns the input as an array.
     */
    public static String[] parseoCalleYAltura(String callAltura) {
        //parsear la direccion que llega y quitar lo que no deberia ir en la callle
        //ejemplo: P/D:32 Cel:...

        try {
            // The cut looks for " P/D:" with a leading space. Without that space, indexOf gives
            // -1, substring throws, and the untouched input is returned as the street.
            if (callAltura.contains("P/D:")) {
                callAltura = callAltura.substring(0, callAltura.indexOf((" P/D:")));
            }

            // Splits at every point where a non-digit is followed by a digit. "Av. Corrientes
            // 2793" becomes ["Av. Corrientes ", "2793"], and "Ruta 5 km 10" becomes ["Ruta ", "5
            // km ", "10"].
            String[] arrayPartesCalle = callAltura.split("(?<=\\D)(?=\\d)");

            String calle;
            String altura;

            boolean alturaEsNumero = false;
            try {
                // Only a purely numeric last piece counts as the street number. A piece like
                // "2793B" fails here, and the whole text is kept as the street.
                Integer.parseInt(arrayPartesCalle[arrayPartesCalle.length-1]);
                alturaEsNumero = true;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if(alturaEsNumero) {
                calle = "";
                for (int i = 0; i < arrayPartesCalle.length - 1; i++) {
                    calle += arrayPartesCalle[i];
                }
                altura = arrayPartesCalle[arrayPartesCalle.length - 1];
            } else {
                calle = "";
                for (String arrayPartesCalle1 : arrayPartesCalle) {
                    calle = calle + arrayPartesCalle1;
                }
                altura = "";
            }

            return new String[] {calle.trim(), altura.trim()}; //por si vino ej: " 11 estados unidos"
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached on any failure, including null input, which returns {null, ""}.
        return new String[] {callAltura, ""};
    }

    public static String obtenerFechaActual() {

        String retorno = "";


        try {
            SimpleDateFormat mdformat = new SimpleDateFormat("dd-MM-yyyy");
            GregorianCalendar d1 = new GregorianCalendar();
            try {
                d1.setTime(new Date());
            } catch (android.net.ParseException ex) {
                ex.printStackTrace();
            }
            String str_date = mdformat.format(d1.getTime());

            // These also update the static year, month and day fields. month is zero-based, so it
            // is stored minus one and has one added back for display.
            year = Integer.valueOf(str_date.substring(6, 10)).intValue(); // Año
            month = Integer.valueOf(str_date.substring(3, 5)).intValue() - 1; // 04
            day = Integer.valueOf(str_date.substring(0, 2)).intValue();

            // The result has the form dd/MM/yyyy followed by a trailing space. It is an empty
            // string if anything fails.
            retorno = Util.formatear2Dig(day) + "/" + Util.formatear2Dig(month + 1) + "/" + year + " "; //HORA
        } catch (Exception ex) {

        }

        return retorno;
    }

     /**
      * Accepts either slashes or dashes as separators. Null or unparseable input returns the
      * current date instead of failing.
      */
     public static Date formateaddmmyyyyToDate(String isodatestr) {
         try {
             isodatestr = isodatestr.replace("/", "-");//por las dudas q este mal viniendo
             SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
             return sdf.parse(isodatestr);
         }
         catch (Exception ex) {
             return new Date();
         }
     }

    /**
     * Falls back to the current date on null or unparseable input, so callers cannot tell a
     * failure from "now".
     */
    public static Date formateayyyymmddToDate(String yymmdd) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            return sdf.parse(yymmdd);
        }
        catch (Exception ex) {
            return new Date();
        }
    }

    public static void dialogGenericoOK(final Activity activity, String title, String mensaje){
        // A transparent window background lets the layout draw its own shape and margins.
        final Dialog cdialog = new Dialog(activity, android.R.style.Theme_Material_NoActionBar_TranslucentDecor);

        cdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cdialog.setContentView(R.layout.dialog_generico_error);

        TextView dialog_textviewTitle = (TextView) cdialog.findViewById(R.id.dialog_generico_ok_textview_title);
        TextView dialog_textviewText = (TextView) cdialog.findViewById(R.id.dialog_generico_ok_textview_text);

        Button btnSi = (Button) cdialog.findViewById(R.id.dialog_generico_ok_ok);
        dialog_textviewText.setText(mensaje);
        dialog_textviewTitle.setText(title);

        btnSi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cdialog.cancel();
            }
        });
        try{
            // show() throws when the activity's window is no longer usable. The error is only
            // logged and no dialog appears.
            cdialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void mostrarDialogDeRedireccionACliente(final Context activityThis) {

        // The dialog is not cancelable, so the only way out is OK, which reopens the Cliente
        // activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(activityThis)
                .setMessage(activityThis.getResources().getString(R.string.relanzar_cliente_por_token_caducado))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User clicked OK button
                        dialog.cancel();
                        Intent intent = new Intent(activityThis, chess.vendo.view.cliente.activities.Cliente.class);
                        intent = new Intent(intent);

                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activityThis.startActivity(intent);
                    }
                }).setCancelable(false);

        AlertDialog alert = builder.create();

        alert.show();
    }

    public static void alertDialogGenericoOK(final Activity activity, String title, String mensaje) {
        try {
            AlertDialog.Builder dialogo1 = new AlertDialog.Builder(activity);
            dialogo1.setTitle(title);
            dialogo1.setMessage(mensaje);
            dialogo1.setPositiveButton(android.R.string.ok, null);
            // Not cancelable: the dialog closes only through the OK button.
            dialogo1.setCancelable(false).create();
            dialogo1.show();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void alertDialogGenericoOKConIconoError(final Activity activity, String title, String mensaje) {
        try {
            AlertDialog.Builder dialogo1 = new AlertDialog.Builder(activity);
            dialogo1.setIcon(R.drawable.ic_error_red_700_36dp);
            dialogo1.setTitle(title);
            dialogo1.setMessage(mensaje);
            dialogo1.setPositiveButton(android.R.string.ok, null);
            dialogo1.setCancelable(false).create();
            AlertDialog dialog = dialogo1.create();
            dialog.show();

            // The icon view only exists once the dialog has been shown, which is why the tint is
            // applied after show(). Some themes have no such view, so it may be null.
            ImageView img = (ImageView) dialog.findViewById(android.R.id.icon);
            if (img != null) {
                try {
                    img.setColorFilter(new PorterDuffColorFilter(activity.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN));
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
