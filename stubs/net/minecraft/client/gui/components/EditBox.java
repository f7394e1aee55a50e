// Stand-in for Minecraft's EditBox: not the real class; its text only.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";

    public EditBox(int x, int y, int width, int height, Component message) { super(x, y, width, height, message); }

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public boolean isVisible() { return visible; }
}
