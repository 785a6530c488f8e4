package chess.vendo.view.general.interfaces;

import com.yalantis.contextmenu.lib.MenuObject;

import java.util.List;

/**
 * Menú de items especiales del toolbar.
 */
public interface ItemMenuToolbar {
    /**
     * Builds the toolbar context menu before the menu objects are read.
     */
    void initMenuFragment();
    List<MenuObject> getMenuObjects();
}
