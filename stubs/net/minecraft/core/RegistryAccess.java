// Stand-in for Minecraft's RegistryAccess: not the real interface. Holds the level's enchantment registry.
package net.minecraft.core;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

public class RegistryAccess {
    private final Registry<Enchantment> enchantments = new Registry<>(Registries.ENCHANTMENT, null);

    public RegistryAccess() {
        // Only these two enchantments exist here, unlike the game's full data-driven enchantment
        // registry.
        Registry.register(enchantments, Enchantments.LOOTING.location(), new Enchantment());
        Registry.register(enchantments, Enchantments.FIRE_ASPECT.location(), new Enchantment());
    }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> registryOrThrow(net.minecraft.resources.ResourceKey<? extends Registry<? extends T>> key) {
        if (!key.equals(Registries.ENCHANTMENT)) throw new IllegalStateException("Missing registry: " + key.location());
        return (Registry<T>) enchantments;
    }
}
