// Stand-in for Minecraft's EntityDataSerializer: not the real interface; a marker of a synced value's type.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
