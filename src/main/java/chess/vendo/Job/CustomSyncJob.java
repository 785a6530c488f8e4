/*
 * Runs as a scheduled job that starts the Scheduler service. It reports success even when starting
 * that service throws, so a failure is only printed and the job is never retried.
 */
package chess.vendo.Job;

import android.content.Intent;
import android.util.Log;

import com.evernote.android.job.Job;

import reportes.service.Scheduler;

public class CustomSyncJob extends Job {
    public static final String TAG = "worker_envio_info_ada";
    @Override
    protected Result onRunJob(Params params) {
        Log.d(TAG, "CustomSyncJob  ");
        try {
            Intent it = new Intent(getContext(), Scheduler.class);
            getContext().startService(it);
        }catch (Exception e){
            e.printStackTrace();
        }
        return Result.SUCCESS;
    }
}
