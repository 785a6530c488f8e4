package chess.vendo.corrutinas

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean

/**
 * AsyncTask replacement on coroutines. [execute] runs [doInBackground] on Dispatchers.Default and
 * [executeIO] on Dispatchers.IO; [onPreExecute] runs on the calling thread (the main one) and
 * [onProgressUpdate], [onPostExecute] and [onCancelled] on Dispatchers.Main. Each instance runs
 * only once. A cancelled task ends with onCancelled(result) instead of onPostExecute.
 *
 * @param taskName name of the task, used in the error messages.
 */
abstract class CoroutinesAsyncTask<Params, Progress, Result>(private val taskName: String) {

    @Volatile
    var status: Constant.Status = Constant.Status.PENDING
        private set

    private val cancelado = AtomicBoolean(false)
    private val lock = Any()
    private var hilo: Thread? = null

    abstract fun doInBackground(vararg params: Params?): Result?

    open fun onPreExecute() {}

    open fun onPostExecute(result: Result?) {}

    open fun onProgressUpdate(vararg values: Progress?) {}

    open fun onCancelled(result: Result?) {}

    fun execute(vararg params: Params?) = ejecutar(Dispatchers.Default, params)

    fun executeIO(vararg params: Params?) = ejecutar(Dispatchers.IO, params)

    private fun ejecutar(dispatcher: CoroutineDispatcher, params: Array<out Params?>): CoroutinesAsyncTask<Params, Progress, Result> {
        when (status) {
            Constant.Status.RUNNING -> throw IllegalStateException("No se puede ejecutar $taskName: ya está en curso")
            Constant.Status.FINISHED -> throw IllegalStateException("No se puede ejecutar $taskName: ya fue ejecutada")
            else -> status = Constant.Status.RUNNING
        }
        onPreExecute()
        GlobalScope.launch(Dispatchers.Main) {
            val resultado = withContext(dispatcher) {
                if (cancelado.get()) {
                    null
                } else {
                    synchronized(lock) { hilo = Thread.currentThread() }
                    try {
                        doInBackground(*params)
                    } finally {
                        synchronized(lock) {
                            hilo = null
                            // Clears an interrupt from cancel(true) so it does not reach the next task on this thread.
                            Thread.interrupted()
                        }
                    }
                }
            }
            if (cancelado.get()) onCancelled(resultado) else onPostExecute(resultado)
            status = Constant.Status.FINISHED
        }
        return this
    }

    /**
     * Marks the task cancelled; with mayInterruptIfRunning the thread running doInBackground is
     * interrupted. Returns false when the task had already finished or been cancelled.
     */
    fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        if (status == Constant.Status.FINISHED || !cancelado.compareAndSet(false, true)) return false
        if (mayInterruptIfRunning) {
            synchronized(lock) { hilo?.interrupt() }
        }
        return true
    }

    /**
     * Called from doInBackground; the values reach onProgressUpdate on the main thread unless the
     * task was cancelled.
     */
    protected fun publishProgress(vararg values: Progress?) {
        if (cancelado.get()) return
        GlobalScope.launch(Dispatchers.Main) {
            if (!cancelado.get()) onProgressUpdate(*values)
        }
    }
}
