/*
 * Holds one process-wide instance, created on the first getInstance() call, which owns the current
 * config and an upload manager. prepare() must run before upload(). It stores the config and
 * replaces any live manager, shutting the old one down first. release() clears the config and
 * shuts the manager down. After that, upload() returns a failure result until prepare() runs
 * again, or throws when DebugFlags.developEnv is set.
 */
package com.ixvoro.android.bithive;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ixvoro.android.bithive.upload.UploadJob;
import com.ixvoro.android.bithive.upload.UploadResult;
import com.ixvoro.android.bithive.util.DebugFlags;

public final class BitHive {

  public static BitHive getInstance() {
    return SingletonHolder.INSTANCE;
  }

  private static class SingletonHolder {
    private static BitHive INSTANCE = new BitHive();
  }

  private BitHiveConfig config;
  private com.ixvoro.android.bithive.core.UploadManager uploader;
  private boolean prepared = false;
  private boolean released = false;

  private BitHive() {
  }

  public synchronized void prepare(
      @NonNull Context context,
      @NonNull BitHiveConfig config
  ) {
    if (context == null) {
      throw new IllegalArgumentException("Context is null.");
    }

    if (config == null) {
      throw new IllegalArgumentException("Config is null.");
    }

    this.config = config;
    // A manager already shut down by release() is not shut down a second time; the released flag
    // marks that case.
    if (uploader != null && !released) {
      uploader.shutdown();
    }
    uploader = new com.ixvoro.android.bithive.core.UploadManager(context, this.config);
    prepared = true;
    released = false;
  }

  public synchronized boolean isPrepared() {
    return prepared;
  }

  public synchronized void release() {
    released = true;
    prepared = false;
    config = null;
    if (uploader != null) {
      uploader.shutdown();
    }
  }

  public synchronized boolean isReleased() {
    return released;
  }

  public UploadResult upload(@NonNull UploadJob job) {

    if (!ensurePrepared()) {
      return UploadResult.failure("BitHive is not prepared.");
    }

    return uploader.upload(job);
  }

  public static void setDebugEnabled(boolean enabled) {
    DebugFlags.verbose = enabled;
  }

  /**
   * Returning false, or throwing in the develop environment, stops upload() before it reaches the
   * manager.
   */
  private synchronized boolean ensurePrepared() {
    if (!prepared) {
      if (DebugFlags.developEnv)
        throw new IllegalStateException("Call prepare() before upload");
      return false;
    }
    return true;
  }

}
