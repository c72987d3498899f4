/*
 * Launches MainActivity and checks that its WebView start page links to the track list and that it
 * asks for storage and recording permissions. The test then taps the start link and expects the
 * Mp3ideo folder on external storage and a started mp3list activity.
 */
package in.infoo.mp3tovideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

/**
 * The home screen, launched as the launcher would. This test is also the app's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startLinkMakesTheFolderAndOpensTheTrackList() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		WebView web = (WebView) activity.findViewById(R.id.webView1);
		ShadowWebView shadowWeb = shadowOf(web);
		String page = shadowWeb.getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("href='/startMp3ToVideoApp/'"));
		assertEquals("file:///android_asset/", shadowWeb.getLastLoadDataWithBaseURL().baseUrl);

		ShadowActivity shadowActivity = shadowOf(activity);
		// The array comparison is order-sensitive: storage first, then audio.
		assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
				shadowActivity.getLastRequestedPermission().requestedPermissions);

		// A true return means the activity handles the link itself, and the WebView does not load
		// it.
		assertTrue(shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web, "file:///startMp3ToVideoApp/"));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Mp3ideo").isDirectory());
		Intent started = shadowActivity.getNextStartedActivity();
		assertEquals(mp3list.class.getName(), started.getComponent().getClassName());
	}
}
