/* Stand-in for Yalantis Context-Menu.Android (com.yalantis.contextmenu, on no registry): a menu item,
   which the app names only as the element type of a list. */
package com.yalantis.contextmenu.lib;

public class MenuObject {
}
