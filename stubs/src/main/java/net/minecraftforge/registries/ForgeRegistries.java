// Stand-in for Minecraft 1.20.1 / Forge 47, not the real class: only what the mod and the stand-in client call.
package net.minecraftforge.registries;

import net.minecraft.world.entity.EntityType;

public final class ForgeRegistries {
    public static final ForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>();

    private ForgeRegistries() {
    }
}
