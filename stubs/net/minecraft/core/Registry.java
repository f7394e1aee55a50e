// Stand-in for Minecraft's Registry: not the real interface. Ids to values in order, and the tags the host binds.
package net.minecraft.core;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

import org.jetbrains.annotations.Nullable;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final @Nullable ResourceLocation defaultKey;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();
    private final Map<TagKey<T>, List<T>> tags = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key, @Nullable ResourceLocation defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey;
    }

    /** Registers the value under the id; an id already taken keeps its first value. */
    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        if (registry.byId.putIfAbsent(id, value) == null) registry.ids.put(value, id);
        return value;
    }

    public @Nullable ResourceLocation getKey(T value) { return ids.get(value); }
    public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }
    public Optional<T> getOptional(ResourceLocation id) { return Optional.ofNullable(byId.get(id)); }

    public @Nullable T get(ResourceLocation id) {
        T value = byId.get(id);
        return value != null || defaultKey == null ? value : byId.get(defaultKey);
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) { return getOptional(id).map(this::holder); }

    public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) {
        return Optional.ofNullable(tags.get(tag)).map(values -> new HolderSet.Named<>(tag, values.stream().<Holder<T>>map(this::holder).toList()));
    }

    /** The host's part: binds a tag to its values, as the game does when it loads tags. */
    public void bindTag(TagKey<T> tag, List<T> values) { tags.put(tag, List.copyOf(values)); }

    public boolean isInTag(TagKey<T> tag, T value) { return tags.getOrDefault(tag, List.of()).contains(value); }

    private Holder.Reference<T> holder(T value) { return new Holder.Reference<>(ResourceKey.create(key, ids.get(value)), value); }
}
