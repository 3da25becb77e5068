package com.ixvoro.android.timejob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobManagerCreateException;

public interface JobCreator {

    /**
     * Creates the job for the given tag.
     *
     * @param tag The job tag.
     * @return The created job.
     */
    Job createJob(String tag);

    /**
     * Receiver that, on the add-job-creator broadcast, hands the job manager
     * to {@link #onJobCreatorAdded(Context, JobManager)}.
     */
    abstract class AddJobCreatorReceiver extends BroadcastReceiver {

        /**
         * Final so subclasses cannot skip the action check and only implement onJobCreatorAdded.
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            // A null intent or context is ignored, not an error.
            String action = intent == null ? null : intent.getAction();

            if (context != null && "com.evernote.android.job.ADD_JOB_CREATOR".equals(action)) {
                try {
                    // If the manager cannot be created the broadcast is dropped and
                    // onJobCreatorAdded is not called.
                    JobManager manager = JobManager.create(context);
                    onJobCreatorAdded(context, manager);
                } catch (JobManagerCreateException ignored) {
                    // the job manager can't be created
                }
            }
        }

        /**
         * Called with the job manager once the add-job-creator broadcast was received.
         *
         * @param context    The context the broadcast was received in.
         * @param jobManager The job manager instance.
         */
        protected abstract void onJobCreatorAdded(@NonNull Context context, @NonNull JobManager jobManager);
    }
}
