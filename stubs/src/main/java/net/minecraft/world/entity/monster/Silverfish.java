// Stand-in for Minecraft 1.20.1 / Forge 47, not the real class: only what the mod and the stand-in client call.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class Silverfish extends Entity {
    public Silverfish(EntityType<? extends Silverfish> type) {
        super(type);
    }
}
