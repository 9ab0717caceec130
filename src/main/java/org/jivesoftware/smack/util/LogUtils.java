/*
 * Sends log lines to the Android console, to a rotating log file, or both, based on two static
 * flags set by init. Each level method (v, d, i, w, e) checks the flags separately, writing
 * through Log with a prefixed tag and, for files, through writeToFile. writeToFile rolls over to a
 * new time-stamped file once the current one passes MAX_FILE_SIZE. createNewLogFile deletes the
 * oldest file when the directory already holds MAX_FILE_NUM entries. The writer and current file
 * name are static state guarded by the class lock.
 */
package org.jivesoftware.smack.util;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

public final class LogUtils {

	/**
	 * Size in bytes beyond which writeToFile starts a new file; it is checked before each write,
	 * so a file can end one record above it.
	 */
	private static final long MAX_FILE_SIZE = 2000000L;
	/**
	 * Directory entry count at which one oldest file is deleted before a new one is created.
	 */
	private static final int MAX_FILE_NUM = 100;
	private static final String TAG = "LogUtils";
	/**
	 * Fields are the time stamp, the level letter, the prefixed tag and the message.
	 */
	private static final String MSG_FORMAT = "%s: %s/%s: %s";

	private static BufferedWriter writer = null;
	private static boolean fileLoggerEnable = false;
	private static boolean consoleLoggerEnable = true;

	private static String logDirPath = null;
	private static String logFileName = null;

	public static void init(boolean enableConsoleLogger) throws IOException {
		init(null, enableConsoleLogger);
	}

	public static void init(String logFilePath, boolean enableConsoleLogger) throws IOException {
		consoleLoggerEnable = enableConsoleLogger;

		// A null path turns file logging off; console logging is set independently.
		if (logFilePath != null) {
			logDirPath = logFilePath;
			fileLoggerEnable = true;
		} else {
			fileLoggerEnable = false;
		}

		if (fileLoggerEnable) {
			File folder = new File(logDirPath);
			if (!folder.exists()) {
				boolean ret = folder.mkdirs();
				// If the directory cannot be created, no new writer is opened; with none open,
				// writeToFile skips every record.
				if (!ret) {
					return;
				}
			}
			String fileName = makeLogFileName();
			createNewLogFile(logDirPath, fileName);
			d(TAG, "Log file path:" + logDirPath);

		}
	}

	private static void createNewLogFile(String dirPath, String fileName) throws IOException {
		File folder = new File(dirPath);
		File[] existedFiles = folder.listFiles();
		if (existedFiles != null) {
			// Drop the oldest log file once the limit is reached
			if (existedFiles.length >= MAX_FILE_NUM) {
				// Sorting ascending by lastModified puts the oldest first. Only that one is
				// deleted, so a directory with 100 files holds 100 again once the new one is
				// created.
				Arrays.sort(existedFiles, new FileComparator());
				existedFiles[0].delete();
			}
		}

		File file = new File(dirPath, fileName);
		// The stream is opened before the lock is taken; opening without append mode truncates an
		// existing file of that name.
		FileOutputStream out = new FileOutputStream(file);
		// The writer and its file name are swapped under the class lock that writeToFile also holds, so a
		// record never pairs one file's name with another file's writer. The previous writer is
		// closed first.
		synchronized (LogUtils.class) {
			if (writer != null) {
				writer.close();
			}
			writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
			logFileName = fileName;
		}
	}

	private static class FileComparator implements Comparator<File> {
		@Override
		public int compare(File f1, File f2) {
			return Long.compare(f1.lastModified(), f2.lastModified());
		}
	}

	/**
	 * Names carry the time to the second: xmpp_, then year_month_day_hour_minute_second, then
	 * .log.
	 */
	private static String makeLogFileName() {
		Calendar calendar = Calendar.getInstance();
		Date date = calendar.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		String nowDate = sdf.format(date);
		StringBuilder logFileName = new StringBuilder();
		logFileName.append("xmpp_");
		logFileName.append(nowDate);
		logFileName.append(".log");
		return logFileName.toString();
	}

	/**
	 * Nulling the writer under the lock keeps writeToFile from writing to it; file logging stays flagged
	 * on until the next init.
	 */
	public static void shutdown() {
		synchronized (LogUtils.class) {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			writer = null;
		}
	}

	private static void writeToFile(String priority, String tag, String msg, Throwable tr) {
		synchronized (LogUtils.class) {
			if (writer != null) {
				try {
					// Rebuilds the current file from logDirPath and logFileName to check its size.
					// createNewLogFile re-enters the class lock this method already holds, which
					// Java's reentrant monitors allow.
					File file = new File(logDirPath, logFileName);
					// Roll over to a new file when the current one grows too large
					if (file.length() > MAX_FILE_SIZE) {
						String fileName = makeLogFileName();
						createNewLogFile(logDirPath, fileName);
					}
					// Each file record gets a newline and the stack-trace text of tr appended to
					// the message.
					msg += '\n' + Log.getStackTraceString(tr);
					String record = String.format(MSG_FORMAT, getNow(), priority, getTag(tag), msg);
					writer.append(record);
					writer.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static String getNow() {
		Calendar calendar = Calendar.getInstance();
		Date date = calendar.getTime();
		// Gives a millisecond stamp for each record; a new formatter is built on every call.
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss.SSS");
		return sdf.format(date);
	}

	private static String getTag(String tag) {
		// Both console and file output put this fixed prefix before the caller's tag.
		StringBuilder tags = new StringBuilder();
		tags.append("[PhonePlus Protocol] ");
		tags.append(tag);
		return tags.toString();
	}

	public static void v(String tag, String msg) {
		v(tag, msg, null);
	}

	public static void v(String tag, String msg, Throwable tr) {
		// Console and file outputs are checked independently, so either, both or neither may run.
		if (consoleLoggerEnable) {
			Log.v(getTag(tag), msg, tr);
		}
		if (fileLoggerEnable) {
			writeToFile("V", tag, msg, tr);
		}
	}

	public static void d(String tag, String msg) {
		d(tag, msg, null);
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (consoleLoggerEnable) {
			Log.d(getTag(tag), msg, tr);
		}
		if (fileLoggerEnable) {
			writeToFile("D", tag, msg, tr);
		}
	}

	public static void i(String tag, String msg) {
		i(tag, msg, null);
	}

	public static void i(String tag, String msg, Throwable tr) {
		if (consoleLoggerEnable) {
			Log.i(getTag(tag), msg, tr);
		}
		if (fileLoggerEnable) {
			writeToFile("I", tag, msg, tr);
		}
	}

	public static void w(String tag, String msg) {
		w(tag, msg, null);
	}

	/**
	 * Logs only the throwable, passing null as the message.
	 */
	public static void w(String tag, Throwable tr) {
		w(tag, null, tr);
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (consoleLoggerEnable) {
			Log.w(getTag(tag), msg, tr);
		}
		if (fileLoggerEnable) {
			writeToFile("W", tag, msg, tr);
		}
	}

	public static void e(String tag, String msg) {
		e(tag, msg, null);
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (consoleLoggerEnable) {
			Log.e(getTag(tag), msg, tr);
		}
		if (fileLoggerEnable) {
			writeToFile("E", tag, msg, tr);
		}
	}
}
