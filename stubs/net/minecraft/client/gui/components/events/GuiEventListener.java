// Stand-in for Minecraft's GuiEventListener: not the real interface.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
}
