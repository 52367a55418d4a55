// Stand-in for the third-party SDK's settings: off unless a test turns it on.
package android.support.v4.app;

public class SdkConfig {
    public static boolean enabled;
    public static int mode;
}
