package androidx.cardview;

public final class R {
  private R() {}

  public static final class attr {
    /**  Background color for CardView.  */
    public static final int cardBackgroundColor = 0x7f04007c;
    /**  Corner radius for CardView.  */
    public static final int cardCornerRadius = 0x7f04007d;
    /**  Elevation for CardView.  */
    public static final int cardElevation = 0x7f04007e;
    /**  Maximum Elevation for CardView.  */
    public static final int cardMaxElevation = 0x7f04007f;
    public static final int cardPreventCornerOverlap = 0x7f040080;
    public static final int cardUseCompatPadding = 0x7f040081;
    public static final int cardViewStyle = 0x7f040082;
    /**  Inner padding between the edges of the Card and children of the CardView.  */
    public static final int contentPadding = 0x7f0400cf;
    /**  Inner padding between the bottom edge of the Card and children of the CardView.  */
    public static final int contentPaddingBottom = 0x7f0400d0;
    /**  Inner padding between the left edge of the Card and children of the CardView.  */
    public static final int contentPaddingLeft = 0x7f0400d1;
    /**  Inner padding between the right edge of the Card and children of the CardView.  */
    public static final int contentPaddingRight = 0x7f0400d2;
    /**  Inner padding between the top edge of the Card and children of the CardView.  */
    public static final int contentPaddingTop = 0x7f0400d3;

    private attr() {}
  }

  public static final class color {
    /**  CardView dark theme background color  */
    public static final int cardview_dark_background = 0x7f06003c;
    /**  CardView light theme background color  */
    public static final int cardview_light_background = 0x7f06003d;
    public static final int cardview_shadow_end_color = 0x7f06003e;
    public static final int cardview_shadow_start_color = 0x7f06003f;

    private color() {}
  }

  public static final class dimen {
    public static final int cardview_compat_inset_shadow = 0x7f070069;
    /**  CardView default elevation  */
    public static final int cardview_default_elevation = 0x7f07006a;
    /**  CardView default radius  */
    public static final int cardview_default_radius = 0x7f07006b;

    private dimen() {}
  }

  public static final class style {
    public static final int Base_CardView = 0x7f10001d;
    public static final int CardView = 0x7f1000d4;
    /**  Dark Theme for Card View.  */
    public static final int CardView_Dark = 0x7f1000d5;
    /**  Light Theme for Card View.  */
    public static final int CardView_Light = 0x7f1000d6;

    private style() {}
  }

  public static final class styleable {
    public static final int[] CardView = {
      0x0101013f, 0x01010140, 0x7f04007c, 0x7f04007d,
      0x7f04007e, 0x7f04007f, 0x7f040080, 0x7f040081,
      0x7f0400cf, 0x7f0400d0, 0x7f0400d1, 0x7f0400d2,
      0x7f0400d3
    };
    public static final int CardView_android_minWidth = 0;
    public static final int CardView_android_minHeight = 1;
    public static final int CardView_cardBackgroundColor = 2;
    public static final int CardView_cardCornerRadius = 3;
    public static final int CardView_cardElevation = 4;
    public static final int CardView_cardMaxElevation = 5;
    public static final int CardView_cardPreventCornerOverlap = 6;
    public static final int CardView_cardUseCompatPadding = 7;
    public static final int CardView_contentPadding = 8;
    public static final int CardView_contentPaddingBottom = 9;
    public static final int CardView_contentPaddingLeft = 10;
    public static final int CardView_contentPaddingRight = 11;
    public static final int CardView_contentPaddingTop = 12;

    private styleable() {}
  }
}
