package com.dalsalor.game.speed;

/**
 * 游戏类型
 */
public enum GameType {
    /**
     * 默认
     */
    DEFAULT,
    /**
     * mono引擎的unity游戏
     */
    UNITY,
    /**
     * il2cpp的unity游戏
     */
    UNITY_IL2CPP,

    /**
     * cocos2djs
     */
    COCOS2D_JS,
    /**
     * cocos2d
     */
    COCOS2D,

    /**
     * egret
     */
    EGRET,
    /**
     * cocos2dlua
     */
    COCOS2D_LUA,

    /**
     *laya
     */
    LAYA_AIR,
}
