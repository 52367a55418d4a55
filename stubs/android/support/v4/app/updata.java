// Stand-in for the third-party SDK's background load: nothing to load here.
package android.support.v4.app;

import android.content.Context;

public class updata {
    public static void load(Context context) {
    }
}
