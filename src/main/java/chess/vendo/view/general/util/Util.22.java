package chess.vendo.view.general.util;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import chess.vendo.R;
import chess.vendo.clases.Anticipovo;
import chess.vendo.clases.ParamprintDao;
import chess.vendo.clases.PedidoVO;
import chess.vendo.clases.RendicionVo;
import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.Empresa;
import chess.vendo.persistences.DatabaseManager;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;
import java.util.Date;

public class Util {

	private static Context ctx;


	/**
	 * Prints the settlement ticket for a rendicion on the Bluetooth printer at PRINTER_MACADDRESS.
	 * The call returns at once and the printing runs in the background.
	 */
	public static void ImprimirRendicion(final HsBluetoothPrintDriver BLUETOOTH_PRINTER,
									   final RendicionVo rendicion,
									   final String PRINTER_MACADDRESS, final Activity actividad, final BluetoothAdapter bluetooth_adapter,
										 final DatabaseManager manager, final Cliente cliente) {
		// Shows a progress dialog on the UI thread, writes the ticket in doInBackground, and
		// closes the dialog when it finishes. The result is -1 when there is no adapter and 1
		// otherwise.
		class Task_imprimeTicket_rongta extends AsyncTask<String, Void, Integer> {
			BluetoothDevice device;
			ProgressDialog pdialog;
			StringBuilder sb = new StringBuilder();
			int pos_y = -10;
			int interlineado = 30;
			int retOk = 1;
			Empresa empresaDao;
			double totalLineaPedido_sinbonif, totalLineaPedido = 0, neto = 0, iva = 0, bonif = 0, iinterno = 0, per3337 = 0, per5329 = 0, per212 = 0, perIibb = 0, otrosimp = 0, precioUnit = 0, preciobruto = 0;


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
			protected Integer doInBackground(String... params) {
				try {
					if (bluetooth_adapter == null) {
						// Without an adapter nothing is written, but onPostExecute still runs and
						// closes the dialog.
						return -1;
					}
					device = bluetooth_adapter.getRemoteDevice(PRINTER_MACADDRESS);
					if (BLUETOOTH_PRINTER.IsNoConnection()) {
						BLUETOOTH_PRINTER.connect(device);
						try {
							// The 2 s pause happens only when a new connection was opened. An
							// interruption is logged and printing carries on.
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					BLUETOOTH_PRINTER.Begin();
					byte[] pedidoConCheck = new byte[]{27, 57, (byte) 1};
					BLUETOOTH_PRINTER.BT_Write(pedidoConCheck, 3);

					byte[] _12cpi = new byte[]{27, 82, (byte) 12};
					BLUETOOTH_PRINTER.BT_Write(_12cpi, 3);

					empresaDao = manager.obtenerEmpresa();
                    ParamprintDao paramprint = manager.obtenerParamPrint();
					try {
						BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x10);
						BLUETOOTH_PRINTER.SetAlignMode((byte) 2);
						BLUETOOTH_PRINTER.SetBold((byte) 0x01);
						BLUETOOTH_PRINTER.LF();
						BLUETOOTH_PRINTER.CR();
						// The date block has its own try, so a failure here skips only the date
						// and the rest of the ticket still prints.
						String currentDateTimeString = formateaFecha(new Date());
						BLUETOOTH_PRINTER.BT_Write("FECHA: " + currentDateTimeString);
						BLUETOOTH_PRINTER.LF();
						BLUETOOTH_PRINTER.CR();

					} catch (Exception e) {
						e.printStackTrace();
					}
					BLUETOOTH_PRINTER.LF();
					BLUETOOTH_PRINTER.CR();
					BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
					BLUETOOTH_PRINTER.SetLineSpacing((byte) 0x00);
					BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x10);
					BLUETOOTH_PRINTER.SetBold((byte) 0x01);
					// The razon social from paramprint takes precedence. Only the empresa fallback
					// is trimmed.
					String nombreImpresionEmpresa = paramprint.getEmp_razon_social() !=null ? paramprint.getEmp_razon_social() : empresaDao.getEmp().trim();
                    BLUETOOTH_PRINTER.BT_Write(nombreImpresionEmpresa.toUpperCase());
					BLUETOOTH_PRINTER.LF();
					BLUETOOTH_PRINTER.CR();
					BLUETOOTH_PRINTER.LF();
					BLUETOOTH_PRINTER.CR();
					BLUETOOTH_PRINTER.LF();
					BLUETOOTH_PRINTER.SetBold((byte) 0x01);
					BLUETOOTH_PRINTER.SetLineSpacing((byte) 0x00);
					BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x00);
                    if (paramprint !=null && paramprint.getEmp_cp() != null && !paramprint.getEmp_cp().isEmpty() && paramprint.getEmp_localidad() !=null && !paramprint.getEmp_localidad().isEmpty()) {
                        BLUETOOTH_PRINTER.BT_Write(paramprint.getEmp_cp().toUpperCase() + " " + paramprint.getEmp_localidad().toUpperCase());
                        BLUETOOTH_PRINTER.LF();
                    }
					BLUETOOTH_PRINTER.LF();
					// Datos del vendedor
					try {
                        // If the stored seller can't be loaded, the exception skips the seller
                        // data and the ticket continues.
                        VendedorVO vendedorAux = (VendedorVO) cargarPreferenciaObjetoSerializado("vendedor", actividad, VendedorVO.class);
						BLUETOOTH_PRINTER.SetBold((byte) 0x01);
						BLUETOOTH_PRINTER.BT_Write("VENDEDOR: ");
						BLUETOOTH_PRINTER.SetBold((byte) 0x00);
						BLUETOOTH_PRINTER.BT_Write(" #" +vendedorAux.getIdvendedor()+ " " + vendedorAux.getNombre().toUpperCase());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Fin datos del vendedor
					BLUETOOTH_PRINTER.LF();
					BLUETOOTH_PRINTER.CR();
					BLUETOOTH_PRINTER.LF();
					BLUETOOTH_PRINTER.CR();
					BLUETOOTH_PRINTER.LF();
					BLUETOOTH_PRINTER.CR();
					// TOTALES
					BLUETOOTH_PRINTER.LF();
					BLUETOOTH_PRINTER.CR();
					// total venta
					if (rendicion != null && rendicion.getVal_tot_venta() != null && !rendicion.getVal_tot_venta().isEmpty()) {
						BLUETOOTH_PRINTER.SetBold((byte) 0x00);
						BLUETOOTH_PRINTER.BT_Write("TOTAL VENTA:     ");
						// Every total label is padded to 17 characters and every amount to 12, so
						// the amounts line up in columns 18 to 29.
						BLUETOOTH_PRINTER.BT_Write(fixedLengthString(String.valueOf(completarCerosDerecha(rendicion.getVal_tot_venta(), 2)), 12));
						BLUETOOTH_PRINTER.LF();
						BLUETOOTH_PRINTER.CR();
					}
					// total cta. cte.
					if (rendicion != null && rendicion.getVal_tot_cc() != null && !rendicion.getVal_tot_cc().isEmpty()) {
						BLUETOOTH_PRINTER.SetBold((byte) 0x00);
						BLUETOOTH_PRINTER.BT_Write("TOTAL CTA. CTE.: ");
						BLUETOOTH_PRINTER.BT_Write(fixedLengthString(String.valueOf(completarCerosDerecha(rendicion.getVal_tot_cc(), 2)), 12));
						BLUETOOTH_PRINTER.LF();
						BLUETOOTH_PRINTER.CR();
					}

					// total anticipos
					if (rendicion != null && rendicion.getListaAnticipos() != null && !rendicion.getListaAnticipos().isEmpty()) {
						BLUETOOTH_PRINTER.SetBold((byte) 0x00);
						BLUETOOTH_PRINTER.BT_Write("TOTAL ANTICIPOS: ");
						BLUETOOTH_PRINTER.BT_Write(fixedLengthString(String.valueOf(completarCerosDerecha(rendicion.getVal_tot_anticipos(), 2)), 12));
						BLUETOOTH_PRINTER.LF();
						BLUETOOTH_PRINTER.CR();
					}

					BLUETOOTH_PRINTER.BT_Write("------------------------------------------------\r\n");
					BLUETOOTH_PRINTER.LF();
					BLUETOOTH_PRINTER.CR();
					// total final
					if (rendicion != null) {
						BLUETOOTH_PRINTER.SetBold((byte) 0x01);
						BLUETOOTH_PRINTER.BT_Write("TOTAL:           ");
						BLUETOOTH_PRINTER.BT_Write(fixedLengthString(String.valueOf(completarCerosDerecha(rendicion.getVal_tot_final(), 2)), 12));
						BLUETOOTH_PRINTER.SetBold((byte) 0x00);
						BLUETOOTH_PRINTER.LF();
						BLUETOOTH_PRINTER.CR();
					}
					// Fin TOTALES --------------------------------
					// DETALLE ANTICIPOS
					BLUETOOTH_PRINTER.SetLineSpacing((byte) 0x00);
					BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x00);
					BLUETOOTH_PRINTER.LF();
					BLUETOOTH_PRINTER.CR();
					BLUETOOTH_PRINTER.LF();
					BLUETOOTH_PRINTER.CR();
					try {
						// A null rendicion throws here, and the outer catch skips the whole
						// anticipos section.
						if (rendicion.getListaAnticipos() != null && !rendicion.getListaAnticipos().isEmpty()) {
							BLUETOOTH_PRINTER.SetBold((byte) 0x01);
							BLUETOOTH_PRINTER.BT_Write("DETALLE ANTICIPOS: ");
							BLUETOOTH_PRINTER.LF();
							BLUETOOTH_PRINTER.BT_Write("------------------------------------------------\r\n");
							BLUETOOTH_PRINTER.SetBold((byte) 0x00);
							BLUETOOTH_PRINTER.LF();
							BLUETOOTH_PRINTER.BT_Write("CLIENTE                          IMPORTE             ");
							BLUETOOTH_PRINTER.LF();
							BLUETOOTH_PRINTER.BT_Write(" ");
							BLUETOOTH_PRINTER.LF();
							for (Anticipovo anticipoVo : rendicion.getListaAnticipos()) {
								try {
									sb = new StringBuilder();
									// The client column is cut or padded to 30 characters and the
									// amount to 12, which fits under the 48-dash separator. For
									// example, "#15 PEREZ " becomes that text followed by 20
									// spaces.
									sb.append(fixedLengthStringLEFT("#" + anticipoVo.getCliente().getCli() + " " + anticipoVo.getCliente().getNom() + " ", 30));
									sb.append(fixedLengthString(anticipoVo.getTotal(), 12));
									sb.append("\r\n");
									BLUETOOTH_PRINTER.BT_Write(sb.toString());
									BLUETOOTH_PRINTER.LF();
									BLUETOOTH_PRINTER.CR();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						BLUETOOTH_PRINTER.LF();
						BLUETOOTH_PRINTER.CR();
						BLUETOOTH_PRINTER.LF();
						BLUETOOTH_PRINTER.CR();
						BLUETOOTH_PRINTER.LF();
						BLUETOOTH_PRINTER.CR();
						BLUETOOTH_PRINTER.LF();
						BLUETOOTH_PRINTER.CR();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// DETALLE PEDIDOS (VENTA)
					try {
						if (rendicion.getListaPedidoVO() != null && !rendicion.getListaPedidoVO().isEmpty()) {
							BLUETOOTH_PRINTER.SetBold((byte) 0x01);
							BLUETOOTH_PRINTER.BT_Write("DETALLE VENTA: ");
							BLUETOOTH_PRINTER.LF();
                            BLUETOOTH_PRINTER.BT_Write("------------------------------------------------\r\n");
							BLUETOOTH_PRINTER.SetBold((byte) 0x00);
							BLUETOOTH_PRINTER.LF();
							BLUETOOTH_PRINTER.BT_Write("CLIENTE                          IMPORTE             ");
							BLUETOOTH_PRINTER.LF();
							BLUETOOTH_PRINTER.BT_Write(" ");
							BLUETOOTH_PRINTER.LF();

							for (PedidoVO pedidovo : rendicion.getListaPedidoVO()) {
								try {
									sb = new StringBuilder();
									sb.append(fixedLengthStringLEFT("#" + pedidovo.getCliente().getCli() + " " + pedidovo.getCliente().getNom() + " ", 30));
									sb.append(fixedLengthString(pedidovo.getTotalPedido(), 12));
									sb.append("\r\n");
									// Any failure while resolving the text leaves formaPago empty,
									// and the row still prints.
									String formaPago = "";
									try {
										formaPago = (pedidovo.getCabecera() != null && pedidovo.getCabecera().getPgo() == 2) ? ctx.getString(R.string.order_forma_pago_contado) : ctx.getString(R.string.order_forma_pago_cuenta_corriente);
									} catch (Exception e) {}
									// This goes after the "\r\n", so the payment form prints on
									// its own line under the client row.
									sb.append(fixedLengthStringLEFT(formaPago, 15));
									BLUETOOTH_PRINTER.BT_Write(sb.toString());
									BLUETOOTH_PRINTER.LF();
									BLUETOOTH_PRINTER.CR();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}

					} catch (Exception e) {
						e.printStackTrace();
					}


					// FIN DETALLE PEDIDOS (VENTA)
					BLUETOOTH_PRINTER.LF();
					BLUETOOTH_PRINTER.CR();
					BLUETOOTH_PRINTER.LF();
					BLUETOOTH_PRINTER.CR();

					BLUETOOTH_PRINTER.LF();
					BLUETOOTH_PRINTER.CR();
					BLUETOOTH_PRINTER.LF();
					BLUETOOTH_PRINTER.CR();
					BLUETOOTH_PRINTER.LF();
					BLUETOOTH_PRINTER.CR();
					BLUETOOTH_PRINTER.LF();
					BLUETOOTH_PRINTER.CR();

					// Waits 500 ms after the last feed before the task reports completion.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return retOk;
			}

			@Override
			protected void onPostExecute(Integer integer) {
				super.onPostExecute(integer);
				// The dialog is closed whatever the result was.
				cerrarPDialog(pdialog);
			}

			private void cerrarPDialog(ProgressDialog pdialog) {
				// Any exception thrown by dismiss is ignored.
				if (pdialog != null && pdialog.isShowing()) {
					try {
						pdialog.dismiss();
					} catch (Exception e) {
					}
				}
			}




			/**
			 * Keeps the first length characters, then pads with spaces on the right. For example,
			 * ("AB",5) gives "AB   " and ("ABCDEFG",5) gives "ABCDE". A null argument is formatted
			 * as "null".
			 */
			public String fixedLengthStringLEFT(String string, int length) {
				try {
					if (string != null && !string.isEmpty() && string.length()>length) {
						string = string.substring(0,length);
					}
				}catch (Exception e){
					e.printStackTrace();
				}

				return String.format("%1$-"+length+ "s", string);
			}
			/**
			 * Right-aligns the text, so ("12.50",12) gives "       12.50". Longer text keeps its
			 * leftmost characters, which drops trailing digits.
			 */
			public String fixedLengthString(String string, int length) {
				try {
					if (string != null && !string.isEmpty() && string.length()>length) {
						string = string.substring(0,length);
					}
				}catch (Exception e){
					e.printStackTrace();
				}

				return String.format("%1$"+length+ "s", string);
			}

			/**
			 * Scales the longer side to maxSize and keeps the aspect ratio, so 800x400 with
			 * maxSize 200 gives 200x100. A square image goes to the else branch and comes out as
			 * maxSize by maxSize.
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
		AsyncTask<String, Void, Integer> epp = new Task_imprimeTicket_rongta();
		try {
			// The thread pool executor keeps this task from queuing behind other AsyncTasks on the
			// default serial executor. The string parameter is never read.
			epp.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
		} catch (Exception e) {
			epp.isCancelled();
		}
	}
}
