/*
 * Contact tutorial page that inflates its layout, puts the regular OpenSans font on its single
 * text view, and lists the views the sliding tutorial moves as the page scrolls. Fonts are loaded
 * in onCreate, before onCreateView reads them. If either font fails to load, font setup is skipped
 * and the text keeps its layout font.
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

import com.cleveroad.slidingtutorial.Direction;
import com.cleveroad.slidingtutorial.PageFragment;
import com.cleveroad.slidingtutorial.TransformItem;

public class ContactoFirstFragment extends PageFragment {
  TextView tv_page_first_txt1;
  public Typeface typeface_regular=null;
  public Typeface typeface_bold=null;
  public UsuarioDao usuario;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Context context=getContext();
    try {
      // A failure here prints the stack trace and leaves the fields as they were. The regular font
      // may be set while the bold one stays null, and onCreateView checks both.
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
    View view=inflater.inflate(R.layout.contacto_fragment_page_first,root,false);
    // Must run before the font step, since it assigns tv_page_first_txt1.
    findViews(view);
    //Set fonts
    try {
      // Both fonts must have loaded, even though only the regular one is applied here.
      if (typeface_bold != null && typeface_regular != null) {
          tv_page_first_txt1.setTypeface(typeface_regular);
      }

    }
    catch(Exception e){}

    return view;
  }

  private void findViews(View view) {
    tv_page_first_txt1 = view.findViewById(R.id.textView1);

  }

  @Override
  protected TransformItem[] getTransformItems() {
    // Each entry pairs a view id from this page's layout with a slide direction and a shift factor
    // used while the page scrolls.
    return new TransformItem[]{
        TransformItem.create(R.id.s01_01_img_email, Direction.RIGHT_TO_LEFT, 0.2f),
        TransformItem.create(R.id.s01_01_img_pido, Direction.LEFT_TO_RIGHT, 0.6f),
        TransformItem.create(R.id.s01_02_img, Direction.RIGHT_TO_LEFT, 0.8f),
        TransformItem.create(R.id.s01_03_img, Direction.LEFT_TO_RIGHT, 0.1f),
        TransformItem.create(R.id.s01_04_img, Direction.RIGHT_TO_LEFT, 0.3f),
        TransformItem.create(R.id.s01_05_img, Direction.LEFT_TO_RIGHT, 0.9f),
        TransformItem.create(R.id.s01_06_txt, Direction.LEFT_TO_RIGHT, 0.2f),

    };
  }

  @Override
  protected int getLayoutResId() {
    // Same layout that onCreateView inflates.
    return R.layout.contacto_fragment_page_first;
  }
}
