// Stand-in for Minecraft's ItemCooldowns: not the real class. It keeps no cooldowns, as nothing here reads them.
package net.minecraft.world.item;

public class ItemCooldowns {
    public void addCooldown(Item item, int ticks) { }
}
