/*
 * Robolectric tests of SpeedApi and SpeedUtils that check what reaches the native side through log
 * messages under the tag gameSpeedUp. Before each test the SpeedApi singleton is reset and
 * nativeLibraryDir points at an empty temporary folder, so engine detection sees only files a test
 * creates. The tests cover MainActivity's buttons, game type from libil2cpp.so or meta-data, a
 * refused native init followed by a retry, and the speed rules: before init and under one are
 * ignored, pause sends 1.0, and resume sends the held speed.
 */
package com.dalsalor.game.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import com.dalsalor.game_speed_up.MainActivity;
import com.dalsalor.game_speed_up.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpeedApiTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context context;

    @Before
    public void setUp() throws Exception {
        // A new SpeedApi for each test, as a new process would have.
        Field instance = SpeedApi.class.getDeclaredField("speedApi");
        instance.setAccessible(true);
        // Nulls the static field so getInstance builds a new SpeedApi.
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
        // An empty temp folder, so libil2cpp.so exists only when a test creates it.
        context.getApplicationInfo().nativeLibraryDir = folder.getRoot().getAbsolutePath();
    }

    /**
     * Native log messages in the order they were written.
     */
    private static List<String> nativeLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("gameSpeedUp")) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void mainActivityStartsSetsPausesAndResumesTheSpeed() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The expected log shows one initSpeed, a speedNum per set tap (1.0 then 2.0), then 1.0 on
        // pause and 2.0 again on resume.
        activity.findViewById(R.id.tv_init_speed).performClick();
        activity.findViewById(R.id.tv_set_speed).performClick();
        activity.findViewById(R.id.tv_set_speed).performClick();
        assertEquals(2F, SpeedApi.getInstance().getGameSpeed(), 0F);
        controller.pause().resume();

        assertEquals(List.of("initSpeed gameType=0 sdk=35 package=com.dalsalor.game_speed_up result=0",
                "speedNum 1.0", "speedNum 2.0", "speedNum 1.0", "speedNum 2.0"), nativeLog());
    }

    @Test
    public void gameTypeComesFromEngineLibraryUnlessMetaDataSetsDefault() throws Exception {
        SpeedUtils utils = SpeedUtils.getInstance();
        assertEquals(GameType.DEFAULT, utils.getGameType(context));
        // True confirms the file did not exist before, so the type change comes from this file
        // alone.
        assertEquals(true, new File(folder.getRoot(), "libil2cpp.so").createNewFile());
        assertEquals(GameType.UNITY_IL2CPP, utils.getGameType(context));

        Bundle metaData = new Bundle();
        // The string "true" under speed_type_default brings back DEFAULT even with libil2cpp.so
        // present.
        metaData.putString("speed_type_default", "true");
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = metaData;
        assertEquals(GameType.DEFAULT, utils.getGameType(context));
    }

    @Test
    public void nativeRefusalThrowsAndLeavesTheNextCallToRetry() {
        Context noPackage = new ContextWrapper(context) {
            @Override
            public String getPackageName() {
                // An empty package name makes native init return result=1, which initConfig turns
                // into an ExceptionInInitializerError.
                return "";
            }
        };
        SpeedApi api = SpeedApi.getInstance();
        assertThrows(ExceptionInInitializerError.class, () -> api.initConfig(noPackage));
        // After the refused init this speed produces no speedNum line, and the next initConfig
        // retries and succeeds.
        api.setGameSpeed(2F);
        api.initConfig(context);
        assertEquals(List.of("initSpeed gameType=0 sdk=35 package= result=1",
                "initSpeed gameType=0 sdk=35 package=com.dalsalor.game_speed_up result=0"), nativeLog());
    }

    @Test
    public void speedsUnderOneAreIgnoredAndPausedSpeedAppliesOnResume() {
        SpeedApi api = SpeedApi.getInstance();
        api.setGameSpeed(2F);
        assertEquals("speed before init is ignored", 1F, api.getGameSpeed(), 0F);
        api.initConfig(context);
        api.setGameSpeed(2F);
        // 0.5 is under one and is ignored, so the speed stays 2.
        api.setGameSpeed(0.5F);
        assertEquals(2F, api.getGameSpeed(), 0F);

        // Expected after the initSpeed line: 2.0 from the set, 1.0 on pause, nothing for 3.0 while
        // paused, 3.0 on resume, 1.0 on the second pause, and nothing more from setPauseStatus.
        api.pause();
        api.setGameSpeed(3F);
        api.resume();
        api.pause();
        api.setPauseStatus();
        assertEquals(List.of("speedNum 2.0", "speedNum 1.0", "speedNum 3.0", "speedNum 1.0"),
                nativeLog().subList(1, nativeLog().size()));
    }
}
