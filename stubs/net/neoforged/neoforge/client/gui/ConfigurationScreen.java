// Stand-in for NeoForge's ConfigurationScreen: not the real class. A button for each config the mod
// registered opens the section screen its factory makes; the section screen makes an element for each value.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.jetbrains.annotations.Nullable;

public class ConfigurationScreen extends Screen {
    private final ModContainer mod;
    private final SectionScreenFactory sectionScreen;

    /**
     * The parent is dropped here, unlike NeoForge's screen, which keeps it to return to on close.
     */
    public ConfigurationScreen(ModContainer mod, Screen parent, SectionScreenFactory sectionScreen) {
        super(Component.literal(mod.getModId()));
        this.mod = mod;
        this.sectionScreen = sectionScreen;
    }

    @FunctionalInterface
    public interface SectionScreenFactory {
        Screen create(ConfigurationScreen parent, ModConfig.Type type, ModConfig config, Component title);
    }

    @Override
    protected void init() {
        int y = 40;
        for (ModConfig config : mod.getConfigs()) {
            Component title = Component.translatable(mod.getModId() + ".configuration.section." + config.getType().name().toLowerCase(Locale.ROOT));
            addRenderableWidget(new Button(width / 2 - 100, y, 200, 20, title,
                    button -> minecraft.setScreen(sectionScreen.create(this, config.getType(), config, title))));
            y += 24;
        }
    }

    /**
     * Keeps no redo steps, unlike NeoForge's UndoManager, which can also redo an undone change.
     */
    public static class UndoManager {
        private final Deque<Runnable> undoSteps = new ArrayDeque<>();

        public <T> void add(Consumer<T> newSetter, T newValue, Consumer<T> oldSetter, T oldValue) {
            newSetter.accept(newValue);
            undoSteps.push(() -> oldSetter.accept(oldValue));
        }

        public void undo() {
            if (!undoSteps.isEmpty()) undoSteps.pop().run();
        }
    }

    public static class ConfigurationSectionScreen extends Screen {
        protected final UndoManager undoManager = new UndoManager();
        protected final Options options = Minecraft.getInstance().options;
        protected final ModConfig modConfig;
        /**
         * Nothing here writes the config file, unlike NeoForge's section screen, which saves
         * changes on close.
         */
        protected boolean changed;

        /**
         * Parent and type are dropped, unlike NeoForge's section screen, which keeps them.
         */
        public ConfigurationSectionScreen(Screen parent, ModConfig.Type type, ModConfig modConfig, Component title) {
            super(title);
            this.modConfig = modConfig;
        }

        public record Element(@Nullable Component name, @Nullable Component tooltip, AbstractWidget widget, boolean undoable) { }

        public record Custom<T>(List<T> values) implements OptionInstance.ValueSet<T> {
            public static final Custom<Boolean> BOOLEAN_VALUES_NO_PREFIX = new Custom<>(List.of(true, false));

            @Override
            public T next(T current) { return values.get((values.indexOf(current) + 1) % values.size()); }
        }

        @Override
        protected void init() { rebuild(); }

        protected ConfigurationSectionScreen rebuild() {
            clearWidgets();
            int y = 30;
            for (ModConfigSpec.ConfigValue<?> value : modConfig.getSpec().getValues()) {
                AbstractWidget widget = createElement(value).widget();
                widget.setPosition(width / 2 + 5, y);
                addRenderableWidget(widget);
                y += 24;
            }
            addRenderableWidget(new Button(width / 2 - 100, height - 26, 200, 20, Component.translatable("neoforge.configuration.uitext.undo"), button -> {
                undoManager.undo();
                rebuild();
            }));
            return this;
        }

