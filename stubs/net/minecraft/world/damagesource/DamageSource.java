// Stand-in for Minecraft's DamageSource: not the real class; only the entity behind the damage.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

public class DamageSource {
    private final @Nullable Entity entity;

    public DamageSource(@Nullable Entity entity) { this.entity = entity; }

    public @Nullable Entity getEntity() { return entity; }
}
