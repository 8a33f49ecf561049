/*
 * Looks up a setItemHeight method with a single int parameter and calls it on the given table with
 * val, even when that method is not public.
 */
package ui;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectionUtil {

	static void applyItemHeight(FileTable table, int val) {
		Method m = null;
		try {

			String methodName = "setItemHeight"; //$NON-NLS-1$
			String[] paramTypeNames = new String[] { "int" }; //$NON-NLS-1$

			// Searches only the methods declared by the direct superclass of the table's runtime
			// class; if none matches, nothing is called.
			Method[] methods = table.getClass().getSuperclass()
					.getDeclaredMethods();
			for (Method method : methods) {
				if (method.getName().equals(methodName)
						&& method.getParameterTypes().length == paramTypeNames.length) {
					for (int iParam = 0; iParam < paramTypeNames.length; iParam++) {
						if (AppUtil.DEBUG)
							System.out.println("class name:" //$NON-NLS-1$
									+ method.getParameterTypes()[0].getName());
						if (paramTypeNames[0]
								.equalsIgnoreCase(method.getParameterTypes()[0]
										.getName())) {
							m = method;
							break;
						}
					}
				}
				if (m != null)
					break;
			}

			if (m != null) {
				// The previous accessibility flag is restored after the call.
				boolean accessible = m.isAccessible();
				m.setAccessible(true);
				m.invoke(table, val);

				if (AppUtil.DEBUG)
					System.out.println("setItemHeight is called."); //$NON-NLS-1$
				m.setAccessible(accessible);
			}
		} catch (final SecurityException e) {
			e.printStackTrace();
		} catch (final IllegalArgumentException e) {
			e.printStackTrace();
		} catch (final IllegalAccessException e) {
			e.printStackTrace();
		} catch (final InvocationTargetException e) {
			e.printStackTrace();
		}

	}
}
