/*
 * Keeps a small persistent log in two alternating files in device-protected storage. writeLog can
 * be called from any thread: it stamps the entry with time and process id and queues it to a
 * dedicated handler thread, which appends it under a shared lock. When the active file reaches
 * 150000 bytes, writing moves to the other file and the older one is deleted. getKeyLogFile copies
 * both files into a caller's writer, and deInit stops the thread.
 */
package com.hihonor.contacts.standardlib.log;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.hihonor.contacts.standardlib.util.CloseUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ContactsKeyLog {
    private static final String SLASH_N = System.lineSeparator();
    /**
     * Shared by writeLog and getKeyLogFile, so a dump never overlaps an append or a rotation.
     */
    private static final Object LOCK = new Object();
    private static ContactsKeyLog sContactsKeyLog = null;
    private Context mContext;
    private HandlerThread mHandlerThread = new HandlerThread("contactsKeyLog");
    private Handler mHandler = null;

    private ContactsKeyLog(Context context) {
        // Keeps the application context rather than the passed one; a null context makes every
        // later write and dump return early.
        mContext = context == null ? null : context.getApplicationContext();
        mHandlerThread.start();
        // Runs on the background thread, so file I/O stays off the caller's thread and entries are
        // written one at a time in queue order.
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg == null || !(msg.obj instanceof LogData)) {
                    return;
                }
                LogData logData = (LogData) msg.obj;
                writeLog(logData.getTag(), logData.getLogCotent(), logData.getProcessId(),
                    logData.getDate());
            }
        };
    }

    /**
     * Only the first call's context is used; later calls return the existing instance whatever
     * context they pass.
     */
    public static synchronized ContactsKeyLog getInstance(Context context) {
        if (sContactsKeyLog == null) {
            sContactsKeyLog = new ContactsKeyLog(context);
        }
        return sContactsKeyLog;
    }

    public void deInit() {
        synchronized (ContactsKeyLog.class) {
            // Clears the singleton only if it is this instance, so a newer one is not dropped.
            if (sContactsKeyLog == this) {
                sContactsKeyLog = null;
            }
        }
        // Quitting the looper discards queued messages, so entries not yet written are lost;
        // nulling mHandler makes later writeLog calls return early.
        mHandlerThread.quit();
        mHandler = null;
    }

    public void writeLog(String tag, String logContent) {
        if (tag == null || logContent == null) {
            return;
        }
        // Read once into a local, so a concurrent deInit between the check and sendMessage cannot
        // cause a null dereference.
        Handler handler = mHandler;
        if (handler == null) {
            return;
        }
        // LogData takes the time and process id here, on the caller's thread, so the timestamp
        // records when the entry was logged, not when it was written.
        LogData logData = new LogData(tag, logContent);
        Message message = Message.obtain();
        message.obj = logData;
        handler.sendMessage(message);
    }

    private void writeLog(String tag, String logContent, int processId, String date) {
        if (mContext == null) {
            return;
        }
        synchronized (LOCK) {
            File file1 = new File(
                mContext.createDeviceProtectedStorageContext().getFilesDir(), "key_log1.txt");
            File file2 = new File(
                mContext.createDeviceProtectedStorageContext().getFilesDir(), "key_log2.txt");
            // Example: file1 is at 149990 bytes and an entry takes it past 150000, so file2 is
            // deleted. Later entries go to file2. When file2 reaches 150000, file1 is deleted, its
            // length then reads 0, and writing returns to file1.
            if (file1.length() < 150000) {
                write(tag, logContent, processId, date, file1);
                if (file1.length() >= 150000) {
                    deleteFile(file2);
                }
            } else {
                write(tag, logContent, processId, date, file2);
                if (file2.length() >= 150000) {
                    deleteFile(file1);
                }
            }
        }
    }

    /**
     * Up to three attempts, stopping at the first success; a file that does not exist also fails,
     * since File.delete returns false.
     */
    private void deleteFile(File file) {
        for (int i = 0; i < 3; i++) {
            if (file.delete()) {
                break;
            }
            HwLog.e("ContactsKeyLog","delete file fail!");
        }
    }

    private void write(String tag, String logContent, int processId, String date, File file) {
        FileOutputStream fileout = null;
        BufferedWriter bufferedWriter = null;
        OutputStreamWriter osw = null;
        try {
            // Append mode; each entry is one line "date pid tag:content" ended by CRLF.
            fileout = new FileOutputStream(file, true);
            osw = new OutputStreamWriter(fileout, "UTF-8");
            bufferedWriter = new BufferedWriter(osw);
            bufferedWriter.write(date + " " + processId + " " + tag + ":" + logContent);
            bufferedWriter.write("\r\n");
            bufferedWriter.flush();
        } catch (FileNotFoundException e) {
            HwLog.e("ContactsKeyLog","write file failed");
        } catch (UnsupportedEncodingException e) {
            HwLog.e("ContactsKeyLog","write UnsupportedEncodingException");
        } catch (IOException e) {
            HwLog.e("ContactsKeyLog","write IOException");
        } catch (IllegalMonitorStateException e) {
            HwLog.e("ContactsKeyLog","write IllegalMonitorStateException");
        } catch (RuntimeException e) {
            HwLog.e("ContactsKeyLog","write RuntimeException");
        } finally {
            CloseUtils.closeQuietly("ContactsKeyLog", bufferedWriter);
            CloseUtils.closeQuietly("ContactsKeyLog", fileout);
            CloseUtils.closeQuietly("ContactsKeyLog", osw);
        }
    }

    /**
     * A new SimpleDateFormat per call, so no formatter is shared between threads.
     */
    private static String getCurrentDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        return format.format(new Date(System.currentTimeMillis()));
    }

    /**
     * file1 is always copied before file2, even when file2 holds the older entries; a null writer
     * or context does nothing.
     */
    public void getKeyLogFile(BufferedWriter writer) {
        synchronized (LOCK) {
            if (writer == null) {
                return;
            }
            if (mContext == null) {
                return;
            }
            File file1 = new File(
                mContext.createDeviceProtectedStorageContext().getFilesDir(), "key_log1.txt");
            File file2 = new File(
                mContext.createDeviceProtectedStorageContext().getFilesDir(), "key_log2.txt");

            getKeyLog(file1, writer);
            getKeyLog(file2, writer);
        }
    }

    /**
     * readLine strips the stored CRLF and the copy uses the system separator; a missing file
     * throws before the first separator line, so it adds nothing.
     */
    private void getKeyLog(File file, BufferedWriter writer) {
        FileInputStream fis = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader br = null;
        try {
             fis = new FileInputStream(file);
             inputStreamReader = new InputStreamReader(fis, "UTF-8");
             br = new BufferedReader(inputStreamReader);
             String line = "";
             writer.write("#############################################################################################################"
                 + SLASH_N);
             while ((line = br.readLine()) != null) {
                 writer.write(line + SLASH_N);
             }
             writer.write("#############################################################################################################"
                 + SLASH_N);
             writer.flush();
        } catch (FileNotFoundException e) {
            HwLog.e("ContactsKeyLog", "getKeyLog: read file failed");
        } catch (UnsupportedEncodingException e) {
            HwLog.e("ContactsKeyLog", "getKeyLog UnsupportedEncodingException");
        } catch (IOException e) {
            HwLog.e("ContactsKeyLog", "getKeyLog IOException");
        } finally {
            CloseUtils.closeQuietly("ContactsKeyLog", fis);
            CloseUtils.closeQuietly("ContactsKeyLog", inputStreamReader);
            CloseUtils.closeQuietly("ContactsKeyLog", br);
        }
    }

    private static class LogData {
        private String mTag;
        private String mLogContent;
        private int mProcessId;
        private String mDate;

        LogData(String tag, String logContent) {
            mTag = tag;
            mLogContent = logContent;
            mDate = getCurrentDate();
            mProcessId = android.os.Process.myPid();
        }

        public String getTag() {
            return mTag;
        }

        public String getLogCotent() {
            return mLogContent;
        }

        public String getDate() {
            return mDate;
        }

        public int getProcessId() {
            return mProcessId;
        }
    }
}
