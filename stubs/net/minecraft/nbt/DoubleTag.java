// Stand-in for Minecraft's DoubleTag: not the real class.
package net.minecraft.nbt;

public record DoubleTag(double value) implements Tag {
    public static DoubleTag valueOf(double value) { return new DoubleTag(value); }

    @Override
    public Tag copy() { return this; }
}
