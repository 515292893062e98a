package com.dalsalor.game.speed;

import android.content.Context;
import android.os.Build;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 游戏加速注入
 */
public class SpeedApi {

    private SpeedApi() {
    }

    private static final String speedSoName = "gameSpeedUp";

    private static volatile SpeedApi speedApi;

    public static SpeedApi getInstance() {
        if (speedApi == null) {
            synchronized (SpeedApi.class) {
                if (speedApi == null) {
                    speedApi = new SpeedApi();
                }
            }
        }
        return speedApi;
    }

    private final AtomicBoolean mInitialization = new AtomicBoolean(false);
    //默认倍率
    private float mCurrSpeed = 1F;
    //是否处于暂停状态
    private boolean isPause = false;


    /**
     * 注入
     *
     * @param context 用于获取包名和游戏类型
     */
    public void initConfig(Context context) throws ExceptionInInitializerError{

        // getAndSet lets only one call through, and the flag is set before loading. A load or
        // init that fails clears it again, so no native call reaches a library that isn't ready,
        // and the next call tries again.
        if (mInitialization.getAndSet(true)) {
            return;
        }

        try {
            //加载初始化
            System.loadLibrary(speedSoName);

            // The native side receives this type as its ordinal, so the order of the GameType
            // constants is part of that contract.
            GameType gameType = SpeedUtils.getInstance().getGameType(context);

            //注入
            int loaded = SpeedConfig.getInstance().initSpeed(gameType.ordinal(), Build.VERSION.SDK_INT, context.getPackageName(), context);


            if (loaded != 0) {
                throw new ExceptionInInitializerError("Initialization native error.");
            }
        } catch (Throwable e) {
            mInitialization.set(false);
            throw e;
        }
    }


    /**
     * 设置游戏倍率，小于1时忽略
     *
     * @param speed 倍率
     */
    public void setGameSpeed(float speed) {
        if (!mInitialization.get()) {
            return;
        }

        // Values below 1 are dropped without being stored, so 0.5 keeps the previous speed.
        if (speed < 1) {
            return;
        }
        // Stored even while paused, so resume() applies the latest value set.
        mCurrSpeed = speed;


        if (!this.isPause) {
            SpeedConfig.getInstance().speedNum(speed);
        }
    }

    /**
     * 获取当前设置的游戏倍率
     */
    public float getGameSpeed() {
        return mCurrSpeed;
    }


    /**
     * 游戏暂停
     */
    public void pause() {
        if (!mInitialization.get()) {
            return;
        }

        this.isPause = true;
        // Native is forced to 1x but mCurrSpeed is kept, so resume() can restore it.
        SpeedConfig.getInstance().speedNum(1);
    }

    /**
     * 游戏恢复
     */
    public void resume() {
        if (!mInitialization.get()) {
            return;
        }

        this.isPause = false;
        setGameSpeed(mCurrSpeed);
    }

    /**
     * 重置为非暂停状态
     */
    public void setPauseStatus() {
        // Only clears the flag and makes no native call, so the game stays at 1x until the next
        // setGameSpeed().
        this.isPause = false;
    }
}
