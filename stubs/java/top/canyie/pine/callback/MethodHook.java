package top.canyie.pine.callback;

import top.canyie.pine.Pine;

/**
 * Stand-in for Pine's callback (see top.canyie.pine.Pine): code run before and after a hooked
 * method.
 */
public class MethodHook {

    public void beforeCall(Pine.CallFrame callFrame) {
    }

    public void afterCall(Pine.CallFrame callFrame) {
    }
}
