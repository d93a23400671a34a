/*
 * Checks ProxyUtil's helpers. A proxy forwards each call to the wrapped target, and unwrapTarget
 * returns that same target. A checked exception from the target reaches the caller as itself, not
 * wrapped. A null handler yields a null proxy.
 */
package app.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

import org.junit.Test;

public class ProxyUtilTest {

	@Test
	public void proxyForwardsToTargetAndUnwrapsItsException() throws Exception {
		Supplier<String> target = () -> "metal";
		InvocationHandler handler = ProxyUtil.createHandler(target);
		Supplier<?> proxy = (Supplier<?>) ProxyUtil.newProxy(Supplier.class, handler);
		assertEquals("metal", proxy.get());
		assertSame(target, ProxyUtil.unwrapTarget(handler));

		IOException failure = new IOException("sensor");
		// The cast selects Callable, so the lambda may throw IOException.
		Callable<?> throwing = (Callable<?>) ProxyUtil.newProxy(Callable.class, ProxyUtil.createHandler((Callable<Object>) () -> {
			throw failure;
		}));
		try {
			throwing.call();
			fail();
		} catch (IOException e) {
			assertSame(failure, e);
		}
	}

	@Test
	public void nullHandlerGivesNull() {
		assertNull(ProxyUtil.newProxy(Runnable.class, null));
	}
}
