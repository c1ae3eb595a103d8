/*
 * Adds bonus damage to boss hits on sturdy non-player targets. When the boss is the attacker and
 * the target's max health exceeds 500, a share of that max health is added to the hit.
 * Magic-tagged damage uses a larger share, and the bonus is clamped between 50 and 50000.
 */
package com.example.examplemod.entity;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "epicfight_falling_blossom", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BossOffensiveHandler {

    private static final float PERCENT_HEALTH_THRESHOLD = 500.0F;
    private static final float MELEE_PERCENT = 0.03F;
    private static final float MAGIC_PERCENT = 0.05F;
    private static final float MIN_BONUS_DAMAGE = 50.0F;
    private static final float MAX_BONUS_DAMAGE = 50000.0F;

    private BossOffensiveHandler() {}

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onBossDealDamage(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;

        if (!(event.getSource().m_7639_() instanceof BossWarriorEntity)) return;

        LivingEntity target = event.getEntity();

        if (target instanceof Player) return;

        float targetMaxHealth = target.m_21233_();

        // Targets at or below the threshold keep the hit unchanged. calculateAdjustedDamage
        // repeats this check so it stays correct when called on its own.
        if (targetMaxHealth <= PERCENT_HEALTH_THRESHOLD) return;

        event.setAmount(calculateAdjustedDamage(event.getAmount(), targetMaxHealth, isMagicDamage(event.getSource())));
    }

    static float calculateAdjustedDamage(float vanillaDamage, float targetMaxHealth, boolean magic) {
        if (targetMaxHealth <= PERCENT_HEALTH_THRESHOLD) return vanillaDamage;
        return vanillaDamage + calculateBonusDamage(targetMaxHealth, magic);
    }

    static float calculateBonusDamage(float targetMaxHealth, boolean magic) {
        float percent = magic ? MAGIC_PERCENT : MELEE_PERCENT;
        // Example: 10000 max health gives a 300 melee or 500 magic bonus. 1000 max health gives 30
        // melee, which is raised to the 50 minimum. At 1000000 max health the magic bonus reaches
        // the 50000 ceiling.
        return Math.max(MIN_BONUS_DAMAGE, Math.min(targetMaxHealth * percent, MAX_BONUS_DAMAGE));
    }

    /**
     * Damage counts as magic if the source carries any of these four vanilla damage type tags, and
     * as melee otherwise.
     */
    private static boolean isMagicDamage(DamageSource source) {
        if (source.m_269533_(DamageTypeTags.f_268731_)) return true;
        if (source.m_269533_(DamageTypeTags.f_268745_)) return true;
        if (source.m_269533_(DamageTypeTags.f_268725_)) return true;
        if (source.m_269533_(DamageTypeTags.f_268415_)) return true;
        return false;
    }
}
