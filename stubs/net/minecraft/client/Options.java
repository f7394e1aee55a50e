// Stand-in for Minecraft's Options: not the real class; nothing here reads a game option.
package net.minecraft.client;

public class Options {
}
