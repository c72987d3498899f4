/*
 * Lists the MP3 tracks that MediaStore knows about in a WebView and records the user's choice for
 * imageSelect. onCreate queries music rows sorted by title and keeps paths that end in ".mp3" and
 * exist on disk. It builds one HTML link per track and appends the links after head.html and
 * mp3list.html. A tapped link reaches TrackAdWebViewClient, which commits the encoded path as
 * "audioUrl" in the "mp3idio" preferences. It then loads an interstitial ad whose listener opens
 * imageSelect once the ad is closed or fails to load; TrackSelectWebViewClient stores the same key
 * and opens imageSelect without an ad.
 */
package in.infoo.mp3tovideo;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class mp3list extends Activity {

	WebView web1;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		MobileAds.initialize(getApplicationContext(),
				"ca-app-pub-0000000000000000~0000000000");
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		SharedPreferences appSharedPrefs = getApplicationContext()
				.getSharedPreferences("mp3idio", MODE_PRIVATE);
		SharedPreferences.Editor editor = appSharedPrefs.edit();
		// "img" is cleared only in this uncommitted editor; the client's commit on a track tap
		// writes it along with "audioUrl".
		editor.putString("img", "");
		StringBuilder stringBuilder = new StringBuilder("");
		ContentResolver musicResolver = getContentResolver();
		Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		// Keeps only rows that MediaStore flags as music.
		String selections = MediaStore.Audio.Media.IS_MUSIC + "!= 0";
		String order = MediaStore.Audio.Media.TITLE + " ASC";
		Cursor cursor = musicResolver.query(musicUri, null,
				selections, null, order);
		// A null or empty cursor leaves the list empty, so the page shows only the two assets.
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.Media.DATA));
				String album = cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.Media.ALBUM));
				String artist = cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.Media.ARTIST));
				String duration = cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.Media.DURATION));
				String title = cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.Media.TITLE));

				File file = new File(path);
				boolean exist = file.exists();

				// The suffix check is case-sensitive, so a ".MP3" file is skipped, as is any row
				// whose file no longer exists.
				if (path.endsWith(".mp3") && exist) {
					// The last path segment is the label; the String.valueOf calls below show a
					// null tag as "null".
					String name = path.substring(path.lastIndexOf("/") + 1);
					// track data is escaped before it goes into the page; the link's path is
					// percent-encoded too, as the screens after it decode it once. A track with no
					// duration shows 0:00.
					stringBuilder
							.append("<a href='/selectedTrack/"
									+ TextUtils.htmlEncode(Uri.encode(path, "/"))
									+ "'><div class='filelist'>"
									+ TextUtils.htmlEncode(name)
									+ "<br/><span class='info'>"
									+ formateMilliSeccond(TextUtils.isEmpty(duration) ? 0 : Integer
											.parseInt(duration))
									+ "</span> <br/><span class='info'>"
									+ TextUtils.htmlEncode(String.valueOf(title))
									+ "</span> <span class='info'>"
									+ TextUtils.htmlEncode(String.valueOf(album))
									+ "</span><span class='info'>"
									+ TextUtils.htmlEncode(String.valueOf(artist))
									+ "</span></div></a>");
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		String strList = stringBuilder.toString();
		// Track links follow mp3list.html's markup in the page.
		String html = readFile("head.html") + readFile("mp3list.html")
				+ strList;
		web1 = (WebView) findViewById(R.id.webView1);
		web1.getSettings().setAppCacheEnabled(true);
		web1.getSettings().setJavaScriptEnabled(true);
		web1.getSettings().setAllowFileAccess(true);
		web1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		web1.getSettings().setSupportMultipleWindows(true);
		web1.getSettings().setBuiltInZoomControls(false);
		web1.loadDataWithBaseURL("file:///android_asset/", html, "text/html",
				"UTF-8", null);
		// Gets the editor from above, so a tap commits both "img" and "audioUrl".
		web1.setWebViewClient(new TrackAdWebViewClient(editor));
	}

	public String readFile(final String file) {
		AssetManager assetManager = getAssets();
		String contents = "No Data";
		try {
			InputStream in = assetManager.open(file);
			int size = in.available();
			byte[] buffer = new byte[size];
			in.read(buffer);
			in.close();
			contents = new String(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// strip the marker text from the asset
		contents = contents.replace("mlpnkobjivhucgy", "");
		return contents;
	}

	/**
	 * Splits milliseconds into hours, minutes and seconds, padding only the seconds. E.g. 3723000
	 * gives 1 h, 123000 left gives 2 min, 3000 left gives 3 s, so "1:2:03"; 185000 gives "3:05",
	 * with no hour part.
	 */
	public static String formateMilliSeccond(long milliSeconds) {
		String finalTimerString = "";
		String secondsString = "";
		int hours = (int) (milliSeconds / (1000 * 60 * 60));
		int minutes = (int) (milliSeconds % (1000 * 60 * 60)) / (1000 * 60);
		int seconds = (int) ((milliSeconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
		if (hours > 0) {
			finalTimerString = hours + ":";
		}
		if (seconds < 10) {
			secondsString = "0" + seconds;
		} else {
			secondsString = "" + seconds;
		}
		finalTimerString = finalTimerString + minutes + ":" + secondsString;
		return finalTimerString;
	}

	class TrackAdWebViewClient extends WebViewClient {
		private final SharedPreferences.Editor appEditor;

		TrackAdWebViewClient(SharedPreferences.Editor appEditor) {
			this.appEditor = appEditor;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.contains("/selectedTrack/")) {
				// Keeps the text after the first marker, still percent-encoded, e.g.
				// ".../selectedTrack//sdcard/My%20Song.mp3" gives "/sdcard/My%20Song.mp3"; a URL
				// ending at the marker splits into one piece and is ignored.
				String[] response = url.split("/selectedTrack/");
				if (response.length > 1) {
					url = response[1];
					appEditor.putString("audioUrl", url);
					appEditor.commit();
					// The spinner stays up while the ad loads; the listener dismisses it.
					final ProgressDialog ringProgressDialog = ProgressDialog
							.show(activity, "Loading", "Wait");
					MobileAds.initialize(activity,
							"ca-app-pub-0000000000000000~0000000000");
					InterstitialAd mInterstitialAd = new InterstitialAd(activity);
					mInterstitialAd
							.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
					AdRequest adRequest = new AdRequest.Builder().build();
					mInterstitialAd.loadAd(adRequest);
					mInterstitialAd.setAdListener(new InterstitialAdListener(mInterstitialAd,
							ringProgressDialog));
				}
			}
			return true;
		}

		/**
		 * Every path ends in imageSelect except a loaded ad that is never closed: closing a shown
		 * ad starts it, and a failed load starts it directly.
		 */
		class InterstitialAdListener extends AdListener {
			private final InterstitialAd interstitialAd;
			private final ProgressDialog progressDialog;

			InterstitialAdListener(InterstitialAd interstitialAd, ProgressDialog progressDialog) {
				this.interstitialAd = interstitialAd;
				this.progressDialog = progressDialog;
			}
			@Override
			public void onAdClosed() {
				progressDialog.dismiss();
				activity.startActivity(new Intent(activity, imageSelect.class));
			}

			@Override
			public void onAdLeftApplication() {
			}

			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdLoaded() {
				// Shows the ad only if it reports loaded, and drops the spinner either way.
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
				progressDialog.dismiss();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				activity.startActivity(new Intent(activity, imageSelect.class));
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Reads the link the same way as TrackAdWebViewClient but starts imageSelect at once, with no
	 * ad.
	 */
	class TrackSelectWebViewClient extends WebViewClient {
		private final SharedPreferences.Editor appEditor;

		TrackSelectWebViewClient(SharedPreferences.Editor appEditor) {
			this.appEditor = appEditor;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.contains("/selectedTrack/")) {
				String[] response = url.split("/selectedTrack/");
				if (response.length > 1) {
					url = response[1];
					appEditor.putString("audioUrl", url);
					appEditor.commit();
					activity.startActivity(new Intent(activity, imageSelect.class));
				}
			}
			return true;
		}
	}

	/**
	 * Points to the outer instance so that inner classes can pass it as a Context.
	 */
	private final mp3list activity = mp3list.this;
}
