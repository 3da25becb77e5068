/*
 * Rebuilds UploadTask objects for every waiting job of the configured app and user, along with
 * each job's file rows. loadUploads() and call() both run queryUploads, which makes one job query
 * and then one file query per job found. The tasks come from UploadTask's record constructor, so
 * they carry their record id but no listener and are not background tasks.
 */
package com.ixvoro.android.bithive.db.task;

import com.ixvoro.android.bithive.BitHiveConfig;
import com.ixvoro.android.bithive.db.BitHiveDatabase;
import com.ixvoro.android.bithive.db.FileTarget;
import com.ixvoro.android.bithive.db.FileTargetDao;
import com.ixvoro.android.bithive.db.JobRecord;
import com.ixvoro.android.bithive.upload.UploadTask;

import java.util.ArrayList;
import java.util.List;

public class DbLoadTasks extends DbOperation {

    private BitHiveConfig config;

    public DbLoadTasks(BitHiveDatabase database, BitHiveConfig config) {
        super(database);
        this.config = config;
    }

    @Override
    public Object call() throws Exception {
        return loadUploads();
    }

    public List<UploadTask> loadUploads() throws Exception {
        return queryUploads(database, config);
    }

    /**
     * The config prefix is passed as the user id, matching the userId that UploadTask took from
     * config.getPrefix() when the job was first saved. State 0 is the waiting state that
     * DbEnqueueTask writes.
     */
    private List<UploadTask> queryUploads(BitHiveDatabase database, BitHiveConfig config) {
        // 查找所有等待中的数据
        List<JobRecord> records = database.jobRecordDao().findByAppUserState(config.getAppId(), config.getPrefix()
                , 0);
        // No matching jobs gives an empty list, never null.
        List<UploadTask> uploads = new ArrayList<>();
        FileTargetDao fileTargetDao = database.fileTargetDao();
        for (JobRecord record : records) {
            List<FileTarget> fileTargets = fileTargetDao.findByRecordId(record.id);
            UploadTask task = new UploadTask(record, fileTargets);
            uploads.add(task);
        }
        return uploads;
    }
}
