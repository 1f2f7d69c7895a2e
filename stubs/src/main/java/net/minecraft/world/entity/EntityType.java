// Stand-in for Minecraft 1.20.1 / Forge 47, not the real class: only what the mod and the stand-in client call.
package net.minecraft.world.entity;

import java.util.function.Function;
import net.minecraft.world.entity.monster.Silverfish;

public final class EntityType<T extends Entity> {
    public static final EntityType<Silverfish> f_20523_ = new EntityType<>(Silverfish::new);

    private final Function<EntityType<T>, T> factory;

    public EntityType(Function<EntityType<T>, T> factory) {
        this.factory = factory;
    }

    /** Creates an entity of this type (in the game, in a level). */
    public T m_20615_() {
        return factory.apply(this);
    }
}
