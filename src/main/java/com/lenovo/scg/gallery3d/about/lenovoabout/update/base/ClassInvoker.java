/*
 * Walks a class or object by reflection and reports what it finds as name/value strings through
 * InvokeNonParamListener.onResult. Each scan method filters members by modifiers and type, turns
 * each value into text by string concatenation, and calls the listener in the order getMethods or
 * getFields returns them. Members of any other type are skipped silently. Reflection failures
 * propagate to the caller, and scanFieldForIntValue returns a single constant name instead of
 * calling a listener.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.update.base;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Scan all information of Class/Object/Interface
 *
 */
public class ClassInvoker {

    /**
     * Receives one call per reported member: the member name (empty for showAllMethods) and its
     * value or signature as text.
     */
    public interface InvokeNonParamListener {
        public void onResult(String method, String result);
    }

    /**
     * Calls every public zero-argument method of obj, including inherited ones, and reports its
     * return value. For an object whose public int getCount() returns 3, the listener gets
     * ("getCount", "3").
     */
    public void invokeAllNonParamMethod(Object obj, InvokeNonParamListener listener) throws Exception {
        Class cls = obj.getClass();
        Method[] methods = cls.getMethods();
        for(Method method : methods) {
            // Methods declared by Object are skipped, but an override such as toString declared in
            // the scanned class is still called, because its declaring class differs.
            if(method.getDeclaringClass().equals(Object.class)) {
                continue;
            }

            int paramsTypesCount = method.getParameterTypes().length;
            if(paramsTypesCount == 0) {
                // Get its return param's type, based on return param's data, transfer to listener
                Class returnType = method.getReturnType();
                // Only int, String, boolean and long return types are reported; void and every
                // other type are ignored. The cast unboxes the Integer that invoke returns for a
                // primitive int.
                if(returnType.equals(int.class)) {
                    int result = (Integer) method.invoke(obj, (Object[]) null);
                    listener.onResult(method.getName(), "" + result);
                } else if(returnType.equals(String.class)) {
                    String result = (String) method.invoke(obj, (Object[]) null);
                    listener.onResult(method.getName(), result);
                } else if(returnType.equals(boolean.class)) {
                    boolean result = (Boolean) method.invoke(obj, (Object[]) null);
                    listener.onResult(method.getName(), "" + result);
                } else if(returnType.equals(long.class)) {
                    long result = (Long) method.invoke(obj, (Object[]) null);
                    listener.onResult(method.getName(), "" + result);
                }
            }
        }
    }

    /**
     * Reports public static final fields of cls whose type is String, int, boolean or Boolean.
     */
    public void scanAllStaticField(Class cls, InvokeNonParamListener listener) throws Exception {
        Field[] fields = cls.getFields();
        for(Field field : fields) {
            int modifiers = field.getModifiers();
            if(Modifier.isStatic(modifiers) && Modifier.isPublic(modifiers) && Modifier.isFinal(modifiers)) {
                Class type = field.getType();
                if(type.equals(String.class)) {
                    // For a static field the argument to get is ignored, so passing cls works.
                    String value = (String) field.get(cls);
                    listener.onResult(field.getName(), value);
                }else if(type.equals(int.class)) {
                    int value = (Integer) field.get(cls);
                    listener.onResult(field.getName(), "" + value);
                }else if(type.equals(boolean.class)) {
                    boolean value = (Boolean) field.get(cls);
                    listener.onResult(field.getName(), "" + value);
                }else if(type.equals(Boolean.class)) {
                    boolean value = (Boolean) field.get(cls);
                    listener.onResult(field.getName(), "" + value);
                }
            }
        }
    }

    /**
     * Reports public instance fields of obj's class, including inherited public ones, typed
     * String, int, long, boolean or float. Static fields are excluded here and handled by
     * scanAllStaticField.
     */
    public void scanAllField(Object obj, InvokeNonParamListener listener) throws Exception {
        Class cls = obj.getClass();
        Field[] fields = cls.getFields();
        for(Field field : fields) {
            int modifiers = field.getModifiers();
            if(Modifier.isPublic(modifiers) && !Modifier.isStatic(modifiers)) {
                Class type = field.getType();
                if(type.equals(String.class)) {
                    String value = (String) field.get(obj);
                    listener.onResult(field.getName(), value);
                } else if(type.equals(int.class)) {
                    int value = (Integer) field.get(obj);
                    listener.onResult(field.getName(), "" + value);
                } else if(type.equals(long.class)) {
                    long value = (Long) field.get(obj);
                    listener.onResult(field.getName(), "" + value);
                } else if(type.equals(boolean.class)) {
                    boolean value = (Boolean) field.get(obj);
                    listener.onResult(field.getName(), "" + value);
                } else if(type.equals(float.class)) {
                    float value = (Float) field.get(obj);
                    listener.onResult(field.getName(), "" + value);
                }
            }
        }
    }

    /**
     * Passes each public method's signature, as built by toGenericString, with an empty name,
     * again skipping methods declared by Object.
     */
    public void showAllMethods(Class cls, InvokeNonParamListener listener) throws Exception {
        Method[] methods = cls.getMethods();
        String simpleName = cls.getSimpleName();
        for(Method method : methods) {
            if(method.getDeclaringClass().equals(Object.class)) {
                continue;
            }
            listener.onResult("", method.toGenericString());
        }
    }

    /**
     * Reverse lookup from an int value to the name of the constant holding it. With a constant
     * STATE_READY = 2 in cls, passing 2 returns "STATE_READY".
     */
    public String scanFieldForIntValue(Class cls, int value_compare) throws Exception {
        Field[] fields = cls.getFields();
        for(Field field : fields) {
            int modifiers = field.getModifiers();
            if(Modifier.isStatic(modifiers) && Modifier.isPublic(modifiers) && Modifier.isFinal(modifiers)) {
                Class type = field.getType();
                if(type.equals(int.class)) {
                    int value_static = (Integer) field.get(cls);
                    if(value_static == value_compare) {
                        // When several constants share the value, the one getFields lists first
                        // wins.
                        return field.getName();
                    }
                }
            }
        }
        // Reached only when no public static final int field matches.
        throw new IllegalStateException("Unknown: " + value_compare);
    }
}
