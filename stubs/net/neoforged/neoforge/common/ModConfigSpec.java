// Stand-in for NeoForge's ModConfigSpec: not the real class. Values in the order they were defined, each
// reading its default until a config file sets it, and a spec that tests a candidate value.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) { this.values = List.copyOf(values); }

    public List<ConfigValue<?>> getValues() { return values; }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment = "";
        private @Nullable String translation;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder translation(String translationKey) {
            this.translation = translationKey;
            return this;
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            Enum<?>[] constants = defaultValue.getDeclaringClass().getEnumConstants();
            // Only exact constant names pass here, whereas NeoForge's default enum lookup ignores
            // case.
            return add(new EnumValue<>(path, spec(null, raw -> Arrays.stream(constants).anyMatch(c -> c.name().equals(raw))), defaultValue));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue, Supplier<T> newElement, Predicate<Object> elementValidator) {
            // The newElement supplier is ignored here. NeoForge uses it to create a new element
            // when a list is edited in its config screen.
            return add(new ConfigValue<>(path, spec(null, raw -> raw instanceof List<?> list && list.stream().allMatch(elementValidator)), defaultValue));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, spec(null, raw -> raw instanceof Boolean), defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            Range<Integer> range = new Range<>(Integer.class, min, max);
            return add(new IntValue(path, spec(range, range::test), defaultValue));
        }

        private ValueSpec spec(@Nullable Range<?> range, Predicate<Object> test) {
            ValueSpec spec = new ValueSpec(comment, translation, range, test);
            comment = "";
            translation = null;
            return spec;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        public ModConfigSpec build() { return new ModConfigSpec(values); }
    }

    public static class ValueSpec {
        private final String comment;
        private final @Nullable String translationKey;
        private final @Nullable Range<?> range;
        private final Predicate<Object> test;

        private ValueSpec(String comment, @Nullable String translationKey, @Nullable Range<?> range, Predicate<Object> test) {
            this.comment = comment;
            this.translationKey = translationKey;
            this.range = range;
            this.test = test;
        }

        public String getComment() { return comment; }
        public @Nullable String getTranslationKey() { return translationKey; }
        public @Nullable Range<?> getRange() { return range; }
        public boolean test(@Nullable Object value) { return value != null && test.test(value); }
    }

    public static class Range<V extends Comparable<? super V>> {
        private final Class<V> clazz;
        private final V min;
        private final V max;

        private Range(Class<V> clazz, V min, V max) {
            this.clazz = clazz;
            this.min = min;
            this.max = max;
        }

        public V getMin() { return min; }
        public V getMax() { return max; }

        public boolean test(Object value) {
            return clazz.isInstance(value) && min.compareTo(clazz.cast(value)) <= 0 && max.compareTo(clazz.cast(value)) >= 0;
        }

        @Override
        public String toString() { return min + " ~ " + max; }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final String path;
        private final ValueSpec spec;
        private final T defaultValue;
        private @Nullable T value;

        ConfigValue(String path, ValueSpec spec, T defaultValue) {
            this.path = path;
            this.spec = spec;
            this.defaultValue = defaultValue;
        }

        public String getPath() { return path; }
        public ValueSpec getSpec() { return spec; }
        public T getDefault() { return defaultValue; }

        /**
         * Before any file is loaded this returns the default, whereas NeoForge throws when a value
         * is read before its config has loaded.
         */
        @Override
        public T get() { return value != null ? value : defaultValue; }

        public void set(T value) { this.value = value; }

        /** Takes a value read from a config file if the spec accepts it, else the default. */
        public void load(@Nullable Object raw) { set(spec.test(raw) ? convert(raw) : defaultValue); }

        @SuppressWarnings("unchecked")
        protected T convert(Object raw) { return (T) raw; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, ValueSpec spec, Boolean defaultValue) { super(path, spec, defaultValue); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, ValueSpec spec, Integer defaultValue) { super(path, spec, defaultValue); }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(String path, ValueSpec spec, T defaultValue) { super(path, spec, defaultValue); }

        @Override
        protected T convert(Object raw) { return Enum.valueOf(getDefault().getDeclaringClass(), raw.toString()); }
    }
}
