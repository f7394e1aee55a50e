// Stand-in for Minecraft's EntityType: not the real class. Each stand-in mob type also carries its max
// health and the ids of its drops, and registers a spawn egg.
package net.minecraft.world.entity;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("player", Builder.<Player>of((type, level) -> null, MobCategory.MISC).sized(0.6f, 1.8f).build("player"));
    public static final EntityType<ItemEntity> ITEM = register("item", Builder.of(ItemEntity::new, MobCategory.MISC).sized(0.25f, 0.25f).build("item"));
    public static final EntityType<Mob> PIG = mob("pig", 0.9f, 0.9f, 10, "porkchop");
    public static final EntityType<Mob> COW = mob("cow", 0.9f, 1.4f, 10, "beef", "leather");
    public static final EntityType<Mob> SHEEP = mob("sheep", 0.9f, 1.3f, 8, "mutton", "white_wool");
    public static final EntityType<Mob> CHICKEN = mob("chicken", 0.4f, 0.7f, 4, "chicken", "feather");
    public static final EntityType<Mob> ZOMBIE = mob("zombie", 0.6f, 1.95f, 20, "rotten_flesh");
    public static final EntityType<Mob> SKELETON = mob("skeleton", 0.6f, 1.99f, 20, "bone");
    public static final EntityType<Mob> SPIDER = mob("spider", 1.4f, 0.9f, 16);
    // The mobs of Config's default mobFilterList
    public static final EntityType<Mob> WITHER = mob("wither", 0.9f, 3.5f, 300);
    public static final EntityType<Mob> ENDER_DRAGON = mob("ender_dragon", 16f, 8f, 200);
    public static final EntityType<Mob> SLIME = mob("slime", 0.52f, 0.52f, 4);
    public static final EntityType<Mob> MAGMA_CUBE = mob("magma_cube", 0.52f, 0.52f, 4);
    public static final EntityType<Mob> ALLAY = mob("allay", 0.35f, 0.6f, 20);
    public static final EntityType<Mob> VEX = mob("vex", 0.4f, 0.8f, 14);
    public static final EntityType<Mob> IRON_GOLEM = mob("iron_golem", 1.4f, 2.7f, 100);
    public static final EntityType<Mob> SNOW_GOLEM = mob("snow_golem", 0.7f, 1.9f, 4);
    public static final EntityType<Mob> ARMOR_STAND = mob("armor_stand", 0.5f, 1.975f, 20);
    public static final EntityType<Mob> GIANT = mob("giant", 3.6f, 12f, 100);
    public static final EntityType<Mob> WARDEN = mob("warden", 0.9f, 2.9f, 500);

    private final EntityFactory<T> factory;
    private final EntityDimensions dimensions;
    private float maxHealth = 20;
    private List<String> drops = List.of();

    private EntityType(EntityFactory<T> factory, EntityDimensions dimensions) {
        this.factory = factory;
        this.dimensions = dimensions;
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityType<T> type) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(name), type);
    }

    /**
     * Health and drop ids live on the type here. In the game, health comes from attribute
     * suppliers and drops come from loot tables, so these lists need not match the game's drops.
     */
    private static EntityType<Mob> mob(String name, float width, float height, float maxHealth, String... drops) {
        EntityType<Mob> type = register(name, Builder.of(Mob::new, MobCategory.CREATURE).sized(width, height).build(name));
        type.maxHealth = maxHealth;
        type.drops = List.of(drops);
        Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name + "_spawn_egg"), new SpawnEggItem(type, new Item.Properties()));
        return type;
    }

    public @Nullable T create(Level level) { return factory.create(this, level); }

    public static Optional<Entity> create(CompoundTag tag, Level level) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(tag.getString("id")));
        Optional<Entity> entity = Optional.ofNullable(type == null ? null : type.create(level));
        entity.ifPresent(e -> e.load(tag));
        return entity;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean is(TagKey<EntityType<?>> tag) { return ((Registry) BuiltInRegistries.ENTITY_TYPE).isInTag(tag, this); }

    public EntityDimensions getDimensions() { return dimensions; }
    public float getMaxHealth() { return maxHealth; }

    /** The items a mob of this type drops when it dies. */
    public List<Item> getDrops() { return drops.stream().map(id -> BuiltInRegistries.ITEM.get(ResourceLocation.parse(id))).toList(); }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        @Nullable T create(EntityType<?> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6f, 1.8f);

        private Builder(EntityFactory<T> factory) { this.factory = factory; }

        /**
         * The category is dropped here. The game's type keeps it for getCategory and spawning
         * rules.
         */
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }

        public Builder<T> sized(float width, float height) {
            dimensions = EntityDimensions.scalable(width, height);
            return this;
        }

        /**
         * The range is ignored here. The game stores it as the type's client tracking range.
         */
        public Builder<T> clientTrackingRange(int range) { return this; }

        public EntityType<T> build(String id) { return new EntityType<>(factory, dimensions); }
    }
}
