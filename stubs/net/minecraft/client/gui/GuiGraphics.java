// Stand-in for Minecraft's GuiGraphics: not the real class; records the fills and items it is asked to draw.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    public final List<int[]> fills = new ArrayList<>();
    public final List<ItemDraw> items = new ArrayList<>();

    /** An item drawn at a place on the screen. */
    public record ItemDraw(ItemStack stack, int x, int y) { }

    public void fill(int minX, int minY, int maxX, int maxY, int color) { fills.add(new int[] {minX, minY, maxX, maxY, color}); }

    public void renderItem(ItemStack stack, int x, int y) { items.add(new ItemDraw(stack, x, y)); }
}
