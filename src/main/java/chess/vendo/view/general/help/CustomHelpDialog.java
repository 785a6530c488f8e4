/*
 * Builds and shows a help dialog whose content is a two-level list: a vertical RecyclerView of
 * groups (AgrItemHelp), each holding a nested RecyclerView of entries (ItemHelp). Each show method
 * refills the shared listaAgrupadora field with the groups for one screen and then calls
 * showPopup. showPopup inflates the dialog layout, attaches RVAdapter_agrItemHelp over that field
 * and shows the dialog. The group adapter paints each group's rounded background and gives it an
 * RVAdapter_itemHelp, which makes visible only the image, icon, video, title and text sections
 * that an entry uses. The list must be in place before showPopup runs, because the adapter takes
 * the field's value at that moment.
 */
package chess.vendo.view.general.help;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.dao.Empresa;
import chess.vendo.persistences.DatabaseManager;

import com.google.android.youtube.player.YouTubePlayerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the activity, context and database manager passed in, plus the group list that the next
 * showPopup call renders. All show methods on one instance write the same listaAgrupadora field.
 */
public class CustomHelpDialog {
    /**
     * Log tag for the per-position bind messages written by the group adapter.
     */
    private final String TAG = CustomHelpDialog.class.getCanonicalName();
    DatabaseManager manager;
    Activity actividad;
    Context context;
    /**
     * The groups rendered by showPopup, in display order. It is null after the first constructor
     * until a setter or show method assigns it, and every show method replaces it with a new list.
     */
    List<AgrItemHelp> listaAgrupadora;
    /**
     * Both typefaces are loaded from the app's assets when the object is constructed.
     */
    Typeface typeface_roboto_bold;
    Typeface typeface_roboto_regular;
    Empresa empresa;

    /**
     * Leaves listaAgrupadora null. Calling showPopup before assigning it still opens the dialog,
     * but with no groups, because the adapter's getItemCount catches the null list and returns 0.
     * Typeface.createFromAsset throws if a font file is missing from assets, so construction fails
     * in that case.
     */
    public CustomHelpDialog(Activity _actividad, DatabaseManager _manager, Context _context) {
        typeface_roboto_bold = Typeface.createFromAsset(_actividad.getAssets(), "OpenSans-Semibold.ttf");
        typeface_roboto_regular = Typeface.createFromAsset(_actividad.getAssets(), "OpenSans-Regular.ttf");
        context = _context;
        manager = _manager;
        actividad = _actividad;
    }

    /**
     * Same setup as the other constructor, but it also stores the given group list by reference.
     * Changes made to that list before showPopup are shown. Any show method discards it in favour
     * of its own list.
     */
    public CustomHelpDialog(List<AgrItemHelp> _listaAgrupadora, Activity _actividad, DatabaseManager _manager, Context _context) {
        typeface_roboto_bold = Typeface.createFromAsset(_actividad.getAssets(), "OpenSans-Semibold.ttf");
        typeface_roboto_regular = Typeface.createFromAsset(_actividad.getAssets(), "OpenSans-Regular.ttf");
        context = _context;
        manager = _manager;
        actividad = _actividad;
        listaAgrupadora = _listaAgrupadora;
    }

    public List<AgrItemHelp> getListaAgrupadora() {
        return listaAgrupadora;
    }

    /**
     * Replacing the list after showPopup does not change an open dialog. Its adapter keeps the
     * list object it received when the dialog was built.
     */
    public void setListaAgrupadora(List<AgrItemHelp> listaAgrupadora) {
        this.listaAgrupadora = listaAgrupadora;
    }

    /**
     * The titulo string goes into the dialog header. The body comes only from listaAgrupadora as
     * it stands when this method is called.
     */
    public void showPopup(String titulo, String mensaje) {
        // The builder is given the activity rather than the plain context, because an AlertDialog
        // needs an activity window to attach to.
        final AlertDialog.Builder popDialog = new AlertDialog.Builder(actividad);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the root's layout params are not applied here. setView on
        // the builder places the view inside the dialog later.
        View v = inflater.inflate(R.layout.card_layout_item_help, null);

        LinearLayout ln_cerrar = v.findViewById(R.id.helpdialog_ln_cerrar);
        final TextView tv_titulo = v.findViewById(R.id.helpdialog_tv_title);
        RecyclerView rv = (RecyclerView) v.findViewById(R.id.helpdialog_rv);

        tv_titulo.setText(titulo);


        LinearLayoutManager llm_agr = new LinearLayoutManager(actividad);
        llm_agr.setOrientation(LinearLayoutManager.VERTICAL);
        // The outer list gets its own LinearLayoutManager. A single LayoutManager instance cannot
        // be attached to two RecyclerViews, which is also why every nested list creates its own.
        LinearLayoutManager llm = new LinearLayoutManager(actividad);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(llm);
        // Tells RecyclerView that adapter changes do not resize the list view itself, so content
        // updates do not trigger a full relayout of the view.
        rv.setHasFixedSize(true);


        // The adapter keeps a reference to the same list object that the field holds right now.
        RVAdapter_agrItemHelp adapter = new RVAdapter_agrItemHelp(listaAgrupadora);
        // Clearing the adapter before setting the new one makes sure that no previous adapter
        // stays attached to this view.
        rv.setAdapter(null);
        rv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        rv.invalidate();
        rv.setHasFixedSize(true);

        popDialog.setView(v);

        // create() builds the dialog without showing it, so the window can still be adjusted
        // before it appears.
        final AlertDialog ad = popDialog.create();

        try {
            if (ad.getWindow() != null) {
                // The animation style has to be in the window attributes before show() so that it
                // applies to the opening transition. The null check covers a dialog without a
                // window.
                ad.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }
            // A failure in show(), for example when the activity window is already gone, is caught
            // and printed. The dialog then does not appear, but the method continues and still
            // attaches the close listener.
            ad.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Attaching the listener after show() still works, because clicks are only delivered later
        // on the main thread. ad is final so that the anonymous listener can capture it.
        ln_cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });

