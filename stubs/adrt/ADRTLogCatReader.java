// Stand-in for the AIDE IDE's log hook, which passes an app's log to the IDE. No IDE runs here,
// so it does nothing.
package adrt;

import android.content.Context;

public class ADRTLogCatReader {

	public static void onContext(Context context, String idePackage) {
	}
}
