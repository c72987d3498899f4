/*
 * Turns an audio track on external storage into an MP4 with a drawn waveform by running FFmpeg
 * through a binary wrapper, behind an HTML interface shown in a WebView. Pages are built from
 * asset HTML files plus generated markup. WebView clients catch link URLs that contain markers
 * such as /startMp3ToVideoApp/, /selectedTrack/, /selectFromSd/ and /encodeMusic/, and move the
 * user from track list to options page to encoding. Between steps, state lives in the mp3idio
 * shared preferences (audioUrl for the chosen track, img for a saved background image) and in the
 * web1 field, which clients repoint and response handlers later load pages into. Before FFmpeg
 * starts, an encode acquires a wake lock and shows a progress dialog; the encode handlers turn
 * FFmpeg's time= output into a percentage and release the lock in onFinish.
 */
package in.infoo.mp3tovideo;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class MainActivity extends Activity {
	/**
	 * Set in onCreate. The encode paths do not read this field: they fetch their own PowerManager
	 * from getSystemService when they create wake locks.
	 */
	PowerManager powerManager;

	/**
	 * WebView that pages are loaded into. onCreate sets it and the navigation clients reassign it.
	 * The FFmpeg response handlers load their result pages into whatever it refers to when they
	 * run, so its current value is shared between a click and its later callback.
	 */
	WebView web1;
	/**
	 * Builds the start screen: full-screen window, cleared image choice, runtime permissions, a
	 * configured web1 showing head.html plus index.html, an ad banner, and finally
	 * ListNavigationClient, so the first link tap opens the track list.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Before any other setup, hands this activity and the given package name string to
		// ADRTLogCatReader.
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		// The title feature has to be requested before setContentView adds content, otherwise the
		// framework throws. The fullscreen flag on the next line hides the status bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);


		powerManager =(PowerManager)getSystemService(Context.POWER_SERVICE);
		// Opens the private mp3idio store, the same name ImageSaveHandler opens, so the chosen
		// image and track pass between screens through these keys.
		SharedPreferences appPref = getApplicationContext().getSharedPreferences("mp3idio", MODE_PRIVATE);
		final SharedPreferences.Editor appEditor = appPref.edit();
		// Clears the stored image path on every launch. Until ImageSaveHandler saves a new image,
		// the options pages show no picture and the encoders that test its length take the
		// no-image branch.
		appEditor.putString("img", "");
		// commit writes synchronously, so the cleared value is in place before any page built
		// later reads it.
		appEditor.commit();



		//******** PERMESSION  ****************
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			// On Android 6.0 and later, storage writing and audio recording must both be granted
			// at runtime. If either is missing, both are requested together.
			if(!checkPermission()){
				requestPermission(); // Code for permission
			}
		}

		web1 =(WebView)findViewById(R.id.webView1); //Set through xml
		// JavaScript, file access and popup windows are enabled because the redirect pages built
		// by the handlers navigate with a script; zoom controls are turned off.
		web1.getSettings().setAppCacheEnabled(true);
		web1.getSettings().setJavaScriptEnabled(true);
		web1.getSettings().setAllowFileAccess(true);
		web1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		web1.getSettings().setSupportMultipleWindows(true);
		web1.getSettings().setBuiltInZoomControls(false);


		// head.html is prefixed here and to the list, options and image-saved pages built later,
		// so shared markup lives in one asset.
		String h=	readFile("head.html");
		String m=	readFile("index.html");

		web1.loadDataWithBaseURL("file:///android_asset/", h+m, "text/html", "UTF-8", null);



		// Starts the mobile ads SDK with the app id; the next lines request a banner for the
		// adView in the layout.
		MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);


		// Installed after the page load has started. This client only acts on /startMp3ToVideoApp/
		// and swallows every other link.
		web1.setWebViewClient(new ListNavigationClient());
		
	}


	/**
	 * Reads a whole asset into a String. The buffer is sized from available() and filled by one
	 * read, then decoded with the platform default charset. If opening or reading throws, the
	 * stack trace is printed and the text "No Data" is returned, so a failing page still gives
	 * displayable content.
	 */
	public String readFile(String fileName) {
		AssetManager am = getAssets();
		String strLine = "No Data";
		try {

			InputStream fstream = am.open( fileName);
			int size = fstream.available();
			byte[] buffer = new byte[size];
			fstream.read(buffer);
			fstream.close();
			strLine = new String(buffer);

		}catch (IOException e){
			//if any IO error occurs
			e.printStackTrace();
		}
		// Every occurrence of this literal is removed from the text before it is returned, so no
		// caller ever sees it.
		strLine=strLine.replace("mlpnkobjivhucgy", "");
		return strLine;

	}
	
	/**
	 * Formats a millisecond count as [h:]m:ss. Hours appear only when nonzero and minutes are not
	 * padded. For example, 3725000 gives hours 1, minutes 2 and seconds 5, so "1:2:05"; 65000
	 * gives "1:05"; 0 gives "0:00". The track list passes 0 when the duration column is empty.
	 */
	public static String formateMilliSeccond(long milliSeconds) {
		String finalTimerString = "";
		String secondsString = "";
		// Convert total duration into time
		int hours = (int) (milliSeconds / (1000 * 60 * 60));
		// Takes the remainder after whole hours, then the whole minutes in it. The cast applies to
		// the remainder, which is below 3600000 and fits in an int.
		int minutes = (int) (milliSeconds % (1000 * 60 * 60)) / (1000 * 60);
		int seconds = (int) ((milliSeconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
		// Add hours if there
		if (hours > 0) {
			finalTimerString = hours + ":";
		}
		// Prepending 0 to seconds if it is one digit
		if (seconds < 10) {
			// Only seconds are zero-padded, so 5 becomes "05" while a minute count of 5 stays "5".
			secondsString = "0" + seconds;
		} else {
			secondsString = "" + seconds;}
		finalTimerString = finalTimerString + minutes + ":" + secondsString;
		return finalTimerString;
	}
	
	private static String escapeHtml(String s) {
		// String.valueOf turns a null cursor value into the text "null" before encoding, so a
		// missing album or artist shows that word instead of throwing. htmlEncode escapes markup
		// characters in track metadata before it is concatenated into the list page.
		return TextUtils.htmlEncode(String.valueOf(s));
	}

	/**
	 * Streams asset n into destinationFile in 10000-byte chunks through a buffered stream, writing
	 * only the count each read returned. It does not check whether the file already exists;
	 * EncodeNavigationClient does that before calling copyAssets. Any exception, including a
	 * missing parent folder, is swallowed and the method returns normally.
	 */
	public static void copyDemoVideoFromAssetsToSDIfNeeded(Activity activity,String n, File destinationFile) {
		try {
			InputStream in = activity.getAssets().open(n);
			int BUFFER_SIZE = 10000;
			byte[] buff = new byte[BUFFER_SIZE];
			OutputStream out = new BufferedOutputStream(new FileOutputStream(destinationFile), BUFFER_SIZE);
			int read = 0;
			// read returns -1 at end of stream; the loop continues for any non-negative count,
			// including a zero-length read.
			while ((read = in.read(buff)) > -1) {
				out.write(buff, 0, read);
			}
			in.close();
			out.close();
		} catch (Exception e) {
		}
	}

	private void copyAssets(String n) {
		// Copies asset n to the same name under the app's external Android/data folder. That
		// folder must already exist; EncodeNavigationClient creates it with mkdir before calling.
		copyDemoVideoFromAssetsToSDIfNeeded(this, n, new File(Environment.getExternalStorageDirectory() + "/Android/data/in.infoo.mp3tovideo/" + n));
	}

	/**
	 * Copies the 1.png asset into the Mp3ideo folder on external storage. FileOutputStream can
	 * only create the file if that folder already exists; any IOException is swallowed.
	 */
	private void copyimg(){  

		AssetManager am = getAssets();
		InputStream in;
		OutputStream out;
		try {
			in = am.open("1.png");
			String s=Environment.getExternalStorageDirectory()+ File.separator +"/Mp3ideo/1.png";
			out = new FileOutputStream(s);
			copyFile(in, out);
			in.close();
			out.flush();
			out.close();
		} catch  (IOException e) {
		}
	}  


	/**
	 * Copies the 1.ttf asset to Mp3ideo/1.ttf, the path listed first as MainFont.ttf in the font
	 * lists of FontEncodeNavigationClient and SizedEncodeNavigationClient.
	 * FontEncodeNavigationClient creates the Mp3ideo folder just before calling it; IOExceptions
	 * are swallowed.
	 */
	private void copyFileAssets(){  

		AssetManager am = getAssets();
		InputStream in;
		OutputStream out;
		try {
			in = am.open("1.ttf");
			String s=Environment.getExternalStorageDirectory()+ File.separator +"/Mp3ideo/1.ttf";
			out = new FileOutputStream(s);
			copyFile(in, out);
			in.close();
			out.flush();
			out.close();
		} catch  (IOException e) {
		}
	}  

	/**
	 * Copies in 1 KB chunks until read returns -1. It neither flushes nor closes, so its callers
	 * flush and close both streams afterwards.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}


	public boolean checkPermission() {
		int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
		int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), RECORD_AUDIO);
		// True only when WRITE_EXTERNAL_STORAGE and RECORD_AUDIO are both granted; one missing
		// grant makes the whole check fail.
		return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
	}
	
	private void requestPermission() {
		// Asks for both permissions in one system request under request code 1.
		ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}, 1);
	}


	/**
	 * Resolves a content URI to a file path by reading the DATA column of the first row. Returns
	 * null for a null URI and falls back to the URI's own path when the query yields no cursor.
	 * The finally block closes the cursor even when getColumnIndexOrThrow throws because the
	 * column is absent.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		if (contentUri == null) {
			return null;
		}
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
		if (cursor != null) {
			try {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				return cursor.getString(column_index);
			} finally {
				cursor.close();
			}
		}
		return contentUri.getPath();
	}

	//Encode the selected track
	class EncodeNavigationClient extends WebViewClient{
		/**
		 * Explicit handle on the enclosing activity. The nested EncodeExecuteHandler goes through
		 * its client field to reach web1 and findViewById.
		 */
		private final MainActivity mainActivity=MainActivity.this;
		private final FFmpeg ffmpeg ;
		private final SharedPreferences appPref ;
		private final SharedPreferences.Editor appEditor ;

		/**
		 * The creator supplies all three collaborators: the editor and reader for the preference
		 * store, and one FFmpeg instance that runs every encode this client starts.
		 */
		EncodeNavigationClient(SharedPreferences.Editor appEditor,SharedPreferences appPref,FFmpeg ffmpeg){
			this.appEditor=appEditor;
			this.appPref=appPref;
			this.ffmpeg=ffmpeg;
		}

		/**
		 * Dispatches on marker substrings in the tapped URL; more than one block can run if a URL
		 * contains several markers. Every path returns true, which keeps the WebView from
		 * navigating by itself, so each page change happens through loadDataWithBaseURL here or in
		 * a handler.
		 */
		@SuppressWarnings("NewApi")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if(url.contains("/startMp3ToVideoApp/")){
				// Creates the Mp3ideo output folder, then the app's Android/data folder, then its
				// cache subfolder. mkdir makes one level only, so d has to exist before cache can
				// be created.
				new File(Environment.getExternalStorageDirectory()+"/Mp3ideo").mkdir();

				File d = new File(Environment.getExternalStorageDirectory()+"/Android/data/in.infoo.mp3tovideo/");
				if (!d.exists()) {
					d.mkdir();
				}
				new File(Environment.getExternalStorageDirectory()+"/Android/data/in.infoo.mp3tovideo/cache").mkdir();
				String cc=Environment.getExternalStorageDirectory()+"/Android/data/in.infoo.mp3tovideo/1";
				File check = new File(cc);
				// Asset 1 is copied only on first use; once the file exists, later taps skip the
				// copy.
				if (!check.exists()) {
					mainActivity.copyAssets("1");
				}

				String video = "";
				ContentResolver musicResolver = getContentResolver();
				Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				// Selects only rows flagged as music, sorted by title; the null projection returns
				// all columns.
				String selection = MediaStore.Audio.Media.IS_MUSIC + "!= 0";
				String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";
				Cursor cursor = musicResolver.query(musicUri, null, selection, null, sortOrder);

				// Walks every row. An empty result leaves video empty, so the page shows only the
				// mp3list.html content.
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						String data = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Audio.Media.DATA));

						String album = cursor.getString(cursor
								.getColumnIndex(MediaStore.Audio.Media.ALBUM));
						String artist = cursor.getString(cursor
								.getColumnIndex(MediaStore.Audio.Media.ARTIST));
						String duration = cursor.getString(cursor
								.getColumnIndex(MediaStore.Audio.Media.DURATION));
						String title = cursor.getString(cursor
								.getColumnIndex(MediaStore.Audio.Media.TITLE));
						File file= new File(data);
						// Lists only paths ending in lowercase .mp3 that still exist on disk; a
						// .MP3 file or one deleted since indexing is skipped.
						if (data.endsWith(".mp3") &&file.exists()) {  
							// The file name is the text after the last slash. For a path with no
							// slash, lastIndexOf gives -1 and the whole path is used.
							String filename = data.substring(data.lastIndexOf("/") + 1);
							// Each entry links to /selectedTrack/ followed by the path with
							// everything except slashes percent-encoded, then HTML-escaped. For
							// example, /sdcard/My Song.mp3 becomes
							// /selectedTrack//sdcard/My%20Song.mp3. The duration column is parsed
							// as an int in milliseconds and formatted, or shown as 0:00 when
							// empty.
							video=video+"<a href='/selectedTrack/"+escapeHtml(Uri.encode(data, "/"))+"'><div class='filelist'>"+escapeHtml(filename)+"<br/><span class='info'>"+formateMilliSeccond(TextUtils.isEmpty(duration) ? 0 : Integer.parseInt(duration))+"</span> <br/><span class='info'>"+escapeHtml(title)+"</span> <span class='info'>"+escapeHtml(album)+"</span><span class='info'>"+escapeHtml(artist)+"</span></div></a>";
						}
					}
				}
				cursor.close();

				// The list page is head.html, then mp3list.html, then the generated entries
				// appended at the end.
				String images=	readFile("head.html")+readFile("mp3list.html")+video;
				// Repoints web1 at the view with id search_mag_icon and configures it as onCreate
				// does. The handlers later load their pages through this same reference.
				web1 =(WebView)findViewById(R.id.search_mag_icon); //Set through xml
				web1.getSettings().setAppCacheEnabled(true);
				web1.getSettings().setJavaScriptEnabled(true);
				web1.getSettings().setAllowFileAccess(true);
				web1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				web1.getSettings().setSupportMultipleWindows(true);
				web1.getSettings().setBuiltInZoomControls(false);
				web1.loadDataWithBaseURL("file:///android_asset/", images, "text/html", "UTF-8", null);

			}
			if(url.contains("/selectedTrack/")){
				// Keeps the text after the marker, still percent-encoded:
				// ...//sdcard/My%20Song.mp3 gives /sdcard/My%20Song.mp3. With nothing after the
				// marker, split drops the empty tail, len is 1 and nothing happens. If the marker
				// occurs twice, only the part between the two occurrences is kept.
				String urlSplit[]= url.split("/selectedTrack/");
				int len=url.split("/selectedTrack/").length;
				if(len>1){
					String collected_Url=urlSplit[1];
					// audioUrl is stored encoded. The encode block and ImageSaveHandler restore
					// %20 and decode it when they read it back.
					appEditor.putString("audioUrl", collected_Url);
					appEditor.commit();

					// Every entry of /system/fonts becomes an option whose value is its absolute
					// path. The select is named font, and the encode block reads a font= parameter
					// as the drawtext font file.
					File f = new File("/system/fonts");
					File[] matchingFiles = f.listFiles();
					String fontSelect= "<select name='font'>";
					for (int i = 0; i < matchingFiles.length; i++) {
                        fontSelect=fontSelect+"<option value='"+matchingFiles[i].getAbsolutePath()+"'>"+matchingFiles[i].getName()+"</option>";
					}
					fontSelect=fontSelect+"</select>";





					// Fills the ----fonts---- placeholder in selectBox.html with the built select.
					String img=	readFile("head.html")+readFile("selectBox.html").replace("----fonts----",  fontSelect);


					web1 =(WebView)findViewById(R.id.search_mag_icon); //Set through xml
					web1.getSettings().setAppCacheEnabled(true);
					web1.getSettings().setJavaScriptEnabled(true);
					web1.getSettings().setAllowFileAccess(true);
					web1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
					web1.getSettings().setSupportMultipleWindows(true);
					web1.getSettings().setBuiltInZoomControls(false);




					String im1 = appPref.getString("img", "");
					// img is empty after onCreate clears it, so only a stored path longer than two
					// characters yields an img tag; otherwise the --img-- placeholder is removed.
					if(im1.length()>2){
						im1="<br/><img src='"+im1+"' width='100%'>";
					}else{
						im1="";
					}

					String ght=img.replace("--img--",  im1);

					web1.loadDataWithBaseURL("file:///android_asset/", ""+ght+"", "text/html", "UTF-8", null);


				}
			}
			// Opens an image picker under request code 10. Up to KitKat this is a GET_CONTENT
			// chooser limited to openable images; on later versions it is a PICK on the external
			// image collection.
			if(url.contains("/selectFromSd/")){
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
					Intent galleryIntent = new Intent();
					galleryIntent.setType("image/*");
					galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
					galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
					startActivityForResult(galleryIntent, 10);
				} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
					Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					Intent i = new Intent(Intent.ACTION_PICK, images);
					startActivityForResult(i, 10);
				}

				
			}
			// Reads the options from the URL's query, builds the FFmpeg command for the stored
			// track, and starts it with a progress dialog and wake lock.
			if(url.contains("/encodeMusic/")){
				Uri qq=Uri.parse(url);
				String images= Environment.getExternalStorageDirectory()+"/Android/data/in.infoo.mp3tovideo/1";
				// Turns only %20 back into spaces. Uri.decode then resolves any other escapes for
				// the duration lookup, so /sdcard/My%20Song.mp3 is looked up as /sdcard/My
				// Song.mp3.
				String audioUrl=appPref.getString("audioUrl", "").replace("%20", " ");
				// makeVideo.audioDuration supplies the length used as the progress denominator. A
				// null result ends the tap with a Fail toast before any dialog or wake lock
				// exists.
				Integer dd=makeVideo.audioDuration(mainActivity, Uri.decode(audioUrl));
				if(dd==null){
					Toast.makeText(mainActivity, "Fail ", Toast.LENGTH_SHORT).show();
					return true;
				}
				// Defaults: black background, white waveform, a fixed text color and the name
				// Mp3ideo. Each is replaced only when the URL carries the matching query
				// parameter.
				String col="000000";
				String col2="ffffff";
				String fc="1C91FF";
				String fontPath="";
				String videoN="Mp3ideo";
				if(url.contains("background=")){
					col=qq.getQueryParameter("background");
				}
				if(url.contains("color=")){
					col2=qq.getQueryParameter("color");
				}
				if(url.contains("name=")){
					videoN=qq.getQueryParameter("name");
				} if(url.contains("font=")){
					fontPath=qq.getQueryParameter("font");
					try {
						fontPath = URLDecoder.decode(fontPath,"UTF-8");
					} catch (UnsupportedEncodingException e) {}
					Toast.makeText(mainActivity, "In  "+fontPath, Toast.LENGTH_SHORT).show();
				}
				if(url.contains("fcolo=")){
					fc=qq.getQueryParameter("fcolo");
				}
				try {
					// Decodes the stored path for FFmpeg's input. UTF-8 is always available on the
					// platform, so the empty catch is never reached.
					audioUrl = URLDecoder.decode(audioUrl,"UTF-8");
				} catch (UnsupportedEncodingException e) {}

				// 25 arguments. Input 0 is the audio. Input 1 is a lavfi color source at 1280x720,
				// with the name drawn at 60,60 in size 40 using the chosen font file and text
				// color.
				String[] cmd = new String[25]; 
				cmd[0]="-y";
				cmd[1]="-i";
				cmd[2]=audioUrl;
				cmd[3]="-f";
				cmd[4]="lavfi";
				cmd[5]="-i";
				cmd[6]="color=#"+col+":s=1280x720,drawtext=fontfile="	+fontPath+":fontsize=40:fontcolor=#"+fc+":x=60:y=60:text="+videoN;
				cmd[7]="-filter_complex";
				// Draws the audio as a 1280x1440 line waveform in the chosen color, keys out black
				// so only the line stays opaque, keeps alpha with yuva420p, and overlays the
				// result onto the color frame at y=540 as [outv].
				cmd[8]="[0:a]showwaves=s=1280x1440:mode=line:rate=6:colors=#"+col2+",scale=1280*346,colorkey=0x000000:0.01:0.1,format=yuva420p[v];[1:v][v]overlay=0:540[outv]";
				// Maps the overlaid video and the original audio. Audio is copied without
				// re-encoding; video goes to libx264 at 512k with the slow preset.
				cmd[9]="-map";
				cmd[10]="[outv]";
				cmd[11]="-pix_fmt";
				cmd[12]="yuv420p";
				cmd[13]="-map";
				cmd[14]="0:a";
				cmd[15]="-c:v";
				cmd[16]="libx264";
				cmd[17]="-c:a";
				cmd[18]="copy";
				cmd[19]="-b:v";
				cmd[20]="512k";
				// The lavfi color source never ends, so -shortest stops the output when the audio
				// input ends.
				cmd[21]="-shortest";
				cmd[22]="-preset";
				cmd[23]="slow";
				// Output goes to Mp3ideo/Mp3ideo-<timeStamp>.mp4. The -y at the start lets a later
				// run with the same timestamp overwrite the file.
				cmd[24]=Environment.getExternalStorageDirectory()+"/Mp3ideo/Mp3ideo-"+timeStamp()+".mp4";


				//Progress Dialog
				final ProgressDialog progressDialog = new ProgressDialog(mainActivity);
				progressDialog.setTitle("Making Waves");
				progressDialog.setMessage("This Process will Take Much Time Do No");
				progressDialog.setIndeterminate(false);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setMax(100);
				progressDialog.setCancelable(false);
				progressDialog.show();



				// A full wake lock keeps the screen and CPU on during the encode.
				// EncodeExecuteHandler.onFinish releases it, so acquire and release are paired
				// across the asynchronous run.
				PowerManager.WakeLock wake=((PowerManager)getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK, "mp3toVideo");
				wake.acquire();

				try {
					// execute returns at once and results arrive in the handler. If another
					// command is still running, the exception is swallowed and this command does
					// not start.
					ffmpeg.execute(cmd, new EncodeExecuteHandler(dd,progressDialog,wake));
				} catch (FFmpegCommandAlreadyRunningException e) {
					// Ignored if FFmpeg is already running
				}

			}
			return true;
		}
		/**
		 * Receives FFmpeg callbacks for one encode: progress lines become a percentage, success
		 * reloads web1, failure shows FFmpeg's output text, and finishing releases the wake lock.
		 */
		class EncodeExecuteHandler extends ExecuteBinaryResponseHandler{
			private final EncodeNavigationClient client=EncodeNavigationClient.this;					
			/**
			 * Track length from makeVideo.audioDuration, used as the divisor in onProgress; with
			 * zero, that long division throws ArithmeticException.
			 */
			private final int audioDuration;
			private final ProgressDialog dialog;
			private final PowerManager.WakeLock wakeLock;

			EncodeExecuteHandler(int duration,ProgressDialog dialog,PowerManager.WakeLock wakeLock){
				this.audioDuration=duration;
				this.dialog=dialog;
				this.wakeLock=wakeLock;
			}
			/**
			 * Parses the time between time= and " bitrate" as a UTC clock on the epoch day, so
			 * getTime gives elapsed milliseconds, and scales it to a percentage. Lines missing
			 * either marker, and times that fail to parse, leave the dialog unchanged.
			 */
			@Override
			public void onProgress(String message) {
				// A status line contains, for example, "time=00:01:30.50 bitrate=..."; adding five
				// to the start index skips the characters of time=.
				int timeStart = message.indexOf("time=");
				int timeEnd = message.indexOf(" bitrate");
				if (timeStart != -1 && timeEnd != -1) {
					String time = message.substring(timeStart + 5, timeEnd);
					if (time != "") {
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
						simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
						try {
							// "00:01:30.50" parses as 90050 ms, because SSS reads 50 as fifty
							// milliseconds. With audioDuration 180000 the next line gives
							// 90050*100/180000 = 50.
							Date date = simpleDateFormat.parse("1970-01-01 " + time);
							// getTime returns a long, so the multiplication by 100 is done in long
							// arithmetic before the division.
							int progress = (int) (date.getTime() * 100 / audioDuration);
							dialog.setProgress(progress);
						} catch (ParseException e) {
						}
					}
				}
			}
			@Override
			public void onStart() {}

			@Override
			public void onSuccess(String message) {
				// Dismisses the dialog, then loads a short fixed markup into whatever web1
				// currently refers to.
				dialog.dismiss();
				client.mainActivity.web1.loadDataWithBaseURL("file:///android_asset/", "<a href='//></a>", "text/html", "UTF-8", null);
			}

			@Override
			public void onFailure(String s) {
				// Looks up and configures the search_mag_icon view, shows FFmpeg's output s as its
				// page, then dismisses the dialog.
				WebView web1 =(WebView)client.mainActivity.findViewById(R.id.search_mag_icon); //Set through xml
				web1.getSettings().setAppCacheEnabled(true);
				web1.getSettings().setJavaScriptEnabled(true);
				web1.getSettings().setAllowFileAccess(true);
				web1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				web1.getSettings().setSupportMultipleWindows(true);
				web1.getSettings().setBuiltInZoomControls(false);
				web1.loadDataWithBaseURL("file:///android_asset/", s, "text/html", "UTF-8", null);
				dialog.dismiss();
			}

			@Override
			public void onFinish() {
				// Releases the wake lock acquired just before execute.
				wakeLock.release();
			}
		}

	}

	//Encode with the bundled font or a bold system font
	class FontEncodeNavigationClient extends WebViewClient{
		/**
		 * Enclosing activity, reached by FontEncodeHandler and FontEncodeFallbackHandler through
		 * their client field.
		 */
		private final MainActivity mainActivity=MainActivity.this;
		private final FFmpeg ffmpeg ;
		private final SharedPreferences appPref ;
		private final SharedPreferences.Editor appEditor ;

		/**
		 * Takes the same three collaborators as EncodeNavigationClient: the preference editor, the
		 * reader and one FFmpeg instance.
		 */
		FontEncodeNavigationClient(SharedPreferences.Editor appEditor,SharedPreferences appPref,FFmpeg ffmpeg){
			this.appEditor=appEditor;
			this.appPref=appPref;
			this.ffmpeg=ffmpeg;
		}

		/**
		 * Same URL flow as EncodeNavigationClient, but the font list offers the bundled font first
		 * plus bold system fonts only. When an image has been saved, it encodes over that image
		 * instead of a color frame.
		 */
		@SuppressWarnings("NewApi")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if(url.contains("/startMp3ToVideoApp/")){
				new File(Environment.getExternalStorageDirectory()+"/Mp3ideo").mkdir();

				File d = new File(Environment.getExternalStorageDirectory()+"/Android/data/in.infoo.mp3tovideo/");
				if (!d.exists()) {
					d.mkdir();
				}
				new File(Environment.getExternalStorageDirectory()+"/Android/data/in.infoo.mp3tovideo/cache").mkdir();

				// The bundled font is copied to Mp3ideo/1.ttf once. copyFileAssets needs the
				// Mp3ideo folder, which is created at the top of this block.
				String tf= Environment.getExternalStorageDirectory()+"/Mp3ideo/1.ttf";
				File check = new File(tf);
				if (!check.exists()) {
					mainActivity.copyFileAssets();
				}




				String video = "";
				ContentResolver musicResolver = getContentResolver();
				Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				String selection = MediaStore.Audio.Media.IS_MUSIC + "!= 0";
				String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";
				Cursor cursor = musicResolver.query(musicUri, null, selection, null, sortOrder);

				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						String data = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Audio.Media.DATA));

						String album = cursor.getString(cursor
								.getColumnIndex(MediaStore.Audio.Media.ALBUM));
						String artist = cursor.getString(cursor
								.getColumnIndex(MediaStore.Audio.Media.ARTIST));
						String duration = cursor.getString(cursor
								.getColumnIndex(MediaStore.Audio.Media.DURATION));
						String title = cursor.getString(cursor
								.getColumnIndex(MediaStore.Audio.Media.TITLE));
						File file= new File(data);
						if (data.endsWith(".mp3") &&file.exists()) {  
							String filename = data.substring(data.lastIndexOf("/") + 1);
							// Entries are built as in EncodeNavigationClient: each links to
							// /selectedTrack/ plus the path with slashes kept and everything else
							// percent-encoded.
							video=video+"<a href='/selectedTrack/"+escapeHtml(Uri.encode(data, "/"))+"'><div class='filelist'>"+escapeHtml(filename)+"<br/><span class='info'>"+formateMilliSeccond(TextUtils.isEmpty(duration) ? 0 : Integer.parseInt(duration))+"</span> <br/><span class='info'>"+escapeHtml(title)+"</span> <span class='info'>"+escapeHtml(album)+"</span><span class='info'>"+escapeHtml(artist)+"</span></div></a>";
						}
					}
				}
				cursor.close();

				// The page is head.html and mp3list.html with the entries appended, loaded into
				// the search_mag_icon view that web1 is pointed at next.
				String images=	readFile("head.html")+readFile("mp3list.html")+video;
				web1 =(WebView)findViewById(R.id.search_mag_icon); //Set through xml
				web1.getSettings().setAppCacheEnabled(true);
				web1.getSettings().setJavaScriptEnabled(true);
				web1.getSettings().setAllowFileAccess(true);
				web1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				web1.getSettings().setSupportMultipleWindows(true);
				web1.getSettings().setBuiltInZoomControls(false);
				web1.loadDataWithBaseURL("file:///android_asset/", images, "text/html", "UTF-8", null);

			}
			if(url.contains("/selectedTrack/")){
				String urlSplit[]= url.split("/selectedTrack/");
				int len=url.split("/selectedTrack/").length;
				if(len>1){
					String collected_Url=urlSplit[1];
					appEditor.putString("audioUrl", collected_Url);
					appEditor.commit();

					File f = new File("/system/fonts");
					File[] matchingFiles = f.listFiles();
					// Path of the copied bundled font. It is offered first, labelled MainFont.ttf,
					// so it is selected by default.
					String path=Environment.getExternalStorageDirectory() + File.separator +"Mp3ideo/1.ttf";
					String fontSelect= "<select name='font'>";
					fontSelect=fontSelect+"<option value='"+path+"'>MainFont.ttf</option>";
					for (int i = 0; i < matchingFiles.length; i++) {
						// Keeps only system fonts whose lowercased path contains bold:
						// /system/fonts/X-Bold.ttf is kept and X-Regular.ttf is dropped.
						if(matchingFiles[i].getAbsolutePath().toLowerCase().contains("bold"))
                        {fontSelect=fontSelect+"<option value='"+matchingFiles[i].getAbsolutePath()+"'>"+matchingFiles[i].getName()+"</option>";}
					}
					fontSelect=fontSelect+"</select>";





					String img=	readFile("head.html")+readFile("selectBox.html").replace("----fonts----",  fontSelect);


					web1 =(WebView)findViewById(R.id.search_mag_icon); //Set through xml
					web1.getSettings().setAppCacheEnabled(true);
					web1.getSettings().setJavaScriptEnabled(true);
					web1.getSettings().setAllowFileAccess(true);
					web1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
					web1.getSettings().setSupportMultipleWindows(true);
					web1.getSettings().setBuiltInZoomControls(false);




					// Same img rule as in EncodeNavigationClient: only a stored path longer than
					// two characters adds the picture.
					String im1 = appPref.getString("img", "");
					if(im1.length()>2){
						im1="<br/><img src='"+im1+"' width='100%'>";
					}else{
						im1="";
					}

					String ght=img.replace("--img--",  im1);

					web1.loadDataWithBaseURL("file:///android_asset/", ""+ght+"", "text/html", "UTF-8", null);


				}
			}
			if(url.contains("/selectFromSd/")){
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
					Intent galleryIntent = new Intent();
					galleryIntent.setType("image/*");
					galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
					galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
					startActivityForResult(galleryIntent, 10);
				} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
					Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					Intent i = new Intent(Intent.ACTION_PICK, images);
					startActivityForResult(i, 10);
				}


			}
			// Reads the same query options as EncodeNavigationClient. The stored img value then
			// chooses between a color-frame command and an image command.
			if(url.contains("/encodeMusic/")){
				Uri qq=Uri.parse(url);
				
				// Folder for the output MP4 and for the cdxl.png read by the image command.
				String folderPath= Environment.getExternalStorageDirectory()+"/Mp3ideo";
				String audioUrl=appPref.getString("audioUrl", "").replace("%20", " ");
				Integer dd=makeVideo.audioDuration(mainActivity, Uri.decode(audioUrl));
				if(dd==null){
					Toast.makeText(mainActivity, "Fail ", Toast.LENGTH_SHORT).show();
					return true;
				}
				String col="000000";
				String col2="ffffff";
				String fc="1C91FF";
				String fontPath="";
				String videoN="Mp3ideo";
				if(url.contains("background=")){
					col=qq.getQueryParameter("background");
				}
				if(url.contains("color=")){
					col2=qq.getQueryParameter("color");
				}
				if(url.contains("name=")){
					videoN=qq.getQueryParameter("name");
				} if(url.contains("font=")){
					fontPath=qq.getQueryParameter("font");
					try {
						fontPath = URLDecoder.decode(fontPath,"UTF-8");
					} catch (UnsupportedEncodingException e) {}
				}
				if(url.contains("fcolo=")){
					fc=qq.getQueryParameter("fcolo");
				}
				// The decoded path is kept separately because the handlers receive audioUrl with
				// only %20 restored and place it in their redirect links.
				String decodedAudioUrl=audioUrl;
				try {
					decodedAudioUrl = URLDecoder.decode(audioUrl,"UTF-8");
				} catch (UnsupportedEncodingException e) {}

				// Raw img preference; its length selects which of the two commands below runs.
				String image=appPref.getString("img", "");

				//Progress Dialog
				final ProgressDialog progressDialog = new ProgressDialog(mainActivity);
				progressDialog.setTitle("Making Waves");
				progressDialog.setMessage("This Process will Take Much Time Do No");
				progressDialog.setIndeterminate(false);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setMax(100);
				progressDialog.setCancelable(false);
				progressDialog.show();
				String[] cmd;



				// The wake lock is acquired before either branch, and each branch's handler
				// releases it in onFinish.
				PowerManager.WakeLock wake=((PowerManager)getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK, "mp3toVideo");

				wake.acquire();
				// No saved image: 23 arguments, the color-frame command of EncodeNavigationClient
				// without the -preset pair, so libx264 uses its default preset.
				if(image.length()<2){
					cmd = new String[23];
					cmd[0]="-y";
					cmd[1]="-i";
					cmd[2]=decodedAudioUrl;
					cmd[3]="-f";
					cmd[4]="lavfi";
					cmd[5]="-i";
					cmd[6]="color=#"+col+":s=1280x720,drawtext=fontfile="	+fontPath+":fontsize=40:fontcolor=#"+fc+":x=60:y=60:text="+videoN;
					cmd[7]="-filter_complex";
					cmd[8]="[0:a]showwaves=s=1280x1440:mode=line:rate=6:colors=#"+col2+",scale=1280*346,colorkey=0x000000:0.01:0.1,format=yuva420p[v];[1:v][v]overlay=0:540[outv]";
					cmd[9]="-map";
					cmd[10]="[outv]";
					cmd[11]="-pix_fmt";
					cmd[12]="yuv420p";
					cmd[13]="-map";
					cmd[14]="0:a";
					cmd[15]="-c:v";
					cmd[16]="libx264";
					cmd[17]="-c:a";
					cmd[18]="copy";
					cmd[19]="-b:v";
					cmd[20]="512k";
					cmd[21]="-shortest";
					cmd[22]=folderPath+"/Mp3ideo-"+timeStamp()+".mp4";
					try {
						ffmpeg.execute(cmd, new FontEncodeHandler(dd,progressDialog,audioUrl, wake));
					} catch (FFmpegCommandAlreadyRunningException e) {
						// Ignored if FFmpeg is already running
					}
				}else{
					// Saved image: 21 arguments. Input 1 is Mp3ideo/cdxl.png and the keyed
					// waveform is overlaid on it at y=540. The background color, text color, font
					// and name are not part of this command.
					cmd = new String[21];
					cmd[0]="-y";
					cmd[1]="-i";
					cmd[2]=decodedAudioUrl;
					cmd[3]="-i";
					// The file name is fixed. The img preference only decides that this branch
					// runs; its query part is not used here.
					cmd[4]=""+folderPath+"/cdxl.png";
					cmd[5]="-filter_complex";
					cmd[6]="[0:a]showwaves=s=1280x1440:mode=line:rate=6:colors=#"+col2+",scale=1280*346,colorkey=0x000000:0.01:0.1,format=yuva420p[v];[1:v][v]overlay=0:540[outv]";
					cmd[7]="-map";
					cmd[8]="[outv]";
					cmd[9]="-pix_fmt";
					cmd[10]="yuv420p";
					cmd[11]="-map";
					cmd[12]="0:a";
					cmd[13]="-c:v";
					cmd[14]="libx264";
					cmd[15]="-c:a";
					cmd[16]="copy";
					cmd[17]="-b:v";
					cmd[18]="512k";
					cmd[19]="-shortest";
					cmd[20]=folderPath+"/Mp3ideo-"+timeStamp()+".mp4";

					try {
						ffmpeg.execute(cmd, new FontEncodeFallbackHandler(dd,progressDialog,audioUrl, wake));
					} catch (FFmpegCommandAlreadyRunningException e) {
						// Ignored if FFmpeg is already running
					}
				}



			}
			return true;
		}
		/**
		 * Like EncodeExecuteHandler, except that failure shows a Fail toast instead of FFmpeg's
		 * output and onFinish returns the user to the same track's options page.
		 */
		class FontEncodeHandler extends ExecuteBinaryResponseHandler{
			private final FontEncodeNavigationClient client=FontEncodeNavigationClient.this;					
			private final int audioDuration;
			private final ProgressDialog dialog;
			/**
			 * Track path with %20 turned into spaces but not URL-decoded, placed into the
			 * /selectedTrack/ links of the redirect page.
			 */
			private final String audioUrl;
			private final PowerManager.WakeLock wakeLock;

			FontEncodeHandler(int duration,ProgressDialog dialog,String audioUrl,PowerManager.WakeLock wakeLock){
				this.audioDuration=duration;
				this.dialog=dialog;
				this.audioUrl=audioUrl;
				this.wakeLock=wakeLock;
			}
			@Override
			public void onProgress(String message) {
				int timeStart = message.indexOf("time=");
				int timeEnd = message.indexOf(" bitrate");
				if (timeStart != -1 && timeEnd != -1) {
					String time = message.substring(timeStart + 5, timeEnd);
					if (time != "") {
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
						simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
						try {
							Date date = simpleDateFormat.parse("1970-01-01 " + time);
							int progress = (int) (date.getTime() * 100 / audioDuration);
							dialog.setProgress(progress);
						} catch (ParseException e) {
						}
					}
				}
			}
			@Override
			public void onStart() {}

			@Override
			public void onSuccess(String message) {
				dialog.dismiss();
				client.mainActivity.web1.loadDataWithBaseURL("file:///android_asset/", "<a href='//></a>", "text/html", "UTF-8", null);
			}

			@Override
			public void onFailure(String s) {
				// Configures the search_mag_icon view but loads nothing into it; the user gets a
				// Fail toast and the dialog closes.
				WebView web1 =(WebView)client.mainActivity.findViewById(R.id.search_mag_icon); //Set through xml
				web1.getSettings().setAppCacheEnabled(true);
				web1.getSettings().setJavaScriptEnabled(true);
				web1.getSettings().setAllowFileAccess(true);
				web1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				web1.getSettings().setSupportMultipleWindows(true);
				web1.getSettings().setBuiltInZoomControls(false);
				Toast.makeText(client.mainActivity, "Fail ", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}

			/**
			 * Loads a page that points back to /selectedTrack/ for this track three ways: a script
			 * setting location.href, a meta refresh after 5 seconds, and a plain Enter link. It
			 * then releases the wake lock.
			 */
			@Override
			public void onFinish() {

				String redirectScript="<script language='JavaScript'> location.href= ('/selectedTrack/"+audioUrl+"')</script>";
				client.mainActivity.web1.loadDataWithBaseURL("file:///android_asset/", redirectScript+"<meta http-equiv='refresh' content='5;url='/selectedTrack/"+audioUrl+"' /><a href='/selectedTrack/"+audioUrl+"'>Enter</a>", "text/html", "UTF-8", null);
				wakeLock.release();
			}
		}
		/**
		 * Callbacks for the image command; every method matches FontEncodeHandler.
		 */
		class FontEncodeFallbackHandler extends ExecuteBinaryResponseHandler{
			private final FontEncodeNavigationClient client=FontEncodeNavigationClient.this;					
			private final int audioDuration;
			private final ProgressDialog dialog;
			private final String audioUrl;
			private final PowerManager.WakeLock wakeLock;

			FontEncodeFallbackHandler(int duration,ProgressDialog dialog,String audioUrl,PowerManager.WakeLock wakeLock){
				this.audioDuration=duration;
				this.dialog=dialog;
				this.audioUrl=audioUrl;
				this.wakeLock=wakeLock;
			}
			@Override
			public void onProgress(String message) {
				int timeStart = message.indexOf("time=");
				int timeEnd = message.indexOf(" bitrate");
				if (timeStart != -1 && timeEnd != -1) {
					String time = message.substring(timeStart + 5, timeEnd);
					if (time != "") {
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
						simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
						try {
							Date date = simpleDateFormat.parse("1970-01-01 " + time);
							int progress = (int) (date.getTime() * 100 / audioDuration);
							dialog.setProgress(progress);
						} catch (ParseException e) {
						}
					}
				}
			}
			@Override
			public void onStart() {}

			@Override
			public void onSuccess(String message) {
				dialog.dismiss();
				client.mainActivity.web1.loadDataWithBaseURL("file:///android_asset/", "<a href='//></a>", "text/html", "UTF-8", null);
			}

			@Override
			public void onFailure(String s) {
				WebView web1 =(WebView)client.mainActivity.findViewById(R.id.search_mag_icon); //Set through xml
				web1.getSettings().setAppCacheEnabled(true);
				web1.getSettings().setJavaScriptEnabled(true);
				web1.getSettings().setAllowFileAccess(true);
				web1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				web1.getSettings().setSupportMultipleWindows(true);
				web1.getSettings().setBuiltInZoomControls(false);
				Toast.makeText(client.mainActivity, "Fail ", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}

			@Override
			public void onFinish() {
				String redirectScript="<script language='JavaScript'> location.href= ('/selectedTrack/"+audioUrl+"')</script>";
				client.mainActivity.web1.loadDataWithBaseURL("file:///android_asset/", redirectScript+"<meta http-equiv='refresh' content='5;url='/selectedTrack/"+audioUrl+"' /><a href='/selectedTrack/"+audioUrl+"'>Enter</a>", "text/html", "UTF-8", null);
				wakeLock.release();
			}
		}


	}

	//Encode with size selection
	class SizedEncodeNavigationClient extends WebViewClient{
		/**
		 * Enclosing activity, used for toasts and by SizedEncodeHandler,
		 * SizedEncodeFallbackHandler and StopDialogListener through their client field.
		 */
		private final MainActivity mainActivity=MainActivity.this;
		private final FFmpeg ffmpeg ;
		private final SharedPreferences appPref ;
		private final SharedPreferences.Editor appEditor ;

		/**
		 * Same three collaborators as the other encode clients. Its ffmpeg is also handed to the
		 * Stop button listener.
		 */
		SizedEncodeNavigationClient(SharedPreferences.Editor appEditor,SharedPreferences appPref,FFmpeg ffmpeg){
			this.appEditor=appEditor;
			this.appPref=appPref;
			this.ffmpeg=ffmpeg;
		}

		/**
		 * Toasts each tapped URL, then handles the same markers with three differences.
		 * /startMp3ToVideoApp/ opens the mp3list activity instead of building the list here. The
		 * options page switches to smBox.html when an image is saved. Encodes take a sizeOfVideo
		 * parameter and offer a Stop button.
		 */
		@SuppressWarnings("NewApi")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Toast.makeText(mainActivity, url, Toast.LENGTH_LONG).show();
			if(url.contains("/startMp3ToVideoApp/")){
				String mp3ideoPath= Environment.getExternalStorageDirectory()+"/Mp3ideo";
				File mp3idioFolder = new File(mp3ideoPath);
				// Creates Mp3ideo only when it is missing, then hands over to the mp3list
				// activity.
				if(!mp3idioFolder.exists()){
					mp3idioFolder.mkdir();
				}
				startActivity(new Intent(mainActivity, mp3list.class));

			}
			if(url.contains("/selectedTrack/")){
				String urlSplit[]= url.split("/selectedTrack/");
				int len=url.split("/selectedTrack/").length;
				if(len>1){
					String collected_Url=urlSplit[1];
					appEditor.putString("audioUrl", collected_Url);
					appEditor.commit();

					File f = new File("/system/fonts");
					File[] matchingFiles = f.listFiles();
					String path=Environment.getExternalStorageDirectory() + File.separator +"Mp3ideo/1.ttf";
					String fontSelect= "<select name='font'>";
					fontSelect=fontSelect+"<option value='"+path+"'>MainFont.ttf</option>";
					for (int i = 0; i < matchingFiles.length; i++) {
						if(matchingFiles[i].getAbsolutePath().toLowerCase().contains("bold"))
                        {fontSelect=fontSelect+"<option value='"+matchingFiles[i].getAbsolutePath()+"'>"+matchingFiles[i].getName()+"</option>";}
					}
					fontSelect=fontSelect+"</select>";




					// Here web1 is looked up by id webView1, the view configured in onCreate, not
					// search_mag_icon.
					web1 =(WebView)findViewById(R.id.webView1); //Set through xml
					web1.getSettings().setAppCacheEnabled(true);
					web1.getSettings().setJavaScriptEnabled(true);
					web1.getSettings().setAllowFileAccess(true);
					web1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
					web1.getSettings().setSupportMultipleWindows(true);
					web1.getSettings().setBuiltInZoomControls(false);




					String im1 = appPref.getString("img", "");
					// With a saved image, the page comes from smBox.html and the picture is
					// labelled as resized to 1280x720. Without one, selectBox.html is used and
					// --img-- is blanked.
					if(im1.length()>2){
						im1="<br/>Resized : 1280x720 Size<br/><img src='"+im1+"' width='100%'>";

						String img=	readFile("head.html")+readFile("smBox.html").replace("----fonts----",  fontSelect);

						String ght=img.replace("--img--",  im1);



						web1.loadDataWithBaseURL("file:///android_asset/", ""+ght+"", "text/html", "UTF-8", null);

					}else{

						String img=	readFile("head.html")+readFile("selectBox.html").replace("----fonts----",  fontSelect);

						String ght=img.replace("--img--",  "");



						web1.loadDataWithBaseURL("file:///android_asset/", ""+ght+"", "text/html", "UTF-8", null);



					}








				}
			}
			if(url.contains("/selectFromSd/")){
				// Advises a 1280x720 image, then opens the same picker as the other clients under
				// request code 10.
				Toast.makeText(mainActivity, "For Best Use : 1280x720 Size Image", Toast.LENGTH_LONG).show();
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
					Intent galleryIntent = new Intent();
					galleryIntent.setType("image/*");
					galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
					galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
					startActivityForResult(galleryIntent, 10);
				} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
					Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					Intent i = new Intent(Intent.ACTION_PICK, images);
					startActivityForResult(i, 10);
				}


			}
			if(url.contains("/encodeMusic/")){
				Uri qq=Uri.parse(url);
				String folderPath= Environment.getExternalStorageDirectory()+"/Mp3ideo";
				String audioUrl=appPref.getString("audioUrl", "").replace("%20", " ");
				Integer dd=makeVideo.audioDuration(mainActivity, Uri.decode(audioUrl));
				if(dd==null){
					Toast.makeText(mainActivity, "Fail ", Toast.LENGTH_SHORT).show();
					return true;
				}
				String col="000000";
				String col2="ffffff";
				String fc="1C91FF";
				String fontPath="";
				String videoN="Mp3ideo";
				// Default output size. A sizeOfVideo= parameter overrides it and is passed to -s:
				// sizeOfVideo=640x360 scales the 1280x720 composite down to 640x360.
				String sizeOfVideo="1280x720";
				if(url.contains("background=")){
					col=qq.getQueryParameter("background");
				}
				if(url.contains("sizeOfVideo=")){
					sizeOfVideo=qq.getQueryParameter("sizeOfVideo");
					try {
						sizeOfVideo = URLDecoder.decode(sizeOfVideo,"UTF-8");
					} catch (UnsupportedEncodingException e) {}

				}
				if(url.contains("color=")){
					col2=qq.getQueryParameter("color");
				}
				if(url.contains("name=")){
					videoN=qq.getQueryParameter("name");
				} if(url.contains("font=")){
					fontPath=qq.getQueryParameter("font");
					try {
						fontPath = URLDecoder.decode(fontPath,"UTF-8");
					} catch (UnsupportedEncodingException e) {}
				}
				if(url.contains("fcolo=")){
					fc=qq.getQueryParameter("fcolo");
				}

				String decodedAudioUrl=audioUrl;
				try {
					decodedAudioUrl = URLDecoder.decode(audioUrl,"UTF-8");
				} catch (UnsupportedEncodingException e) {}
				String image=appPref.getString("img", "");

				//Progress Dialog
				final ProgressDialog progressDialog = new ProgressDialog(mainActivity);
				progressDialog.setTitle("Making Waves");
				progressDialog.setMessage("This Process will Take Much Time Because it is Complex Function. Do Not Minimize App. Do Not Lock.");
				progressDialog.setIndeterminate(false);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setMax(100);
				progressDialog.setCancelable(false);
				// The Stop button kills the running FFmpeg process through StopDialogListener. The
				// dialog is still not cancelable, so back presses do not close it.
				progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Stop", new StopDialogListener(ffmpeg));
				progressDialog.show();
				String[] cmd;   



				PowerManager.WakeLock wake=((PowerManager)getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK, "mp3toVideo");

				wake.acquire();
				if(image.length()<2){
					String fn = Environment.getExternalStorageDirectory()+File.separator+"Mp3ideo/1.ttf";
					// No saved image: the 25-argument color-frame command with -s sizeOfVideo
					// before the output and no -preset.
					cmd = new String[25];
					cmd[0]="-y";
					cmd[1]="-i";
					cmd[2]=decodedAudioUrl;
					cmd[3]="-f";
					cmd[4]="lavfi";
					cmd[5]="-i";
					cmd[6]="color=#"+col+":s=1280x720,drawtext=fontfile="	+fontPath+":fontsize=40:fontcolor=#"+fc+":x=60:y=60:text="+videoN;
					cmd[7]="-filter_complex";
					cmd[8]="[0:a]showwaves=s=1280x1440:mode=line:rate=6:colors=#"+col2+",scale=1280*346,colorkey=0x000000:0.01:0.1,format=yuva420p[v];[1:v][v]overlay=0:540[outv]";
					cmd[9]="-map";
					cmd[10]="[outv]";
					cmd[11]="-pix_fmt";
					cmd[12]="yuv420p";
					cmd[13]="-map";
					cmd[14]="0:a";
					cmd[15]="-c:v";
					cmd[16]="libx264";
					cmd[17]="-c:a";
					cmd[18]="copy";
					cmd[19]="-b:v";
					cmd[20]="512k";
					cmd[21]="-shortest";
					cmd[22]="-s";
					cmd[23]=sizeOfVideo;
					cmd[24]=folderPath+"/Mp3ideo-"+timeStamp()+".mp4";

					try {
						ffmpeg.execute(cmd, new SizedEncodeHandler(dd,progressDialog,audioUrl, wake));
					} catch (FFmpegCommandAlreadyRunningException e) {
						// Ignored if FFmpeg is already running
					}
				}else{
					// Saved image: reads Mp3ideo/cdxl.png, uses the ultrafast preset and scales to
					// sizeOfVideo, also in 25 arguments.
					cmd = new String[25];
					cmd[0]="-y";
					cmd[1]="-i";
					cmd[2]=decodedAudioUrl;
					cmd[3]="-i";
					cmd[4]=""+folderPath+"/cdxl.png";
					cmd[5]="-filter_complex";
					cmd[6]="[0:a]showwaves=s=1280x1440:mode=line:rate=6:colors=#"+col2+",scale=1280*346,colorkey=0x000000:0.01:0.1,format=yuva420p[v];[1:v][v]overlay=0:540[outv]";
					cmd[7]="-map";
					cmd[8]="[outv]";
					cmd[9]="-pix_fmt";
					cmd[10]="yuv420p";
					cmd[11]="-map";
					cmd[12]="0:a";
					cmd[13]="-c:v";
					cmd[14]="libx264";
					cmd[15]="-c:a";
					cmd[16]="copy";
					cmd[17]="-b:v";
					cmd[18]="512k";
					cmd[19]="-shortest";
					cmd[20]="-preset";
					cmd[21]="ultrafast";
					cmd[22]="-s";
					cmd[23]=sizeOfVideo;
					cmd[24]=folderPath+"/Mp3ideo-"+timeStamp()+".mp4";
					try {
						ffmpeg.execute(cmd, new SizedEncodeFallbackHandler(dd,progressDialog,audioUrl, wake));
					} catch (FFmpegCommandAlreadyRunningException e) {
						// Ignored if FFmpeg is already running
					}
				}



			}
			return true;
		}
		/**
		 * Callbacks for the color-frame run. On failure it shows both a Fail toast and FFmpeg's
		 * output in the webView1 view; onFinish redirects back to the track's options page and
		 * releases the lock.
		 */
		class SizedEncodeHandler extends ExecuteBinaryResponseHandler{
			private final SizedEncodeNavigationClient client=SizedEncodeNavigationClient.this;					
			private final int audioDuration;
			private final ProgressDialog dialog;
			private final String audioUrl;
			private final PowerManager.WakeLock wakeLock;

			SizedEncodeHandler(int duration,ProgressDialog dialog,String audioUrl,PowerManager.WakeLock wakeLock){
				this.audioDuration=duration;
				this.dialog=dialog;
				this.audioUrl=audioUrl;
				this.wakeLock=wakeLock;
			}
			@Override
			public void onProgress(String message) {
				int timeStart = message.indexOf("time=");
				int timeEnd = message.indexOf(" bitrate");
				if (timeStart != -1 && timeEnd != -1) {
					String time = message.substring(timeStart + 5, timeEnd);
					if (time != "") {
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
						simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
						try {
							Date date = simpleDateFormat.parse("1970-01-01 " + time);
							int progress = (int) (date.getTime() * 100 / audioDuration);
							dialog.setProgress(progress);
						} catch (ParseException e) {
						}
					}
				}
			}
			@Override
			public void onStart() {}

			@Override
			public void onSuccess(String message) {
				dialog.dismiss();
				client.mainActivity.web1.loadDataWithBaseURL("file:///android_asset/", "<a href='//></a>", "text/html", "UTF-8", null);
			}

			@Override
			public void onFailure(String s) {
				WebView web1 =(WebView)client.mainActivity.findViewById(R.id.webView1); //Set through xml
				web1.getSettings().setAppCacheEnabled(true);
				web1.getSettings().setJavaScriptEnabled(true);
				web1.getSettings().setAllowFileAccess(true);
				web1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				web1.getSettings().setSupportMultipleWindows(true);
				web1.getSettings().setBuiltInZoomControls(false);
				Toast.makeText(client.mainActivity, "Fail ", Toast.LENGTH_SHORT).show();

				web1.loadDataWithBaseURL("file:///android_asset/", s, "text/html", "UTF-8", null);
				dialog.dismiss();

			}

			@Override
			public void onFinish() {

				String redirectScript="<script language='JavaScript'> location.href= ('/selectedTrack/"+audioUrl+"')</script>";
				client.mainActivity.web1.loadDataWithBaseURL("file:///android_asset/", redirectScript+"<meta http-equiv='refresh' content='5;url='/selectedTrack/"+audioUrl+"' /><a href='/selectedTrack/"+audioUrl+"'>Enter</a>", "text/html", "UTF-8", null);
				wakeLock.release();
			}
		}
		/**
		 * Callbacks for the image run. Failure only toasts and closes the dialog; the other
		 * callbacks match SizedEncodeHandler.
		 */
		class SizedEncodeFallbackHandler extends ExecuteBinaryResponseHandler{
			private final SizedEncodeNavigationClient client=SizedEncodeNavigationClient.this;					
			private final int audioDuration;
			private final ProgressDialog dialog;
			private final String audioUrl;
			private final PowerManager.WakeLock wakeLock;

			SizedEncodeFallbackHandler(int duration,ProgressDialog dialog,String audioUrl,PowerManager.WakeLock wakeLock){
				this.audioDuration=duration;
				this.dialog=dialog;
				this.audioUrl=audioUrl;
				this.wakeLock=wakeLock;
			}
			@Override
			public void onProgress(String message) {
				int timeStart = message.indexOf("time=");
				int timeEnd = message.indexOf(" bitrate");
				if (timeStart != -1 && timeEnd != -1) {
					String time = message.substring(timeStart + 5, timeEnd);
					if (time != "") {
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
						simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
						try {
							Date date = simpleDateFormat.parse("1970-01-01 " + time);
							int progress = (int) (date.getTime() * 100 / audioDuration);
							dialog.setProgress(progress);
						} catch (ParseException e) {
						}
					}
				}
			}
			@Override
			public void onStart() {}

			@Override
			public void onSuccess(String message) {
				dialog.dismiss();
				client.mainActivity.web1.loadDataWithBaseURL("file:///android_asset/", "<a href='//></a>", "text/html", "UTF-8", null);
			}

			@Override
			public void onFailure(String s) {
				WebView web1 =(WebView)client.mainActivity.findViewById(R.id.webView1); //Set through xml
				web1.getSettings().setAppCacheEnabled(true);
				web1.getSettings().setJavaScriptEnabled(true);
				web1.getSettings().setAllowFileAccess(true);
				web1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				web1.getSettings().setSupportMultipleWindows(true);
				web1.getSettings().setBuiltInZoomControls(false);
				Toast.makeText(client.mainActivity, "Fail ", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}

			@Override
			public void onFinish() {
				String redirectScript="<script language='JavaScript'> location.href= ('/selectedTrack/"+audioUrl+"')</script>";
				client.mainActivity.web1.loadDataWithBaseURL("file:///android_asset/", redirectScript+"<meta http-equiv='refresh' content='5;url='/selectedTrack/"+audioUrl+"' /><a href='/selectedTrack/"+audioUrl+"'>Enter</a>", "text/html", "UTF-8", null);
				wakeLock.release();
			}
		}

		/**
		 * Stop button listener: dismisses the dialog, toasts and asks FFmpeg to kill its running
		 * processes.
		 */
		class StopDialogListener implements DialogInterface.OnClickListener {
			private final SizedEncodeNavigationClient client = SizedEncodeNavigationClient.this;
			private final FFmpeg ffmpeg;

			StopDialogListener(FFmpeg ffmpeg) {
				this.ffmpeg = ffmpeg;
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Toast.makeText(client.mainActivity, "Stoped", Toast.LENGTH_LONG).show();
				ffmpeg.killRunningProcesses();
			}
		}
	}

	/**
	 * Formats the current time in the default zone as year-month-day-hour-minute-second joined by
	 * dashes. Output file names therefore sort by start time and contain no colons.
	 */
	public static String timeStamp() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		return sdf.format(Calendar.getInstance().getTime());
	}



	//Opens the mp3 list screen
	class ListNavigationClient extends WebViewClient{
		private final MainActivity mainActivity=MainActivity.this;

		/**
		 * Handles only /startMp3ToVideoApp/: makes sure Mp3ideo exists, then starts the mp3list
		 * activity. Returning true for every URL keeps the start page from navigating anywhere
		 * else.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(url.contains("/startMp3ToVideoApp/")){

				String mp3ideoPath= Environment.getExternalStorageDirectory()+"/Mp3ideo";
				File mp3idioFolder = new File(mp3ideoPath);
				if(!mp3idioFolder.exists()){
					mp3idioFolder.mkdir();
				}

				startActivity(new Intent(mainActivity, mp3list.class));

			}





			return true;
		}


	}
	/**
	 * Binary-load callbacks with every method empty; any load outcome passes silently.
	 */
	class MediaLoadHandler extends  LoadBinaryResponseHandler {
		private final MainActivity mainActivity=MainActivity.this;
		
     		
		

		@Override
		public void onStart() {


		}
		@Override
		public void onSuccess() {

		}


		@Override
		public void onFailure() {

		}


		@Override
		public void onFinish() {

		}



	}
	/**
	 * Same stop action as StopDialogListener, but bound directly to the activity rather than to an
	 * encode client.
	 */
	class StopButtonListener implements DialogInterface.OnClickListener{
		private final MainActivity mainActivity=MainActivity.this;				
		private final FFmpeg ffmpeg;

		StopButtonListener(FFmpeg ffmpeg) {
			this.ffmpeg = ffmpeg;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			Toast.makeText(mainActivity, "Stoped", Toast.LENGTH_LONG).show();
			ffmpeg.killRunningProcesses();
		}
	}



	/**
	 * Binary-load callbacks that react only to failure, with a Fail toast. It also hosts encode
	 * handlers and a stop listener, which reach the activity through its mainActivity field.
	 */
	class MediaLoadFailHandler extends  LoadBinaryResponseHandler {
		private final MainActivity mainActivity=MainActivity.this;
		

		@Override
		public void onStart() {


		}
		@Override
		public void onSuccess() {

		}


		@Override
		public void onFailure() {
			Toast.makeText(mainActivity, "Fail ", Toast.LENGTH_SHORT).show();

		}


		@Override
		public void onFinish() {

		}

		/**
		 * Behaves like SizedEncodeHandler, except that failure only toasts and closes the dialog.
		 * Its page loads go to the activity's web1 through the outer handler.
		 */
		class LoadEncodeHandler extends ExecuteBinaryResponseHandler{
			private final MediaLoadFailHandler client=MediaLoadFailHandler.this;					
			private final int audioDuration;
			private final ProgressDialog dialog;
			private final String audioUrl;
			private final PowerManager.WakeLock wakeLock;

			LoadEncodeHandler(int duration,ProgressDialog dialog,String audioUrl,PowerManager.WakeLock wakeLock){
				this.audioDuration=duration;
				this.dialog=dialog;
				this.audioUrl=audioUrl;
				this.wakeLock=wakeLock;
			}
			@Override
			public void onProgress(String message) {
				int timeStart = message.indexOf("time=");
				int timeEnd = message.indexOf(" bitrate");
				if (timeStart != -1 && timeEnd != -1) {
					String time = message.substring(timeStart + 5, timeEnd);
					if (time != "") {
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
						simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
						try {
							Date date = simpleDateFormat.parse("1970-01-01 " + time);
							int progress = (int) (date.getTime() * 100 / audioDuration);
							dialog.setProgress(progress);
						} catch (ParseException e) {
						}
					}
				}
			}
			@Override
			public void onStart() {}

			@Override
			public void onSuccess(String message) {
				dialog.dismiss();
				client.mainActivity.web1.loadDataWithBaseURL("file:///android_asset/", "<a href='//></a>", "text/html", "UTF-8", null);
			}

			@Override
			public void onFailure(String s) {
				WebView web1 =(WebView)client.mainActivity.findViewById(R.id.webView1); //Set through xml
				web1.getSettings().setAppCacheEnabled(true);
				web1.getSettings().setJavaScriptEnabled(true);
				web1.getSettings().setAllowFileAccess(true);
				web1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				web1.getSettings().setSupportMultipleWindows(true);
				web1.getSettings().setBuiltInZoomControls(false);
				Toast.makeText(client.mainActivity, "Fail ", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}

			@Override
			public void onFinish() {

				String redirectScript="<script language='JavaScript'> location.href= ('/selectedTrack/"+audioUrl+"')</script>";
				client.mainActivity.web1.loadDataWithBaseURL("file:///android_asset/", redirectScript+"<meta http-equiv='refresh' content='5;url='/selectedTrack/"+audioUrl+"' /><a href='/selectedTrack/"+audioUrl+"'>Enter</a>", "text/html", "UTF-8", null);
				wakeLock.release();
			}
		}
		/**
		 * Same callbacks as LoadEncodeHandler, for the image-based command.
		 */
		class LoadEncodeFallbackHandler extends ExecuteBinaryResponseHandler{
			private final MediaLoadFailHandler client=MediaLoadFailHandler.this;					
			private final int audioDuration;
			private final ProgressDialog dialog;
			private final String audioUrl;
			private final PowerManager.WakeLock wakeLock;

			LoadEncodeFallbackHandler(int duration,ProgressDialog dialog,String audioUrl,PowerManager.WakeLock wakeLock){
				this.audioDuration=duration;
				this.dialog=dialog;
				this.audioUrl=audioUrl;
				this.wakeLock=wakeLock;
			}
			@Override
			public void onProgress(String message) {
				int timeStart = message.indexOf("time=");
				int timeEnd = message.indexOf(" bitrate");
				if (timeStart != -1 && timeEnd != -1) {
					String time = message.substring(timeStart + 5, timeEnd);
					if (time != "") {
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
						simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
						try {
							Date date = simpleDateFormat.parse("1970-01-01 " + time);
							int progress = (int) (date.getTime() * 100 / audioDuration);
							dialog.setProgress(progress);
						} catch (ParseException e) {
						}
					}
				}
			}
			@Override
			public void onStart() {}

			@Override
			public void onSuccess(String message) {
				dialog.dismiss();
				client.mainActivity.web1.loadDataWithBaseURL("file:///android_asset/", "<a href='//></a>", "text/html", "UTF-8", null);
			}

			@Override
			public void onFailure(String s) {
				WebView web1 =(WebView)client.mainActivity.findViewById(R.id.webView1); //Set through xml
				web1.getSettings().setAppCacheEnabled(true);
				web1.getSettings().setJavaScriptEnabled(true);
				web1.getSettings().setAllowFileAccess(true);
				web1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				web1.getSettings().setSupportMultipleWindows(true);
				web1.getSettings().setBuiltInZoomControls(false);
				Toast.makeText(client.mainActivity, "Fail ", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}

			@Override
			public void onFinish() {
				String redirectScript="<script language='JavaScript'> location.href= ('/selectedTrack/"+audioUrl+"')</script>";
				client.mainActivity.web1.loadDataWithBaseURL("file:///android_asset/", redirectScript+"<meta http-equiv='refresh' content='5;url='/selectedTrack/"+audioUrl+"' /><a href='/selectedTrack/"+audioUrl+"'>Enter</a>", "text/html", "UTF-8", null);
				wakeLock.release();
			}
		}

		/**
		 * Stop listener that dismisses the dialog, toasts through the outer handler's activity and
		 * kills FFmpeg's running processes.
		 */
		class StopDialogClickListener implements DialogInterface.OnClickListener{
			private final MediaLoadFailHandler client=MediaLoadFailHandler.this;				
			private final FFmpeg ffmpeg;

			StopDialogClickListener(FFmpeg ffmpeg) {
				this.ffmpeg = ffmpeg;
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Toast.makeText(client.mainActivity, "Stoped", Toast.LENGTH_LONG).show();
				ffmpeg.killRunningProcesses();
			}
		}
	}

	//////////// Image Save
	class ImageSaveHandler extends  ExecuteBinaryResponseHandler {
		/**
		 * Activity used to read preferences, read head.html and reach web1 once the save finishes.
		 */
		private final MainActivity mainActivity=MainActivity.this;
		private final ProgressDialog dialog;
		private final String mp3ideoPath;
		private final String selectedImagePath;


		/**
		 * processD is the dialog shown during the save; mp3ideoP is the folder that holds
		 * cdxl.png; image is the source image path that gets appended to the stored value.
		 */
		ImageSaveHandler(ProgressDialog processD,String mp3ideoP,String image) {
			this.dialog=processD;
			this.mp3ideoPath=mp3ideoP;
            this.selectedImagePath=image;
		}

		@Override
		public void onStart() {


		}
		@Override
		public void onProgress(String s) {

		}

		/**
		 * Records the saved image in img as mp3ideoPath/cdxl.png?selectedImagePath, for example
		 * /sdcard/Mp3ideo/cdxl.png?/sdcard/a.jpg. The query part makes the stored value, and the
		 * img src built from it, differ for each source image. Its length above two switches the
		 * options pages and the length-checking encoders to the image path.
		 */
		@Override
		public void onSuccess(String s) {
			SharedPreferences appPref = mainActivity.getApplicationContext().getSharedPreferences("mp3idio", MODE_PRIVATE);
			SharedPreferences.Editor appEditor = appPref.edit();
			// Reads the track back with %20 restored, matching what the encode handlers put in
			// their redirect links.
			String audioUrl=appPref.getString("audioUrl", "").replace("%20", " ");
			appEditor.putString("img", ""+mp3ideoPath+"/cdxl.png?"+selectedImagePath+"");
			appEditor.commit();
			String h=	mainActivity.readFile("head.html");
			
			String redirectScript="<script language='JavaScript'> location.href= ('/selectedTrack/"+audioUrl+"')</script>";

			// Shows a Continue link and a script that both point at /selectedTrack/ for the stored
			// track, so the options page is rebuilt with the new picture.
			mainActivity.web1.loadDataWithBaseURL("file:///android_asset/", h+redirectScript+"<a href='/selectedTrack/"+audioUrl+"'><div class='filelist'>Continue.. Enter Here..</div></a>", "text/html", "UTF-8", null);

		}


		/**
		 * Toasts Fail and closes the dialog. The webView1 view is reconfigured but no page is
		 * loaded, so the current page stays.
		 */
		@Override
		public void onFailure(String s) {
			WebView web1 =(WebView)mainActivity.findViewById(R.id.webView1); //Set through xml
			web1.getSettings().setAppCacheEnabled(true);
			web1.getSettings().setJavaScriptEnabled(true);
			web1.getSettings().setAllowFileAccess(true);
			web1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			web1.getSettings().setSupportMultipleWindows(true);
			web1.getSettings().setBuiltInZoomControls(false);
			Toast.makeText(mainActivity, "Fail ", Toast.LENGTH_SHORT).show();
			dialog.dismiss();

		}


		/**
		 * Dismisses the dialog here as well, which covers the success path, where onSuccess does
		 * not.
		 */
		@Override
		public void onFinish() {
			dialog.dismiss();


		}



	}
	/**
	 * Same callbacks as ImageSaveHandler, writing the same img value and loading the same redirect
	 * page.
	 */
	class ImageSaveFallbackHandler extends  ExecuteBinaryResponseHandler {
		private final MainActivity mainActivity=MainActivity.this;
		private final ProgressDialog dialog;
		private final String mp3ideoPath;
		private final String selectedImagePath;


		ImageSaveFallbackHandler(ProgressDialog processD,String mp3ideoP,String image) {
			this.dialog=processD;
			this.mp3ideoPath=mp3ideoP;
            this.selectedImagePath=image;
		}

		@Override
		public void onStart() {


		}
		@Override
		public void onProgress(String s) {

		}

		@Override
		public void onSuccess(String s) {
			SharedPreferences appPref = mainActivity.getApplicationContext().getSharedPreferences("mp3idio", MODE_PRIVATE);
			SharedPreferences.Editor appEditor = appPref.edit();
			String audioUrl=appPref.getString("audioUrl", "").replace("%20", " ");
			appEditor.putString("img", ""+mp3ideoPath+"/cdxl.png?"+selectedImagePath+"");
			appEditor.commit();
			String h=	mainActivity.readFile("head.html");
			
			String redirectScript="<script language='JavaScript'> location.href= ('/selectedTrack/"+audioUrl+"')</script>";

			mainActivity.web1.loadDataWithBaseURL("file:///android_asset/", h+redirectScript+"<a href='/selectedTrack/"+audioUrl+"'><div class='filelist'>Continue.. Enter Here..</div></a>", "text/html", "UTF-8", null);

		}


		@Override
		public void onFailure(String s) {
			WebView web1 =(WebView)mainActivity.findViewById(R.id.webView1); //Set through xml
			web1.getSettings().setAppCacheEnabled(true);
			web1.getSettings().setJavaScriptEnabled(true);
			web1.getSettings().setAllowFileAccess(true);
			web1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			web1.getSettings().setSupportMultipleWindows(true);
			web1.getSettings().setBuiltInZoomControls(false);
			Toast.makeText(mainActivity, "Fail ", Toast.LENGTH_SHORT).show();
			dialog.dismiss();

		}


		@Override
		public void onFinish() {
			dialog.dismiss();


		}



	}
}
