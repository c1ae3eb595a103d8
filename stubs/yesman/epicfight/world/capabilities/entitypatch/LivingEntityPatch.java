// Stand-in for Epic Fight's LivingEntityPatch: a living entity's patch: its animator (a client animator on a client-side entity), armature, target, stuns, state and the animations it plays.
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingEvent;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.ServerAnimator;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.network.common.AnimatorControlPacket;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.damagesource.StunType;

public abstract class LivingEntityPatch<T extends LivingEntity> extends HurtableEntityPatch<T> {
    protected Animator animator;
    private StunType stunType = StunType.NONE;
    private final EntityDecorations entityDecorations = new EntityDecorations();

    @Override
    public void onConstructed(T original) {
        super.onConstructed(original);
        this.animator = original.m_9236_() != null && original.m_9236_().f_46443_ ? new ClientAnimator(this) : new ServerAnimator(this);
    }

    public abstract LivingEntity getTarget();

    public abstract Armature getArmature();

    public Animator getAnimator() {
        return animator;
    }

    /**
     * The stun shield maximum is fixed at zero in this stub, whereas Epic Fight reads the entity's
     * stun armor attribute.
     */
    public float getMaxStunShield() {
        return 0.0F;
    }

    public void updateMotion(boolean considerInaction) {
    }

    public void playAnimationSynchronized(AssetAccessor<? extends StaticAnimation> animation, float transitionTime) {
        playAnimationSynchronized(animation, transitionTime, AnimatorControlPacket::new);
    }

    /** Plays the animation here; the provider makes the packet for the players tracking the entity, but no client copy of a server entity exists here to be sent one. */
    public void playAnimationSynchronized(AssetAccessor<? extends StaticAnimation> animation, float transitionTime, ServerAnimationPacketProvider packetProvider) {
        animator.playAnimation(animation, transitionTime);
    }

    /** A client-side patch's handling of the server's animator command. */
    public void handleAnimationPacket(AnimatorControlPacket.Action action, AssetAccessor<? extends StaticAnimation> animation, float transitionTime,
            ServerAnimationPacketProvider packetProvider) {
        animator.playAnimation(action == AnimatorControlPacket.Action.PLAY ? animation : null, transitionTime);
    }

    /** Hurt level 2 while knocked down, 1 while otherwise stunned, else 0; held while an animation plays. */
    public EntityState getEntityState() {
        StunType stun = getStunType();
        int hurtLevel = stun == StunType.NONE ? 0 : stun == StunType.KNOCKDOWN ? 2 : 1;
        return new EntityState(hurtLevel, !animator.getPlayerFor(null).isEmpty());
    }

    /** The stun time is in seconds, as in Epic Fight; NONE applies nothing. */
    public boolean applyStun(StunType stunType, float stunTime) {
        if (stunType == StunType.NONE) {
            return false;
        }
        this.stunType = stunType;
        stunFor(Math.max(1, Math.round(stunTime * 20.0F)));
        return true;
    }

    public StunType getStunType() {
        return isStunned() ? stunType : StunType.NONE;
    }

    /** One tick of the patch, from the entity's LivingTickEvent: the animation advances and the stun counts down. */
    public void tick(LivingEvent.LivingTickEvent event) {
        animator.tick();
        tickStun();
        updateMotion(true);
    }

    /** No item has an Epic Fight capability here, so every hand holds one Epic Fight knows nothing of. */
    public CapabilityItem getAdvancedHoldingItemCapability(InteractionHand hand) {
        return CapabilityItem.EMPTY;
    }

    public EntityDecorations getEntityDecorations() {
        return entityDecorations;
    }

    @FunctionalInterface
    public interface ServerAnimationPacketProvider {
        AnimatorControlPacket get(AnimatorControlPacket.Action action, AssetAccessor<? extends StaticAnimation> animation, float transitionTime);
    }
}
