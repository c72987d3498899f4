/*
 * Turns an audio file into an mp4 video by drawing its waveform over a still image with FFmpeg.
 * The activity shows a full-screen page built from two asset HTML files in a WebView, loads a
 * banner ad and starts loading the FFmpeg binary. The client installed in onCreate catches
 * navigation to URLs containing "/encodeMusic/". It then reads the audio path from the "mp3idio"
 * preferences, checks the file's length, shows a progress dialog with a Stop button, holds a full
 * wake lock and runs the encode. Its response handler turns FFmpeg's "time=" lines into a
 * percentage and releases the lock when the run ends. After a successful encode it shows an
 * interstitial ad before opening the video in a viewer app.
 */
package in.infoo.mp3tovideo;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class makeVideo extends Activity
{
	/**
	 * Holds the page merged from the two asset files; its link clicks go to the client set at the
	 * end of onCreate.
	 */
	WebView web1;

	PowerManager powerManager;
	/**
	 * The pattern joins year, month, day, hour, minute and second with dashes, so the result has
	 * no spaces or colons and can go into a file name. Two calls within the same second give the
	 * same string, so two encodes started in one second share one output name, which "-y"
	 * overwrites.
	 */
	public static String timeStamp() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		String datetime = sdf.format(Calendar.getInstance().getTime());
		return datetime;}

	/**
	 * Passes the color through only when it is six hex digits, optionally followed by two more and
	 * an "@" suffix of hex digits, x or dots. Example: "ff0000" passes, while "red", "" or null
	 * give the fallback. The value is pasted after "colors=#" in the filter graph, so a value with
	 * commas, semicolons or brackets never reaches that graph.
	 */
	private static String waveColor(String color, String fallback) {
		if (color != null && color.matches("[0-9A-Fa-f]{6}([0-9A-Fa-f]{2})?(@[0-9A-Fa-fxX.]+)?")) {
			return color;
		}
		return fallback;
	}

	/**
	 * The track's length in ms, read by a media player that is released at once; null when the
	 * player cannot open the file.
	 */
	static Integer audioDuration(Context context, String path) {
		// The path is taken as a literal file name, so callers decode any URL escapes before
		// calling.
		MediaPlayer player = MediaPlayer.create(context, Uri.fromFile(new File(path)));
		if (player == null) {
			return null;
		}
		int duration = player.getDuration();
		// The duration is read before release, because the player can't be queried after it is
		// released.
		player.release();
		return duration;
	}

	/**
	 * Sizes one buffer from available() and fills it with a single read, then decodes the bytes
	 * with the platform default charset. Every occurrence of the fixed marker string is removed
	 * from the result. On an IOException the page part becomes "No Data" instead of the activity
	 * failing.
	 */
	public String readFile(String filename) {String contents = "No Data";try {InputStream stream = getAssets().open(filename);int size = stream.available();byte[] buffer = new byte[size];stream.read(buffer);stream.close();contents = new String(buffer);} catch (IOException e) {e.printStackTrace();}return contents.replace("mlpnkobjivhucgy","");}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");// Attach the AIDE logcat reader
		// Both window changes come before super.onCreate and setContentView, because window
		// features must be requested before any content is added.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Supplies "img" for the page here and "audioUrl" and "img" to the clients, which get the
		// same instance.
		SharedPreferences appPref = getApplicationContext().getSharedPreferences("mp3idio", MODE_PRIVATE);
		MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		// No listener is attached, so a banner that fails to load shows nothing and changes
		// nothing else.
		mAdView.loadAd(adRequest);

		// This instance goes to the client and then to its Stop listeners, so Stop kills processes
		// on the same FFmpeg that runs the encode.
		FFmpeg ffmpeg=FFmpeg.getInstance(this);
		try {
			// Loading is reported only through LoadBinaryCallback, whose methods are empty, so the
			// page loads whether or not the binary is ready.
			ffmpeg.loadBinary(new LoadBinaryCallback());
		} catch (FFmpegNotSupportedException e) {
			// FFmpeg is not supported by this device; ignored
		}

		// The default is the empty string, so with no saved image the placeholder becomes just the
		// timestamp.
		String img = appPref.getString("img","");
		web1 = (WebView) findViewById(R.id.webView1);

		web1.getSettings().setAppCacheEnabled(true);
		// JavaScript and file access let the asset page run its scripts and load local files; the
		// page's encode request reaches Java only as a navigation to a URL.
		web1.getSettings().setJavaScriptEnabled(true);
		web1.getSettings().setAllowFileAccess(true);
		web1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		web1.getSettings().setSupportMultipleWindows(true);
		web1.getSettings().setBuiltInZoomControls(false);
		String htm = readFile("head.html");
		String form = readFile("smBox.html");
		// Only the form part holds the "----img----" placeholder. Example: a saved "pic.png"
		// becomes "pic.png" followed by the timestamp.
		form = form.replace("----img----",img  + makeVideo.timeStamp());// This Way img Will Reload
		String mainHtml = htm + form ;// Merge Both Head and center Part




		// With the asset base URL, relative links in the merged page resolve against the app's
		// assets folder.
		web1.loadDataWithBaseURL("file:///android_asset/",mainHtml, "text/html", "UTF-8", null);// Load Html Data in Webview
		web1.setWebViewClient(new InterstitialEncodeClient(appPref,ffmpeg));
	}

	/**
	 * Returns true for every URL, so the WebView never leaves the loaded page. Only URLs that
	 * contain "/encodeMusic/" start an encode.
	 */
	class InterstitialEncodeClient extends WebViewClient {
		/**
		 * The outer activity, used for dialogs, toasts, the power service and the duration check.
		 */
		private makeVideo activity=makeVideo.this;
		private SharedPreferences appPref;

		private FFmpeg ffmpeg;
		InterstitialEncodeClient(SharedPreferences appPref , FFmpeg ffmpeg)
		{
			this.appPref=appPref;

			this.ffmpeg=ffmpeg;
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A plain substring test over the whole URL, so the marker may sit anywhere in the
			// path or query.
			if(url.contains("/encodeMusic/")){
				Uri captureduri=Uri.parse(url);

				String sdCard = Environment.getExternalStorageDirectory().toString();
				// Both the output mp4 and the overlay image cdxl.png are expected in this folder.
				String myDir = sdCard +"/Mp3ideo";
                String audioPath;
				audioPath =appPref.getString("audioUrl","");
				try {
					// URLDecoder also turns "+" into a space, so a stored name with a literal plus
					// decodes to a different file name. UTF-8 is always supported, so the catch
					// keeps the encoded path only in theory.
					audioPath=URLDecoder.decode(audioPath, "UTF-8");
				}
				catch(UnsupportedEncodingException e){}

				// A file that the media player cannot open fails here, before the dialog or wake
				// lock exist. The duration in ms is the denominator for the progress bar.
				Integer audioDuration=	audioDuration(activity, audioPath);
				if(audioDuration==null){
					Toast.makeText(activity, "Fail " ,Toast.LENGTH_SHORT).show();
					return true;
				}
				String drawtext;
				String fontColor="ffffff";
				String backgrndImg;
				String fontUrl;
				// Used for "-s" when the URL has no "sizeOfVideo" parameter.
				String sizeOfVideo="1280x720";

				if(url.contains("background=")){backgrndImg=captureduri.getQueryParameter("background");	}
				if(url.contains("sizeOfVideo=")){sizeOfVideo=captureduri.getQueryParameter("sizeOfVideo");	try{sizeOfVideo=URLDecoder.decode(sizeOfVideo, "UTF-8");}catch(UnsupportedEncodingException e){}}
				// The "color=" test also matches a longer parameter name ending in "color=". In
				// that case getQueryParameter("color") can return null, and waveColor then falls
				// back to white.
				if(url.contains("color=")){fontColor=captureduri.getQueryParameter("color");	}
				if(url.contains("name=")){drawtext=captureduri.getQueryParameter("name");	}
				if(url.contains("font=")){fontUrl=captureduri.getQueryParameter("font");	try{fontUrl=URLDecoder.decode(fontUrl, "UTF-8");}catch(UnsupportedEncodingException e){}}
				if(url.contains("fcolo=")){captureduri.getQueryParameter("fcolo");	}




				String img=appPref.getString("img","");

				// The bar runs from 0 to 100, matching the percentage that onProgress computes.
				// The dialog is not cancelable, so the back key does not close it; only the Stop
				// button or the handler closes it.
				final ProgressDialog prgDialog = new ProgressDialog(activity);
				prgDialog.setTitle("Making Waves");
				prgDialog.setMessage("This Process will Take Much Time Because it is Complex Function. Do Not Minimize App. Do Not Lock.");
				prgDialog.setIndeterminate(false);
				prgDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				prgDialog.setMax(100);
				prgDialog.setCancelable(false);
				prgDialog.setButton (DialogInterface.BUTTON_NEGATIVE, "Stop",new StopClickListener(ffmpeg));
				prgDialog.show();

				PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
				// FULL_WAKE_LOCK keeps the screen on during the encode. It is released in the
				// handler's onFinish, or at once when ffmpeg is still busy.
				PowerManager.WakeLock wl =pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "mp3toVideo");
				wl.acquire();
				// Example: the folder path, then "/Mp3ideo-", then the timestamp, then ".mp4".
				String saveWhereTo = myDir + "/Mp3ideo-" + makeVideo.timeStamp() +".mp4";
				// Input 0 is the audio and input 1 is the image. showwaves draws the audio as a
				// 640x360 line graph at 6 frames a second in the checked color. colorkey turns its
				// black background transparent, and overlay places it at x 0, y 240 on the image.
				// The video is encoded with libx264, the audio stream is copied unchanged,
				// "-shortest" ends the output with the shorter stream, and "-s" sets the final
				// frame size.
				String[] cmd =new String[] {
						"-y",
						"-i",
						audioPath,
						"-i",
						myDir+ "/cdxl.png",
						"-filter_complex",
		"[0:a]showwaves=s=640x360:mode=line:rate=6:colors=#"+waveColor(fontColor,"ffffff")+",scale=640*240," +
						"colorkey=0x000000:0.01:0.1,format=yuva420p[v]" +
						";[1:v][v]overlay=0:240[outv]",
						"-map",
						"[outv]",
						"-pix_fmt",
						"yuv420p",
						"-map",
						"0:a",
						"-c:v",
						"libx264",
						"-c:a",
						"copy",
						"-shortest",
						"-preset",
						"ultrafast",
						"-s",
						sizeOfVideo,
						saveWhereTo};

				try {
					ffmpeg.execute(cmd, new AdEncodeResponseHandler(audioDuration,prgDialog, saveWhereTo,wl));
				} catch (FFmpegCommandAlreadyRunningException e) {
					// a command is already running: nothing starts, so close what was opened for it
					prgDialog.dismiss();
					wl.release();
					Toast.makeText(activity, "Fail " ,Toast.LENGTH_SHORT).show();
				}

			}
			return true;
		}

		/**
		 * Dismisses the dialog before killing the process; the wake lock is not touched here, so
		 * releasing it is left to the handler's onFinish.
		 */
		class StopClickListener implements DialogInterface.OnClickListener {
		
private  FFmpeg ffmpeg;
StopClickListener(FFmpeg ffmpeg)
{

this.ffmpeg=ffmpeg;
}


@Override
public void onClick(DialogInterface dialog, int which) {
dialog.dismiss();
Toast.makeText(activity, "Stoped" ,Toast.LENGTH_LONG).show();
ffmpeg.killRunningProcesses ();
}
}	
		

	/**
	 * Follows one encode run: the duration in ms drives the bar, the dialog is closed on success
	 * or failure, the path is opened after the ad, and the wake lock is released at the end.
	 */
	class AdEncodeResponseHandler extends ExecuteBinaryResponseHandler {
			private final ProgressDialog progressDialog;
			private final String savePath;
			private final int audioDuration;
			private final WakeLock wakeLock;
			AdEncodeResponseHandler(int audioDuration , ProgressDialog progressDialog,String savePath,WakeLock wakeLock )
			{
				this.audioDuration=audioDuration;
				this.progressDialog = progressDialog;
				this.savePath = savePath;
				this.wakeLock=wakeLock;
			}
			@Override
			public void onStart() {}
			@Override
			public void onProgress(String message) {
				// FFmpeg progress lines carry "time=HH:MM:SS.xx bitrate=". The text between the
				// two markers is taken, e.g. "00:00:10.00". Lines without both markers leave the
				// bar unchanged.
				int timePos = message.indexOf("time=");
				int birPos = message.indexOf(" bitrate");
				SimpleDateFormat sdf;
				Date aTime;
				if(timePos != -1 && birPos != -1){
					String dTime = message.substring(timePos + 5, birPos);
					if(dTime != ""){
						// Prefixing the epoch date and parsing in UTC makes getTime return the
						// elapsed time in ms, with no local time-zone offset added.
						sdf = new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
						sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
						try {
							dTime = "1970-01-01 " + dTime;
							aTime = sdf.parse(dTime);
							long msecs = 	aTime.getTime();
							// Integer division truncates the progress. Example: "00:01:30.50" parses
							// to 90050 ms, because SSS reads "50" as 50 ms, not 500. Then
							// 90050*100/181000 gives 49. A zero audioDuration throws
							// ArithmeticException here.
							int progress = (int) (msecs*100 / audioDuration);
							progressDialog.setProgress(progress);
						} catch (ParseException e1) {
						}
					}}
			}

			@Override
			public void onFailure(String message) {
				// Looks up the page's WebView again and reapplies the settings from onCreate, then
				// reports the failure and closes the dialog. The wake lock is released in
				// onFinish.
				WebView web1 = (WebView) activity.findViewById(R.id.webView1);
				web1.getSettings().setAppCacheEnabled(true);
				web1.getSettings().setJavaScriptEnabled(true);
				web1.getSettings().setAllowFileAccess(true);
				web1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				web1.getSettings().setSupportMultipleWindows(true);
				web1.getSettings().setBuiltInZoomControls(false);
				Toast.makeText(activity, "Fail " ,Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			}

			@Override
			public void onSuccess(String message) {
				// Swaps the progress dialog for a "Wait" dialog while the interstitial loads.
				// VideoAdListener closes that dialog and opens the video, either after the ad
				// closes or when the ad fails to load.
				progressDialog.dismiss();
				final ProgressDialog waitDialog = ProgressDialog.show(activity, "Loading",
				                                                    "Wait");
				MobileAds.initialize(activity, "ca-app-pub-0000000000000000~0000000000");
				final	InterstitialAd mInterstitialAd = new InterstitialAd(activity);
				mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
				AdRequest adRequest = new AdRequest.Builder().build();
				mInterstitialAd.loadAd(adRequest);
				mInterstitialAd.setAdListener(new VideoAdListener(mInterstitialAd,waitDialog, savePath));}

			@Override
			public void onFinish() {
				wakeLock.release();
			}
        class VideoAdListener extends AdListener
        {
			private final InterstitialAd interstitialAd;
			private final ProgressDialog 	progressDialog;
			private final String savePath;

			VideoAdListener(InterstitialAd interstitialAd ,ProgressDialog 	progressDialog, String savePath)
			{
				this.interstitialAd=interstitialAd;
				this.progressDialog=progressDialog;
				this.savePath=savePath;
			}
			@Override
			public void onAdLeftApplication()
			{}
			@Override
			public void onAdLoaded()
			{
				// The wait dialog is closed whether or not the ad is shown; the video opens later,
				// in onAdClosed.
				if(interstitialAd.isLoaded())
				{interstitialAd.show();}
				progressDialog.dismiss();
			}
			@Override
			public void onAdFailedToLoad(int errorCode)
			{
				Intent i = new Intent();
				i.setAction(android.content.Intent.ACTION_VIEW);
				File file = new File(savePath);
				i.setDataAndType(Uri.fromFile(file), "video/*");
				activity.startActivity(i);
				progressDialog.dismiss();}

			@Override
			public void onAdOpened()
			{}
			@Override
			public void onAdClosed()
			{
				progressDialog.dismiss();
				Intent i = new Intent();
				i.setAction(android.content.Intent.ACTION_VIEW);
				File file = new File(savePath);
				i.setDataAndType(Uri.fromFile(file), "video/*");
				activity.startActivity(i);
			}
        }
}		

	}
	
	
		
		/**
		 * Runs the same duration check, dialog, wake lock and FFmpeg command as
		 * InterstitialEncodeClient and also returns true for every URL. Its handler opens the
		 * finished video directly, with no ad.
		 */
		class WaveStartClient extends WebViewClient {
		private makeVideo activity=makeVideo.this;
			private SharedPreferences appPref;
			private FFmpeg ffmpeg;
			WaveStartClient(SharedPreferences appPref , FFmpeg ffmpeg)
			{
			this.appPref=appPref;
			

			this.ffmpeg=ffmpeg;
			}
		@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(url.contains("/encodeMusic/")){
				Uri captureduri=Uri.parse(url);
			
				String sdCard = Environment.getExternalStorageDirectory().toString();
				String myDir = sdCard +"/Mp3ideo";
				String audioPath;
				String drawtext;
				audioPath =appPref.getString("audioUrl","");
				try {
					audioPath=URLDecoder.decode(audioPath, "UTF-8");
				}
				catch(UnsupportedEncodingException e){}
				// A file the media player cannot open ends the request here, before any dialog or
				// wake lock exists.
				Integer audioDuration=	audioDuration(activity, audioPath);
				if(audioDuration==null){
					Toast.makeText(activity, "Fail " ,Toast.LENGTH_SHORT).show();
					return true;
				}
				String fontColor="ffffff";
				String backgrndImg;
				String fontUrl;
				String sizeOfVideo="1280x720";

				if(url.contains("background=")){backgrndImg=captureduri.getQueryParameter("background");	}
				if(url.contains("sizeOfVideo=")){sizeOfVideo=captureduri.getQueryParameter("sizeOfVideo");	try{sizeOfVideo=URLDecoder.decode(sizeOfVideo, "UTF-8");}catch(UnsupportedEncodingException e){}}
				if(url.contains("color=")){fontColor=captureduri.getQueryParameter("color");	}
				if(url.contains("name=")){drawtext=captureduri.getQueryParameter("name");	}
				if(url.contains("font=")){fontUrl=captureduri.getQueryParameter("font");	try{fontUrl=URLDecoder.decode(fontUrl, "UTF-8");}catch(UnsupportedEncodingException e){}}
				if(url.contains("fcolo=")){captureduri.getQueryParameter("fcolo");	}


				

				String img=appPref.getString("img","");

				final ProgressDialog prgDialog = new ProgressDialog(activity);
				prgDialog.setTitle("Making Waves");
				prgDialog.setMessage("This Process will Take Much Time Because it is Complex Function. Do Not Minimize App. Do Not Lock.");
				prgDialog.setIndeterminate(false);
				prgDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				prgDialog.setMax(100);
				prgDialog.setCancelable(false);
				prgDialog.setButton (DialogInterface.BUTTON_NEGATIVE, "Stop",new StopClickListener(ffmpeg));
				prgDialog.show();

				PowerManager pm = (PowerManager) 	activity.getSystemService(Context.POWER_SERVICE);
				PowerManager.WakeLock wl =pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "mp3toVideo");
				wl.acquire();
				String saveWhereTo = myDir+ "/Mp3ideo-" + makeVideo.timeStamp() +".mp4";
				
				String[] cmd =new String[] {
					"-y",
					"-i",
					audioPath,
					"-i",
					myDir+ "/cdxl.png",
					"-filter_complex",
					"[0:a]showwaves=s=640x360:mode=line:rate=6:colors=#"+waveColor(fontColor,"ffffff")+",scale=640*240," +
					"colorkey=0x000000:0.01:0.1,format=yuva420p[v]" +
					";[1:v][v]overlay=0:240[outv]",
					"-map",
					"[outv]",
					"-pix_fmt",
					"yuv420p",
					"-map",
					"0:a",
					"-c:v",
					"libx264",
					"-c:a",
					"copy",
					"-shortest",
					"-preset",
					"ultrafast",
					"-s",
					sizeOfVideo,
					saveWhereTo};

				try {
					ffmpeg.execute(cmd, new EncodeResponseHandler(audioDuration,prgDialog, saveWhereTo,wl));
				} catch (FFmpegCommandAlreadyRunningException e) {
					// a command is already running; ignored
				}
				
			}
            return true;
		}
		/**
		 * Parses progress and handles failure as AdEncodeResponseHandler does; on success it opens
		 * the video at once.
		 */
		class EncodeResponseHandler extends ExecuteBinaryResponseHandler {
			private final ProgressDialog progressDialog;
			private final String savePath;
			private final int audioDuration;
			private final WakeLock wakeLock;
			EncodeResponseHandler(int audioDuration , ProgressDialog progressDialog,String savePath,WakeLock wakeLock )
			{  
				this.audioDuration=audioDuration;
				this.progressDialog = progressDialog;
				this.savePath = savePath;
				this.wakeLock=wakeLock;
			} 
			@Override
			public void onStart() {}
			@Override
			public void onProgress(String message) {
				int timePos = message.indexOf("time=");
				int birPos = message.indexOf(" bitrate");
				SimpleDateFormat sdf;
				Date aTime;
				if(timePos != -1 && birPos != -1){
					String dTime = message.substring(timePos + 5, birPos);
					if(dTime != ""){
						sdf = new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
						sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
						try {
							dTime = "1970-01-01 " + dTime;
							aTime = sdf.parse(dTime);
							long msecs = 	aTime.getTime();
							// Same ms-to-percent step as the other handler; integer division
							// truncates, so the bar lags by up to one percent.
							int progress = (int) (msecs*100 / audioDuration);
							progressDialog.setProgress(progress);
						} catch (ParseException e1) {
						}
					}}
			}

			@Override
			public void onFailure(String message) {
				WebView web1 = (WebView) activity.findViewById(R.id.webView1);
				web1.getSettings().setAppCacheEnabled(true);
				web1.getSettings().setJavaScriptEnabled(true);
				web1.getSettings().setAllowFileAccess(true);
				web1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				web1.getSettings().setSupportMultipleWindows(true);
				web1.getSettings().setBuiltInZoomControls(false);
				Toast.makeText(activity, "Fail " ,Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			}

			@Override
			public void onSuccess(String message) {
				progressDialog.dismiss();
				Intent i = new Intent();
				i.setAction(android.content.Intent.ACTION_VIEW);
				File file = new File(savePath);
				i.setDataAndType(Uri.fromFile(file), "video/*");
				activity.startActivity(i);}

			@Override
			public void onFinish() {
				wakeLock.release();
			}
		}

/**
 * Same Stop behavior as the listener in InterstitialEncodeClient: close the dialog, show a toast,
 * kill FFmpeg's running processes.
 */
class StopClickListener implements DialogInterface.OnClickListener {
		
private  FFmpeg ffmpeg;
StopClickListener(FFmpeg ffmpeg)
{

this.ffmpeg=ffmpeg;
}


@Override
public void onClick(DialogInterface dialog, int which) {
dialog.dismiss();
Toast.makeText(activity, "Stoped" ,Toast.LENGTH_LONG).show();
ffmpeg.killRunningProcesses ();
}
}
		
	}

	// Shows the progress dialog and takes a wake lock, but starts no encoding
	class WaveDialogClient extends WebViewClient {
		private makeVideo activity=makeVideo.this;
		private SharedPreferences appPref;
		private FFmpeg ffmpeg;
		WaveDialogClient(SharedPreferences appPref , FFmpeg ffmpeg)
		{
			this.appPref=appPref;
			this.ffmpeg=ffmpeg;
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(url.contains("/encodeMusic/")){
				Uri captureduri=Uri.parse(url);

				String sdCard = Environment.getExternalStorageDirectory().toString();
				String myDir = sdCard +"/Mp3ideo";
				// Only "%20" is turned into a space here. Uri.decode then resolves the remaining
				// escapes for the duration check, and unlike URLDecoder it leaves "+" as it is.
				String audioPath =appPref.getString("audioUrl","").replace("%20"," ");
				if(audioDuration(activity, Uri.decode(audioPath))==null){
					Toast.makeText(activity, "Fail " ,Toast.LENGTH_SHORT).show();
					return true;
				}
				String fontColor;
				String sizeOfVideo;
				String drawtext;
				String backgrndImg;
				String fontUrl;

				if(url.contains("background=")){backgrndImg=captureduri.getQueryParameter("background");	}
				if(url.contains("sizeOfVideo=")){sizeOfVideo=captureduri.getQueryParameter("sizeOfVideo");	try{sizeOfVideo=URLDecoder.decode(sizeOfVideo, "UTF-8");}catch(UnsupportedEncodingException e){}}
				if(url.contains("color=")){fontColor=captureduri.getQueryParameter("color");	}
				if(url.contains("name=")){drawtext=captureduri.getQueryParameter("name");	}
				if(url.contains("font=")){fontUrl=captureduri.getQueryParameter("font");	try{fontUrl=URLDecoder.decode(fontUrl, "UTF-8");}catch(UnsupportedEncodingException e){}}
				if(url.contains("fcolo=")){captureduri.getQueryParameter("fcolo");	}

				try{
					URLDecoder.decode(audioPath, "UTF-8");
				}
				catch(UnsupportedEncodingException e){}

				String img=appPref.getString("img","");

				final ProgressDialog prgDialog = new ProgressDialog(activity);
				prgDialog.setTitle("Making Waves");
				prgDialog.setMessage("This Process will Take Much Time Because it is Complex Function. Do Not Minimize App. Do Not Lock.");
				prgDialog.setIndeterminate(false);
				prgDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				prgDialog.setMax(100);
				prgDialog.setCancelable(false);
				prgDialog.setButton (DialogInterface.BUTTON_NEGATIVE, "Stop",new StopClickListener(ffmpeg));
				prgDialog.show();

				PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
				pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "mp3toVideo").acquire();
			}
			return true;
		}

		/**
		 * Same as the other Stop listeners: dismiss, show a toast, then kill FFmpeg's running
		 * processes.
		 */
		class StopClickListener implements DialogInterface.OnClickListener {

			private  FFmpeg ffmpeg;
			StopClickListener(FFmpeg ffmpeg)
			{
				this.ffmpeg=ffmpeg;
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Toast.makeText(activity, "Stoped" ,Toast.LENGTH_LONG).show();
				ffmpeg.killRunningProcesses ();
			}
		}
	}
	

	/**
	 * All four callbacks are empty, so whether the binary loaded is never shown to the user.
	 */
	class LoadBinaryCallback extends LoadBinaryResponseHandler {
		
		@Override
		    public void onStart() {}
		@Override
		    public void onFailure() {}
		@Override
		    public void onSuccess() {}
		@Override
		public void onFinish() {}
	}
	

		}
