package in.infoo.mp3tovideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper: makes and checks media files with the machine's ffmpeg, and waits for the app's
 * ffmpeg callbacks.
 */
final class Media {

	private Media() {
	}

	/** Runs a program of the ffmpeg package and returns what it printed; it must exit 0. */
	static String run(String... command) throws IOException, InterruptedException {
		List<String> args = new ArrayList<String>(Arrays.asList(command));
		args.add(1, "-v");
		args.add(2, "error");
		Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = process.getInputStream();
		in.transferTo(out);
		assertEquals(out.toString(), 0, process.waitFor());
		return out.toString().trim();
	}

	/** The streams of a file as ffprobe tells them, one "type,width,height" line each. */
	static String streams(String path) throws IOException, InterruptedException {
		return run("ffprobe", "-show_entries", "stream=codec_type,width,height", "-of", "csv=p=0", path);
	}

	/** Idles the main looper until the latest dialog (the "Making Waves" one) has closed. */
	static void awaitDialogClosed() throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		do {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		} while (ShadowDialog.getLatestDialog().isShowing() && System.currentTimeMillis() < end);
	}
}
