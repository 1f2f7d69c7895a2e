// Stand-in for Minecraft 1.20.1 / Forge 47, not the real class: only what the mod and the stand-in client call.
package net.minecraft.network.chat;

public final class Style {
    public static final Style f_131099_ = new Style(null);

    private final TextColor color;

    private Style(TextColor color) {
        this.color = color;
    }

    public TextColor m_131135_() {
        return color;
    }

    public Style m_131148_(TextColor color) {
        return new Style(color);
    }
}
