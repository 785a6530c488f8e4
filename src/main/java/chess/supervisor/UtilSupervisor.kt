/*
 * Applies one of three no-action-bar themes to the Activity given at construction, picked by an
 * integer code; Android generally applies setTheme only to views inflated afterwards.
 */
package chess.supervisor

import android.app.Activity

import chess.vendo.R

 class  UtilSupervisor(_activity: Activity)  {

    val THEME_VENDO: Int= 1
    val THEME_SUPERVISO: Int =2
    var activity: Activity? = null
    //-----------------------------------------------------------------------------------------------------------------------------------------
    init {
        activity = _activity
    }

    //-----------------------------------------------------------------------------------------------------------------------------------------
    fun setThemeApp(theme: Int = THEME_VENDO){
        // Code 3 has no named constant, and any other code matches no branch and leaves the theme
        // unchanged.
        when(theme){
            THEME_VENDO -> activity?.setTheme(R.style.AppTheme_NoActionBar)
            THEME_SUPERVISO -> activity?.setTheme(R.style.Superviso_NoActionBar)
            3-> activity?.setTheme(R.style.Inicial_NoActionBar)
        }
    }
}
