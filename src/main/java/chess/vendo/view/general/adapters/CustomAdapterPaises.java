/*
 * Lists the available country connections, each row showing its name and a flag image read from
 * local storage. Tapping a row makes that country the current one. The connection table is rebuilt
 * through DatabaseManager with a single row holding the country's rest, file and API servers and
 * its code, and the host, port and push-server preferences are written. The hosting activity then
 * finishes, opening Social first when no email preference is stored yet, so the context must be an
 * Activity.
 */
package chess.vendo.view.general.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.clases.ttConexionPaises;
import chess.vendo.dao.ConexionPaises;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.Social;
import chess.vendo.view.general.util.Util;

import java.util.List;

public class CustomAdapterPaises extends RecyclerView.Adapter<CustomAdapterPaises.ViewHolder> {


    private List<ttConexionPaises> listpaises;
    Context context;
    DatabaseManager manager;
    /**
     * Name of the SharedPreferences file written by guardarPreferencia below.
     */
    public static final String sharedPrefkey = "shared_vendo";

    @Override
    public CustomAdapterPaises.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemlayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.iconrow_pais, parent, false);
        return new ViewHolder(itemlayoutView);
    }

    public CustomAdapterPaises(List<ttConexionPaises> countriesFroum, Context context, DatabaseManager manager) {
        this.listpaises = countriesFroum;
        this.context = context;
        this.manager = manager;
    }


    @Override
    public void onBindViewHolder(CustomAdapterPaises.ViewHolder viewHolder, final int position) {

        try {
            String pais = listpaises.get(position).getDescripcion();

            viewHolder.name.setText(pais);

            // The flag is read from app storage by the lowercased country name, e.g. "Peru" reads
            // fotospaises/peru.jpg. If the file is missing, decoding returns null and the image is
            // cleared.
            Bitmap bMap = BitmapFactory.decodeFile(context.getFilesDir().toString() + "/fotospaises/" + pais.toLowerCase() + ".jpg");
            if (bMap != null) {
                viewHolder.imange.setImageBitmap(bMap);
            } else {
                viewHolder.imange.setImageDrawable(null);
            }

            // The listener captures the position at bind time and runs later, outside the
            // surrounding try.
            viewHolder.ly_paises.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConexionPaises cp_dao = new ConexionPaises();
                    // Recreating the table first leaves the new row as the only stored connection.
                    manager.recrearTablaConexionesPaisDao();
                    cp_dao.setServidor_rest(listpaises.get(position).getServidor_nextbyn());
                    cp_dao.setServidor_archivo(listpaises.get(position).getUrl_imagen());
                    // the store API (Retrofit base URL) is the country's server too
                    cp_dao.setServidor_api(listpaises.get(position).getServidor_nextbyn() + "/");
                    // getCod must hold a decimal integer for parseInt to succeed.
                    cp_dao.setCod(Integer.parseInt(listpaises.get(position).getCod()));
                    manager.creaConexionesPaisDao(cp_dao);
                    Util.guardarPreferencia("IP_PREF", listpaises.get(position).getServidor_nextbyn().replace("https://", ""), context);
                    // Key "9443" stores the port: 9443 when the server URL contains "rest" or
                    // "testing", and 8090 otherwise.
                    if (listpaises.get(position).getServidor_nextbyn().contains("rest") || listpaises.get(position).getServidor_nextbyn().contains("testing")) {
                        Util.guardarPreferencia("9443", "9443", context);
                    } else {
                        Util.guardarPreferencia("9443", "8090", context);
                    }

                    Util.guardarPreferencia("http://push.chessdi.com.ar", listpaises.get(position).getServidor_ada(), context);


                    // An empty stored email sends the user to Social before this screen closes;
                    // otherwise the screen just closes.
                    if(Util.cargarPreferencia("KEY_EMAIL","",context).equals("")){
                        Intent intent = new Intent(new Intent(context, Social.class));

                        context.startActivity(intent);
                        ((Activity) context).finish();
                    }else {
                        ((Activity) context).finish();
                    }
                }
            });
        } catch (Exception ex) {
        }
    }


    @Override
    public int getItemCount() {
        return listpaises.size();
    }

    /**
     * Writes one string into the shared_vendo preferences file; commit() writes synchronously on
     * the calling thread, and its boolean result is not checked.
     */
    public static void guardarPreferencia(String key, String datos, Context c) {

        SharedPreferences preferencias = c.getSharedPreferences(sharedPrefkey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferencias.edit();

        editor.putString(key, datos);
        editor.commit();
    }

    /**
     * Looks up the row's container, name and flag views once per created row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout ly_paises;
        private TextView name;
        private ImageView imange;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            ly_paises = itemLayoutView.findViewById(R.id.linear_pais);
            name = itemLayoutView.findViewById(R.id.tv_nombrePais);
            imange = itemLayoutView.findViewById(R.id.im_pais);
        }

    }
}
