package com.torlevan;

import com.torlevan.example.Example;

import java.nio.file.Path;
import java.util.List;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.ModConfigSpec;

/** The mod loaded once per test run, as the example loads it, and the scenes the tests share. */
final class TestHost {
    /**
     * This is static, so the mod loads once, when the class is first used. reset() undoes per-test
     * state instead of reloading the mod.
     */
    static final ModContainer CONTAINER = Example.load(Path.of("target", "no-config"));

    /** Undoes what a test may leave behind: config values, Butchery's container, the client's player. */
    @SuppressWarnings("unchecked")
    static void reset() {
        // The unchecked cast lets every value take back its own default, whatever its type. A new
        // config entry is covered without any change here.
        for (ModConfigSpec.ConfigValue<?> value : Config.SPEC.getValues()) ((ModConfigSpec.ConfigValue<Object>) value).set(value.getDefault());
        // A test that builds Butchery's container would otherwise leave it loaded for the tests
        // after it.
        ModList.get().unload("butchery");
        Minecraft.getInstance().player = null;
    }

    static <L extends Level> L floor(L level) { return Example.floor(level); }

    static Mob spawn(Level level, EntityType<Mob> type) {
        Mob mob = type.create(level);
        // This block centre is where lava goes in the lava test and where a carcass is expected to
        // rest at y 1.0.
        mob.setPos(0.5, 1, 0.5);
        level.addFreshEntity(mob);
        return mob;
    }

    /** Kills a mob of the type on a stone floor; returns the carcass it left. */
    static CarcassEntity carcass(ServerLevel level, EntityType<Mob> type) { return die(spawn(level, type)); }

    static CarcassEntity die(Mob mob) {
        mob.die(new DamageSource(null));
        // This fails at once if the death left no carcass.
        return Objects.requireNonNull(Example.carcass(mob.level()));
    }

    static ServerPlayer player(ServerLevel level, ItemStack tool) {
        ServerPlayer player = new ServerPlayer(level);
        player.setItemInHand(InteractionHand.MAIN_HAND, tool);
        return player;
    }

    /** Clicks the carcass until it is flayed, 20 ticks apart. */
    static void flay(CarcassEntity carcass, ServerPlayer player) {
        // Precondition: the held tool must be able to flay, or this loop never ends.
        while (!carcass.isRemoved()) {
            carcass.interact(player, InteractionHand.MAIN_HAND);
            // A carcass takes at most one hit per 20 ticks, so each click here lands.
            for (int tick = 0; tick < 20; tick++) carcass.level().tick();
        }
    }

    static List<Item> loot(CarcassEntity carcass) { return Example.loot(carcass).stream().map(ItemStack::getItem).toList(); }

    /** Registers an item of Butchery's, as that mod would, and returns it. */
    static Item butchery(String path) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("butchery", path);
        // Returned from the registry, so the caller gets the entry as registered.
        Registry.register(BuiltInRegistries.ITEM, id, new Item(new Item.Properties()));
        return BuiltInRegistries.ITEM.get(id);
    }

    static List<ItemStack> ground(Level level) { return Example.ground(level); }
}
