package com.dalsalor.game.speed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;

/**
 * 用于获取 {@link GameType}游戏类型的类
 *
 */
class SpeedUtils {

    private static volatile SpeedUtils speedUtils;

    protected static SpeedUtils getInstance() {
        if (speedUtils == null) {
            synchronized (SpeedUtils.class) {
                if (speedUtils == null) {
                    speedUtils = new SpeedUtils();
                }
            }
        }
        return speedUtils;
    }

    private SpeedUtils() {
    }

    /**
     * 获取meta-data中的值
     *
     * @param context 上下文
     * @param name    关键字
     */
    public static String getValue(Context context, String name) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData == null) {
                return "";
            }
            // A missing key becomes the string "null" through concatenation rather than "", so
            // callers must compare against an exact value.
            return appInfo.metaData.get(name) + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取游戏类型
     */
    public GameType getGameType(Context context) {
        // listFiles() gives null when the directory cannot be read, which falls through to
        // DEFAULT.
        File[] files = new File(context.getApplicationInfo().nativeLibraryDir).listFiles();
        GameType gameType = GameType.DEFAULT;

        if (files != null && files.length > 0) {
            // The loop never stops early, so when several engine libraries exist the last file
            // listed wins. Listing order is not guaranteed.
            for (File file : files) {
                switch (file.getName()) {
                    case "libmono.so":
                    case "libmonobdwgc-2.0.so":
                        gameType = GameType.UNITY;
                        break;

                    case "libil2cpp.so":
                        gameType = GameType.UNITY_IL2CPP;
                        break;

                    case "libcocos2djs.so":
                        gameType = GameType.COCOS2D_JS;
                        break;

                    case "libegret.so":
                        gameType = GameType.EGRET;
                        break;

                    case "libcocos2dlua.so":
                        gameType = GameType.COCOS2D_LUA;
                        break;

                    case "liblayaair.so":
                        gameType = GameType.LAYA_AIR;
                        break;
                }
            }
        }


        // The Cocos2d class probe runs only when no library name matched.
        if (gameType == GameType.DEFAULT) {
            try {
                Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
                gameType = GameType.COCOS2D;

            } catch (ClassNotFoundException ignored) {
            }
        }


        // Meta-data speed_type_default set to "true" overrides every detection above and forces
        // DEFAULT.
        String value = getValue(context, "speed_type_default");
        if (value.equals("true")) {
            gameType = GameType.DEFAULT;
            Log.e("Speed", "setdefaultType");
        }


        return gameType;
    }

}
