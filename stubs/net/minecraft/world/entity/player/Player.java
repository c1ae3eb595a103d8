// Stand-in for Minecraft's Player: a living entity with abilities that touches the entities next to it each AI step; its game mode lives on the server player.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public abstract class Player extends LivingEntity {
    private final Abilities abilities = new Abilities();

    protected Player(Level level) {
        super(EntityType.f_20532_, level);
    }

    public static AttributeSupplier.Builder m_36340_() {
        // Minecraft's player also gets luck; this set leaves it out.
        return LivingEntity.m_21183_()
                .m_22268_(Attributes.f_22281_, 1.0D)
                .m_22268_(Attributes.f_22279_, 0.1D)
                .m_22266_(Attributes.f_22283_);
    }

    /** Forge's PlayerTickEvent comes at the START and END of each player tick. */
    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    /** After the living AI step, the player touches every entity near its box (Slime.playerTouch, for one). */
    @Override
    public void m_8107_() {
        super.m_8107_();
        if (m_6084_() && !m_5833_()) {
            // Riding is ignored; Minecraft merges in the vehicle's box.
            for (Entity entity : m_9236_().m_6443_(Entity.class, m_20191_().m_82377_(1.0D, 0.5D, 1.0D), entity -> entity != this)) {
                if (!entity.m_213877_()) {
                    entity.m_6123_(this);
                }
            }
        }
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public abstract boolean m_7500_();

    public abstract boolean m_5833_();

    public void m_6885_() {
    }

    public abstract void m_213846_(Component message);

    public abstract void m_5661_(Component message, boolean actionBar);
}
