/*
 * Shows the alert summary for one client, whose id arrives in the "IDCLIENTE_SELECCIONADO" extra;
 * without a matching client the screen closes at once. onCreate reads the company, the business
 * list and the client's actions, loans and investments through the shared static DatabaseManager,
 * and turns them into AlertItem rows. Each row carries up to three badges, each with a text and a
 * state code. CustomAdapter draws the badges, colouring them through obtieneFondoEstado, and opens
 * a detail screen when a row is tapped. The click handlers read the lists that onCreate stored in
 * fields, so those fields must be filled before the adapter is attached.
 */
package chess.vendo.view.planunico.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import chess.vendo.R;
import chess.vendo.dao.AccionesCliente;
import chess.vendo.dao.AlertaNegociacionDao;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.CoberturaDao;
import chess.vendo.dao.Comodatos;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.NegocioDao;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.widget.PDVEncabezado;
import chess.vendo.view.planunico.classes.AlertItem;

import java.util.ArrayList;
import java.util.List;

public class ListaAlerts extends Actividad {
	
	private CustomAdapter customAdapter;
	private Empresa parametros;
	/**
	 * Declared but never assigned here; the alert rows live in a local list that is passed to the
	 * adapter.
	 */
	private List<?> listaAlertas;
	private Cliente clienteSel;	
	private ListView list;
	private List<AccionesCliente> accionesCliente;
	private List<Comodatos> comodatosCliente;
	
	private PDVEncabezado pdvEncabezadoWidget;
	private List<NegocioDao> listaNegocioDao;
	
	public BroadcastReceiver broadcastReceiver;
	private List<Comodatos> inversiones;
	/**
	 * Badge state codes: 1 gets a blue background, 2 a red one, and 3 or any other value gray (see
	 * obtieneFondoEstado).
	 */
	private final int Az = 1;
	private final int Ro = 2;
	private final int Gr = 3;
	private Context context;
	public static int idTorneo;

