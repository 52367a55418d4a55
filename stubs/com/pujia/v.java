// Stand-in for a screen of the third-party SDK.
package com.pujia;

public class v extends android.app.Activity {
}
