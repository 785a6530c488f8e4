package chess.vendo.view.cliente.adapters

var mensajePDVLis: Void? = null
/**
 * These top-level private properties are shared by everything in this file, not held per adapter
 * instance.
 */
private var mostrarToast =
    false
private var muestraFantasia = false
private val TAG = "CustomAdapterCliente2"
