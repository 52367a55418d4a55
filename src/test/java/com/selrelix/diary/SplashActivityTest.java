package com.selrelix.diary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.updata;
import android.view.KeyEvent;
import android.view.ViewGroup;
import com.selrelix.diary.pj.R;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Implements(updata.class)
    public static class ShadowUpdata {
        static final CountDownLatch loaded = new CountDownLatch(1);
        static Context context;
        static Thread thread;

        @Implementation
        protected static void load(Context loadedContext) {
            context = loadedContext;
            thread = Thread.currentThread();
            loaded.countDown();
        }
    }

    private static int splashImage() {
        ViewGroup content = Robolectric.setupActivity(SplashActivity.class).findViewById(android.R.id.content);
        return shadowOf(((ViewGroup) content.getChildAt(0)).getChildAt(0).getBackground()).getCreatedFromResId();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void assertGameOpened(Activity splash) {
        assertEquals(AppActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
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
    public void onCreateLoadsOnAnotherThread() throws InterruptedException {
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        assertTrue(ShadowUpdata.loaded.await(5, TimeUnit.SECONDS));
        assertSame(splash, ShadowUpdata.context);
        assertNotSame(Looper.getMainLooper().getThread(), ShadowUpdata.thread);
    }

    @Test
    public void gameOpensThreeSecondsAfterSplash() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        idle(2999);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(1);
        assertGameOpened(splash);
    }

    @Test
    public void backDoesNotLeaveSplash() {
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(splash.isFinishing());
    }
}
