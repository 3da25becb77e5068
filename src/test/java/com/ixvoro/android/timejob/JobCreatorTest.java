/*
 * Robolectric test of JobCreator.AddJobCreatorReceiver, with onJobCreatorAdded overridden to
 * collect the JobManager it is handed. A broadcast with another action, or the ADD_JOB_CREATOR
 * action with a null context, must not reach that method. The ADD_JOB_CREATOR action with the
 * application context must reach it exactly once, passing the JobManager.instance() singleton.
 */
package com.ixvoro.android.timejob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.evernote.android.job.JobManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JobCreatorTest {

    @Test
    public void addJobCreatorBroadcastHandsOverAndroidJobsManager() {
        final List<JobManager> managers = new ArrayList<>();
        JobCreator.AddJobCreatorReceiver receiver = new JobCreator.AddJobCreatorReceiver() {
            @Override
            protected void onJobCreatorAdded(Context context, JobManager jobManager) {
                managers.add(jobManager);
            }
        };
        Context context = RuntimeEnvironment.getApplication();
        receiver.onReceive(context, new Intent("some.other.ACTION"));
        // A null context is ignored rather than throwing.
        receiver.onReceive(null, new Intent("com.evernote.android.job.ADD_JOB_CREATOR"));
        assertEquals(0, managers.size());

        // the job services come from the app's manifest
        receiver.onReceive(context, new Intent("com.evernote.android.job.ADD_JOB_CREATOR"));
        assertEquals(1, managers.size());
        assertSame(JobManager.instance(), managers.get(0));
    }
}
