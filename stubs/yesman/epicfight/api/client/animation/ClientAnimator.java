// Stand-in for Epic Fight's ClientAnimator: the animator of a client-side entity patch: a base layer whose player blends into a new animation through a link animation when a transition time is given.
package yesman.epicfight.api.client.animation;

import java.util.Collection;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class ClientAnimator extends Animator {
    private final Layer baseLayer = new Layer();

    public ClientAnimator(LivingEntityPatch<?> entitypatch) {
        super(entitypatch);
    }

    public LivingEntityPatch<?> getOwner() {
        return entitypatch;
    }

    /**
     * Only the base layer exists in this stub; Epic Fight's client animator also has composite
     * layers by priority.
     */
    public Collection<Layer> getAllLayers() {
        return List.of(baseLayer);
    }

    @Override
    public AnimationPlayer getPlayerFor(AssetAccessor<? extends DynamicAnimation> animation) {
        return baseLayer.animationPlayer;
    }

    @Override
    public void playAnimation(AssetAccessor<? extends StaticAnimation> animation, float transitionTime) {
        AnimationPlayer player = baseLayer.animationPlayer;
        if (transitionTime > 0.0F && !player.isEmpty() && animation != null) {
            LinkAnimation link = new LinkAnimation(animation, transitionTime);
            player.setPlayAnimation(new AssetAccessor<LinkAnimation>() {
                @Override
                public LinkAnimation get() {
                    return link;
                }

                @Override
                public ResourceLocation registryName() {
                    return link.getRegistryName();
                }
            });
        } else {
            player.setPlayAnimation(animation);
        }
    }

    @Override
    public void tick() {
        // Unlike Epic Fight, a finished layer does not fall back to idle or other living-motion
        // animations; it stays empty.
        for (Layer layer : getAllLayers()) {
            layer.animationPlayer.tick(entitypatch);
        }
    }
}
