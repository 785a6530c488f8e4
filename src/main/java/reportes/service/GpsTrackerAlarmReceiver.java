/*
 * JobService that starts LocationService each time its job runs and reports the job finished at
 * once.
 */
package reportes.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import location.service.LocationService;

public class GpsTrackerAlarmReceiver extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        startService(new Intent(getApplicationContext(), LocationService.class));

        // False marks the job done as soon as the start request is made.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
