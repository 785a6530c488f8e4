/*
 * Contact tutorial page that greets the current user by name. It inflates its layout, applies the
 * bold and regular OpenSans fonts to four text views, and reads the user's name through a
 * DatabaseManager obtained on first use. It also lists the views that move while the page scrolls.
 * Any failure while setting fonts or reading the name falls back to a greeting without the name.
 */
package chess.vendo.tutoriales;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import chess.vendo.R;
import chess.vendo.dao.UsuarioDao;
import chess.vendo.persistences.DatabaseManager;

import com.cleveroad.slidingtutorial.Direction;
import com.cleveroad.slidingtutorial.PageFragment;
import com.cleveroad.slidingtutorial.TransformItem;

import org.apache.commons.lang.WordUtils;

public class ContactoSecondFragment extends PageFragment {
  /**
   * Assigned by findViews from the inflated layout.
   */
  TextView tv_hola,textView_solicitaremail,textView1,textView2;
  public Typeface typeface_regular=null;
  public Typeface typeface_bold=null;
  public UsuarioDao usuario;
  /**
   * Null until checkDatabaseManager obtains the shared instance.
   */
  DatabaseManager manager;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Context context=getContext();
    try {
      typeface_regular= Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");
      typeface_bold=Typeface.createFromAsset(context.getAssets(),
          "OpenSans-Semibold.ttf");
    }
    catch(Exception e){
      e.printStackTrace();
    }
  }

  @Override
  public View onCreateView (LayoutInflater inflater,
                                     ViewGroup root,
                                     Bundle savedInstanceState){
    View view=inflater.inflate(R.layout.contacto_fragment_page_second,root,false);
    findViews(view);
    //Set fonts
    try {
      if (typeface_bold != null && typeface_regular != null) {
        // The greeting gets the bold font and the other three texts get the regular one.
        tv_hola.setTypeface(typeface_bold);
        textView1.setTypeface(typeface_regular);
        textView2.setTypeface(typeface_regular);
        textView_solicitaremail.setTypeface(typeface_regular);
      }
      // Must run before manager is used. If it fails, manager stays null and the next line throws
      // into the fallback catch.
      checkDatabaseManager();
      String mNombre = manager.obtenerUsuario().getNombre().toLowerCase();
      // The name is lowercased, then each word is capitalized: "JUAN PEREZ" becomes "juan perez",
      // then "Juan Perez". The greeting then reads "Hola Juan Perez", a line break, and "¡Vamos a
      // ayudarte!".
      String txtNombre = WordUtils.capitalize(mNombre);
      tv_hola.setText("Hola " +txtNombre + "\n \u00a1Vamos a ayudarte!");
    }
    catch(Exception e){
      // Used when any step above throws, including a font call, so the greeting then has no name.
      tv_hola.setText("Hola " + " \u00A1Vamos a ayudarte!");
    }

    return view;
  }

  private void findViews(View view) {
    try {
      tv_hola = view.findViewById(R.id.textView0_hola);
      textView1 = view.findViewById(R.id.textView1);
      textView2 = view.findViewById(R.id.textView2);
      textView_solicitaremail = view.findViewById(R.id.textView_solicitaremail);
    }
    catch(Exception e){
      e.printStackTrace();
    }
  }

  @Override
  protected TransformItem[] getTransformItems() {
    // Each entry pairs a view id with a slide direction and a shift factor for page scrolling.
    return new TransformItem[]{
        TransformItem.create(R.id.textView0_hola, Direction.RIGHT_TO_LEFT, 0.2f),
        TransformItem.create(R.id.img_hola, Direction.LEFT_TO_RIGHT, 0.6f),
        TransformItem.create(R.id.textView1, Direction.RIGHT_TO_LEFT, 0.8f),
        TransformItem.create(R.id.textView2, Direction.LEFT_TO_RIGHT, 0.1f),
        TransformItem.create(R.id.img_email, Direction.RIGHT_TO_LEFT, 0.3f),
        TransformItem.create(R.id.textView_solicitaremail, Direction.LEFT_TO_RIGHT, 0.9f),

    };
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.contacto_fragment_page_second;
  }

  //----------------------------------------------------------------------------------------------
  //region "Database"
  private void checkDatabaseManager(){
    try {
      if(manager==null){
        // Uses the fragment's context. A failure is printed and manager stays null.
        manager = DatabaseManager.getInstance(this.getContext());
      }
    }
    catch (Exception e){e.printStackTrace();}
  }
}
