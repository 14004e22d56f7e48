/*
 * Handles queued JobIntentService work by writing the intent's "logs" string extra to the path
 * from DebugLog.getLogPath. An IOException only prints its stack trace, and the work then ends.
 */
package com.dorvinex.common.util;

import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.dorvinex.common.util.FileUtil;

import java.io.IOException;

public class LogIntentService extends JobIntentService {
    @Override
    protected void onHandleWork(Intent intent) {
        String LOG_ROUTE= DebugLog.getLogPath(getApplicationContext());
        String message=intent.getStringExtra("logs");
        try {
            FileUtil.writeString(LOG_ROUTE, message);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
