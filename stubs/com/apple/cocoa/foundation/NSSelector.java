// Stand-in for Cocoa-Java's NSSelector: a method name plus parameter types,
// invoked on a target by reflection.
package com.apple.cocoa.foundation;

import java.lang.reflect.InvocationTargetException;

public class NSSelector {
    private final String name;
    private final Class<?>[] params;

    public NSSelector(String name, Class<?>[] params) {
        this.name = name;
        this.params = params;
    }

    /**
     * Rethrows failures unchecked, while the Cocoa-Java method declares checked reflection
     * exceptions such as InvocationTargetException.
     */
    public Object invoke(Object target, Object[] args) {
        try {
            return target.getClass().getMethod(name, params).invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable c = e.getCause();
            if (c instanceof RuntimeException r) throw r;
            if (c instanceof Error err) throw err;
            throw new RuntimeException(c);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
