package chess.vendo.corrutinas

/**
 * Constantes de las tareas en corrutinas.
 */
object Constant {

    /**
     * Estado de una [CoroutinesAsyncTask]: sin ejecutar, en curso o terminada (onPostExecute u
     * onCancelled ya corrieron). Una tarea pasa por cada estado una sola vez.
     */
    enum class Status {
        PENDING, RUNNING, FINISHED
    }
}
