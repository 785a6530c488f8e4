/*
 * Decides whether the current time falls inside a configured daily window and can show a blocking
 * dialog that explains the window. The constructor takes two flags, the start and end times as
 * "HH:mm" text, and the Activity used for logging and for the dialog. validaHorario puts both
 * times on today's date through retornaFecha and compares them with now. It returns true when
 * neither flag is on or when a bound cannot be parsed. Both flags lead to the same check; which
 * one is on matters only to code that reads the getters.
 */
package chess.vendo.view.pedido.classes;

import android.app.Activity;
import android.util.Log;

import chess.vendo.R;
import chess.vendo.dialog.ColorDialog;
import chess.vendo.view.general.util.Util;

import java.util.Calendar;
import java.util.Date;

public class ValidaRangoHorario {

    String TAG = ValidaRangoHorario.class.getCanonicalName();
    private boolean advierteHorarioPedido;
    private boolean noCargarHorarioPedido;
    private String horadesdePedidos;
    private String horahastaPedidos;

    private Activity actividad;

    public ValidaRangoHorario(boolean advierteHorarioPedido, boolean noCargarHorarioPedido, String horadesdePedidos, String horahastaPedidos, Activity actividad) {
        this.advierteHorarioPedido = advierteHorarioPedido;
        this.noCargarHorarioPedido = noCargarHorarioPedido;
        this.horadesdePedidos = horadesdePedidos;
        this.horahastaPedidos = horahastaPedidos;
        this.actividad = actividad;
    }

    @Override
    public String toString() {
        return "ValidaRangoHorario{" +
                "advierteHorarioPedido=" + advierteHorarioPedido +
                ", noCargarHorarioPedido=" + noCargarHorarioPedido +
                ", horadesdePedidos='" + horadesdePedidos + '\'' +
                ", horahastaPedidos=" + horahastaPedidos +
                '}';
    }

    public boolean isAdvierteHorarioPedido() {
        return advierteHorarioPedido;
    }

    public void setAdvierteHorarioPedido(boolean advierteHorarioPedido) {
        this.advierteHorarioPedido = advierteHorarioPedido;
    }

    public boolean isNoCargarHorarioPedido() {
        return noCargarHorarioPedido;
    }

    public void setNoCargarHorarioPedido(boolean noCargarHorarioPedido) {
        this.noCargarHorarioPedido = noCargarHorarioPedido;
    }

    public String getHoradesdePedidos() {
        return horadesdePedidos;
    }

    public void setHoradesdePedidos(String horadesdePedidos) {
        this.horadesdePedidos = horadesdePedidos;
    }

    public String isHorahastaPedidos() {
        return horahastaPedidos;
    }

    public void setHorahastaPedidos(String horahastaPedidos) {
        this.horahastaPedidos = horahastaPedidos;
    }

    public boolean validaHorario() {
        // Either flag turns the check on, and both produce the same result here.
        if (!noCargarHorarioPedido && !advierteHorarioPedido) {
            return true;
        }
        // Both bounds fall on today's date. When the end is before the start, the window crosses
        // midnight, so for 22:00 to 06:00 a time matches if it is after 22:00 or before 06:00.
        Date HoraDesde = retornaFecha(horadesdePedidos);
        Date HoraHasta = retornaFecha(horahastaPedidos);
        // A missing or unparseable bound turns the check off instead of blocking, so a start time
        // of "8h", which has no ':', lets every time through.
        if (HoraDesde == null || HoraHasta == null) {
            return true;
        }
        Date dateNow = Calendar.getInstance().getTime();
        // Logging failures are caught and printed, so they never change the returned result.
        try {
            Util.guardaLogModoTesterSinEmpresa(TAG + "validaHorario-> HoraDesde: " + HoraDesde.toString() + " HoraHasta: " + HoraHasta.toString() + " dateNow: " + dateNow.toString(), actividad);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The comparisons are strict, so a moment equal to either bound counts as outside. With
        // 08:00 to 18:00, 12:00 is inside and 19:00 is outside.
        boolean dentroDelRango = HoraHasta.before(HoraDesde)
                ? dateNow.after(HoraDesde) || dateNow.before(HoraHasta)
                : dateNow.after(HoraDesde) && dateNow.before(HoraHasta);
        if (dentroDelRango) {
            return true;
        }

        try {
            Util.guardaLog(TAG + "validaHorario->FALSE HoraDesde: " + HoraDesde.toString() + " HoraHasta: " + HoraHasta.toString() + " dateNow: " + dateNow.toString(), actividad);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    public void mostrarMensajeNoCargaPedidos() {
        // Shows a non-cancelable dialog that quotes the raw start and end strings. Its accept
        // button, labelled from R.string.aceptar, only dismisses the dialog and does not recheck
        // the time.
        ColorDialog colorDialog = new ColorDialog(actividad);
        String texto = "La empresa tiene configurado que el horario de envío de pedidos es de " + horadesdePedidos +
                " a " + horahastaPedidos + ", no permite enviar pedidos fuera de ese rango horario.";
        colorDialog.setCancelable(false);
        colorDialog.setContentText(texto);
        colorDialog.setPositiveListener(actividad.getString((R.string.aceptar)), new ColorDialog.OnPositiveListener() {
            @Override
            public void onClick(ColorDialog colorDialog) {
                colorDialog.dismiss();
            }
        }).show();
    }

    /**
     * Returns null when the text has no ':', is null or is not numeric. Anything after the second
     * ':' is ignored.
     */
    private Date retornaFecha(String horaDesdeOHasta) {
        Date hora = null;
        try {
            String[] horaSplit = horaDesdeOHasta.split(":");
            if (horaSplit != null && horaSplit.length > 1) {
                int hour = Integer.valueOf(horaSplit[0]);
                int minute = Integer.valueOf(horaSplit[1]);
                Calendar calendar = Calendar.getInstance();
                // Calendar.HOUR is the 12-hour field, but with AM_PM set to AM the lenient
                // Calendar computes the hour as 0*12 + HOUR, so "22:30" still becomes 22:30 today.
                calendar.set(Calendar.HOUR, hour);
                calendar.set(Calendar.MINUTE, minute);
                // Only the seconds are reset; the milliseconds keep the value taken from
                // Calendar.getInstance.
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.AM_PM, Calendar.AM);
                hora = Date.from(calendar.toInstant());
                Log.d(TAG, "retornaFecha (hora:" + hora.toString() + ")  ");
            }
        } catch (Exception e) {
            e.printStackTrace();
            hora = null;
            Log.d(TAG, "error (hora:" + hora + ") retornaFecha:" + e.getMessage());
        }
        return hora;
    }

}
