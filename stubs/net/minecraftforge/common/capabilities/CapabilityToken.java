// Stand-in for Forge's CapabilityToken (Forge can't be had here): an anonymous subclass names the capability's type.
package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class CapabilityToken<T> {
    protected final String getType() {
        Type t = getClass().getGenericSuperclass();
        if (t instanceof ParameterizedType p) {
            Type arg = p.getActualTypeArguments()[0];
            if (arg instanceof Class<?> c) return c.getName();
            if (arg instanceof ParameterizedType pa && pa.getRawType() instanceof Class<?> c) return c.getName();
            return arg.getTypeName();
        }
        return getClass().getName();
    }
}
