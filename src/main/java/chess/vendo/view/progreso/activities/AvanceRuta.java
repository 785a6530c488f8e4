/*
 * Builds a sales-progress list for the loaded orders and shows it in a ListView, with a spinning
 * sync icon and a progress banner while the work runs. The list is grouped first by rubro, then by
 * marca, then by product. onCreate starts the rubro task, and each task's onPostExecute starts the
 * next one (rubros, then marcas, then SKU). Only the SKU task builds the adapter, stops the
 * animation and hides the banner. All three tasks share the activity's manager and the
 * listaAvanceRuta field: the rubro task replaces the list and the other two append to it, so the
 * final grid holds three sections, each led by a header row whose blt and hl are -1. Order headers
 * flagged esUltimaOperacion are left out of every section.
 */
package chess.vendo.view.progreso.activities;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import chess.vendo.R;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.LineaPedido;
import chess.vendo.dao.NegocioDao;
import chess.vendo.dao.ObjetivoVentaDao;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * reporta el progreso de venta
 */

public class AvanceRuta extends Actividad {

	/**
	 * Set once by checkDatabaseManager and read by all three background tasks; it stays null if
	 * getInstance throws.
	 */
	DatabaseManager manager ;
	private Menu menu;
	
	/** ArrayList de titulos mas objetos a mostrar **/
	private List<AvanceRutaVO> listaAvanceRuta = new ArrayList<AvanceRutaVO>();
	/** arrayList con el total de hectolitros del pedido **/
	private List<ObjetivoVentaDao> listaHectolitrosDelPedido;
	private List<NegocioDao>  listaUnidadesNeg;
	private ListView lv_avance;
	/**
	 * Banner that wraps tv_actualiza; onCreate shows it and the SKU task's onPostExecute hides it.
	 */
	private LinearLayout ln_actualiza;
	private TextView tv_actualiza;
	/**
	 * Sync icon that refresh spins and completeRefresh stops.
	 */
	private ImageView iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_avance_ruta);
		setTitle(getResources().getString(R.string.avance_venta));
		//inicializa datos
		checkDatabaseManager();
		Util.init(getApplicationContext());
		lv_avance = (ListView)findViewById(R.id.lv_avance);
		ln_actualiza= (LinearLayout)findViewById(R.id.ln_actualiza);
		tv_actualiza = (TextView)findViewById(R.id.tv_actualiza);

		iv = (ImageView) findViewById(R.id.ic_sync);

		// This list is only used for the empty warning; each task fetches the order headers again
		// on its own thread.
		List<Cabecera> list = manager.obtenerCabeceraPendientesDeEnvioYEnviados();
		if( list == null || list != null && list.isEmpty() ){
			// The warning does not stop the work: the banner, the animation and the task chain
			// still start below.
			Toast.makeText(AvanceRuta.this, "No hay pedidos cargados", Toast.LENGTH_SHORT).show();
		}

		tv_actualiza.setText("Procesando avance por rubros ");
		ln_actualiza.setVisibility(View.VISIBLE);
		refresh();

		// The executor is a thread pool, but the tasks never overlap, because each one is started
		// from the previous task's onPostExecute.
		new task_realizaCalculosRubros(AvanceRuta.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

	}
	
	/**
	 * Fetches the manager only while it is null, so calling this again keeps the same instance; a
	 * failure is printed and leaves the field null.
	 */
	private void checkDatabaseManager()
	{
		try{
			if( manager == null)
			{
				manager = DatabaseManager.getInstance(getApplicationContext());
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	



	
	 /**
	  * The rotation repeats with no end, and it stops only when completeRefresh clears it after
	  * the SKU task finishes.
	  */
	 public void refresh() {
 
	        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate);
	        animation.setRepeatCount(Animation.INFINITE);
	        iv.startAnimation(animation);
	    
	    }

	 /**
	  * Any error from clearing the animation is ignored, so ending the task chain cannot fail
	  * here.
	  */
	 public void completeRefresh() {
		 try{
	        iv.clearAnimation();
		 }catch(Exception e){}
	 }
	 
	 /**
	  * Clearing and returning true shows an options menu with no items.
	  */
	 @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	     

	        menu.clear();
	        return true;
	    }

	/**
	 * Called only once all three sections are in the list; the adapter is given the shared list
	 * itself. Any failure shows a toast and closes the activity.
	 */
	private void refrescaGrilla(){

		try{
			
			CustomAdapter adapter = new CustomAdapter(listaAvanceRuta);
			lv_avance.setAdapter(adapter);

		}catch(Exception ex){
			Toast.makeText(AvanceRuta.this, "Error cargando datos", Toast.LENGTH_SHORT).show();
			finish();
		}


	}

	/**
	 * Draws each AvanceRutaVO as either a section title or a data row, depending on its values.
	 */
	public class CustomAdapter extends BaseAdapter {
		private List<AvanceRutaVO> list_items ;
		private LayoutInflater mInflater;
		/**
		 * One holder field is shared by all getView calls, and every call sets it before reading
		 * it.
		 */
		ViewHolder viewholder;

		public CustomAdapter(List<AvanceRutaVO> lista) {
			this.list_items = lista;

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A row view is inflated only when none is recycled; its child views are looked up
			// once and cached in the tag.
			if (convertView == null) {

				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.iconrow_avanceruta, null);
				viewholder = new ViewHolder();
				viewholder.ln_main = (LinearLayout)convertView.findViewById(R.id.ln_main);
				viewholder.ln_main_desc = (LinearLayout)convertView.findViewById(R.id.ln_title_desc);
				viewholder.ln_main_title= (LinearLayout)convertView.findViewById(R.id.ln_title_main);
				viewholder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
				viewholder.txt_title_main = (TextView) convertView.findViewById(R.id.txt_title_main);
				viewholder.txt_blt = (TextView) convertView.findViewById(R.id.txt_blt);
				viewholder.txt_hl= (TextView) convertView.findViewById(R.id.txt_hl);
				convertView.setTag(viewholder);
			}
			else {
				viewholder = (ViewHolder) convertView.getTag();
			}

			// A null entry leaves the recycled view exactly as it was.
			if(list_items.get(position) != null){


				AvanceRutaVO item = list_items.get(position);
				try{
					
					item.getTitulo();
					if(item != null)
					{
						viewholder.ln_main.setVisibility(View.VISIBLE);
						// blt and hl both -1 mark a header row, and only its title is shown.
						if( item.getBlt() == -1 && item.getHl() == -1 ){
							viewholder.ln_main_title.setVisibility(View.VISIBLE);
							viewholder.ln_main_desc.setVisibility(View.GONE);
							viewholder.txt_title_main.setText(item.getTitulo());
						}
						else{
							viewholder.ln_main_title.setVisibility(View.GONE);
							viewholder.ln_main_desc.setVisibility(View.VISIBLE);
							// An exact zero shows the fixed text "0.00"; any other value is
							// rounded by Util. The bultos column shows the combined bltuni value,
							// not blt.
							if(item.getHl()==0){
								viewholder.txt_hl.setText("0.00");}
							else{
								viewholder.txt_hl.setText(Util.redondearDecimales_float(item.getHl()));}
							if(item.getBltuni()==0){
								viewholder.txt_blt.setText("0.00");
							}
							else{
								viewholder.txt_blt.setText(Util.redondearDecimales_float(item.getBltuni()));
							}
							viewholder.txt_title.setText(item.getTitulo());
						}

					}

				}catch(Exception ex){
					ex.printStackTrace();
				}

			}

			return convertView;
		}


		@Override
		public int getCount() {
			return list_items.size();
		}

		@Override
		public Object getItem(int indice) {
			return list_items.get(indice);
		}

		@Override
		public long getItemId(int id) {
			// The row position doubles as the item id.
			return id;
		}

	}
	/**
	 * holder para la grilla
	 *
	 */

	class ViewHolder{

		private LinearLayout ln_main;
		private LinearLayout ln_main_title;
		private LinearLayout ln_main_desc;
		private TextView txt_title;
		private TextView txt_title_main;
		private TextView txt_blt;
		private TextView txt_hl;

		public ViewHolder(){}

		/**
		 * getView does not use this constructor; it makes an empty holder and sets the fields
		 * directly.
		 */
		public ViewHolder(LinearLayout ln_main,LinearLayout ln_main_title,LinearLayout ln_main_desc,TextView txt_title,TextView txt_title_main,TextView txt_blt,TextView txt_hl){
			this.ln_main =ln_main;
			this.ln_main_title =ln_main_title;
			this.ln_main_desc =ln_main_desc;
			this.txt_title =txt_title;
			this.txt_title_main =txt_title_main;
			this.txt_blt =txt_blt;
			this.txt_hl =txt_hl;
		}

		public LinearLayout getLn_main() {
			return ln_main;
		}

		public void setLn_main(LinearLayout ln_main) {
			this.ln_main = ln_main;
		}

		public LinearLayout getLn_main_title() {
			return ln_main_title;
		}

		public void setLn_main_title(LinearLayout ln_main_title) {
			this.ln_main_title = ln_main_title;
		}

		public LinearLayout getLn_main_desc() {
			return ln_main_desc;
		}

		public void setLn_main_desc(LinearLayout ln_main_desc) {
			this.ln_main_desc = ln_main_desc;
		}

		public TextView getTxt_title() {
			return txt_title;
		}

		public void setTxt_title(TextView txt_title) {
			this.txt_title = txt_title;
		}

		public TextView getTxt_title_main() {
			return txt_title_main;
		}

		public void setTxt_title_main(TextView txt_title_main) {
			this.txt_title_main = txt_title_main;
		}

		public TextView getTxt_blt() {
			return txt_blt;
		}

		public void setTxt_blt(TextView txt_blt) {
			this.txt_blt = txt_blt;
		}

		public TextView getTxt_hl() {
			return txt_hl;
		}

		public void setTxt_hl(TextView txt_hl) {
			this.txt_hl = txt_hl;
		}




	}
	
	
	/**
	 * Task que ejecuta el avance por productos en segundo plano
	 */

	class task_realizaCalculosSKU extends AsyncTask<String, String, Integer> 
	{ 
		Context context;
		/**
		 * Constructor del task
		 * */
		public task_realizaCalculosSKU( Context context)
		{
			this.context = context;
		}
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();

		}

		/**
		 * Any exception from calcular is swallowed. The task returns null, and onPostExecute still
		 * runs.
		 */
		@Override
		protected Integer doInBackground (String ...params) 
		{	
			calculaAvancesVentaSku c = null;
			try
			{
				c = new calculaAvancesVentaSku(task_realizaCalculosSKU.this);
				c.calcular();
				
			}catch(Exception e){}
			
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) 
		{
			super.onProgressUpdate(values);
			// Only the first published string is shown; the others are ignored.
			if(values != null)
			{
				try{
					if(values[0] != null )
					{
						tv_actualiza.setText(values[0]);
					}
				}catch(Exception e){}
			}

		}

		/**
		 * Last step of the chain: shows the finished list, stops the icon and hides the banner.
		 */
		@Override
		protected void onPostExecute(Integer result) 
		{
			
			try{

				refrescaGrilla();
				//STOP
				completeRefresh();
				ln_actualiza.setVisibility(View.GONE);

			}catch(Exception ex){}
		}
		
		/********************************************
		 * Clase para el calculo del avance de venta por productos
		 ********************************************/
		class calculaAvancesVentaSku
		{ 
			/**
			 * Kept so that calcular can publish progress through this task.
			 */
			private task_realizaCalculosSKU t = null;
			
			calculaAvancesVentaSku( task_realizaCalculosSKU t)
			{
				this.t = t;
			}
			


			/**
			 * Gathers the lines of every order that counts, has obtenerAvanceRuta_sku total them
			 * once, drops rows that are all zero, appends the product section to the shared list,
			 * and then fills bltuni for each data row.
			 */
			public void calcular()
			{
				// 1 - obtengo todos los pedidos cargados
				try{
					// traigo todos los encabezados del pedido
					List<Cabecera> list = manager.obtenerCabeceraPendientesDeEnvioYEnviados();
					List<AvanceRutaVO> listaItems = new ArrayList<AvanceRutaVO>();
					
					Iterator<Cabecera> iterCabecera = list.iterator();
					while(iterCabecera.hasNext())
					{
						Cabecera cabecera = iterCabecera.next();
						if(cabecera.esUltimaOperacion)
						{
							// Orders flagged esUltimaOperacion are removed from the fetched list
							// itself, so that list must allow removal.
							iterCabecera.remove();
						}
					}
					
					//obtengo lista de avanceRuta para sku

					//agrego titulo
					if( listaItems.isEmpty()){
					// listaItems was just created empty, so this PRODUCTO header row is always
					// added first.
					listaItems.add(0, new AvanceRutaVO("PRODUCTO", -1, -1));
					}


					List<LineaPedido> listaLineaTotal = new ArrayList<LineaPedido>();
					Iterator<Cabecera> iterCab = list.iterator();
					int prog=0;
					while(iterCab.hasNext())
					{
						Cabecera cab = iterCab.next();
						
						//agrego las lineas del pedido a la lista total

						prog++;
						// Integer percentage of orders read so far. For example, with 4 orders the
						// values are 25, 50, 75 and 100. list.size() is at least 1 inside the
						// loop.
						int porcentaje = (prog * 100 ) / list.size();

						t.publishProgress("Preparando avance por productos "+ porcentaje +"%");

						// Lines from all orders are pooled here and totalled in one call after the
						// loop.
						List<LineaPedido> listaLineas = manager.obtenerLineaPedidoPorIdCabecera(cab.getId());

						listaLineaTotal.addAll(listaLineas);


					}
					t.publishProgress("Finalizando avance por productos aguarde");
					
					//ahora tengo todas las lineas del los pedidos

					List<AvanceRutaVO> listaPro = manager.obtenerAvanceRuta_sku(listaLineaTotal);

					listaItems.addAll(listaPro);

					//elimino elementos con valores 0

					Iterator<AvanceRutaVO> iterador =  listaItems.iterator();

					// A row is dropped only when hl, blt and uni are all exactly 0. Header rows
					// hold -1, so they always stay.
					while ( iterador.hasNext() )
					{
						AvanceRutaVO item = iterador.next();
						if( item.getHl() == 0 )		
							if(item.getBlt()==0 )
								if(item.getUni()==0 )
								{
									iterador.remove();
								}						
					}


					// The shared list already holds the rubro and marca sections, so the product
					// section goes last.
					listaAvanceRuta.addAll(listaItems);


			    	// The loop covers the whole shared list, so bltuni is worked out again for
			    	// rows from earlier sections. Header rows are skipped.
			    	for(AvanceRutaVO fila : listaAvanceRuta){
					
					try{

					// combina bultos y unidades en un valor "bultos.unidades"
					if(fila.getBlt()!=-1 && fila.getHl()!=-1){

					// The cast drops any fraction, so a blt of 3.7 adds only 3 to the combined
					// value.
					int blt_int=(int)fila.getBlt();

					int uni_int=(int)fila.getUni();

					

					// Bultos and unidades are joined as text, unidades in two digits. For example,
					// blt 3 and uni 5 give "3.05", so 3.05f, and uni 12 gives 3.12.
					fila.setBltuni(Float.parseFloat (blt_int+"."+(uni_int<10?"0":"")+uni_int));
					}
					
					}
					catch(Exception e)
					{e.printStackTrace();}
					
					
					}


				}//try
				catch(Exception e)
				{e.printStackTrace();}


			}
		}

	}
	
	
	
	
	/**
	 * Task que ejecuta el avance rubro en segundo plano
	 */

	class task_realizaCalculosRubros extends AsyncTask<String, String, Integer> 
	{ 
		Context context;
		/**
		 * Constructor del task
		 * */
		public task_realizaCalculosRubros( Context context)
		{
			this.context = context;
		}
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();

		}

		/**
		 * As in the other tasks, a failure in calcular is ignored, and the chain still continues.
		 */
		@Override
		protected Integer doInBackground (String ...params) 
		{	
			calculaAvancesVentaRubros c = null;
			try
			{
				c = new calculaAvancesVentaRubros(task_realizaCalculosRubros.this);
				c.calcular();
				
				
			}catch(Exception e){}
			
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) 
		{
			super.onProgressUpdate(values);
			if(values != null)
			{
				try{
					if(values[0] != null )
					{
						tv_actualiza.setText(values[0]);
					}
				}catch(Exception e){}
			}

		}

		/**
		 * Starts the marca task after this one ends, whatever the result.
		 */
		@Override
		protected void onPostExecute(Integer result) 
		{
			
			try{
		
					new task_realizaCalculosMarcas(AvanceRuta.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
				
						
				
			}catch(Exception ex){}
		}
		
		/********************************************
		 * Clase para el calculo del avance de venta por rubros
		 ********************************************/
		class calculaAvancesVentaRubros
		{ 
			private task_realizaCalculosRubros t = null;
			
			calculaAvancesVentaRubros( task_realizaCalculosRubros t)
			{
				this.t = t;
			}
			


			/**
			 * Unlike the other two sections, this one starts with one zero row for each negocio.
			 * It then adds each order's rubro totals to the row with the same title and appends
			 * the section, keeping zero rows.
			 */
			public void calcular()
			{
				// 1 - obtengo todos los pedidos cargados
				try{
					// traigo todos los encabezados del pedido
					List<Cabecera> list = manager.obtenerCabeceraPendientesDeEnvioYEnviados();
					// The shared list is replaced here because the rubro task runs first, so the
					// later tasks append to this new list.
					listaAvanceRuta= new ArrayList<AvanceRutaVO>();
					//obtengo lista de avanceRuta para rubros

					List<AvanceRutaVO> listaItems = new ArrayList<AvanceRutaVO>();
					List<LineaPedido> listaLineaTotal = new ArrayList<LineaPedido>();
					//agrego titulo
					if( listaItems.isEmpty()){
					listaItems.add(0, new AvanceRutaVO("RUBRO", -1, -1));

					// Each negocio description seeds a row with blt 0, hl 0 and uni 0, so every
					// negocio shows even with no sales.
					List<NegocioDao> listaNegocios= manager.obtenerTodosNegocioDao();
					
					for(NegocioDao negocio : listaNegocios){
					listaItems.add(new AvanceRutaVO(negocio.getDescripcion(), 0, 0));
					
					}
				   }
					
					Iterator<Cabecera> iterCabecera = list.iterator();
					while(iterCabecera.hasNext())
					{
						Cabecera cabecera = iterCabecera.next();
						if(cabecera.esUltimaOperacion)
						{
							iterCabecera.remove();
						}
					}
					
					

					Iterator<Cabecera> iterCab = list.iterator();
					int prog=0;
					while(iterCab.hasNext())
					{
						Cabecera cab = iterCab.next();
						
						prog++;
						// Same progress formula as the other tasks; for example, the 3rd of 6
						// orders gives 50%.
						int porcentaje = (prog * 100 ) / list.size();

						t.publishProgress("Procesando avance por rubros "+ porcentaje +"%");

						List<LineaPedido> listaLineas = manager.obtenerLineaPedidoPorIdCabecera(cab.getId());

						// Totals are taken per order and then summed into the seeded rows below.
						List<AvanceRutaVO> listaRubros = manager.obtenerAvanceRuta_rubros(listaLineas);
						
						for ( AvanceRutaVO list_rubro: listaRubros)
						{
							
							Iterator<AvanceRutaVO> titleRubro = listaItems.iterator();
						
							while ( titleRubro.hasNext())
							
							{

								AvanceRutaVO avaRutaRubro = titleRubro.next();
								
								// Titles must match exactly, and the break stops at the first
								// match. A rubro title with no seeded row is not added.
								if ( (list_rubro.getTitulo()).equals(avaRutaRubro.getTitulo()))
								{ 
									// Running sums: for example, a row at hl 2.5 that meets an
									// order's 1.25 becomes 3.75.
									avaRutaRubro.setHl(avaRutaRubro.getHl()+list_rubro.getHl());
									avaRutaRubro.setBlt(avaRutaRubro.getBlt()+list_rubro.getBlt());
									avaRutaRubro.setUni(avaRutaRubro.getUni()+list_rubro.getUni());
									
								break;									
								}
								
								
							}
						
						
						}



					}
	
					listaAvanceRuta.addAll(listaItems);
					
			    	for(AvanceRutaVO fila : listaAvanceRuta){
						
						try{

						// combina bultos y unidades en un valor "bultos.unidades"
						if(fila.getBlt()!=-1 && fila.getHl()!=-1){

						int blt_int=(int)fila.getBlt();

						int uni_int=(int)fila.getUni();

						

						// Another case of the same join: blt 10 and uni 0 give "10.00", so 10.0f.
						// A uni of three digits, such as 123 with blt 3, gives 3.123.
						fila.setBltuni(Float.parseFloat (blt_int+"."+(uni_int<10?"0":"")+uni_int));
						}
						
						}
						catch(Exception e)
						{e.printStackTrace();}
						
						
						}
				}//try
				catch(Exception e)
				{e.printStackTrace();}


			}
		}

	}
	
	
	

	
	
	/**
	 * Task que ejecuta el avance marca en segundo plano
	 */

	class task_realizaCalculosMarcas extends AsyncTask<String, String, Integer> 
	{ 
		Context context;
		/**
		 * Constructor del task
		 * */
		public task_realizaCalculosMarcas( Context context)
		{
			this.context = context;
		}
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();

		}

		@Override
		protected Integer doInBackground (String ...params) 
		{	
			calculaAvancesVentaMarca c = null;
			try
			{
				c = new calculaAvancesVentaMarca(task_realizaCalculosMarcas.this);
				c.calcular();
				
			}catch(Exception e){}
			
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) 
		{
			super.onProgressUpdate(values);
			if(values != null)
			{
				try{
					if(values[0] != null )
					{
						tv_actualiza.setText(values[0]);
					}
				}catch(Exception e){}
			}

		}

		@Override
		protected void onPostExecute(Integer result) 
		{
			
			try{
		
					new task_realizaCalculosSKU(AvanceRuta.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
				
			}catch(Exception ex){}
		}
		
		/********************************************
		 * Clase para el calculo del avance de venta por marcas
		 ********************************************/
		class calculaAvancesVentaMarca
		{ 
			private task_realizaCalculosMarcas t = null;
			
			calculaAvancesVentaMarca( task_realizaCalculosMarcas t)
			{
				this.t = t;
			}
			


			/**
			 * Follows the same steps as the product calculation, with a MARCA header and totals
			 * from obtenerAvanceRuta_marca.
			 */
			public void calcular()
			{
				// 1 - obtengo todos los pedidos cargados
				try{
					// traigo todos los encabezados del pedido
					List<Cabecera> list = manager.obtenerCabeceraPendientesDeEnvioYEnviados();
					//obtengo lista de avanceRuta para marcas

					List<AvanceRutaVO> listaItems = new ArrayList<AvanceRutaVO>();
					
					//agrego titulo
					if( listaItems.isEmpty()){
					listaItems.add(0, new AvanceRutaVO("MARCA", -1, -1));
					}
					// Orders flagged esUltimaOperacion are removed, just as in the other sections.
					Iterator<Cabecera> iterCabecera = list.iterator();
					while(iterCabecera.hasNext())
					{
						Cabecera cabecera = iterCabecera.next();
						if(cabecera.esUltimaOperacion)
						{
							iterCabecera.remove();
						}
					}

					List<LineaPedido> listaLineaTotal = new ArrayList<LineaPedido>();
					Iterator<Cabecera> iterCab = list.iterator();
					int prog=0;
					while(iterCab.hasNext())
					{
						Cabecera cab = iterCab.next();
						
						//agrego las lineas del pedido a la lista total

						prog++;
						// For example, with 8 orders the 3rd one gives (3*100)/8 = 37 after
						// integer division.
						int porcentaje = (prog * 100 ) / list.size();

						t.publishProgress("Preparando avance por marcas "+ porcentaje +"%");

						List<LineaPedido> listaLineas = manager.obtenerLineaPedidoPorIdCabecera(cab.getId());

						listaLineaTotal.addAll(listaLineas);


					}
					t.publishProgress("Finalizando avance por marcas aguarde");
					
					//ahora tengo todas las lineas del los pedidos

					List<AvanceRutaVO> listaPro = manager.obtenerAvanceRuta_marca(listaLineaTotal);

					listaItems.addAll(listaPro);

					//elimino elementos con valores 0

					Iterator<AvanceRutaVO> iterador =  listaItems.iterator();

					while ( iterador.hasNext() )
					{
						AvanceRutaVO item = iterador.next();
						// Marca rows with all three totals at zero are removed; the -1 header row
						// survives.
						if( item.getHl() == 0 )		
							if(item.getBlt()==0 )
								if(item.getUni()==0 )
								{
									iterador.remove();
								}						
					}


					// Placed after the rubro section and before the product section.
					listaAvanceRuta.addAll(listaItems);

					
			    	for(AvanceRutaVO fila : listaAvanceRuta){
					
					try{

					// combina bultos y unidades en un valor "bultos.unidades"
					if(fila.getBlt()!=-1 && fila.getHl()!=-1){

					int blt_int=(int)fila.getBlt();

					int uni_int=(int)fila.getUni();

					

					// Same "bultos.unidades" join. Blt 2 and uni 7 give 2.07f.
					fila.setBltuni(Float.parseFloat (blt_int+"."+(uni_int<10?"0":"")+uni_int));
					}
					
					}
					catch(Exception e)
					{e.printStackTrace();}
					
					
					}


				}//try
				catch(Exception e)
				{e.printStackTrace();}


			}
		}

	}
	

}
