/*
 * Shows the outcome of sending an order. It loads the cabecera named by the
 * IDCABECERA_SELECCIONADA extra, along with its client, delivery date and payment type. It then
 * picks an icon, colour and message from the cabecera's status and message text, and shows a total
 * recomputed from the order lines. Tapping the link opens CargaPedido for the same client and
 * cabecera and closes this screen; the floating button only closes it. If the extras are missing
 * or loading throws, a toast is shown and the screen finishes.
 */
package chess.vendo.view.pedido.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import chess.vendo.R;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.LineaPedido;
import chess.vendo.dao.ListaPrecio;
import chess.vendo.dao.OperacionesHabilitadas;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.pedido.classes.CalculosTotales;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

public class DetalleEnvio extends AppCompatActivity {

    /**
     * Static, so all instances share one reference, which onCreate reassigns and totalPedido
     * reads.
     */
    public static DatabaseManager manager;
    Cabecera cabecera;
    Cliente clienteSel;
    ImageView img_resultado;
    TextView tv_respuesta;
    TextView tv_ir_detalle;
    TextView tv_fecha_pedido;
    TextView tv_forma_pago;
    TextView tv_importe_final;
    FloatingActionButton fab;
    SpannableString tv_click;

    /**
     * Status values compared in dibujarPantalla. Any other status leaves the icon and message as
     * the layout defines them.
     */
    int estadoEnviadoCorrecto = 2;
    int estadoEnviadoConError = 3;
    int estado = 0;

