// Stand-in for Minecraft's LivingEntity: not the real class. Health, hurt and death timers, and die(),
// which posts LivingDropsEvent and drops what is left in it.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

public abstract class LivingEntity extends Entity {
    public int hurtTime;
    public int hurtDuration;
    public int deathTime;
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    public boolean swinging;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    private float health;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.health = getMaxHealth();
    }

    /**
     * Unlike Minecraft, which reads the max-health attribute, this stub takes max health from the
     * entity type.
     */
    public void setHealth(float health) { this.health = Math.clamp(health, 0f, getMaxHealth()); }
    public float getMaxHealth() { return getType().getMaxHealth(); }

    public void swing(InteractionHand hand) { swinging = true; }

    public static EquipmentSlot getSlotForHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }

    /** Where the game would show the tool breaking; the stand-in shows nothing. */
    public void onEquippedItemBroken(Item item, EquipmentSlot slot) { }

    /**
     * Unlike Minecraft's die, this one sets no dead state. It drops only the type's listed items,
     * and only those the posted LivingDropsEvent leaves in its list.
     */
    public void die(DamageSource source) {
        List<ItemEntity> drops = new ArrayList<>();
        for (Item item : getType().getDrops()) drops.add(new ItemEntity(level(), getX(), getY(), getZ(), new ItemStack(item)));
        NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops)).getDrops().forEach(level()::addFreshEntity);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) { }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) { tag.putFloat("Health", health); }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health", 5)) setHealth(tag.getFloat("Health"));
    }
}
