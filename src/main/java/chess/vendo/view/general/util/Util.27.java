package chess.vendo.view.general.util;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import chess.vendo.R;
import chess.vendo.clases.CustomAdapterDiaVisita;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.DiaVisita;
import chess.vendo.dialog.HelpDialog;
import chess.vendo.entites.ClimaVO;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.cliente.activities.ProgresoVentaInteligente;
import chess.vendo.view.general.classes.Changelog;
import chess.vendo.view.pedido.classes.CalculosTotales;
import chess.vendo.view.progreso.activities.ProgresoDeRuta;
import com.google.gson.Gson;

import dmax.dialog.SpotsDialog;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers sharing static state. The supervisor flag is rewritten every time the changelog
 * dialog opens and on every row bind.
 */
public class Util
{
    private static Cabecera cabeceraSel;
    private static Cliente clienteSel;
    private static Context ctx;
    private static Util instance;
    public static DatabaseManager manager;
    private static boolean supervisor;


    public static void dialogGenerico_diaVisita(final boolean isLanzaProgresoDeRuta, final List<DiaVisita> list_dias_visita, final List<ClimaVO> list_climaDias, final Activity actividad, final Dialog dialogDiaEntrega) {

        try {
            LayoutInflater inflater = actividad.getLayoutInflater();
            View convertView = inflater.inflate(R.layout.dialog_usuarios, null);

            final GridView gridview = (GridView) convertView.findViewById(R.id.diaglog_user_gridview);
            gridview.setAdapter(new CustomAdapterDiaVisita(actividad, list_dias_visita, list_climaDias));
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                    DiaVisita item = (DiaVisita) gridview.getItemAtPosition(position);
                    
                    boolean esDiaVigente= true;

                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    try {
                        // The chosen day counts as current until 23:59:59 of that date, which must
                        // be in yyyy-MM-dd form. If parsing fails, the exception is only printed,
                        // esDiaVigente stays true and the day is accepted.
                        Date d1 = formatter.parse(item.getDiavisita()+" 23:59:59");

                        Calendar c = Calendar.getInstance();
                        c.setTime(d1);

                        Date dateNow = new Date (); //returns the current time
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(dateNow);

                        // Not before now means a deadline equal to the current time still counts
                        // as current.
                        esDiaVigente = !c.getTime().before(calendar.getTime());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A day already past leaves both preferences untouched and asks the user to
                    // close the working day first.
                    if(!esDiaVigente) {
                        dialogDiaEntrega.dismiss();
                        mostrarMensajeCerrarJornada(actividad);
                    } else {
                        try {

                            // The saved list position is reset to 0 so the client list does not
                            // reopen at a row from the previous day.
                            guardarPreferencia("POSICIONSELECTED", String.valueOf(0), actividad);
                            guardarPreferencia("KEY_GUARDAR_DIA_DE_VISITA", item.getDiavisita(), actividad);

                            Intent clientes = new Intent(actividad, chess.vendo.view.cliente.activities.Cliente.class);
                            clientes.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            actividad.startActivity(clientes);
                            // This is started after the client list so it opens on top of it.
                            if (isLanzaProgresoDeRuta) {
                                actividad.startActivity(new Intent(actividad, ProgresoVentaInteligente.class));
                            }
                            dialogDiaEntrega.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                }

            });

            dialogDiaEntrega.setContentView(convertView);
            dialogDiaEntrega.setCancelable(true);
            dialogDiaEntrega.setTitle("");


            // Any key event, down or up, dismisses the dialog. Returning false lets the event
            // continue to the default handling.
            dialogDiaEntrega.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    dialogDiaEntrega.dismiss();
                    return false;
                }
            });

            dialogDiaEntrega.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


        // The dialog is shown even when the setup above threw. The isShowing check avoids a second
        // show when the method is called again.
        if(dialogDiaEntrega != null) {
            if(!dialogDiaEntrega.isShowing()) {
                dialogDiaEntrega.show();
            }
        }
    }

    /**
     * "Continuar" only closes the message, while "Cerrar Jornada" closes it and opens
     * ProgresoDeRuta.
     */
    private static void mostrarMensajeCerrarJornada(final Activity actividad) {
        HelpDialog helpDialog = new HelpDialog(actividad);
        helpDialog.setJsonAnim(null);
        helpDialog.setTitle("Atención!");
        helpDialog.setContentText("Para seleccionar otro día de visita, debe previamente cerrar Jornada.");
        helpDialog.setCancelable(true);
        helpDialog.setNegativeListener("Continuar", new HelpDialog.OnNegativeListener() {
            @Override
            public void onClick(HelpDialog dialog) {
                dialog.cancel();
            }
        });
        helpDialog.setPositiveListener("Cerrar Jornada", new HelpDialog.OnPositiveListener() {
            @Override
            public void onClick(HelpDialog dialog) {
                dialog.cancel();
                Intent intent = new Intent(actividad, ProgresoDeRuta.class );
                actividad.startActivity(intent);

            }
        }).show();

    }

    /**
     * This reads the static cabeceraSel, clienteSel and manager, so they must be set before any
     * call. The result is the net price minus discount, plus IVA, the perceptions, internal and
     * other taxes, and IIBB.
     */
    public static double calcularTotalesStock(Articulo articulo, Double precioProductoIngresado) {
        CalculosTotales calculosArticulo = new CalculosTotales(articulo, precioProductoIngresado, articulo.getLineaPedido(cabeceraSel.getId(), articulo.getBonificacion(), articulo.getStkres(), articulo.getTipoDeCambio(), articulo.getStkcan(), precioProductoIngresado, articulo.getIdLin(), articulo.getPeso()), manager, String.valueOf(articulo.getStkcan()), String.valueOf(articulo.getStkres()), String.valueOf(0), clienteSel, cabeceraSel);

        double monetoTotalCalculado = 0.0;

        double precioNeto = precioProductoIngresado.doubleValue();

        double bonificacion = calculosArticulo.calcularBonificacionTotal();

        double precioNetoBonificacion = precioNeto - bonificacion;
        // Only the net price after discount and the IVA go through redondear2Decimales; the other
        // amounts are added as returned.
        double precioNetoBonificacionRedondeo = redondear2Decimales(precioNetoBonificacion);

        double monetoTotal5329 = calculosArticulo.calcularPer5329();
        double monetoTotal212 = calculosArticulo.calcularPerc212Total();
        double monetoTotal3337 = calculosArticulo.calcularPerc3337Total();
        double monetoTotalImpInterno = calculosArticulo.calcularImpIntTotal();

        double monetoIvaInsc = calculosArticulo.calcularIVAInscTotal();
        double monetoIvaInscRedondeo = redondear2Decimales(monetoIvaInsc);

        double monetoTotalOtrosImp = calculosArticulo.calcularOtrosImpuestosTotal();

        double monetoTotalIIBBTotal = calculosArticulo.calcularIIBBTotal();
        // IIBB is divided by getVal only for pesable articles with a positive val, otherwise by 1.
        // For example, an IIBB total of 30 with val 3 adds 10.
        double IIBBTotal = monetoTotalIIBBTotal / ((articulo.getVal() > 0 && articulo.isPesable()) ? articulo.getVal() : 1);

        monetoTotalCalculado = precioNetoBonificacionRedondeo +
                monetoIvaInscRedondeo +
                monetoTotalImpInterno +
                monetoTotal212 +
                monetoTotal3337 +
                monetoTotal5329 +
                monetoTotalOtrosImp +
                IIBBTotal;

        return monetoTotalCalculado;
    }

    /**
     * A columnaUno of 1 centres palabra in posCentro characters. A value outside 0 to 2 returns an
     * empty string.
     */
    public static String formateadorZebra(int columnaUno, String palabra, int posCentro){
        String retorno = "";
        switch (columnaUno){
            case 0:
                retorno = String.format("%-"+columnaUno+"s", palabra);
                break;
            case 1: {
                retorno = centerString(posCentro, palabra);
                break;
            }
            case 2:{
                retorno = String.format("%+"+columnaUno+"s", palabra);
                break;
            }
        }

        return retorno;
    }

    /**
     * Pads left by half the free space, then right up to maxchars, so an odd remainder goes to the
     * right. For example, maxchars 10 and "abc" gives 3 spaces, abc, then 4 spaces. Text longer
     * than maxchars comes back unchanged, not truncated.
     */
    public static String centerString(int maxchars, String text) {
        int diff=maxchars-text.length();
        String buff=String.format("%"+(text.length()+diff/2)+"s",text);
        return String.format("%-"+maxchars+"s",buff);
    }

    //Mejorar esto
    public static String formateadorZebraColumnas(String label, String tipoMoneda, String monto){
        // The columns are 20 blanks, a left-aligned label of 13, a left-aligned currency of 3 and
        // a right-aligned amount of 12, which is 48 characters when nothing overflows. Longer
        // values push the following columns right.
        return String.format("%1$-20s%2$-13s%3$-3s%4$12s", " ",label,tipoMoneda.trim()  ,monto);
    }
    //Mejorar esto
    public static String formateadorZebraColumnasComodato(String label, String tipoMoneda, String monto){
        // The widths are 2, 8, 3 and 8, 21 characters in all. The currency is not trimmed here,
        // unlike the other two layouts.
        return String.format("%1$-2s%2$-8s%3$-3s%4$8s", "",label, tipoMoneda,monto);
    }

    public static String formateadorPrintUSBColumnas(String label, String tipoMoneda, String monto){
        // The widths are 4, 12, 3 and 12, 31 characters in all.
        return String.format("%1$-4s%2$-12s%3$-3s%4$12s", " ",label,tipoMoneda.trim()  ,monto);
    }

    /**
     * Returns null when decoding throws. BitmapFactory also returns null for bytes that are not an
     * image.
     */
    public static Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, 0);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    //Copia superficial por reflexión de los campos declarados
    public static Object cloneObject(Object obj) {
        try {
            Object clone = obj.getClass().newInstance();
            for (Field field : obj.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                field.set(clone, field.get(obj));
            }
            return clone;
        } catch (Exception e) {
            return null;
        }
    }



    /**
     * Reads changelog.json from the assets and lists only the entries marked relevante. The
     * supervisor preference switches the header and row colours. If the asset is missing, the
     * JSONObject constructor throws, the catch below prints it, and the dialog still opens with an
     * empty list.
     */
    public static void abrirDialogChangelog(final Context context, final Activity actividad){
        SpotsDialog spotsDialog = new SpotsDialog(ctx, R.style.Custom);
        spotsDialog.getWindow().setBackgroundDrawableResource(R.color.colorAccent);
        AlertDialog.Builder dialogoimagex = new AlertDialog.Builder(actividad);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View convertView = inflater.inflate(R.layout.alert_changelog, null);

        supervisor = Util.cargarPreferenciaBool("SUPERVISOR", false, context);
        if(supervisor) {
            ((LinearLayout) convertView.findViewById(R.id.ln_toolbar_changelog)).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.background_rounded_primary_top_supervisor));
        }

        LinearLayout ln_cancelar = ((LinearLayout) convertView.findViewById(R.id.ln_cancelar));

        RecyclerView rv = ((RecyclerView) convertView.findViewById(R.id.rv_changelog));

        dialogoimagex.setView(convertView);
        List<Changelog> lista = new ArrayList<Changelog>();

        Gson gson = new Gson();

        try {

            JSONArray changelog = new JSONObject(loadJSONFromAsset("changelog.json", actividad)).getJSONArray("changelog");

            try{
                JSONObject jsonObject = null;

                Gson gsonTest = new Gson();
                String version_codigo = "";
                for(int i = 0;i<changelog.length();i++){
                    jsonObject = changelog.getJSONObject(i);

                    Changelog chlog = gsonTest.fromJson(jsonObject.toString(), Changelog.class);
                    // "n" and "m" map to their labels, and any other non-null code becomes a
                    // correction. A null tipo is left as is.
                    if(chlog.tipo != null){
                        if(chlog.tipo.equals("n")){
                            chlog.tipo = "Nueva funcionalidad";
                        }else if(chlog.tipo.equals("m")){
                            chlog.tipo = "Mejora";
                        }else{
                            chlog.tipo = "Corrección";
                        }
                    }

                    // The previous version code is tracked over every entry, before the relevante
                    // filter. Entries must therefore be grouped by version in the file, and a
                    // version whose first entry is not relevant shows no header. A null
                    // version_codigo throws, the inner catch ends the loop, and only the entries
                    // collected so far are shown.
                    if(!chlog.version_codigo.equals(version_codigo)){
                        chlog.esSeparadorVersion=true;
                        version_codigo = chlog.version_codigo;
                    }else{
                        chlog.esSeparadorVersion=false;
                    }

                    if(chlog.relevante)
                        lista.add(chlog);
                }



                Log.d("Changelog-->",lista.toString());
            }catch (Exception e){
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(actividad);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rv.setLayoutManager(layoutManager);
        rv.setHasFixedSize(true);



        final AlertDialog ad = dialogoimagex.create();

        class RVAdapterChangelog extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

            RVAdapterChangelog.CargaViewHolder pvh;
            List<Changelog> lista;
            AlertDialog _alertDialog;

            RVAdapterChangelog(List<Changelog> listaInterna, AlertDialog alertDialog){

                this.lista = listaInterna;
                this._alertDialog = alertDialog;
            }


            /**
             * Returning the position makes every row its own view type, so rows are never recycled
             * into another position. Because of this, the visibility and text set in
             * onBindViewHolder never carry over from another entry.
             */
            @Override
            public int getItemViewType(int position) {
                return position;
            }



            @Override
            public RVAdapterChangelog.CargaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_layout_itemchangelog, viewGroup, false);
                pvh = new CargaViewHolder(v);
                return pvh;
            }


            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder cargaViewHolder, final int position) {

                try {

                    pvh = (RVAdapterChangelog.CargaViewHolder) cargaViewHolder;

                    supervisor = Util.cargarPreferenciaBool("SUPERVISOR", false, context);

                    if(supervisor){
                        pvh.card_tv_version.setTextColor(context.getResources().getColor(R.color.colorPrimarySuperviso));
                        pvh.card_tv_item_tipo.setTextColor(context.getResources().getColor(R.color.colorPrimarySuperviso));
                        pvh.card_tv_item_fecha.setTextColor(context.getResources().getColor(R.color.colorPrimarySuperviso));
                    }

                    //Es separador?


                    if(lista.get(position).esSeparadorVersion){
                        pvh.card_ln_main_item.setVisibility(View.VISIBLE);
                        pvh.card_ln_version.setVisibility(View.VISIBLE);
                    }else{
                        pvh.card_ln_main_item.setVisibility(View.VISIBLE);
                        pvh.card_ln_version.setVisibility(View.GONE);


                    }

                    // The title stays hidden unless it is non-null and non-empty.
                    pvh.card_tv_item_titulo.setVisibility(View.GONE);
                    //Hay titulo?
                    if(lista.get(position).titulo != null){
                        if(!lista.get(position).titulo.isEmpty()){
                            pvh.card_tv_item_titulo.setVisibility(View.VISIBLE);
                            pvh.card_tv_item_titulo.setText(lista.get(position).titulo);
                        }
                    }

                    pvh.card_tv_item_titulo.setText(lista.get(position).titulo);
                    pvh.card_tv_item_descripcion.setText(lista.get(position).descripcion);



                    //Texto del link, si hay
                    if(lista.get(position).link != null){
                        if(!lista.get(position).link.equals("")){
                            pvh.card_tv_item_link.setText("Más información");
                        }
                    }
                    final int finalPosition = position;
                    pvh.card_tv_item_link.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(lista.get(finalPosition).link != null){
                                if(!lista.get(finalPosition).link.equals("")){
                                    String _link = lista.get(finalPosition).link;
                                    Intent openBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(_link));
                                    actividad.startActivity(openBrowser);
                                }
                            }
                        }
                    });

                    pvh.card_tv_item_tipo.setText(lista.get(position).tipo);
                    //Fecha
                    String fecha_de_version = lista.get(position).fecha;
                    Date date_inicial;
                    try {
                        SimpleDateFormat formateo_in = new SimpleDateFormat("yyyy-MM-dd");
                        SimpleDateFormat formateo_out = new SimpleDateFormat("dd MMMM");
                        String fechaEntregaFormateada = "";
                        // An empty date leaves the field blank. A null date throws, and the outer
                        // catch skips the rest of this bind, including the version name. The
                        // output uses the default locale, for example day number and full month
                        // name.
                        if(!fecha_de_version.equals("")){
                            date_inicial = formateo_in.parse(fecha_de_version);
                            fechaEntregaFormateada = formateo_out.format(date_inicial);
                        }
                        pvh.card_tv_item_fecha.setText(fechaEntregaFormateada);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    pvh.card_tv_version.setText(lista.get(position).version_name);


                }catch (Exception e){
                    e.printStackTrace();
                }

            }



            @Override
            public int getItemCount() {
                try {
                    return lista.size();
                } catch (Exception e) {
                    return 0;
                }
            }
            @Override
            public long getItemId(int position) { return position; }


            class CargaViewHolder extends RecyclerView.ViewHolder {
                LinearLayout card_ln_main;
                LinearLayout card_ln_version;
                LinearLayout card_ln_main_item;
                TextView card_tv_version;
                TextView card_tv_item_tipo;
                TextView card_tv_item_fecha;
                TextView card_tv_item_titulo;
                TextView card_tv_item_descripcion;
                TextView card_tv_item_link;

                CargaViewHolder(View itemView) {
                    super(itemView);
                    card_ln_main = (LinearLayout) itemView.findViewById(R.id.card_ln_main);
                    card_ln_version = (LinearLayout) itemView.findViewById(R.id.card_ln_version);
                    card_ln_main_item = (LinearLayout) itemView.findViewById(R.id.card_ln_main_item);
                    card_tv_version = (TextView) itemView.findViewById(R.id.card_tv_version);
                    card_tv_item_tipo = (TextView) itemView.findViewById(R.id.card_tv_item_tipo);
                    card_tv_item_fecha = (TextView) itemView.findViewById(R.id.card_tv_item_fecha);
                    card_tv_item_titulo = (TextView) itemView.findViewById(R.id.card_tv_item_titulo);
                    card_tv_item_descripcion = (TextView) itemView.findViewById(R.id.card_tv_item_descripcion);
                    card_tv_item_link = (TextView) itemView.findViewById(R.id.card_tv_item_link);
                }
            }
        }


        RVAdapterChangelog adapter = new RVAdapterChangelog( lista, ad);

        // The adapter is cleared before the new one is attached, so the RecyclerView drops any
        // previous adapter first.
        rv.setAdapter(null);
        rv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        rv.invalidate();
        rv.setHasFixedSize(true);

        ad.show();

        ln_cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });


    }

    /**
     * The buffer is sized from available() and filled by a single read call, then decoded as
     * UTF-8. Returns null on IOException.
     */
    public static String loadJSONFromAsset(String nameJSON, Activity actividad) {
        String json = null;
        try {
            InputStream is = actividad.getAssets().open(nameJSON);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);
            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Returns true once per change of installed versionCode and stores the new code, so the next
     * call returns false. For example, stored 41 and installed 42 returns true and stores 42. On
     * first run the stored default is 0, so any nonzero code shows the changelog. A versionCode of
     * 0 never shows it.
     */
    public static boolean isMuestraChangelog(Context context){
        PackageInfo packageInfo;
        try {
            int versionCode = 0;
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            int versionApp = Integer.parseInt(Util.cargarPreferencia("KEY_VERSIONCODE", String.valueOf(0), context));

            if(versionCode != 0) {
                if (versionCode != versionApp) {
                    guardarPreferencia("KEY_VERSIONCODE", String.valueOf(versionCode), context);
                    return true;
                } else {
                    return false;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Both quantities are converted to units with upb, and the absolute difference is converted
     * back. A minus B and B minus A give the same result, so the sign is lost. On an exception the
     * result is a two-element array of zeros.
     */
    public static int[] restarBultosYUnidades(int bultoA, int unidadesA, int bultoB, int unidadesB, int upb){
        int meta[] = new int[2];
        try{
            int totalA = Util.convertirAUnidades(bultoA, unidadesA, upb);
            int totalB = Util.convertirAUnidades(bultoB, unidadesB, upb);

            int diferencia = (totalA - totalB);
            if(diferencia >= 0){
                meta = Util.convertirUnidadesABulto(diferencia, upb);
            }else{
                meta = Util.convertirUnidadesABulto(diferencia * -1, upb);
            }
        }catch (Exception e){
            try {
                e.printStackTrace();
            }catch (Exception x){
                return null;
            }
        }
        return meta;
    }

    /**
     * Units below 10 get a leading zero: 3 and 5 give "3.05", and 3 and 12 give "3.12". Only 0 to
     * 99 units keep two digits.
     */
    public static String formatearBultosYUnidades(int bultos, int unidades){
        return "" + bultos + (unidades < 10 ? ".0" : ".") + unidades;
    }
}
