// Stand-in for Minecraft's Items: not the real class; the items the mod names and a run needs.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * Only the items listed here exist in this stub's item registry, where Minecraft registers every
 * vanilla item.
 */
public final class Items {
    public static final Item AIR = register("air", new Item.Properties());
    public static final Item BEEF = register("beef", new Item.Properties());
    public static final Item COOKED_BEEF = register("cooked_beef", new Item.Properties());
    public static final Item PORKCHOP = register("porkchop", new Item.Properties());
    public static final Item COOKED_PORKCHOP = register("cooked_porkchop", new Item.Properties());
    public static final Item CHICKEN = register("chicken", new Item.Properties());
    public static final Item COOKED_CHICKEN = register("cooked_chicken", new Item.Properties());
    public static final Item MUTTON = register("mutton", new Item.Properties());
    public static final Item COOKED_MUTTON = register("cooked_mutton", new Item.Properties());
    public static final Item RABBIT = register("rabbit", new Item.Properties());
    public static final Item COOKED_RABBIT = register("cooked_rabbit", new Item.Properties());
    public static final Item COD = register("cod", new Item.Properties());
    public static final Item COOKED_COD = register("cooked_cod", new Item.Properties());
    public static final Item SALMON = register("salmon", new Item.Properties());
    public static final Item COOKED_SALMON = register("cooked_salmon", new Item.Properties());
    public static final Item LEATHER = register("leather", new Item.Properties());
    public static final Item FEATHER = register("feather", new Item.Properties());
    public static final Item BONE = register("bone", new Item.Properties());
    public static final Item ROTTEN_FLESH = register("rotten_flesh", new Item.Properties());
    public static final Item WHITE_WOOL = register("white_wool", new Item.Properties());
    public static final Item WOODEN_SWORD = register("wooden_sword", new Item.Properties().durability(59));
    public static final Item STONE_SWORD = register("stone_sword", new Item.Properties().durability(131));
    public static final Item IRON_SWORD = register("iron_sword", new Item.Properties().durability(250));
    public static final Item GOLDEN_SWORD = register("golden_sword", new Item.Properties().durability(32));
    public static final Item DIAMOND_SWORD = register("diamond_sword", new Item.Properties().durability(1561));
    public static final Item NETHERITE_SWORD = register("netherite_sword", new Item.Properties().durability(2031));

    static {
        // The sword tag is bound in code here, where Minecraft fills item tags from data packs as
        // they load.
        BuiltInRegistries.ITEM.bindTag(TagKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace("swords")),
                List.of(WOODEN_SWORD, STONE_SWORD, IRON_SWORD, GOLDEN_SWORD, DIAMOND_SWORD, NETHERITE_SWORD));
    }

    private static Item register(String name, Item.Properties properties) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), new Item(properties));
    }
}
