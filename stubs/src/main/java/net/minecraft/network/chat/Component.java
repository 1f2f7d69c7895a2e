// Stand-in for Minecraft 1.20.1 / Forge 47, not the real class: only what the mod and the stand-in client call.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    Style m_7383_();

    /** A plain text component. */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }
}