    String cliente = "";
    String forma_pago = "";
    String importe = "";
    String fecha = "";
    String mensajeError = "";
    String idCli = null;
    int idCab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_envio);

        manager = DatabaseManager.getInstance(getApplicationContext());
        tv_respuesta = findViewById(R.id.tv_respuesta_envio);
        tv_ir_detalle = findViewById(R.id.tv_ir_pedido);
        tv_fecha_pedido = findViewById(R.id.tv_fecha_entrega);
        tv_forma_pago = findViewById(R.id.tv_tipo_pago);
        tv_importe_final = findViewById(R.id.tv_importe_final);
        img_resultado = findViewById(R.id.img_resultado);

        tv_click = new SpannableString(getString(R.string.ir_activity));
        tv_ir_detalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DetalleEnvio.this, CargaPedido.class);
                i.putExtra("IDCLIENTE_SELECCIONADO", idCli);
                i.putExtra("IDCABECERA_SELECCIONADA", idCab);
                startActivity(i);
                try {
                    Runtime.getRuntime().gc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
        // Bolds the characters at offsets 44 to 47 of the ir_activity string, so these offsets
        // follow that string's text.
        tv_click.setSpan(new StyleSpan(Typeface.BOLD), 44, 48, 0);
        tv_ir_detalle.setText(tv_click);

        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getInt("IDCABECERA_SELECCIONADA", 0) != 0) {
                // Any exception here, such as a cabecera or client that is not found, shows the
                // toast and finishes. Fields not yet assigned keep their defaults.
                try {
                    idCab = getIntent().getExtras().getInt("IDCABECERA_SELECCIONADA"); //selecciono una cabecera
                    cabecera = manager.obtenerCabeceraxId(idCab);
                    idCli = cabecera.getCli();
                    estado = cabecera.getStatus();
                    mensajeError = cabecera.getMsj();
                    fecha = cabecera.getFechaEntrega();
                    // Payment type 1 maps to the efectivo string and every other value maps to
                    // ctacte.
                    forma_pago = (cabecera.getPgo() == 1) ? getString(R.string.efectivo) : getString(R.string.ctacte);
                    clienteSel = manager.obtenerClientexCli(idCli);
                    cliente = clienteSel.getNom();
                } catch (Exception e) {
                    //si es null, hubo un error
                    Toast.makeText(getApplicationContext(), R.string.lo_sentimos_detalle_pedido, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
            // fab must be assigned before dibujarPantalla, which tints it.
            fab = findViewById(R.id.fab);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            dibujarPantalla();
        } else {
            Toast.makeText(getApplicationContext(), R.string.lo_sentimos_detalle_pedido, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Status 2 with a non-empty message shows success text that includes the message, with a
     * yellow warning icon. Status 2 without a message shows a green success icon. Status 3 appends
     * the message to the error text and uses red.
     */
    private void dibujarPantalla() {
        if (estado == estadoEnviadoCorrecto) {
            if (!mensajeError.isEmpty()) {
                tv_respuesta.setText(getResources().getString(R.string.msj_correcto_envio, cliente, mensajeError));
                img_resultado.setImageResource(R.drawable.icon_warning);
                img_resultado.setColorFilter(getResources().getColor(R.color.yellow), PorterDuff.Mode.MULTIPLY);
                fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.yellow)));
            } else {
                tv_respuesta.setText(getResources().getString(R.string.msj_correcto_envio, cliente));
                img_resultado.setImageResource(R.drawable.ic_success);
                img_resultado.setColorFilter(getResources().getColor(R.color.color_boton_verde), PorterDuff.Mode.MULTIPLY);
                fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_boton_verde)));
            }
        } else if (estado == estadoEnviadoConError) {
            tv_respuesta.setText(getResources().getString(R.string.msj_error_envio, cliente) + mensajeError);
            img_resultado.setImageResource(R.drawable.ic_wrong);
            img_resultado.setColorFilter(getResources().getColor(R.color.red_alerts), PorterDuff.Mode.MULTIPLY);
            fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.red_alerts)));
        }
        fab.setRippleColor(getResources().getColor(R.color.colorPrimary));

        tv_fecha_pedido.setText(fecha);
        // The total is recomputed from the stored lines on each draw rather than read from the
        // cabecera.
        tv_importe_final.setText(String.valueOf(totalPedido()));
        tv_forma_pago.setText(forma_pago);
    }

    /**
     * For each line whose article exists and is not pesable, sums the line net and the per-line
     * taxes. It then adds the invoice-level IIBB and other taxes. Any exception returns 0.
     */
    private double totalPedido() {
        try {
            List<LineaPedido> loLineaPedido = manager.obtenerLineaPedidoPorIdCabecera(idCab);
            double perc212Total = 0, iibbtotal = 0, impuestosInternos = 0, per5329 = 0, totalIva21 = 0, totalIva10 = 0, totalOtrosImpuestos = 0, perc3337Total = 0;
            double ivaInsc = 0;

            CalculosTotales cal = new CalculosTotales(loLineaPedido, manager, clienteSel, cabecera);
            //Percepciones que son por factura
            iibbtotal = cal.calcularIIBBTotal();
            totalOtrosImpuestos = cal.calcularOtrosImpuestosTotal();
            for (LineaPedido lp : loLineaPedido) {
                Articulo art = manager.obtenerArticuloxId(lp.getCodigo());
                // Lines whose article is missing or pesable add nothing to the per-line sums.
                if (art != null && !art.isPesable()) {
                    double precio = 0;
                    OperacionesHabilitadas ope = manager.obtenerOperacionesHabilitadasxLetra(lp.getTipoOperacion());
                    // Operation X, whether through the enabled operation or by line type when the
                    // seller applies changes, zeroes the stored price, and precio stays 0 for the
                    // tax calculations.
                    if ((ope != null && ope.getOpe().equals("X")) || (lp.getTipoOperacion() != null && manager.obtenerVendedorVO().isAplicacambios() && lp.getTipoOperacion().equals("X"))) {
                        lp.setPrecioProducto(0);
                    } else {
                        // Otherwise the client's price-list entry is used and written into the
                        // line. Without an entry, the line keeps its own price.
                        ListaPrecio aListaPrecio = manager.obtenerListaPrecioxIdXArt(clienteSel.getPre(), lp.getCodigo());
                        if (aListaPrecio != null) {
                            precio = aListaPrecio.getPre();
                            lp.setPrecioProducto(precio);
                        } else {
                            precio = lp.getPrecioProducto();
                        }
                    }
                    CalculosTotales calculosLp = new CalculosTotales(manager.obtenerArticuloxId(lp.getCodigo()), precio, lp, manager, String.valueOf(lp.getCantidad()), String.valueOf(lp.getResto()), lp.getBonificacion(), clienteSel, cabecera);
                    perc212Total += calculosLp.calcularPerc212Total();
                    perc3337Total += calculosLp.calcularPerc3337Total();
                    per5329 += calculosLp.calcularPer5329();
                    impuestosInternos += calculosLp.calcularImpIntTotal();
                    ivaInsc += calculosLp.calcularIVAInscTotal();

                    // The line net is price times calcularBultosTotal minus
                    // calcularBonificacionTotal, rounded to two decimals. For example, price 100,
                    // 2 units and a discount of 10 give 190.
                    double totalLinea = Util.redondear2Decimales(lp.getPrecioProducto() * calculosLp.calcularBultosTotal() - calculosLp.calcularBonificacionTotal());
                    // A non-zero iva sends the line net into totalIva21; zero sends it into
                    // totalIva10.
                    if (art.getIva() != 0) {
                        totalIva21 += totalLinea;
                    } else {
                        totalIva10 += totalLinea;
                    }
                }
            }
            //Percepcion 5329
            try {
                Empresa aEmpresa = manager.obtenerEmpresa();
                if (aEmpresa != null) {
                    // Percepción 5329 below the company minimum is dropped, so 3.5 against a
                    // minimum of 5 becomes 0. If the company lookup fails, the sum is kept.
                    if (per5329 < aEmpresa.getMin5329()) {
                        per5329 = 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Most parts are rounded to two decimals before adding, and the sum is rounded again;
            // totalIva10 and totalOtrosImpuestos are added unrounded.
            return (Util.redondear2Decimales(Util.redondear2Decimales(totalIva21) + totalIva10 + Util.redondear2Decimales(ivaInsc) + Util.redondear2Decimales(iibbtotal) + Util.redondear2Decimales(impuestosInternos) + Util.redondear2Decimales(perc212Total) + Util.redondear2Decimales(perc3337Total) + Util.redondear2Decimales(per5329) + totalOtrosImpuestos));
        } catch (Exception e) {
            return 0;
        }
    }
}
