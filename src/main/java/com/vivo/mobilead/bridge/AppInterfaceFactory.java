/*
 * Builds a runtime proxy for an interface and routes each interface call, through reflection, to
 * the class named in that interface's AppBridge annotation. A failure while creating the proxy is
 * logged and yields null.
 */
package com.vivo.mobilead.bridge;

import com.vivo.adloadsdk.LogUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 *
 * 描述：创建宿主接口工厂，再此通过动态代理实现插入口接口的具体初始化
 */
public class AppInterfaceFactory {

	public static final String TAG = "AppInterfaceFactory";

	public static <T>T createInterface(final Class<T> clazz) {
		try {
			return (T) Proxy.newProxyInstance(
					clazz.getClassLoader(),
					new Class[] { clazz },
					new InvocationHandler() {
						@Override
						public Object invoke(Object proxy, Method method, Object[] args) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
							// Object methods such as toString and hashCode are answered by the
							// handler itself rather than forwarded.
							if (method.getDeclaringClass() == Object.class) {
								return method.invoke(this, args);
							} else {
								AppBridge appBridge = clazz.getAnnotation(AppBridge.class);
								if (appBridge != null) {
									Class<?> entry = Class.forName(appBridge.entryClass());
									if (entry.getSuperclass().getName().equals(clazz.getName())) {
										LogUtil.e(TAG, "invoke err " + entry + " != " + clazz);
										return null;
									}
									// Each call loads the entry class, finds a public method with
									// the same name and parameter types, and runs it on a new
									// instance made by the public no-argument constructor, so no
									// state carries over between calls.
									return entry.getMethod(method.getName(), method.getParameterTypes()).invoke(entry.getConstructor().newInstance(), args);
								}
								return null;
							}
						}
					});
		} catch (Throwable e) {
			LogUtil.e(TAG, "invoke err appBridge is null");
			return null;
		}
	}
}
