/*
 * Runs SplashActivity under Robolectric to check which image it shows in each orientation, that it
 * calls updata.load off the main thread, when and where it navigates, and that back keeps it open.
 * Each test stores a kp value in the pj8data preferences, creates the activity, then advances the
 * paused main looper so delayed posts can run. SdkConfig fields are static, so resetSdk turns the
 * SDK off again after each test.
 */
package com.selrelix.diary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.SdkConfig;
import android.support.v4.app.updata;
import android.view.KeyEvent;
import android.view.ViewGroup;
import com.selrelix.diary.pj.R;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static final String GAME = AppActivity.class.getName();

    @Implements(updata.class)
    public static class ShadowUpdata {
        /**
         * Static and shared across tests, and a future completes only once, so later calls change
         * nothing.
         */
        static final CompletableFuture<Thread> loader = new CompletableFuture<>();

        @Implementation
        protected static void load(Context context) {
            loader.complete(Thread.currentThread());
        }
    }

    @After
    public void resetSdk() {
        SdkConfig.enabled = false;
    }

    private static ActivityController<SplashActivity> launch(int kp, long millis) {
        // commit writes at once, so the value is stored before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("pj8data", Context.MODE_PRIVATE).edit().putInt("kp", kp).commit();
        var splash = Robolectric.buildActivity(SplashActivity.class).create();
        // Runs posts that fall due within millis: 2999 leaves a post set for 3000 ms still
        // waiting.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        return splash;
    }

    private static void assertOpens(String screen, Activity splash) {
        assertEquals(screen, shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Only the game launch should finish the splash, and an SDK screen should leave it open.
        assertEquals(screen.equals(GAME), splash.isFinishing());
    }

    private static int splashImage() {
        ViewGroup content = launch(0, 0).get().findViewById(android.R.id.content);
        // Assumes the image view is the first child of the content view's first child.
        return shadowOf(((ViewGroup) content.getChildAt(0)).getChildAt(0).getBackground()).getCreatedFromResId();
    }

    @Test
    public void splashShowsPj0InPortraitAndPj1InLandscape() {
        RuntimeEnvironment.setQualifiers("port");
        assertEquals(R.drawable.pj0, splashImage());
        RuntimeEnvironment.setQualifiers("land");
        assertEquals(R.drawable.pj1, splashImage());
    }

    @Test
    @Config(shadows = ShadowUpdata.class)
    public void onCreateLoadsOnAnotherThread() throws Exception {
        launch(0, 0);
        // Waits up to 5 seconds and throws TimeoutException if load never ran.
        assertNotSame(Thread.currentThread(), ShadowUpdata.loader.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void gameOpensThreeSecondsAfterSplash() {
        Activity splash = launch(1, 2999).get();
        assertNull(shadowOf(splash).getNextStartedActivity());
        // One more millisecond brings the clock to 3000 ms.
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertOpens(GAME, splash);
    }

    @Test
    public void kpOpensItsSdkScreenThenTheGameOnResume() {
        SdkConfig.enabled = true;
        for (int kp = 1; kp <= 5; kp++) {
            SdkConfig.mode = 0;
            var splash = launch(kp, 3000);
            // kp picks a letter: kp 1 expects class y, and kp 5 expects u.
            assertOpens("com.pujia." + "yxzvu".charAt(kp - 1), splash.get());
            assertEquals(2, SdkConfig.mode);
            // Coming back from the SDK screen should open the game.
            assertOpens(GAME, splash.start().resume().get());
        }
    }

    @Test
    public void kp0AndKp5BelowVersion3GoStraightToTheGame() {
        SdkConfig.enabled = true;
        SdkConfig.mode = 1;
        assertOpens(GAME, launch(0, 3000).get());
        // Going straight to the game must leave mode as it was.
        assertEquals(1, SdkConfig.mode);
        var app = RuntimeEnvironment.getApplication();
        // Sets pujiasdkver to 2 in the package meta-data, so kp 5 takes the path for versions
        // below 3.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putInt("pujiasdkver", 2);
        assertOpens(GAME, launch(5, 3000).get());
    }

    @Test
    public void backDoesNotLeaveSplash() {
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(splash.isFinishing());
    }
}
