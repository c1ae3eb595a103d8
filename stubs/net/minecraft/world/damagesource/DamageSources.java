// Stand-in for Minecraft's DamageSources: the vanilla damage sources a level makes, with their tags.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.LivingEntity;

public class DamageSources {
    private static final DamageType MAGIC = new DamageType("magic", Set.of(DamageTypeTags.f_268731_, DamageTypeTags.f_268490_));
    private static final DamageType LIGHTNING_BOLT = new DamageType("lightningBolt", Set.of(DamageTypeTags.f_268725_));
    private static final DamageType MOB_ATTACK = new DamageType("mob", Set.of());

    private final DamageSource magic = new DamageSource(MAGIC, null, null);
    private final DamageSource lightningBolt = new DamageSource(LIGHTNING_BOLT, null, null);

    public DamageSource m_269425_() {
        return magic;
    }

    public DamageSource m_269548_() {
        return lightningBolt;
    }

    public DamageSource m_269333_(LivingEntity attacker) {
        return new DamageSource(MOB_ATTACK, attacker, attacker);
    }
}
