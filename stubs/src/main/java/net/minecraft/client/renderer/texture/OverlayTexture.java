// Stand-in for Minecraft 1.20.1 / Forge 47, not the real class: only what the mod and the stand-in client call.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** No overlay: u 0, v 10. */
    public static final int f_118083_ = 10 << 16;
}
