/*
 * Robolectric tests for makeVideo, which encodes the chosen track over the cover into an MP4 and
 * opens it. launchWithTrack makes a 2-second tone with the machine's ffmpeg, registers its 2000 ms
 * length with ShadowMediaPlayer, and stores the track path and the "cover?picked" image value in
 * the "mp3idio" preferences before the activity starts. encode sends the page's form query to the
 * WebView client, waits until the progress dialog closes and checks that the wake lock was let go.
 * openedVideo reads the resulting view intent, and cover writes the 640x360 picture that the run
 * expects to find. The tests cover the normal run, a colour that is not hex, a track name that
 * must be decoded, a missing track and a missing cover.
 */
package in.infoo.mp3tovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MakeVideoTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private File folder;
	private makeVideo activity;

	@Before
	public void launchWithTrack() throws Exception {
		folder = new File(Environment.getExternalStorageDirectory(), "Mp3ideo");
		folder.mkdir();
		File track = new File(Environment.getExternalStorageDirectory(), "song.mp3");
		Media.run("ffmpeg", "-f", "lavfi", "-i", "sine=frequency=440:duration=2", track.getPath());
		// The device's part: the length that the media player reads from the track.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(track)), new ShadowMediaPlayer.MediaInfo(2000, 0));
		app.getSharedPreferences("mp3idio", 0).edit().putString("audioUrl", track.getPath())
				.putString("img", folder + "/cdxl.png?/photo.jpg").commit();
		activity = Robolectric.setupActivity(makeVideo.class);
	}

	private void encode(String query) throws InterruptedException {
		WebView web = (WebView) activity.findViewById(R.id.webView1);
		// The query is appended as a GET form would send it, e.g.
		// color=ff0000&sizeOfVideo=640x360.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///encodeMusic/?" + query);
		Media.awaitDialogClosed();
		// missingCoverFails also calls encode, so the wake lock must be released after a failed
		// run as well as a successful one.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	private File openedVideo() {
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("video/*", view.getType());
		// The view intent's data URI path is the written video file.
		return new File(view.getData().getPath());
	}

	private void cover() throws Exception {
		Media.run("ffmpeg", "-f", "lavfi", "-i", "color=c=blue:s=640x360", "-frames:v", "1", folder + "/cdxl.png");
	}

	@Test
	public void wavesOverTheCoverBecomeAnMp4ThatOpens() throws Exception {
		WebView web = (WebView) activity.findViewById(R.id.webView1);
		String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
		// The img tag uses the whole stored value, including the "?/photo.jpg" query part.
		assertTrue(page, page.contains("<img src='" + folder + "/cdxl.png?/photo.jpg"));
		assertTrue(page, page.contains("action='/encodeMusic/'"));
		// The cover is written only now, after the page has loaded but before encoding;
		// missingCoverFails runs without it.
		cover();

		encode("color=ff0000&sizeOfVideo=640x360");
		File video = openedVideo();
		assertEquals(folder, video.getParentFile());
		// The name is "Mp3ideo-" followed by digits and hyphens only, then ".mp4".
		assertTrue(video.getName(), video.getName().matches("Mp3ideo-[0-9-]+\\.mp4"));
		// One 640x360 video stream and one audio stream; ffprobe prints no size for the audio
		// line.
		assertEquals("video,640,360\naudio", Media.streams(video.getPath()));
		int progress = 0;
		// Takes the highest progress of any shown ProgressDialog; it must rise above 0, which
		// shows that ffmpeg's printed lines reached the progress bar.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog) {
				progress = Math.max(progress, ((ProgressDialog) dialog).getProgress());
			}
		}
		assertTrue("progress " + progress, progress > 0);
	}

	@Test
	public void colourThatIsNoHexStillMakesTheVideo() throws Exception {
		cover();
		// "zz;x" is not hex and holds a semicolon, but a video must still be written.
		encode("color=zz;x&sizeOfVideo=640x360");
		assertTrue(openedVideo().isFile());
	}

	@Test
	public void trackNameWithPercentAndPlusIsFound() throws Exception {
		File track = new File(Environment.getExternalStorageDirectory(), "100% Hits+.mp3");
		Media.run("ffmpeg", "-f", "lavfi", "-i", "sine=frequency=440:duration=2", track.getPath());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(track)), new ShadowMediaPlayer.MediaInfo(2000, 0));
		// As the track list's link hands it on.
		app.getSharedPreferences("mp3idio", 0).edit().putString("audioUrl", Uri.encode(track.getPath(), "/")).commit();
		cover();
		encode("color=ff0000&sizeOfVideo=640x360");
		assertTrue(openedVideo().isFile());
	}

	@Test
	public void trackThatCannotBeOpenedFails() {
		// This file is never created.
		app.getSharedPreferences("mp3idio", 0).edit().putString("audioUrl", folder + "/gone.mp3").commit();
		WebView web = (WebView) activity.findViewById(R.id.webView1);
		// The link is still handled (true), but the failure comes before any dialog opens.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///encodeMusic/?color=ff0000"));
		assertEquals("Fail ", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void missingCoverFails() throws Exception {
		// Without cover() the cover file does not exist. Because encode waits on the latest
		// dialog, the run here opens one before it fails, unlike the missing track case.
		encode("color=ff0000");
		assertEquals("Fail ", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
