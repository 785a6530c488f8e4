/*
 * Third page of the contact tutorial. It inflates its layout, sets the regular OpenSans font on
 * its one text view when both fonts have loaded, and names three views for the page-scroll
 * animation.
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

/**
 * Package-private, so only classes in this package, such as the contact tutorial's page provider,
 * can create it.
 */
class ContactoThirdFragment extends PageFragment {
  TextView s03_03_tv;
  public Typeface typeface_regular=null;
  public Typeface typeface_bold=null;
  public UsuarioDao usuario;
  DatabaseManager manager;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Context context=getContext();
    try {
      // Loaded in onCreate so that onCreateView can use them. A failure leaves a field null, which
      // skips font setup.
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
    View view=inflater.inflate(R.layout.contacto_fragment_page_third,root,false);
    findViews(view);
    //Set fonts
    try {
      // Requires both fonts, although only the regular one is applied. Exceptions here are
      // ignored, and the view is returned as is.
      if (typeface_bold != null && typeface_regular != null) {
          s03_03_tv.setTypeface(typeface_regular);
      }

    }catch(Exception e){}

    return view;
  }

  private void findViews(View view) {
    s03_03_tv = view.findViewById(R.id.s03_03_tv);
  }

  @Override
  protected TransformItem[] getTransformItems() {
    // Each entry pairs a view id with a slide direction and a shift factor.
    return new TransformItem[]{
        TransformItem.create(R.id.s03_03_tv, Direction.RIGHT_TO_LEFT, 0.2f),
        TransformItem.create(R.id.s03_01_img, Direction.LEFT_TO_RIGHT, 0.6f),
        TransformItem.create(R.id.s03_02_img, Direction.RIGHT_TO_LEFT, 0.8f)
    };
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.contacto_fragment_page_third;
  }


}
