/*
 * Turns a qualifying mob's death into a carcass entity that holds its loot, in place of the usual
 * item drops. On the server, the drop handler asks isFlayable, which checks the configured filter
 * list, whether the dying entity qualifies. If it does, the handler moves each drop into a new
 * CarcassEntity, empties the drop list and removes nearby corpse or carcass items. It then spawns
 * the carcass and discards the original entity.
 */
package com.torlevan;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

@EventBusSubscriber(modid = "torlevan")
public class ModEvents {

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        LivingEntity entity = event.getEntity();
        // Drops are only reworked on the server; on the client the event is left as it is.
        if (entity.level().isClientSide()) return;
        
                if (isFlayable(entity)) {
            // Create the carcass from the dying entity and move its drops into it
            CarcassEntity carcass = new CarcassEntity(entity.level(), entity);
            
            for (ItemEntity drop : event.getDrops()) {
                ItemStack stack = drop.getItem();
                // Ensure we never add a corpse or carcass back inside itself to prevent duplication
                ResourceLocation itemKey = BuiltInRegistries.ITEM.getKey(stack.getItem());
                // Items whose id is in the "butchery" namespace and whose path contains "corpse"
                // or "carcass" are not stored, so an id like butchery:cow_carcass is skipped while
                // minecraft:beef goes into the carcass.
                if (itemKey != null && itemKey.getNamespace().equals("butchery") && 
                   (itemKey.getPath().contains("corpse") || itemKey.getPath().contains("carcass"))) {
                    continue;
                }
                carcass.addLoot(stack);
            }
            // Emptying the list after copying keeps the event from spawning the same stacks a
            // second time as loose items.
            event.getDrops().clear();
            
            // Clean up any butchery corpse or carcass items close to where the mob died to avoid duplicates
            if (entity.level() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
                // The mob's box is grown by 1.5 blocks on every side, and any item entity inside
                // it that passes the same namespace and path test is discarded.
                List<ItemEntity> nearbyItems = serverLevel.getEntitiesOfClass(ItemEntity.class, entity.getBoundingBox().inflate(1.5));
                for (ItemEntity itemEntity : nearbyItems) {
                    ItemStack stack = itemEntity.getItem();
                    ResourceLocation itemKey = BuiltInRegistries.ITEM.getKey(stack.getItem());
                    if (itemKey != null && itemKey.getNamespace().equals("butchery") && 
                       (itemKey.getPath().contains("corpse") || itemKey.getPath().contains("carcass"))) {
                        itemEntity.discard();
                    }
                }
            }
            
            entity.level().addFreshEntity(carcass);
            entity.discard(); // Completely remove the original entity!
        }
    }

    /**
     * Players always return false, as do types with no registry id. In whitelist mode, a list
     * holding minecraft:cow makes only cows flayable; in any other mode, everything but cows and
     * players is flayable.
     */
    public static boolean isFlayable(LivingEntity entity) {
        if (entity instanceof Player) return false;
        
        EntityType<?> entityType = entity.getType();
        ResourceLocation typeKey = BuiltInRegistries.ENTITY_TYPE.getKey(entityType);
        if (typeKey == null) return false;
        String keyStr = typeKey.toString();

        boolean inList = isEntityInFilterList(entity, entityType, keyStr);

        if (Config.MOB_FILTER_MODE.get() == Config.MobFilterMode.WHITELIST) {
            return inList;
        } else {
            return !inList;
        }
    }


    /**
     * Returns true on the first matching entry. Null or empty entries are skipped. An entry
     * starting with "#" is read as an entity type tag, and a malformed one is silently ignored.
     * Any other entry must equal the full id, such as "minecraft:zombie".
     */
    private static boolean isEntityInFilterList(LivingEntity entity, EntityType<?> entityType, String keyStr) {
        java.util.List<? extends String> filterList = Config.MOB_FILTER_LIST.get();
        for (String entry : filterList) {
            if (entry == null || entry.isEmpty()) continue;
            
            if (entry.startsWith("#")) {
                try {
                    ResourceLocation tagRL = ResourceLocation.parse(entry.substring(1));
                    TagKey<EntityType<?>> tagKey = TagKey.create(net.minecraft.core.registries.Registries.ENTITY_TYPE, tagRL);
                    if (entityType.is(tagKey)) {
                        return true;
                    }
                } catch (Exception ignored) {
                    // Ignore parse errors
                }
            } else {
                if (entry.equals(keyStr)) {
                    return true;
                }
            }
        }
        return false;
    }
}
