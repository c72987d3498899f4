/*
 * Robolectric tests for imageSelect, the step that turns a picked picture into the video's cover.
 * Before each test, pickTrack makes the Mp3ideo folder and stores a percent-encoded track path as
 * "audioUrl" in the "mp3idio" preferences, which the activity reads when it starts. One test
 * follows the whole path: tap the page's link, get the picker request, return a red 320x240 PNG
 * made with ffmpeg, wait for the work to finish, then check the cover, the stored "img" value and
 * the start of makeVideo. The other two return unusable results and expect a "Fail " toast and no
 * next activity.
 */
package in.infoo.mp3tovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private File folder;

	@Before
	public void pickTrack() {
		folder = new File(Environment.getExternalStorageDirectory(), "Mp3ideo");
		folder.mkdir();
		app.getSharedPreferences("mp3idio", 0).edit()
				.putString("audioUrl", Environment.getExternalStorageDirectory() + "/Music/My%20Song.mp3").commit();
	}

	@Test
	public void pickedImageIsScaledToTheCoverAndMakeVideoOpens() throws Exception {
		imageSelect activity = Robolectric.setupActivity(imageSelect.class);
		WebView web = (WebView) activity.findViewById(R.id.webView1);
		String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("My Song.mp3"));

		// Acts as a tap on the page's pick link; the activity must answer by starting a picker for
		// its result.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///selectFromSd/");
		ShadowActivity shadowActivity = shadowOf(activity);
		ShadowActivity.IntentForResult picker = shadowActivity.getNextStartedActivityForResult();
		assertEquals(10, picker.requestCode);
		assertEquals(Intent.ACTION_PICK, picker.intent.getAction());

		File image = new File(app.getCacheDir(), "photo.png");
		Media.run("ffmpeg", "-f", "lavfi", "-i", "color=c=red:s=320x240", "-frames:v", "1", image.getPath());
		shadowActivity.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		// The cover is made through ffmpeg callbacks posted to the main looper, so the test idles
		// the looper until the progress dialog closes, for at most 60 seconds.
		Media.awaitDialogClosed();

		assertEquals("video,640,360", Media.streams(folder + "/cdxl.png"));
		// The stored value is the cover path, then "?", then the picked picture's path.
		assertEquals(folder + "/cdxl.png?" + image.getPath(), app.getSharedPreferences("mp3idio", 0).getString("img", null));
		assertEquals(makeVideo.class.getName(), shadowActivity.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void fileThatIsNoImageFails() throws Exception {
		imageSelect activity = Robolectric.setupActivity(imageSelect.class);
		File notImage = new File(app.getCacheDir(), "notes.png");
		Files.writeString(notImage.toPath(), "not an image");
		// Skips the picker and passes request code 10 straight to onActivityResult, with a text
		// file whose name ends in .png.
		activity.onActivityResult(10, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notImage)));
		Media.awaitDialogClosed();

		// The expected toast text ends in a space.
		assertEquals("Fail ", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void imageWithNoFilePathFails() {
		// A documents provider's row: a name, but no file path column.
		Mp3listTest.MusicProvider.rows = new MatrixCursor(new String[] {"_display_name"});
		Mp3listTest.MusicProvider.rows.addRow(new Object[] {"photo.jpg"});
		Robolectric.setupContentProvider(Mp3listTest.MusicProvider.class, "media");
		imageSelect activity = Robolectric.setupActivity(imageSelect.class);
		activity.onActivityResult(10, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));

		assertEquals("Fail ", ShadowToast.getTextOfLatestToast());
		// No dialog is shown, so this failure is caught before any ffmpeg work starts.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
