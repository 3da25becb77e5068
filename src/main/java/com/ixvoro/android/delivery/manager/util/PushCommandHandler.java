/*
 * Parses pushed text as one JSON command object or an array of them, and acts on each command by
 * its "Type" field. A "sound" command downloads a sound when sound is enabled, and an "upload"
 * command can trigger a log-upload hook. Errors are logged and never thrown.
 */
package com.ixvoro.android.delivery.manager.util;

import android.text.TextUtils;

import com.ixvoro.android.delivery.manager.AppLogger;
import com.ixvoro.android.delivery.manager.log.LogUploader;
import com.ixvoro.android.discovery.manager.DiscoveryManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Push command dispatcher.
 * Handles server-pushed JSON commands for sound, log upload, etc.
 */
public class PushCommandHandler {

    /**
     * Dispatches a push message string as single or array of commands.
     */
    public static void dispatchCommands(String message) {
        try {
            AppLogger.log(message);
            // Text with leading whitespace, or any other first character, matches neither branch
            // and is dropped after being logged.
            if (message.startsWith("{")) {
                handleCommand(new JSONObject(message));
            } else if (message.startsWith("[")) {
                JSONArray commands = new JSONArray(message);
                for (int i = 0; i < commands.length(); i++) {
                    // handleCommand catches its own errors, so one bad command does not stop the
                    // rest. An element that is not an object, however, throws here and ends the
                    // loop.
                    handleCommand(commands.getJSONObject(i));
                }
            }
        } catch (Exception ex) {
            AppLogger.logError(ex);
        }
    }

    private static void handleCommand(JSONObject command) {
        try {
            String type = command.getString("Type");
            if (TextUtils.equals(type, "sound")) {
                if (DiscoveryManager.getInstance().isSoundEnabled()) {
                    String data = command.getString("Data");
                    if (!TextUtils.isEmpty(data)) {
                        DiscoveryManager.getInstance().downloadSound(data);
                    } else {
                        AppLogger.log(command);
                    }
                }
            } else if (TextUtils.equals(type, "upload")) {
                String data = command.getString("Data");
                if (!TextUtils.isEmpty(data)) {
                    // Only "netmonitor" triggers an action; other non-empty values are ignored
                    // without logging.
                    if (data.equals("netmonitor")) {
                        LogUploader.noop();
                    }
                } else {
                    AppLogger.log(command);
                }
            }
        } catch (Exception ex) {
            AppLogger.logError(ex);
        }
    }
}
