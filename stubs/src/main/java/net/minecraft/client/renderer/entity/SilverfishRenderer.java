// Stand-in for Minecraft 1.20.1 / Forge 47, not the real class: only what the mod and the stand-in client call.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Silverfish;

/** Asks for the silverfish texture's buffer and draws nothing, so a run shows that it was used. */
public class SilverfishRenderer extends EntityRenderer<Silverfish> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/silverfish.png");

    public SilverfishRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(Silverfish entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers,
            int packedLight) {
        buffers.m_6299_(RenderType.m_110458_(m_5478_(entity)));
        super.m_7392_(entity, yaw, partialTick, pose, buffers, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(Silverfish entity) {
        return TEXTURE;
    }
}
