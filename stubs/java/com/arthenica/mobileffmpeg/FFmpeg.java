// Stand-in for mobile-ffmpeg's FFmpeg: it cannot mix audio; executeAsync copies the first "-i" input to the output file (the last
// argument) on a background thread and reports 0 (1 if the copy fails) to the callback on the main thread.
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {

    private static final AtomicLong EXECUTION_IDS = new AtomicLong();

    public static long executeAsync(String[] arguments, ExecuteCallback callback) {
        long executionId = EXECUTION_IDS.incrementAndGet();
        new Thread(() -> {
            int returnCode;
            try {
                String input = arguments[Arrays.asList(arguments).indexOf("-i") + 1];
                String output = arguments[arguments.length - 1];
                Files.copy(Paths.get(input), Paths.get(output), StandardCopyOption.REPLACE_EXISTING);
                Config.lastCommandOutput = "copied " + input + " to " + output;
                returnCode = 0;
            } catch (Exception e) {
                Config.lastCommandOutput = String.valueOf(e);
                returnCode = 1;
            }
            int code = returnCode;
            new Handler(Looper.getMainLooper()).post(() -> callback.apply(executionId, code));
        }).start();
        return executionId;
    }
}
