/*
 * Unlike the real client's class mapper, this one reads no annotations, so @Exclude, @PropertyName
 * and @ThrowOnExtraProperties on model classes have no effect here. Every qualifying getter,
 * setter and field is mapped under the name derived from it, and extra stored keys are never an
 * error.
 */
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in internals for Firebase Realtime Database (no registry serves the library; this class
 * is no public Firebase API). Plays the part of the real client's class mapper:
 * setValue turns a value into plain JSON-like Java (model objects become a map of their bean
 * properties: public getX()/isX() getters and public fields, named with the leading capitals
 * lowered), and getValue(Class) turns stored values back (a no-arg constructor, then setters or
 * fields; numbers converted to the property type, as the real client does and refuses).
 */
final class ValueMapper {

    private ValueMapper() {
    }

    // --- Java object -> plain value ---

    @SuppressWarnings("unchecked")
    static Object serialize(Object o) {
        if (o == null || o instanceof String || o instanceof Boolean) {
            return o;
        }
        if (o instanceof Number) {
            if (o instanceof Float) {
                return ((Float) o).doubleValue();
            }
            if (o instanceof Short) {
                throw new DatabaseException("Numbers of type Short are not supported, please use an int, long, float or double");
            }
            if (o instanceof Byte) {
                throw new DatabaseException("Numbers of type Byte are not supported, please use an int, long, float or double");
            }
            if (o instanceof Integer || o instanceof Long || o instanceof Double) {
                return o;
            }
            throw new DatabaseException("Numbers of type " + o.getClass().getSimpleName() + " are not supported, please use an int, long, float or double");
        }
        if (o instanceof Character) {
            throw new DatabaseException("Characters are not supported, please use Strings");
        }
        if (o instanceof Map) {
            Map<String, Object> result = new HashMap<>();
            for (Map.Entry<Object, Object> entry : ((Map<Object, Object>) o).entrySet()) {
                if (!(entry.getKey() instanceof String)) {
                    throw new DatabaseException("Maps with non-string keys are not supported");
                }
                result.put((String) entry.getKey(), serialize(entry.getValue()));
            }
            return result;
        }
        if (o instanceof Collection) {
            if (!(o instanceof List)) {
                throw new DatabaseException("Serializing Collections is not supported, please use Lists instead");
            }
            List<Object> result = new ArrayList<>();
            for (Object item : (List<Object>) o) {
                result.add(serialize(item));
            }
            return result;
        }
        if (o.getClass().isArray()) {
            throw new DatabaseException("Serializing Arrays is not supported, please use Lists instead");
        }
        if (o instanceof Enum) {
            return ((Enum<?>) o).name();
        }
        return serializeBean(o);
    }

