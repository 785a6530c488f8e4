package chess.vendo.corrutinas

/**
 * Constants of the coroutine tasks.
 */
object Constant {

    /**
     * State of a [CoroutinesAsyncTask]: not run, running or finished (onPostExecute or
     * onCancelled already ran). A task passes through each state only once.
     */
    enum class Status {
        PENDING, RUNNING, FINISHED
    }
}
