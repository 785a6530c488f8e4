/*
 * Describes one entry of the sliding drawer: its position index, icon resource or custom bitmap,
 * label text, target activity class with optional extras, and whether it is selected or enabled.
 * Equality and hashing use only the index, so two items with the same index are equal even if
 * every other field differs, and hash-based collections treat them as one.
 */
package chess.vendo.view.general.classes;

import android.graphics.Bitmap;
import android.os.Bundle;

/*
 * class NavigationItem for maintaining metadata about the items in the sliding drawer
 */
public class NavigationItem {
    private int mIndex;
    private int mIconRes;
    private String textoItem;
    private boolean mSelected;
    private Class<?> mActivityClass;
    private Bundle mExtras;
    private Bitmap mCustomIcon;
    private boolean isActivo; // para deshabilitar un modulo

    /**
     * Selection starts false, and the extras and custom icon stay null until set.
     */
    public NavigationItem(int index, int icon, String textoitem, Class<?> cls,boolean isActivo) {
        setIconRes(icon);
        setTextoItem(textoitem);
        setActivityClass(cls);
        mIndex = index;
        this.isActivo=isActivo;
    }

    /**
     * Chains to the other constructor, then stores the extras bundle.
     */
    public NavigationItem(int index, int icon, String textoitem, Class<?> activityClass, Bundle extras,boolean isActivo) {
        this(index, icon, textoitem, activityClass,isActivo);
        mExtras = extras;
    }

    /*
     * Get estado del item, si está habilitado o no el item
     */
    public boolean isActivo() {
        return isActivo;
    }

    /*
     * Set estado del item, si está habilitado o no el item
     */
    public void setActivo(boolean activo) {
        isActivo = activo;
    }

    public int getIconRes() {
        return mIconRes;
    }

    public void setIconRes(int mIconRes) {
        this.mIconRes = mIconRes;
    }

    public Class<?> getActivityClass() {
        return mActivityClass;
    }

    public void setActivityClass(Class<?> mTargetActivity) {
        this.mActivityClass = mTargetActivity;
    }

    public int getIndex() {
        return mIndex;
    }

    public Bitmap getCustomIcon() {
        return mCustomIcon;
    }

    public void setCustomIcon(Bitmap customIcon) {
        this.mCustomIcon = customIcon;
    }

    public Bundle getExtras() {
        return mExtras;
    }

    public void setExtras(Bundle mExtras) {
        this.mExtras = mExtras;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public String getTextoItem() {
        return textoItem;
    }

    public void setTextoItem(String textoItem) {
        this.textoItem = textoItem;
    }

    public void setSelected(boolean mSelected) {
        this.mSelected = mSelected;
    }

    @Override
    public int hashCode() {
        // Built from mIndex alone to stay consistent with equals; for index 3 the result is 31 * 1
        // + 3 = 34.
        final int prime = 31;
        int result = 1;
        result = prime * result + mIndex;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing exact classes rather than using instanceof means a subclass instance never
        // equals a plain NavigationItem.
        if (getClass() != obj.getClass()) {
            return false;
        }
        NavigationItem other = (NavigationItem) obj;
        if (mIndex != other.mIndex) {
            return false;
        }
        return true;
    }


}
