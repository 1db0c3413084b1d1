package com.lenovo.scg.common.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Calls methods and reads fields that the platform hides, by name.
 */
public class Reflection {

    /** Reads the field of that name, declared by the object's class or one above it. */
    public Object getProperty(Object owner, String fieldName) throws Exception {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the class above
            }
        }
        throw new NoSuchFieldException(fieldName);
    }

    /** Calls the method of that name and parameter types (none when argTypes is null). */
    public Object invokeMethod(Object owner, String methodName, Class<?>[] argTypes, Object[] args)
            throws Exception {
        Class<?>[] types = argTypes == null ? new Class<?>[0] : argTypes;
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(methodName, types);
                method.setAccessible(true);
                return method.invoke(owner, args == null ? new Object[0] : args);
            } catch (NoSuchMethodException e) {
                // look in the class above
            }
        }
        throw new NoSuchMethodException(methodName);
    }

    /** Calls the method of that name that takes these arguments (matched by count and type). */
    public Object invokeMethodWithInvocation(Object owner, String methodName, Object[] args)
            throws Exception {
        Method method = findMethod(owner.getClass(), methodName, args);
        method.setAccessible(true);
        return method.invoke(owner, args);
    }

    /** Calls the static method of that name of the named class. */
    public Object invokeStaticMethod(String className, String methodName, Object[] args)
            throws Exception {
        Method method = findMethod(Class.forName(className), methodName, args);
        method.setAccessible(true);
        return method.invoke(null, args);
    }

    private static Method findMethod(Class<?> owner, String methodName, Object[] args)
            throws NoSuchMethodException {
        int n = args == null ? 0 : args.length;
        for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (!method.getName().equals(methodName)) continue;
                Class<?>[] types = method.getParameterTypes();
                if (types.length != n) continue;
                boolean match = true;
                for (int i = 0; i < n && match; i++) {
                    match = args[i] == null ? !types[i].isPrimitive() : wrap(types[i]).isInstance(args[i]);
                }
                if (match) return method;
            }
        }
        throw new NoSuchMethodException(methodName);
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == boolean.class) return Boolean.class;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == byte.class) return Byte.class;
        if (type == short.class) return Short.class;
        return Character.class;
    }
}
