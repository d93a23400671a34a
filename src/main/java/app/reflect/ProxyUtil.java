/*
 * Creates single-interface proxies in this class's loader that forward to a target through
 * ProxyHandler, and recovers the target from such a handler.
 */
package app.reflect;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public abstract class ProxyUtil {
    public static Object newProxy(Class type, InvocationHandler invocationHandler) {
        if (invocationHandler == null) {
            return null;
        }
        return type.cast(Proxy.newProxyInstance(ProxyUtil.class.getClassLoader(), new Class[]{type}, invocationHandler));
    }

    public static InvocationHandler createHandler(Object target) {
        return new ProxyHandler(target);
    }

    /**
     * Only handlers from createHandler work here; any other throws ClassCastException.
     */
    public static Object unwrapTarget(InvocationHandler invocationHandler) {
        return ((ProxyHandler) invocationHandler).getTarget();
    }
}
