/*
 * Serves as the mod entry point. It creates deferred registers for entity types, items and sound
 * events, and declares a flay sound, the carcass entity type and a knife item through them. The
 * constructor attaches each register to the mod event bus and registers Config.SPEC as the common
 * config. The holders only gain values once the bus fires registration, so calling get() before
 * then would fail.
 */
package com.torlevan;

import com.mojang.logging.LogUtils;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

@Mod(Torlevan.MODID)
public class Torlevan {
    public static final String MODID = "torlevan";
    public static final Logger LOGGER = LogUtils.getLogger();

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, MODID);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, MODID);
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(Registries.SOUND_EVENT, MODID);

    @SuppressWarnings("removal")
    public static final DeferredHolder<SoundEvent, SoundEvent> FLAY_SOUND = SOUND_EVENTS.register("flay", 
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(MODID, "flay")));

    /**
     * The carcass hitbox is 0.8 blocks wide and 0.5 tall. Clients track it within 10 chunks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CarcassEntity>> CARCASS = ENTITY_TYPES.register("carcass",
            () -> EntityType.Builder.of(CarcassEntity::new, MobCategory.MISC)
                    .sized(0.8f, 0.5f)
                    .clientTrackingRange(10)
                    .build("carcass")
    );

    /**
     * Knives do not stack; each stack holds at most one.
     */
    public static final DeferredHolder<Item, Item> CARCASS_KNIFE = ITEMS.register("carcass_knife",
            () -> new Item(new Item.Properties().stacksTo(1))
    );

    /**
     * Registers must be attached here, during mod construction, for their entries to be registered
     * at all.
     */
    public Torlevan(IEventBus modEventBus, ModContainer modContainer) {
        ENTITY_TYPES.register(modEventBus);
        ITEMS.register(modEventBus);
        SOUND_EVENTS.register(modEventBus);
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }
}
