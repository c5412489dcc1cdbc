/*
 * A Firebase JobDispatcher job service whose start and stop callbacks do no work and return true.
 */
package com.beltania.sdk;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class Notification extends JobService {

    @Override
    public boolean onStartJob(JobParameters job) {
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // Returning true from onStopJob asks the dispatcher to reschedule the stopped job.
        return true;
    }
}
