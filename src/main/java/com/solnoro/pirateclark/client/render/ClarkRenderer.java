package com.solnoro.pirateclark.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.solnoro.pirateclark.entity.ClarkAnimations;
import com.solnoro.pirateclark.entity.ClarkEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Renders Clark using a glTF model with skeletal animation.
 *
 * <p>The model is loaded once on first use via {@link GltfModelHolder}, which owns the parsed
 * model and the per-frame pose math. Each frame:
 *
 * <ol>
 *   <li>Read the animation id from {@link ClarkEntity#clientAnim}, or
 *       {@link ClarkEntity#getAnim()} when no client-side animation is set.
 *   <li>Look up the matching clip name and loop flag.
 *   <li>Compute world matrices for every node, joint matrices per skin, then draw each primitive.
 * </ol>
 */
public class ClarkRenderer extends EntityRenderer<ClarkEntity> {

    public static final ResourceLocation TEXTURE =
            new ResourceLocation("pirateclark", "textures/entity/clark.png");

    /** Target model height in blocks. */
    private static final float TARGET_MODEL_HEIGHT = 7.0f;

    /** Lazily-loaded holder; remains cached between frames. */
    private static final GltfModelHolder HOLDER =
            new GltfModelHolder("/assets/pirateclark/models/clark/clark.glb", TEXTURE,
                    TARGET_MODEL_HEIGHT, 0f);

    public ClarkRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        // Ground shadow radius.
        this.f_114477_ = 1.6F;
    }

    @Override
    public ResourceLocation m_5478_(ClarkEntity entity) {
        return TEXTURE;
    }

    @Override
    public void m_7392_(ClarkEntity entity, float entityYaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Animation and time are driven by entity-local fields; light is floored so dark
        // interiors can't silhouette him.
        int clip = entity.clientAnim >= 0 ? entity.clientAnim : entity.getAnim();
        // Converts ticks at 20 per second. partialTick adds the fraction of the current tick, so
        // time advances smoothly between ticks.
        float timeSec = (entity.clientAnimTicks + partialTick) / 20f;
        float bodyYaw = Mth.m_14189_(partialTick, entity.f_20884_, entity.f_20883_);

        // The same clip id selects both the clip name and the loop flag, so the two always agree.
        HOLDER.render(poseStack, buffer, floorLight(packedLight), bodyYaw,
                ClarkAnimations.clip(clip), timeSec,
                /* reversed */ false,
                ClarkAnimations.loop(clip));
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    /**
     * Raises the block light to a minimum so the model stays readable in dark interiors. Never
     * darkens bright light.
     */
    private static int floorLight(int packed) {
        // Block light sits in bits 4-7 and sky light in bits 20-23. Any other bits are dropped on
        // repacking. Example: block 2 with sky 15 becomes (4 << 4) | (15 << 20) = 15728704.
        int block = (packed >> 4) & 0xF;
        int sky = (packed >> 20) & 0xF;
        block = Math.max(block, 4); // minimum block light
        return (block << 4) | (sky << 20);
    }

}
