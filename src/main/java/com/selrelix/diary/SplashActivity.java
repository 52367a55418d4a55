/*
 * Shows a full-screen splash image, then after three seconds opens either a class loaded by name
 * from a stored preference value or the game's AppActivity. A background thread calls updata.load
 * at creation, while the splash is showing. The state field becomes 2 once the delayed step runs,
 * and onResume reads it, so coming back from the loaded activity continues into the game.
 */
package com.selrelix.diary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.SdkConfig;
import android.support.v4.app.updata;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.cocos2dx.cpp.AppActivity;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public class SplashActivity extends Activity {
    /**
     * Stays 0 until resolveTarget runs, then stays 2.
     */
    int state = 0;
    /**
     * Holds 0 unless the manifest meta-data lookup in resolveTarget succeeds and supplies a value.
     */
    private int version = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Thread(new Runnable() {
            @Override
            public void run() {
                updata.load(SplashActivity.this);
            }
        }).start();
        showSplashView();
        // A Handler created here posts to the main thread, so resolveTarget runs on the UI thread
        // 3000 ms later.
        new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    resolveTarget();
                }
            }, 3000L);
    }

    private void showSplashView() {
        LinearLayout view = new LinearLayout(this);
        view.setLayoutParams(new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        // Portrait uses pj0, and any other orientation uses pj1.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            image.setBackgroundResource(com.selrelix.diary.pj.R.drawable.pj0);
        }
        else {
            image.setBackgroundResource(com.selrelix.diary.pj.R.drawable.pj1);
        }
        view.addView(image);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        // The layout is added with addContentView and FrameLayout params, centred over the window.
        addContentView(view, layoutParams);
    }

    private void resolveTarget() {
        // This is set before any activity starts, so the next onResume knows the delay has already
        // passed.
        state = 2;
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            version = ai.metaData.getInt("pujiasdkver");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (SdkConfig.enabled) {
            SharedPreferences setting = getSharedPreferences("pj8data", Context.MODE_PRIVATE);
            // The stored "kp" value selects which SDK activity to open before the game
            int p = setting.getInt("kp", 0);
            // Any positive value, even one that launches nothing such as 6, sets SdkConfig.mode to
            // 2.
            if (p > 0) SdkConfig.mode = 2;
            String className = "com.pujia.";
            if (p == 1) className += "y";
            else if (p == 2) className += "x";
            else if (p == 3) className += "z";
            else if (p == 4) className += "v";
            else if (p == 5) {
                if (version >= 3) className += "u";
            }
            // Only 1 to 4, or 5 with version at least 3, complete the class name. For example, p=5
            // with version 2 leaves the bare prefix and goes straight to the game.
            if ((p > 0 && p < 5) || (p == 5 && version >= 3)) {
                try {
                    startActivity(new Intent(this, getClassLoader().loadClass(className)));
                    // A zero-argument transition turns off the animation. The splash is not
                    // finished here, so its onResume later opens the game.
                    overridePendingTransition(0,0);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    launchMainActivity();
                }
            }
            else {
                launchMainActivity();
            }
        }
        else {
            launchMainActivity();
        }
    }

    private void launchMainActivity() {
        startActivity(new Intent(this, AppActivity.class));
        // Finishing removes the splash from the back stack behind the game.
        finish();
    }

    @Override
    public void onResume() {
        // After the splash delay has run, coming back here continues to the game
        if (state == 2) {
            launchMainActivity();
        }
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, including back, returns false without calling the superclass, so Activity's
        // default key handling is skipped.
        return false;
    }
}
