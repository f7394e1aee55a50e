// Stand-in for Minecraft's MultiBufferSource: not the real interface; nothing is drawn into it.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