        return;
    }

    /**
     * Fills the groups for the order-loading screen: agrupaciones, carga rápida and the
     * per-article actions. All three use the same light gray background, and the dialog opens at
     * the end.
     */
    public void showHelpAyudaCargaPedido() {
        // A fresh list replaces whatever was assigned before, so only these groups are shown.
        listaAgrupadora = new ArrayList<>();

        List<AgrItemHelp> listaAgr = new ArrayList<>();
        List<ItemHelp> lista = new ArrayList<>();
        AgrItemHelp agr;
        ItemHelp item;

        //LISTADO DE AGRUPACIONES
        lista = new ArrayList<>();
        // Image entry with a highlighted title. Because it is not TIPO_ICONO, the title is drawn
        // bold in colorPrimary. The image is centered unless the entry's alignment is left or
        // right.
        item = new ItemHelp(ItemHelp.TIPO_IMAGEN, "Listado de agrupaciones", "Este es el listado de agrupaciones.", R.drawable.ayuda_carga_0, context);
        item.setResaltaTitulo(true);
        lista.add(item);
        item = new ItemHelp("Podemos cargar pedidos desde las agrupaciones previamente configurados desde el Portal Nextbyn.", "");
        lista.add(item);
        // Icon entry whose second string is empty. The adapter hides the empty text block, so only
        // the icon and the first string show.
        item = new ItemHelp(ItemHelp.TIPO_ICONO, "Más vendidos es una agrupación que se genera automáticamente con los artículos de mayor salida.", "",R.drawable.ayuda_carga_4, context);
        lista.add(item);
        item = new ItemHelp(ItemHelp.TIPO_ICONO, "Venta inteligente es una agrupación que se genera automáticamente con los artículos de objetivos (mix y volumén).", "",R.drawable.ayuda_carga_3, context);
        lista.add(item);
        // Wraps the four entries in a group. The group is later bound to its own nested
        // RecyclerView in this order.
        agr = new AgrItemHelp(lista, context);
        agr.setBackgroundColor(R.color.gray_f2f2f2);
        listaAgrupadora.add(agr);


        //CARGA RAPIDA
        lista = new ArrayList<>();
        item = new ItemHelp(ItemHelp.TIPO_IMAGEN, "Carga Rápida", "Ingresa el código, las cantidades y el porcentaje de descuento en caso de tenerlo y luego presionamos el signo (+)", R.drawable.ayuda_carga_1, context);
        item.setResaltaTitulo(true);
        lista.add(item);
        item = new ItemHelp("Visualizarás la descripción, #código, stock, precio, cantidad y el descuento que le ingresamos al artículo ya cargado.", "");
        lista.add(item);
        // This instance is added at two positions of the same group. Each position is bound
        // separately, so the same sentence appears twice in the list.
        ItemHelp itemAgregar = new ItemHelp("Presionamos agregar para continuar con la carga del pedido.", "");
        lista.add(itemAgregar);
        item = new ItemHelp(ItemHelp.TIPO_ICONO, "Cambia la forma de busqueda entre código o descripción, presionando 123 o ABC.", "", R.drawable.ayuda_carga_2, context);
        lista.add(item);
        lista.add(itemAgregar);
        agr = new AgrItemHelp(lista, context);
        agr.setBackgroundColor(R.color.gray_f2f2f2);
        listaAgrupadora.add(agr);

        //ACCIONES SOBRE ARTICULOS
        lista = new ArrayList<>();
        // Uses the same drawable as the carga rápida header, so both groups show that image.
        item = new ItemHelp(ItemHelp.TIPO_IMAGEN, "Acciones sobre Artículos", "En cada artículo tenemos 3 puntos a la derecha que nos abren opciones", R.drawable.ayuda_carga_1, context);
        item.setResaltaTitulo(true);
        lista.add(item);

        // The action lines are collected in their own list and then appended after the header with
        // addAll, which keeps their order.
        List<ItemHelp> lines = new ArrayList<>();

        // Entry with an empty first string. The adapter hides an empty title, so the row shows
        // only its text.
        item = new ItemHelp("", "Cambios: realizar devoluciones de artículos");
        lines.add(item);

        item = new ItemHelp("", "Limpiar cantidad: cuando desee borrar las cantidades o bonificaciones cargadas en dicho articulo.");
        lines.add(item);

        item = new ItemHelp("", "Sin cargo: si lo presionamos se agrega solo un 100% dentro del campo Bonif, dejando un Sin Cargo.");
        lines.add(item);

        item = new ItemHelp("", "Compartir articulo: permite compartir por cualquier red social que necesite la información del articulo, esto incluye descripción, imagen y promociones asociadas al mismo");
        lines.add(item);

        lista.addAll(lines);
        agr = new AgrItemHelp(lista, context);
        agr.setBackgroundColor(R.color.gray_f2f2f2);
        listaAgrupadora.add(agr);

        // Opens the dialog titled Ayuda over the three groups built above.
        showPopup("Ayuda", "");

    }
    /**
     * Builds three single-entry groups for the order summary screen: fecha de entrega, forma de
     * pago and productos similares. Each entry is an image with a highlighted title and
     * explanatory text.
     */
    public void showResumenPedido() {
        listaAgrupadora = new ArrayList<>();
        List<AgrItemHelp> listaAgr = new ArrayList<>();
        List<ItemHelp> lista = new ArrayList<>();
        AgrItemHelp agr;
        ItemHelp item;

        //FECHA DE ENTREGA
        lista = new ArrayList<>();
        item = new ItemHelp(ItemHelp.TIPO_IMAGEN, "Fecha entrega", "Deberás seleccionar la fecha en que le va a llegar el pedido al cliente, vas a poder cambiarlo según la configuración de entrega de igual manera “Entrega hoy” se habilita desde el Portal Nextbyn.", R.drawable.ayuda_finalizar_1, context);
        item.setResaltaTitulo(true);
        lista.add(item);
        agr = new AgrItemHelp(lista, context);
        agr.setBackgroundColor(R.color.gray_f2f2f2);
        listaAgrupadora.add(agr);

        //FORMA DE PAGO
        lista = new ArrayList<>();
        item = new ItemHelp(ItemHelp.TIPO_IMAGEN, "Forma de pago", "En el caso de tener configurado Cuenta corriente y Contado como formas de pago desde esta pantalla se puede cambiar la selección por defecto antes de enviar el pedido.", R.drawable.ayuda_finalizar_2, context);
        item.setResaltaTitulo(true);
        lista.add(item);
        agr = new AgrItemHelp(lista, context);
        agr.setBackgroundColor(R.color.gray_f2f2f2);
        listaAgrupadora.add(agr);

        //PRODUCTOS SIMILARES
        lista = new ArrayList<>();
        item = new ItemHelp(ItemHelp.TIPO_IMAGEN, "Productos Similares:", "Vas a poder visualizar productos que negocios similares compraron para sugerir ventas.", R.drawable.ayuda_finalizar_3, context);
        item.setResaltaTitulo(true);
        lista.add(item);
        agr = new AgrItemHelp(lista, context);
        agr.setBackgroundColor(R.color.gray_f2f2f2);
        listaAgrupadora.add(agr);

        showPopup("Ayuda", "");

    }

    /**
     * Builds four single-entry groups for the customer detail screen. Each group is one image
     * entry with a highlighted title, created, colored and added on a single line.
     */
    public void showHelpAyudaPlanUnico() {
        listaAgrupadora = new ArrayList<>();

        List<AgrItemHelp> listaAgr = new ArrayList<>();
        List<ItemHelp> lista = new ArrayList<>();
        AgrItemHelp agr;
        ItemHelp item;

        //DATOS DEL CLIENTE
        lista = new ArrayList<>();
        item = new ItemHelp(ItemHelp.TIPO_IMAGEN,"Datos del cliente:", "CUIT, Razón Social, Contactos, teléfono. Algunos datos son editables por el Vendedor (teléfono, celular y correo electrónico).",R.drawable.ayuda_plan_unico_1,context);
        item.setResaltaTitulo(true);
        lista.add(item);

        // Creates the group, sets its background resource and appends it in one statement. The
        // same pattern repeats for each section below.
        agr = new AgrItemHelp(lista, context); agr.setBackgroundColor(R.color.gray_f2f2f2); listaAgrupadora.add(agr);

        //ACCIONES DE PEDIDO Y TELEVENTA
        lista = new ArrayList<>();
        // The \n inside the text is rendered by the TextView as a line break, so this entry shows
        // two lines of text under the image.
        item = new ItemHelp(ItemHelp.TIPO_IMAGEN,"Acciones de pedido y Televenta:", "Cargar un pedido o un motivo de no venta (No compra).\nPodrá llamar a su cliente, mandarle un Whatsapp e inclusive agregar más formas de contacto.", R.drawable.ayuda_plan_unico_2, context);
        item.setResaltaTitulo(true);
        lista.add(item);

        agr = new AgrItemHelp(lista, context); agr.setBackgroundColor(R.color.gray_f2f2f2); listaAgrupadora.add(agr);

        //CONDICION DE PAGO DEL CLIENTE
        lista = new ArrayList<>();
        item = new ItemHelp(ItemHelp.TIPO_IMAGEN,"Condición de pago del cliente:", "Forma de pago, contado o cuenta corriente, en este caso podemos ver el saldo del cliente y podemos agregar anticipos.", R.drawable.ayuda_plan_unico_3, context);
        item.setResaltaTitulo(true);
        lista.add(item);

        agr = new AgrItemHelp(lista, context); agr.setBackgroundColor(R.color.gray_f2f2f2); listaAgrupadora.add(agr);

        //RANKING Y MEDALLERO
        lista = new ArrayList<>();
        item = new ItemHelp(ItemHelp.TIPO_IMAGEN,"Ranking y medallero:", "Posición del PDV respecto a la cartera de clientes del vendedor y la distribuidora. Según la facturación acumulada de los últimos 2 meses y clasificando mediante método Pareto, mostrando los clientes “A” como oro, “B” como plata y “C” con la medalla color cobre.", R.drawable.ayuda_plan_unico_4, context);
        item.setResaltaTitulo(true);
        lista.add(item);

        agr = new AgrItemHelp(lista, context); agr.setBackgroundColor(R.color.gray_f2f2f2); listaAgrupadora.add(agr);

        showPopup("Ayuda", "");

    }

    /**
     * Builds the customer list help as six groups: list header, search, toolbar, customer card,
     * card icons and order states. Several groups use a pattern of title entry, image-only entry
     * and text entry.
     */
    public void showHelpAyudaCliente() {
        listaAgrupadora = new ArrayList<>();
        List<AgrItemHelp> listaAgr = new ArrayList<>();
        List<ItemHelp> lista = new ArrayList<>();
        AgrItemHelp agr;
        ItemHelp item;

        //LISTADO DE CLIENTES
        lista = new ArrayList<>();
        // Header entry with no media argument, made of a title that is highlighted in bold and a
        // short text.
        item = new ItemHelp( "Listado de clientes", "Este es el listado de clientes");
        item.setResaltaTitulo(true);
        lista.add(item);

        agr = new AgrItemHelp(lista, context); agr.setBackgroundColor(R.color.gray_f2f2f2); listaAgrupadora.add(agr);


        //BUSCADOR
        lista = new ArrayList<>();
        // Image entry with a highlighted title, followed in the same group by three icon entries
        // for the search, filter and help controls.
        item = new ItemHelp(ItemHelp.TIPO_IMAGEN,"Buscar un PDV: en la ruta por código o nombre." ,"Busqueda Avanzada: para buscar PDV fuera de la ruta del día.", R.drawable.ayuda_cliente_1, context);
        item.setResaltaTitulo(true);
        lista.add(item);

        item = new ItemHelp(ItemHelp.TIPO_ICONO, "Busqueda Avanzada: para buscar PDV fuera de la ruta del día.", "", R.drawable.ayuda_cliente_2, context);
        lista.add(item);

        item = new ItemHelp(ItemHelp.TIPO_ICONO, "Filtros: Solo los de hoy / Pedido / Motivos de no venta / No visitado / Relevamiento pendiente", "", R.drawable.ayuda_cliente_3, context);
        lista.add(item);

        item = new ItemHelp(ItemHelp.TIPO_ICONO, "Ayuda: Desde aquí vas a poder acceder a esta sección en varias pantallas ", "", R.drawable.ayuda_cliente_4, context);
        lista.add(item);

        agr = new AgrItemHelp(lista, context);
        agr.setTexto("");
        agr.setBackgroundColor(R.color.gray_f2f2f2);
        listaAgrupadora.add(agr);

        //TOOLBAR
        lista = new ArrayList<>();
        // Builds the three-part layout used below. Entry one is a title-only header, entry two has
        // both strings empty so that only its image section becomes visible, and entry three shows
        // only text.
        item = new ItemHelp( "Toolbar", "");
        item.setResaltaTitulo(true);
        ItemHelp item2 = new ItemHelp(ItemHelp.TIPO_IMAGEN, "", "", R.drawable.ayuda_cliente_5, context);
        ItemHelp item3 = new ItemHelp( "", "En el toolbar podrás cambiar de fecha, por ende  cambia la ruta. \nAcceso a las notificaciones de la aplicación.\nDesde el ícono del mapa, podrá ingresar al mismo y ver los PDV.");
        lista.add(item);
        lista.add(item2);
        lista.add(item3);

        agr = new AgrItemHelp(lista, context); agr.setBackgroundColor(R.color.gray_f2f2f2); listaAgrupadora.add(agr);

        //TARJETA DEL PDV
        lista = new ArrayList<>();
        item = new ItemHelp( "Tarjeta del PDV", "");
        item.setResaltaTitulo(true);
        item2 = new ItemHelp(ItemHelp.TIPO_IMAGEN,"", "", R.drawable.ayuda_cliente_6, context);
        // A single text block whose \n separators produce one line per card field.
        item3 = new ItemHelp("","En la parte superior de la tarjeta encontrarás la información del cliente:\nDirección y Ruta asignada\n#Código de cliente: es el código asignado al PDV por el sistema de Facturación (ERP).\nRazón social o nombre de fantasía.");
        ItemHelp item4 = new ItemHelp("","Desde los tres puntos del lado izquierdo podrá reordenar su ruta la misma se mantendrá así inclusive la próxima vez que abra jornada." );
        ItemHelp item5 = new ItemHelp("","Desde el ícono de contacto a la derecha podrá llamar a su cliente, si está coloreado, o cargar el teléfono si se encuentra en gris.");

        lista.add(item);
        lista.add(item2);
        lista.add(item3);
        lista.add(item4);
        lista.add(item5);

        agr = new AgrItemHelp(lista, context); agr.setBackgroundColor(R.color.gray_f2f2f2); listaAgrupadora.add(agr);


        //ICONOGRAFIA DEL PDV
        lista = new ArrayList<>();
        item = new ItemHelp( "Iconografía del PDV", "");
        item.setResaltaTitulo(true);
        // Icon entries with ALINEACION_CENTRO. The adapter reads the alignment only for
        // TIPO_IMAGEN, so for these icon rows the alignment has no effect on binding.
        item2 = new ItemHelp(ItemHelp.TIPO_ICONO,"Visita acotada: El cliente es de la misma ruta pero no se visita el día seleccionado", "", false, R.drawable.ayuda_cliente_7 , context, ItemHelp.ALINEACION_CENTRO);
        item3 = new ItemHelp(ItemHelp.TIPO_ICONO,"Medallero: Pareto por facturación de la \ncartera del Vendedor (Oro, Plata o Cobre).", "", false, R.drawable.ayuda_cliente_8 , context, ItemHelp.ALINEACION_CENTRO);
        item4 = new ItemHelp(ItemHelp.TIPO_ICONO,"El cliente tiene activo Factura electronica.", "", false, R.drawable.ayuda_cliente_9 , context, ItemHelp.ALINEACION_CENTRO);
        item5 = new ItemHelp(ItemHelp.TIPO_ICONO,"Se enciende si el cliente tiene saldo de cuenta corriente.", "", false, R.drawable.ayuda_cliente_10 , context, ItemHelp.ALINEACION_CENTRO);
        ItemHelp item6 = new ItemHelp(ItemHelp.TIPO_ICONO,"Cliente geoposicionado.", "", false, R.drawable.ayuda_cliente_11 , context, ItemHelp.ALINEACION_CENTRO);
        ItemHelp item7 = new ItemHelp(ItemHelp.TIPO_ICONO,"El PDV tiene mensaje para ver.", "", false, R.drawable.ayuda_cliente_12 , context, ItemHelp.ALINEACION_CENTRO);
        ItemHelp item8 = new ItemHelp(ItemHelp.TIPO_ICONO,"PDV con compra.", "", false, R.drawable.ayuda_cliente_19 , context, ItemHelp.ALINEACION_CENTRO);
        ItemHelp item9 = new ItemHelp(ItemHelp.TIPO_ICONO,"PDV con motivo de no compra.", "", false, R.drawable.ayuda_cliente_18 , context, ItemHelp.ALINEACION_CENTRO);
        ItemHelp item10 = new ItemHelp(ItemHelp.TIPO_ICONO,"El cliente tiene activo MyB2B.", "", false, R.drawable.ayuda_cliente_13 , context, ItemHelp.ALINEACION_CENTRO);

        // Add order is display order: the header first, then the nine icon entries as listed.
        lista.add(item);
        lista.add(item2);
        lista.add(item3);
        lista.add(item4);
        lista.add(item5);
        lista.add(item6);
        lista.add(item7);
        lista.add(item8);
        lista.add(item9);
        lista.add(item10);

        agr = new AgrItemHelp(lista, context); agr.setBackgroundColor(R.color.gray_f2f2f2); listaAgrupadora.add(agr);

        //ESTADOS PEDIDO
        lista = new ArrayList<>();
        item = new ItemHelp( "Estados del pedido", "");
        item.setResaltaTitulo(true);
        // Image-only entry with ALINEACION_IZQUIERDA. The adapter maps this to Gravity.LEFT, so
        // the image sits at the left edge of its section.
        item2 = new ItemHelp(ItemHelp.TIPO_IMAGEN,"", "", false, R.drawable.estadospedido , context, ItemHelp.ALINEACION_IZQUIERDA);
        lista.add(item);
        lista.add(item2);

        agr = new AgrItemHelp(lista, context); agr.setBackgroundColor(R.color.gray_f2f2f2); listaAgrupadora.add(agr);

        showPopup("Ayuda", "");

    }

    /**
     * Builds a sample dialog showing each entry style: plain and highlighted text, icons, a video
     * link and an image. Each of these is placed in its own group with a different background.
     */
    public void showDemoPopup() {
        listaAgrupadora = new ArrayList<>();

        List<AgrItemHelp> listaAgr = new ArrayList<>();
        List<ItemHelp> lista = new ArrayList<>();
        AgrItemHelp agr;
        ItemHelp item;

        //Titulo y texto
        lista = new ArrayList<>();
        item = new ItemHelp( "Mensajes TEXTO", "");
        item.setResaltaTitulo(true);
        lista.add(item);

        // Highlighted title above normal text: the title is colorPrimary bold, and the text keeps
        // the TextView's default style.
        item = new ItemHelp("Lorem ipsum dolor sit amet.","Aut sequi suscipit aut dolorem sunt sed ratione galisum a distinctio laboriosam.");
        item.setResaltaTitulo(true);
        lista.add(item);

        // Long text without a title highlight. With setResaltaTexto, the whole text becomes bold
        // in colorAplicado.
        item = new ItemHelp("Non eveniet quos est voluptatem.", "Et voluptatum nihil eum modi illum ut esse necessitatibus quo nostrum molestiae. Non eveniet quos est voluptatem quisquam aut quis nesciunt qui accusamus voluptate ut suscipit repellat sed adipisci nesciunt est neque dolor. Et sunt perferendis eum iste autem sit soluta consequuntur");
        //NOTA: si quiero resaltar el texto
        item.setResaltaTexto(true);
        lista.add(item);

        item = new ItemHelp("Aut commodi harum quia", "ecusandae ut illum aspernatur aut sint molestias aut velit consequatur sed eligendi quam. Id sint totam sed necessitatibus obcaecati aut dolorem tempore ut laborum quas ex asperiores ratione et iste dolore eum sint excepturi.");
        lista.add(item);

        //CONTRUYE
        agr = new AgrItemHelp(lista, context);
        // Uses a darker gray than the help screens, so this group's fill and stroke stand out.
        agr.setBackgroundColor(R.color.gray_9a9a9a);
        listaAgrupadora.add(agr);

        //ICONO
        lista = new ArrayList<>();
        item = new ItemHelp( "Mensajes con ICONO", "");
        item.setResaltaTitulo(true);
        lista.add(item);

        item = new ItemHelp(ItemHelp.TIPO_ICONO,"Más info", "", R.drawable.baseline_info_black_24dp, context);
        // Setting false keeps the icon title plain. Only a true value adds the bold colorAplicado
        // span to icon titles.
        item.setResaltaTitulo(false);
        lista.add(item);

        item = new ItemHelp(ItemHelp.TIPO_ICONO,"Configuración", "", R.drawable.baseline_party_mode_black_24dp, context);
        item.setResaltaTitulo(false);
        lista.add(item);

        item = new ItemHelp(ItemHelp.TIPO_ICONO,"Camara", "", R.drawable.baseline_photo_camera_black_24dp, context);
        item.setResaltaTitulo(false);
        lista.add(item);

        // No background color is set on this group, so its rounded fill and stroke use whatever
        // value AgrItemHelp returns by default.
        agr = new AgrItemHelp(lista, context);
        listaAgrupadora.add(agr);

        //VIDEO
        lista = new ArrayList<>();
        // Entry that carries a YouTube video id. The adapter's video branch opens that id when the
        // entry's tipo is TIPO_VIDEO.
        item = new ItemHelp("iihDVPh1bzQ","Mensajes con VIDEO", "Nuevas funcionalidades en VENDO 3.0",context);
        item.setResaltaTitulo(true);
        lista.add(item);

        agr = new AgrItemHelp(lista, context);
        agr.setBackgroundColor(R.color.light_gray2);
        listaAgrupadora.add(agr);

        //Imagen
        lista = new ArrayList<>();
        item = new ItemHelp( "Mensajes con IMAGEN", "");
        item.setResaltaTitulo(true);
        lista.add(item);

        // Image entry with a title and text. Both are shown, because neither string is empty.
        item = new ItemHelp(ItemHelp.TIPO_IMAGEN,"Mensaje Imagen!", "Puede consultar más info en esta sección",R.drawable.vendo_logo_texto,context);
        lista.add(item);

        agr = new AgrItemHelp(lista, context);
        agr.setBackgroundColor(R.color.colorAccent);
        listaAgrupadora.add(agr);

        // The only show method that uses a title other than Ayuda.
        showPopup("Demo popup","");
    }

    /**
     * Builds the account-receivable help as six groups: intro, company selector, debt header,
     * automatic and manual imputation, and receipt generation.
     */
    public void showHelpAyudaGestionCtaCte() {
        listaAgrupadora = new ArrayList<>();

        List<AgrItemHelp> listaAgr = new ArrayList<>();
        List<ItemHelp> lista = new ArrayList<>();
        AgrItemHelp agr;
        ItemHelp item;

        //GESTION DE CUENTA CORRIENTE
        lista = new ArrayList<>();
        // Both flags are set: the title becomes colorPrimary bold, and the text becomes
        // colorAplicado bold.
        item = new ItemHelp( "Gestión de cuenta corriente", "Desde esta sección vas a poder generar anticipos o recibos para gestionar la cuenta corriente del cliente.");
        item.setResaltaTitulo(true);
        item.setResaltaTexto(true);
        lista.add(item);

        agr = new AgrItemHelp(lista, context); agr.setBackgroundColor(R.color.gray_f2f2f2); listaAgrupadora.add(agr);

        //SELECCIONAR EMPRESA
        lista = new ArrayList<>();
        item = new ItemHelp( "Selector Multi-empresa", "");
        item.setResaltaTitulo(true);
        ItemHelp item2 = new ItemHelp(ItemHelp.TIPO_IMAGEN,"", "", R.drawable.ayuda_recibo_1, context);
        ItemHelp item3 = new ItemHelp( "", "En la parte superior de la pantalla encontrarás el selector de empresas, solo aparecerá si el cliente tiene configurada más de una empresa de facturación.");
        lista.add(item);
        lista.add(item2);
        lista.add(item3);

        agr = new AgrItemHelp(lista, context); agr.setBackgroundColor(R.color.gray_f2f2f2); listaAgrupadora.add(agr);


        //HEADER MONTOS
        lista = new ArrayList<>();
        item = new ItemHelp( "Información sobre el estado de la deuda", "");
        item.setResaltaTitulo(true);
        item2 = new ItemHelp(ItemHelp.TIPO_IMAGEN,"","", R.drawable.ayuda_recibo_2, context  );
        item3 = new ItemHelp( "","Como encabezado de la pantalla siempre tendremos a modo informativo la deuda total, la deuda vencida y la deuda sin vencer. En el caso de tener más de una empresa de facturación se mostrará la suma de las deudas correspondientes.");
        lista.add(item);
        lista.add(item2);
        lista.add(item3);

        agr = new AgrItemHelp(lista, context); agr.setBackgroundColor(R.color.gray_f2f2f2); listaAgrupadora.add(agr);

        //MODO AUTO
        lista = new ArrayList<>();
        // Header with title and text, followed by three image-only entries. The images show in the
        // order they are added.
        item = new ItemHelp( "Imputación Automática", "En este modo podrás ingresar un monto total a cobrar y al presionar el botón “Autoimputar” se imputará en los comprobantes según las fechas de vencimiento.");
        item.setResaltaTitulo(true);
        item2 = new ItemHelp(ItemHelp.TIPO_IMAGEN ,"","",R.drawable.ayuda_recibo_3, context  );
        item3 = new ItemHelp(ItemHelp.TIPO_IMAGEN,"","",R.drawable.ayuda_recibo_4, context  );
        ItemHelp item4 = new ItemHelp(ItemHelp.TIPO_IMAGEN,"","", R.drawable.ayuda_recibo_5, context  );

        lista.add(item);
        lista.add(item2);
        lista.add(item3);
        lista.add(item4);

        agr = new AgrItemHelp(lista, context); agr.setBackgroundColor(R.color.gray_f2f2f2); listaAgrupadora.add(agr);

        //MODO MANUAL
        lista = new ArrayList<>();
        // Image entry that also carries the section title and its explanation, followed by a
        // second image-only entry.
        item = new ItemHelp(ItemHelp.TIPO_IMAGEN, "Imputación manual", "En el modo de Manual podrás ingresar y modificar el monto en cada comprobante. Al presionar sobre la tarjeta del comprobante se autocompletará el valor a imputar por el total del saldo.",R.drawable.ayuda_recibo_6, context  );
        item.setResaltaTitulo(true);
        item2 = new ItemHelp(ItemHelp.TIPO_IMAGEN,"","", R.drawable.ayuda_recibo_7, context  );

        lista.add(item);
        lista.add(item2);

        agr = new AgrItemHelp(lista, context); agr.setBackgroundColor(R.color.gray_f2f2f2); listaAgrupadora.add(agr);


        //GENERAR RECIBOS
        lista = new ArrayList<>();
        // Last group of the dialog. The list is complete once it is added, so showPopup follows.
        item = new ItemHelp(ItemHelp.TIPO_IMAGEN, "Generar recibos", "Una vez generados los recibos, el mismo se verá reflejado en el ERP donde el responsable de cobranza deberá indicar los medios de pago correspondientes al recibo generado.", R.drawable.ayuda_recibo_8, context);
        item.setResaltaTitulo(true);
        lista.add(item);

        agr = new AgrItemHelp(lista, context);
        agr.setBackgroundColor(R.color.gray_f2f2f2);
        listaAgrupadora.add(agr);

        showPopup("Ayuda", "");
    }

    /**
     * Outer adapter: one row per AgrItemHelp group, each with a rounded colored container around a
     * nested vertical list of that group's entries.
     */
    class RVAdapter_agrItemHelp extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The list passed in by showPopup, read on every count and bind. A null list yields zero
         * rows.
         */
        List<AgrItemHelp> litaagr;


        RVAdapter_agrItemHelp(List<AgrItemHelp> _lista) {
            litaagr = _lista;
        }
        /**
         * Caches the group container and its nested RecyclerView, both looked up once per inflated
         * row.
         */
        class CargaViewHolder extends RecyclerView.ViewHolder {
            LinearLayout agritemhelp_ln_main;
            RecyclerView agritemhelp_rv;

            TextView itemhelp_tv_text;
            TextView itemhelp_tv_titulo;

            CargaViewHolder(View itemView) {
                super(itemView);

                agritemhelp_ln_main = (LinearLayout) itemView.findViewById(R.id.agritemhelp_ln_main);
                agritemhelp_rv = (RecyclerView) itemView.findViewById(R.id.agritemhelp_rv);
            }
        }

        /**
         * Shared field that is overwritten by every create and bind call. Each method uses it only
         * within its own call.
         */
        CargaViewHolder pvh;
        @Override
        public CargaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // attachToRoot is false because RecyclerView adds the row view itself. The parent is
            // still passed so that the root's layout params are honoured.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_layout_rv_agr_item_help, viewGroup, false);

            pvh = new CargaViewHolder(v);


            try {
                // Each holder gets a new LayoutManager for its nested list, since one manager
                // cannot serve two RecyclerViews. If the lookup found no agritemhelp_rv, the
                // exception is printed and the holder is returned without a manager.
                LinearLayoutManager llm = new LinearLayoutManager(actividad);
                llm.setOrientation(LinearLayoutManager.VERTICAL);
                pvh.agritemhelp_rv.setLayoutManager(llm);
                pvh.agritemhelp_rv.setHasFixedSize(true);
            }catch (Exception e){
                e.printStackTrace();
            }

            return pvh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
            // Logs the position of every group bind under TAG.
            Log.d(TAG, "onBindViewHolder " + i);
            pvh = (CargaViewHolder) holder;
            // A null group leaves the row as it was inflated, with no background and no nested
            // adapter.
            if (litaagr.get(i)==null){
                return;
            }

            // A new entry adapter is built on every bind, over the list that this group returns
            // from getListaItems.
            RVAdapter_itemHelp adapter_itemHelp = new RVAdapter_itemHelp(litaagr.get(i).getListaItems());
            //FONDO REDONDO
            GradientDrawable shape = new GradientDrawable();
            // The eight values are the x and y radii of the four corners, 20 px each, so all
            // corners are rounded equally.
            shape.setCornerRadii(new float[] { 20, 20, 20, 20, 20, 20, 20, 20 });
            // getBackgroundColor yields a color resource id, which is resolved here. The stroke, 4
            // px wide, uses the same color, so the border blends into the fill.
            shape.setColor(context.getResources().getColor(litaagr.get(i).getBackgroundColor()));
            shape.setStroke(4, context.getResources().getColor(litaagr.get(i).getBackgroundColor()));
            pvh.agritemhelp_ln_main.setBackground(shape);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels: 8 above and 8 below each group, which leaves a 16 px gap
            // between consecutive groups.
            param.setMargins(0, 8, 0, 8);
            pvh.agritemhelp_ln_main.setLayoutParams(param);

            //SETEO
            pvh.agritemhelp_rv.setAdapter(null);
            // The previous adapter is cleared on the line above, so the nested list never keeps
            // entries from an earlier bind.
            pvh.agritemhelp_rv.setAdapter(adapter_itemHelp);
            adapter_itemHelp.notifyDataSetChanged();
            pvh.agritemhelp_rv.invalidate();
            pvh.agritemhelp_rv.setHasFixedSize(true);
        }

        @Override
        public int getItemCount() {
            // A null group list throws inside size(). The exception is caught, and 0 is reported,
            // so the dialog shows nothing.
            try {
                return litaagr.size();
            }catch (Exception e){
                return 0;
            }
        }

        @Override
        public long getItemId(int position) {
            // The item id is simply the position, so the id of a group changes if the list order
            // changes.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position gets its own view type, so RecyclerView only reuses a holder for the
            // same position. As a result, onCreateViewHolder runs at least once per group.
            return position;
        }
    }


    /**
     * Inner adapter: one row per ItemHelp. Each bind shows the media section chosen by tipo, and
     * the title and text blocks, which are shown only when non-empty.
     */
    class RVAdapter_itemHelp extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<ItemHelp> listaItemHelp;
        /**
         * Colors are resolved once, when the adapter is constructed. colorAplicado is applied to
         * highlighted icon titles and to all highlighted text.
         */
        int colorAplicado = actividad.getResources().getColor(R.color.darkergray);
        /**
         * Applied to highlighted titles of every entry that is not TIPO_ICONO.
         */
        int colorResaltado = actividad.getResources().getColor(R.color.colorPrimary);
        int colorNormal = actividad.getResources().getColor(R.color.darkergray);
        int colorWarning = actividad.getResources().getColor(R.color.bordo);

        RVAdapter_itemHelp(List<ItemHelp> _lista) {
            listaItemHelp = _lista;
        }
        /**
         * Holds every section container and view of an entry row. Binding toggles the visibility
         * of these sections instead of inflating different layouts.
         */
        class CargaViewHolder extends RecyclerView.ViewHolder {
            YouTubePlayerFragment youTubePlayerFragment;
            LinearLayout itemhelp_ln_main;
            LinearLayout itemhelp_ln_icontext;
            LinearLayout itemhelp_ln_imagen;
            LinearLayout itemhelp_ln_text;
            LinearLayout itemhelp_ln_video;
            LinearLayout itemhelp_ln_titulo;
            LinearLayout itemhelp_ln_icon;
            ImageView itemhelp_img;
            ImageView itemhelp_icon;

            TextView itemhelp_tv_text;
            TextView itemhelp_tv_titulo;
            TextView itemhelp_irvideo;

            CargaViewHolder(View itemView) {
                super(itemView);

                itemhelp_ln_main = (LinearLayout) itemView.findViewById(R.id.itemhelp_ln_main);
                itemhelp_ln_titulo = (LinearLayout) itemView.findViewById(R.id.itemhelp_ln_titulo);
                itemhelp_ln_icontext = (LinearLayout) itemView.findViewById(R.id.itemhelp_ln_icontext);
                itemhelp_ln_imagen = (LinearLayout) itemView.findViewById(R.id.itemhelp_ln_imagen);
                itemhelp_ln_text = (LinearLayout) itemView.findViewById(R.id.itemhelp_ln_text);
                itemhelp_ln_icon = (LinearLayout) itemView.findViewById(R.id.itemhelp_ln_icon);
                itemhelp_ln_video = (LinearLayout) itemView.findViewById(R.id.itemhelp_ln_video);

                itemhelp_icon = (ImageView) itemView.findViewById(R.id.itemhelp_icon);
                itemhelp_img = (ImageView) itemView.findViewById(R.id.itemhelp_img);

                itemhelp_tv_text = (TextView) itemView.findViewById(R.id.itemhelp_tv_text);
                itemhelp_tv_titulo = (TextView) itemView.findViewById(R.id.itemhelp_tv_titulo);
                itemhelp_irvideo = (TextView) itemView.findViewById(R.id.itemhelp_irvideo);
            }
        }

        CargaViewHolder pvh;
        @Override
        public CargaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_layout_rv_item_help, viewGroup, false);

            // No setup is needed beyond the view lookups. Visibility and content are decided
            // entirely in onBindViewHolder.
            pvh = new CargaViewHolder(v);

            return pvh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
            try {
                // The whole bind runs inside one try block. Any exception is printed, and the row
                // is left bound only up to the step that failed.
                pvh = (CargaViewHolder) holder;

                // A null entry returns right after the cast and leaves the row as inflated.
                if (listaItemHelp.get(i)==null){
                    return;
                }

                //CONFIGURO
                pvh.itemhelp_ln_imagen.setVisibility(View.GONE);
                pvh.itemhelp_ln_icon.setVisibility(View.GONE);
                pvh.itemhelp_ln_text.setVisibility(View.GONE);
                pvh.itemhelp_ln_titulo.setVisibility(View.GONE);
                pvh.itemhelp_ln_video.setVisibility(View.GONE);

                // Tipo selects the media section. TIPO_IMAGEN shows a full image with alignment,
                // TIPO_ICONO a small icon, and TIPO_VIDEO a link that opens a video. Any other
                // value shows only title and text. All sections were set to GONE just above, so
                // each bind starts from a hidden state.
                if (listaItemHelp.get(i).getTipo() == ItemHelp.TIPO_IMAGEN) {
                    //TRATO IMAGEN
                    pvh.itemhelp_ln_imagen.setVisibility(View.VISIBLE);

                    try {
                        //ALINEACION
                        if (listaItemHelp.get(i).getAlineacion() == ItemHelp.ALINEACION_IZQUIERDA){
                            // Alignment applies only to image entries. ALINEACION_IZQUIERDA maps
                            // to LEFT, ALINEACION_DERECHA to RIGHT, and any other value, including
                            // ALINEACION_CENTRO, centers the image.
                            pvh.itemhelp_ln_imagen.setGravity(Gravity.LEFT);
                        }else if (listaItemHelp.get(i).getAlineacion() == ItemHelp.ALINEACION_DERECHA){
                            pvh.itemhelp_ln_imagen.setGravity(Gravity.RIGHT);
                        }else{
                            pvh.itemhelp_ln_imagen.setGravity(Gravity.CENTER);
                        }

                        // getImgRes is a drawable resource id. An unknown id throws
                        // NotFoundException, which is caught here, so the image section stays
                        // visible but empty.
                        Drawable drawable = context.getResources().getDrawable(listaItemHelp.get(i).getImgRes());
                        pvh.itemhelp_img.setImageDrawable(drawable);

                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }


                } else if (listaItemHelp.get(i).getTipo() == ItemHelp.TIPO_ICONO) {
                    //TRATO ICON
                    pvh.itemhelp_ln_icon.setVisibility(View.VISIBLE);
                    // Same handling for icons: the icon section is made visible before loading, so
                    // a missing resource leaves an empty icon slot.
                    try {

                        //ICONO NORMAL
                        Drawable drawable = context.getResources().getDrawable(listaItemHelp.get(i).getIconRes());
                        pvh.itemhelp_icon.setImageDrawable(drawable);

                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }

                }else if (listaItemHelp.get(i).getTipo() == ItemHelp.TIPO_VIDEO) {
                    pvh.itemhelp_ln_video.setVisibility(View.VISIBLE);
                    // The click listener captures the final position i and reads the entry again
                    // when clicked, so it uses the list contents at click time.
                    pvh.itemhelp_irvideo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try{
                                // The URL is the mobile YouTube watch page with the entry's video
                                // id appended. ACTION_VIEW lets the system choose an app for it,
                                // and if no app can handle it, the exception is caught and
                                // printed.
                                Intent it = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://m.youtube.com/watch?v=" + listaItemHelp.get(i).getId_video_youtube()));
                                // Started with request code 1234, so any result comes back to the
                                // activity's onActivityResult carrying that code.
                                actividad.startActivityForResult(it, 1234);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });

                }
                else {
                    pvh.itemhelp_ln_icon.setVisibility(View.GONE);

                }
                //TEXTOS

                SpannableString ss_titulo = null;
                SpannableString ss_texto = null;

                // Spannable copies of both strings are made before any null check. A null string
                // fails here and ends the bind through the outer catch.
                ss_texto = new SpannableString(listaItemHelp.get(i).getTexto());
                ss_titulo = new SpannableString(listaItemHelp.get(i).getTitulo());



                // Initialize a new foreground color span instance
                if (listaItemHelp.get(i).getTipo() == ItemHelp.TIPO_ICONO) {
                    // Icon entries highlight their title in colorAplicado rather than
                    // colorPrimary. In both branches, the color and bold spans cover the full
                    // string, from 0 to its length.
                    if (listaItemHelp.get(i).isResaltaTitulo()) {
                        ss_titulo.setSpan(new ForegroundColorSpan(colorAplicado), 0, ss_titulo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Span to make text bold
                        ss_titulo.setSpan(new StyleSpan(Typeface.BOLD), 0, ss_titulo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }else{
                    if (listaItemHelp.get(i).isResaltaTitulo()) {
                        ss_titulo.setSpan(new ForegroundColorSpan(colorResaltado), 0, ss_titulo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Span to make text bold
                        ss_titulo.setSpan(new StyleSpan(Typeface.BOLD), 0, ss_titulo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                // Text highlighting does not depend on tipo. Every entry with the flag set gets
                // colorAplicado bold over its whole text.
                if (listaItemHelp.get(i).isResaltaTexto()) {
                    ss_texto.setSpan(new ForegroundColorSpan(colorAplicado), 0, ss_texto.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Span to make text bold
                    ss_texto.setSpan(new StyleSpan(Typeface.BOLD), 0, ss_texto.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // The title block becomes visible only for a non-null, non-empty title. For
                // example, an image-only entry built with two empty strings shows just its image.
                if (listaItemHelp.get(i).getTitulo()!=null && !listaItemHelp.get(i).getTitulo().isEmpty()) {
                    pvh.itemhelp_ln_titulo.setVisibility(View.VISIBLE);
                    // The spannable is copied into a builder, and the builder is set as the text,
                    // so the color and bold spans applied above carry into the TextView.
                    final SpannableStringBuilder sb_titulo = new SpannableStringBuilder();
                    sb_titulo.append(ss_titulo);

                    pvh.itemhelp_tv_titulo.setText(sb_titulo);
                }

                // The same rule holds for the text block: an empty text, such as in a title-only
                // header entry, keeps it hidden.
                if (listaItemHelp.get(i).getTexto()!=null && !listaItemHelp.get(i).getTexto().isEmpty()) {
                    pvh.itemhelp_ln_text.setVisibility(View.VISIBLE);
                    final SpannableStringBuilder sb = new SpannableStringBuilder();
                    sb.append(ss_texto);

                    pvh.itemhelp_tv_text.setText(sb);
                }
            }catch (Exception e){
                // Any failure during binding is printed and the method returns, leaving the row
                // partially filled instead of stopping the list.
                e.printStackTrace();
                return;
            }
        }

        @Override
        public int getItemCount() {
            try {
                // A null entry list is caught here, and the count is reported as 0 rows.
                return listaItemHelp.size();
            }catch (Exception e){
                return 0;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // As in the group adapter, one view type per position means that a holder is only
            // reused for the same entry position.
            return position;
        }
    }

}
