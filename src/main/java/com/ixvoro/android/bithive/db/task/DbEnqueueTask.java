/*
 * Saves a new upload as a pending job row plus one file row per source path, and returns the
 * stored job record. call() and insertUpload() both lead to insertRecord, which builds the row
 * from the UploadTask and inserts it. Only when it gets a positive row id does it write that id
 * back into the task and add the file rows keyed by it. DbResultRecord later finds the row by the
 * id set on the task, so this must run first.
 */
package com.ixvoro.android.bithive.db.task;

import com.ixvoro.android.bithive.db.BitHiveDatabase;
import com.ixvoro.android.bithive.db.FileTarget;
import com.ixvoro.android.bithive.db.JobRecord;
import com.ixvoro.android.bithive.upload.UploadTask;

import java.util.Date;
import java.util.List;

public class DbEnqueueTask extends DbOperation {

    /**
     * The upload being saved; insertRecord also writes the new row id back into it.
     */
    private UploadTask task;

    public DbEnqueueTask(BitHiveDatabase database, UploadTask task) {
        super(database);
        this.task = task;
    }

    @Override
    public Object call() throws Exception {
        return insertUpload();
    }

    public JobRecord insertUpload() throws Exception {
        return insertRecord(database, task);
    }

    private JobRecord insertRecord(BitHiveDatabase database, UploadTask task) {
        JobRecord record = new JobRecord();
        record.createTime = new Date();
        // State 0 marks the job as waiting, and DbLoadTasks reloads only rows in state 0.
        record.state = 0;
        record.appId = task.getAppId();
        record.userId = task.getUserId();
        record.jobObjectKey = task.getObjectKey();
        record.zipEnabled = task.isMultipart();
        // The requestTimeout column holds the retry count and requestMaxErrorRetry holds the
        // timeout. UploadTask's record constructor reads them back the same crossed way, so both
        // sides must change together.
        record.requestTimeout = task.getMaxRetries();
        record.requestMaxErrorRetry = task.getTimeout();
        // The encrypted flag is stored as the integer 1 or 0, and UploadTask treats only exactly 1
        // as true when it restores the task.
        record.deleteAfterSuccess = task.isEncrypted() ? 1 : 0;

        long jobId = database.jobRecordDao().insert(record);
        // A non-positive id means no row was written. Null is returned, no file rows are added,
        // and the task keeps its previous record id, which is 0 on a new task.
        if (jobId > 0) {
            record.id = jobId;
            task.setRecordId(jobId);
            // insert upload files
            List<String> filePaths = task.getFilePaths();
            // Each path becomes its own row linked by record.id. A path whose insert fails gives
            // null from insertFile and the loop moves on; an empty list still returns the saved
            // job row.
            for (String filePath : filePaths) {
                insertFile(database, record, filePath);
            }
            return record;
        } else {
            return null;
        }
    }

    private FileTarget insertFile(BitHiveDatabase database, JobRecord record, String path) {
        FileTarget target = new FileTarget();
        target.id = 0;
        target.path = path;
        target.recordId = record.id;

        long fileId = database.fileTargetDao().insert(target);
        if (fileId > 0) {
            target.id = fileId;
        } else {
            target = null;
        }
        return target;
    }
}
