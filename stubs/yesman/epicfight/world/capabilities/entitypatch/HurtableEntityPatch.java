// Stand-in for Epic Fight's HurtableEntityPatch: the stun shield, the stun time left in ticks, and whether the entity is stunned.
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.entity.LivingEntity;

public abstract class HurtableEntityPatch<T extends LivingEntity> extends EntityPatch<T> {
    private float stunShield;
    private int stunTime;

    public void setStunShield(float stunShield) {
        this.stunShield = Math.max(0.0F, stunShield);
    }

    public boolean isStunned() {
        return stunTime > 0;
    }

    protected void stunFor(int ticks) {
        stunTime = Math.max(stunTime, ticks);
    }

    /** One tick of the stun countdown. */
    protected void tickStun() {
        if (stunTime > 0) {
            stunTime--;
        }
    }
}
