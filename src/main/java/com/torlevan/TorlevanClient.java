/*
 * Sets up the client-only side of the mod. It installs a config screen whose dynamicFlayHits
 * toggle switches which hit-count sliders can be used. It also registers the carcass renderer.
 * After each render of a screen whose class is in the NeoForge client GUI package, it draws an
 * icon beside every visible edit box whose text resolves to an item, an item tag, an entity type
 * or an entity tag. Entity types are shown by their spawn egg. The section screen keeps widget
 * references from its last rebuild and re-applies their enabled state on every frame.
 */
package com.torlevan;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.jetbrains.annotations.Nullable;

@Mod(value = Torlevan.MODID, dist = Dist.CLIENT)
public class TorlevanClient {

    /**
     * The screen factory keeps the standard ConfigurationScreen but swaps in
     * TorlevanConfigSectionScreen for its sections, so the custom toggle and slider handling
     * applies on every section page.
     */
    public TorlevanClient(ModContainer container, IEventBus modEventBus) {
        container.registerExtensionPoint(net.neoforged.neoforge.client.gui.IConfigScreenFactory.class,
            (mc, parent) -> new ConfigurationScreen(container, parent,
                    (screen, type, config, title) -> new TorlevanConfigSectionScreen(screen, type, config, title)));
        
        // Renderer registration is a mod-bus event, while screen render events arrive on the game
        // bus, so the two listeners go on different buses.
        modEventBus.addListener(this::registerRenderers);
        
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(this::onScreenRenderPost);
    }

    @SuppressWarnings("removal")
    public static class TorlevanConfigSectionScreen extends ConfigurationScreen.ConfigurationSectionScreen {
        private AbstractWidget minDynamicSlider;
        private AbstractWidget maxDynamicSlider;
        private AbstractWidget flayHitsRequiredSlider;
        /**
         * Starts as true, the config default, and is replaced from the stored value on each
         * rebuild.
         */
        private boolean currentDynamicState = true;

        public TorlevanConfigSectionScreen(Screen parent, ModConfig.Type type, ModConfig modConfig, Component title) {
            super(parent, type, modConfig, title);
        }

        @Override
        protected ConfigurationScreen.ConfigurationSectionScreen rebuild() {
            // Old references are cleared first so widgets from an earlier build are never toggled.
            // super.rebuild calls the create methods below, which fill the fields again. Only
            // after that can updateSliderStates find the new widgets.
            this.minDynamicSlider = null;
            this.maxDynamicSlider = null;
            this.flayHitsRequiredSlider = null;
            this.currentDynamicState = Config.DYNAMIC_FLAY_HITS.get();

            super.rebuild();

            updateSliderStates(currentDynamicState);

            return this;
        }

        @Override
        protected ConfigurationScreen.ConfigurationSectionScreen.Element createBooleanValue(String key, ModConfigSpec.ValueSpec spec, Supplier<Boolean> source, Consumer<Boolean> target) {
            if ("dynamicFlayHits".equals(key)) {
                currentDynamicState = source.get();
                OptionInstance<Boolean> option = new OptionInstance<>(
                        getTranslationKey(key),
                        getTooltip(key, null),
                        OptionInstance.BOOLEAN_TO_STRING,
                        ConfigurationScreen.ConfigurationSectionScreen.Custom.BOOLEAN_VALUES_NO_PREFIX,
                        source.get(),
                        newValue -> {
                            // source.get() is read as an argument before target has accepted
                            // anything, so the undo entry pairs newValue with the previous value.
                            undoManager.add(
                                    v -> {
                                        target.accept(v);
                                        onChanged(key);
                                    },
                                    newValue,
                                    v -> {
                                        target.accept(v);
                                        onChanged(key);
                                    },
                                    source.get()
                            );
                            // The field is updated as well as the widgets, because render
                            // re-applies the state from this field on every frame.
                            currentDynamicState = newValue;
                            updateSliderStates(newValue);
                        }
                );

                AbstractWidget widget = option.createButton(this.options);
                return new ConfigurationScreen.ConfigurationSectionScreen.Element(getTranslationComponent(key), getTooltipComponent(key, null), widget, true);
            }
            return super.createBooleanValue(key, spec, source, target);
        }

