/* Stand-in for labelview's LabelImageView (com.lid.lib, JitPack only): an ImageView that in the
   library carries a corner label; the app uses it as a plain ImageView. */
package com.lid.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LabelImageView extends ImageView {

    public LabelImageView(Context context) {
        super(context);
    }

    public LabelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
