// Stand-in for Minecraft 1.20.1 / Forge 47, not the real class: only what the mod and the stand-in client call.
package net.minecraft.network.chat;

public final class TextColor {
    private final int value;

    private TextColor(int value) {
        this.value = value;
    }

    public static TextColor m_131266_(int rgb) {
        return new TextColor(rgb & 0xFFFFFF);
    }

    public int m_131265_() {
        return value;
    }
}