        /**
         * When no range is given, the slider covers 0 to Integer.MAX_VALUE. An undo entry is
         * recorded only when the new value differs from the stored one, so settling on the same
         * value adds none.
         */
        protected ConfigurationScreen.ConfigurationSectionScreen.Element createSlider(String key, Supplier<Integer> source, Consumer<Integer> target, @Nullable ModConfigSpec.Range<Integer> range) {
            OptionInstance<Integer> option = new OptionInstance<>(
                    getTranslationKey(key),
                    getTooltip(key, range),
                    (caption, displayvalue) -> Component.literal("" + displayvalue),
                    new OptionInstance.IntRange(
                            range != null ? range.getMin() : 0,
                            range != null ? range.getMax() : Integer.MAX_VALUE
                    ),
                    null,
                    source.get(),
                    newValue -> {
                        if (!newValue.equals(source.get())) {
                            undoManager.add(
                                    v -> {
                                        target.accept(v);
                                        onChanged(key);
                                    },
                                    newValue,
                                    v -> {
                                        target.accept(v);
                                        onChanged(key);
                                    },
                                    source.get()
                            );
                        }
                    }
            );
            // References are kept only for the three hit-count keys. Other sliders are built the
            // same way but never toggled.
            AbstractWidget widget = option.createButton(this.options);

            // Track slider by key
            if ("minDynamicFlayHits".equals(key)) {
                minDynamicSlider = widget;
            } else if ("maxDynamicFlayHits".equals(key)) {
                maxDynamicSlider = widget;
            } else if ("flayHitsRequired".equals(key)) {
                flayHitsRequiredSlider = widget;
            }

            return new ConfigurationScreen.ConfigurationSectionScreen.Element(getTranslationComponent(key), getTooltipComponent(key, null), widget, true);
        }

        /**
         * The null checks cover sections built without these keys. Example: with isDynamic true,
         * min and max are active and flayHitsRequired is greyed out; with false, the reverse.
         */
        private void updateSliderStates(boolean isDynamic) {
            if (minDynamicSlider != null) minDynamicSlider.active = isDynamic;
            if (maxDynamicSlider != null) maxDynamicSlider.active = isDynamic;
            // flayHitsRequired is inverse to dynamicFlayHits
            if (flayHitsRequiredSlider != null) flayHitsRequiredSlider.active = !isDynamic;
        }

