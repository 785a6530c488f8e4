/*
 * Shows the installed app's version name and version code in a single text view, with bold labels
 * built through Html.fromHtml.
 */
package chess.vendo.view.general.activities;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import chess.vendo.R;

/**
 *Esta clase se encarga de mostrar la version de la aplicacion
 */

public class AcercaDe extends Activity {

    private TextView tvVersionAplicacion;
    int versionCODE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_acercade);

        tvVersionAplicacion = (TextView) findViewById(R.id.textView_acercade_versionname);


        // This value is shown if the package lookup fails; versionCODE then stays 0, which gives
        // "Versión: 1 -- Código: 0".
        String versionName = "1";

        // Any other failure, including a missing text view, is only logged and leaves the label
        // unset.
        try {

            try {
                versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                versionCODE = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Spanned textoHTML =  Html.fromHtml("<b>Versión: </b>"+versionName+"  --  <b>Código: </b>"+versionCODE);

            tvVersionAplicacion.setText(textoHTML);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
