/*
 * Checks what loading the mod registers, how the common config file is validated on load, and that
 * the example's scene flays a cow from start to finish. Config files are written into a JUnit temp
 * directory and read through ConfigTracker, so each load sees only what the test wrote.
 */
package com.torlevan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlevan.example.Example;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoadingTest {
    /**
     * JUnit injects a new, empty directory for each test.
     */
    @TempDir
    Path configDir;

    @BeforeEach
    void reset() { TestHost.reset(); }

    @Test
    void loadingRegistersTheCarcassKnifeSoundConfigAndScreen() {
        ResourceLocation carcass = ResourceLocation.fromNamespaceAndPath("torlevan", "carcass");
        // This is the registered type's base size; a carcass itself takes its mob's size, as the
        // save test in WorldTest shows.
        assertEquals(new EntityDimensions(0.8f, 0.5f), BuiltInRegistries.ENTITY_TYPE.get(carcass).getDimensions());
        // The knife does not stack.
        assertEquals(1, new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("torlevan", "carcass_knife"))).getMaxStackSize());
        assertTrue(BuiltInRegistries.SOUND_EVENT.containsKey(ResourceLocation.fromNamespaceAndPath("torlevan", "flay")));
        assertTrue(TestHost.CONTAINER.getConfigs().stream().anyMatch(c -> c.getType() == ModConfig.Type.COMMON && c.getSpec() == Config.SPEC));
        assertTrue(TestHost.CONTAINER.getCustomExtension(IConfigScreenFactory.class).isPresent());
    }

    @Test
    void configFileTakesValidEntriesAndKeepsDefaultsForInvalidOnes() throws IOException {
        // One file mixes valid entries with an unknown item id in torlevanTools and a decayTicks
        // of 10, which the spec rejects.
        load("""
                mobFilterMode = "WHITELIST"
                mobFilterList = ["minecraft:cow", "#minecraft:undead"]
                torlevanTools = ["minecraft:no_such_item"]
                maxDynamicFlayHits = 20
                decayTicks = 10
                """);
        assertEquals(Config.MobFilterMode.WHITELIST, Config.MOB_FILTER_MODE.get());
        assertEquals(List.of("minecraft:cow", "#minecraft:undead"), Config.MOB_FILTER_LIST.get());
        // A single unknown id throws out the whole list, not just that entry, leaving the default.
        assertEquals(Config.TORLEVAN_TOOLS.getDefault(), Config.TORLEVAN_TOOLS.get());
        assertEquals(20, Config.MAX_DYNAMIC_FLAY_HITS.get());
        // The rejected 10 leaves decayTicks at its default of 6000.
        assertEquals(6000, Config.DECAY_TICKS.get());

        load("""
                mobFilterMode = "SOMETIMES"
                mobFilterList = ["minecraft:no_such_mob"]
                torlevanTools = ["minecraft:bone", "#c:tools/knives"]
                flayHitsRequired = 0
                """);
        // An unknown enum name falls back to the default mode, BLACKLIST.
        assertEquals(Config.MobFilterMode.BLACKLIST, Config.MOB_FILTER_MODE.get());
        assertEquals(Config.MOB_FILTER_LIST.getDefault(), Config.MOB_FILTER_LIST.get());
        assertEquals(List.of("minecraft:bone", "#c:tools/knives"), Config.TORLEVAN_TOOLS.get());
        // 0 is rejected, so flayHitsRequired stays at its default of 3.
        assertEquals(3, Config.FLAY_HITS_REQUIRED.get());
    }

    private void load(String toml) throws IOException {
        // The tracker reads the common config from this file name in the given directory.
        Files.writeString(configDir.resolve("torlevan-common.toml"), toml);
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, configDir);
    }

    @Test
    void theStartFlaysACowWithAnIronSwordIntoBeefAndLeather() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The PrintStream flushes on each println, so the output is complete in the buffer when
        // the scene returns.
        ServerLevel level = Example.scene(new String[] {"minecraft:cow", "minecraft:iron_sword"}, new PrintStream(out, true));
        assertEquals(List.of(Items.BEEF, Items.LEATHER), TestHost.ground(level).stream().map(ItemStack::getItem).toList());
        // The line reports the carcass's loot and the 4 hits a cow needs under the default config.
        assertTrue(out.toString().contains("carcass of minecraft:cow holding [1 minecraft:beef, 1 minecraft:leather], 4 hits needed"), out.toString());
    }
}
