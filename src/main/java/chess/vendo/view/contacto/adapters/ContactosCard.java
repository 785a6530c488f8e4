/*
 * RecyclerView adapter that shows a client's phones or its email contacts, one list at a time.
 * When the phone list is non-null it wins for both the count and the binding. Each bind fills
 * three text views from the item and sets a click listener that opens the matching edit screen,
 * passing the client code and the item's key, the phone id or the email. The adapter keeps the
 * lists it was given and copies none of them.
 */
package chess.vendo.view.contacto.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.ContactosDao;
import chess.vendo.dao.Telefonos;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.contacto.activities.ContactoEdicion;
import chess.vendo.view.contacto.activities.ContactoTelefonoActivity;

import java.util.List;

/**
 * Cards of the client's contacts: its emails (contactos != null) or its phones
 * (telefonos != null). Tapping a card opens it for editing: the email in ContactoEdicion, the phone
 * in ContactoTelefonoActivity.
 */
public class ContactosCard extends RecyclerView.Adapter<ContactosCard.ContactoHolder> {

    private List<ContactosDao> contactos;
    private List<Telefonos> telefonos;
    private DatabaseManager manager;
    private Context mContext;
    private Activity actividad;
    private Cliente clienteSel;

    public ContactosCard(List<ContactosDao> contactos, List<Telefonos> telefonos, DatabaseManager manager, Context context, Activity actividad, Cliente clienteSel) {
        this.contactos = contactos;
        this.telefonos = telefonos;
        this.manager = manager;
        this.mContext = context;
        this.actividad = actividad;
        this.clienteSel = clienteSel;
    }

    @Override
    public ContactoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.iconrow_contacto, parent, false);
        return new ContactoHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactoHolder holder, int position) {
        // Matches getItemCount: both test telefonos first, so position always indexes the list
        // that was counted.
        if (telefonos != null) {
            final Telefonos telefono = telefonos.get(position);
            holder.tv_titulo.setText(telefono.getNumerotel());
            // unir joins alias and job title: alias "Compras" with an empty title gives just
            // "Compras".
            holder.tv_detalle.setText(unir(telefono.getAlias(), telefono.getCargo()));
            // setText resets the view before any append, so a recycled row keeps no earlier
            // "primary" suffix.
            holder.tv_estado.setText(telefono.isMovil() ? R.string.telefono_movil : R.string.telefono_fijo);
            if (telefono.isPrimario()) {
                holder.tv_estado.append(" - " + mContext.getString(R.string.telefono_primario));
            }
            // The final local lets the listener capture this row's phone, and each bind replaces
            // the listener of a recycled view.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(actividad, ContactoTelefonoActivity.class);
                    intent.putExtra("IDCLIENTE_SELECCIONADO", clienteSel.getCli());
                    intent.putExtra("IDTELEFONO_CONTACTO", telefono.getId());
                    actividad.startActivity(intent);
                }
            });
        } else {
            final ContactosDao contacto = contactos.get(position);
            holder.tv_titulo.setText(contacto.getMail());
            holder.tv_detalle.setText(contacto.getNombre());
            // status 1: saved on the device, not yet accepted by the server
            if (contacto.isRechazado()) {
                holder.tv_estado.setText(R.string.contacto_rechazado);
            } else if (contacto.getStatus() == 1) {
                holder.tv_estado.setText(R.string.contacto_no_enviado);
            } else {
                // This branch always sets a text, empty if need be, so a recycled row never shows
                // a stale state.
                holder.tv_estado.setText(contacto.isFacturaelectronica() ? mContext.getString(R.string.l1_tienda_factura_electronica) : "");
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(actividad, ContactoEdicion.class);
                    intent.putExtra("IDCLIENTE_SELECCIONADO", clienteSel.getCli());
                    intent.putExtra("EMAIL_CONTACTO_SELECCIONADO", contacto.getMail());
                    actividad.startActivity(intent);
                }
            });
        }
    }

    /**
     * Nulls count as empty and both parts are trimmed; the " - " goes in only when both parts are
     * non-empty.
     */
    private String unir(String a, String b) {
        a = a == null ? "" : a.trim();
        b = b == null ? "" : b.trim();
        return a.isEmpty() || b.isEmpty() ? a + b : a + " - " + b;
    }

    @Override
    public int getItemCount() {
        if (telefonos != null) {
            return telefonos.size();
        }
        // With neither phones nor contacts the list is empty rather than failing.
        return contactos != null ? contactos.size() : 0;
    }

    public static class ContactoHolder extends RecyclerView.ViewHolder {
        TextView tv_titulo, tv_detalle, tv_estado;

        public ContactoHolder(View itemView) {
            super(itemView);
            tv_titulo = (TextView) itemView.findViewById(R.id.tv_contacto_titulo);
            tv_detalle = (TextView) itemView.findViewById(R.id.tv_contacto_detalle);
            tv_estado = (TextView) itemView.findViewById(R.id.tv_contacto_estado);
        }
    }
}
