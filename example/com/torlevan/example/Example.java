// The start: plays NeoForge's part on the stand-in host in stubs/ (not the real game). It loads the mod,
// then plays one scene: <mob id> <tool id> [enchantment id=level ...].
package com.torlevan.example;

import com.torlevan.CarcassEntity;
import com.torlevan.ModEvents;
import com.torlevan.Torlevan;
import com.torlevan.TorlevanClient;

import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;

/**
 * main calls load once and then scene; each scene call makes its own ServerLevel, so separate
 * scenes share only what load set up.
 */
public final class Example {

    // ── Loading, as NeoForge does ─────────────────────────────────────────────

    public static ModContainer load(Path configDir) {
        // The constructors of both entry points below get this one bus, so any listener either of
        // them adds to it receives the event posted a few lines down.
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(Torlevan.MODID);
        new Torlevan(modBus, container);
        new TorlevanClient(container, modBus);
        // Registering the class rather than an instance hands the bus its static handler methods,
        // which receive game events from this point on.
        NeoForge.EVENT_BUS.register(ModEvents.class);
        // Posted only after both constructors have run, so renderer listeners they put on modBus
        // are already in place to receive it.
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        // Comes last, so configs the constructors registered with the container are already
        // tracked when their files are read from configDir.
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, configDir);
        return container;
    }

    public static void main(String[] args) {
        // The config folder is resolved against the working directory.
        load(Path.of("config"));
        scene(args, System.out);
    }

    // ── The scene ─────────────────────────────────────────────────────────────

    /** Plays the scene and returns its level, or null after printing why it could not start. */
    public static @Nullable ServerLevel scene(String[] args, PrintStream out) {
        // With fewer than two arguments nothing is built: usage is printed and null is returned
        // before any level exists.
        if (args.length < 2) {
            out.println("usage: <mob id> <tool id> [enchantment id=level ...]");
            return null;
        }
        // Each call gets a fresh level, and its registryAccess also supplies the enchantment
        // registry used in the loop below.
        ServerLevel level = new ServerLevel();
        try {
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(args[0]));
            // Two cases fail here: an unknown id, where get gives null, and a type whose create
            // gives no LivingEntity, such as minecraft:player, whose factory returns null.
            if (!((type == null ? null : type.create(level)) instanceof LivingEntity mob)) throw new IllegalArgumentException("unknown mob: " + args[0]);
            // getOptional is used instead of get because the item registry falls back to its air
            // default, so an unknown tool id would silently become air rather than an error.
            Item tool = BuiltInRegistries.ITEM.getOptional(ResourceLocation.parse(args[1])).orElseThrow(() -> new IllegalArgumentException("unknown item: " + args[1]));
            ItemStack stack = new ItemStack(tool);
            for (int i = 2; i < args.length; i++) {
                // The argument is split at the first '=' only. For example, "minecraft:looting=3"
                // gives level 3 and "minecraft:looting" alone gives level 1, while "x=abc" makes
                // parseInt throw NumberFormatException.
                String[] enchantment = args[i].split("=", 2);
                stack.enchant(level.registryAccess().<Enchantment>registryOrThrow(Registries.ENCHANTMENT).getHolder(ResourceLocation.parse(enchantment[0]))
                        .orElseThrow(() -> new IllegalArgumentException("unknown enchantment: " + enchantment[0])),
                        enchantment.length > 1 ? Integer.parseInt(enchantment[1]) : 1);
            }
            floor(level);
            // This is the centre of the block above the stone at (0, 0, 0), which floor has just
            // placed, so anything that falls from here lands on the floor.
            mob.setPos(0.5, 1, 0.5);
            level.addFreshEntity(mob);
            // The mob is killed directly by a source with no causing entity. Any carcass that
            // appears comes from whatever reacts to this death.
            mob.die(new DamageSource(null));
            flay(level, stack, out);
        } catch (IllegalArgumentException e) {
            out.println("error: " + e.getMessage());
            return null;
        }
        // Reached only when setup succeeded. It lists the stack of every item entity still in the
        // level.
        out.println("on the ground: " + ground(level));
        return level;
    }

    /**
     * Clicks at most getRequiredHits times and stops early once the carcass is removed. Twenty
     * level ticks follow each click; for example, with 3 hits needed that is 3 clicks and 60
     * ticks.
     */
    private static void flay(ServerLevel level, ItemStack tool, PrintStream out) {
        CarcassEntity carcass = carcass(level);
        // Null means the level holds no CarcassEntity at all after the death.
        if (carcass == null) {
            out.println("no carcass was left");
            return;
        }
        out.println("carcass of " + carcass.getOriginalEntityNbt().getString("id") + " holding " + loot(carcass) + ", " + carcass.getRequiredHits() + " hits needed");
        ServerPlayer player = new ServerPlayer(level);
        player.setItemInHand(InteractionHand.MAIN_HAND, tool);
        // The bound and the removal check are read again before every click, so a change to either
        // during a click is seen at once.
        for (int click = 1; click <= carcass.getRequiredHits() && !carcass.isRemoved(); click++) {
            carcass.interact(player, InteractionHand.MAIN_HAND);
            out.println("click " + click + ": progress " + carcass.getFlayProgress() + "/" + carcass.getRequiredHits() + (carcass.isRemoved() ? ", flayed" : ""));
            // These ticks also run after the last click, letting anything that was scheduled by it
            // play out before the ground is read.
            for (int tick = 0; tick < 20; tick++) level.tick();
        }
    }

    /** Lays a stone floor at y = 0 from -2 to 2 around the origin. */
    public static <L extends Level> L floor(L level) {
        // This places 25 blocks, a 5 by 5 square at y = 0.
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) level.setBlockAndUpdate(new BlockPos(x, 0, z), Blocks.STONE.defaultBlockState());
        }
        return level;
    }

    public static @Nullable CarcassEntity carcass(Level level) {
        // Returns the first CarcassEntity in the level's entity order, or null if there is none.
        return level.getAllEntities().stream().filter(CarcassEntity.class::isInstance).map(CarcassEntity.class::cast).findFirst().orElse(null);
    }

    /** The loot a carcass holds, read from its saved data. */
    public static List<ItemStack> loot(CarcassEntity carcass) {
        List<ItemStack> loot = new ArrayList<>();
        // Loot is read back through a full save of the carcass. 10 is the compound element type,
        // and a missing key gives an empty list.
        ListTag saved = carcass.saveWithoutId(new CompoundTag()).getList("Loot", 10);
        // Gives one stack per saved compound, in list order, parsed with the carcass's own
        // registry access.
        for (int i = 0; i < saved.size(); i++) loot.add(ItemStack.parseOptional(carcass.registryAccess(), saved.getCompound(i)));
        return loot;
    }

    /** The items lying on the ground. */
    public static List<ItemStack> ground(Level level) {
        // toList returns an unmodifiable list.
        return level.getAllEntities().stream().filter(ItemEntity.class::isInstance).map(e -> ((ItemEntity) e).getItem()).toList();
    }
}
