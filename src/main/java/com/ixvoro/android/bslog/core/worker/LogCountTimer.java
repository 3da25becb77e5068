/*
 * Countdown whose end triggers one upload through BSLogManager; LogThread creates it and starts a
 * new one only after finished is set. Each tick only logs the remaining time.
 */
package com.ixvoro.android.bslog.core.worker;

import android.os.CountDownTimer;

import com.ixvoro.android.bslog.core.BSLogManager;
import com.ixvoro.android.bslog.core.BSLogger;

public class LogCountTimer extends CountDownTimer {
    public LogCountTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        BSLogger.debug("BSLogCountTimer", "millisUntilFinished:" + millisUntilFinished);
    }

    /**
     * startCountTimer in LogThread reads this flag to decide whether a new countdown is needed; it
     * is set only after upload returns.
     */
    public volatile boolean finished = false;
    @Override
    public void onFinish() {
        BSLogger.debug("BSLogCountTimer", "finish");
        BSLogManager.getInstance().upload();
        finished = true;
    }
}
