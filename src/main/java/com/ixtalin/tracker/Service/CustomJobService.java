package com.ixtalin.tracker.Service;

import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * The job MyFirebaseMessagingService schedules for an alert with status 100 from API 23 on.
 */
public class CustomJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        CustomBackgroundService.showLatestAlert(this);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
