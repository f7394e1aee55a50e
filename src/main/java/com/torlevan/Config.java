/*
 * Declares the common config: a mob filter mode and list, allowed flaying tools, flay hit counts,
 * decay time and blood particle amount. Every value is defined on one shared builder. SPEC is
 * built from that builder after all of them, because static fields initialise in source order. The
 * two validators check list entries: empty strings pass, "#" entries only need to parse as IDs,
 * and plain IDs must already exist in the entity or item registry.
 */
package com.torlevan;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

public class Config {
    /**
     * Each define call appends to this builder in declaration order, which also sets the order of
     * entries in the config file.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public enum MobFilterMode {
        BLACKLIST,
        WHITELIST
    }

    /**
     * The default of BLACKLIST, together with the default list below, lets most mobs leave
     * carcasses and excludes the listed ones.
     */
    public static final ModConfigSpec.EnumValue<MobFilterMode> MOB_FILTER_MODE = BUILDER
            .comment("Filter mode for the mob list below.\nBLACKLIST: All mobs leave carcasses EXCEPT those in mobFilterList.\nWHITELIST: ONLY mobs in mobFilterList will leave carcasses.")
            .translation("torlevan.configuration.mobFilterMode")
            .defineEnum("mobFilterMode", MobFilterMode.BLACKLIST);

    // Using defineListAllowEmpty with a validator that accepts both mobs and tags (#)
    public static final ModConfigSpec.ConfigValue<List<? extends String>> MOB_FILTER_LIST = BUILDER
            .comment("A list of mob entity types or tags (starting with '#') filtered according to mobFilterMode.\nExample: [\"minecraft:wither\", \"#minecraft:skeletons\", \"#minecraft:sensitive_to_smite\"]")
            .translation("torlevan.configuration.mobFilterList")
            .defineListAllowEmpty(
                "mobFilterList",
                List.of(
                    "minecraft:wither",
                    "minecraft:ender_dragon",
                    "minecraft:slime",
                    "minecraft:magma_cube",
                    "minecraft:allay",
                    "minecraft:vex",
                    "minecraft:iron_golem",
                    "minecraft:snow_golem",
                    "minecraft:armor_stand",
                    "minecraft:giant",
                    "minecraft:warden"
                ),
                () -> "",
                Config::validateEntityName
            );

    /**
     * Defaults are all tags, which are only checked for syntax, so tags from mods that are not
     * installed still pass validation. The "" supplier gives the starting value for a newly added
     * list entry.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> TORLEVAN_TOOLS = BUILDER
            .comment("A list of item IDs or tags (starting with '#') allowed to flay carcasses. If this list is empty, no tool is required (bare hands allowed).\nExample: [\"#minecraft:swords\", \"#c:tools/knives\", \"#butchery:butcher_knives\"]")
            .translation("torlevan.configuration.torlevanTools")
            .defineListAllowEmpty(
                    "torlevanTools", 
                    List.of(
                        "#minecraft:swords",
                        "#c:tools/knives",
                        "#c:knives",
                        "#butchery:butcher_knives",
                        "#butchery:skinning_knives",
                        "#butchery:knives",
                        "#farmersdelight:tools/knives"
                    ), 
                    () -> "", 
                    Config::validateToolName
            );

    /**
     * The client config screen reads this flag to enable either the min/max sliders or the
     * flayHitsRequired slider.
     */
    public static final ModConfigSpec.BooleanValue DYNAMIC_FLAY_HITS = BUILDER
            .comment("Whether to calculate torlevan hits dynamically based on the mob's size and max health. If false, flayHitsRequired is used.")
            .translation("torlevan.configuration.dynamicFlayHits")
            .define("dynamicFlayHits", true);

    /**
     * Each bound is limited to 1 to 100 on its own; the spec does not tie the minimum to the
     * maximum.
     */
    public static final ModConfigSpec.IntValue MIN_DYNAMIC_FLAY_HITS = BUILDER
            .comment("Minimum number of torlevan hits required when dynamicFlayHits is enabled.")
            .translation("torlevan.configuration.minDynamicFlayHits")
            .defineInRange("minDynamicFlayHits", 1, 1, 100);

    public static final ModConfigSpec.IntValue MAX_DYNAMIC_FLAY_HITS = BUILDER
            .comment("Maximum number of torlevan hits required when dynamicFlayHits is enabled.")
            .translation("torlevan.configuration.maxDynamicFlayHits")
            .defineInRange("maxDynamicFlayHits", 15, 1, 100);

    public static final ModConfigSpec.IntValue FLAY_HITS_REQUIRED = BUILDER
            .comment("Number of right-clicks required to fully flay the carcass if dynamicFlayHits is false.")
            .translation("torlevan.configuration.flayHitsRequired")
            .defineInRange("flayHitsRequired", 3, 1, 100);

    /**
     * At 20 ticks per second, the allowed range runs from 1 second (20) to 1 hour (72000).
     */
    public static final ModConfigSpec.IntValue DECAY_TICKS = BUILDER
            .comment("Time in ticks before a carcass despawns (6000 ticks = 5 minutes).")
            .translation("torlevan.configuration.decayTicks")
            .defineInRange("decayTicks", 6000, 20, 72000);

    /**
     * A value of 0 turns the particles off, as the comment says, so 0 stays inside the range.
     */
    public static final ModConfigSpec.IntValue BLOOD_PARTICLES_AMOUNT = BUILDER
            .comment("Amount of blood spray particles emitted when torlevan a carcass (Rowanfield's Bloody Bits integration).\nSet to 0 to disable blood particles completely.")
            .translation("torlevan.configuration.bloodParticlesAmount")
            .defineInRange("bloodParticlesAmount", 12, 0, 100);

    /**
     * This must remain after every define call: a value defined below it would not be part of the
     * built spec.
     */
    static final ModConfigSpec SPEC = BUILDER.build();

    @SuppressWarnings("removal")
    private static boolean validateEntityName(final Object obj) {
        if (obj instanceof String entityName) {
            if (entityName.isEmpty()) return true;
            if (entityName.startsWith("#")) {
                try {
                    ResourceLocation.parse(entityName.substring(1));
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
            try {
                ResourceLocation rl = ResourceLocation.parse(entityName);
                return BuiltInRegistries.ENTITY_TYPE.containsKey(rl);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Applies the same rules as validateEntityName, but looks plain IDs up in the item registry.
     * For example, "#c:knives" passes on syntax alone, while an unknown "mod:blade" fails.
     */
    @SuppressWarnings("removal")
    private static boolean validateToolName(final Object obj) {
        if (obj instanceof String toolName) {
            if (toolName.isEmpty()) return true;
            if (toolName.startsWith("#")) {
                try {
                    ResourceLocation.parse(toolName.substring(1));
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
            try {
                ResourceLocation rl = ResourceLocation.parse(toolName);
                return BuiltInRegistries.ITEM.containsKey(rl);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }
}
