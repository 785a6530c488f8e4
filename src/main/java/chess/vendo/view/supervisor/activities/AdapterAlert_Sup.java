/*
 * Binds a list of supervisor visit alerts to RecyclerView rows. Each row shows a name chosen by
 * the supervisor flag, an icon and label picked by alert type, and the elapsed time.
 * onCreateViewHolder inflates each row, and ViewHolder looks up its views once. onBindViewHolder
 * then fills those views from the shared list by position. A static helper also stores a string in
 * the app's private preferences file.
 */
package chess.vendo.view.supervisor.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.dao.AlertasVisita;
import chess.vendo.persistences.DatabaseManager;

import java.util.List;

public class AdapterAlert_Sup extends RecyclerView.Adapter<AdapterAlert_Sup.ViewHolder> {




    /**
     * Read by position in onBindViewHolder and sized in getItemCount. The constructor keeps the
     * caller's list reference, so later changes to that list reach the rows once the adapter is
     * notified.
     */
    private List<AlertasVisita> listAlert;
    Context context;
    DatabaseManager manager;
    public static final String sharedPrefkey = "shared_vendo";
    private Boolean esPrincipalSup;

    public AdapterAlert_Sup(List<AlertasVisita> listAlert, Context context, DatabaseManager manager, Boolean esPrincipalSup) {
        this.listAlert = listAlert;
        this.context = context;
        this.manager=manager;
        this.esPrincipalSup=esPrincipalSup;


    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflate the item layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_alert_supervisor,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        try {

            holder.descripcion.setText(listAlert.get(position).getVendedor());

            // When true, the row name is the seller; otherwise it is the client. A null flag
            // throws on unboxing, which ends binding for the row.
            if(esPrincipalSup){

                holder.nombre.setText(listAlert.get(position).getVendedor());

            }else if(!esPrincipalSup){

                holder.nombre.setText(listAlert.get(position).getCliente());


            }



        } catch (Exception e) {
            // Rethrowing inside this try lands in the inner catch. So any failure in the name step
            // returns early and skips the alert type and time below.
            try {

                e.printStackTrace();
                throw new RuntimeException(e);


            } catch (Exception e2) {
                return;
            }

        }


        try {

            // Type 1 shows a stop label and icon, and type 2 a longer-time label and icon. Any
            // other value leaves the label and icon as the reused row last had them.
            int tipoAlerta=listAlert.get(position).getTipoAlerta();

            if(tipoAlerta==1){

                holder.estado.setText("DETENCION");
                holder.iv_alert.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.baseline_dangerous_black_24dp));

            }else if(tipoAlerta==2){

                holder.estado.setText("MAYOR TIEMPO");
                holder.iv_alert.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.baseline_alarm_add_black_24dp));


            }

            // Appends a minute mark, so a time of 15 shows as 15'.
            holder.tiempo.setText(listAlert.get(position).getTiempo()+"'");

        } catch (Exception e2) {
            return;
        }

    }

    @Override
    public int getItemCount() {

        return listAlert.size();
    }

    /**
     * Uses commit, so the value is written before the method returns. Any earlier value under the
     * same key in this file is replaced.
     */
    public static void guardarPreferencia(String key, String datos, Context c){
        SharedPreferences sharedPref = c.getSharedPreferences(
                sharedPrefkey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key,datos);
        editor.commit();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {


        private TextView descripcion;
        private ImageView iv_alert;
        private TextView tiempo;
        private TextView nombre;
        private TextView estado;

        public ViewHolder(View v) {
            // Initializing the Views
            super(v);



            descripcion = v.findViewById(R.id.tv_estado_alert);
            iv_alert = v.findViewById(R.id.iv_alert_sup);
            tiempo = v.findViewById(R.id.tv_tiempo_alert);
            nombre = v.findViewById(R.id.tv_nombre_alert);
            estado = v.findViewById(R.id.tv_estado_alert);


        }

    }





}
