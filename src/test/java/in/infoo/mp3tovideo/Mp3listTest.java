/*
 * Robolectric tests for mp3list, the track list. MusicProvider is registered under authority
 * "media" and answers every query with whatever cursor the test put in its static rows field,
 * recording the selection and sort order it was asked for. The track helper adds one row per file,
 * in the column order DATA, ALBUM, ARTIST, DURATION, TITLE, and may leave the file uncreated. The
 * tests check the media query, which rows reach the page (only existing .mp3 files), HTML
 * escaping, percent-encoded links and duration text. They also check that a pick stores
 * "audioUrl", clears "img" and starts imageSelect, and that a null cursor still yields a page.
 */
package in.infoo.mp3tovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class Mp3listTest {

	/** The device's media store, in the test: the rows that it is handed, or no cursor. */
	public static class MusicProvider extends ContentProvider {
		/**
		 * Static, because Robolectric creates the provider instance itself; each test sets rows
		 * before registering the provider rather than relying on another test's value.
		 * ImageSelectTest uses it too.
		 */
		static MatrixCursor rows;
		static String selection;
		static String sortOrder;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MusicProvider.selection = selection;
			MusicProvider.sortOrder = sortOrder;
			// Returns the cursor as it is, so null rows gives the activity no cursor at all.
			return rows;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	private static String track(MatrixCursor rows, String name, boolean exists, Object duration) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), "Music/" + name);
		file.getParentFile().mkdirs();
		if (exists) {
			file.createNewFile();
		}
		rows.addRow(new Object[] {file.getPath(), "Album " + name, "Artist", String.valueOf(duration), "Title " + name});
		return file.getPath();
	}

	private static String page(mp3list activity) {
		return shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void listsExistingMp3sAndPickOpensImageSelect() throws IOException {
		MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.TITLE});
		// 65000 ms should show as 1:05.
		String song = track(rows, "song.mp3", true, 65000);
		// 3723000 ms is 1 h 2 min 3 s, shown as "1:2:03"; the "&" in the name must be escaped as
		// &amp; on the page.
		track(rows, "a&b.mp3", true, 3723000);
		track(rows, "clip.wav", true, 1000);
		track(rows, "gone.mp3", false, 1000);
		String odd = track(rows, "100% a+b.mp3", true, "");
		MusicProvider.rows = rows;
		Robolectric.setupContentProvider(MusicProvider.class, "media");
		Context app = RuntimeEnvironment.getApplication();
		// A stale "img" value, which picking a track must reset to "".
		app.getSharedPreferences("mp3idio", 0).edit().putString("img", "old").commit();

		mp3list activity = Robolectric.setupActivity(mp3list.class);
		// The exact selection and sort strings the activity passes to the query.
		assertEquals("is_music!= 0", MusicProvider.selection);
		assertEquals("title ASC", MusicProvider.sortOrder);
		String page = page(activity);
		assertTrue(page, page.contains("<a href='/selectedTrack/" + song + "'><div class='filelist'>song.mp3<br/><span class='info'>1:05</span>"));
		assertTrue(page, page.contains("a&amp;b.mp3<br/><span class='info'>1:2:03</span>"));
		// The link carries the path percent-encoded; a track with no length shows 0:00.
		assertTrue(page, page.contains("<a href='/selectedTrack/" + Uri.encode(odd, "/") + "'><div class='filelist'>100% a+b.mp3<br/><span class='info'>0:00</span>"));
		assertFalse(page, page.contains("clip.wav"));
		assertFalse(page, page.contains("gone.mp3"));

		WebView web = (WebView) activity.findViewById(R.id.webView1);
		// This path has no characters that need encoding, so it is sent as it stands.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///selectedTrack/" + song);
		assertEquals(song, app.getSharedPreferences("mp3idio", 0).getString("audioUrl", null));
		assertEquals("", app.getSharedPreferences("mp3idio", 0).getString("img", null));
		// Runs queued main-looper work before the started activity is checked.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(imageSelect.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void emptyStoreStillShowsThePage() {
		MusicProvider.rows = null;
		Robolectric.setupContentProvider(MusicProvider.class, "media");
		String page = page(Robolectric.setupActivity(mp3list.class));
		// The page frame is still built when the store gives no cursor.
		assertTrue(page, page.contains("<body>"));
		assertFalse(page, page.contains("/selectedTrack/"));
	}

	@Test
	public void durationsAreMinutesAndPaddedSecondsWithHoursPastAnHour() {
		// 59999 ms gives 0:59, so seconds are cut off, not rounded up.
		assertEquals("0:59", mp3list.formateMilliSeccond(59999));
		// 125000 ms is 2 min 5 s; seconds are padded to two digits.
		assertEquals("2:05", mp3list.formateMilliSeccond(125000));
		// 3607000 ms is 1 h 0 min 7 s: hours are added past an hour, and minutes are not padded.
		assertEquals("1:0:07", mp3list.formateMilliSeccond(3607000));
	}
}
