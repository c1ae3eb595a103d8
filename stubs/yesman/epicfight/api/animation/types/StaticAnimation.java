// Stand-in for Epic Fight's StaticAnimation: a registered animation, named by its key, with the properties given to it; each tick it fires the time-stamped events whose time the tick passed.
package yesman.epicfight.api.animation.types;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class StaticAnimation extends DynamicAnimation {
    private final ResourceLocation registryName;
    private final float totalTime;
    private final Map<AnimationProperty.StaticAnimationProperty<?>, Object> properties = new HashMap<>();

    /**
     * The length is fixed by this argument; Epic Fight takes it from the animation's loaded file.
     */
    public StaticAnimation(ResourceLocation registryName, float totalTime) {
        this.registryName = registryName;
        this.totalTime = totalTime;
    }

    @Override
    public ResourceLocation getRegistryName() {
        return registryName;
    }

    @Override
    public float getTotalTime() {
        return totalTime;
    }

    @Override
    public void tick(LivingEntityPatch<?> entitypatch) {
        getProperty(AnimationProperty.StaticAnimationProperty.TIME_STAMPED_EVENTS).ifPresent(events -> {
            AssetAccessor<StaticAnimation> accessor = AnimationManager.byKey(registryName);
            AnimationPlayer player = entitypatch.getAnimator().getPlayerFor(accessor);
            for (AnimationEvent.InTimeEvent<?> event : events) {
                event.execute(entitypatch, accessor, player.getPrevElapsedTime(), player.getElapsedTime());
            }
        });
    }

    @Override
    public String toString() {
        return registryName.toString();
    }

    public <V> StaticAnimation addProperty(AnimationProperty.StaticAnimationProperty<V> property, V value) {
        properties.put(property, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <V> Optional<V> getProperty(AnimationProperty.StaticAnimationProperty<V> property) {
        return Optional.ofNullable((V) properties.get(property));
    }
}
