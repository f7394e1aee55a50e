// Stand-in for Minecraft's EntityRenderDispatcher: not the real class. Hands out the renderers registered
// for each type; the stand-in mobs share a plain renderer that records each draw and its matrix.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.joml.Matrix4f;

public class EntityRenderDispatcher {
    public final List<Draw> draws = new ArrayList<>();
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final EntityRenderer<Entity> mobRenderer = new EntityRenderer<>(new EntityRendererProvider.Context(this)) {
        @Override
        public void render(Entity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
            draws.add(new Draw(entity, new Matrix4f(poseStack.last().pose())));
        }

        @Override
        public ResourceLocation getTextureLocation(Entity entity) { return ResourceLocation.withDefaultNamespace("textures/misc/white.png"); }
    };

    /** An entity drawn by the stand-in mob renderer, with the pose it was drawn in. */
    public record Draw(Entity entity, Matrix4f pose) { }

    public <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        renderers.put(type, provider.create(new EntityRendererProvider.Context(this)));
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        return (EntityRenderer<? super T>) renderers.getOrDefault(entity.getType(), mobRenderer);
    }
}
