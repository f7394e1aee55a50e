// Stand-in for Minecraft's HolderSet: not the real interface.
package net.minecraft.core;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.tags.TagKey;

public interface HolderSet<T> {
    int size();

    Stream<Holder<T>> stream();

    record Named<T>(TagKey<T> key, List<Holder<T>> contents) implements HolderSet<T> {
        @Override public int size() { return contents.size(); }
        @Override public Stream<Holder<T>> stream() { return contents.stream(); }
    }
}
