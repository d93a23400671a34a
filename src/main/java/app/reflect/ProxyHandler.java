/*
 * Forwards proxy calls to a target whose interface may come from another class loader, matching
 * the method by declaring class name, method name and parameter types.
 */
package app.reflect;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class ProxyHandler implements InvocationHandler {
    private final Object target;

    public Object getTarget() {
        return this.target;
    }

    public ProxyHandler(Object target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        ClassLoader classLoader = this.target.getClass().getClassLoader();
        try {
            // Resolve the method on the interface as seen by the target's class loader
            Class<?> declaringClass = Class.forName(method.getDeclaringClass().getName(), true, classLoader);
            Class<?>[] parameterTypes = method.getParameterTypes();
            // Parameter types come from the proxy's side, so they must be the same classes in the
            // target's loader, or lookup fails and is wrapped below.
            return declaringClass.getDeclaredMethod(method.getName(), parameterTypes).invoke(this.target, args);
        } catch (InvocationTargetException e) {
            // Exceptions from the target itself are rethrown unwrapped.
            throw e.getTargetException();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Reflection failed for method " + method, e);
        }
    }
}
