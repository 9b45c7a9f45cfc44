/*
 * Appends plain-text log lines to files in a "Logs" folder under the app's external files
 * directory. init must run first to set the shared log path; until then every write only reports
 * an error to logcat and returns. The five level methods all pass through one synchronized writer,
 * which opens the file in append mode, writes a single line and closes it on every call. Each line
 * holds a timestamp, the level letter, the tag and the message, separated by spaces.
 */
package com.example.risenstapp.logutil;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogToFile {

	/**
	 * Used both in the file name and as the line prefix; SimpleDateFormat is not thread-safe, so
	 * it is used only inside the synchronized writeToFile.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);

	public static final boolean DEBUG_FLAG = true;

	/**
	 * Level letters are written as-is into each log line, between the timestamp and the tag.
	 */
	private static final char VERBOSE = 'v';

	private static final char DEBUG = 'd';

	private static final char INFO = 'i';

	private static final char WARN = 'w';

	private static final char ERROR = 'e';
	
	/**
	 * Stays null until init runs; writeToFile checks it before doing anything else.
	 */
	private static String logPath;

	private static String TAG = "LogToFile";

	public static void init(Context context) {
		// Log files go into a "Logs" subfolder under the path that getFilePath returns.
		logPath = getFilePath(context) + "/Logs";
	}

	private static String getFilePath(Context context) {
		File file = context.getExternalFilesDir(null);
		return file.getPath();
	}

	/**
	 * 根据tag, msg和等级，输出日志
	 *
	 * @param tag
	 * @param msg
	 */
	public static void v(String tag, String msg) {
		writeToFile(VERBOSE, tag, msg);
	}

	public static void d(String tag, String msg) {
		writeToFile(DEBUG, tag, msg);
	}

	public static void i(String tag, String msg) {
		writeToFile(INFO, tag, msg);
	}

	public static void w(String tag, String msg) {
		writeToFile(WARN, tag, msg);
	}

	public static void e(String tag, String msg) {
		writeToFile(ERROR, tag, msg);
	}

	private static synchronized void writeToFile(char level, String tag, String msg) {
		if (logPath == null) {
			Log.e(TAG, "logPath == null ，未初始化LogToFile");
			return ;
		}
		// The name includes the time down to the second, so calls made in different seconds write
		// to different files.
		String logfile = logPath + "/" + "log_" + dateFormat.format(new Date()) + ".log";// 日志名称
		
		// 日志格式
		String log = dateFormat.format(new Date()) + " " + level + " " + tag + " " + msg + "\n";
		BufferedWriter bw = null;
		// mkdirs also creates any missing parent folders; if creation fails, the FileOutputStream
		// below throws FileNotFoundException, which is caught.
		File f = new File(logPath);
		if (!f.exists()) {
			f.mkdirs();
		}
		try {

			// Opening in append mode keeps earlier lines when several calls in the same second
			// share one file.
			FileOutputStream fos = new FileOutputStream(logfile, true);// 这里的第二个参数代表追加还是覆盖，true为追加，flase为覆盖
			bw = new BufferedWriter(new OutputStreamWriter(fos));
			bw.write(log);

		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			// Closing flushes the BufferedWriter; without it the buffered line might never reach
			// the file. bw stays null if opening the stream failed.
			if (bw != null)
				try {
					bw.close();
				} catch (IOException ioe2) {
					ioe2.printStackTrace();
				}
		}
	}

}
