package com.dalsalor.game.speed;

/**
 * 和c++层关联的注入类
 *
 */
class SpeedConfig {

    private static volatile SpeedConfig speedConfig;

    protected static SpeedConfig getInstance() {
        if (speedConfig == null) {
            synchronized (SpeedConfig.class) {
                if (speedConfig == null) {
                    speedConfig = new SpeedConfig();
                }
            }
        }
        return speedConfig;
    }

    private SpeedConfig() {
    }

    /**
     * Resolves only after SpeedApi.initConfig has loaded the library. A return of 0 means success,
     * and any other value makes initConfig throw.
     */
    protected native int initSpeed(int gameType, int androidVersion, String packageName, Object context);

    protected native void speedNum(float speed);
}
