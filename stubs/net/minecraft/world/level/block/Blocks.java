// Stand-in for Minecraft's Blocks: not the real class.
package net.minecraft.world.level.block;

public final class Blocks {
    /**
     * Every entry is a bare, unregistered Block with no properties, unlike Minecraft's Blocks.
     */
    public static final Block AIR = new Block();
    public static final Block STONE = new Block();
    public static final Block LAVA = new Block();
    public static final Block RED_CONCRETE = new Block();
    public static final Block PURPLE_CONCRETE = new Block();
    public static final Block LIME_CONCRETE = new Block();
    public static final Block GREEN_CONCRETE = new Block();
    public static final Block BLACK_CONCRETE = new Block();
    public static final Block CYAN_CONCRETE = new Block();
    public static final Block BROWN_CONCRETE = new Block();
    public static final Block WHITE_CONCRETE = new Block();
    public static final Block WHITE_WOOL = new Block();
    public static final Block SCULK = new Block();
    public static final Block BONE_BLOCK = new Block();
    public static final Block SLIME_BLOCK = new Block();
    public static final Block MAGMA_BLOCK = new Block();
}
