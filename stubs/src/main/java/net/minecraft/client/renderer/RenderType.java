// Stand-in for Minecraft 1.20.1 / Forge 47, not the real class: only what the mod and the stand-in client call.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public final class RenderType {
    /**
     * Only the texture is kept; the game's render type also carries shader and blend state.
     */
    public final ResourceLocation texture;

    private RenderType(ResourceLocation texture) {
        this.texture = texture;
    }

    /** Entity geometry on the given texture, drawn from both sides. */
    public static RenderType m_110458_(ResourceLocation texture) {
        return new RenderType(texture);
    }
}
