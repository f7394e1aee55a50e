/*
 * Builds a carcass entity from a living mob, which players hit repeatedly with an allowed tool
 * until it breaks open and drops loot. The constructor snapshots the mob's save data, size and a
 * required hit count into synced entity data. interact handles each click on both sides, but only
 * the server advances progress through performFlayProgress, which sprays blood and, on the final
 * hit, drops the stored loot plus any integration cuts and removes the carcass. Clients react to
 * the synced progress in onSyncedDataUpdated by arming a bounce and a hurt flash on a copy of the
 * mob rebuilt by getOrCreateClientEntity, and tick then times both. tick also applies simple
 * gravity, friction, landing dust, lava removal and decay after a configured age, while the save
 * methods keep progress and loot across reloads.
 */
package com.torlevan;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.RecordComponent;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

/**
 * Extends the base Entity directly rather than LivingEntity, so it has no health of its own; hurt,
 * collision and pushing are all overridden below.
 */
public class CarcassEntity extends Entity {

    // ── Synced data ───────────────────────────────────────────────────────────

    private static final EntityDataAccessor<CompoundTag> ORIGINAL_NBT  = SynchedEntityData.defineId(CarcassEntity.class, EntityDataSerializers.COMPOUND_TAG);
    /**
     * Width and height of the source mob's bounding box, synced so clients size this entity's box
     * the same way; a change to either one triggers refreshDimensions in onSyncedDataUpdated.
     */
    private static final EntityDataAccessor<Float>       CARCASS_WIDTH  = SynchedEntityData.defineId(CarcassEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float>       CARCASS_HEIGHT = SynchedEntityData.defineId(CarcassEntity.class, EntityDataSerializers.FLOAT);
    /**
     * Count of accepted hits so far; it is raised only in performFlayProgress on the server or
     * restored on load, and each change seen on a client arms the bounce.
     */
    private static final EntityDataAccessor<Integer>     FLAY_PROGRESS  = SynchedEntityData.defineId(CarcassEntity.class, EntityDataSerializers.INT);
    /**
     * Hits needed to break the carcass open, fixed at construction from config and restored on
     * load.
     */
    private static final EntityDataAccessor<Integer>     REQUIRED_HITS  = SynchedEntityData.defineId(CarcassEntity.class, EntityDataSerializers.INT);

    // ── Fields ────────────────────────────────────────────────────────────────

    private final List<ItemStack> lootItems  = new ArrayList<>();
    /**
     * Ticks left before another hit is accepted; interact sets it to 20 and tick lowers it by one,
     * on whichever side owns this instance, so client and server keep separate counters.
     */
    private int flayCooldown = 0;

    // Set on the client when FLAY_PROGRESS changes; consumed in tick()
    private boolean pendingBounce = false;
    /**
     * Ground state from the previous tick, used to catch the exact tick of landing.
     */
    private boolean wasOnGround = false;
    /**
     * Consecutive ticks spent off the ground; it resets to 0 on landing, and landing dust needs at
     * least 3 of them.
     */
    private int airTicks = 0;

    // Tick at which the most recent bounce was armed, or -1 if none has occurred yet.
    private int bounceStartTick = -1;

    // Purely client-side — not synced
    private float bounceYaw = 0f;

    /**
     * Client-side copy of the source mob built from the stored tag, cached until the level
     * changes; it stays null when the tag is empty or cannot be turned into an entity.
     */
    private Entity clientEntity = null;

    // ── Constructors ──────────────────────────────────────────────────────────

    public CarcassEntity(EntityType<?> entityType, Level level) { super(entityType, level); }

    /**
     * Snapshots the mob once: position, rotation, save data, box size, half its velocity and the
     * hit count. The mob's state is written into a new tag here, so later changes to the mob do
     * not reach the carcass.
     */
    public CarcassEntity(Level level, LivingEntity original) {
        super(Torlevan.CARCASS.get(), level);
        setPos(original.getX(), original.getY(), original.getZ());
        setYRot(original.getYRot());
        setXRot(original.getXRot());

        // saveWithoutId leaves out the type id, which is why it is added by hand just below;
        // besides rebuilding, the colour tables and integration loot all read the type from that
        // id entry.
        CompoundTag originalTag = new CompoundTag();
        original.saveWithoutId(originalTag);
        // Store the registry id so EntityType.create can rebuild the mob later.
        originalTag.putString("id", BuiltInRegistries.ENTITY_TYPE.getKey(original.getType()).toString());
        setOriginalEntityNbt(originalTag);

        setOriginalWidth(original.getBbWidth());
        setOriginalHeight(original.getBbHeight());
        // Half of the mob's last velocity carries over, so a mob killed mid-knockback slides on a
        // little before tick's friction stops it.
        setDeltaMovement(original.getDeltaMovement().scale(0.5));

        int hits;
        if (Config.DYNAMIC_FLAY_HITS.get()) {
            float w = original.getBbWidth();
            float h = original.getBbHeight();
            float maxHp = original.getMaxHealth();
            // Example: max health 10, width 0.9 and height 1.4 give 1 + 10/10 + (int) 2.52 = 4
            // hits. The cast binds before the division, so health is truncated and then divided as
            // an int: 19.5 health adds only 1.
            hits = 1 + (int) maxHp / 10 + (int)(w * h * 2.0f);
            
            int min = Config.MIN_DYNAMIC_FLAY_HITS.get();
            int max = Config.MAX_DYNAMIC_FLAY_HITS.get();
            // If the configured bounds are inverted, the minimum is lowered to the maximum so the
            // clamp still has one answer; e.g. min 8, max 5 and a raw value of 3 give 5.
            if (min > max) min = max;
            if (hits < min) hits = min;
            if (hits > max) hits = max;
        } else {
            // Fixed mode ignores mob size and health.
            hits = Config.FLAY_HITS_REQUIRED.get();
        }
        setRequiredHits(hits);
        // Rebuilds the bounding box from the width and height just stored instead of keeping the
        // defaults from defineSynchedData.
        refreshDimensions();
    }

    // ── Synced data ───────────────────────────────────────────────────────────

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // These defaults hold until a constructor or readAdditionalSaveData overwrites them: an
        // empty tag, a 0.5 by 0.5 size, no progress and 3 required hits. With the empty tag,
        // getOrCreateClientEntity returns null, the block tables give red and the blood colour
        // lookup treats the carcass as a pig.
        builder.define(ORIGINAL_NBT, new CompoundTag());
        builder.define(CARCASS_WIDTH, 0.5f);
        builder.define(CARCASS_HEIGHT, 0.5f);
        builder.define(FLAY_PROGRESS, 0);
        builder.define(REQUIRED_HITS, 3);
    }

    /**
     * Runs whenever a synced value changes. A size change rebuilds the bounding box; a progress
     * change on the client records the local player's facing, arms a bounce for tick to stamp, and
     * starts a 10-tick hurt state on the rebuilt mob copy.
     */
    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        if (CARCASS_WIDTH.equals(key) || CARCASS_HEIGHT.equals(key)) { refreshDimensions(); }

