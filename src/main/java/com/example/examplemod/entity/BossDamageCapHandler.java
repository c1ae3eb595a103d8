/*
 * Shapes server-side damage around the boss warrior. Hits on the boss are halved during its
 * awakening armor and then capped, with a higher cap for hits that trace back to a player with the
 * DuE skill. Boss execution hits are replaced by half of the victim's m_21233_ value, or by zero.
 * A HIGH-priority hurt listener records the damage the boss deals to players during awakening,
 * keyed by UUID and tick. The LOWEST-priority damage listener reads that record back in the same
 * tick, and the tick and stop handlers expire or clear it. Several player events are forwarded to
 * the boss's flight suppression helpers.
 */
package com.example.examplemod.entity;

import com.example.examplemod.skill.DuESkill;
import com.example.examplemod.skill.DueEventHandler;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.shelmarow.combat_evolution.damage_source.CEDamageTypeTags;

@Mod.EventBusSubscriber(modid = "epicfight_falling_blossom", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BossDamageCapHandler {

    /**
     * This is the cap on one hit to the boss from any source not traced to a DuE player.
     */
    private static final float HURT_LIMIT = 3.0F;
    /**
     * This is the fallback cap for DuE-player hits when the boss reports no positive limit for
     * that source.
     */
    private static final float DUE_HURT_LIMIT = 1000.0F;
    private static final float BOSS_EXECUTION_DAMAGE_PERCENT = 0.5F;

    /**
     * Holds the pre-reduction damage the boss dealt to each player during awakening armor. It is
     * paired by UUID with the capture tick in awakeningOriginalDamageTick, and every write,
     * removal and clear touches both maps together.
     */
    private static final Map<UUID, Float> awakeningOriginalDamage = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> awakeningOriginalDamageTick = new ConcurrentHashMap<>();

    private BossDamageCapHandler() {}

    // Remembers the result for the last checked source within the same game tick.
    private static DamageSource cachedDueSource;
    /**
     * Starts at Long.MIN_VALUE so that no real tick matches before the first lookup, and is reset
     * to it on server stop.
     */
    private static long cachedDueSourceTick = Long.MIN_VALUE;
    private static boolean cachedDueSourceResult;

    /**
     * Decides whether a source traces to a DuE player, checking in order the attacker, a different
     * direct entity, and the owner of an ownable attacker. One damage event asks this twice about
     * the same source, once for the cap and once for settlement. The identity-plus-tick cache
     * answers the second call without checking the skill again.
     */
    private static boolean isDuePlayerSource(DamageSource source) {
        // The tick stays 0 when the source has neither an attacker nor a direct entity, so all
        // such sources share tick 0 in the cache key.
        long tick = 0;
        Entity sourceEntity = source.m_7639_();
        if (sourceEntity == null) sourceEntity = source.m_7640_();
        if (sourceEntity != null) tick = sourceEntity.m_9236_().m_46467_();

        if (source == cachedDueSource && tick == cachedDueSourceTick)
            return cachedDueSourceResult;

        boolean result = false;
        Entity attacker = source.m_7639_();
        if (attacker instanceof Player player && DuESkill.playerHasSkill(player)) {
            result = true;
        } else {
            Entity direct = source.m_7640_();
            // This check is skipped when direct is the attacker, because that entity was already
            // checked above.
            if (direct != attacker && direct instanceof Player directPlayer && DuESkill.playerHasSkill(directPlayer))
                result = true;
            else if (attacker instanceof OwnableEntity owned && owned.m_269323_() instanceof Player owner && DuESkill.playerHasSkill(owner))
                result = true;
        }

        cachedDueSource = source;
        cachedDueSourceTick = tick;
        cachedDueSourceResult = result;
        return result;
    }

    /**
     * Non-boss targets get proposed back unchanged. Otherwise the hit is clamped to HURT_LIMIT, or
     * for DuE-player sources to the boss's per-source limit, falling back to DUE_HURT_LIMIT when
     * that limit is zero or less. Example: a 40-damage hit from an ordinary player becomes 3.
     */
    private static float getCappedBossDamage(LivingEntity entity, DamageSource source, float proposed) {
        if (!(entity instanceof BossWarriorEntity boss)) return proposed;
        if (entity.m_9236_().f_46443_) return proposed;

        float cap = HURT_LIMIT;
        if (isDuePlayerSource(source)) {
            cap = boss.getDueHurtLimitForSource(source);
            if (cap <= 0.0F) {
                cap = DUE_HURT_LIMIT;
            }
        }
        return Math.min(proposed, cap);
    }

    /**
     * Returns true only for execution-tagged damage whose attacker or direct entity is the boss.
     */
    private static boolean isBossExecutionSource(DamageSource source) {
        return source.m_269533_(CEDamageTypeTags.EXECUTION) &&
                (source.m_7639_() instanceof BossWarriorEntity ||
                 source.m_7640_() instanceof BossWarriorEntity);
    }

    /**
     * Runs at HIGH priority so the amount is recorded before lower-priority hurt listeners change
     * it. A second capture for the same player in one tick overwrites the first.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onAwakeningHurtCapture(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;

        if (event.getSource().m_7639_() instanceof BossWarriorEntity boss) {
            if (boss.getAwakeningArmorTimer() > 0 && event.getEntity() instanceof Player) {
                UUID uuid = event.getEntity().m_20148_();
                awakeningOriginalDamage.put(uuid, event.getAmount());
                awakeningOriginalDamageTick.put(uuid, event.getEntity().m_9236_().m_46467_());
            }
        }
    }

    /**
     * Runs at LOWEST priority so it sees the amount after other damage listeners have adjusted it.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingDamage(LivingDamageEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;

        if (isBossExecutionSource(event.getSource())) {
            // A finished execution deals half of the victim's m_21233_ value, and an unfinished
            // one deals nothing. Example: a value of 200 gives 100 damage.
            event.setAmount(event.getSource().m_269533_(CEDamageTypeTags.EXECUTION_FINISHED)
                    ? event.getEntity().m_21233_() * BOSS_EXECUTION_DAMAGE_PERCENT
                    : 0.0F);
            return;
        }

        if (event.getEntity() instanceof BossWarriorEntity boss) {
            float amount = event.getAmount();
            // Halving comes before capping. Example: 10 damage becomes 5, then clamps to 3 from an
            // ordinary source.
            if (boss.getAwakeningArmorTimer() > 0) {
                amount *= 0.5F;
            }
            float capped = getCappedBossDamage(boss, event.getSource(), amount);
            // getCappedBossDamage uses Math.min with its input, so this step can only lower the
            // amount.
            if (capped < amount) {
                amount = capped;
            }
            event.setAmount(amount);

            // Settlement receives the final capped amount, and hits that end at zero are not
            // reported.
            if (amount > 0.0F && isDuePlayerSource(event.getSource())) {
                DueEventHandler.settleDueOffensiveFinalDamage(event.getSource(), boss, amount);
            }
        }

        // Exits early when no awakening capture is pending for any player.
        if (awakeningOriginalDamage.isEmpty()) return;
        if (!(event.getEntity() instanceof Player player)) return;

        UUID uuid = player.m_20148_();
        Float origAmount = awakeningOriginalDamage.get(uuid);
        Long captureTick = awakeningOriginalDamageTick.get(uuid);
        long currentTick = player.m_9236_().m_46467_();

        // A hit counts only while the boss is still armored and only if the capture happened in
        // this same tick. A capture from an earlier tick is discarded unused.
        boolean isAwakeningHit = event.getSource().m_7639_() instanceof BossWarriorEntity boss
                && boss.getAwakeningArmorTimer() > 0
                && (captureTick != null && captureTick == currentTick);

        if (isAwakeningHit) {
            awakeningOriginalDamage.remove(uuid);
            awakeningOriginalDamageTick.remove(uuid);
        } else if (captureTick != null && currentTick > captureTick) {
            awakeningOriginalDamage.remove(uuid);
            awakeningOriginalDamageTick.remove(uuid);
        }

        // Restores the captured amount for players without the DuE skill when later reductions
        // pushed the hit below 80% of it. Example: with 20 captured, a final 15 (below 16) goes
        // back to 20, while a final 17 stays.
        if (isAwakeningHit && origAmount != null && origAmount > 0
                && !DuESkill.playerHasSkill(player)
                && event.getAmount() < origAmount * 0.8F) {
            event.setAmount(origAmount);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Flight suppression ticks on every END phase. The sweep below only runs when m_129921_ is
        // divisible by 100.
        if (event.phase != TickEvent.Phase.END) return;
        BossWarriorEntity.tickFlightSuppression(event.getServer());
        if (event.getServer().m_129921_() % 100 != 0) return;

        // Drops captures more than 100 ticks older than the m_129783_ level's time. This covers
        // captures that no later damage event for that player ever consumed.
        long currentTick = event.getServer().m_129783_().m_46467_();
        Iterator<Map.Entry<UUID, Long>> it = awakeningOriginalDamageTick.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Long> entry = it.next();
            if (currentTick - entry.getValue() > 100) {
                awakeningOriginalDamage.remove(entry.getKey());
                it.remove();
            }
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        BossWarriorEntity.clearFlightSuppressionState(event.getServer());
        awakeningOriginalDamage.clear();
        awakeningOriginalDamageTick.clear();
        // Resets the source cache so a new server session cannot match a stale source left from
        // the previous one.
        cachedDueSource = null;
        cachedDueSourceTick = Long.MIN_VALUE;
        cachedDueSourceResult = false;
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        BossWarriorEntity.restorePendingSuppressedFlight(event.getEntity());
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        BossWarriorEntity.releaseAllSuppressedFlight(event.getEntity());
    }

    @SubscribeEvent
    public static void onPlayerChangeGameMode(PlayerEvent.PlayerChangeGameModeEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            BossWarriorEntity.scheduleSuppressedFlightGameModeChange(player, event.getNewGameMode());
        }
    }
}
