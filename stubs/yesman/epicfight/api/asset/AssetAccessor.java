// Stand-in for Epic Fight's AssetAccessor: a handle to a loaded asset, such as an animation, under its registry name.
package yesman.epicfight.api.asset;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public interface AssetAccessor<O> extends Supplier<O> {
    @Override
    O get();

    ResourceLocation registryName();

    default boolean isEmpty() {
        return get() == null;
    }
}
