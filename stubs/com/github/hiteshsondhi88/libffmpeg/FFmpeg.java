// Stand-in for the FFmpeg wrapper library's FFmpeg class. The library runs an ffmpeg program
// built for Android devices; this one hands the same arguments to the machine's ffmpeg (Debian's,
// on the PATH) and reports to the handlers on the main thread, as the library does.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
	private static final String PROGRAM = "ffmpeg";
	private static FFmpeg instance;

	private Process process;
	private boolean runs;

	public static synchronized FFmpeg getInstance(Context context) {
		if (instance == null) {
			instance = new FFmpeg();
		}
		return instance;
	}

	/**
	 * Checks, until it once succeeds, that the machine's ffmpeg starts and exits cleanly; the
	 * handler hears of it at once.
	 */
	public synchronized void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
		handler.onStart();
		try {
			runs = runs || new ProcessBuilder(PROGRAM, "-version").redirectErrorStream(true).start().waitFor() == 0;
		} catch (IOException | InterruptedException e) {
			Log.e(e);
		}
		if (runs) {
			handler.onSuccess();
		} else {
			handler.onFailure();
		}
		handler.onFinish();
	}

	/**
	 * Runs ffmpeg with cmd off the main thread. Each line that it prints goes to onProgress, then
	 * all of its output to onSuccess (exit 0) or onFailure, then onFinish.
	 */
	public synchronized void execute(String[] cmd, final ExecuteBinaryResponseHandler handler)
			throws FFmpegCommandAlreadyRunningException {
		if (process != null) {
			throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
		}
		List<String> command = new ArrayList<String>();
		command.add(PROGRAM);
		command.addAll(Arrays.asList(cmd));
		Log.d("Running " + command);
		final Handler mainThread = new Handler(Looper.getMainLooper());
		handler.onStart();
		final Process started;
		try {
			started = new ProcessBuilder(command).redirectErrorStream(true).start();
		} catch (IOException e) {
			Log.e(e);
			handler.onFailure(String.valueOf(e.getMessage()));
			handler.onFinish();
			return;
		}
		process = started;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final StringBuilder output = new StringBuilder();
				StringBuilder line = new StringBuilder();
				int exitCode;
				try {
					Reader reader = new InputStreamReader(started.getInputStream());
					int c;
					while ((c = reader.read()) != -1) {
						output.append((char) c);
						if (c != '\r' && c != '\n') {
							line.append((char) c);
						} else if (line.length() > 0) {
							final String message = line.toString();
							line = new StringBuilder();
							mainThread.post(new Runnable() {
								@Override
								public void run() {
									handler.onProgress(message);
								}
							});
						}
					}
					exitCode = started.waitFor();
				} catch (IOException | InterruptedException e) {
					Log.e(e);
					exitCode = -1;
				}
				finished();
				final boolean success = exitCode == 0;
				mainThread.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							handler.onSuccess(output.toString());
						} else {
							handler.onFailure(output.toString());
						}
						handler.onFinish();
					}
				});
			}
		}).start();
	}

	private synchronized void finished() {
		process = null;
	}

	public synchronized void killRunningProcesses() {
		if (process != null) {
			process.destroy();
		}
	}
}
