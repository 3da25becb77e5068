package com.ixvoro.android.timejob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;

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
        receiver.onReceive(null, new Intent("com.evernote.android.job.ADD_JOB_CREATOR"));
        // no job service declared: JobManager can't be created and the broadcast is dropped
        receiver.onReceive(context, new Intent("com.evernote.android.job.ADD_JOB_CREATOR"));
        assertEquals(0, managers.size());

        // the services android-job's own manifest declares (merged into an app built with Gradle)
        for (String service : new String[]{"v21.PlatformJobService", "v14.PlatformAlarmService", "JobRescheduleService"}) {
            ServiceInfo info = new ServiceInfo();
            info.name = "com.evernote.android.job." + service;
            info.packageName = context.getPackageName();
            info.permission = "android.permission.BIND_JOB_SERVICE";
            shadowOf(context.getPackageManager()).addOrUpdateService(info);
        }

        receiver.onReceive(context, new Intent("com.evernote.android.job.ADD_JOB_CREATOR"));
        assertEquals(1, managers.size());
        assertSame(JobManager.instance(), managers.get(0));
    }
}
