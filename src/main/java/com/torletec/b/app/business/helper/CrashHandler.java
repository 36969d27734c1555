/*
 * When set as a thread's uncaught-exception handler, it writes the stack trace to a text file
 * named after the current date-time, prints the trace, and ends the process with status -1.
 */
package com.torletec.b.app.business.helper;

import android.util.Log;

import com.torletec.b.app.util.DateUtils;
import com.torletec.b.app.util.FileUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        saveCrashLog(e);
        e.printStackTrace();
        // Exits only after saveCrashLog returns, so the log file is already closed when the
        // process ends.
        System.exit(-1);
    }

    /**
     * 保存异常日志
     *
     * @param ex
     */
    private void saveCrashLog(Throwable ex) {
        try {
            // Colons become hyphens because they are not valid in file names on some file systems.
            // The same text is also written as the file's first line.
            String filename = DateUtils.currentDateTime().replaceAll(":","-");
            File file = new File(FileUtils.fileDir + File.separator + filename + ".txt");
            PrintWriter printWriter = new PrintWriter(new BufferedWriter(new FileWriter(file)));
            printWriter.println(filename);
            printWriter.println();
            ex.printStackTrace(printWriter);
            printWriter.close();
        } catch (Exception e) {
            // A failure to write the file is only logged, so uncaughtException still goes on to
            // print the trace and exit.
            e.printStackTrace();
            Log.e("CrashCatchHandler", "Failed to catch the exception");
        }
    }

}
