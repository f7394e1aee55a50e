// Stand-in for DataFixerUpper's Codec: not the real interface; empty, as nothing here serializes with it.
package com.mojang.serialization;

public interface Codec<A> {
}
