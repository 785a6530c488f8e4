/*
 * Shows a choice between two ways of handling receipts for one client, and hands that choice on to
 * GestionCuentaCorrienteActivity. onCreate first finds the client from the launching intent's
 * extras, then reads the optional credit line and company numbers into fields. Each card's click
 * listener reads these fields. Auto-impute sends status "1" with the credit line and company, then
 * closes this screen. Advanced mode sends status "2" with the credit line only, and leaves this
 * screen on the back stack.
 */
package chess.vendo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.cardview.widget.CardView;

import chess.vendo.dao.Cliente;
import chess.vendo.view.general.activities.Actividad;

public class GestionRecibos extends Actividad {

    CardView autoimputar;
    CardView modoAvanzado;

    int lincredseleccionada=0;
    int empseleccionada=0;
    Cliente clienteSel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gestion_recibos);
        autoimputar = findViewById(R.id.autoimputar);
        modoAvanzado = findViewById(R.id.modoAvanzado);

        //Si pasan el cliente seleccionado
        if (getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null) != null) {
            clienteSel = manager.obtenerClientexCli(getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null));
        }
        else{
            // -1 is the default that marks a missing extra, so a passed id of -1 is treated as not
            // passed.
            if (-1 != getIntent().getExtras().getInt("IDCLIENTEINTERNO_SELECCIONADO", -1)) {
                clienteSel = manager.obtenerClientexId(getIntent().getExtras().getInt("IDCLIENTEINTERNO_SELECCIONADO", 0));
            }
        }
        // A zero extra leaves the field at its default of 0, so 0 means "none selected" for both
        // the credit line and the company.
        if (getIntent().getExtras().getInt("GESTION_RECIBO_LIN_CRED", 0) != 0)
            lincredseleccionada = getIntent().getExtras().getInt("GESTION_RECIBO_LIN_CRED",0);
        if (getIntent().getExtras().getInt("GESTION_EMP",0) != 0)
            empseleccionada = getIntent().getExtras().getInt("GESTION_EMP",0);

        autoimputar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GestionRecibos.this,
                        GestionCuentaCorrienteActivity.class);
                // The client is sent on by its code, even when it was found through the internal
                // id.
                intent.putExtra("IDCLIENTE_SELECCIONADO", clienteSel.getCli());
                intent.putExtra("GESTION_RECIBO_STATUS", "1");
                intent.putExtra("GESTION_RECIBO_LIN_CRED",lincredseleccionada);
                intent.putExtra("GESTION_EMP",empseleccionada);
                startActivity(intent);
                // Closing here means that pressing back on the next screen skips this chooser.
                finish();
            }
        });
        modoAvanzado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GestionRecibos.this,
                        GestionCuentaCorrienteActivity.class);
                // Unlike auto-impute, this path sends no GESTION_EMP and doesn't call finish, so
                // the user can return to this chooser.
                intent.putExtra("IDCLIENTE_SELECCIONADO", clienteSel.getCli());
                intent.putExtra("GESTION_RECIBO_STATUS", "2");
                intent.putExtra("GESTION_RECIBO_LIN_CRED",lincredseleccionada);
                startActivity(intent);
            }
        });
    }
    /**
     * Takes a View so it has the shape of a click handler; it just closes the screen.
     */
    public void salir(View view){
        finish();
    }
}
