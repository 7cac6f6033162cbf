/*
 * Stand-in for com.firebase.jobdispatcher.JobService (Firebase JobDispatcher 0.8.x), which was
 * withdrawn and is not served by any package registry. Only what autoSync/AutoSyncDataService
 * uses: the two callbacks it implements and jobFinished. There is no dispatcher here (auto sync is
 * switched off in the app, see AutoSyncUtilities), so nothing binds to this service and
 * jobFinished has no one to report to.
 */
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    /** @return true while work for this job is still running after the call returns */
    public abstract boolean onStartJob(JobParameters job);

    /** @return true when the job should be retried */
    public abstract boolean onStopJob(JobParameters job);

    /** Tells the dispatcher that the job is done; with no dispatcher present there is nothing to tell. */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
    }

    /**
     * Returns null, unlike the library's JobService, whose binder is what the dispatcher binds to.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
