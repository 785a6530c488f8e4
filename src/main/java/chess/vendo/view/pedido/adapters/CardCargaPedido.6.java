package chess.vendo.view.pedido.adapters;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import chess.Application;
import chess.vendo.R;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.DetallePromo;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.GamaDao;
import chess.vendo.dao.LineaPedido;
import chess.vendo.dao.PromocionesDao;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.util.TextUtils;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.pedido.util.UtilPedido;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class CardCargaPedido extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private static final String TAG;
	
	/**
	 * Static fields are shared by every adapter instance and every card. The listeners read the
	 * widgets that were last stored here.
	 */
	private static List<Articulo> dataSetArticulos;
	private List<LineaPedido> dataSetLineas;
	private static DatabaseManager manager;
    View view;

    static TextView product_price_descuento;
    static EditText product_quantityPeso;
    static EditText product_quantity_regalo;
	static TextView product_name_regalo;
	static TextView product_code_regalo;
    static Cliente pdv;
    static Empresa empresa;
    static ProgressBar progreso;
    static GamaDao gama;
    static LinearLayout lnprecio_pack;

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }


    /**
     * Input filter whose pattern is built from the two limits minus one. With (100000, 3) it
     * accepts up to 99999 digits, then optionally a point and up to 2 decimals, or a lone point,
     * or empty text.
     */
    public static class DecimalDigitsInputFilter implements InputFilter {

        Pattern mPattern;
        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0,"+(digitsAfterZero-1)+"})?)||(\\.)?");
        }
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The match runs against dest, the text as it was before this edit, not the text the
            // edit would produce.
            Matcher matcher = mPattern.matcher(dest);
            if(!matcher.matches()) {
                // An empty result discards the characters being inserted; null keeps them
                // unchanged.
                return "";
            }
            return null;
        }
    }

    /**
     * Returns true when the requested amount fits the stock. The stock check applies only to "VD"
     * companies, or "FR" companies without quiebreStkFranq; every other company passes once the
     * amount is positive.
     */
    private static boolean validarLineaPedido(Articulo articuloIngresado){
        try {
            if (articuloIngresado.getCantidad() > 0 || articuloIngresado.getResto() > 0) {
                if (empresa != null && empresa.getMmv() != null && (empresa.getMmv().equals("VD") || (empresa.getMmv().equals("FR") && !empresa.isQuiebreStkFranq()))) {
                    // Amounts are compared in bultos: cantidad plus resto over res. For example, 2
                    // bultos and 6 units with res 12 give 2.5.
                    float cantConResto = articuloIngresado.getCantidad() + (Float.valueOf(String.valueOf(articuloIngresado.getResto())) / Float.valueOf(String.valueOf(articuloIngresado.getRes())));
                    float stkDisponible = articuloIngresado.getStkcan() + (Float.valueOf(String.valueOf(articuloIngresado.getStkres())) / Float.valueOf(String.valueOf(articuloIngresado.getRes())));

                    try {
                        // A non-empty cantidadTotalizada is added before comparing. If it cannot
                        // be parsed it is ignored and the check continues.
                        if (articuloIngresado.getCantidadTotalizada() != null
                                && !articuloIngresado.getCantidadTotalizada().equals("")) {
                                cantConResto += Float.valueOf(articuloIngresado.getCantidadTotalizada());
                        }
                    }catch(Exception e){

                    }
                    if (cantConResto <= stkDisponible) {
                        return true;
                    } else {
                        return false;
                    }
                }
                return true;

            } else {
                return false;
            }
        } catch (Exception e){
            // Any failure while reading the article counts as not valid.
            return false;
        }
    }
    private static boolean validarStock(int stkcan, int stkres, int res) {
        float stkRes;
        // A res of 0 is treated as 1 so the division stays finite.
        if(res == 0){
            res = 1;
        }
        // For example, stkcan 0, stkres 3 and res 12 give 0.25, which counts as stock.
        stkRes = Float.parseFloat(String.valueOf(stkcan)) + Float.parseFloat(String.valueOf(stkres)) / res;
        return stkRes > 0;
    }

    /**
     * Builds the shareable article text, with * and _ markers around the name and prices. Any
     * exception stops the building and returns what was appended so far.
     */
    private SpannableStringBuilder obtenerDetalleArticulo(Articulo articuloIngresado){
        SpannableStringBuilder detalle = new SpannableStringBuilder();
        try {
            String precioFinal = "$ " + Util.redondear2Decimales_RetornaString(articuloIngresado.getPrecioFinal());
            String precioNeto = "$ " + Util.redondear2Decimales_RetornaString(articuloIngresado.getPrecioProducto());
            detalle.append("\n");
            detalle.append("*" + articuloIngresado.getDes() + "*");
            detalle.append("\n");
            detalle.append("Precio Neto: _" + precioNeto + "_");
            detalle.append("\n");
            detalle.append("Precio Final: _" + precioFinal + "_");
            detalle.append("\n");

            boolean isClienteCumpleCondicionPromo = false;

            //VALIDAR QUE EL CLIENTE CUMPLA CON LOS CRITERIOS
            List<DetallePromo> listDetallePromocionDelArticulo = manager.obtenerDetallePromoXArticuloPorArt(articuloIngresado.getCod());

            // The client qualifies if at least one promo of this article is registered for it. All
            // of the article's promos are then listed, not only the matching one.
            for (DetallePromo detallePromo : listDetallePromocionDelArticulo){
                PromocionesDao promocionesDao = manager.obtenerPromosXClienteYCodPromo(pdv.getCli(), detallePromo.getCodpromo());
                if (promocionesDao != null){
                    isClienteCumpleCondicionPromo = true;
                    break;
                }
            }
            if (isClienteCumpleCondicionPromo) {
                if (listDetallePromocionDelArticulo != null && listDetallePromocionDelArticulo.size() > 0) {
                    detalle.append("\n");
                    detalle.append("Promoción aplicada");
                    detalle.append("\n");
                    for (DetallePromo detallePromocionDelArticulo : listDetallePromocionDelArticulo) {
                        PromocionesDao promocionesDao = manager.obtenerPromocionesPorCodPromo(detallePromocionDelArticulo.getCodpromo());
                        String tituloPromocion = promocionesDao.getTitulo() != null ? "*" + promocionesDao.getTitulo().toString().trim() + "*    " : "Promo detallada:   ";
                        detalle.append(tituloPromocion);
                        detalle.append("\n");

                        // Type "2" lists every tier as a minimum unit count with its discount
                        // percentage.
                        if (promocionesDao.getTipo().equals("2")){
                            List<DetallePromo> listDetallesPromoArticuloDescuento = manager.obtenerDetallePromoXArticuloDesc(articuloIngresado.getCod(), detallePromocionDelArticulo.getCodpromo());
                            detalle.append("Si comprás: " + " ");
                            for (DetallePromo detallePromoArticuloDescuento : listDetallesPromoArticuloDescuento) {
                                detalle.append("\n");
                                detalle.append(detallePromoArticuloDescuento.getCantreq() + " unidades o más, obtenés un " + detallePromoArticuloDescuento.getBonif() + "% de descuento.");
                            }
                        } else if (promocionesDao.getTipo().equals("3")) { // promo de regalo
                            Articulo articulo = manager.obtenerArticuloxId(detallePromocionDelArticulo.getArtbon());
                            if(articulo != null) {
                                detalle.append("Si comprás " + detallePromocionDelArticulo.getCantreq() + " unidades, obtenés de regalo " + Double.valueOf(detallePromocionDelArticulo.getCantrega()).intValue() + " unidades de " + articulo.getDes());
                            }
                        } else if (promocionesDao.getTipo().equals("1")){ // promo de descuento por bultos
                            Articulo articulo = manager.obtenerArticuloxId(detallePromocionDelArticulo.getArtbon());
                            if (articulo != null) {
                                double cantBultos = ((double) detallePromocionDelArticulo.getCantreq()/(articulo.getRes() > 0 ? articulo.getRes() : 1));
                                cantBultos = (double) Math.round(cantBultos * 100) / 100;
                                detalle.append("Si comprás  "+ cantBultos + " Bultos o más, obtenés un " + detallePromocionDelArticulo.getBonif() + "% de descuento");
                            }
                        } else if (promocionesDao.getTipo().equals("4")) {

                        } else {
                            detalle.append("La promoción se aplica cuando se confirma el pedido.");
                            detalle.append("\n");
                            detalle.append(promocionesDao.getDescripcion());
                        }
                    }
                }
            }
            detalle.append("\n");
            detalle.append("\n");
            detalle.append("Enviado desde Vendo");
        } catch (Exception error){

        }
        return detalle;
    }

	private static double calcularPrecioTotal ( Articulo articuloIngresado )
	{
		// Non-pesable articles use a multiplier of 1. Pesable ones multiply by getVal. For
		// example, val 1.5, 2 bultos and price 100 give 300.
		float peso = 1f;

		if ( articuloIngresado != null )
		{
			try
			{
				if ( articuloIngresado.isPesable() )
					peso = articuloIngresado.getVal();
			} catch ( Exception e )
			{
			}
		}

		return Util.redondear3Decimales(
				peso * Util.calcularBultosTotal( articuloIngresado.getCantidad(), articuloIngresado.getResto(), articuloIngresado.getRes() ) * articuloIngresado.getPrecioProducto() );
	}


	public static void completarTodosSugeridos () {

	}


	public static float calcularUnidadesTotal(float cantidadIngresada, float restoIngresado, int uXb ){

        // A uXb of 0 is treated as 1. For example, 2 bultos, 3 units and uXb 12 give 27 units.
        if(uXb == 0 ){
            uXb = 1;
        }
    	float unidades =  cantidadIngresada * uXb;
		return  unidades + restoIngresado;
	}




	
	protected static class ProductQuantityListenerUnitario implements TextWatcher {

		protected List<Articulo> dataSetArticulos;
		protected List<LineaPedido> dataSetLineas;
        protected List<LineaPedido> lineas;
		protected Context mContext;	
		protected EditText edtArticulo;
		protected EditText bonificaInput;
		protected Articulo articulo;
		protected Cabecera cabecera;
		protected CardView card_regalo;
		protected Button btnPildoraPromo;
		protected Button btnPildoraStock;
		protected Button btnPildoraCombo;
		protected Button btnPildoraSoloControla;
        protected boolean esIniciaTextWatcher;
        protected TextView product_unit_price_number;

        protected TextView product_pack_price_number;

        protected CardView card_cambio;

        protected CardView card_view;

        protected LinearLayout ln_main_bonif;
        protected LinearLayout ln_cumplio_gama;
        protected LinearLayout ln_tipo_volumen;
        protected ImageView imv_cambios_bonif;
        protected TextView tv_cumplio_gama;
        protected TextView tv_tipo_volumen;
        protected ImageView imagen_cumplio_gama;
        protected ImageView imv_gama;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {

			// Clearing the field zeroes both cantidad and resto and refreshes the totals. It
			// returns before the "cargó cantidad" preference is set.
			if(s != null && s.toString().isEmpty()){
				articulo.setCantidad(0);
				articulo.setResto(0);
				if(gama != null) {
					CardCargaPedido.SetcumplioGama(mContext, articulo, card_view, imagen_cumplio_gama, tv_cumplio_gama, ln_cumplio_gama, imv_gama, dataSetLineas, dataSetArticulos, tv_tipo_volumen, ln_tipo_volumen);
				}
				CardCargaPedido.cargarTotales(card_regalo, true, articulo,
						null, pdv, cabecera, product_pack_price_number, product_price_descuento,
						progreso, lnprecio_pack, product_quantity_regalo, product_name_regalo, product_code_regalo,
						btnPildoraPromo, btnPildoraStock, btnPildoraCombo, btnPildoraSoloControla, bonificaInput
						, null, false, "ProductQuantityListenerUnitario-textwatcher", imv_cambios_bonif, ln_main_bonif, null, true, esIniciaTextWatcher, product_unit_price_number);
				return;
			}

			Util.guardarPreferenciaBoolean("IS_CARGO_CANTIDAD_CARD_ARTICULO",true, mContext);
			
			final String txt = s.toString();


			edtArticulo.setError(null);

			int cantidadBulto = 0;
			int restoArticulo = 0;

			try {
                // The typed number is in units and is split into bultos and resto by res. If
                // parsing fails, both stay 0.
                int [] cantUnidadAux = Util.convertirUnidadesABulto(Integer.parseInt(txt), articulo.getRes());
                cantidadBulto = cantUnidadAux[0];
                restoArticulo = cantUnidadAux[1];
			}catch (Exception e){
				e.printStackTrace();
			}

			// Pesable articles in FR/VD companies are loaded as a plain quantity
			if((empresa.getMmv().equals("FR") || empresa.getMmv().equals("VD") ) && articulo.isPesable())
			{
				// This branch stores the amount without the price, minimum-unit or stock checks,
				// and it does not refresh the totals below.
				articulo.setCantidad(Integer.parseInt(String.valueOf(cantidadBulto)));
				articulo.setResto(Integer.parseInt(String.valueOf(restoArticulo)));

			}else
			{

			if (!txt.equals(TextUtils.pointsZero) && StringUtils.isNotBlank(txt) )
			{
				
				// Validation only runs when the split differs from what the article already holds.
				// Retyping the same amount keeps the previous error state cleared by
				// setError(null) above.
				if(articulo.getCantidad() != cantidadBulto || articulo.getResto() != restoArticulo){
					
					//VALIDAMOS QUE EXISTA EL PRECIO UNITARIO DEL ARTICULO 
					if (articulo.getPrecioProducto() == 0)
					{
						// Only cantidad is zeroed here; resto keeps its previous value.
						articulo.setCantidad( 0 );
					}
					else
					{
						try
						{				
							articulo.setCantidad(cantidadBulto);
							articulo.setResto(restoArticulo);
		
							//VALIDAMOS QUE EL ARTICULO RESPETE EL FACTOR Y LA UNIDAD MINIMA DE VENTA
							if ( !UtilPedido.respetaUMVtaFactorPorArticulo( articulo ) ) {
								edtArticulo.setError(mContext.getString(R.string.la_configuraci_n_de_este_art_culo_solo_permite_) + mContext.getString(R.string.unidad_minima) + Math.round(articulo.getMin()) + mContext.getString(R.string.factor) + Math.round(articulo.getFac()));
                            }else  {
                                    // The stock message is chosen by whether the stored amount is
                                    // zero, not by the typed text.
                                    if(empresa != null && empresa.getMmv() != null && (empresa.getMmv().equals("VD") || empresa.getMmv().equals("FR"))){
                                        if(!validarLineaPedido(articulo)){
                                            if(articulo.getCantidad() == 0 && articulo.getResto() == 0){
                                                edtArticulo.setError( "Debe ingresar cantidad mayor a 0." );
                                            }else {
                                                edtArticulo.setError("La cantidad ingresada supera el stock disponible." );
                                            }
                                        }else {
                                            edtArticulo.setError(null );
                                        }
                                    } else {
                                        edtArticulo.setError(null );
                                    }
                            }
                        } catch ( Exception e )
						{
						}							
					}
				}
			} else
			{
				if (!StringUtils.isNotBlank( txt ))
					articulo.setCantidad( 0 );
			}

            CardCargaPedido.cargarTotales(card_regalo, true, articulo,
                    null, pdv, cabecera, product_pack_price_number, product_price_descuento,
                    progreso, lnprecio_pack, product_quantity_regalo, product_name_regalo, product_code_regalo,
                    btnPildoraPromo, btnPildoraStock, btnPildoraCombo, btnPildoraSoloControla, bonificaInput
                    , null, false, "ProductQuantityListenerUnitario-textwatcher", imv_cambios_bonif, ln_main_bonif, null, true, esIniciaTextWatcher, product_unit_price_number);

			}
			// The gama state and the gama totals broadcast are refreshed on every non-empty edit,
			// including the pesable branch.
			if(gama != null) {
				SetcumplioGama(mContext, articulo, card_view, imagen_cumplio_gama, tv_cumplio_gama, ln_cumplio_gama, imv_gama,dataSetLineas,dataSetArticulos, tv_tipo_volumen, ln_tipo_volumen);

                Intent intent = new Intent("KEY_BROADCAST_CARGA");
                intent.putExtra("KEY_BROADCAST_ACTUALIZA_TOTALES_OBJETIVOS_GAMA", "KEY_BROADCAST_ACTUALIZA_TOTALES_OBJETIVOS_GAMA");
                // Setting the package limits delivery of the broadcast to receivers in this app.
                intent.setPackage(mContext.getPackageName());
                mContext.sendBroadcast(intent);
			}
		}
		public void setEnterKeyListener(EditText edt) {

			edt.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {

					// Enter, or an event whose action is 261, moves focus to bonificaInput. The
					// event is consumed so the default Enter handling does not run.
					if ((keyCode == KeyEvent.KEYCODE_ENTER)
							|| (event.getAction() == 261)) {
						Log.d(TAG,"ProductQuantityListener (R.id.bonificaInput) -   " + "----------------------------");
						bonificaInput.requestFocus();
						return true;
					}
					return false;
				}
			});
		}
	}

	protected static class ProductQuantityListenerPeso implements TextWatcher {

		protected Articulo articulo;
		protected Context mContext;
		protected EditText edtcant;
		protected EditText edtArticulo;


		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			final String txt = s.toString();
			edtArticulo.setError( null );
			
            // Pesable articles in FR/VD companies are loaded by weight
            if((empresa.getMmv().equals("FR") || empresa.getMmv().equals("VD")) && articulo.isPesable())
            {
				// The weight field's filter is reinstalled on every change, limiting the weight to
				// 3 decimals at most as the filter is built.
				product_quantityPeso.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(100000, 3)});
				if (StringUtils.isNotBlank(txt)) {
					Float pesoIngreado = Float.parseFloat(txt);
					if (articulo.getPeso() != pesoIngreado) {
						try {
							int cantidadBulto;
							int restoArticulo;
							// In the weight branch, cantidad and resto come from the quantity
							// field edtcant, not from the weight text being edited.
							int[] cantUnidadAux = UtilPedido.convertirCantidadPuntoRestoACantReales(StringUtils.isNotBlank(txt) ?  edtcant.getText().toString() : "0.0", articulo.getRes());
							cantidadBulto = cantUnidadAux[0];
							restoArticulo = cantUnidadAux[1];
							articulo.setCantidad(cantidadBulto);
							articulo.setResto(restoArticulo);
							articulo.setPeso(pesoIngreado);
							if (!UtilPedido.respetaCotasPeso(articulo, pesoIngreado, String.valueOf(cantidadBulto)))
								edtArticulo.setError(Application.context.getString(R.string.la_configuraci_n_de_este_art_pesable_) + "(Min: " + Math.round(articulo.getPesoCotaInferior()) + "- Max: " + Math.round(articulo.getPesoCotaSuperior()) + ") Por Bulto Ingresado");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					// An empty weight shows the zero-quantity error and broadcasts a price
					// refresh. It leaves cantidad, resto and peso unchanged.
					edtArticulo.setError(Application.context.getString(R.string.cantidad_cero));
					Util.enviarBrodcast(Application.context, "KEY_BROADCAST_CARGA", "KEY_BROADCAST_ACTUALIZA_PRECIO", "KEY_BROADCAST_ACTUALIZA_PRECIO");
				}
			} else {
				int cantidadBulto = 0;
				int restoArticulo = 0;
				// Blank text is read as "0.0", so cantidad and resto resolve to zero.
				int[] cantUnidadAux = UtilPedido.convertirCantidadPuntoRestoACantReales(StringUtils.isNotBlank(txt) ? txt : "0.0", articulo.getRes());
				cantidadBulto = cantUnidadAux[0];
				restoArticulo = cantUnidadAux[1];
				if (!txt.equals(TextUtils.pointsZero) && StringUtils.isNotBlank(txt)) {
					if (articulo.getCantidad() != cantidadBulto || articulo.getResto() != restoArticulo) {
						//VALIDAMOS QUE EXISTA EL PRECIO UNITARIO DEL ARTICULO
						if (articulo.getPrecioProducto() == 0) {
							// Unlike the unit listener, a missing price shows an error here as
							// well as zeroing cantidad.
							edtArticulo.setError("El artículo que desea agregar no tiene precio asignado.");
							articulo.setCantidad(0);
						} else {
							try {
								articulo.setCantidad(cantidadBulto);
								articulo.setResto(restoArticulo);

								//VALIDAMOS QUE EL ARTICULO RESPETE EL FACTOR Y LA UNIDAD MINIMA DE VENTA
								if (!UtilPedido.respetaUMVtaFactorPorArticulo(articulo)) {
									edtArticulo.setError(mContext.getString(R.string.la_configuraci_n_de_este_art_culo_solo_permite_) + mContext.getString(R.string.unidad_minima) + Math.round(articulo.getMin()) + mContext.getString(R.string.factor) + Math.round(articulo.getFac()));
                                } else  {
                                    if(empresa != null && empresa.getMmv() != null && (empresa.getMmv().equals("VD") || empresa.getMmv().equals("FR"))){
                                        if(!validarLineaPedido(articulo)){
                                            if(articulo.getCantidad() == 0 && articulo.getResto() == 0){
                                                edtArticulo.setError( "Debe ingresar cantidad mayor a 0." );
                                            }else {
                                                edtArticulo.setError("La cantidad ingresada supera el stock disponible." );
                                            }
                                        }else {
                                            edtArticulo.setError(null );
                                        }
                                    } else {
                                        edtArticulo.setError(null );
                                    }
                                }
                            } catch (Exception ignored) {
							}
						}
					}
				} else {
					if (!StringUtils.isNotBlank(txt))
						articulo.setCantidad(0);
				}
			}
		}
	}


    /**
     * Only toggles the shared progress bar around an empty background step.
     */
    class cargarSugeridos extends AsyncTask<String, String, String> {

        public cargarSugeridos() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progreso.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... aurl) {

            return null;
        }

        @Override
        protected void onPostExecute(String unused) {
            super.onPostExecute(unused);

            progreso.setVisibility(View.GONE);


        }
    }
}
