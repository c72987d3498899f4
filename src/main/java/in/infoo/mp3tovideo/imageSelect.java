/*
 * Shows a WebView page where the user, having already picked an audio track, chooses a picture,
 * which ffmpeg then scales before the makeVideo screen opens. onCreate reads "audioUrl" from the
 * "mp3idio" preferences, decodes it, puts the file name into the page and starts loading the
 * ffmpeg binary. PickerWebViewClient turns page links into actions: the picker link opens an image
 * chooser with request code 10. onActivityResult turns the result into a file path with
 * getRealPathFromURI and runs ffmpeg on it. ImageSaveHandler stores the output and source paths as
 * "img" and starts makeVideo, and StopProcessListener lets the user kill the run.
 */
package in.infoo.mp3tovideo;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class imageSelect extends Activity {
	WebView web1;
	PowerManager powerManager;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		// Window features must be requested before setContentView, so the no-title and fullscreen
		// setup come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		SharedPreferences appSharedPrefs = getApplicationContext()
				.getSharedPreferences("mp3idio", MODE_PRIVATE);
		// The empty default applies when no track was stored; audioName below is then empty too.
		String audioUrl = appSharedPrefs.getString("audioUrl", "");
		try {
			// The stored path is percent-encoded by mp3list's link, so one decode restores it,
			// e.g. "/sdcard/My%20Song.mp3" becomes "/sdcard/My Song.mp3"; if the decode throws,
			// the encoded text is kept.
			audioUrl = URLDecoder.decode(audioUrl, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
		}
		// Keeps what follows the last slash, e.g. "/sdcard/Music/a b.mp3" gives "a b.mp3"; with no
		// slash, lastIndexOf gives -1 and the whole string is kept.
		String audioName = audioUrl
				.substring(audioUrl.lastIndexOf("/") + 1)
				.replace("%20", " ");

		FFmpeg ffmpeg = FFmpeg.getInstance(this);

		try {
			// BinaryLoadIdleHandler reacts to no outcome, so this early load shows nothing to the
			// user.
			ffmpeg.loadBinary(new BinaryLoadIdleHandler());
		} catch (FFmpegNotSupportedException e) {
		}
		MobileAds.initialize(getApplicationContext(),
				"ca-app-pub-0000000000000000~0000000000");

		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		web1 = (WebView) findViewById(R.id.webView1);
		web1.getSettings().setAppCacheEnabled(true);
		web1.getSettings().setJavaScriptEnabled(true);
		web1.getSettings().setAllowFileAccess(true);
		web1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		web1.getSettings().setSupportMultipleWindows(true);
		web1.getSettings().setBuiltInZoomControls(false);
		// A missing asset adds "No Data" from readFile in its place.
		String selectFile = readFile("head.html") + readFile("selectBox.html");
		// the file name is escaped before it goes into the page
		selectFile = selectFile.replace("--audioSelected--", TextUtils.htmlEncode(audioName));
		// The asset base URL lets relative links in the page resolve; clicked links then reach
		// PickerWebViewClient as full URLs.
		web1.loadDataWithBaseURL("file:///android_asset/", selectFile,
				"text/html", "UTF-8", null);
		web1.setWebViewClient(new PickerWebViewClient());
	}

	/**
	 * Matches markers anywhere in the URL and returns true for every URL, so the WebView never
	 * navigates itself; only the two markers trigger an action.
	 */
	class PickerWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view,
				final String url) {
			if (url.contains("/makeWaveVideoHereMp3/")) {
				activity.startActivity(new Intent(activity, makeVideo.class));
			}
			if (url.contains("/selectFromSd/")) {
				Toast.makeText(activity, "For Best Use : 1280x720 Size Image", Toast.LENGTH_LONG).show();
				// Both branches use request code 10, so onActivityResult treats the
				// KitKat-and-older chooser and the newer media-store picker the same way.
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
					Intent galleryIntent = new Intent();
					galleryIntent.setType("image/*");
					galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
					galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
					startActivityForResult(galleryIntent, 10);
				} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
					Intent intent = new Intent(Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, 10);
				}
			}
			return true;
		}
	}

	/**
	 * Reads a whole asset into a String with the platform default charset; on IOException it
	 * prints the stack trace and returns "No Data", after the marker strip.
	 */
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

	@Override
	public void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick does nothing; with RESULT_OK, data is used without a null check.
		if (resultCode == RESULT_OK) {
			if (requestCode == 10) {
				Uri selectedImage = data.getData();
				String filemanagerstring = getRealPathFromURI(selectedImage);
				// A provider that gives no file path: ffmpeg has nothing to read.
				if (filemanagerstring == null) {
					Toast.makeText(activity, "Fail ", Toast.LENGTH_SHORT).show();
					return;
				}
				FFmpeg ffmpeg = FFmpeg.getInstance(this);

				try {
					// Loads the binary again, this time with a handler that shows a toast if
					// loading fails.
					ffmpeg.loadBinary(new BinaryLoadFailureHandler());
				} catch (FFmpegNotSupportedException e) {
				}

				final ProgressDialog progressDialog = new ProgressDialog(
						this);
				progressDialog.setTitle("Making Waves");
				progressDialog
						.setMessage("This Process will Take Much Time Do No");
				progressDialog.setIndeterminate(false);
				progressDialog
						.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setMax(100);
				// Not cancelable, so Back cannot close it; only the Stop button or
				// ImageSaveHandler dismisses it.
				progressDialog.setCancelable(false);
				progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE,
						"Stop", new StopProcessListener(ffmpeg));
				progressDialog.show();
				String mp3ideoPath = "" + Environment.getExternalStorageDirectory() + "/Mp3ideo";
				// -y overwrites an existing cdxl.png, and scale=640:360 forces that size whatever
				// the aspect ratio, e.g. a 1280x720 picture is exactly halved.
				String[] cmd = new String[]{"-y", "-i", filemanagerstring, "-vf", "scale=640:360", mp3ideoPath+"/cdxl.png"};
				try {
					ffmpeg.execute(cmd, new ImageSaveHandler(progressDialog, mp3ideoPath, filemanagerstring));
				} catch (FFmpegCommandAlreadyRunningException e) {
				}
			} else if (requestCode == 20) {
				Uri selectedAudio = data.getData();
				String filemanagerstring = getRealPathFromURI(selectedAudio);

			}
		}
	}

	/* Return Path From Uri */
	public String getRealPathFromURI(final Uri contentUri) {
		// A null URI, or a row with no file path (a documents provider's), yields a null path.
		if (contentUri == null) {
			return null;
		}
		String[] proj = {MediaStore.Images.Media.DATA};
		// Asks only for the DATA column, which holds a file path when the provider has one.
		Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
		if (cursor != null) {
			try {
				final int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				// A missing column (-1) or an empty result gives null, which onActivityResult
				// turns into the Fail toast; the finally block closes the cursor on every path,
				// including this return.
				return column_index != -1 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
			} finally {
				cursor.close();
			}
		} else {
			// With no cursor, the URI's own path is used, which for a file URI is the file's path.
			return contentUri.getPath();
		}
	}

	/**
	 * Carries the dialog and both paths from onActivityResult into ffmpeg's callbacks.
	 */
	class ImageSaveHandler extends ExecuteBinaryResponseHandler {
		private final ProgressDialog progressDialog;
		private final String mp3ideoPath;
		private final String selectedImagePath;
		ImageSaveHandler(ProgressDialog progressDialog, String mp3ideoPath, String selectedImagePath) {
			this.progressDialog = progressDialog;
			this.mp3ideoPath = mp3ideoPath;
			this.selectedImagePath = selectedImagePath;
		}
		@Override
		public void onStart() {
		}

		@Override
		public void onProgress(String message) {
		}

		@Override
		public void onFailure(String message) {
			// On failure it reapplies the page's WebView settings, shows a toast and closes the
			// dialog.
			WebView web1 = (WebView) activity.findViewById(R.id.webView1);
			web1.getSettings().setAppCacheEnabled(true);
			web1.getSettings().setJavaScriptEnabled(true);
			web1.getSettings().setAllowFileAccess(true);
			web1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			web1.getSettings().setSupportMultipleWindows(true);
			web1.getSettings().setBuiltInZoomControls(false);
			Toast.makeText(activity, "Fail ", Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
		}

		@Override
		public void onSuccess(final String message) {
			final SharedPreferences appSharedPrefs = activity
					.getApplicationContext().getSharedPreferences("mp3idio",
							MODE_PRIVATE);
			final SharedPreferences.Editor editor = appSharedPrefs.edit();
			// Joins the output and source paths with "?", e.g.
			// "/storage/emulated/0/Mp3ideo/cdxl.png?/sdcard/DCIM/p.jpg", under the key that
			// mp3list cleared.
			editor.putString("img", mp3ideoPath+"/cdxl.png?"+selectedImagePath);
			// commit writes the value synchronously, so it is stored before makeVideo starts.
			editor.commit();
			activity.startActivity(new Intent(activity, makeVideo.class));
		}

		@Override
		public void onFinish() {
			// Closes the dialog after success as well, since onSuccess does not.
			progressDialog.dismiss();
		}
	}

	/**
	 * Backs the dialog's Stop button: it closes the dialog, shows a toast, then asks ffmpeg to
	 * kill the running process.
	 */
	class StopProcessListener implements
			DialogInterface.OnClickListener {
		private final FFmpeg ffmpeg;

		@Override
		public void onClick(final DialogInterface dialog, final int which) {
			dialog.dismiss();
			Toast.makeText(activity, "Stoped", Toast.LENGTH_LONG).show();
			ffmpeg.killRunningProcesses();
		}

		StopProcessListener(FFmpeg ffmpeg) {
			this.ffmpeg = ffmpeg;
		}

	}

	/**
	 * Reacts only to a failed load, with a toast.
	 */
	class BinaryLoadFailureHandler extends LoadBinaryResponseHandler {
		@Override
		public void onStart() {
		}

		@Override
		public void onFailure() {
			Toast.makeText(activity, "Fail ", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess() {
		}

		@Override
		public void onFinish() {
		}
	}
	
	/**
	 * Ignores every load outcome; used for the early load in onCreate.
	 */
	class BinaryLoadIdleHandler extends LoadBinaryResponseHandler {
		@Override
		public void onFailure() {
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess() {
		}
	}
	
	/**
	 * Points to the outer instance so that inner classes can pass it as a Context.
	 */
	private final imageSelect activity = imageSelect.this;
}
