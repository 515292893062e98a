package top.canyie.pine;

import java.lang.reflect.Member;

import top.canyie.pine.callback.MethodHook;

/**
 * Stand-in for Pine, the method hooking library that the window tools' surface hooks register
 * with. The real one rewrites methods inside Android's runtime, which the JVM is not: here hook()
 * accepts the callback and installs nothing, and a CallFrame carries its object and the result set
 * on it. Only the members that the hooks call.
 */
public final class Pine {

    private Pine() {
    }

    public static void hook(Member method, MethodHook callback) {
    }

    /**
     * One call of a hooked method: the object it is called on and the result a callback sets.
     */
    public static class CallFrame {
        public final Object thisObject;
        private Object result;

        public CallFrame(Object thisObject) {
            this.thisObject = thisObject;
        }

        /**
         * A result set before the call means the original method is skipped. Nothing here throws,
         * so the result is always taken.
         */
        public void setResultIfNoException(Object result) {
            this.result = result;
        }

        public Object getResult() {
            return result;
        }
    }
}