        @SuppressWarnings("unchecked")
        private Element createElement(ModConfigSpec.ConfigValue<?> configValue) {
            String key = configValue.getPath();
            ModConfigSpec.ConfigValue<Object> value = (ModConfigSpec.ConfigValue<Object>) configValue;
            Object current = value.get();
            if (current instanceof Boolean) {
                return createBooleanValue(key, value.getSpec(), () -> (Boolean) value.get(), value::set);
            }
            if (current instanceof Integer) {
                return createSlider(key, () -> (Integer) value.get(), value::set, (ModConfigSpec.Range<Integer>) value.getSpec().getRange());
            }
            if (current instanceof List<?> list) {
                return new Element(getTranslationComponent(key), getTooltipComponent(key, null), new Button(0, 0, 150, 20, getTranslationComponent(key),
                        button -> minecraft.setScreen(new ConfigurationListScreen<>(getTranslationComponent(key), list))), false);
            }
            // Any value that is not a Boolean, Integer or List is offered as an enum, whereas
            // NeoForge also gives strings, longs and doubles their own editors.
            Object[] constants = current.getClass().getEnumConstants();
            return optionElement(key, (caption, constant) -> Component.literal(constant.toString()), new Custom<>(List.of(constants)), value::get, value::set);
        }

        protected Element createBooleanValue(String key, ModConfigSpec.ValueSpec spec, Supplier<Boolean> source, Consumer<Boolean> target) {
            return optionElement(key, OptionInstance.BOOLEAN_TO_STRING, Custom.BOOLEAN_VALUES_NO_PREFIX, source, target);
        }

        protected Element createSlider(String key, Supplier<Integer> source, Consumer<Integer> target, @Nullable ModConfigSpec.Range<Integer> range) {
            OptionInstance.IntRange values = range != null ? new OptionInstance.IntRange(range.getMin(), range.getMax()) : new OptionInstance.IntRange(0, Integer.MAX_VALUE);
            return optionElement(key, (caption, value) -> Component.literal(String.valueOf(value)), values, source, target);
        }

        private <T> Element optionElement(String key, OptionInstance.CaptionBasedToString<T> toString, OptionInstance.ValueSet<T> values, Supplier<T> source, Consumer<T> target) {
            OptionInstance<T> option = new OptionInstance<>(getTranslationKey(key), getTooltip(key, null), toString, values, source.get(), newValue -> {
                undoManager.add(target, newValue, target, source.get());
                onChanged(key);
            });
            return new Element(getTranslationComponent(key), getTooltipComponent(key, null), option.createButton(options), true);
        }

        private ModConfigSpec.ValueSpec spec(String key) {
            return modConfig.getSpec().getValues().stream().filter(value -> value.getPath().equals(key)).findFirst().orElseThrow().getSpec();
        }

        protected String getTranslationKey(String key) {
            String translationKey = spec(key).getTranslationKey();
            return translationKey != null ? translationKey : modConfig.getModId() + ".configuration." + key;
        }

        protected Component getTranslationComponent(String key) { return Component.translatable(getTranslationKey(key)); }

        protected Component getTooltipComponent(String key, @Nullable ModConfigSpec.Range<?> range) {
            return Component.literal(spec(key).getComment() + (range != null ? "\nRange: " + range : ""));
        }

        protected <T> OptionInstance.TooltipSupplier<T> getTooltip(String key, @Nullable ModConfigSpec.Range<?> range) {
            Component tooltip = getTooltipComponent(key, range);
            return value -> tooltip;
        }

        protected void onChanged(String key) { changed = true; }
    }

    /** An edit box for each entry of a list value, laid out down the screen below y = 30. */
    public static class ConfigurationListScreen<T> extends Screen {
        private final List<T> values;

        public ConfigurationListScreen(Component title, List<T> values) {
            super(title);
            this.values = values;
        }

        /**
         * Edits in these boxes are never written back to the list, unlike NeoForge's list screen,
         * which saves them.
         */
        @Override
        protected void init() {
            for (int i = 0; i < values.size(); i++) {
                EditBox box = addRenderableWidget(new EditBox(width / 2 - 100, 40 + 24 * i, 200, 20, title));
                box.setValue(String.valueOf(values.get(i)));
            }
        }
    }
}
