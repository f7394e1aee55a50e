// Stand-in for Minecraft's client, Minecraft: not the real class. Its player, options, current screen and renderers.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public @Nullable LocalPlayer player;
    public final Options options = new Options();
    public @Nullable Screen screen;
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();

    public static Minecraft getInstance() { return INSTANCE; }

    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }

    public void setScreen(@Nullable Screen screen) {
        this.screen = screen;
        // The size here is fixed at 400 by 300, unlike Minecraft, which passes the window's
        // GUI-scaled width and height.
        if (screen != null) screen.init(this, 400, 300);
    }
}
