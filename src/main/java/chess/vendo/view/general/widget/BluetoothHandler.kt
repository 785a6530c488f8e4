/*
 * A Handler that holds its DialogEstadoImpresora only through a weak reference, so queued messages
 * do not keep the dialog alive; once the dialog is collected, incoming messages are ignored.
 */
package chess.vendo.view.general.widget

import android.os.Handler
import android.os.Message
import java.lang.ref.WeakReference

class BluetoothHandler(dialog: DialogEstadoImpresora) : Handler() {

    private val myWeakReference: WeakReference<DialogEstadoImpresora> = WeakReference(dialog)

    override fun handleMessage(msg: Message) {
        val dialog = myWeakReference.get()
        if (dialog != null) {
            super.handleMessage(msg)
            val message = msg.data
            // Branches on the bundle's "flag" integer, and only flag 32 has a case.
            when (message.getInt("flag")) {
                32 -> message.getInt("state")
            }
        }
    }

}
