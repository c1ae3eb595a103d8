// Stand-in for Forge's ForgeRegistry: maps names to objects, both ways; a name is taken once.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceLocation name;
    private final Map<ResourceLocation, V> byName = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new LinkedHashMap<>();
    private V defaultValue;

    ForgeRegistry(ResourceLocation name) {
        this.name = name;
    }

    @Override
    public ResourceLocation getRegistryName() {
        return name;
    }

    public synchronized void register(ResourceLocation key, V value) {
        if (byName.containsKey(key)) {
            throw new IllegalStateException("Duplicate registration " + key + " in " + name);
        }
        byName.put(key, value);
        byValue.put(value, key);
    }

    /** A registry with a default, such as items with air, answers it for an unknown name. */
    synchronized void registerDefault(ResourceLocation key, V value) {
        register(key, value);
        this.defaultValue = value;
    }

    @Override
    public synchronized V getValue(ResourceLocation key) {
        return byName.getOrDefault(key, defaultValue);
    }

    @Override
    public synchronized ResourceLocation getKey(V value) {
        return byValue.get(value);
    }
}
