// Stand-in for Minecraft 1.20.1 / Forge 47, not the real class: only what the mod and the stand-in client call.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    final class Context {
    }
}
