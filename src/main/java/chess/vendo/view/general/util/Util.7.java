package chess.vendo.view.general.util;
import android.content.Context;
import chess.vendo.clases.EmpresaVO;
import chess.vendo.clases.ParamprintDao;
import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.AccionesCliente;
import chess.vendo.dao.ActivosFijos;
import chess.vendo.dao.AgrupacionFiltroDao;
import chess.vendo.dao.AlertaNegociacionDao;
import chess.vendo.dao.AlertaObjetivosVolumenDao;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.CensoClienteDao;
import chess.vendo.dao.CensoV2;
import chess.vendo.dao.CensoV2Ejecucion;
import chess.vendo.dao.CensosDao;
import chess.vendo.dao.CensosListasDao;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.ClienteAlias;
import chess.vendo.dao.CoberturaDao;
import chess.vendo.dao.Combo;
import chess.vendo.dao.Comodatos;
import chess.vendo.dao.ConexionPaises;
import chess.vendo.dao.ConsignasDao;
import chess.vendo.dao.ConsignasV2;
import chess.vendo.dao.ContactosDao;
import chess.vendo.dao.DetalleBonificacionesDao;
import chess.vendo.dao.DetalleCensosListasDao;
import chess.vendo.dao.DetallePlanificaciones;
import chess.vendo.dao.DetallePromo;
import chess.vendo.dao.DiaVisita;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.Empresa_relacionadas;
import chess.vendo.dao.FeriadosDao;
import chess.vendo.dao.FiltroDao;
import chess.vendo.dao.FiltroRelDao;
import chess.vendo.dao.GrupoArticulos;
import chess.vendo.dao.IbrArticuloDao;
import chess.vendo.dao.IbrDao;
import chess.vendo.dao.IbrProvinciasDao;
import chess.vendo.dao.Impuesto;
import chess.vendo.dao.LineasGenericos;
import chess.vendo.dao.ListaBonificacion;
import chess.vendo.dao.ListaPrecio;
import chess.vendo.dao.Localidad;
import chess.vendo.dao.MarcaDao;
import chess.vendo.dao.MensajePDV;
import chess.vendo.dao.MotivoNoCompra;
import chess.vendo.dao.MotivosNoCenso;
import chess.vendo.dao.MotivosRechazo;
import chess.vendo.dao.MotivosnoCensosDao;
import chess.vendo.dao.NegocioDao;
import chess.vendo.dao.ObjetivoVentaDao;
import chess.vendo.dao.OperacionesHabilitadas;
import chess.vendo.dao.Otrosimpuestos;
import chess.vendo.dao.ParametrosGpsDao;
import chess.vendo.dao.ParametrosXPais;
import chess.vendo.dao.PromocionesDao;
import chess.vendo.dao.PromocionesVO;
import chess.vendo.dao.PromosXCli;
import chess.vendo.dao.Provincia;
import chess.vendo.dao.RangoHorario;
import chess.vendo.dao.RlListasCensos;
import chess.vendo.dao.Rutas;
import chess.vendo.dao.SubCanalDAO;
import chess.vendo.dao.Talonarios;
import chess.vendo.dao.Telefonos;
import chess.vendo.dao.TiposDeCambio;
import chess.vendo.dao.TiposDeDocumentos;
import chess.vendo.dao.UltimaOperacion;
import chess.vendo.dao.Vacios;
import chess.vendo.dao.ValidacionesreqDao;
import chess.vendo.persistences.DatabaseManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Static helpers that turn JsonArray data into DatabaseManager entities.
 */
public class Util {

