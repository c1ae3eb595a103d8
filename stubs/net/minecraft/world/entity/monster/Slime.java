// Stand-in for Minecraft's Slime: a bouncing mob whose size sets its attack damage; a slime bigger than the smallest hurts a player that touches it.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Slime extends Mob implements Enemy {
    private int size = 1;

    public Slime(EntityType<? extends Slime> type, Level level) {
        super(type, level);
    }

    /** Minecraft's slime also hurts an iron golem it pushes; there are no golems here. */
    @Override
    public void m_7334_(Entity entity) {
        super.m_7334_(entity);
    }

    @Override
    public void m_6123_(Player player) {
        if (m_33634_()) {
            m_33637_(player);
        }
    }

    /** A hit for the slime's size, when the target is within reach of its body. */
    protected void m_33637_(LivingEntity target) {
        double reach = 0.6D * size;
        if (m_6084_() && m_20280_(target) < reach * reach) {
            target.m_6469_(m_9236_().m_269111_().m_269333_(this), size);
        }
    }

    protected boolean m_33634_() {
        // Always false here: nothing changes size from 1.
        return size > 1 && !m_9236_().f_46443_;
    }
}
