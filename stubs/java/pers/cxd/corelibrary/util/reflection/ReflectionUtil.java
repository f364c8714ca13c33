// Stands in for pers.cxd.corelibrary.util.reflection.ReflectionUtil of the outside pers.cxd core library.
package pers.cxd.corelibrary.util.reflection;

import java.lang.reflect.Field;

public final class ReflectionUtil {

    /**
     * Reads a field by name, declared in the object's class or any superclass.
     */
    public static Object getFieldValue(Object obj, String name) throws ReflectiveOperationException {
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(obj);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