	/**
	 * Convierte el JsonArray en entidades de la tabla indicada por codTabla
	 * y, segun el caso, las guarda en la base.
	 * 
	 * @param jArray
	 * @param manager
	 * @param context
	 * @param codTabla
	 * @param paramRMO
	 * @param isInsertaDatos
	 * @return false si falla el procesamiento
	 */
	public static boolean procesaJsonGenerico(JsonArray jArray,
			DatabaseManager manager, Context context, int codTabla,
			String paramRMO, boolean isInsertaDatos)
	{

		// Never set to true, so every "return success" below returns false.
		boolean success = false;

		try
		{

			// One Gson instance serves whichever case runs.
			Gson gson = new Gson();

			// Every case parses each element with Gson into a fresh list. A null jArray or an
			// element Gson cannot map throws, and the case then returns false; case 0 returns true
			// instead. An empty array yields an empty list that is passed on like any other.
			switch (codTabla)
			{
			case 0:
				final ArrayList<Articulo> lstArticulos1 = new ArrayList<Articulo>();
				List<Articulo> tablaArticulos =  new ArrayList<Articulo>();
				Empresa empresa = null; 
				try{
					// In validation mode (isInsertaDatos false), a notice naming the table is sent
					// before parsing. Insert mode sends none.
					if(!isInsertaDatos) enviaExtra_validacion(context, "Art\u00edculos");
						 
					for (JsonElement art : jArray)
					{
						lstArticulos1.add(gson.fromJson(art, Articulo.class));
					}
					// Lookup failures are swallowed so that insert mode can still store the parsed
					// articles. empresa then stays null and tablaArticulos stays empty.
					try
					{
						empresa = manager.obtenerEmpresa();
						// Stored articles are loaded only for mmv "FR", because only that path
						// needs them for the duplicate check.
						if (empresa.getMmv().equals("FR")){
							tablaArticulos = manager.obtenerTodosLosArticulos();
						}	
					} 
					catch (Exception _e)
					{
						
					}
					// Insert mode stores every parsed article without any duplicate check.
					if (isInsertaDatos)
					{
						manager.creaListaEntidades(0,
								lstArticulos1, context);
						return true;
					}
					else if (!isInsertaDatos)
					{
						// In validation mode, articles are written only when the empresa's mmv is
						// "FR". If the empresa lookup failed, empresa is null and nothing is
						// written.
						if (empresa != null && empresa.getMmv().equals("FR"))
						{
							boolean existe;
							// Inserta cada articulo que no este en la tabla
							for (Articulo articulo : lstArticulos1)
							{
								existe = false;
								for (Articulo articulo2 : tablaArticulos)
								{
									if (articulo.getCod() == articulo2.getCod())
									{
										existe = true;
										break;
									}
								}
								if (!existe)
								{
									manager.crearArticulo(articulo);
								}
							}
						}
					}
					return true;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					// Unlike the other cases, a failure while processing articles still returns
					// true.
					return true;
				}

			case 1:

				final List<Cliente> lstClientes = new ArrayList<Cliente>();

				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Clientes");
					for (JsonElement clien : jArray)
					{
						Cliente c = gson.fromJson(clien, Cliente.class);
						try
						{
							// Clients with sal above zero get fhs set to the current device time
							// in the pattern "dd/MM/yyyy HH:mm:ss". A failure here skips only this
							// stamp, not the client.
							if (c.getSal() > 0)
							{
								Date date2 = Calendar.getInstance().getTime();
								String nuevaFecha3 = new SimpleDateFormat(
										"dd/MM/yyyy HH:mm:ss").format(date2);
								c.setFhs(nuevaFecha3);
							}
						}
						catch (Exception e)
						{
						}
						// Computed for every client in both modes, before any insert happens.
						c.setTieneTelefono(obtenerEstadoTelefono(c.getCli(),manager));
						
						lstClientes.add(c);
					}

						if (isInsertaDatos)
						{
							manager.creaListaEntidades(1, lstClientes, context);
						}

					// Runs in both modes and after the insert, so in insert mode the lookup can
					// find clients saved just above. The vendedor's price list is replaced only
					// when the client named by idclifleteroint has a positive pre. Failures here
					// are printed and do not change the result.
					try{
						VendedorVO vendedor = manager.obtenerVendedorVO();
						if (vendedor != null){
							if (vendedor.getIdclifleteroint() != null && !vendedor.getIdclifleteroint().equals("")){
								Cliente cliente2 = manager.obtenerClientexIdC(vendedor.getIdclifleteroint());
								if (cliente2 != null && cliente2.getPre() > 0){
									vendedor.setIdListaPrecio(cliente2.getPre());
									manager.actualizarVendedor(vendedor);
								}
							}
						}
					}catch (Exception _e){
						_e.printStackTrace();
					}					
					return true;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 2:

				final List<DiaVisita> lstDiaVisita = new ArrayList<DiaVisita>();

				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Dia visita");
					for (JsonElement dia : jArray)
					{
						lstDiaVisita.add(gson.fromJson(dia, DiaVisita.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(
								2, lstDiaVisita, context);

						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}
			case 4:

				List<Comodatos> lstComodatos = new ArrayList<Comodatos>();

				try
				{ 

					if(!isInsertaDatos) enviaExtra_validacion(context, "Comodato");
					for (JsonElement como : jArray)
					{
						lstComodatos.add(gson.fromJson(como, Comodatos.class));
					}
					if (isInsertaDatos)
						
						manager.creaListaEntidades(4, lstComodatos, context);

						return true;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 6:

				List<Impuesto> lstImpuesto = new ArrayList<Impuesto>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Impuesto");
					for (JsonElement como : jArray)
					{
						lstImpuesto.add(gson.fromJson(como, Impuesto.class));
					}
					if (isInsertaDatos)
						
						manager.creaListaEntidades(6, lstImpuesto, context);

						return true;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 7:

				List<LineasGenericos> lineasLst = new ArrayList<LineasGenericos>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Lineas genericos");
					for (JsonElement linea : jArray)
					{
						lineasLst.add(gson.fromJson(linea, LineasGenericos.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(7, 
								lineasLst,context);
						
						return true;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 76:

				List<Otrosimpuestos> lstOtrosImpuesto = new ArrayList<Otrosimpuestos>();
				try
				{
					// No validation notice is sent for this table, even in validation mode.
					for (JsonElement como : jArray)
					{
						lstOtrosImpuesto.add(gson.fromJson(como, Otrosimpuestos.class));
					}

					if (isInsertaDatos)
						manager.creaListaEntidades(
								76, lstOtrosImpuesto, context);

						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 12:

				ArrayList<TiposDeDocumentos> tiposDeDocumentosArrayList = new ArrayList<TiposDeDocumentos>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Tipos de documento");
					for (JsonElement como : jArray)
					{
						tiposDeDocumentosArrayList.add(gson.fromJson(como,TiposDeDocumentos.class));
					}
					// Flips the stock adjustment direction of every document type before it is
					// stored. Because of the else-if, a record with both flags true ends with
					// resta false and suma true. A record with neither flag set is left unchanged.
					for (TiposDeDocumentos tiposDeDocumentos : tiposDeDocumentosArrayList)
					{
						if (tiposDeDocumentos.isDocAjusteRestaStk())
						{
							tiposDeDocumentos.setDocAjusteRestaStk(false);
							tiposDeDocumentos.setDocAjusteSumaStk(true);
						}
						else if (tiposDeDocumentos.isDocAjusteSumaStk())
						{
							tiposDeDocumentos.setDocAjusteRestaStk(true);
							tiposDeDocumentos.setDocAjusteSumaStk(false);
						}
					}
					
					if (isInsertaDatos)
						manager.creaListaEntidades(
								12,
								tiposDeDocumentosArrayList,
												context);
						
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 10:

				ArrayList<Talonarios> talonariosArrayList = new ArrayList<Talonarios>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Talonarios");
					for (JsonElement como : jArray)
					{
						talonariosArrayList.add(gson.fromJson(como, Talonarios.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(10,
								talonariosArrayList, context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 11:

				ArrayList<TiposDeCambio> tiposDeCambioArrayList = new ArrayList<TiposDeCambio>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Tipos de cambio");
					for (JsonElement como : jArray)
					{
						tiposDeCambioArrayList.add(gson.fromJson(como, TiposDeCambio.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(
								11, tiposDeCambioArrayList,
											context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 13:

				ArrayList<UltimaOperacion> ultOperacionArrayList = new ArrayList<UltimaOperacion>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Ultima Operaci\u00f3n");
					for (JsonElement como : jArray)
					{
						ultOperacionArrayList.add(gson.fromJson(como, UltimaOperacion.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(
								13, ultOperacionArrayList,
											context);						
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 14:
				ArrayList<ListaBonificacion> listaBonificacionLst = new ArrayList<ListaBonificacion>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Listas bonificaci\u00f3n");
					for (JsonElement como : jArray)
					{
						listaBonificacionLst
								.add(gson.fromJson(como, ListaBonificacion.class));
					}
					if (isInsertaDatos)
						manager
								.creaListaEntidades(
										14,
										listaBonificacionLst, context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 15:
				ArrayList<ListaPrecio> listaPrecioArrayListOld = new ArrayList<ListaPrecio>();
				ArrayList<ListaPrecio> listaPrecioArrayList = new ArrayList<ListaPrecio>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Listas de precio");
					for (JsonElement como : jArray)
					{
						listaPrecioArrayList.add(gson.fromJson(como, ListaPrecio.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(15,
								listaPrecioArrayList, context);
					
					return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

				
			case 16:
				ArrayList<RangoHorario> rangoHorarioArrayList = new ArrayList<RangoHorario>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Rangos horario");
					for (JsonElement como : jArray)
					{
						rangoHorarioArrayList.add(gson.fromJson(como, RangoHorario.class));
					}
					if (isInsertaDatos)
						manager
								.creaListaEntidades(16,
										rangoHorarioArrayList, context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 8:
				ArrayList<MotivoNoCompra> motivoNoCompraArrayList = new ArrayList<MotivoNoCompra>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Motivo no compra");
					for (JsonElement como : jArray)
					{
						motivoNoCompraArrayList
								.add(gson.fromJson(como, MotivoNoCompra.class));
					}
					if (isInsertaDatos)
						manager
								.creaListaEntidades(
										8,
										motivoNoCompraArrayList, context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 9:
				ArrayList<OperacionesHabilitadas> operacionesHabilitadasArrayList = new ArrayList<OperacionesHabilitadas>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Operaciones habilitadas");
					for (JsonElement como : jArray)
					{
						operacionesHabilitadasArrayList
								.add(gson.fromJson(como, OperacionesHabilitadas.class));
					}
					if (isInsertaDatos)
						manager
								.creaListaEntidades(9,
										operacionesHabilitadasArrayList, context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 55:
				ArrayList<FeriadosDao> operacionesFeriadosArrayList = new ArrayList<FeriadosDao>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "D\u00edas feriados");
					for (JsonElement como : jArray)
					{
						operacionesFeriadosArrayList.add(gson.fromJson(como, FeriadosDao.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(55,
										operacionesFeriadosArrayList, context);
					
						return true;

				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 56:

				ArrayList<ObjetivoVentaDao> objetivoVentaArrayList = new ArrayList<ObjetivoVentaDao>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Objetivos de venta");
					for (JsonElement como : jArray)
					{
						objetivoVentaArrayList.add(gson.fromJson(como, ObjetivoVentaDao.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(
								56, objetivoVentaArrayList,context);
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}
			case 80:

				ArrayList<VendedorVO> lstVendedores = new ArrayList<VendedorVO>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Vendedor");
					for (JsonElement como : jArray)
					{
						lstVendedores.add(gson.fromJson(como, VendedorVO.class));
					}
										
					if (isInsertaDatos)
					{
						
						manager.creaListaEntidades(80, lstVendedores, context);
						
					}

					
					return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 20:
				ArrayList<Provincia> provinciaArrayList = new ArrayList<Provincia>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Provincias");
					for (JsonElement como : jArray)
					{
						provinciaArrayList.add(gson.fromJson(como, Provincia.class));
					}

					if (isInsertaDatos){
						manager.creaListaEntidades(20,
										provinciaArrayList, context);
						return true;
					}
					return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 21:
				ArrayList<Localidad> localidadArrayList = new ArrayList<Localidad>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Localidades");
					for (JsonElement como : jArray)
					{
						localidadArrayList.add(gson.fromJson(como, Localidad.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(21,
								localidadArrayList, context);
					return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 53:
				ArrayList<MarcaDao> marcaArrayList = new ArrayList<MarcaDao>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Marcas");
					for (JsonElement como : jArray)
					{
						marcaArrayList.add(gson.fromJson(como, MarcaDao.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(53,
								marcaArrayList, context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 52:
				ArrayList<Vacios> vaciosArrayList = new ArrayList<Vacios>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Tabla Vacios");
					for (JsonElement como : jArray)
					{
						vaciosArrayList.add(gson.fromJson(como, Vacios.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(52,
								vaciosArrayList, context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 51:
				ArrayList<ContactosDao> contactosArrayList = new ArrayList<ContactosDao>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Contactos");
					for (JsonElement como : jArray)
					{
						contactosArrayList.add(gson.fromJson(como, ContactosDao.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(51,
								contactosArrayList, context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 50:
				ArrayList<SubCanalDAO> subcanalArrayList = new ArrayList<SubCanalDAO>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Subcanal");
					for (JsonElement como : jArray)
					{
						subcanalArrayList.add(gson.fromJson(como, SubCanalDAO.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(50,
								subcanalArrayList, context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 46:
				ArrayList<CensosListasDao> censosListasArrayList = new ArrayList<CensosListasDao>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Listas censos");
					for (JsonElement como : jArray)
					{
						censosListasArrayList.add(gson.fromJson(como, CensosListasDao.class));
					}
					
					// Stored in both modes, not only when isInsertaDatos is true.
					manager.creaListaEntidades(46,
								censosListasArrayList, context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 45:
				ArrayList<ValidacionesreqDao> validacionesreqArrayList = new ArrayList<ValidacionesreqDao>();
				try
				{
					// No validation notice is sent for this table, and its rows are stored in both
					// modes.
					for (JsonElement como : jArray)
					{
						validacionesreqArrayList
								.add(gson.fromJson(como, ValidacionesreqDao.class));
					}
					
					// Stored in both modes.
					manager.creaListaEntidades(45,
								validacionesreqArrayList, context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 41:
				ArrayList<MotivosnoCensosDao> motivosnoCensosArrayList = new ArrayList<MotivosnoCensosDao>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Motivos no censo");
					for (JsonElement como : jArray)
					{
						motivosnoCensosArrayList.add(gson.fromJson(como, MotivosnoCensosDao.class));
					}
					
					// Stored in both modes.
					manager.creaListaEntidades(41,
								motivosnoCensosArrayList, context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 40:
				ArrayList<CensosDao> censosArrayList = new ArrayList<CensosDao>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Censos");
					for (JsonElement como : jArray)
					{
						censosArrayList.add(gson.fromJson(como, CensosDao.class));
					}
					
					// Stored in both modes.
					manager.creaListaEntidades(40,
								censosArrayList, context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 39:
				ArrayList<AccionesCliente> accionesClienteArrayList = new ArrayList<AccionesCliente>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Acciones de Cliente");
					for (JsonElement como : jArray)
					{
						accionesClienteArrayList.add(gson.fromJson(como, AccionesCliente.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(39,
								accionesClienteArrayList, context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 38:
				ArrayList<FiltroRelDao> filtroRelArrayList = new ArrayList<FiltroRelDao>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Relaci\u00f3n filtros");
					for (JsonElement como : jArray)
					{
						filtroRelArrayList.add(gson.fromJson(como, FiltroRelDao.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(38,
								filtroRelArrayList, context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 36:
				ArrayList<FiltroDao> filtroArrayList = new ArrayList<FiltroDao>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Filtros");
					for (JsonElement como : jArray)
					{
						filtroArrayList.add(gson.fromJson(como, FiltroDao.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(36,
								filtroArrayList, context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 35:
				ArrayList<AgrupacionFiltroDao> agrupacionFiltroArrayList = new ArrayList<AgrupacionFiltroDao>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Agrupaci\u00f3n filtro");
					for (JsonElement como : jArray)
					{
						agrupacionFiltroArrayList.add(gson.fromJson(como, AgrupacionFiltroDao.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(
								35, agrupacionFiltroArrayList,
										context);
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 37:
				ArrayList<NegocioDao> negocioDaoArrayList = new ArrayList<NegocioDao>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Unidad de Negocio");
					for (JsonElement como : jArray)
					{
						negocioDaoArrayList.add(gson.fromJson(como, NegocioDao.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(37,
								negocioDaoArrayList, context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 70:

				ArrayList<EmpresaVO> lstParametrizaciones = new ArrayList<EmpresaVO>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Parametrizaci\u00f3n Empresa");
					for (JsonElement como : jArray)
					{
						lstParametrizaciones.add(gson.fromJson(como, EmpresaVO.class));
					}
					if (isInsertaDatos)
						manager.actualizaListaEntidades(
								70, lstParametrizaciones, context);
						
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}
			case 67:

				ArrayList<RlListasCensos> lstRlListasCensos = new ArrayList<RlListasCensos>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Rl Listas censos");
					for (JsonElement como : jArray)
					{
						lstRlListasCensos.add(gson.fromJson(como, RlListasCensos.class));
					}
					// Stored in both modes.
					manager.creaListaEntidades(
							67, lstRlListasCensos, context);
						
					return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 42:
				ArrayList<DetalleCensosListasDao> detalleCensosListasArrayList = new ArrayList<DetalleCensosListasDao>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Detalle lista censos");
					for (JsonElement como : jArray)
					{
						detalleCensosListasArrayList.add(gson.fromJson(como, DetalleCensosListasDao.class));
					}
					// Stored in both modes.
					manager.creaListaEntidades(
							42, detalleCensosListasArrayList,
											context);
					
						return true;					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 44:
				ArrayList<ConsignasDao> consignasDaoArrayList = new ArrayList<ConsignasDao>();
				try
				{
					if(!isInsertaDatos)enviaExtra_validacion(context, "Consignas censos");
					for (JsonElement como : jArray)
					{
						consignasDaoArrayList.add(gson.fromJson(como, ConsignasDao.class));
					}
					 // Stored in both modes.
					 manager.creaListaEntidades(
							44, consignasDaoArrayList, context);						
					return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 84:
				ArrayList<MotivosRechazo> motivosRechazoArrayList = new ArrayList<MotivosRechazo>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "motivosrechazo");
					for (JsonElement como : jArray)
					{
						motivosRechazoArrayList.add(gson.fromJson(como, MotivosRechazo.class));
					}
					// Stored in both modes.
					manager.creaListaEntidades(
							84, motivosRechazoArrayList,
										context);
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 60:
				ArrayList<CoberturaDao> coberturaDaoArrayList = new ArrayList<CoberturaDao>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Cobertura cliente");
					for (JsonElement como : jArray)
					{
						coberturaDaoArrayList.add(gson.fromJson(como, CoberturaDao.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(60,
								coberturaDaoArrayList, context);
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 61:
				ArrayList<AlertaObjetivosVolumenDao> alertaObjetivosVolumenDaoArrayList = new ArrayList<AlertaObjetivosVolumenDao>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Objetivos de vol\u00famen");
					for (JsonElement como : jArray)
					{
						alertaObjetivosVolumenDaoArrayList.add(gson.fromJson(
								como, AlertaObjetivosVolumenDao.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(61,
								alertaObjetivosVolumenDaoArrayList, context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 62:
				ArrayList<AlertaNegociacionDao> alertaNegociacionDaoArrayList = new ArrayList<AlertaNegociacionDao>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Negociaciones");
					for (JsonElement como : jArray)
					{
						alertaNegociacionDaoArrayList.add(gson.fromJson(
								como, AlertaNegociacionDao.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(62,
								alertaNegociacionDaoArrayList, context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 63:
				ArrayList<DetalleBonificacionesDao> detalleBonificacionesDaoArrayList = new ArrayList<DetalleBonificacionesDao>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Detalle bonificaciones");
					for (JsonElement como : jArray)
					{
						detalleBonificacionesDaoArrayList.add(gson
								.fromJson(como, DetalleBonificacionesDao.class));
					}
					if (isInsertaDatos)
						manager
								.creaListaEntidades(63,
										detalleBonificacionesDaoArrayList, context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 64:
				ArrayList<GrupoArticulos> grupoArticulosArrayList = new ArrayList<GrupoArticulos>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Grupo de productos");
					for (JsonElement como : jArray)
					{
						grupoArticulosArrayList.add(gson.fromJson(como, GrupoArticulos.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(64,
								grupoArticulosArrayList, context);
					
						return true;
		
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}
			case 59:
				ArrayList<ParametrosGpsDao> parametrosGpsDaoArrayList = new ArrayList<ParametrosGpsDao>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Configuraci\u00f3n GPS");
					for (JsonElement como : jArray)
					{
						parametrosGpsDaoArrayList.add(gson.fromJson(como, ParametrosGpsDao.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(
								59, parametrosGpsDaoArrayList, context);
						
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 72:
				ArrayList<IbrArticuloDao> ibrArticuloDaoArrayList = new ArrayList<IbrArticuloDao>();
				try
				{
					// No validation notice is sent for this table.
					for (JsonElement como : jArray)
					{
						ibrArticuloDaoArrayList.add(gson.fromJson(como, IbrArticuloDao.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(
								72, ibrArticuloDaoArrayList,
										context);						
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 73:
				ArrayList<IbrProvinciasDao> ibrProvinciasDaoArrayList = new ArrayList<IbrProvinciasDao>();
				try
				{
					// No validation notice is sent for this table.
					for (JsonElement como : jArray)
					{
						ibrProvinciasDaoArrayList.add(gson.fromJson(como, IbrProvinciasDao.class));
					}
					if (isInsertaDatos)
						manager
								.creaListaEntidades(73,
										ibrProvinciasDaoArrayList, context);
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 74:
				ArrayList<IbrDao> ibrDaoArrayList = new ArrayList<IbrDao>();
				try
				{
					// No validation notice is sent for this table.
					for (JsonElement como : jArray)
					{
						ibrDaoArrayList.add(gson.fromJson(como, IbrDao.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(
								74, ibrDaoArrayList, context);
						
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 82:
				ArrayList<Empresa_relacionadas> empresa_relacionadasArrayList = new ArrayList<Empresa_relacionadas>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "empresa_relacionadas");
					for (JsonElement como : jArray)
					{
						empresa_relacionadasArrayList.add(gson.fromJson(
								como, Empresa_relacionadas.class));
					}
					// Stored in both modes.
					manager.creaListaEntidades(
							82,
									empresa_relacionadasArrayList, context);
					return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 48:
				ArrayList<CensoClienteDao> censosClienteArrayList = new ArrayList<CensoClienteDao>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Censo cliente");
					for (JsonElement como : jArray)
					{
						censosClienteArrayList.add(gson.fromJson(como, CensoClienteDao.class));
					}
					// Stored in both modes.
					manager.creaListaEntidades(
							48, censosClienteArrayList, context);
						return true;
							
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			// Same entity type and validation label as case 48, but stored under table code 101.
			case 101:
				ArrayList<CensoClienteDao> censosClientePorcentajeArrayList = new ArrayList<CensoClienteDao>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Censo cliente");
					for (JsonElement como : jArray)
					{
						censosClientePorcentajeArrayList.add(gson.fromJson(como, CensoClienteDao.class));
					}
					// Stored in both modes.
					manager.creaListaEntidades(
							101,
									censosClientePorcentajeArrayList, context);						
					return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 106:
				ArrayList<ClienteAlias> clienteAliasArrayList = new ArrayList<ClienteAlias>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "ClienteAlias");
					for (JsonElement como : jArray)
					{
						clienteAliasArrayList.add(gson.fromJson(como, ClienteAlias.class));
					}
					// Stored in both modes.
					manager.creaListaEntidades(
							106, clienteAliasArrayList, context);
									
					return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 102:
				ArrayList<PromocionesDao> promocionesDaoArrayList = new ArrayList<PromocionesDao>();
				try
				{
					// The label comes from getDescriptionTableError rather than a literal, as in
					// case 104.
					if(!isInsertaDatos) enviaExtra_validacion(context, getDescriptionTableError("ttPromos"));
					for (JsonElement como : jArray)
					{
						// Each element is parsed as PromocionesVO and wrapped in a PromocionesDao,
						// and the wrapper is what gets stored.
						PromocionesVO tmp = gson.fromJson(como, PromocionesVO.class);
						promocionesDaoArrayList.add(new PromocionesDao(tmp));
					}

						// Stored in both modes.
						manager.creaListaEntidades(
								102,
								promocionesDaoArrayList, context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 103:
				ArrayList<PromosXCli> promosXCliArrayList = new ArrayList<PromosXCli>();
				try
				{
					// No validation notice is sent for this table, and its rows are stored in both
					// modes.
					for (JsonElement como : jArray)
					{
						promosXCliArrayList.add(gson.fromJson(como, PromosXCli.class));
					}
					// Stored in both modes.
					manager.creaListaEntidades(
							103, promosXCliArrayList, context);
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 104:
				ArrayList<DetallePromo> detallePromoArrayList = new ArrayList<DetallePromo>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, getDescriptionTableError("ttDetallePromo"));
					for (JsonElement como : jArray)
					{
						detallePromoArrayList.add(gson.fromJson(como, DetallePromo.class));
					}

					// Stored in both modes.
					manager.creaListaEntidades(
							104, detallePromoArrayList, context);
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}

			case 105:
				ArrayList<MensajePDV> mensajePDVArrayList = new ArrayList<MensajePDV>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "nota_pdv");
					for (JsonElement como : jArray)
					{
						mensajePDVArrayList.add(gson.fromJson(como, MensajePDV.class));
					}

					// Stored in both modes.
					manager.creaListaEntidades(
							105, mensajePDVArrayList, context);
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}
				
			case 213:
				ArrayList<CensoV2> censoV2ArrayList = new ArrayList<CensoV2>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "CEN_CensoV2");
					for (JsonElement como : jArray)
					{
						censoV2ArrayList.add(gson.fromJson(como, CensoV2.class));
					}

					// Stored in both modes.
					manager.creaListaEntidades(
							213, censoV2ArrayList, context);
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}			
			case 214:
				ArrayList<DetallePlanificaciones> detallePlanificacionesArrayList = new ArrayList<DetallePlanificaciones>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "CEN_DetallePlanificaciones");
					for (JsonElement como : jArray)
					{
						detallePlanificacionesArrayList.add(gson.fromJson(como, DetallePlanificaciones.class));
					}

					// Stored in both modes.
					manager.creaListaEntidades(
							214, detallePlanificacionesArrayList, context);
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}
				
				
			case 215:

				ArrayList<ConsignasV2> consignasV2ArrayList = new ArrayList<ConsignasV2>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "CEN_ConsignasV2");
					for (JsonElement como : jArray)
					{
						consignasV2ArrayList.add(gson.fromJson(como, ConsignasV2.class));						

					}
					

					// Stored in both modes.
					manager.creaListaEntidades(
							215, consignasV2ArrayList, context);
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}	
			case 216:
				ArrayList<MotivosNoCenso> motivosNoCensoArrayList = new ArrayList<MotivosNoCenso>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "CEN_MotivosNoCenso");
					for (JsonElement como : jArray)
					{
						motivosNoCensoArrayList.add(gson.fromJson(como, MotivosNoCenso.class));
					}

					// Stored in both modes.
					manager.creaListaEntidades(
							216, motivosNoCensoArrayList, context);
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}	

			case 217:

				ArrayList<CensoV2Ejecucion> ejecucionArrayList = new ArrayList<CensoV2Ejecucion>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "CEN_CensoV2Ejecucion");
					for (JsonElement como : jArray)
					{
						CensoV2Ejecucion ejecucion = gson.fromJson(como, CensoV2Ejecucion.class);						
						// Null values become "" for these four fields before storing. Other fields
						// keep whatever Gson parsed, nulls included.
						if(ejecucion.getIdempresa() == null ) ejecucion.setIdempresa("");
						if(ejecucion.getC_perso() == null ) ejecucion.setC_perso("");
						if(ejecucion.getFechaHora() == null ) ejecucion.setFechaHora("");
						if(ejecucion.getId_MotivoNoCenso() == null ) ejecucion.setId_MotivoNoCenso("");							
						ejecucionArrayList.add(ejecucion);		
						
					}			

					// Stored in both modes.
					manager.creaListaEntidades(
							217, ejecucionArrayList, context);
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}	
				
			// Braces keep this case's locals in their own scope.
			case 300:
				{
				ArrayList<Rutas> rutasArrayList = new ArrayList<Rutas>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "ttRutas");
					for (JsonElement como : jArray)
					{
						rutasArrayList.add(gson.fromJson(como, Rutas.class));
					}
					// Stored in both modes.
					manager
							.creaListaEntidades(300,
									rutasArrayList, context);
					
						return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}
				}
				
			case 83:
			{
			ArrayList<ParametrosXPais> parametrosXPaisArrayList = new ArrayList<ParametrosXPais>();
			try
			{

				if(!isInsertaDatos) enviaExtra_validacion(context, "ParametrosxPais");
				for (JsonElement como : jArray)
				{
					parametrosXPaisArrayList.add(gson.fromJson(como, ParametrosXPais.class));
				}
				if (isInsertaDatos)
					manager
							.creaListaEntidades(83,
									parametrosXPaisArrayList, context);
				
					return true;
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return success;
			}
			}	
			
			case 107:
			{
			ArrayList<ConexionPaises> conexionPaisesArrayList = new ArrayList<ConexionPaises>();
			try
			{
				if(!isInsertaDatos) enviaExtra_validacion(context, "Objetivos de conexion paises");
				for (JsonElement como : jArray)
				{
					conexionPaisesArrayList.add(gson.fromJson(como, ConexionPaises.class));
				}
				// Sin cant_decimales_moneda en el json se toman 3 decimales
				try
				{
					// The check reads the text of the whole array, so one element carrying
					// cant_decimales_moneda stops the default for every element.
					if (!jArray.toString().contains("cant_decimales_moneda"))
					{
						// Only the first element gets the default of 3. An empty array makes
						// get(0) throw; that is caught here, so the empty list still goes on to
						// the insert.
						conexionPaisesArrayList.get(0).setCant_decimales_moneda(3);
					}
				}
					catch (Exception _e)
				{
					_e.printStackTrace();
				}
								
				if (isInsertaDatos)
				{
					// Runs before the insert and only in insert mode, so validation mode never
					// touches this table.
					manager.recrearTablaConexionesPaisDao();
					manager.creaListaEntidades(
							107,
							conexionPaisesArrayList, context);
				}
				
					return true;
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return success;
			}
			}		
			
			
			case 108:
			{
			ArrayList<ActivosFijos> activosFijosArrayList = new ArrayList<ActivosFijos>();
			try
			{
				if(!isInsertaDatos) enviaExtra_validacion(context, "activosFijos");
				for (JsonElement como : jArray)
				{
					activosFijosArrayList.add(gson.fromJson(como, ActivosFijos.class));
				}
				
				// Only insert mode recreates the table, but the list is created in both modes.
				if (isInsertaDatos)
				{
					manager.recrearTablaActivosFijos();
				}
				// Stored even in validation mode, possibly without the table having been recreated
				// first.
				manager
						.creaListaEntidades(108,
								activosFijosArrayList, context);
					return true;
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return success;
			}
			}	
			
			case 203:
			{
			ArrayList<Combo> comboArrayList = new ArrayList<Combo>();
			try
			{
				if(!isInsertaDatos) enviaExtra_validacion(context, "combo");
				for (JsonElement como : jArray)
				{
					comboArrayList.add(gson.fromJson(como, Combo.class));
				}
				if(isInsertaDatos)
				{
					manager.creaListaEntidades(203,
							comboArrayList, context);
				}
				return true;
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return success;
			}
			}
			case 210:
			{
			ArrayList<Telefonos> telefonosArrayList = new ArrayList<Telefonos>();
			try
			{
				if(!isInsertaDatos) enviaExtra_validacion(context, "Tel\u00e9fonos de contactos");
				for (JsonElement como : jArray)
				{
					telefonosArrayList.add(gson.fromJson(como, Telefonos.class));
				}
				if(isInsertaDatos)
				{
					manager.creaListaEntidades(210,
							telefonosArrayList, context);
				}
				return true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return success;
			}
			}
				
			case 301 :
			{
				// Stored only in insert mode; validation mode just parses.
				ArrayList<ParamprintDao> paramrptLst = new ArrayList<ParamprintDao>();
				try
				{
					if(!isInsertaDatos) enviaExtra_validacion(context, "Objetivos de parametros impresi\u00f3n");
					for (JsonElement como : jArray)
					{
						paramrptLst.add(gson.fromJson(como, ParamprintDao.class));
					}
					if (isInsertaDatos)
						manager.creaListaEntidades(
								301, paramrptLst,context);
					return true;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return success;
				}
			}

			// Unknown table codes do no work and report success.
			default:
				return true;
			}
			
			
		}
		catch (Exception e)
		{
			// Catches failures raised outside a case's own try, and reports false.
			e.printStackTrace();
			return success;
		}

	}
}
