/*
 * Tests the carcass on the server. A dying mob becomes a carcass that holds its drops, the filter
 * decides which mobs do this, and the config sets how many hits flaying takes. Each hit wears the
 * tool, plays a sound and bleeds, and the last hit spills the loot. The tests also cover
 * enchantments, Butchery's items, movement, decay, lava, attacks and saving. Each test gets its
 * own floored ServerLevel, whose recorded sounds and particles the assertions read, and starts
 * from the default config after TestHost.reset; tests that need several carcasses often use a
 * second fresh level.
 */
package com.torlevan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WorldTest {
    private final ServerLevel level = TestHost.floor(new ServerLevel());

    @BeforeEach
    void reset() { TestHost.reset(); }

    // ── Carcass on death ──────────────────────────────────────────────────────

    @Test
    void aDyingMobBecomesACarcassHoldingItsDrops() {
        Mob cow = TestHost.spawn(level, EntityType.COW);
        // The sideways speed lets the test check how much of the mob's motion the carcass keeps.
        cow.setDeltaMovement(0.2, 0, 0);
        CarcassEntity carcass = TestHost.die(cow);

        assertTrue(cow.isRemoved());
        // Nothing reaches the ground, because the cow's drops go into the carcass.
        assertEquals(List.of(), TestHost.ground(level));
        assertEquals(List.of(Items.BEEF, Items.LEATHER), TestHost.loot(carcass));
        // The carcass takes the cow's position, its 0.9 by 1.4 size and half its x speed, so 0.2
        // becomes 0.1.
        assertEquals(List.of(0.5, 1.0, 0.5, 0.9f, 1.4f, 0.1), List.of(carcass.getX(), carcass.getY(), carcass.getZ(),
                carcass.getOriginalWidth(), carcass.getOriginalHeight(), carcass.getDeltaMovement().x));
    }

    @Test
    void butcheryCorpsesAreLeftOutOfTheLootAndRemovedNearby() {
        Mob pig = TestHost.spawn(level, EntityType.PIG);
        ItemEntity near = new ItemEntity(level, 1.5, 1, 0.5, new ItemStack(TestHost.butchery("pig_corpse")));
        // near is 1 block from the pig at x 0.5, and far is 3.5 blocks away.
        ItemEntity far = new ItemEntity(level, 4, 1, 0.5, new ItemStack(TestHost.butchery("pig_corpse")));
        level.addFreshEntity(near);
        level.addFreshEntity(far);
        List<ItemEntity> drops = new ArrayList<>(List.of(new ItemEntity(level, 0.5, 1, 0.5, new ItemStack(Items.PORKCHOP)),
                new ItemEntity(level, 0.5, 1, 0.5, new ItemStack(TestHost.butchery("pig_carcass")))));
        // The drops event is posted directly rather than through a death, carrying a porkchop and
        // Butchery's pig_carcass.
        NeoForge.EVENT_BUS.post(new LivingDropsEvent(pig, new DamageSource(null), drops));

        // Every drop is taken out of the list, so none of them falls to the ground.
        assertTrue(drops.isEmpty());
        assertTrue(near.isRemoved());
        // Only the Butchery corpse item within range is removed; the one 3.5 blocks away stays.
        assertFalse(far.isRemoved());
        // The carcass made by the event is the newest entity in the level.
        CarcassEntity carcass = (CarcassEntity) level.getAllEntities().get(level.getAllEntities().size() - 1);
        // Butchery's pig_carcass is not carried into the loot.
        assertEquals(List.of(Items.PORKCHOP), TestHost.loot(carcass));
    }

    @Test
    void theFilterListDecidesWhichMobsLeaveACarcassButNeverAPlayer() {
        Mob cow = TestHost.spawn(level, EntityType.COW);
        Mob zombie = TestHost.spawn(level, EntityType.ZOMBIE);
        Mob wither = TestHost.spawn(level, EntityType.WITHER);
        assertTrue(ModEvents.isFlayable(cow));
        // With the default blacklist the wither is excluded and the cow is not.
        assertFalse(ModEvents.isFlayable(wither));

        // Binds a test tag that holds only the zombie, so the list can name it with the # prefix.
        BuiltInRegistries.ENTITY_TYPE.bindTag(TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.parse("torlevan_test:undead")), List.of(EntityType.ZOMBIE));
        Config.MOB_FILTER_LIST.set(List.of("#torlevan_test:undead"));
        assertFalse(ModEvents.isFlayable(zombie));
        // Replacing the list drops the wither from it, so the wither becomes flayable.
        assertTrue(ModEvents.isFlayable(wither));

        Config.MOB_FILTER_MODE.set(Config.MobFilterMode.WHITELIST);
        assertTrue(ModEvents.isFlayable(zombie));
        // In whitelist mode the same list admits only the zombie.
        assertFalse(ModEvents.isFlayable(cow));

        Config.MOB_FILTER_LIST.set(List.of("minecraft:cow", "minecraft:player"));
        assertTrue(ModEvents.isFlayable(cow));
        // Listing minecraft:player still gives a player no carcass.
        assertFalse(ModEvents.isFlayable(new ServerPlayer(level)));
    }

    // ── Hits needed ───────────────────────────────────────────────────────────

    @Test
    void hitsNeededGrowWithTheMobsHealthAndSize() {
        assertEquals(4, TestHost.carcass(level, EntityType.COW).getRequiredHits());
        // The zombie dies on its own fresh floor, apart from the cow's carcass, and needs one hit
        // more than the cow.
        assertEquals(5, TestHost.carcass(TestHost.floor(new ServerLevel()), EntityType.ZOMBIE).getRequiredHits());
    }

    @Test
    void hitsNeededAreClampedOrFixed() {
        Config.MAX_DYNAMIC_FLAY_HITS.set(3);
        // A max of 3 caps the cow's 4.
        assertEquals(3, cowHits());
        Config.MAX_DYNAMIC_FLAY_HITS.set(15);
        Config.MIN_DYNAMIC_FLAY_HITS.set(10);
        // A min of 10 raises the count to 10.
        assertEquals(10, cowHits());
        Config.MAX_DYNAMIC_FLAY_HITS.set(5);
        // When the max (5) is below the min (10), the max wins.
        assertEquals(5, cowHits());
        Config.DYNAMIC_FLAY_HITS.set(false);
        Config.FLAY_HITS_REQUIRED.set(7);
        // With dynamic hits off, the fixed count is used as it is.
        assertEquals(7, cowHits());
    }

    /**
     * The carcass is built straight from a living cow, without a death.
     */
    private int cowHits() { return new CarcassEntity(level, TestHost.spawn(level, EntityType.COW)).getRequiredHits(); }

    // ── Flaying ───────────────────────────────────────────────────────────────

    @Test
    void flayingWearsTheToolAndTheLastHitDropsTheLoot() {
        CarcassEntity carcass = TestHost.carcass(level, EntityType.COW);
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        ServerPlayer player = TestHost.player(level, sword);

        // A hit that counts answers CONSUME and raises the progress by one.
        assertEquals(InteractionResult.CONSUME, carcass.interact(player, InteractionHand.MAIN_HAND));
        assertEquals(1, carcass.getFlayProgress());
        // Each hit costs the sword one point of durability.
        assertEquals(1, sword.getDamageValue());
        assertEquals(List.of(Torlevan.FLAY_SOUND.get()), level.sounds);
        // The first hit on a cow makes one sweep particle and 13 red concrete blood particles.
        assertEquals(List.of(new Level.Particles(ParticleTypes.SWEEP_ATTACK, 1), blood(Blocks.RED_CONCRETE, 13)), level.particles);

        TestHost.flay(carcass, player);
        // Four hits, the cow's requirement, wear four points in all.
        assertEquals(4, sword.getDamageValue());
        // The last hit spills 23 blood particles instead of 13 and ends with a slime death sound.
        assertEquals(blood(Blocks.RED_CONCRETE, 23), level.particles.get(level.particles.size() - 1));
        assertEquals(SoundEvents.SLIME_DEATH, level.sounds.get(level.sounds.size() - 1));
        // The loot lands on the ground once the carcass is flayed.
        assertEquals(List.of(Items.BEEF, Items.LEATHER), items(level));
    }

    @Test
    void onlyAllowedToolsFlay() {
        assertTrue(flaysOnce(new ItemStack(Items.IRON_SWORD)));
        Config.TORLEVAN_TOOLS.set(List.of("minecraft:bone"));
        assertTrue(flaysOnce(new ItemStack(Items.BONE)));
        // The carcass knife flays even though the list names only the bone.
        assertTrue(flaysOnce(new ItemStack(Torlevan.CARCASS_KNIFE.get())));
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        assertFalse(flaysOnce(sword));
        // A refused tool is not worn.
        assertEquals(0, sword.getDamageValue());
        Config.TORLEVAN_TOOLS.set(List.of());
        // An empty list lets any hand flay, even an empty one.
        assertTrue(flaysOnce(ItemStack.EMPTY));
    }

    private boolean flaysOnce(ItemStack tool) {
        CarcassEntity carcass = new CarcassEntity(level, TestHost.spawn(level, EntityType.COW));
        carcass.interact(TestHost.player(level, tool), InteractionHand.MAIN_HAND);
        // Progress 1 means the single click counted as a hit.
        return carcass.getFlayProgress() == 1;
    }

    @Test
    void aCarcassTakesOneHitPer20TicksAndCreativeSparesTheTool() {
        CarcassEntity carcass = TestHost.carcass(level, EntityType.COW);
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        ServerPlayer creative = TestHost.player(level, sword);
        creative.getAbilities().instabuild = true;
        carcass.interact(creative, InteractionHand.MAIN_HAND);
        // 19 ticks after a hit, the next click still falls within the 20-tick wait.
        for (int tick = 0; tick < 19; tick++) level.tick();
        // Such a click is refused with PASS and does not count.
        assertEquals(InteractionResult.PASS, carcass.interact(creative, InteractionHand.MAIN_HAND));
        level.tick();
        carcass.interact(creative, InteractionHand.MAIN_HAND);
        // On the 20th tick the wait ends and the second hit counts.
        assertEquals(2, carcass.getFlayProgress());
        // A creative player's hits do not wear the tool.
        assertEquals(0, sword.getDamageValue());
    }

    @Test
    void fireAspectCooksTheMeatAndLootingAddsUpToItsLevel() {
        Config.DYNAMIC_FLAY_HITS.set(false);
        // One fixed hit lets flayedCow finish each cow with a single click.
        Config.FLAY_HITS_REQUIRED.set(1);
        ServerLevel cooked = flayedCow(Enchantments.FIRE_ASPECT);
        // Fire Aspect swaps beef for cooked beef, and the leather stays.
        assertEquals(List.of(Items.COOKED_BEEF, Items.LEATHER), items(cooked));

        List<Integer> counts = new ArrayList<>();
        for (int cow = 0; cow < 10; cow++) TestHost.ground(flayedCow(Enchantments.LOOTING)).forEach(stack -> counts.add(stack.getCount()));
        // Ten cows drop two stacks each, beef and leather.
        assertEquals(20, counts.size());
        // Each count lies between 1 and 4, which is 1 plus at most Looting's level of 3, and at
        // least one of the 20 is above 1.
        assertTrue(counts.stream().allMatch(count -> count >= 1 && count <= 4), counts::toString);
        assertTrue(counts.stream().anyMatch(count -> count > 1), counts::toString);
    }

    @Test
    void withButcheryLoadedACowGivesItsCutsInsteadOfBeef() {
        // Creating the container makes Butchery count as loaded for this test; TestHost.reset
        // unloads it before the next one.
        new ModContainer("butchery");
        // Registers a raw and a cooked item for each of the five cuts.
        for (String cut : List.of("sirloin", "tbone", "ribeye", "rump", "chuck")) {
            TestHost.butchery("raw_" + cut + "_steak");
            TestHost.butchery("cooked_" + cut + "_steak");
        }
        TestHost.butchery("cow_skin");
        TestHost.butchery("animal_fat");
        Config.DYNAMIC_FLAY_HITS.set(false);
        Config.FLAY_HITS_REQUIRED.set(1);

        List<String> raw = ids(flayedCow(null));
        // With Butchery, the cow gives leather plus Butchery's cow_skin and no beef.
        assertTrue(raw.contains("minecraft:leather") && raw.contains("butchery:cow_skin") && !raw.contains("minecraft:beef"), raw::toString);
        // Exactly two raw cuts are chosen out of the five.
        assertEquals(2, raw.stream().filter(id -> id.startsWith("butchery:raw_")).count(), raw::toString);
        List<String> cooked = ids(flayedCow(Enchantments.FIRE_ASPECT));
        assertTrue(cooked.contains("minecraft:leather") && !cooked.contains("minecraft:cooked_beef"), cooked::toString);
        // Fire Aspect gives two cooked cuts instead, with no cooked beef.
        assertEquals(2, cooked.stream().filter(id -> id.startsWith("butchery:cooked_")).count(), cooked::toString);
    }

    @Test
    void bloodIsColouredAndSizedByTheMob() {
        TestHost.carcass(level, EntityType.SPIDER).interact(TestHost.player(level, new ItemStack(Items.IRON_SWORD)), InteractionHand.MAIN_HAND);
        // Index 1 skips the sweep particle at index 0; a spider bleeds 15 lime particles.
        assertEquals(blood(Blocks.LIME_CONCRETE, 15), level.particles.get(1));
        ServerLevel other = TestHost.floor(new ServerLevel());
        TestHost.carcass(other, EntityType.SKELETON).interact(TestHost.player(other, new ItemStack(Items.IRON_SWORD)), InteractionHand.MAIN_HAND);
        // The skeleton is on its own level, so index 1 is again its first blood: 12 bone block
        // particles.
        assertEquals(blood(Blocks.BONE_BLOCK, 12), other.particles.get(1));
    }

    private static Level.Particles blood(Block block, int count) {
        return new Level.Particles(new BlockParticleOption(ParticleTypes.BLOCK, block.defaultBlockState()), count);
    }

    /** A cow killed on a fresh floor and flayed with an iron sword, enchanted at level 3 if given. */
    private static ServerLevel flayedCow(ResourceKey<Enchantment> enchantment) {
        ServerLevel level = TestHost.floor(new ServerLevel());
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        if (enchantment != null) {
            // Looks up the enchantment's holder in the level's registry; orElseThrow fails the
            // test if the key is not registered.
            sword.enchant(level.registryAccess().<Enchantment>registryOrThrow(Registries.ENCHANTMENT).getHolder(enchantment.location()).orElseThrow(), 3);
        }
        // flay keeps clicking until the carcass is removed, so the loot is on the ground when it
        // returns.
        TestHost.flay(TestHost.carcass(level, EntityType.COW), TestHost.player(level, sword));
        return level;
    }

    private static List<Item> items(Level level) { return TestHost.ground(level).stream().map(ItemStack::getItem).toList(); }

    /**
     * Items become strings through Item.toString and are compared with ids such as
     * minecraft:leather.
     */
    private static List<String> ids(Level level) { return items(level).stream().map(Item::toString).toList(); }

    // ── Movement and end ──────────────────────────────────────────────────────

    @Test
    void aCarcassFallsSlidesToRestAndOnTheClientThrowsDustWhenItLands() {
        Mob cow = TestHost.spawn(level, EntityType.COW);
        cow.setPos(0.5, 3, 0.5);
        cow.setDeltaMovement(0.2, 0, 0);
        CarcassEntity carcass = TestHost.die(cow);
        // 60 ticks give the carcass time to finish both the 2-block fall and the slide.
        for (int tick = 0; tick < 60; tick++) level.tick();
        assertTrue(carcass.onGround());
        // 1.0 is the top of the stone floor.
        assertEquals(1.0, carcass.getY());
        // The carcass slides from x 0.5 past 1.0 and comes nearly to rest, with a speed under
        // 1e-3.
        assertTrue(carcass.getX() > 1.0 && Math.abs(carcass.getDeltaMovement().x) < 1e-3, carcass.getX() + " " + carcass.getDeltaMovement());
        // The server level makes no landing dust.
        assertEquals(List.of(), level.particles);

        ClientLevel client = TestHost.floor(new ClientLevel());
        Mob clientCow = TestHost.spawn(client, EntityType.COW);
        clientCow.setPos(0.5, 3, 0.5);
        // On the client the carcass is added directly, built from a cow held at y 3.
        client.addFreshEntity(new CarcassEntity(client, clientCow));
        for (int tick = 0; tick < 20; tick++) client.tick();
        // Landing throws eight stone block particles, each with a count of 1.
        assertEquals(8, client.particles.size());
        assertTrue(client.particles.stream().allMatch(p -> p.equals(new Level.Particles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.STONE.defaultBlockState()), 1))));
    }

    @Test
    void lavaBurnsACarcassAwayAndItDecaysInTime() {
        // Lava fills the block the carcass lies in, the one above the floor.
        level.setBlockAndUpdate(new BlockPos(0, 1, 0), Blocks.LAVA.defaultBlockState());
        CarcassEntity burning = TestHost.carcass(level, EntityType.COW);
        level.tick();
        assertTrue(burning.isRemoved());
        // One tick in lava removes the carcass with 8 large smoke particles.
        assertEquals(List.of(new Level.Particles(ParticleTypes.LARGE_SMOKE, 8)), level.particles);

        Config.DECAY_TICKS.set(20);
        ServerLevel other = TestHost.floor(new ServerLevel());
        CarcassEntity decaying = TestHost.carcass(other, EntityType.COW);
        for (int tick = 0; tick < 19; tick++) other.tick();
        // With decayTicks at 20, the carcass survives 19 ticks and goes on the 20th.
        assertFalse(decaying.isRemoved());
        other.tick();
        assertTrue(decaying.isRemoved());
    }

    @Test
    void onlyACreativePlayersAttackRemovesACarcass() {
        CarcassEntity carcass = TestHost.carcass(level, EntityType.COW);
        // A survival player's attack does nothing, and hurt returns false.
        assertFalse(carcass.hurt(new DamageSource(new ServerPlayer(level)), 5));
        assertFalse(carcass.isRemoved());
        ServerPlayer creative = new ServerPlayer(level);
        creative.getAbilities().instabuild = true;
        // A creative player's attack removes the carcass and returns true.
        assertTrue(carcass.hurt(new DamageSource(creative), 5));
        assertTrue(carcass.isRemoved());
    }

    // ── Saving ────────────────────────────────────────────────────────────────

    @Test
    void aSavedCarcassLoadsBackWithItsMobSizeProgressHitsAndLoot() {
        CarcassEntity carcass = TestHost.carcass(level, EntityType.COW);
        carcass.interact(TestHost.player(level, new ItemStack(Items.IRON_SWORD)), InteractionHand.MAIN_HAND);
        CompoundTag saved = carcass.saveWithoutId(new CompoundTag());
        // saveWithoutId leaves out the type id, which EntityType.create needs to pick the entity
        // class.
        saved.putString("id", "torlevan:carcass");

        // Loading into a fresh ServerLevel shows that the saved tag alone carries all the state.
        CarcassEntity loaded = (CarcassEntity) EntityType.create(saved, new ServerLevel()).orElseThrow();
        assertEquals(carcass.getOriginalEntityNbt(), loaded.getOriginalEntityNbt());
        assertEquals("minecraft:cow", loaded.getOriginalEntityNbt().getString("id"));
        // The bounding box width comes back as 1.4, the cow's height rather than its 0.9 width,
        // and the progress of 1 and the 4 hits are restored.
        assertEquals(List.of(0.9f, 1.4f, 1.4f, 1, 4), List.of(loaded.getOriginalWidth(), loaded.getOriginalHeight(), loaded.getBbWidth(),
                loaded.getFlayProgress(), loaded.getRequiredHits()));
        assertEquals(List.of(Items.BEEF, Items.LEATHER), TestHost.loot(loaded));
    }
}
