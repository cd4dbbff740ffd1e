// Stand-in for Forge's ForgeConfigSpec (Forge can't be had here): values with defaults, ranges and comments, kept in memory;
// the host loads what the config file says through ConfigValue.load.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) { this.values = List.copyOf(values); }

    /** Host: every value, in definition order. */
    public List<ConfigValue<?>> getValues() { return values; }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment = "";

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            if (path.isEmpty()) throw new IllegalArgumentException("pop() without a matching push()");
            path.remove(path.size() - 1);
            return this;
        }

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return add(new ConfigValue<>(pathOf(name), comment, defaultValue));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(pathOf(name), comment, defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(pathOf(name), comment, defaultValue, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(pathOf(name), comment, defaultValue, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(new ListValue<>(pathOf(name), comment, defaultValue, elementValidator));
        }

        public ForgeConfigSpec build() {
            if (!path.isEmpty()) throw new IllegalArgumentException("build() with unpopped path " + path);
            return new ForgeConfigSpec(values);
        }

        private List<String> pathOf(String name) {
            List<String> p = new ArrayList<>(path);
            p.add(name);
            return List.copyOf(p);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            for (ConfigValue<?> v : values) {
                if (v.getPath().equals(value.getPath())) throw new IllegalArgumentException("config value defined twice: " + value.getPath());
            }
            values.add(value);
            comment = "";
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final String comment;
        private final T defaultValue;
        private T value;

        ConfigValue(List<String> path, String comment, T defaultValue) {
            if (defaultValue == null) throw new IllegalArgumentException("null default for " + path);
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        /**
         * Gives the default until load or set changes it; Forge's get throws IllegalStateException
         * while no config is loaded.
         */
        public T get() { return value; }

        /**
         * Runs the subclass's accept first, so a number is clamped (with [1, 10], set(15) stores
         * 10) and a list is checked; Forge's set writes the value into the loaded config without
         * correcting it.
         */
        public void set(T newValue) {
            if (newValue == null) throw new IllegalArgumentException("null value for " + path);
            value = accept(newValue);
        }

        /** A subclass checks or clamps a new value here. */
        T accept(T newValue) { return newValue; }

        /** Host: takes a value read from the config file; false (the value left as it is) if it is of the wrong kind or out of range. */
        @SuppressWarnings("unchecked")
        public boolean load(Object read) {
            // A value of the wrong kind or out of range is skipped and the old value kept; Forge
            // instead corrects such a value on load, putting the default in its place.
            Object fitted = fit(read);
            if (fitted == null) return false;
            value = (T) fitted;
            return true;
        }

        /** A value read from the file as this value's kind, or null if it doesn't fit. */
        Object fit(Object read) { return defaultValue.getClass().isInstance(read) ? read : null; }

        public List<String> getPath() { return path; }

        public String getComment() { return comment; }

        public T getDefault() { return defaultValue; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, String comment, boolean defaultValue) { super(path, comment, defaultValue); }
    }

    /** set() clamps into [min, max]. */
    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, String comment, int defaultValue, int min, int max) {
            super(path, comment, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer accept(Integer v) { return Math.max(min, Math.min(max, v)); }

        @Override
        Object fit(Object read) { return read instanceof Integer i && i >= min && i <= max ? i : null; }
    }

    /** set() clamps into [min, max]. */
    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(List<String> path, String comment, double defaultValue, double min, double max) {
            super(path, comment, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Double accept(Double v) { return Math.max(min, Math.min(max, v)); }

        @Override
        Object fit(Object read) { return read instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null; }
    }

    /** set() rejects a list holding an element the validator refuses. */
    static class ListValue<T> extends ConfigValue<List<? extends T>> {
        private final Predicate<Object> elementValidator;

        ListValue(List<String> path, String comment, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            super(path, comment, defaultValue);
            this.elementValidator = elementValidator;
        }

        @Override
        List<? extends T> accept(List<? extends T> v) {
            for (Object o : v) {
                if (!elementValidator.test(o)) throw new IllegalArgumentException("invalid element " + o + " for " + getPath());
            }
            return Collections.unmodifiableList(new ArrayList<>(v));
        }

        @Override
        Object fit(Object read) { return read instanceof List<?> l && l.stream().allMatch(elementValidator) ? List.copyOf(l) : null; }
    }
}
