package com.alritra.gamesdk.log.local;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import rx.Observable;
import rx.Subscriber;

/**
 * Local BI log: lines are appended to "current.log" in the log folder; a full file is moved
 * aside as "bi_<time>.log" for upload.
 */
public class BiLog {
    private static final long MAX_SIZE = 64 * 1024;
    private static BiLog ins;
    private File dir;

    public static synchronized BiLog get() {
        if (ins == null) {
            ins = new BiLog();
        }
        return ins;
    }

    public void init(String logDir) {
        dir = new File(logDir);
        dir.mkdirs();
    }

    /** Appends one line and emits the path of the file written. */
    public Observable<String> log(final String line) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                File f = new File(dir, "current.log");
                synchronized (BiLog.this) {
                    try (FileOutputStream out = new FileOutputStream(f, true)) {
                        out.write(line.getBytes(StandardCharsets.UTF_8));
                    } catch (IOException e) {
                        subscriber.onError(e);
                        return;
                    }
                }
                subscriber.onNext(f.getAbsolutePath());
                subscriber.onCompleted();
            }
        });
    }

    /** Moves the file aside once it reaches MAX_SIZE; returns the path it now has. */
    public synchronized String moveLog(String logFilePath) {
        File f = new File(logFilePath);
        if (f.length() < MAX_SIZE) {
            return logFilePath;
        }
        File to = new File(dir, "bi_" + System.currentTimeMillis() + ".log");
        return f.renameTo(to) ? to.getAbsolutePath() : logFilePath;
    }
}
