package com.dalsalor.game_speed_up;

import android.content.pm.ApplicationInfo;

import com.dalsalor.game.speed.SpeedApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/**
 * The demo app's start on its Android host (Robolectric), not a test:
 * {@code mvn -q test -Dtest=MainActivityStart -Dtaps=3}. It starts MainActivity as Android does,
 * taps tv_init_speed, taps tv_set_speed "taps" times, pauses and resumes the activity and prints
 * what reached the native side.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStart {

    @Test
    public void start() {
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        if (info.nativeLibraryDir == null) {
            // As an installer would: the folder of the app's native library.
            info.nativeLibraryDir = new File("target/native").getAbsolutePath();
        }
        int taps = Integer.getInteger("taps", 3);
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)) {
            MainActivity activity = controller.setup().get();
            activity.findViewById(R.id.tv_init_speed).performClick();
            for (int i = 0; i < taps; i++) {
                activity.findViewById(R.id.tv_set_speed).performClick();
            }
            controller.pause().resume();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("gameSpeedUp")) {
                System.out.println("[native] " + item.msg);
            }
            System.out.println("game speed: " + SpeedApi.getInstance().getGameSpeed() + "x");
        }
    }
}
