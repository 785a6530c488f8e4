/*
 * Reads the stored user from the database and the saved company, seller and email from
 * preferences, and puts them into three labels. It then wires two buttons; each one starts its
 * next screen and finishes this one, so pressing back does not return here.
 */
package chess.vendo.view.general.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import chess.vendo.R;
import chess.vendo.clases.EmpresaVO;
import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.UsuarioDao;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.LaunchActivity;
import chess.vendo.view.Social;
import chess.vendo.view.general.util.Util;

/**
 * Pantalla a la que lleva "cerrar sesion" del menu, con la jornada ya cerrada. Muestra el usuario,
 * la empresa y el vendedor guardados: Ingresar sigue como al abrir la app y "Ingresar con otro
 * correo" olvida el correo, la empresa y el vendedor guardados y abre el ingreso (Social).
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Context ctx = getApplicationContext();
        Util.init(ctx);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);

        // Any of the three stored records may be missing. Each label below checks for null and
        // falls back to an empty string, or to the email alone for the user label.
        UsuarioDao usuario = DatabaseManager.getInstance(ctx).obtenerUsuario();
        EmpresaVO empresa = (EmpresaVO) Util.cargarPreferenciaObjetoSerializado("empresa", ctx, EmpresaVO.class);
        VendedorVO vendedor = (VendedorVO) Util.cargarPreferenciaObjetoSerializado("vendedor", ctx, VendedorVO.class);
        TextView tv_login_usuario = findViewById(R.id.tv_login_usuario);
        TextView tv_login_empresa = findViewById(R.id.tv_login_empresa);
        TextView tv_login_vendedor = findViewById(R.id.tv_login_vendedor);
        String email = Util.cargarPreferencia("KEY_EMAIL", "", ctx);
        // With a user name, the label shows the name and the email on two lines; with no user or
        // no name it shows only the email, which defaults to an empty string.
        tv_login_usuario.setText(usuario != null && usuario.getNombre() != null ? usuario.getNombre() + "\n" + email : email);
        // The company text is '#', the id, a space and the name, so a company with id 12 shows as
        // #12 followed by its name.
        tv_login_empresa.setText(empresa != null ? "#" + empresa.getIdempresa() + " " + empresa.getNombre() : "");
        tv_login_vendedor.setText(vendedor != null ? vendedor.getNombre() : "");

        Button btn_login_ingresar = findViewById(R.id.btn_login_ingresar);
        btn_login_ingresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the intent that LaunchActivity.siguientePantalla builds for this
                // activity, then finishes this one so it drops out of the back stack.
                startActivity(LaunchActivity.siguientePantalla(LoginActivity.this));
                finish();
            }
        });
        Button btn_login_otro_usuario = findViewById(R.id.btn_login_otro_usuario);
        btn_login_otro_usuario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three keys are overwritten with empty strings, not removed, and this happens
                // before Social is started.
                Util.guardarPreferencia("KEY_EMAIL", "", ctx);
                Util.guardarPreferencia("empresa", "", ctx);
                Util.guardarPreferencia("vendedor", "", ctx);
                startActivity(new Intent(LoginActivity.this, Social.class));
                finish();
            }
        });
    }
}
