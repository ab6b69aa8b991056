package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/** The value of one location of the stand-in's tree at one moment; see FirebaseDatabase. */
public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** A String, Long, Double, Boolean or Map of those, or null where nothing is stored. */
    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> valueType) {
        return convert(value, valueType);
    }

    public <T> T getValue(GenericTypeIndicator<T> typeIndicator) {
        Type type = ((ParameterizedType) typeIndicator.getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
        if (type instanceof ParameterizedType) {
            type = ((ParameterizedType) type).getRawType();
        }
        //noinspection unchecked
        return (T) convert(value, (Class<?>) type);
    }

    /** Leaves become the type asked for; a node's children fill a new instance by name. */
    @SuppressWarnings("unchecked")
    private static <T> T convert(Object node, Class<T> type) {
        if (node == null) {
            return null;
        }
        if (type == String.class) {
            return (T) String.valueOf(node);
        }
        if ((type == Long.class || type == long.class) && node instanceof Number) {
            return (T) Long.valueOf(((Number) node).longValue());
        }
        if ((type == Double.class || type == double.class) && node instanceof Number) {
            return (T) Double.valueOf(((Number) node).doubleValue());
        }
        if (type.isInstance(node) || type == Object.class) {
            return node instanceof Map ? (T) new HashMap<>((Map<String, Object>) node) : (T) node;
        }
        if (!(node instanceof Map)) {
            throw new DatabaseException("Can't convert " + node + " to " + type.getName());
        }
        try {
            T instance = type.getDeclaredConstructor().newInstance();
            for (Map.Entry<String, Object> child : ((Map<String, Object>) node).entrySet()) {
                set(instance, child.getKey(), child.getValue());
            }
            return instance;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Class " + type.getName() + " can't be filled: " + e);
        }
    }

    private static void set(Object instance, String name, Object node) throws ReflectiveOperationException {
        String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method method : instance.getClass().getMethods()) {
            if (method.getName().equals(setter) && method.getParameterTypes().length == 1) {
                method.invoke(instance, convert(node, method.getParameterTypes()[0]));
                return;
            }
        }
        for (Class<?> c = instance.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                field.set(instance, convert(node, field.getType()));
                return;
            } catch (NoSuchFieldException e) {
                // not in this class: try its superclass
            }
        }
    }
}
