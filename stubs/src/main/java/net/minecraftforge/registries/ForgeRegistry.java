// Stand-in for Minecraft 1.20.1 / Forge 47, not the real class: only what the mod and the stand-in client call.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

/** Values under their ids, in the order they were registered. */
public class ForgeRegistry<V> implements Iterable<V> {
    private final Map<ResourceLocation, V> values = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new HashMap<>();

    public void register(ResourceLocation key, V value) {
        values.put(key, value);
        keys.put(value, key);
    }

    public V getValue(ResourceLocation key) {
        return values.get(key);
    }

    public ResourceLocation getKey(V value) {
        return keys.get(value);
    }

    @Override
    public Iterator<V> iterator() {
        return values.values().iterator();
    }
}
