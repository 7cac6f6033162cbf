// Robolectric shadow (test host only, not app code): JobScheduler.enqueue keeps its work items.
// Robolectric's JobScheduler records the job but drops the JobWorkItem, so the app's
// JobIntentService work (sync of visits, surveys, sell-outs, image uploads) would never run.
// A device's system hands each item to the job's service; AppDriver does that with takeWork().
package fieldforce.stubs.device;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.util.ArrayDeque;
import java.util.Deque;

@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class ShadowWorkQueueJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {

    /** One enqueued work item and the service that is to do it. */
    public static final class Work {
        public final ComponentName service;
        public final Intent intent;

        Work(ComponentName service, Intent intent) {
            this.service = service;
            this.intent = intent;
        }
    }

    private static final Deque<Work> queue = new ArrayDeque<>();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem work) {
        synchronized (queue) {
            queue.add(new Work(job.getService(), work.getIntent()));
        }
        return JobScheduler.RESULT_SUCCESS;
    }

    /** The oldest work item not yet handed on, or null. */
    public static Work takeWork() {
        synchronized (queue) {
            return queue.poll();
        }
    }
}