        // When FLAY_PROGRESS changes on the client, capture the local player's yaw and
        // arm the bounce; the actual bounceStartTick is set in tick() so it is measured
        // against the entity's own tick counter.
        if (FLAY_PROGRESS.equals(key) && level().isClientSide) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player != null) {
                this.bounceYaw = mc.player.getYRot();
            }
            this.pendingBounce = true;

            Entity dummy = getOrCreateClientEntity(level());
            if (dummy instanceof LivingEntity living) {
                // Setting hurtTime and hurtDuration both to 10 starts the copy's hurt animation at
                // full length; tick then counts hurtTime down one step per carcass tick.
                living.hurtTime = 10;
                living.hurtDuration = 10;
            }
        }
    }

    // ── Getters / setters ─────────────────────────────────────────────────────

    public int getFlayProgress() { return this.entityData.get(FLAY_PROGRESS); }
    /**
     * Values set on the server are sent to tracking clients, where onSyncedDataUpdated reacts to
     * them.
     */
    public void setFlayProgress(int progress) { this.entityData.set(FLAY_PROGRESS, progress); }
    public int getRequiredHits() { return this.entityData.get(REQUIRED_HITS); }
    public void setRequiredHits(int hits) { this.entityData.set(REQUIRED_HITS, hits); }
    public CompoundTag getOriginalEntityNbt() { return this.entityData.get(ORIGINAL_NBT); }
    /**
     * The colour tables, integration loot and the client copy all read the mob type from this
     * tag's id entry, so a tag without one gives default colours and no integration loot.
     */
    public void setOriginalEntityNbt(CompoundTag tag) { this.entityData.set(ORIGINAL_NBT, tag); }
    public float getOriginalWidth() { return this.entityData.get(CARCASS_WIDTH); }
    public void setOriginalWidth(float width) { this.entityData.set(CARCASS_WIDTH, width); }
    public float getOriginalHeight() { return this.entityData.get(CARCASS_HEIGHT); }
    public void setOriginalHeight(float height) { this.entityData.set(CARCASS_HEIGHT, height); }
    /**
     * Empty stacks are ignored and each kept stack is copied, so later changes to the caller's
     * stack leave the stored loot alone; duplicate stacks stay as separate entries.
     */
    public void addLoot(ItemStack stack) { if (!stack.isEmpty()) lootItems.add(stack.copy()); }

    // ── Bounce accessors ──────────────────────────────────────────────────────

    /** Returns the entity-tick value at which the most recent bounce was armed,
     *  or -1 if no bounce has started yet. */
    public int getBounceStartTick() { return this.bounceStartTick; }

    /** Returns the local player's Y rotation captured on the client when the
     *  last flay hit was synced. */
    public float getBounceYaw() { return this.bounceYaw; }

    /**
     * Order within a tick: cooldown, client bounce and flash bookkeeping, the server velocity-sync
     * flag, gravity, the ground clamp, air time and landing dust, movement with friction, then
     * server-only lava and age removal. Gravity and the ground clamp run before move, so the move
     * uses this tick's adjusted velocity.
     */
    @Override
    public void tick() {
        super.tick();
        if (flayCooldown > 0) flayCooldown--;

        // Arm the bounce with the current entity tick so the renderer can read it reliably.
        if (level().isClientSide && pendingBounce) {
            // The start is stamped on the first client tick after the synced update, so
            // getBounceStartTick reports a tickCount value and stays -1 until the first synced
            // hit.
            this.bounceStartTick = this.tickCount;
            this.pendingBounce = false;
        }

        // Also tick the dummy entity's hurtTime down.
        if (level().isClientSide) {
            // The copy's hurtTime is counted down here, once per carcass tick, so the 10 set on a
            // hit clears after 10 ticks; this call also builds the copy on first use.
            Entity dummy = getOrCreateClientEntity(level());
            if (dummy instanceof LivingEntity living && living.hurtTime > 0) {
                living.hurtTime--;
            }
        }
        
        if (!level().isClientSide) {
            Vec3 currentVel = this.getDeltaMovement();
            if (currentVel.x != 0 || currentVel.y != 0 || currentVel.z != 0) {
                // hurtMarked asks the server's entity tracker to send this entity's velocity to
                // clients; setting it on every tick with non-zero motion keeps client movement in
                // step with the server's.
                this.hurtMarked = true; 
            }
        }
        
        // Gravity — skip when already resting on the ground
        if (!isNoGravity() && !onGround()) {
            // 0.04 is added downward on each airborne tick; from rest the velocity after the 0.98
            // drag below is -0.0392 after one tick and about -0.0776 after two.
            setDeltaMovement(getDeltaMovement().add(0.0, -0.04, 0.0));
        }
        // Kill downward drift once landed
        if (onGround()) {
            Vec3 mv = getDeltaMovement();
            // Only downward motion is zeroed, so an upward push on the ground still lifts the
            // carcass while a resting one stops building speed into the floor.
            if (mv.y < 0.0) setDeltaMovement(new Vec3(mv.x, 0.0, mv.z));
        }

        // ── Air-time tracking + landing particles ─────────────────────────────
        int prevAirTicks = airTicks;
        if (!onGround()) {
            airTicks++;
        } else {
            airTicks = 0;
        }

        // prevAirTicks was taken before the counter reset above, so it holds the length of the
        // fall; a landing after only 1 or 2 airborne ticks, such as dropping off a small step,
        // spawns no dust.
        if (level().isClientSide && !wasOnGround && onGround() && prevAirTicks >= 3) {
            BlockPos below = blockPosition().below();
            BlockState groundState = level().getBlockState(below);
            if (!groundState.isAir()) {
                // Eight dust particles, two per side, sit on the edges of the footprint at a
                // quarter and three quarters of each edge and move outward. Example: width 0.9
                // gives hw 0.45, so side 0 spawns at x+0.45 and z±0.225 with horizontal speed 0.18
                // outward and ±0.09 along the edge.
                float hw = getBbWidth() / 2f;
                for (int side = 0; side < 4; side++) {
                    for (int j = 0; j < 2; j++) {
                        double t = j == 0 ? -0.5 : 0.5;
                        double px, pz;
                        if      (side == 0) { px = hw; pz = t * hw; }
                        else if (side == 1) { px = -hw; pz = t * hw; }
                        else if (side == 2) { px = t * hw; pz = hw; }
                        else                { px = t * hw; pz = -hw; }
                        level().addParticle(
                                new BlockParticleOption(ParticleTypes.BLOCK, groundState),
                                getX() + px, getY() + 0.02, getZ() + pz,
                                px * 0.4, 0.12 + random.nextDouble() * 0.06, pz * 0.4);
                    }
                }
            }
        }
        wasOnGround = onGround();

        // Movement runs only when some component is non-zero, so a resting carcass skips collision
        // work; friction is then chosen from the ground state after the move.
        Vec3 mov = getDeltaMovement();
        if (mov.x != 0 || mov.y != 0 || mov.z != 0) {
            move(MoverType.SELF, mov);
            // Horizontal speed keeps 60% per tick on the ground and 98% in the air, while vertical
            // speed always keeps 98%; e.g. sliding at 0.5 on the ground drops to 0.3, then 0.18.
            double friction = onGround() ? 0.6 : 0.98;
            setDeltaMovement(getDeltaMovement().multiply(friction, 0.98, friction));
        }
        if (!level().isClientSide) {
            // Lava removes the carcass with no drops, and the early return skips the decay check
            // for this tick.
            if (isInLava()) {
                if (level() instanceof ServerLevel serverLevel) {
                    serverLevel.sendParticles(ParticleTypes.LARGE_SMOKE, getX(), getY() + 0.25, getZ(), 8, 0.2, 0.2, 0.2, 0.0);
                }
                discard();
                return;
            }
            // Age-based removal also drops nothing; the threshold is read from config on every
            // tick.
            if (tickCount >= Config.DECAY_TICKS.get()) {
                discard();
            }
        }
    }

    // ── Mob colour tables ─────────────────────────────────────────────────────

    private BlockState getBloodBlockState() {
        // Chooses a block whose particle texture stands for the mob's blood, by substring tests on
        // the lower-cased type id. The first match wins, so order settles overlaps: wither is
        // tested before skeleton, making wither_skeleton black, and glow_squid before squid.
        // Anything unmatched, including a missing id, gets red concrete.
        CompoundTag nbt = getOriginalEntityNbt();
        if (nbt != null && nbt.contains("id")) {
            // Lower-case for case-insensitive matching.
            String id = nbt.getString("id").toLowerCase();
            // Ender mobs — purple
            if (id.contains("enderman") || id.contains("ender_dragon") || id.contains("endermite")
                    || id.contains("shulker") || id.contains("phantom")) {
                return Blocks.PURPLE_CONCRETE.defaultBlockState();
            }
            // Arthropods / cold-blooded — green (lime)
            if (id.contains("spider") || id.contains("cave_spider") || id.contains("silverfish")
                    || id.contains("bee") || id.contains("arthropod") || id.contains("crab")
                    || id.contains("scorpion")) {
                return Blocks.LIME_CONCRETE.defaultBlockState();
            }
            // Creeper — green
            if (id.contains("creeper")) {
                return Blocks.GREEN_CONCRETE.defaultBlockState();
            }
            // Warden / Sculk — sculk block
            if (id.contains("warden") || id.contains("sculk")) {
                return Blocks.SCULK.defaultBlockState();
            }
            // Wither — black
            if (id.contains("wither_skeleton") || id.contains("wither")) {
                return Blocks.BLACK_CONCRETE.defaultBlockState();
            }
            // Skeletons — bone
            if (id.contains("skeleton") || id.contains("stray") || id.contains("bogged")) {
                return Blocks.BONE_BLOCK.defaultBlockState();
            }
            // Slimes — slime block
            if (id.contains("slime")) {
                return Blocks.SLIME_BLOCK.defaultBlockState();
            }
            if (id.contains("magma_cube")) {
                return Blocks.MAGMA_BLOCK.defaultBlockState();
            }
            // Glow Squid — cyan
            if (id.contains("glow_squid")) {
                return Blocks.CYAN_CONCRETE.defaultBlockState();
            }
            // Ink Squid — black
            if (id.contains("squid")) {
                return Blocks.BLACK_CONCRETE.defaultBlockState();
            }
            // Zombie / Husk / Drowned — green
            if (id.contains("zombie") || id.contains("husk") || id.contains("drowned")) {
                // zombie also matches zombie_villager, but zombified_piglin does not contain it
                // and falls to the red default.
                return Blocks.GREEN_CONCRETE.defaultBlockState();
            }
        }
        // Default: pig, cow, chicken, sheep, villager, wolf, etc.
        return Blocks.RED_CONCRETE.defaultBlockState();
    }

    /**
     * Tests for fur, feather and bone blocks first and otherwise falls back to the blood block.
     * Substring matching lets piglin also catch piglin_brute and zombified_piglin.
     */
    private BlockState getParticleState() {
        CompoundTag nbt = getOriginalEntityNbt();
        if (nbt != null && nbt.contains("id")) {
            String id = nbt.getString("id").toLowerCase();
            if (id.contains("sheep")) return Blocks.WHITE_WOOL.defaultBlockState();
            if (id.contains("cow") || id.contains("mooshroom") || id.contains("horse")
                    || id.contains("donkey") || id.contains("mule") || id.contains("llama")
                    || id.contains("piglin") || id.contains("hoglin")) {
                return Blocks.BROWN_CONCRETE.defaultBlockState();
            }
            if (id.contains("chicken") || id.contains("parrot") || id.contains("duck")) {
                return Blocks.WHITE_CONCRETE.defaultBlockState();
            }
            if (id.contains("skeleton") || id.contains("wither_skeleton")) {
                return Blocks.BONE_BLOCK.defaultBlockState();
            }
        }
        return getBloodBlockState();
    }

    // ── Tool check ────────────────────────────────────────────────────────────

    private boolean isValidTool(ItemStack stack) {
        // An empty config list accepts any held item, an empty hand included.
        List<? extends String> allowedTools = Config.TORLEVAN_TOOLS.get();
        if (allowedTools.isEmpty()) return true;
        ResourceLocation itemKey = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (itemKey == null) return false;
        // Items in the integration namespace, or whose path contains knife or cleaver, are
        // accepted whenever the list is non-empty, whatever the list holds.
        if (itemKey.getNamespace().equals("butchery") || itemKey.getPath().contains("knife") || itemKey.getPath().contains("cleaver")) {
            return true;
        }
        String itemKeyStr = itemKey.toString();
        for (String tool : allowedTools) {
            // An entry starting with # names an item tag, as in #namespace:path, and accepts any
            // item in it; an entry that fails to parse is skipped rather than rejecting the tool.
            // Other entries must equal the full item id.
            if (tool.startsWith("#")) {
                try {
                    ResourceLocation tagRL = ResourceLocation.parse(tool.substring(1));
                    TagKey<Item> tagKey = TagKey.create(Registries.ITEM, tagRL);
                    if (stack.is(tagKey)) return true;
                } catch (Exception ignored) {}
            } else if (tool.equals(itemKeyStr)) {
                return true;
            }
        }
        return false;
    }

    // ── Interact ──────────────────────────────────────────────────────────────

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        // Only the main hand is handled, so one click is not processed twice; while the cooldown
        // runs, the click passes to other handlers.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        if (flayCooldown > 0) return InteractionResult.PASS;

        ItemStack stack = player.getItemInHand(hand);
        // A wrong tool still reports success, which consumes the click without a swing or any
        // progress.
        if (!isValidTool(stack)) return InteractionResult.sidedSuccess(level().isClientSide);

        // The entity cooldown and the item cooldown are both 20 ticks; the item cooldown also
        // greys out that item for the player during that time.
        flayCooldown = 20;
        player.getCooldowns().addCooldown(stack.getItem(), 20);
        player.swing(hand);

        // Progress advances only on the server; clients learn of it through the synced value.
        if (!level().isClientSide) {
            performFlayProgress(player, stack, hand);
        }

        return InteractionResult.sidedSuccess(level().isClientSide);
    }

    // ── BloodyBits particle spray helpers (via reflection) ──────────────────

    private static Constructor<? extends ParticleOptions> BLOODY_BITS_SPRAY_CONSTRUCTOR = null;
    /**
     * Shared by all carcasses; the flag is set before the lookup is tried, so a missing class or
     * constructor is searched for once and the constructor then stays null.
     */
    private static boolean BLOODY_BITS_REFLECT_INIT = false;

    /**
     * Looks up the optional blood spray particle options class by name and caches one constructor,
     * preferring (String, Vec3, float) and otherwise the first public three-argument one. Any
     * failure, including the class being absent, leaves the constructor null.
     */
    @SuppressWarnings("unchecked")
    private static void initBloodyBitsReflection() {
        if (BLOODY_BITS_REFLECT_INIT) return;
        BLOODY_BITS_REFLECT_INIT = true;
        try {
            Class<?> sprayClass = Class.forName("com.cravencraft.bloodybits.client.particle.spray.BloodSprayParticleOptions");
            if (ParticleOptions.class.isAssignableFrom(sprayClass)) {
                try {
                    // Try (String, Vec3, float)
                    BLOODY_BITS_SPRAY_CONSTRUCTOR = (Constructor<ParticleOptions>) sprayClass.getConstructor(String.class, Vec3.class, float.class);
                } catch (NoSuchMethodException e) {
                    // Fallback: find any 3-arg constructor
                    for (Constructor<?> ctor : sprayClass.getConstructors()) {
                        if (ctor.getParameterCount() == 3) {
                            BLOODY_BITS_SPRAY_CONSTRUCTOR = (Constructor<? extends ParticleOptions>) ctor;
                            break;
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns null when no constructor is cached or the call fails, for example a three-argument
     * fallback whose parameter types reject these values; callers treat null as the cue for block
     * particles.
     */
    private static ParticleOptions createBloodyBitsSpray(String hexColor, Vec3 direction, float scale) {
        initBloodyBitsReflection();
        if (BLOODY_BITS_SPRAY_CONSTRUCTOR == null) return null;
        try {
            return BLOODY_BITS_SPRAY_CONSTRUCTOR.newInstance(hexColor, direction, scale);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Picks the blood colour as a hex string. It first scans a static list read reflectively from
     * the optional mod's blood type registry, where each record pairs an entity type tag with a
     * colour, and the first tag containing this mob's type wins. If the class is absent, the shape
     * differs or nothing matches, the built-in substring table below decides, ending at a dark red
     * default.
     */
    private String getBloodHexColor() {
        CompoundTag nbt = getOriginalEntityNbt();
        String id = nbt != null && nbt.contains("id") ? nbt.getString("id").toLowerCase() : "";

        // ── First: read BloodyBits' own blood type registry via reflection ──
        try {
            Class<?> registryClass = Class.forName("com.cravencraft.bloodybits.registries.BloodTypeRegistry");
            Field listField = registryClass.getDeclaredField("BLOOD_TYPES");
            listField.setAccessible(true);
            Object listObj = listField.get(null);
            if (listObj instanceof List<?>) {
                List<?> list = (List<?>) listObj;
                // An empty id is looked up as a pig, so a carcass with no stored type takes the
                // pig's colour from the list if one matches.
                ResourceLocation entityRl = ResourceLocation.parse(id.isEmpty() ? "minecraft:pig" : id);
                EntityType<?> entityType = BuiltInRegistries.ENTITY_TYPE.get(entityRl);
                for (Object item : list) {
                    if (item instanceof Record rec) {
                        RecordComponent[] components = rec.getClass().getRecordComponents();
                        if (components.length >= 2) {
                            // Components are read by position, so only the order of the first two
                            // record components matters, not their names; entries with fewer
                            // components or other types are skipped.
                            Object tagObj = components[0].getAccessor().invoke(rec);
                            Object colorObj = components[1].getAccessor().invoke(rec);
                            if (tagObj instanceof TagKey<?> tagKey && colorObj instanceof String colorStr) {
                                @SuppressWarnings("unchecked")
                                TagKey<EntityType<?>> etTag = (TagKey<EntityType<?>>) tagKey;
                                if (entityType != null && entityType.is(etTag)) {
                                    return colorStr;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }

        // ── Fallback: built-in colour table ───────────────────────────────────────
        if (id.contains("enderman") || id.contains("ender_dragon") || id.contains("endermite")
                || id.contains("shulker") || id.contains("phantom")) {
            return "#9b1fe8";
        }
        if (id.contains("spider") || id.contains("cave_spider") || id.contains("silverfish")
                || id.contains("bee") || id.contains("arthropod") || id.contains("crab")
                || id.contains("scorpion")) {
            return "#48c71b";
        }
        if (id.contains("creeper")) {
            return "#3ba42d";
        }
        if (id.contains("warden") || id.contains("sculk")) {
            return "#00ffff";
        }
        // As in the block table, wither is tested first, so wither_skeleton gets the dark colour
        // rather than the skeleton one.
        if (id.contains("wither_skeleton") || id.contains("wither")) {
            return "#1a1a1a";
        }
        if (id.contains("skeleton") || id.contains("stray") || id.contains("bogged")) {
            return "#e0e0e0";
        }
        // This table also covers blaze and strider, which the block table leaves red; magma_cube
        // is tested before slime.
        if (id.contains("magma_cube") || id.contains("blaze") || id.contains("strider")) {
            return "#ff6600";
        }
        if (id.contains("slime")) {
            return "#66cc33";
        }
        if (id.contains("glow_squid")) {
            return "#00e5e5";
        }
        if (id.contains("squid")) {
            return "#111111";
        }
        return "#8a0303";
    }

    // ── Blood particles (BloodyBits spray with fallback to block particles) ───

    private void spawnBloodParticles(ServerLevel serverLevel, Player player, boolean isFinalBurst) {
        // Sprays blood at the carcass: count and spread grow with mob size, the colour comes from
        // getBloodHexColor, and each droplet gets its own velocity and scale. A config amount of 0
        // or less turns off all blood, the final burst included.
        int baseAmount = Config.BLOOD_PARTICLES_AMOUNT.get();
        if (baseAmount <= 0) return;

        double x = getX();
        double y = getY() + 0.15;
        double z = getZ();

        // ── Size scale: bigger mobs bleed more and spray farther ──────────────────
        // Weighted sum of width and height, clamped to [0.4, 2.0].
        float mobWidth  = getOriginalWidth();
        float mobHeight = getOriginalHeight();
        // Example: width 0.9 and height 1.4 give 0.63 + 0.42 = 1.05; with a base amount of 10, a
        // normal hit sends round(10.5) = 11 particles and the final burst round(18.9) = 19. A 0.3
        // by 0.3 mob gives 0.3, raised to 0.4, and the count never falls below 2.
        float sizeFactor = Math.clamp((mobWidth * 0.7f + mobHeight * 0.3f) / 1.0f, 0.4f, 2.0f);
        // Final burst gets 1.8× the per-hit burst, then further scaled by size
        int count = isFinalBurst
                ? Math.max(2, Math.round(baseAmount * 1.8f * sizeFactor))
                : Math.max(2, Math.round(baseAmount * sizeFactor));

        String hexColor = getBloodHexColor();
        boolean spawned = false;

        Vec3 look = player != null ? player.getLookAngle() : Vec3.ZERO;
        // The horizontal look vector turned 90 degrees, pointing sideways across the player's view
        // like the line of a slash; looking along +x gives +z. With no player it is zero.
        Vec3 sliceDir = new Vec3(-look.z, 0, look.x);

        for (int i = 0; i < count; i++) {
            // Most droplets are fast spurts, 85% on the final burst and 65% otherwise; the rest
            // dribble out slowly near the body.
            boolean isFlyingSpurt = random.nextFloat() < (isFinalBurst ? 0.85f : 0.65f);
            float speed;
            float vy;
            float scale;

            if (isFlyingSpurt) {
                // Speed scales with the clamped size factor
                float baseSpeed = isFinalBurst ? 0.16f + random.nextFloat() * 0.18f : 0.10f + random.nextFloat() * 0.14f;
                // Spurt speed scales linearly with size but upward speed only with its square
                // root, so large mobs spray much farther without shooting much higher; factor 2.0
                // doubles speed but lifts only about 1.41 times.
                speed = baseSpeed * sizeFactor;
                vy = (0.05f + random.nextFloat() * 0.12f) * (float) Math.sqrt(sizeFactor);
                // Scale uses the size factor clamped again to 0.6–1.4, keeping droplets readable
                // on tiny and huge mobs alike.
                scale = (0.75f + random.nextFloat() * 0.4f) * Math.clamp(sizeFactor, 0.6f, 1.4f);
            } else {
                speed = (0.03f + random.nextFloat() * 0.05f) * sizeFactor;
                vy = 0.02f + random.nextFloat() * 0.04f;
                scale = (0.5f + random.nextFloat() * 0.3f) * Math.clamp(sizeFactor, 0.6f, 1.4f);
            }

            double angle = random.nextDouble() * Math.PI * 2;
            // About 35% of droplets aim within ±0.4 radians of the slice direction; the length
            // check skips this when there is no player or the player looks nearly straight up or
            // down, where sliceDir is close to zero.
            if (random.nextFloat() < 0.35f && sliceDir.lengthSqr() > 0.01) {
                angle = Math.atan2(sliceDir.z, sliceDir.x) + (random.nextDouble() - 0.5) * 0.8;
            }
            float vx = (float) (Math.cos(angle) * speed);
            float vz = (float) (Math.sin(angle) * speed);
            Vec3 dir = new Vec3(vx, vy, vz);

            // A spray option is built for every droplet; when the optional mod is absent this
            // returns null each time and the loop sends nothing.
            ParticleOptions sprayOption = createBloodyBitsSpray(hexColor, dir, scale);
            if (sprayOption != null) {
                // Count 1 sends a single droplet, with a small random start offset scaled by mob
                // width; its direction travels inside the spray option itself.
                serverLevel.sendParticles(sprayOption, x, y, z, 1,
                        0.04 * sizeFactor, 0.04, 0.04 * sizeFactor, 0.02);
                spawned = true;
            }
        }

        // If no spray was sent at all, one batch of the mob's blood block particles takes its
        // place, with the same count and a wider spread.
        if (!spawned) {
            BlockState bloodState = getBloodBlockState();
            serverLevel.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, bloodState),
                    x, y, z, count,
                    0.15 * sizeFactor, 0.10, 0.15 * sizeFactor, 0.05);
        }
    }

    // ── Flay progress ─────────────────────────────────────────────────────────

    private void performFlayProgress(Player player, ItemStack stack, InteractionHand hand) {
        // Runs on the server, once per accepted hit. It raises progress by one, wears the tool
        // unless the player is in creative mode, plays the hit sound and sweep effect and sprays
        // blood; once progress reaches the required hits it drops the loot and removes the
        // carcass.
        int newProgress = getFlayProgress() + 1;
        setFlayProgress(newProgress);

        // The break callback tells the player which hand slot broke, so the usual item-break
        // effects play.
        if (player instanceof ServerPlayer serverPlayer && !player.getAbilities().instabuild) {
            stack.hurtAndBreak(1, (ServerLevel) level(), serverPlayer, item -> serverPlayer.onEquippedItemBroken(item, LivingEntity.getSlotForHand(hand)));
        }

        // Pitch varies between 0.8 and 1.2 so repeated hits do not sound the same.
        level().playSound(null, getX(), getY(), getZ(), Torlevan.FLAY_SOUND.get(), SoundSource.PLAYERS, 0.6F, 0.8F + random.nextFloat() * 0.4F);

        if (level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.SWEEP_ATTACK, getX(), getY() + 0.2, getZ(), 1, 0.0, 0.0, 0.0, 0.0);
            spawnBloodParticles(serverLevel, player, false);
        }

        // Uses >= so a carcass whose saved progress already meets or passes the required count
        // completes on the next hit.
        if (newProgress >= getRequiredHits()) {
            boolean isFireAspect = hasFireAspect(stack);
            int lootingLevel = getLootingLevel(stack);

            if (level() instanceof ServerLevel serverLevel) {
                spawnBloodParticles(serverLevel, player, true);
            }

            for (ItemStack lootStack : lootItems) {
                // With the integration mod loaded, plain raw beef, porkchop, mutton and chicken
                // from the stored loot are skipped because its own cuts come from
                // dropButcheryIntegrationLoot below; other stored items still drop.
                if (ModList.get().isLoaded("butchery")) {
                    Item lootItem = lootStack.getItem();
                    if (lootItem == Items.BEEF || lootItem == Items.PORKCHOP || lootItem == Items.MUTTON || lootItem == Items.CHICKEN) {
                        continue;
                    }
                }

                // grow below works on this copy, so the stored list entry is not changed.
                ItemStack finalStack = lootStack.copy();
                if (isFireAspect) {
                    finalStack = getCookedVersion(finalStack);
                }
                if (lootingLevel > 0) {
                    // Looting adds a random 0 to level extra items to each stack; Looting III adds
                    // nextInt(4), so 0, 1, 2 or 3.
                    int extraCount = random.nextInt(lootingLevel + 1);
                    if (extraCount > 0) {
                        finalStack.grow(extraCount);
                    }
                }
                // Each drop spawns a quarter block up with a small random sideways push and an
                // upward pop of 0.3 to 0.45.
                ItemEntity itemEntity = new ItemEntity(level(), getX(), getY() + 0.25, getZ(), finalStack);
                itemEntity.setDeltaMovement((random.nextFloat() - random.nextFloat()) * 0.15, 0.3 + random.nextFloat() * 0.15, (random.nextFloat() - random.nextFloat()) * 0.15);
                level().addFreshEntity(itemEntity);
            }

            dropButcheryIntegrationLoot(stack, isFireAspect, lootingLevel);

            level().playSound(null, getX(), getY(), getZ(), SoundEvents.SLIME_DEATH, SoundSource.PLAYERS, 1.0F, 0.6F);
            // The carcass is removed in the same call as its drops, after the final sound.
            discard();
        }
    }

    // ── Entity boilerplate ────────────────────────────────────────────────────

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        float width = getOriginalHeight(); float height = getOriginalWidth();
        // A non-positive stored size falls back to a fixed default on that axis, so the box never
        // collapses to zero; the result takes effect whenever refreshDimensions runs.
        return EntityDimensions.scalable(width > 0 ? width : 0.8f, height > 0 ? height : 0.5f);
    }

    /**
     * Being pickable lets the player's crosshair target the carcass, which interact depends on.
     */
    @Override public boolean isPickable() { return true; }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Damage never wears the carcass down: a creative-mode player attacking it on the server
        // removes it without drops, and any other damage is ignored and reported as not applied.
        if (isInvulnerableTo(source)) return false;
        if (!level().isClientSide && source.getEntity() instanceof Player player && player.isCreative()) { discard(); return true; }
        return false;
    }

    /**
     * Other entities do not collide with it as a solid, and with isPushable false below, mobs and
     * players walk through it.
     */
    @Override
    public boolean canBeCollidedWith() { return false; }

    /**
     * Adds cuts, hides and organs from the integration mod, chosen by exact type id rather than
     * substrings, so only the listed vanilla mobs get anything here. Each item goes through
     * dropSingleButcheryItem, which cooks raw_ items when the tool has Fire Aspect and quietly
     * skips ids the mod does not register.
     */
    private void dropButcheryIntegrationLoot(ItemStack toolStack, boolean isFireAspect, int lootingLevel) {
        if (!ModList.get().isLoaded("butchery")) return;
        CompoundTag nbt = getOriginalEntityNbt();
        // A missing id reads as an empty string and returns early, like an unlisted type.
        String idStr = nbt.getString("id");
        if (idStr.isEmpty()) return;

        switch (idStr) {
            case "minecraft:cow" -> {
                String[] cuts = {"raw_sirloin_steak", "raw_tbone_steak", "raw_ribeye_steak", "raw_rump_steak", "raw_chuck_steak"};
                // Cut count is 2 plus nextInt(looting + 1) when looting is present, and each cut
                // is drawn on its own, so duplicates are normal; Looting II gives 2 to 4 cuts.
                int count = 2 + (lootingLevel > 0 ? random.nextInt(lootingLevel + 1) : 0);
                for (int i = 0; i < count; i++) { dropSingleButcheryItem(cuts[random.nextInt(cuts.length)], 1, isFireAspect); }
                // Hides and fat pass false for cooking, so Fire Aspect never changes them.
                dropSingleButcheryItem("cow_skin", 1 + random.nextInt(2), false);
                if (random.nextFloat() < 0.4f) { dropSingleButcheryItem("animal_fat", 1, false); }
            }
            case "minecraft:mooshroom" -> {
                String[] cuts = {"raw_sirloin_steak", "raw_tbone_steak", "raw_ribeye_steak", "raw_rump_steak", "raw_chuck_steak"};
                int count = 2 + (lootingLevel > 0 ? random.nextInt(lootingLevel + 1) : 0);
                for (int i = 0; i < count; i++) { dropSingleButcheryItem(cuts[random.nextInt(cuts.length)], 1, isFireAspect); }
                dropSingleButcheryItem(random.nextBoolean() ? "red_mooshroom_skin" : "brown_mooshroom_skin", 1 + random.nextInt(2), false);
                if (random.nextFloat() < 0.4f) { dropSingleButcheryItem("animal_fat", 1, false); }
            }
            case "minecraft:pig" -> {
                String[] cuts = {"raw_pork_belly", "raw_pork_loin", "raw_pork_shoulder", "raw_pork_leg", "raw_ham"};
                int count = 2 + (lootingLevel > 0 ? random.nextInt(lootingLevel + 1) : 0);
                for (int i = 0; i < count; i++) { dropSingleButcheryItem(cuts[random.nextInt(cuts.length)], 1, isFireAspect); }
                dropSingleButcheryItem("pig_skin", 1 + random.nextInt(2), false);
                if (random.nextFloat() < 0.5f) { dropSingleButcheryItem("intestines", 1, isFireAspect); }
                if (random.nextFloat() < 0.4f) { dropSingleButcheryItem("animal_fat", 1, false); }
            }
            case "minecraft:hoglin" -> {
                String[] cuts = {"raw_hoglin_chunk", "raw_pork_belly", "raw_pork_shoulder", "raw_pork_leg"};
                int count = 2 + (lootingLevel > 0 ? random.nextInt(lootingLevel + 1) : 0);
                for (int i = 0; i < count; i++) { dropSingleButcheryItem(cuts[random.nextInt(cuts.length)], 1, isFireAspect); }
                dropSingleButcheryItem("hoglin_skin", 1 + random.nextInt(2), false);
                if (random.nextFloat() < 0.5f) { dropSingleButcheryItem("intestines", 1, isFireAspect); }
            }
            case "minecraft:zoglin" -> {
                dropSingleButcheryItem("zoglin_skin", 1 + random.nextInt(2), false);
                String[] rotten = {"rotten_intestines", "rotten_heart", "rotten_kidney", "rotten_liver", "rotten_lungs", "rotten_stomach"};
                dropSingleButcheryItem(rotten[random.nextInt(rotten.length)], 1 + random.nextInt(2), false);
            }
            case "minecraft:sheep" -> {
                String[] cuts = {"raw_lamb_loin", "raw_lamb_rib", "raw_lamb_shoulder", "raw_lamb_sirloin", "raw_leg_of_lamb"};
                int count = 2 + (lootingLevel > 0 ? random.nextInt(lootingLevel + 1) : 0);
                for (int i = 0; i < count; i++) { dropSingleButcheryItem(cuts[random.nextInt(cuts.length)], 1, isFireAspect); }
                dropSingleButcheryItem("sheep_skin", 1 + random.nextInt(2), false);
                if (random.nextFloat() < 0.4f) { dropSingleButcheryItem("animal_fat", 1, false); }
            }
            case "minecraft:chicken" -> {
                // Legs and wings each roll looting on their own.
                dropSingleButcheryItem("raw_chicken_leg", 1 + (lootingLevel > 0 ? random.nextInt(lootingLevel + 1) : 0), isFireAspect);
                dropSingleButcheryItem("raw_chicken_wing", 1 + (lootingLevel > 0 ? random.nextInt(lootingLevel + 1) : 0), isFireAspect);
                dropSingleButcheryItem("chicken_foot", 1, false);
                if (random.nextFloat() < 0.4f) { dropSingleButcheryItem("wishbone", 1, false); }
            }
            case "minecraft:horse" -> {
                dropSingleButcheryItem("raw_horse_meat", 2 + (lootingLevel > 0 ? random.nextInt(lootingLevel + 1) : 0), isFireAspect);
                String[] horseSkins = {"brown_horse_skin", "white_horse_skin", "gray_horse_skin", "black_horse_skin", "chestnut_horse_skin", "creamy_horse_skin", "dark_brown_horse_skin"};
                dropSingleButcheryItem(horseSkins[random.nextInt(horseSkins.length)], 1 + random.nextInt(2), false);
                dropSingleButcheryItem("hoof", 2, false);
                if (random.nextFloat() < 0.4f) { dropSingleButcheryItem("animal_fat", 1, false); }
            }
            case "minecraft:donkey" -> {
                dropSingleButcheryItem("raw_donkey_steak", 2 + (lootingLevel > 0 ? random.nextInt(lootingLevel + 1) : 0), isFireAspect);
                dropSingleButcheryItem("donkey_skin", 1 + random.nextInt(2), false);
                dropSingleButcheryItem("hoof", 2, false);
            }
            case "minecraft:mule" -> {
                dropSingleButcheryItem("raw_mule_steak", 2 + (lootingLevel > 0 ? random.nextInt(lootingLevel + 1) : 0), isFireAspect);
                dropSingleButcheryItem("mule_skin", 1 + random.nextInt(2), false);
                dropSingleButcheryItem("hoof", 2, false);
            }
            // A case with several ids shares one drop table.
            case "minecraft:llama", "minecraft:trader_llama" -> {
                dropSingleButcheryItem("raw_llama_steak", 2 + (lootingLevel > 0 ? random.nextInt(lootingLevel + 1) : 0), isFireAspect);
                String[] llamaSkins = {"white_llama_skin", "brown_llama_skin", "creamy_llama_skin", "gray_llama_skin"};
                dropSingleButcheryItem(llamaSkins[random.nextInt(llamaSkins.length)], 1 + random.nextInt(2), false);
            }
            case "minecraft:camel" -> {
                dropSingleButcheryItem("raw_camel_meat", 3 + (lootingLevel > 0 ? random.nextInt(lootingLevel + 1) : 0), isFireAspect);
                dropSingleButcheryItem("camel_skin", 1 + random.nextInt(2), false);
                dropSingleButcheryItem("hoof", 2, false);
            }
            case "minecraft:goat" -> {
                String[] cuts = {"raw_lamb_loin", "raw_lamb_rib", "raw_lamb_shoulder", "raw_lamb_sirloin"};
                dropSingleButcheryItem(cuts[random.nextInt(cuts.length)], 2, isFireAspect);
                dropSingleButcheryItem("goat_skin", 1 + random.nextInt(2), false);
                dropSingleButcheryItem("hoof", 2, false);
            }
            case "minecraft:fox" -> {
                dropSingleButcheryItem("raw_fox_meat", 1 + (lootingLevel > 0 ? random.nextInt(lootingLevel + 1) : 0), isFireAspect);
                dropSingleButcheryItem("fox_skin", 1, false);
            }
            case "minecraft:wolf" -> {
                dropSingleButcheryItem("raw_wolf_meat", 1 + (lootingLevel > 0 ? random.nextInt(lootingLevel + 1) : 0), isFireAspect);
                dropSingleButcheryItem("wolf_pelt", 1, false);
            }
            case "minecraft:cat" -> {
                dropSingleButcheryItem("raw_cat_meat", 1, isFireAspect);
                String[] catFurs = {"tabby_cat_fur", "black_cat_fur", "white_cat_fur", "red_cat_fur", "siamese_cat_fur", "shorthair_cat_fur", "calico_cat_fur", "persian_cat_fur", "ragdoll_cat_fur", "jellie_cat_fur", "all_black_cat_fur"};
                dropSingleButcheryItem(catFurs[random.nextInt(catFurs.length)], 1, false);
            }
            case "minecraft:ocelot" -> {
                dropSingleButcheryItem("raw_ocelot_meat", 1, isFireAspect);
                dropSingleButcheryItem("ocelot_skin", 1, false);
            }
            case "minecraft:panda" -> {
                dropSingleButcheryItem("raw_panda_steak", 2 + (lootingLevel > 0 ? random.nextInt(lootingLevel + 1) : 0), isFireAspect);
                dropSingleButcheryItem("panda_skin", 1, false);
            }
            case "minecraft:polar_bear" -> {
                dropSingleButcheryItem("raw_polar_bear_meat", 3 + (lootingLevel > 0 ? random.nextInt(lootingLevel + 1) : 0), isFireAspect);
                dropSingleButcheryItem("polar_bear_skin", 1, false);
            }
            case "minecraft:rabbit" -> {
                // Ids with a namespace are looked up as given, so these drop vanilla items; none
                // starts with raw_, so Fire Aspect leaves them raw.
                dropSingleButcheryItem("minecraft:rabbit", 1, isFireAspect);
                dropSingleButcheryItem("minecraft:rabbit_hide", 1, false);
                if (random.nextFloat() < 0.3f) { dropSingleButcheryItem("minecraft:rabbit_foot", 1, false); }
            }
            case "minecraft:frog" -> {
                String[] frogLegs = {"raw_green_frog_leg", "raw_orange_frog_leg", "raw_gray_frog_leg"};
                dropSingleButcheryItem(frogLegs[random.nextInt(frogLegs.length)], 2, isFireAspect);
                dropSingleButcheryItem("frog_heart", 1, false);
            }
            case "minecraft:turtle" -> {
                dropSingleButcheryItem("raw_turtle_meat", 2 + (lootingLevel > 0 ? random.nextInt(lootingLevel + 1) : 0), isFireAspect);
                dropSingleButcheryItem("turtle_shell_fragment", 1 + random.nextInt(2), false);
            }
            case "minecraft:dolphin" -> {
                dropSingleButcheryItem("raw_dolphin_meat", 2 + (lootingLevel > 0 ? random.nextInt(lootingLevel + 1) : 0), isFireAspect);
                dropSingleButcheryItem("dolphin_skin", 1, false);
            }
            case "minecraft:squid", "minecraft:glow_squid" -> {
                // Tentacles are never cooked while calamari can be, so Fire Aspect affects only
                // the second drop.
                dropSingleButcheryItem("tentacles", 2 + (lootingLevel > 0 ? random.nextInt(lootingLevel + 1) : 0), false);
                dropSingleButcheryItem("calamari", 1 + random.nextInt(2), isFireAspect);
            }
            case "minecraft:spider" -> {
                dropSingleButcheryItem("raw_spider_leg", 2 + (lootingLevel > 0 ? random.nextInt(lootingLevel + 1) : 0), isFireAspect);
                dropSingleButcheryItem("eye", 1, false);
            }
            case "minecraft:cave_spider" -> {
                dropSingleButcheryItem("raw_cave_spider_leg", 2 + (lootingLevel > 0 ? random.nextInt(lootingLevel + 1) : 0), isFireAspect);
                dropSingleButcheryItem("eye", 1, false);
            }
            case "minecraft:bee" -> {
                dropSingleButcheryItem("raw_bee_back_meat", 1, isFireAspect);
                dropSingleButcheryItem("bee_wings", 2, false);
                dropSingleButcheryItem("poison_sac", 1, false);
                dropSingleButcheryItem("honey_stomach", 1, false);
            }
            case "minecraft:bat" -> {
                dropSingleButcheryItem("raw_bat_meat", 1, isFireAspect);
                dropSingleButcheryItem("bat_wing", 2, false);
                dropSingleButcheryItem("bat_skin", 1, false);
            }
            case "minecraft:cod" -> {
                dropSingleButcheryItem("raw_cod_fillet", 1 + (lootingLevel > 0 ? random.nextInt(lootingLevel + 1) : 0), isFireAspect);
            }
            case "minecraft:salmon" -> {
                dropSingleButcheryItem("raw_salmon", 1 + (lootingLevel > 0 ? random.nextInt(lootingLevel + 1) : 0), isFireAspect);
            }
            case "minecraft:pufferfish" -> {
                dropSingleButcheryItem("raw_pufferfish", 1, isFireAspect);
                dropSingleButcheryItem("pufferfish_spike", 2 + random.nextInt(3), false);
            }
            case "minecraft:axolotl" -> {
                String[] axolotls = {"raw_pink_axolotl_fillet", "raw_blue_axolotl_fillet", "raw_cyan_axolotl_fillet", "raw_gold_axolotl_fillet", "raw_brown_axolotl_fillet"};
                dropSingleButcheryItem(axolotls[random.nextInt(axolotls.length)], 1, isFireAspect);
            }
            case "minecraft:sniffer" -> {
                dropSingleButcheryItem("raw_sniffer_steak", 3 + (lootingLevel > 0 ? random.nextInt(lootingLevel + 1) : 0), isFireAspect);
                dropSingleButcheryItem("sniffer_fur", 2, false);
            }
            case "minecraft:strider" -> {
                dropSingleButcheryItem("raw_strider_meat", 2 + (lootingLevel > 0 ? random.nextInt(lootingLevel + 1) : 0), isFireAspect);
            }
            case "minecraft:guardian" -> {
                dropSingleButcheryItem("raw_guardian_meat", 2 + (lootingLevel > 0 ? random.nextInt(lootingLevel + 1) : 0), isFireAspect);
                dropSingleButcheryItem("guardian_spike", 1 + random.nextInt(2), false);
            }
            case "minecraft:elder_guardian" -> {
                dropSingleButcheryItem("raw_elder_guardian_meat", 3 + (lootingLevel > 0 ? random.nextInt(lootingLevel + 1) : 0), isFireAspect);
                dropSingleButcheryItem("elder_guardian_spike", 2 + random.nextInt(3), false);
                dropSingleButcheryItem("elder_guardian_eye", 1, false);
            }
            case "minecraft:warden" -> {
                dropSingleButcheryItem("raw_warden_meat", 4 + (lootingLevel > 0 ? random.nextInt(lootingLevel + 1) : 0), isFireAspect);
                dropSingleButcheryItem("sculk_bone", 2 + random.nextInt(3), false);
            }
            case "minecraft:ender_dragon" -> {
                dropSingleButcheryItem("raw_dragon_meat", 6, isFireAspect);
                dropSingleButcheryItem("dragon_bone", 4, false);
                dropSingleButcheryItem("spiked_dragon_bone", 2, false);
                dropSingleButcheryItem("dragon_scale", 4, false);
            }
            case "minecraft:creeper" -> {
                dropSingleButcheryItem("raw_creeper_steak", 1 + (lootingLevel > 0 ? random.nextInt(lootingLevel + 1) : 0), isFireAspect);
                dropSingleButcheryItem("raw_creeper_leg", 2, isFireAspect);
                dropSingleButcheryItem("creeper_skin", 1, false);
            }
            case "minecraft:enderman" -> {
                dropSingleButcheryItem("raw_enderman_steak", 2 + (lootingLevel > 0 ? random.nextInt(lootingLevel + 1) : 0), isFireAspect);
                dropSingleButcheryItem("enderman_heart", 1, false);
                if (random.nextFloat() < 0.4f) { dropSingleButcheryItem("enderman_intestines", 1, isFireAspect); }
                if (random.nextFloat() < 0.4f) { dropSingleButcheryItem("enderman_liver", 1, isFireAspect); }
                if (random.nextFloat() < 0.4f) { dropSingleButcheryItem("enderman_lungs", 1, isFireAspect); }
                if (random.nextFloat() < 0.4f) { dropSingleButcheryItem("enderman_stomach", 1, isFireAspect); }
                if (random.nextFloat() < 0.4f) { dropSingleButcheryItem("enderman_kidney", 1, isFireAspect); }
            }
            case "minecraft:endermite" -> {
                dropSingleButcheryItem("raw_endermite_chunks", 1 + (lootingLevel > 0 ? random.nextInt(lootingLevel + 1) : 0), isFireAspect);
            }
            case "minecraft:silverfish" -> {
                dropSingleButcheryItem("raw_silverfish_chunks", 1 + (lootingLevel > 0 ? random.nextInt(lootingLevel + 1) : 0), isFireAspect);
            }
            case "minecraft:shulker" -> {
                dropSingleButcheryItem("raw_shulker_meat", 2, isFireAspect);
            }
            case "minecraft:slime" -> {
                // Slime and magma chunks drop 2 to 4 whatever the looting or fire.
                dropSingleButcheryItem("slime_chunks", 2 + random.nextInt(3), false);
            }
            case "minecraft:magma_cube" -> {
                dropSingleButcheryItem("magma_chunks", 2 + random.nextInt(3), false);
            }
            case "minecraft:villager", "minecraft:zombie_villager" -> {
                dropSingleButcheryItem("raw_villager_steak", 2 + (lootingLevel > 0 ? random.nextInt(lootingLevel + 1) : 0), isFireAspect);
            }
            case "minecraft:piglin", "minecraft:piglin_brute" -> {
                String[] cuts = {"raw_pork_belly", "raw_pork_loin", "raw_pork_shoulder", "raw_pork_leg", "raw_ham"};
                int count = 2 + (lootingLevel > 0 ? random.nextInt(lootingLevel + 1) : 0);
                for (int i = 0; i < count; i++) { dropSingleButcheryItem(cuts[random.nextInt(cuts.length)], 1, isFireAspect); }
                dropSingleButcheryItem("hoof", 2, false);
                if (random.nextFloat() < 0.4f) { dropSingleButcheryItem("animal_fat", 1, false); }
            }
            case "minecraft:zombified_piglin" -> {
                dropSingleButcheryItem("hoof", 2, false);
                if (random.nextFloat() < 0.4f) { dropSingleButcheryItem("animal_fat", 1, false); }
            }
            case "minecraft:phantom" -> {
                dropSingleButcheryItem("minecraft:phantom_membrane", 1 + (lootingLevel > 0 ? random.nextInt(lootingLevel + 1) : 0), false);
                if (random.nextFloat() < 0.4f) { dropSingleButcheryItem("animal_fat", 1, false); }
            }
            case "minecraft:pillager" -> {
                dropSingleButcheryItem("raw_pillager_meat", 2 + (lootingLevel > 0 ? random.nextInt(lootingLevel + 1) : 0), isFireAspect);
                if (random.nextFloat() < 0.25f) {
                    String[] armor = {"pillager_armor_chestplate", "pillager_armor_leggings", "pillager_armor_boots"};
                    dropSingleButcheryItem(armor[random.nextInt(armor.length)], 1, false);
                }
            }
            case "minecraft:vindicator" -> {
                dropSingleButcheryItem("raw_vindicator_meat", 2 + (lootingLevel > 0 ? random.nextInt(lootingLevel + 1) : 0), isFireAspect);
                if (random.nextFloat() < 0.25f) {
                    String[] armor = {"vindicatorarmor_chestplate", "vindicatorarmor_leggings", "vindicatorarmor_boots"};
                    dropSingleButcheryItem(armor[random.nextInt(armor.length)], 1, false);
                }
            }
            case "minecraft:evoker" -> {
                dropSingleButcheryItem("raw_evoker_meat", 2 + (lootingLevel > 0 ? random.nextInt(lootingLevel + 1) : 0), isFireAspect);
                if (random.nextFloat() < 0.25f) {
                    String[] armor = {"evoker_robes_chestplate", "evoker_robes_leggings", "evoker_robes_boots"};
                    dropSingleButcheryItem(armor[random.nextInt(armor.length)], 1, false);
                }
            }
            case "minecraft:witch" -> {
                dropSingleButcheryItem("raw_witch_meat", 2 + (lootingLevel > 0 ? random.nextInt(lootingLevel + 1) : 0), isFireAspect);
                if (random.nextFloat() < 0.25f) {
                    dropSingleButcheryItem("witches_clothes_chestplate", 1, false);
                }
            }
            case "minecraft:wither_skeleton" -> {
                dropSingleButcheryItem("wither_bone", 1 + random.nextInt(2), false);
                dropSingleButcheryItem("withered_heart", 1, false);
            }
            case "minecraft:stray" -> {
                dropSingleButcheryItem("icey_bone", 1 + random.nextInt(2), false);
                if (random.nextFloat() < 0.2f) {
                    dropSingleButcheryItem("stray_necklace_chestplate", 1, false);
                }
            }
            // These undead mobs yield one rotten organ and no meat.
            case "minecraft:zombie", "minecraft:drowned", "minecraft:husk" -> {
                String[] rotten = {"rotten_heart", "rotten_intestines", "rotten_kidney", "rotten_liver", "rotten_lungs", "rotten_stomach"};
                dropSingleButcheryItem(rotten[random.nextInt(rotten.length)], 1, false);
            }
            // Any other type gets nothing extra; its stored loot has already dropped in
            // performFlayProgress.
            default -> {
            }
        }
    }

    /**
     * Resolves one integration item and drops it. With Fire Aspect, a raw_ path first tries its
     * cooked_ twin, so raw_pork_belly becomes cooked_pork_belly, and if no such item is registered
     * the raw item drops instead. Paths without a colon are placed in the integration namespace.
     */
    private void dropSingleButcheryItem(String path, int count, boolean isFireAspect) {
        if (isFireAspect && path.startsWith("raw_")) {
            String cookedPath = "cooked_" + path.substring(4);
            ResourceLocation cookedRL = ResourceLocation.fromNamespaceAndPath("butchery", cookedPath);
            Optional<Item> optCooked = BuiltInRegistries.ITEM.getOptional(cookedRL);
            if (optCooked.isPresent() && optCooked.get() != Items.AIR) {
                spawnDrop(new ItemStack(optCooked.get(), count));
                return;
            }
        }
        ResourceLocation rl = path.contains(":") ? ResourceLocation.parse(path) : ResourceLocation.fromNamespaceAndPath("butchery", path);
        BuiltInRegistries.ITEM.getOptional(rl).ifPresent(item -> {
            // An unregistered id drops nothing; the air check also discards a lookup that resolved
            // to air.
            if (item != Items.AIR) {
                spawnDrop(new ItemStack(item, count));
            }
        });
    }

    /**
     * Spawns one stack with the same pop used for stored loot; sideways speed is the difference of
     * two random floats times 0.15, so it lies between -0.15 and 0.15 and clusters near zero.
     */
    private void spawnDrop(ItemStack stack) {
        ItemEntity itemEntity = new ItemEntity(level(), getX(), getY() + 0.25, getZ(), stack);
        itemEntity.setDeltaMovement((random.nextFloat() - random.nextFloat()) * 0.15, 0.3 + random.nextFloat() * 0.15, (random.nextFloat() - random.nextFloat()) * 0.15);
        level().addFreshEntity(itemEntity);
    }

    @Override public boolean isPushable() { return false; }

    // ── NBT ───────────────────────────────────────────────────────────────────

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Type codes are the standard tag ids: 10 compound, 5 float, 3 int and 9 list. A missing
        // or wrongly typed key keeps the current value, which is normally the default from
        // defineSynchedData.
        if (tag.contains("OriginalNbt", 10)) setOriginalEntityNbt(tag.getCompound("OriginalNbt"));
        if (tag.contains("CarcassWidth", 5)) setOriginalWidth(tag.getFloat("CarcassWidth"));
        if (tag.contains("CarcassHeight", 5)) setOriginalHeight(tag.getFloat("CarcassHeight"));
        if (tag.contains("FlayProgress", 3)) setFlayProgress(tag.getInt("FlayProgress"));
        if (tag.contains("RequiredHits", 3)) setRequiredHits(tag.getInt("RequiredHits"));
        // Clearing first makes a load into an existing instance replace its loot rather than
        // append to it.
        lootItems.clear();
        if (tag.contains("Loot", 9)) {
            ListTag lootList = tag.getList("Loot", 10);
            for (int i = 0; i < lootList.size(); i++) {
                ItemStack itemStack = ItemStack.parseOptional(registryAccess(), lootList.getCompound(i));
                // A stack that fails to parse comes back empty and is skipped.
                if (!itemStack.isEmpty()) lootItems.add(itemStack);
            }
        }
        // The loaded size may differ from the default, so the box is rebuilt after reading.
        refreshDimensions();
    }

    /**
     * Writes the keys readAdditionalSaveData reads; cooldown, bounce, air-time and the client copy
     * are not saved and start fresh after a reload.
     */
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.put("OriginalNbt", getOriginalEntityNbt());
        tag.putFloat("CarcassWidth", getOriginalWidth());
        tag.putFloat("CarcassHeight", getOriginalHeight());
        tag.putInt("FlayProgress", getFlayProgress());
        tag.putInt("RequiredHits", getRequiredHits());
        ListTag lootList = new ListTag();
        for (ItemStack itemStack : lootItems) {
            // Empty stacks are left out of the list.
            if (!itemStack.isEmpty()) lootList.add(itemStack.save(registryAccess()));
        }
        tag.put("Loot", lootList);
    }

    /**
     * Maps seven vanilla raw foods to their cooked form and keeps the count; any other item comes
     * back as the same stack object.
     */
    private ItemStack getCookedVersion(ItemStack rawStack) {
        Item rawItem = rawStack.getItem();
        Item cookedItem = null;

        if (rawItem == Items.BEEF) {
            cookedItem = Items.COOKED_BEEF;
        } else if (rawItem == Items.PORKCHOP) {
            cookedItem = Items.COOKED_PORKCHOP;
        } else if (rawItem == Items.CHICKEN) {
            cookedItem = Items.COOKED_CHICKEN;
        } else if (rawItem == Items.MUTTON) {
            cookedItem = Items.COOKED_MUTTON;
        } else if (rawItem == Items.RABBIT) {
            cookedItem = Items.COOKED_RABBIT;
        } else if (rawItem == Items.COD) {
            cookedItem = Items.COOKED_COD;
        } else if (rawItem == Items.SALMON) {
            cookedItem = Items.COOKED_SALMON;
        }

        if (cookedItem != null) {
            return new ItemStack(cookedItem, rawStack.getCount());
        }

        return rawStack;
    }

    /**
     * Returns the highest Looting level on the stack, or 0 when there is none or the enchantment
     * lookup throws.
     */
    private int getLootingLevel(ItemStack stack) {
        int level = 0;
        try {
            ItemEnchantments enchantments = EnchantmentHelper.getEnchantmentsForCrafting(stack);
            for (Object2IntMap.Entry<Holder<Enchantment>> entry : enchantments.entrySet()) {
                Holder<Enchantment> enchantment = entry.getKey();
                int lvl = entry.getValue();
                if (enchantment.is(Enchantments.LOOTING)) {
                    if (lvl > level) level = lvl;
                }
            }
        } catch (Exception ignored) {}
        return level;
    }

    /**
     * Reports whether Fire Aspect is present at any level above zero; a lookup failure counts as
     * no Fire Aspect.
     */
    private boolean hasFireAspect(ItemStack stack) {
        try {
            ItemEnchantments enchantments = EnchantmentHelper.getEnchantmentsForCrafting(stack);
            for (Object2IntMap.Entry<Holder<Enchantment>> entry : enchantments.entrySet()) {
                Holder<Enchantment> enchantment = entry.getKey();
                int lvl = entry.getValue();
                if (lvl > 0 && enchantment.is(Enchantments.FIRE_ASPECT)) {
                    return true;
                }
            }
        } catch (Exception ignored) {}
        return false;
    }

    /**
     * Returns the cached copy of the source mob, building it from the stored tag when needed. The
     * cache is dropped when asked for a different level, so moving to another level rebuilds it.
     * Returns null when the tag is empty or no entity can be made from it, which the callers here
     * handle through instanceof checks.
     */
    public Entity getOrCreateClientEntity(Level level) {
        if (clientEntity != null && clientEntity.level() != level) {
            clientEntity = null;
        }
        if (clientEntity == null) {
            CompoundTag nbt = getOriginalEntityNbt();
            if (nbt != null && !nbt.isEmpty()) {
                // The edits below go to a copy, so the synced tag keeps the mob's real saved
                // state.
                CompoundTag cleanNbt = nbt.copy();
                // DeathTime 0 and Health 1 keep the copy from loading in its dying state; once it
                // exists its health is raised to the maximum below.
                cleanNbt.putInt("DeathTime", 0);
                cleanNbt.putFloat("Health", 1.0f);
                // The type is chosen from the id entry the constructor added.
                Optional<Entity> entityOpt = EntityType.create(cleanNbt, level);
                if (entityOpt.isPresent()) {
                    clientEntity = entityOpt.get();
                    if (clientEntity instanceof LivingEntity living) {
                        living.deathTime = 0;
                        living.hurtTime = 0;
                        living.setHealth(living.getMaxHealth());
                    }
                }
            }
        }
        return clientEntity;
    }
}
