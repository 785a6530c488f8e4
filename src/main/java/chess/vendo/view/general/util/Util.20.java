package chess.vendo.view.general.util;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import chess.vendo.R;
import chess.vendo.clases.ArticuloStk;
import chess.vendo.clases.ParamprintDao;
import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.TiposDeDocumentos;
import chess.vendo.persistences.DatabaseManager;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;
import com.zebra.android.comm.BluetoothPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnectionException;
import java.util.Date;
import java.util.List;

public class Util {

    public static BluetoothAdapter bluetooth_adapter;
    public static HsBluetoothPrintDriver BLUETOOTH_PRINTER=null;
    private static VendedorVO vendedorVO;
    private static Cliente clienteSel;
    private static Cabecera cabeceraSel;

	public static void ImprimirStockZebra(final HsBluetoothPrintDriver mBLUETOOTH_PRINTER, final List<ArticuloStk> lineas, final String PRINTER_MACADDRESS, final Activity actividad, BluetoothAdapter mbluetooth_adapter, final DatabaseManager manager, Cliente cliente) {
		if (mbluetooth_adapter != null) {
			Util.bluetooth_adapter = mbluetooth_adapter;
		}
		if (mBLUETOOTH_PRINTER != null) {
			BLUETOOTH_PRINTER = mBLUETOOTH_PRINTER;
		}
		class Task_imprimeStock_zebra extends AsyncTask<String, Void, Integer> {
			ProgressDialog pdialog;
			StringBuilder sb = new StringBuilder();
			int pos_y = -10;
			int interlineado=30;
			BluetoothDevice device;
			int retOk=1;
			double totalLineaPedido = 0;
			VendedorVO vendedorVO;
			double totalLineaPedido_sinbonif;
			Empresa empresaDao;
			double neto=0;
			double iva=0;
			double bonif=0;
			double iinterno=0;
			double per3337=0;
			double per5329=0;
			double per212=0;
			double perIibb=0;
			double otrosimp=0;
			double precioUnit=0;
			double preciobruto=0;

			@Override
			protected void onPreExecute() {
				pdialog = new ProgressDialog(actividad);
				pdialog.setMessage(actividad.getApplicationContext().getString(R.string.enviando_impresi_n));
				pdialog.setIcon(R.drawable.ic_launcher);
				pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pdialog.setIndeterminate(true);
				pdialog.show();
				pdialog.setProgressNumberFormat(null);
				pdialog.setProgressPercentFormat(null);
			}

			@Override
			protected Integer doInBackground(String... arg0) {
				try {

					// If opening fails the error is only printed. The writes that follow then
					// throw, the outer catch ends the report, and the task still returns retOk.
					ZebraPrinterConnection connection = new BluetoothPrinterConnection(PRINTER_MACADDRESS);

					try {
						connection.open();
					} catch (ZebraPrinterConnectionException e) {
						e.printStackTrace();
					}

					empresaDao = manager.obtenerEmpresa();
					ParamprintDao dao = manager.obtenerParamPrint();
					try {
						sb = new StringBuilder();
						String myFecha =Util.formateaFecha(new Date());
						sb.append("FECHA: " +
								myFecha);
						sb.append("\r\n");
						connection.write(sb.toString().getBytes());
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					sb = new StringBuilder();
					// The print parameter's business name is preferred. Otherwise the company name
					// is trimmed, and either one is upper-cased.
					sb.append((dao!=null && dao.getEmp_razon_social()!=null?dao.getEmp_razon_social(): empresaDao.getEmp().trim()).toUpperCase());
					sb.append("\r\n");

					connection.write(sb.toString().getBytes());

					// The postal code and locality line is printed only when both values are
					// non-empty.
					if ((dao!=null && dao.getEmp_cp()!=null)&&!dao.getEmp_cp().isEmpty() && (dao.getEmp_localidad()!=null)&&!dao.getEmp_localidad().isEmpty()) {
						sb = new StringBuilder();
						sb.append(dao.getEmp_cp().toUpperCase() + " " + dao.getEmp_localidad().toUpperCase());
						sb.append("\r\n");
						connection.write(sb.toString().getBytes());
					}
					// The vendor line has its own try, so a missing or unreadable saved vendor
					// skips only this line.
					try {
						sb = new StringBuilder();
						VendedorVO vendedorSel_aux=(VendedorVO) Util.cargarPreferenciaObjetoSerializado("vendedor",actividad,VendedorVO.class);
						sb.append("VENDEDOR: ");
						sb.append(" #" + vendedorSel_aux.getIdvendedor() + " "+ vendedorSel_aux.getNombre().toUpperCase());

						sb.append("\r\n");
						connection.write(sb.toString().getBytes());
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					vendedorVO = manager.obtenerVendedorVO();
					if (vendedorVO.getIdclifleteroint()!=null) {

						clienteSel =manager.obtenerClientexIdC(vendedorVO.getIdclifleteroint());
						if (clienteSel!=null) {
							cabeceraSel= new Cabecera(); cabeceraSel.setId(1000);
							cabeceraSel.setCli(clienteSel.getIdc());

							List<TiposDeDocumentos> listado=manager.obtenerTodosTiposDeDocumentos();
							int itipocarga=0;
							if (listado!=null && listado.size()>0) {
								// Leaves itipocarga at the index of the first "FCVTA" entry, or
								// equal to listado.size() when none matches.
								for (TiposDeDocumentos tipoDto:listado) {
									if (tipoDto.getDoc().equals("FCVTA")) {
										break;
									}
									itipocarga++;
								}
								// Sin "FCVTA" se toma el primer tipo de documento
								if (itipocarga >= listado.size()) {
									itipocarga = 0;
								}
								cabeceraSel.setComprobante(listado.get(itipocarga));

							}
						}
					}

					sb = new StringBuilder();
					sb.append("DETALLE: ");
					sb.append("\r\n");

					sb.append("------------------------------------------------\r\n"); // Imprime línea

					sb.append("\r\n"); //SUSBTITULO
					// The priced layout is used only when the price-list id is nonzero and both
					// carrier ids are non-null and non-empty. The same test is repeated for the
					// columns and the total, so all copies must stay identical or the header, rows
					// and total will disagree. Priced rows are 17+9+9+12 = 47 columns wide and
					// plain rows are 28+9+9 = 46, both under the 48-dash rule.
					if (vendedorVO.getIdListaPrecio()!=0 && vendedorVO.getIdclifletero()!=null
							&& !vendedorVO.getIdclifletero().equals("") && vendedorVO.getIdclifleteroint()!=null && !vendedorVO.getIdclifleteroint().equals("") ) {
						sb.append("ARTICULO                C.INI  C.RES  TOTAL");
					} else {
						sb.append("ARTICULO                       C.INI  C.RES ");
					}
					sb.append("\r\n");

					sb.append(" ");
					sb.append("\r\n");

					connection.write(sb.toString().getBytes());

					double totalStock=0.0;
					for (ArticuloStk lineaPedido : lineas) {
						try {
							sb = new StringBuilder();
							String CodDescr = "#"+lineaPedido.getCodigo()+ " " + lineaPedido.getDescripcion();
							if (vendedorVO.getIdListaPrecio() != 0 && vendedorVO.getIdclifletero()!=null
									&& !vendedorVO.getIdclifletero().equals("") && vendedorVO.getIdclifleteroint()!=null && !vendedorVO.getIdclifleteroint().equals("") ) {
								// Long descriptions are split and written on two lines padded to
								// 16, so the quantity columns follow the second line.
								if (CodDescr.length() > 17) {
									String[] arr = Util.parteTextoImpresion(CodDescr, 15);
									sb.append(fixedLengthStringLEFT(arr[0], 16));
									sb.append("\r\n");
									sb.append(fixedLengthStringLEFT(arr[1], 16));
								} else {
									sb.append(fixedLengthStringLEFT(CodDescr,17));
								}
							} else {
								if (CodDescr.length() > 28) {
									String[] arr = Util.parteTextoImpresion(CodDescr, 25);
									sb.append(fixedLengthStringLEFT(arr[0], 26));
									sb.append("\r\n");
									sb.append(fixedLengthStringLEFT(arr[1], 26));
								} else {
									sb.append(fixedLengthStringLEFT(CodDescr,28));
								}
							}
							Articulo articulo= manager.obtenerArticuloxId(lineaPedido.getCodigo());
							// For country "10", the initial quantity is converted to units using
							// the article's getRes(). When the article is not found, this column
							// is left out of the row.
							if (empresaDao.getPai().equals("10")) {
								try {
									if (String.valueOf(lineaPedido.getCantinicial()).split("\\.").length > 0) {
										if (articulo != null) {
											try {
												if (!lineaPedido.isTipoArtCambio) {
													sb.append(fixedLengthString(String.valueOf(Util.convertirAUnidades((int)lineaPedido.getStkcaninicial(), (int)lineaPedido.getStkresinicial(), articulo.getRes())), 9));
												} else {
													sb.append(fixedLengthString(" Cambio", 9));
												}
											} catch (NumberFormatException NFE ){
												NFE.printStackTrace();
											}
										}
									}
								}  catch (Exception ex){
									ex.printStackTrace();
								}
							} else {
								// Builds "whole.remainder" with a two-digit remainder. For
								// example, 3 and 5 give "3.05" and 3 and 12 give "3.12". The
								// result is right-aligned to 9 columns.
								if (!lineaPedido.isTipoArtCambio) {
									String cantidad="";
									cantidad = (int) lineaPedido.getStkcaninicial() + ".";

									int resto=(int) lineaPedido.getStkresinicial();
									if (resto <10){
										cantidad+="0";
									}
									cantidad+= resto;
									sb.append(fixedLengthString(cantidad, 9));
								} else {
									sb.append(fixedLengthString(" Cambio", 9));
								}
							}

							// Exchange articles print their text count. Otherwise the remaining
							// stock uses the same whole.remainder format as the initial column,
							// or, for country "10", the integer part of getCantrestante().
							if (!empresaDao.getPai().equals("10")) {
								if (lineaPedido.isTipoArtCambio()) {
									sb.append(fixedLengthString(lineaPedido.getsCantCambios(), 9));
								} else {
									String cantidad="";
									cantidad = (int)lineaPedido.getStkcan() + ".";
									int resto=(int)lineaPedido.getStkres();
									if (resto <10){
										cantidad+="0";
									}
									cantidad+=resto;
									sb.append(fixedLengthString(cantidad, 9));
								}
							} else {
								try{
									if (String.valueOf(lineaPedido.getCantrestante()).split("\\.").length > 0) {
										if (articulo != null) {
											try{
												sb.append(fixedLengthString(String.valueOf((int)lineaPedido.getCantrestante()), 9));
											}  catch (NumberFormatException NFE ){
												NFE.printStackTrace();
											}
										}
									}
								} catch (Exception ex){
									ex.printStackTrace();
								}
							}

							if (vendedorVO.getIdListaPrecio()!=0 && vendedorVO.getIdclifletero()!=null
									 && !vendedorVO.getIdclifletero().equals("") && vendedorVO.getIdclifleteroint()!=null && !vendedorVO.getIdclifleteroint().equals("") ) {
								manager.obtenerListaPrecioxIdXArt(vendedorVO.getIdListaPrecio(), articulo.getCod());

								Double total = lineaPedido.getTotal();
								totalStock+=total;
								sb.append(fixedLengthString((empresaDao.getMon() != null?empresaDao.getMon():"$ ")+ formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(total),manager), 12));
								sb.append("\r\n");
								// A row is written only after its last column is built. An
								// exception anywhere in the row drops that row, but the loop goes
								// on with the next article.
								connection.write(sb.toString().getBytes());

							} else {
								sb.append("\r\n");
								connection.write(sb.toString().getBytes());
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					if (vendedorVO.getIdListaPrecio() != 0 && vendedorVO.getIdclifletero()!=null
							&& !vendedorVO.getIdclifletero().equals("") && vendedorVO.getIdclifleteroint()!=null && !vendedorVO.getIdclifleteroint().equals("") ) {
						sb = new StringBuilder();
						sb.append("\r\n");
						sb.append("                  TOTAL STOCK:" + (empresaDao.getMon() != null?empresaDao.getMon():"$ ") + formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(totalStock),manager));
						connection.write(sb.toString().getBytes());
					}

					// Keeps the task, and with it the progress dialog, open 500 ms after the last
					// write.
					Thread.sleep(500);

				} catch (ZebraPrinterConnectionException | InterruptedException e) {
					e.printStackTrace();

				}
				// retOk is never changed, so this always returns 1.
				return retOk;
			}



			@Override
			protected void onPostExecute(Integer integer) {
				super.onPostExecute(integer);
				// Dismissal errors are swallowed, so a dialog whose window is already gone does
				// not crash the callback.
				cerrarPDialog(pdialog);
			}
			private void cerrarPDialog(ProgressDialog pdialog) {
				if (pdialog!=null && pdialog.isShowing()) {
					try {
						pdialog.dismiss();
					} catch (Exception ex ){

					}
				}
			}
			/**
			 * Truncates to length and left-aligns with trailing spaces. For example, ("#7 SAL",
			 * 17) gives "#7 SAL" followed by 11 spaces. A null string formats as "null".
			 */
			public String fixedLengthStringLEFT(String string, int length) {
				try {
					if (string != null && !string.isEmpty()) {
						if (string.length() > length) {
							string = string.substring(0, length);
						}
					}
				} catch (Exception e){
					e.printStackTrace();
				}
				return String.format("%1$-"+length+ "s", string);
			}

			/**
			 * Right-aligned counterpart of the method above. For example, ("3.05", 9) gives 5
			 * spaces followed by "3.05".
			 */
			public String fixedLengthString(String string, int length) {
					try {
						if (string != null && !string.isEmpty()) {
							if (string.length() > length) {
								string = string.substring(0, length);
							}
						}
					} catch (Exception e){
						e.printStackTrace();
					}
				return String.format("%1$"+length+ "s", string);
			}

			/**
			 * Scales the bitmap so its longer side equals maxSize and keeps the aspect ratio. For
			 * example, 800x400 with maxSize 200 becomes 200x100. Square images take the else
			 * branch.
			 */
			public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
				int width = image.getWidth();
				int height = image.getHeight();

				float bitmapRatio = (float) width / (float) height;
				if (bitmapRatio > 1) {
					width = maxSize;
					height = (int) (width / bitmapRatio);
				} else {
					height = maxSize;
					width = (int) (height * bitmapRatio);
				}
				return Bitmap.createScaledBitmap(image, width, height, true);
			}
		}

		// The thread-pool executor lets this print run alongside other AsyncTasks instead of
		// waiting in the serial queue.
		AsyncTask<String, Void, Integer> task = new Task_imprimeStock_zebra();
		try {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
		} catch (Exception e) {
			task.isCancelled();
		}

	}

}
