// Stand-in for the analytics service, which can't be had here: it only logs each event.
package fun.thirdpart;

import android.util.Log;

public class AppReport {

    public static void reportEventWithLab(String event, String label, String action) {
        Log.i("AppReport", event + "/" + label + "/" + action);
    }
}
