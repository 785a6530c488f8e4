/*
 * Builds a read-only screen with one text block per census row of a single client. onCreate
 * resolves the client from the intent, loads the client's census rows through the shared
 * DatabaseManager, looks up each row's census definition for its label, and appends one TextView
 * per row to ll_censos. estado turns the numeric send status into the label shown on each block.
 */
package chess.vendo.view.censo.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import chess.vendo.R;
import chess.vendo.dao.CensoClienteDao;
import chess.vendo.dao.CensosDao;
import chess.vendo.dao.Cliente;
import chess.vendo.persistences.DatabaseManager;

import java.util.List;

/**
 * Cabecera de los censos de un cliente, abierta desde el movimiento de censo de la lista de
 * movimientos (extras IDCLIENTE_SELECCIONADO o IDCLIENTEINTERNO_SELECCIONADO): por cada censo del
 * cliente, su descripcion, cuanto se respondio y el estado de su envio.
 */
public class CabeceraCenso extends AppCompatActivity {

    DatabaseManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cabecera_censo);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Censo");

        manager = DatabaseManager.getInstance(getApplicationContext());

        Cliente cliente = null;
        String cli = getIntent().getStringExtra("IDCLIENTE_SELECCIONADO");
        // The string code is checked first, so it wins when both extras are present; with neither
        // extra, cliente stays null and the empty message is shown.
        if (cli != null) {
            cliente = manager.obtenerClientexCli(cli);
        } else if (getIntent().hasExtra("IDCLIENTEINTERNO_SELECCIONADO")) {
            cliente = manager.obtenerClientexId(getIntent().getIntExtra("IDCLIENTEINTERNO_SELECCIONADO", 0));
        }

        TextView tv_cliente = findViewById(R.id.tv_cliente);
        TextView tv_mensaje_empty = findViewById(R.id.tv_mensaje_empty);
        LinearLayout ll_censos = findViewById(R.id.ll_censos);

        List<CensoClienteDao> censos = null;
        if (cliente != null) {
            tv_cliente.setText("#" + cliente.getCli() + " " + cliente.getNom());
            censos = manager.obtenerCensoClienteDaoPorIdCliente(cliente.getCli());
        }
        // Covers both an unknown client and a client with no rows; returning here leaves ll_censos
        // with no children.
        if (censos == null || censos.isEmpty()) {
            tv_mensaje_empty.setVisibility(View.VISIBLE);
            tv_mensaje_empty.setText(getString(R.string.no_existen_censos_para_mostrar));
            return;
        }
        for (CensoClienteDao censoCliente : censos) {
            // The census definition may be missing, in which case the label falls back to "Censo "
            // followed by the id.
            CensosDao censo = manager.obtenerCensoDaoPorIdCenso(censoCliente.getIdcenso());
            TextView tv = new TextView(this);
            tv.setPadding(0, 16, 0, 16);
            // For example, 3 answered of 4 items at 75 percent with status 2 gives "Respondido:
            // 3/4 (75%)" and "Estado: Enviado"; the message line is added only when it is non-null
            // and non-empty.
            tv.setText((censo != null ? censo.dscenso : "Censo " + censoCliente.getIdcenso())
                    + "\nRespondido: " + censoCliente.getTotalRespuesta() + "/" + censoCliente.getTotalItems()
                    + " (" + censoCliente.getPorcentajeCompletado() + "%)"
                    + "\nEstado: " + estado(censoCliente.getStatus())
                    + (censoCliente.getMsj() != null && !censoCliente.getMsj().equals("") ? "\n" + censoCliente.getMsj() : ""));
            ll_censos.addView(tv);
        }
    }

    /**
     * Estado de envio de un movimiento: 1 pendiente, 2 enviado, 3 con error.
     */
    private String estado(int status) {
        // Any status other than 2 or 3, including 0 or an unknown value, is shown as pending.
        switch (status) {
            case 2:
                return "Enviado";
            case 3:
                return "Con error";
            default:
                return "Pendiente de envío";
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow simply finishes this activity and returns to whatever screen opened
        // it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
