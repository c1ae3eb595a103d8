// Stand-in for Epic Fight's AnimationManager: animations by registry key; there are no animation files here, so a key names an animation of the default length the first time it is asked for, and gets the next id.
package yesman.epicfight.api.animation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

public class AnimationManager {
    /** The length every animation has here: two seconds, as long as the mod's longest timed animation event needs. */
    public static final float DEFAULT_ANIMATION_SECONDS = 2.0F;
    private static final Map<ResourceLocation, AnimationAccessor> ANIMATIONS = new ConcurrentHashMap<>();
    /** Ids in the order animations were first asked for. */
    private static final Map<ResourceLocation, Integer> IDS = new ConcurrentHashMap<>();

    public static AssetAccessor<StaticAnimation> byKey(String key) {
        return key == null || key.isBlank() ? null : byKey(new ResourceLocation(key));
    }

    public static AssetAccessor<StaticAnimation> byKey(ResourceLocation key) {
        return ANIMATIONS.computeIfAbsent(key, name -> new AnimationAccessor(new StaticAnimation(name, DEFAULT_ANIMATION_SECONDS)));
    }

    /** Null when no animation has that id. */
    public static AnimationAccessor<? extends StaticAnimation> byId(int id) {
        for (AnimationAccessor<?> accessor : ANIMATIONS.values()) {
            if (accessor.id() == id) {
                return accessor;
            }
        }
        return null;
    }

    public record AnimationAccessor<A extends StaticAnimation>(A animation) implements AssetAccessor<A> {
        public AnimationAccessor {
            IDS.putIfAbsent(animation.getRegistryName(), IDS.size());
        }

        public int id() {
            return IDS.get(animation.getRegistryName());
        }

        @Override
        public A get() {
            return animation;
        }

        @Override
        public ResourceLocation registryName() {
            return animation.getRegistryName();
        }

        @Override
        public String toString() {
            return animation.toString();
        }
    }
}
