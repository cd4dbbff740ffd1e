// Stand-in for Forge's NonNullFunction (Forge can't be had here): a function of non-null values.
package net.minecraftforge.common.util;

@FunctionalInterface
public interface NonNullFunction<T, R> {
    R apply(T t);
}
