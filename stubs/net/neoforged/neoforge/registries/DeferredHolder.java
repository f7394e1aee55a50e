// Stand-in for NeoForge's DeferredHolder: not the real class; the registered value, looked up by its id.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<? extends Registry<R>> registryKey;
    private final ResourceLocation id;

    DeferredHolder(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        this.registryKey = registryKey;
        this.id = id;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        // Looks up on each call, throwing IllegalStateException when absent; NeoForge's holder
        // binds once and throws NullPointerException.
        return (T) BuiltInRegistries.REGISTRY.getOptional(registryKey.location()).flatMap(registry -> registry.getOptional(id))
                .orElseThrow(() -> new IllegalStateException("Registry object not present: " + id));
    }
}
