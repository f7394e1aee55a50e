// Stand-in for Minecraft's OptionInstance: not the real class. Its button moves to the next value on a
// click and calls the option's update callback.
package net.minecraft.client;

import com.mojang.serialization.Codec;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public class OptionInstance<T> {
    public static final CaptionBasedToString<Boolean> BOOLEAN_TO_STRING = (caption, value) -> Component.literal(value ? "ON" : "OFF");
    private final Component caption;
    private final CaptionBasedToString<T> toString;
    private final ValueSet<T> values;
    private final Consumer<T> onValueUpdate;
    private T value;

    public OptionInstance(String captionKey, TooltipSupplier<T> tooltip, CaptionBasedToString<T> toString, ValueSet<T> values, T initialValue, Consumer<T> onValueUpdate) {
        this(captionKey, tooltip, toString, values, null, initialValue, onValueUpdate);
    }

    /**
     * Tooltip and codec are ignored here, whereas the game's OptionInstance keeps them for the
     * button tooltip and for saving the option.
     */
    public OptionInstance(String captionKey, TooltipSupplier<T> tooltip, CaptionBasedToString<T> toString, ValueSet<T> values, @Nullable Codec<T> codec, T initialValue, Consumer<T> onValueUpdate) {
        this.caption = Component.translatable(captionKey);
        this.toString = toString;
        this.values = values;
        this.value = initialValue;
        this.onValueUpdate = onValueUpdate;
    }

    public void set(T newValue) {
        // The new value is not checked against the value set here, unlike the game's set, which
        // validates it first.
        if (newValue.equals(value)) return;
        value = newValue;
        onValueUpdate.accept(newValue);
    }

    public AbstractWidget createButton(Options options) {
        return new AbstractWidget(0, 0, 150, 20, toString.toString(caption, value)) {
            @Override
            public void onClick(double mouseX, double mouseY) {
                set(values.next(value));
                setMessage(toString.toString(caption, value));
            }
        };
    }

    @FunctionalInterface
    public interface TooltipSupplier<T> {
        @Nullable Component apply(T value);
    }

    @FunctionalInterface
    public interface CaptionBasedToString<T> {
        Component toString(Component caption, T value);
    }

    public interface ValueSet<T> {
        T next(T current);
    }

    public record IntRange(int minInclusive, int maxInclusive) implements ValueSet<Integer> {
        @Override
        public Integer next(Integer current) { return current >= maxInclusive ? minInclusive : current + 1; }
    }
}