        @Override
        public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            // The state is re-applied before every frame, so the sliders' active flags always
            // match currentDynamicState, whatever else has changed them.
            updateSliderStates(currentDynamicState);
            super.render(graphics, mouseX, mouseY, partialTick);
        }
    }

    private void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Links the carcass entity type to CarcassRenderer, whose constructor matches the provider
        // signature.
        event.registerEntityRenderer(Torlevan.CARCASS.get(), CarcassRenderer::new);
    }

    /**
     * This runs after every screen render, but only screens whose class lies in the NeoForge
     * client GUI package are scanned. Edit boxes are collected from nested containers too, since
     * list rows can hold them.
     */
    private void onScreenRenderPost(ScreenEvent.Render.Post event) {
        Screen screen = event.getScreen();
        if (screen == null) return;

        String className = screen.getClass().getName();
        if (className.startsWith("net.neoforged.neoforge.client.gui.")) {
            List<EditBox> editBoxes = new ArrayList<>();
            findEditBoxes(screen.children(), editBoxes);

            for (EditBox editBox : editBoxes) {
                // Boxes whose top is within 30 pixels of the top edge, or whose assumed 16-pixel
                // height reaches the bottom 30 pixels, are skipped. For a screen height of 240, y
                // must be above 30 and below 194.
                if (editBox.isVisible() && editBox.getY() > 30 && editBox.getY() + 16 < screen.height - 30) {
                    renderItemIcon(event.getGuiGraphics(), editBox);
                }
            }
        }
    }

    /**
     * Walks the tree depth-first and adds boxes in the order they are found. A listener that is
     * neither an EditBox nor a container is ignored.
     */
    private void findEditBoxes(List<? extends net.minecraft.client.gui.components.events.GuiEventListener> listeners, List<EditBox> result) {
        for (net.minecraft.client.gui.components.events.GuiEventListener listener : listeners) {
            if (listener instanceof EditBox editBox) {
                result.add(editBox);
            } else if (listener instanceof net.minecraft.client.gui.components.events.ContainerEventHandler container) {
                findEditBoxes(container.children(), result);
            }
        }
    }

    /**
     * The trimmed box text is matched in a fixed order. A "#" entry is tried as an item tag, then
     * as an entity tag. A plain ID is tried as an item, then as an entity type. Entity results are
     * shown as their spawn egg, and the first match wins.
     */
    private void renderItemIcon(GuiGraphics guiGraphics, EditBox editBox) {
        String text = editBox.getValue().trim();
        if (text.isEmpty()) return;

        net.minecraft.world.item.ItemStack stack = net.minecraft.world.item.ItemStack.EMPTY;

        // One tag ID is checked against both registries, so the same text works for mob lists and
        // tool lists.
        if (text.startsWith("#")) {
            // Try to resolve as a tag (Item or EntityType)
            try {
                ResourceLocation tag_rl = ResourceLocation.parse(text.substring(1));
                net.minecraft.tags.TagKey<net.minecraft.world.item.Item> itemTagKey = 
                        net.minecraft.tags.TagKey.create(net.minecraft.core.registries.Registries.ITEM, tag_rl);
                
                java.util.Optional<net.minecraft.core.HolderSet.Named<net.minecraft.world.item.Item>> tagHolders = 
                        net.minecraft.core.registries.BuiltInRegistries.ITEM.getTag(itemTagKey);
                
                // The icon is the first member the tag's stream returns. An empty or unbound tag
                // falls through to the entity check.
                if (tagHolders.isPresent() && tagHolders.get().size() > 0) {
                    java.util.Optional<net.minecraft.core.Holder<net.minecraft.world.item.Item>> firstItem = tagHolders.get().stream().findFirst();
                    if (firstItem.isPresent()) {
                        stack = new net.minecraft.world.item.ItemStack(firstItem.get().value());
                    }
                }

                if (stack.isEmpty()) {
                    net.minecraft.tags.TagKey<net.minecraft.world.entity.EntityType<?>> entityTagKey = 
                            net.minecraft.tags.TagKey.create(net.minecraft.core.registries.Registries.ENTITY_TYPE, tag_rl);
                    
                    java.util.Optional<net.minecraft.core.HolderSet.Named<net.minecraft.world.entity.EntityType<?>>> entityHolders = 
                            net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getTag(entityTagKey);
                    
                    if (entityHolders.isPresent() && entityHolders.get().size() > 0) {
                        java.util.Optional<net.minecraft.core.Holder<net.minecraft.world.entity.EntityType<?>>> firstEntity = entityHolders.get().stream().findFirst();
                        if (firstEntity.isPresent()) {
                            // Entity types without a spawn egg give null, so no icon is drawn for
                            // them.
                            net.minecraft.world.item.SpawnEggItem egg = net.minecraft.world.item.SpawnEggItem.byId(firstEntity.get().value());
                            if (egg != null) {
                                stack = new net.minecraft.world.item.ItemStack(egg);
                            }
                        }
                    }
                }
            } catch (Exception ignored) {}
        } else {
            // Try to resolve as a specific item
            try {
                ResourceLocation rl = ResourceLocation.parse(text);
                // An item ID that is not registered comes back as air here. The AIR check then
                // sends it on to the entity lookup, so a mob ID shows its spawn egg.
                net.minecraft.world.item.Item item = net.minecraft.core.registries.BuiltInRegistries.ITEM.get(rl);
                if (item != null && item != net.minecraft.world.item.Items.AIR) {
                    stack = new net.minecraft.world.item.ItemStack(item);
                } else {
                    net.minecraft.world.entity.EntityType<?> entityType = net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getOptional(rl).orElse(null);
                    if (entityType != null) {
                        net.minecraft.world.item.SpawnEggItem egg = net.minecraft.world.item.SpawnEggItem.byId(entityType);
                        if (egg != null) {
                            stack = new net.minecraft.world.item.ItemStack(egg);
                        }
                    }
                }
            } catch (Exception ignored) {}
        }

        if (!stack.isEmpty()) {
            // The 20-pixel frame sits 6 pixels right of the box and is centred vertically. For a
            // box 16 pixels high, frameY = y + (16 - 20) / 2 = y - 2.
            int frameX = editBox.getX() + editBox.getWidth() + 6;
            int frameY = editBox.getY() + (editBox.getHeight() - 20) / 2;

            // Draw the slot/frame (20x20 area)
            drawFrame(guiGraphics, frameX, frameY, 20, 20, 0xFF101010, 0xFF3D3D3D);

            // Render the item icon slightly offset to center it within the 20x20 frame
            guiGraphics.renderItem(stack, frameX + 2, frameY + 2);
        }
    }

    /**
     * fill takes exclusive end corners. For a 20x20 frame at (0,0), the background covers 1..19 on
     * both axes, and the four 1-pixel borders cover each edge row and column without leaving gaps.
     */
    private void drawFrame(GuiGraphics guiGraphics, int x, int y, int width, int height, int bgColor, int borderColor) {
        // Background
        guiGraphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, bgColor);
        // Borders
        guiGraphics.fill(x, y, x + width, y + 1, borderColor);                      // Top
        guiGraphics.fill(x, y + height - 1, x + width, y + height, borderColor);     // Bottom
        guiGraphics.fill(x, y + 1, x + 1, y + height - 1, borderColor);             // Left
        guiGraphics.fill(x + width - 1, y + 1, x + width, y + height, borderColor); // Right
    }
}
