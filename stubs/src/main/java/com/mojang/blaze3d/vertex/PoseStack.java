// Stand-in for Minecraft 1.20.1 / Forge 47, not the real class: only what the mod and the stand-in client call.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class PoseStack {
    /**
     * One identity pose with no push or pop; the game's PoseStack keeps a stack of them.
     */
    private final Pose pose = new Pose();

    public Pose m_85850_() {
        return pose;
    }

    public static final class Pose {
        private final Matrix4f position = new Matrix4f();
        private final Matrix3f normal = new Matrix3f();

        public Matrix4f m_252922_() {
            return position;
        }

        public Matrix3f m_252943_() {
            return normal;
        }
    }
}
