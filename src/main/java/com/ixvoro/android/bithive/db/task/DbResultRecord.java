/*
 * Writes an upload's outcome onto its saved job row: the new state, the finish time and, when a
 * result is given, a result code plus either the object path or the failure reason. The row is
 * found by the record id that DbEnqueueTask set on the task.
 */
package com.ixvoro.android.bithive.db.task;

import com.ixvoro.android.bithive.db.BitHiveDatabase;
import com.ixvoro.android.bithive.db.JobRecord;
import com.ixvoro.android.bithive.db.JobRecordDao;
import com.ixvoro.android.bithive.upload.UploadResult;
import com.ixvoro.android.bithive.upload.UploadTask;

import java.util.Date;

public class DbResultRecord extends DbOperation {

    private final UploadTask task;
    private final int statusCode;
    private final Date finishedAt;
    private final UploadResult result;

    public DbResultRecord(BitHiveDatabase database, UploadTask task, int statusCode, Date finishedAt, UploadResult result) {
        super(database);
        this.task = task;
        this.statusCode = statusCode;
        this.finishedAt = finishedAt;
        this.result = result;
    }

    @Override
    public Object call() throws Exception {
        // update job record
        JobRecordDao jobRecordDao = database.jobRecordDao();
        // The id is read here, on the database thread, after the task's own enqueue has set it.
        JobRecord target = jobRecordDao.findById(task.getRecordId());
        // When no row is found for the id, nothing is written; call() returns null either way.
        if (target != null) {
            target.state = statusCode;
            target.uploadTime = finishedAt;
            // A null result updates only the state and upload time, and leaves any earlier result
            // code and key in place.
            if (result != null) {
                // Success stores 200 and the object path. Failure stores -1 and puts the error
                // text from getReason() in the ossObjectKey column.
                if (result.isSuccess()) {
                    target.resultCode = 200;
                    target.ossObjectKey = result.getObjectPath();
                } else {
                    target.resultCode = -1;
                    target.ossObjectKey = result.getReason();
                }
            }
            jobRecordDao.update(target);
        }
        return null;
    }
}
