/*
 * Lists video tutorials fetched from a remote service and lets the user open one in
 * VideoPlayerActivity. onCreate clears the locally stored tutorials, shows the list from the
 * now-emptied database, and posts a request naming the product. When the response arrives, each
 * array element is parsed with Gson and stored through DatabaseManager, and the list is rebuilt
 * from the database. Three layouts act as states: rlWait is hidden once a response or failure
 * arrives, rlSinVideos appears for an empty or unparsable response, and rl appears only when
 * videos were received.
 */
package chess.vendo.view.general.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chess.vendo.R;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.UsuarioDao;
import chess.vendo.dao.VideosTutorialesDao;
import chess.vendo.interfaces.ObtenerVideosTutoriales;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.services.retrofit.ObtenerVideosService;
import chess.vendo.view.general.util.DateUtils;
import chess.vendo.view.general.util.Util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class VideoTutoriales extends Actividad {
	private ListView listaAcc;
	WebView v;

	/**
	 * Static so the inner adapter can apply the same font to every row.
	 */
	public static Typeface typeface_regular;
	private DatabaseManager manager;

	private RelativeLayout rl;
	private RelativeLayout rlWait;
	private RelativeLayout rlSinVideos;

	private String email = "";

	Empresa empresa = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_tutoriales);

		typeface_regular = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

		checkDatabaseManager();

		listaAcc = (ListView) findViewById(R.id.list);
		rl = (RelativeLayout) findViewById(R.id.rl);
		rlWait = (RelativeLayout) findViewById(R.id.rlWait);
		rlSinVideos = (RelativeLayout) findViewById(R.id.rlSinDatos);

		// Borramos los videos guardados
		manager.borrarVideosTutoriales();


		UsuarioDao usuario = manager.obtenerUsuario();

		if (usuario != null){
			email = usuario.getEmail();
		}

		try{
			Map<String, String> postHeaders = new HashMap<String, String>();

			postHeaders.put("Accept", "application/json");
			postHeaders.put("Accept-Charset", "utf-8");

			ObtenerVideosTutoriales preventaService = new ObtenerVideosService(this).getServicioPreventa().create(ObtenerVideosTutoriales.class);

			// The body uses single quotes. Gson's JsonParser reads it leniently and yields a
			// JsonObject with producto set, which is what traerVideos receives.
			String URL = "{'producto' : 'chess.vendo'}";

			RequestBody resquest =RequestBody.create(okhttp3.MediaType.parse("application/json"), URL);



			final Call enviarDatos = preventaService.traerVideos(postHeaders,(JsonObject) new JsonParser().parse(URL));



			try{
				// If obtenerEmpresa throws, empresa stays null and is passed to the logger as is.
				empresa = manager.obtenerEmpresa();
			}catch(Exception e){
				e.printStackTrace();
			}

			Util.guardaLogModoTester("Request: " + enviarDatos.request().toString(), empresa, mContext);

			Util.guardaLogModoTester("Request Body: " + URL, empresa, mContext);
			// Retrofit on Android delivers these callbacks on the main thread, which lets them
			// change view visibility directly.
			enviarDatos.enqueue(new retrofit2.Callback<String>(){
				@Override
				public void onResponse(Call<String> call, retrofit2.Response<String> response) {
					String body = response.body();

					Util.guardaLogModoTester("onResponse: " + body, empresa, mContext);

					JsonArray jsonArray = null;

					String jsonString = body;

					JsonParser parser = new JsonParser();

					ArrayList<VideosTutorialesDao> videostuto = new ArrayList<VideosTutorialesDao>();

					try{

						// A null body or a body that is not a JSON array leaves jsonArray null, and
						// the empty state is shown instead.
						jsonArray = parser.parse(jsonString).getAsJsonArray();
					}catch(Exception e){
					}

					if(jsonArray!=null){
						Gson gson = new Gson();

						// Every element is stored before the adapter is built, so the list shows
						// whatever the database returns after all inserts, not the array itself.
						for (JsonElement jsonElement : jsonArray) {
							VideosTutorialesDao item = gson.fromJson(jsonElement, VideosTutorialesDao.class);
							// Insertamos los items en Database
							manager.creaVideosTutorialesDao(item);
						}

						final CustomAdapter adapter = new CustomAdapter(manager.obtenerTodosLosVideos());
						listaAcc.setAdapter(adapter);
						rlWait.setVisibility(View.GONE);

						// Emptiness is judged by the size of the response array, not by what the
						// database returned.
						if(jsonArray.size() == 0){
							rlSinVideos.setVisibility(View.VISIBLE);
						} else {
							rlSinVideos.setVisibility(View.GONE);
							rl.setVisibility(View.VISIBLE);
						}
					} else {
						rlWait.setVisibility(View.GONE);
						rlSinVideos.setVisibility(View.VISIBLE);
					}

				}
				@Override
				public void onFailure(Call<String> call, Throwable t) {
					Util.guardaLogModoTester("onFailure: " + t.getMessage(), empresa, mContext);

					// On failure only the wait view is hidden; rlSinVideos and rl keep the
					// visibility set by the layout.
					rlWait.setVisibility(View.GONE);
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}

		// Generates the adapter with the stored videos
		final CustomAdapter adapter = new CustomAdapter(manager.obtenerTodosLosVideos());

		// Updates the view in the screen
		listaAcc.setAdapter(adapter);

		// Sets the font to the header
		TextView tv_titulo_app = (TextView)findViewById(R.id.tv_tituloapp);
		tv_titulo_app.setTypeface(typeface_regular);
	}

	/**
	 * Init manager if null, handles creation exception
	 */
	private void checkDatabaseManager(){
		try{
			if(manager==null){
				// Uses mContext from Actividad; if getInstance throws, manager stays null.
				manager = DatabaseManager.getInstance(mContext);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Custom Adapter Class
	 */
	public class CustomAdapter extends BaseAdapter {
		private TextView title;
		private TextView subtitle;
		private TextView tiempo;
		private ImageView imvTilde;
		private TextView fecha;
		private LinearLayout ln_main;
		/**
		 * This list is replaced by the one given to the constructor.
		 */
		private List<VideosTutorialesDao> list_items = new ArrayList<VideosTutorialesDao>();

		/**
		 * Custom Adapter constructor
		 *
		 * @param lista List of items
		 */
		public CustomAdapter(List<VideosTutorialesDao> lista) {
			list_items = lista;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Reuses the recycled row when one is passed in and inflates item_child_videotuto only
			// for new rows. The six view lookups still run on every call.
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) Actividad.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.item_child_videotuto, null);
			}

			title = (TextView) view.findViewById(R.id.title);
			subtitle = (TextView) view.findViewById(R.id.subtitle);
			tiempo = (TextView) view.findViewById(R.id.tiempo);
			fecha = (TextView)view.findViewById(R.id.fecha);
			ln_main = (LinearLayout) view.findViewById(R.id.ln_main);
			imvTilde = (ImageView) view.findViewById(R.id.imvTilde);

			// Set fonts
			title.setTypeface(typeface_regular);
			subtitle.setTypeface(typeface_regular);

			title.setText(list_items.get(position).getNombre());

			// A blank description hides the subtitle instead of showing an empty line.
			if(!list_items.get(position).getDescripcion().equals("")){
				subtitle.setText(list_items.get(position).getDescripcion());
				subtitle.setVisibility(View.VISIBLE);
			} else {
				subtitle.setVisibility(View.GONE);
			}

			// Traemos fechas pasadas
			try{
				//Calculamos los dias pasados desde la fecha del video hasta la fecha actual
				String fechaStr = "";
				// Timestamp.valueOf needs the yyyy-mm-dd hh:mm:ss form. Any other text throws, and
				// the empty catch below then skips the date, duration, click handler and check
				// mark for that row.
				Timestamp original = Timestamp.valueOf(list_items.get(position).getTimestamp());

				// A time of 0 ms shows an empty date instead of a day count from DateUtils.
				String diasPasados = original.getTime() != 0 ? DateUtils.traerDiasPasados(original.getTime()) : fechaStr;

				fecha.setText(diasPasados);

				tiempo.setText(DateUtils.convertirSegundosAMinutosYSegundos(list_items.get(position).getDuracion()));

				// Clicking passes the row's name, url and video id as the TITULO, LINK and VIDEOID
				// extras that VideoPlayerActivity reads.
				ln_main.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(), VideoPlayerActivity.class);

						intent.putExtra("TITULO", list_items.get(position).getNombre());
						intent.putExtra("LINK", list_items.get(position).getUrl());
						intent.putExtra("VIDEOID", list_items.get(position).getVideo_id());


						startActivity(intent);
					}
				});

				// A visto value of "1" shows the check mark and any other number hides it.
				// Non-numeric text throws into the catch.
				if(Integer.parseInt(list_items.get(position).getVisto()) == 1){
					imvTilde.setVisibility(View.VISIBLE);
				} else {
					imvTilde.setVisibility(View.GONE);
				}

			}catch (Exception e){

			}

			return view;
		}

		@Override
		public int getCount() {
			return list_items.size();
		}

		@Override
		public Object getItem(int position) {
			return list_items.get(position);
		}

		public long getItemId(int position) {
			// The position doubles as the id, so ids change whenever the list order changes.
			return position;
		}
	}
	/**
	 * VideoTutoriales item class
	 */
	class ItemVideo {
		public String nombre;
		public String ruta;

		public ItemVideo(String nombre,
						 String ruta) {
			super();
			this.nombre = nombre;
			this.ruta = ruta;
		}
	}

	public void salir(View view) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Check if the key event was the Back button and if there's history
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
			// When v is null or has no history, Back closes the screen. The key event is consumed
			// in both cases.
			if (v != null && v.canGoBack()) {
				v.goBack();
			} else {
				finish();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
