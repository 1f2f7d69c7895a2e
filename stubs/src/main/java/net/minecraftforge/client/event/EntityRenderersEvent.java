// Stand-in for Minecraft 1.20.1 / Forge 47, not the real class: only what the mod and the stand-in client call.
package net.minecraftforge.client.event;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public abstract class EntityRenderersEvent {
    public static class RegisterRenderers extends EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRendererProvider<?>> providers = new HashMap<>();

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type,
                EntityRendererProvider<T> provider) {
            providers.put(type, provider);
        }

        /** The provider registered for a type, or null: what the game then builds its renderers from. */
        @SuppressWarnings("unchecked")
        public <T extends Entity> EntityRendererProvider<T> provider(EntityType<T> type) {
            return (EntityRendererProvider<T>) providers.get(type);
        }
    }
}
