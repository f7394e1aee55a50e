// Stand-in for Minecraft's BuiltInRegistries: not the real class.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

public final class BuiltInRegistries {
    public static final Registry<Registry<?>> REGISTRY = new Registry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")), null);
    public static final Registry<Item> ITEM = registry(Registries.ITEM, ResourceLocation.withDefaultNamespace("air"));
    /**
     * There is no default key here, so get on an unknown id gives null. The game's entity type
     * registry falls back to pig instead.
     */
    public static final Registry<EntityType<?>> ENTITY_TYPE = registry(Registries.ENTITY_TYPE, null);
    public static final Registry<SoundEvent> SOUND_EVENT = registry(Registries.SOUND_EVENT, null);

    // The vanilla content registers itself when its class loads; load it with the registries.
    static {
        for (Class<?> content : new Class<?>[] {Items.class, EntityType.class, SoundEvents.class}) {
            try {
                Class.forName(content.getName(), true, content.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static <T> Registry<T> registry(ResourceKey<? extends Registry<T>> key, @Nullable ResourceLocation defaultKey) {
        return Registry.register(REGISTRY, key.location(), new Registry<>(key, defaultKey));
    }
}
