// Stand-in for Minecraft 1.20.1 / Forge 47, not the real class: only what the mod and the stand-in client call.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);
}
