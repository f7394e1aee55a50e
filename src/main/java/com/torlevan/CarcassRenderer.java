/*
 * Draws a carcass by rendering a copy of another entity, obtained from the carcass, in a
 * tipped-over pose. The copy's own rotations are zeroed, so the pose stack alone orients it. The
 * pose stack then applies an optional short push, the carcass yaw, and a roll of 90 degrees that
 * plays over the first five ticks. When no copy is available, only the base renderer runs.
 */
package com.torlevan;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

@SuppressWarnings("removal")
public class CarcassRenderer extends EntityRenderer<CarcassEntity> {

    public CarcassRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void render(CarcassEntity carcass, float pEntityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // With no copy to draw, the base render still runs and the method stops, so nothing below
        // needs to handle null.
        Entity originalEntity = carcass.getOrCreateClientEntity(carcass.level());
        if (originalEntity == null) {
            super.render(carcass, pEntityYaw, partialTicks, poseStack, buffer, packedLight);
            return;
        }

        poseStack.pushPose();

        float yaw = carcass.getYRot();

        // Both the current and previous rotations are cleared so the copy's renderer, which
        // interpolates between them, adds no facing of its own on top of the pose stack.
        originalEntity.setYRot(0f); 
        originalEntity.yRotO = 0f;
        originalEntity.setXRot(0f); 
        originalEntity.xRotO = 0f;

        if (originalEntity instanceof LivingEntity living) {
            living.yBodyRot = 0f;
            living.yBodyRotO = 0f;
            living.yHeadRot = 0f;
            living.yHeadRotO = 0f;
            // Stop the walk animation
            living.walkAnimation.setSpeed(0f);
        }

        // A negative bounce tick means no push. Example at 4 of 8 ticks: t = 0.5, sinT = 1, dist =
        // 0.12 blocks. At 0 and 8 ticks dist is 0, so the push eases out and back.
        float PUSH_DURATION = 8f;
        int bounceStartTick = carcass.getBounceStartTick();
        if (bounceStartTick >= 0) {
            float animTime = (carcass.tickCount - bounceStartTick) + partialTicks;
            if (animTime < PUSH_DURATION) {
                float t = animTime / PUSH_DURATION;
                float sinT = (float) Math.sin(t * Math.PI);
                float dist = sinT * sinT * 0.12f; 
                float pushRadians = (float) Math.toRadians(carcass.getBounceYaw());
                poseStack.translate(-(float)Math.sin(pushRadians) * dist, 0f, (float)Math.cos(pushRadians) * dist);
            }
        }

        // The carcass yaw is applied here, after the push, so the push direction follows the
        // bounce yaw alone.
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - yaw));

        float width = carcass.getOriginalWidth();
        float height = carcass.getOriginalHeight();
        float age = carcass.tickCount + partialTicks;

        // Example at age 2.5: progress = 0.5, roll = 45 degrees, and the lift and shift are half
        // their final values. From age 5 on, the body lies at 90 degrees, raised by half its width
        // and shifted by half its height.
        float progress = Math.min(age / 5.0F, 1.0F);
        float roll = progress * 90.0F;
        float dx = progress * (height / 2.0F);
        float dy = progress * (width / 2.0F);

        poseStack.translate(dx, dy, 0f);
        poseStack.mulPose(Axis.ZP.rotationDegrees(roll));

        // A yaw of 0 is passed because the pose stack already holds the full orientation.
        EntityRenderer<?> renderer = this.entityRenderDispatcher.getRenderer(originalEntity);
        if (renderer != null) {
            ((EntityRenderer<Entity>) renderer).render(originalEntity, 0f, partialTicks, poseStack, buffer, packedLight);
        }

        poseStack.popPose();

        // This runs after popPose, so the base renderer's own output is drawn without the roll and
        // push.
        super.render(carcass, pEntityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(CarcassEntity entity) {
        return ResourceLocation.parse("textures/entity/pig/pig.png");
    }
}
