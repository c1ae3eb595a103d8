// Stand-in for Forge's RegistryManager: every registry by name, made on first use.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class RegistryManager {
    public static final RegistryManager ACTIVE = new RegistryManager();

    private final Map<ResourceLocation, ForgeRegistry<?>> registries = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public synchronized <V> ForgeRegistry<V> getRegistry(ResourceLocation name) {
        // Makes unknown registries; Forge returns null there.
        return (ForgeRegistry<V>) registries.computeIfAbsent(name, ForgeRegistry::new);
    }

    /** Every registry, in the order they were made. */
    public synchronized List<ForgeRegistry<?>> registries() {
        return List.copyOf(registries.values());
    }
}