	/**
	 * Static, so one DatabaseManager is shared by every instance of this screen and outlives it;
	 * checkDatabaseManager creates it only while it is still null.
	 */
	private static DatabaseManager manager;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alerts);
		context = getApplicationContext();

		// Must run before the first manager call below, since the field may still be null on the
		// first launch.
		checkDatabaseManager();
		parametros = manager.obtenerEmpresa();
		setTitle(getString(R.string.alertas));
		listaNegocioDao = manager.obtenerTodosNegocioDao();
		if (getIntent().getExtras() != null) {
			if(getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null) != null){
			if (manager == null) {
				checkDatabaseManager();
			}
		    clienteSel=manager.obtenerClientexCli(getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO",null));
			}
		}
		
		// Covers both a missing extra and an id with no stored client.
		if(clienteSel==null){
			finish();
			return;
		}

		list = (ListView) findViewById(R.id.lista);
		pdvEncabezadoWidget = (PDVEncabezado) findViewById(R.id.pdvDataWidget);
		pdvEncabezadoWidget.loadViewData(clienteSel,this);

		
		List<AlertItem> listaAlerts = new ArrayList<AlertItem>();
		// The constructor reads businesses 0, 1 and 2 before any size check. With fewer than
		// three, get throws, the outer catch swallows it, and the coverage row is left out while
		// the other rows are still built.
		try {
			AlertItem altertaCobertura = new AlertItem(getString(R.string.cobertura), Gr,
					listaNegocioDao.get(0).getAbreviatura(), Gr,
					listaNegocioDao.get(1).getAbreviatura(), Gr,
					listaNegocioDao.get(2).getAbreviatura());
			// Each business slot has its own try, so a failing lookup leaves that slot at its
			// constructor values (gray state) and the other two are still filled.
			if (listaNegocioDao.size() > 2){
				try {
					// Stores the coverage count that the adapter appends to the abbreviation. The
					// separate boolean lookup chooses blue when coverage exists and gray
					// otherwise.
					altertaCobertura.setValAlerta1(manager
							.cuentaCoberturaDao_porIdCli_Neg(
									clienteSel.getCli(),
									listaNegocioDao.get(0).getNegocio()));
					altertaCobertura
							.setEst_alerta1(manager
									.obtenerCoberturaDao_porIdCli_Neg(clienteSel.getCli(),
											listaNegocioDao.get(0).getNegocio()) ? Az
									: Gr);
				} catch (Exception e) {
					e.printStackTrace();
				}
	
				try {
					altertaCobertura.setValAlerta2(manager
							.cuentaCoberturaDao_porIdCli_Neg(
									clienteSel.getCli(),
									listaNegocioDao.get(1).getNegocio()));
					altertaCobertura
							.setEst_alerta2(manager
									.obtenerCoberturaDao_porIdCli_Neg(clienteSel.getCli(),
											listaNegocioDao.get(1).getNegocio()) ? Az
									: Gr);
				} catch (Exception e) {
					e.printStackTrace();
				}
	
				try {
					altertaCobertura.setValAlerta3(manager
							.cuentaCoberturaDao_porIdCli_Neg(
									clienteSel.getCli(),
									listaNegocioDao.get(2).getNegocio()));
					altertaCobertura
							.setEst_alerta3(manager
									.obtenerCoberturaDao_porIdCli_Neg(clienteSel.getCli(),
											listaNegocioDao.get(2).getNegocio()) ? Az
									: Gr);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			listaAlerts.add(altertaCobertura);
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		//FOCO
		if(clienteSel.isFoco() && clienteSel.getDsfoco()!=null && !clienteSel.getDsfoco().equals(""))
			listaAlerts.add(new AlertItem(getString(R.string.pdv_foco) + " - "+ clienteSel.getDsfoco(), 0, "", 0,"", Az, "FOC"));
		else
			listaAlerts.add(new AlertItem(getString(R.string.pdv_foco), 0, "", 0,"", Gr, "FOC"));

		//Acciones
		accionesCliente = manager.obtenerAccionesPorCliente(clienteSel.getCli());
		// Rows other than coverage pass empty first and second descriptions, so only the third
		// badge shows. Its text is the short code, and its colour tells whether data exists.
		if(accionesCliente != null && accionesCliente.size()>0)
			listaAlerts.add(new AlertItem(getString(R.string.acciones), 0, "", 0,"", Az, "ACC"));
		else
			listaAlerts.add(new AlertItem(getString(R.string.acciones), 0, "", 0,"", Gr, "ACC"));
		
		//Devolucion Salidas
		comodatosCliente = manager.obtenerComodatosPorCliente(clienteSel.getCli());
		// Kept in a field because the row's click handler only opens DevolucionSalida when this
		// list is non-empty.
		if(comodatosCliente != null && comodatosCliente.size()>0)
			listaAlerts.add(new AlertItem(getString(R.string.devolucion_salida), 0, "", 0,"", Az, "DS"));
		else
			listaAlerts.add(new AlertItem(getString(R.string.devolucion_salida), 0, "", 0,"", Gr, "DS"));
		
		//Inversiones
		inversiones = manager.obtenerInversionesPorCliente(clienteSel.getCli());
		// Also kept in a field so the click handler can skip Inversiones when there is nothing to
		// show.
		if (inversiones != null && inversiones.size() > 0) {
			listaAlerts.add(new AlertItem(getString(R.string.inversiones), 0,"", 0, "", Az, "INV"));
		} else {
			listaAlerts.add(new AlertItem(getString(R.string.inversiones), Gr, "", Gr,"", Gr, "INV"));
		}
		
		if(listaAlerts.size()>0){
		customAdapter = new CustomAdapter(this, listaAlerts);
		list.setAdapter(customAdapter);
		// Scrolls the list so the last row, the investments row, is in view.
		list.setSelection(listaAlerts.size() - 1);
		}

		initToolbar(getResources().getString(R.string.alertas),this);
	}

	// <editor-fold desc="Clicks" defaultstate="collapsed">
	public void salir(View v)
	{
		this.finish();	
	}
	// </editor-fold>

	private boolean isTieneCoberturaNeg(String neg, List<CoberturaDao> listaCoberturaCli){
		// Linear search for a coverage entry of the given business. A null or empty code returns
		// false without reading the list; otherwise the list must not be null.
		boolean tieneCobertura = false;
		if (neg != null && !neg.equals("")){
			for (CoberturaDao dao : listaCoberturaCli){
				if (dao.getNegocio().equals(neg)){
					tieneCobertura = true;
					break;
				}
			}
			return tieneCobertura ? true : false;
		}else
			return false;
	}
	
	private boolean isTieneNeg(String neg, List<AlertaNegociacionDao> listaAlertaNegociacion){
		// Same search as isTieneCoberturaNeg, over negotiation alerts.
		boolean tieneNegociacion = false;
		if (neg != null && !neg.equals("")){
			for (AlertaNegociacionDao dao : listaAlertaNegociacion){
				if (dao.getNegocio().equals(neg)){
					tieneNegociacion = true;
					break;
				}
			}
			return tieneNegociacion ? true : false;
		}else
			return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs again on resume, so a missing manager is created before the screen is used.
		checkDatabaseManager();
	}
	
	/**
	 * Inner, non-static adapter. The click handlers read the outer activity's client and lists
	 * directly.
	 */
	public class CustomAdapter extends BaseAdapter {

		private Context mContext;
		/**
		 * These view fields are overwritten on every getView call, so they only ever hold the row
		 * bound most recently; the click listener reads its item through the captured position
		 * instead.
		 */
		private LinearLayout linearAlerta;
		private TextView tv_text;
		private TextView tv_alerta1;
		private TextView tv_alerta2;
		private TextView tv_alerta3;
		private Button button_error;
		private List<AlertItem> list_items;

		public CustomAdapter(Context ctx, List<AlertItem> lista) {
			mContext = ctx;
			list_items = lista;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewgroup) {

			// Recycled rows are reused as given, so every badge's visibility and text are reset
			// below rather than left from an earlier row.
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.item_alerts, null);
			}

			tv_text = (TextView) view.findViewById(R.id.alerts_name);

			tv_alerta1 = (TextView) view.findViewById(R.id.tv_alerta1);
			tv_alerta2 = (TextView) view.findViewById(R.id.tv_alerta2);
			tv_alerta3 = (TextView) view.findViewById(R.id.tv_alerta3);
			linearAlerta = (LinearLayout) view.findViewById(R.id.ln_maincontainer);
			if (list_items.get(position) != null && list_items.size() > 0) {

				tv_text.setTypeface(typeface_roboto_bold);
				tv_alerta1.setTypeface(typeface_regular);
				tv_alerta2.setTypeface(typeface_regular);
				tv_alerta3.setTypeface(typeface_regular);
				tv_text.setText(list_items.get(position).getNombre());
				// INVISIBLE rather than GONE, so hidden badges still take their space and the
				// visible ones stay in fixed columns.
				tv_alerta1.setVisibility(View.INVISIBLE);

				if (list_items.get(position).getDes_alerta1() != null && !list_items.get(position).getDes_alerta1().equals("")) {
					tv_alerta1.setVisibility(View.VISIBLE);
					// Only the coverage row adds its count to the badge, and counts of 99 or more
					// are shortened. For example, abbreviation "AB" with count 5 shows "AB5",
					// while count 120 shows "AB99..".
					if (list_items.get(position).getNombre().equals(getString(R.string.cobertura)))
						tv_alerta1.setText(list_items.get(position).getDes_alerta1()
								+ (list_items.get(position).getValAlerta1() < 99 ? list_items.get(position).getValAlerta1() : "99.."));
					else
						tv_alerta1.setText(list_items.get(position).getDes_alerta1());
					tv_alerta1.setBackgroundResource(obtieneFondoEstado(list_items.get(position).getEst_alerta1()));
				}

				tv_alerta2.setVisibility(View.INVISIBLE);
				if (list_items.get(position).getDes_alerta2() != null && !list_items.get(position).getDes_alerta2().equals("")) {
					tv_alerta2.setVisibility(View.VISIBLE);
					if (list_items.get(position).getNombre().equals(getString(R.string.cobertura)))
						tv_alerta2.setText(list_items.get(position).getDes_alerta2()
								+ (list_items.get(position).getValAlerta2() < 99 ? list_items.get(position).getValAlerta2() : "99.."));
					else
						tv_alerta2.setText(list_items.get(position).getDes_alerta2());
					tv_alerta2.setBackgroundResource(obtieneFondoEstado(list_items.get(position).getEst_alerta2()));
				}

				tv_alerta3.setVisibility(View.INVISIBLE);
				if (list_items.get(position).getDes_alerta3() != null && !list_items.get(position).getDes_alerta3().equals("")) {
					tv_alerta3.setVisibility(View.VISIBLE);
					if (list_items.get(position).getNombre().equals(getString(R.string.cobertura))){
						tv_alerta3.setText(list_items.get(position).getDes_alerta3()
								+ (list_items.get(position).getValAlerta3() < 99 ? list_items.get(position).getValAlerta3() : "99.."));
				
					}
					else
						tv_alerta3.setText(list_items.get(position).getDes_alerta3());
					tv_alerta3.setBackgroundResource(obtieneFondoEstado(list_items.get(position).getEst_alerta3()));
				}
			}

			// A new listener is set on every bind, replacing the one from the view's previous row,
			// so a tap always routes by the item now shown at this position.
			linearAlerta.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					
					// Routing compares the row's display name with string resources, so each row
					// name has to match its resource text exactly, or the tap does nothing.
					final String nombre = list_items.get(position).getNombre();
					if (nombre.equals(getString(R.string.acciones))) {
						// Actions, returns and investments open only when their lists have
						// entries, while coverage always opens its detail screen.
						if (accionesCliente != null && accionesCliente.size() > 0) {
							Intent intnt = new Intent();
							intnt.setClass(getApplicationContext(), Acciones.class);
							intnt.putExtra("IDCLIENTE_SELECCIONADO", clienteSel.getCli());
							startActivity(intnt);
						}
					}
					if (nombre.equals(getString(R.string.devolucion_salida))) {
						if (comodatosCliente != null && comodatosCliente.size() > 0) {
							Intent intnt = new Intent();
							intnt.setClass(getApplicationContext(), DevolucionSalida.class);
							intnt.putExtra("IDCLIENTE_SELECCIONADO", clienteSel.getCli());
							startActivity(intnt);
						}
					}
					if (nombre.equals(getString(R.string.negociaciones))) {
							Intent intnt = new Intent();
							intnt.setClass(getApplicationContext(), Negociaciones.class);
							intnt.putExtra("IDCLIENTE_SELECCIONADO", clienteSel.getCli());
							startActivity(intnt);
					}
					
					if (nombre.equals(getString(R.string.inversiones))) {
						if (inversiones != null && !inversiones.isEmpty()) {
							Intent intnt = new Intent();
							intnt.setClass(getApplicationContext(), Inversiones.class);
							intnt.putExtra("IDCLIENTE_SELECCIONADO", clienteSel.getCli());
							startActivity(intnt);
						}
					}
					
					if (nombre.equals(getString(R.string.cobertura))) {
							Intent intnt = new Intent();
							intnt.setClass(getApplicationContext(), DetalleCobertura.class);
							intnt.putExtra("IDCLIENTE_SELECCIONADO", clienteSel.getCli());
							startActivity(intnt);
					}
				}
			});
			return view;
		}

		@Override
		public int getCount() {
			// Row count is the size of the list built in onCreate; the adapter keeps that same
			// list instead of copying it.
			return list_items.size();
		}

		@Override
		public Object getItem(int position) {
			return list_items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable id of their own, so the position is used as the id.
			return position;
		}
	}
	
	private void checkDatabaseManager()
	{
		try
		{
			// Any error while getting the instance is only printed, which leaves manager null for
			// the callers.
			if(manager==null)
			{
				manager=DatabaseManager.getInstance(mContext);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}		
	}
	
	/**
	 * Maps a badge state to a background. Values other than Az (1) and Ro (2), including the 0
	 * passed for unused badges, fall through to gray.
	 */
	public int obtieneFondoEstado(int est){
		int fondo = R.drawable.shape_alert_gray;
		if(est==Az) fondo = R.drawable.shape_alert_blue;
		if(est==Ro) fondo = R.drawable.shape_alert_red;
		return fondo;
	}
}