    private static Map<String, Object> serializeBean(Object bean) {
        Class<?> clazz = bean.getClass();
        Map<String, Object> result = new HashMap<>();
        boolean any = false;
        try {
            for (Method method : clazz.getMethods()) {
                if (isGetter(method)) {
                    any = true;
                    result.put(propertyName(method.getName()), serialize(method.invoke(bean)));
                }
            }
            for (Field field : clazz.getFields()) {
                if (isProperty(field) && !result.containsKey(field.getName())) {
                    any = true;
                    result.put(field.getName(), serialize(field.get(bean)));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Failed to serialize " + clazz.getName(), e);
        }
        if (!any) {
            throw new DatabaseException("No properties to serialize found on class " + clazz.getName());
        }
        return result;
    }

    private static boolean isGetter(Method method) {
        String name = method.getName();
        if (!(name.startsWith("get") && name.length() > 3) && !(name.startsWith("is") && name.length() > 2)) {
            return false;
        }
        return method.getDeclaringClass() != Object.class
                && !Modifier.isStatic(method.getModifiers())
                && method.getParameterTypes().length == 0
                && method.getReturnType() != void.class
                && !method.isBridge() && !method.isSynthetic();
    }

    private static boolean isProperty(Field field) {
        int modifiers = field.getModifiers();
        return field.getDeclaringClass() != Object.class && !Modifier.isStatic(modifiers)
                && !Modifier.isTransient(modifiers) && !field.isSynthetic();
    }

    /** getFooBar / isFooBar / setFooBar -> fooBar; getURL -> url (leading capitals lowered). */
    private static String propertyName(String methodName) {
        String rest = methodName.startsWith("is") ? methodName.substring(2) : methodName.substring(3);
        char[] chars = rest.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    // --- plain value -> Java object ---

    @SuppressWarnings("unchecked")
    static <T> T deserialize(Object o, Class<T> clazz) {
        return (T) deserialize(o, (Type) clazz);
    }

    private static Object deserialize(Object o, Type type) {
        if (o == null) {
            return null;
        }
        if (type instanceof ParameterizedType) {
            return deserializeParameterized(o, (ParameterizedType) type);
        }
        if (type instanceof GenericArrayType) {
            throw new DatabaseException("Generic Arrays are not supported, please use Lists instead");
        }
        if (!(type instanceof Class)) {
            // Wildcard types get the stored value back unchanged here, whereas the real client
            // rejects them with "Generic wildcard types are not supported".
            return o; // type variables, wildcards: as stored
        }
        Class<?> clazz = (Class<?>) type;
        if (clazz == Object.class) {
            return o;
        }
        if (clazz.isPrimitive() || Number.class.isAssignableFrom(clazz) || clazz == Boolean.class
                || clazz == Character.class) {
            return toPrimitive(o, clazz);
        }
        if (clazz == String.class) {
            if (o instanceof String) {
                return o;
            }
            throw new DatabaseException("Failed to convert value of type " + o.getClass().getName() + " to String");
        }
        if (clazz.isArray()) {
            throw new DatabaseException("Converting to Arrays is not supported, please use Lists instead");
        }
        if (clazz.getTypeParameters().length > 0) {
            throw new DatabaseException("Class " + clazz.getName() + " has generic type parameters, please use GenericTypeIndicator instead");
        }
        if (clazz.isEnum()) {
            if (!(o instanceof String)) {
                throw new DatabaseException("Expected a String while deserializing to enum " + clazz + " but got a " + o.getClass());
            }
            for (Object constant : clazz.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(o)) {
                    return constant;
                }
            }
            throw new DatabaseException("Could not find enum value of " + clazz.getName() + " for value \"" + o + "\"");
        }
        if (!(o instanceof Map)) {
            throw new DatabaseException("Can't convert object of type " + o.getClass().getName() + " to type " + clazz.getName());
        }
        return deserializeBean((Map<?, ?>) o, clazz);
    }

    private static Object deserializeParameterized(Object o, ParameterizedType type) {
        Class<?> raw = (Class<?>) type.getRawType();
        if (List.class.isAssignableFrom(raw)) {
            if (!(o instanceof List)) {
                throw new DatabaseException("Expected a List while deserializing, but got a " + o.getClass());
            }
            Type itemType = type.getActualTypeArguments()[0];
            List<Object> result = new ArrayList<>();
            for (Object item : (List<?>) o) {
                result.add(deserialize(item, itemType));
            }
            return result;
        }
        if (Map.class.isAssignableFrom(raw)) {
            Type keyType = type.getActualTypeArguments()[0];
            if (keyType != String.class) {
                throw new DatabaseException("Only Maps with string keys are supported, but found Map with key type " + keyType);
            }
            Map<?, ?> source;
            if (o instanceof Map) {
                source = (Map<?, ?>) o;
            } else if (o instanceof List) {
                Map<String, Object> asMap = new HashMap<>();
                List<?> list = (List<?>) o;
                for (int i = 0; i < list.size(); i++) {
                    asMap.put(String.valueOf(i), list.get(i));
                }
                source = asMap;
            } else {
                throw new DatabaseException("Expected a Map while deserializing, but got a " + o.getClass());
            }
            Type valueType = type.getActualTypeArguments()[1];
            Map<String, Object> result = new HashMap<>();
            for (Map.Entry<?, ?> entry : source.entrySet()) {
                result.put((String) entry.getKey(), deserialize(entry.getValue(), valueType));
            }
            return result;
        }
        throw new DatabaseException("Collections are not supported, please use Lists instead");
    }

    private static Object toPrimitive(Object o, Class<?> clazz) {
        if (clazz == Integer.class || clazz == int.class) {
            return toInt(o);
        }
        if (clazz == Long.class || clazz == long.class) {
            return toLong(o);
        }
        if (clazz == Double.class || clazz == double.class) {
            return toDouble(o);
        }
        if (clazz == Float.class || clazz == float.class) {
            return toDouble(o).floatValue();
        }
        if (clazz == Boolean.class || clazz == boolean.class) {
            if (o instanceof Boolean) {
                return o;
            }
            throw new DatabaseException("Failed to convert value of type " + o.getClass().getName() + " to boolean");
        }
        throw new DatabaseException("Deserializing values to " + clazz.getSimpleName() + " is not supported");
    }

    private static Integer toInt(Object o) {
        if (o instanceof Integer) {
            return (Integer) o;
        }
        if (o instanceof Long || o instanceof Double) {
            double value = ((Number) o).doubleValue();
            if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
                return ((Number) o).intValue();
            }
            throw new DatabaseException("Numeric value out of 32-bit integer range: " + value
                    + ". Did you mean to use a long or double instead of an int?");
        }
        throw new DatabaseException("Failed to convert a value of type " + o.getClass().getName() + " to int");
    }

    private static Long toLong(Object o) {
        if (o instanceof Integer || o instanceof Long) {
            return ((Number) o).longValue();
        }
        if (o instanceof Double) {
            double value = (Double) o;
            if (value >= Long.MIN_VALUE && value <= Long.MAX_VALUE) {
                return (long) value;
            }
            throw new DatabaseException("Numeric value out of 64-bit long range: " + value
                    + ". Did you mean to use a double instead of a long?");
        }
        throw new DatabaseException("Failed to convert a value of type " + o.getClass().getName() + " to long");
    }

    private static Double toDouble(Object o) {
        if (o instanceof Integer || o instanceof Double) {
            return ((Number) o).doubleValue();
        }
        if (o instanceof Long) {
            double value = ((Long) o).doubleValue();
            if ((long) value == (Long) o) {
                return value;
            }
            throw new DatabaseException("Loss of precision while converting number to double: " + o
                    + ". Did you mean to use a 64-bit long instead?");
        }
        throw new DatabaseException("Failed to convert a value of type " + o.getClass().getName() + " to double");
    }

    private static Object deserializeBean(Map<?, ?> values, Class<?> clazz) {
        Object bean;
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + clazz.getName()
                    + " does not define a no-argument constructor. If you are using ProGuard, make sure these constructors are not stripped.");
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Failed to create an instance of " + clazz.getName(), e);
        }
        Map<String, Method> setters = new LinkedHashMap<>();
        for (Method method : clazz.getMethods()) {
            if (method.getName().startsWith("set") && method.getName().length() > 3
                    && !Modifier.isStatic(method.getModifiers())
                    && method.getParameterTypes().length == 1 && method.getDeclaringClass() != Object.class
                    && !method.isBridge()) {
                String name = propertyName(method.getName());
                if (!setters.containsKey(name)) {
                    setters.put(name, method);
                }
            }
        }
        Map<String, Field> fields = new LinkedHashMap<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (isProperty(field) && !Modifier.isFinal(field.getModifiers())
                        && !fields.containsKey(field.getName())) {
                    fields.put(field.getName(), field);
                }
            }
        }
        Map<String, String> gettersLower = new HashMap<>();
        for (Method method : clazz.getMethods()) {
            if (isGetter(method)) {
                String name = propertyName(method.getName());
                gettersLower.put(name.toLowerCase(Locale.US), name);
            }
        }
        try {
            for (Map.Entry<?, ?> entry : values.entrySet()) {
                String name = (String) entry.getKey();
                Method setter = setters.get(name);
                if (setter != null) {
                    Object value = deserialize(entry.getValue(), setter.getGenericParameterTypes()[0]);
                    if (value != null || !setter.getParameterTypes()[0].isPrimitive()) {
                        setter.invoke(bean, value);
                    }
                    continue;
                }
                Field field = fields.get(name);
                // A non-public field is a property only when a public getter or setter names it.
                if (field != null && (Modifier.isPublic(field.getModifiers())
                        || name.equals(gettersLower.get(name.toLowerCase(Locale.US))))) {
                    Object value = deserialize(entry.getValue(), field.getGenericType());
                    if (value != null || !field.getType().isPrimitive()) {
                        field.setAccessible(true);
                        field.set(bean, value);
                    }
                }
                // Otherwise: no setter or field for it, ignored as the real client does (it logs).
            }
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Failed to set properties of " + clazz.getName(), e);
        }
        return bean;
    }
}
