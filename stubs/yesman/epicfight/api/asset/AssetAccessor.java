// Stand-in for Epic Fight's AssetAccessor: a handle to a loaded asset such as an animation.
package yesman.epicfight.api.asset;

public interface AssetAccessor<O> {
    O get();
}
