// Stand-in for Minecraft's Enchantment: not the real record; its effects live in the mod's own checks.
package net.minecraft.world.item.enchantment;

public class Enchantment {
}
