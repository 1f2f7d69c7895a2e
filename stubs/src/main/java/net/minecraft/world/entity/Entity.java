// Stand-in for Minecraft 1.20.1 / Forge 47, not the real class: only what the mod and the stand-in client call.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

/**
 * Stores type, position, motion and custom name as plain fields; unlike Minecraft, the constructor
 * takes no level, and moving updates no bounding box.
 */
public class Entity {
    private final EntityType<?> type;
    public int f_19797_;
    public double f_19790_;
    public double f_19791_;
    public double f_19792_;
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private Component customName;

    public Entity(EntityType<?> type) {
        this.type = type;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public final double m_20185_() {
        return position.f_82479_;
    }

    public final double m_20186_() {
        return position.f_82480_;
    }

    public final double m_20189_() {
        return position.f_82481_;
    }

    public void m_6034_(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 movement) {
        deltaMovement = movement;
    }

    public Component m_7770_() {
        return customName;
    }

    public void m_6593_(Component name) {
        customName = name;
    }
}
