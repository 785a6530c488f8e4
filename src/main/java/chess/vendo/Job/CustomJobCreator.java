/*
 * Maps job tags to jobs for the android-job library. Only CustomSyncJob's tag produces an
 * instance; any other tag gets null, meaning this creator doesn't handle it.
 */
package chess.vendo.Job;

import android.content.Context;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;
import com.evernote.android.job.JobManager;

public class CustomJobCreator implements JobCreator {
    public String TAG="CustomJobCreator";
    @Override
    public Job create(String tag) {
        switch (tag) {
            case CustomSyncJob.TAG:
                return new CustomSyncJob();
            default:
                return null;
        }
    }

    /**
     * Its addJobCreator body is empty, so this receiver registers no creator with the manager.
     */
    public static final class AddReceiver extends com.evernote.android.job.JobCreator.AddJobCreatorReceiver {

        @Override
        protected void addJobCreator(Context context, JobManager manager) {
        }
    }
}
