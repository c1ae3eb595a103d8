/*
 * Runs the Due skill on the server through Forge event listeners and static entry points, and
 * keeps a client mirror of active domains. Per-player runtime state lives in ABILITIES, while the
 * seal and the growth totals are stored in the player's persistent data. The domain state is
 * SERVER_DOMAINS plus a per-dimension index of activators. Active methods arm state that the hurt
 * and damage listeners consume in priority order: HIGH hurt scales outgoing hits, HIGHEST damage
 * restores the priced amount, LOW handles the player's own incoming damage, and LOWEST settles
 * dealt damage into lifesteal, seal and growth. onPlayerTick drives the domain countdown, decays
 * timed state and reapplies attribute modifiers every tick.
 */
package com.example.examplemod.skill;

import com.example.examplemod.entity.BossWarriorEntity;
import com.example.examplemod.network.DueDomainSyncPacket;
import com.example.examplemod.network.DueEffectPacket;
import com.example.examplemod.network.DueSealSyncPacket;
import com.example.examplemod.network.ModNetwork;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * The Due skill: its three actives, its passives, the seal, the permanent growth and the domain
 * that stops time in its activator's dimension.
 */
@Mod.EventBusSubscriber(modid = "epicfight_falling_blossom", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DueEventHandler {
    /**
     * Upper bound of the seal. bySeal interpolates linearly between its two ends over 0..200, so
     * seal 100 gives the midpoint.
     */
    public static final int SEAL_MAX = 200;
    /** 元之代价: the share of current health paid. */
    public static final float PRICE_HEALTH_COST = 0.3F;
    /** 元之代价: the next hit's multiplier at seal 0 and at seal 200. */
    public static final float PRICE_MIN_MULTIPLIER = 3.0F;
    /**
     * At seal 100 the priced hit's multiplier is 3 + 2 * 100 / 200 = 4.0.
     */
    public static final float PRICE_MAX_MULTIPLIER = 5.0F;
    /** 元之域: the domain's length, 15 seconds. */
    public static final int DOMAIN_TICKS = 300;
    /** 元之域: the remaining ticks sent for an infinite domain. */
    public static final int INFINITE_DOMAIN_SYNC_TICKS = Integer.MAX_VALUE;
    /** 元之终焉: usable below this share of max health. */
    public static final float DEMISE_HEALTH_THRESHOLD = 0.3F;
    /** 元之终焉: 10 seconds of bonus damage and no healing. */
    public static final int DEMISE_TICKS = 200;
    /** 元之终焉: the damage bonus at seal 0 and at seal 200 (+200 % to +400 %). */
    public static final float DEMISE_MIN_BONUS = 2.0F;
    /**
     * These are added to 1 before multiplying, so seal 0 gives ×3 and seal 200 gives ×5. Seal 100
     * gives a 3.0 bonus, which is ×4.
     */
    public static final float DEMISE_MAX_BONUS = 4.0F;
    /** 元之共鸣: the bonus per hit of a combo, its cap, and the pause that ends a combo. */
    public static final float RESONANCE_BONUS_PER_HIT = 0.05F;
    /**
     * The bonus reaches its 0.5 cap once 10 earlier hits are in the combo, so the eleventh hit and
     * every later one get ×1.5.
     */
    public static final float RESONANCE_MAX_BONUS = 0.5F;
    /**
     * A gap of more than 60 ticks since the last combo hit resets the count, both in the player
     * tick and at the next hit.
     */
    public static final int RESONANCE_COMBO_TIMEOUT_TICKS = 60;
    /** 元之噬: lifesteal at seal 0 and at seal 200. */
    public static final float LIFESTEAL_MIN = 0.08F;
    /**
     * At seal 200 a settled hit of 50 heals 50 * 0.2 = 10. At seal 0 the same hit heals 4.
     */
    public static final float LIFESTEAL_MAX = 0.2F;
    /** 元之逆: the health share below which damage taken in the window is reflected. */
    public static final float REVERSE_HEALTH_THRESHOLD = 0.1F;
    /**
     * Only hits taken within the last 200 ticks are summed into the reflected damage.
     */
    public static final int REVERSE_WINDOW_TICKS = 200;
    /** 元之壁: layers, their life, and the part of a hit each layer absorbs. */
    public static final int SHIELD_MAX_LAYERS = 3;
    public static final int SHIELD_LAYER_TICKS = 160;
    /**
     * Each live layer cuts 10 % of a hit, so three layers cut 30 %. Each layer expires 160 ticks
     * after the hit that created it.
     */
    public static final float SHIELD_ABSORB_PER_LAYER = 0.1F;
    /** 元之不屈: no protection at or below this health. */
    public static final float UNYIELDING_MIN_HEALTH = 5.0F;
    /** 元之生息: health regained each second. */
    public static final float REGENERATION_PER_SECOND = 5.0F;
    /** 元之轮回: cooldown, 180 seconds, and the protection phase after a revive. */
    public static final int CYCLE_COOLDOWN_TICKS = 3600;
    /**
     * For 60 ticks after a refused death, every damage event on the player is cancelled.
     */
    public static final int CYCLE_PROTECTION_TICKS = 60;
    /** Seal: the damage cap bonus at seal 200, and the temporary bonuses at seal 200. */
    public static final float SEAL_DAMAGE_CAP_BONUS_MAX = 500.0F;
    /**
     * Scaled by seal / 200, so seal 50 gives +5 max health, +2.5 attack, +2.5 armour and +0.25
     * attack speed.
     */
    public static final double SEAL_MAX_HEALTH_BONUS = 20.0D;
    public static final double SEAL_ATTACK_BONUS = 10.0D;
    public static final double SEAL_ARMOR_BONUS = 10.0D;
    public static final double SEAL_ATTACK_SPEED_BONUS = 1.0D;

    /**
     * Every seal and growth key is kept in this sub-tag of the player's persistent data. Forge
     * carries this sub-tag over when a player is cloned after death, so the totals outlast death.
     */
    private static final String PERSISTED_TAG = "PlayerPersisted";
    private static final String SEAL_KEY = "due_seal";
    private static final String DAMAGE_TAKEN_KEY = "due_growth_damage_taken";
    private static final String OUTPUT_KEY = "due_growth_actual_output";
    private static final String REVERSES_KEY = "due_growth_reverses";
    private static final String CYCLES_KEY = "due_growth_cycles";

    /**
     * Fixed ids let applyModifier find and replace the same modifier on each tick instead of
     * stacking new ones.
     */
    private static final UUID SEAL_HEALTH_MODIFIER = UUID.fromString("0b6d3c1e-5f7a-4c2d-9e8b-1a2b3c4d5e61");
    private static final UUID SEAL_ATTACK_MODIFIER = UUID.fromString("0b6d3c1e-5f7a-4c2d-9e8b-1a2b3c4d5e62");
    private static final UUID SEAL_ARMOR_MODIFIER = UUID.fromString("0b6d3c1e-5f7a-4c2d-9e8b-1a2b3c4d5e63");
    private static final UUID SEAL_ATTACK_SPEED_MODIFIER = UUID.fromString("0b6d3c1e-5f7a-4c2d-9e8b-1a2b3c4d5e64");

    /**
     * One domain per activator, keyed by the activator's UUID.
     */
    private static final Map<UUID, ServerDomain> SERVER_DOMAINS = new ConcurrentHashMap<>();
    /**
     * Maps each dimension to the activators whose domain runs there. Empty sets are removed, so a
     * present, non-empty set means the dimension is stopped.
     */
    private static final Map<ResourceKey<Level>, Set<UUID>> SERVER_DOMAIN_DIMENSIONS = new ConcurrentHashMap<>();
    /**
     * Activators whose domain does not count down. The flag is independent of whether a domain is
     * currently running.
     */
    private static final Set<UUID> INFINITE_DOMAINS = ConcurrentHashMap.newKeySet();
    /**
     * Client-side mirror, filled by the setClientDomainActive overloads from sync packets. It
     * stores only activator and dimension.
     */
    private static final Map<UUID, ResourceKey<Level>> CLIENT_DOMAINS = new ConcurrentHashMap<>();
    private static final Map<ResourceKey<Level>, Set<UUID>> CLIENT_DOMAIN_DIMENSIONS = new ConcurrentHashMap<>();
    /**
     * Runtime ability state, not persisted. It is dropped when the player loses the skill or the
     * server stops.
     */
    private static final Map<UUID, AbilityState> ABILITIES = new ConcurrentHashMap<>();
    /**
     * tickDomains is called from every player's tick, so this records the last server tick already
     * counted.
     */
    private static volatile long lastDomainTick = Long.MIN_VALUE;

    private DueEventHandler() {
    }

    /**
     * Seal ranges: 0–49 SPROUT, 50–99 AWAKEN, 100–149 MASTER, 150 and above FINALE. For example,
     * 120 is MASTER, and a negative seal falls to SPROUT.
     */
    public enum SealLevel {
        SPROUT,
        AWAKEN,
        MASTER,
        FINALE;

        public static SealLevel fromSeal(int seal) {
            if (seal >= 150) return FINALE;
            if (seal >= 100) return MASTER;
            if (seal >= 50) return AWAKEN;
            return SPROUT;
        }
    }

    /**
     * A running domain. The center is captured at activation and only sent to clients.
     * pendingDamage is guarded by synchronizing on the list itself.
     */
    private static final class ServerDomain {
        private final UUID activatorId;
        private final ResourceKey<Level> dimension;
        private final double centerX;
        private final double centerY;
        private final double centerZ;
        private int remainingTicks = DOMAIN_TICKS;
        private final List<PendingDamage> pendingDamage = new ArrayList<>();

        private ServerDomain(UUID activatorId, ResourceKey<Level> dimension, double centerX, double centerY, double centerZ) {
            this.activatorId = activatorId;
            this.dimension = dimension;
            this.centerX = centerX;
            this.centerY = centerY;
            this.centerZ = centerZ;
        }
    }

    /**
     * Holds live entity references. The hit is replayed only if the victim is still alive when the
     * domain ends.
     */
    private record PendingDamage(LivingEntity victim, Entity attacker, float amount) {
    }

    private record TakenHit(long tick, float amount) {
    }

    /**
     * priceArmed is set by activatePrice and consumed by the next hurt. pricedHit is matched by
     * identity in the damage event. reverseArmed is re-armed in the tick once health recovers.
     * shieldLayerExpiry holds expiry ticks in non-decreasing order, because each is now + 160
     * appended at the tail. A cycleReadyTick of 0 leaves the first refused death available at
     * once.
     */
    private static final class AbilityState {
        private boolean priceArmed;
        private DamageSource pricedHit;
        private float pricedAmount;
        private int demiseTicks;
        private int comboHits;
        private long lastComboHitTick = Long.MIN_VALUE;
        private boolean reverseArmed = true;
        private final Deque<TakenHit> recentHits = new ArrayDeque<>();
        private final Deque<Long> shieldLayerExpiry = new ArrayDeque<>();
        private long cycleReadyTick;
        private long protectedUntilTick;
    }

    /**
     * Because expiries are ordered, popping from the head until the first unexpired one removes
     * every expired layer.
     */
    private static void pruneShieldLayers(AbilityState state, long now) {
        while (!state.shieldLayerExpiry.isEmpty() && state.shieldLayerExpiry.peekFirst() <= now) {
            state.shieldLayerExpiry.pollFirst();
        }
    }

    /**
     * Creates the state lazily on first use. Callers check the skill first, so players without it
     * get no entry here.
     */
    private static AbilityState state(Player player) {
        return ABILITIES.computeIfAbsent(player.m_20148_(), id -> new AbilityState());
    }

    /**
     * The sub-tag is put back under PERSISTED_TAG so that writes to the returned tag stay in the
     * player's persistent data even when the sub-tag was just created.
     */
    private static CompoundTag persisted(Player player) {
        CompoundTag persistentData = player.getPersistentData();
        CompoundTag persistedData = persistentData.m_128469_(PERSISTED_TAG);
        persistentData.m_128365_(PERSISTED_TAG, persistedData);
        return persistedData;
    }

    /**
     * Linear in the clamped seal. With 0.08 and 0.2 at seal 50 this gives 0.08 + 0.12 * 50 / 200 =
     * 0.11.
     */
    private static float bySeal(Player player, float atZero, float atMax) {
        return atZero + (atMax - atZero) * getSeal(player) / SEAL_MAX;
    }

    // ───────────────────────────── actives ─────────────────────────────

    public static void activatePrice(ServerPlayer player) {
        // Refused without the skill, at health 1 or less, or while a priced hit is already armed,
        // so the cost cannot be paid twice for one hit.
        if (!DuESkill.playerHasSkill(player) || player.m_21223_() <= 1.0F || state(player).priceArmed) {
            player.m_5661_(Component.m_237113_("§7元之代价 §c无法发动"), true);
            return;
        }
        // Pays 30 % of current health, so 20 health becomes 14.
        player.m_21153_(player.m_21223_() * (1.0F - PRICE_HEALTH_COST));
        state(player).priceArmed = true;
        sendEffect(player);
    }

    public static void activateDomain(ServerPlayer player) {
        // A second activation while the player's own domain runs is refused. forceActivateDomain
        // has no such check.
        if (!DuESkill.playerHasSkill(player) || SERVER_DOMAINS.containsKey(player.m_20148_())) {
            player.m_5661_(Component.m_237113_("§7元之域 §c无法发动"), true);
            return;
        }
        forceActivateDomain(player);
    }

    /** Starts a domain without the skill check, as the op command does; a running one restarts. */
    public static void forceActivateDomain(ServerPlayer player) {
        ServerDomain domain = new ServerDomain(player.m_20148_(), player.m_9236_().m_46472_(), player.m_20185_(), player.m_20186_(), player.m_20189_());
        // put replaces a running domain with a fresh one at 300 ticks, and the previous instance
        // is what gets returned.
        ServerDomain previous = SERVER_DOMAINS.put(domain.activatorId, domain);
        if (previous != null) {
            // A restart keeps the damage the running domain recorded.
            synchronized (previous.pendingDamage) {
                domain.pendingDamage.addAll(previous.pendingDamage);
            }
            // If the activator changed dimension, the old index entry is removed. In the same
            // dimension the add below leaves the set unchanged.
            if (previous.dimension != domain.dimension) {
                removeFromDimension(SERVER_DOMAIN_DIMENSIONS, previous.dimension, previous.activatorId);
            }
        }
        SERVER_DOMAIN_DIMENSIONS.computeIfAbsent(domain.dimension, key -> ConcurrentHashMap.newKeySet()).add(domain.activatorId);
        MinecraftServer server = player.m_20194_();
        if (server != null) {
            // Only players in the domain's dimension are told it started.
            for (ServerPlayer other : server.m_6846_().m_11314_()) {
                if (other.m_9236_().m_46472_() == domain.dimension) {
                    sendDomainStart(other, domain);
                }
            }
        }
        sendEffect(player);
    }

    /**
     * Returns the new state: true when the activator's domains now never count down, false when
     * the flag was cleared. It neither starts nor ends a domain.
     */
    public static boolean toggleInfiniteDomain(ServerPlayer player) {
        UUID id = player.m_20148_();
        if (INFINITE_DOMAINS.remove(id)) {
            return false;
        }
        INFINITE_DOMAINS.add(id);
        return true;
    }

    public static void activateDemise(ServerPlayer player) {
        // Usable only while health is strictly below 30 % of max. With a max of 20, that means
        // below 6.
        if (!DuESkill.playerHasSkill(player) || player.m_21223_() >= player.m_21233_() * DEMISE_HEALTH_THRESHOLD) {
            player.m_5661_(Component.m_237113_("§7元之终焉 §c无法发动"), true);
            return;
        }
        // Activating again resets the counter to the full 200 ticks instead of adding to it.
        state(player).demiseTicks = DEMISE_TICKS;
        sendEffect(player);
    }

    private static void sendEffect(ServerPlayer player) {
        // The effect packet goes only to the activating player and carries that player's own
        // entity id.
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new DueEffectPacket(player.m_19879_()));
    }

    // ───────────────────────────── domain ─────────────────────────────

    public static boolean isDomainActiveForPlayer(Player player) {
        return player != null && SERVER_DOMAINS.containsKey(player.m_20148_());
    }

    public static boolean hasAnyDomainState() {
        return !SERVER_DOMAINS.isEmpty() || !CLIENT_DOMAINS.isEmpty();
    }

    public static boolean isDomainActiveForLevel(Level level) {
        if (level == null) return false;
        // The level's side flag picks the client mirror or the server index, so the same checks
        // serve both sides.
        Map<ResourceKey<Level>, Set<UUID>> dimensions = level.f_46443_ ? CLIENT_DOMAIN_DIMENSIONS : SERVER_DOMAIN_DIMENSIONS;
        Set<UUID> activators = dimensions.get(level.m_46472_());
        return activators != null && !activators.isEmpty();
    }

    /** The activator moves freely; every other entity in a stopped level is held. */
    public static boolean canMoveInDomain(Entity entity) {
        // With no domain in the level nothing is held. Otherwise only that dimension's activators
        // move, so several activators in one dimension all move.
        if (entity == null || !isDomainActiveForLevel(entity.m_9236_())) return true;
        Map<ResourceKey<Level>, Set<UUID>> dimensions = entity.m_9236_().f_46443_ ? CLIENT_DOMAIN_DIMENSIONS : SERVER_DOMAIN_DIMENSIONS;
        Set<UUID> activators = dimensions.get(entity.m_9236_().m_46472_());
        return activators != null && activators.contains(entity.m_20148_());
    }

    public static boolean isEntityTimeStopped(Entity entity) {
        return entity != null && isDomainActiveForLevel(entity.m_9236_()) && !canMoveInDomain(entity);
    }

    /** The stop is dimension-wide, so the position only selects the level. */
    public static boolean isPositionTimeStopped(Level level, double x, double y, double z) {
        // The coordinates are ignored, since any active domain stops the whole level.
        return isDomainActiveForLevel(level);
    }

    /** Damage cancelled on a stopped entity lands, from the same attacker, when the domain ends. */
    public static void trackDomainDamage(LivingEntity victim, Entity attacker, float amount) {
        // Client levels, non-positive amounts and dimensions with no domain record nothing.
        if (victim == null || victim.m_9236_().f_46443_ || amount <= 0.0F) return;
        Set<UUID> activators = SERVER_DOMAIN_DIMENSIONS.get(victim.m_9236_().m_46472_());
        if (activators == null) return;
        // The hit goes to the first domain found with a live entry and stops there, so one hit is
        // recorded once even when several activators share the dimension.
        for (UUID activator : activators) {
            ServerDomain domain = SERVER_DOMAINS.get(activator);
            if (domain != null) {
                synchronized (domain.pendingDamage) {
                    domain.pendingDamage.add(new PendingDamage(victim, attacker, amount));
                }
                return;
            }
        }
    }

    /** Counts every server domain down once per game tick, and ends those that ran out. */
    private static void tickDomains(MinecraftServer server) {
        long tick = server.m_129921_();
        // Several players tick within one server tick; this guard counts each domain down only
        // once per tick.
        if (tick == lastDomainTick) return;
        lastDomainTick = tick;
        // Iterates over a copy because endDomain removes entries from the map.
        for (ServerDomain domain : List.copyOf(SERVER_DOMAINS.values())) {
            // Infinite domains skip the decrement. Others end on their 300th counted tick, when
            // 300 reaches 0.
            if (!INFINITE_DOMAINS.contains(domain.activatorId) && --domain.remainingTicks <= 0) {
                endDomain(server, domain);
            }
        }
    }

    private static void endDomain(MinecraftServer server, ServerDomain domain) {
        // The two-argument remove succeeds only if this exact instance is still registered, so a
        // domain replaced by a restart does not end its successor or replay its damage twice.
        if (!SERVER_DOMAINS.remove(domain.activatorId, domain)) return;
        removeFromDimension(SERVER_DOMAIN_DIMENSIONS, domain.dimension, domain.activatorId);
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (player.m_9236_().m_46472_() == domain.dimension) {
                sendDomainEnd(player, domain.activatorId);
            }
        }
        List<PendingDamage> pending;
        // The list is copied under the lock and replayed outside it, so hurt handlers triggered by
        // the replay do not run while the lock is held.
        synchronized (domain.pendingDamage) {
            pending = List.copyOf(domain.pendingDamage);
        }
        for (PendingDamage hit : pending) {
            if (hit.victim().m_6084_()) {
                // Every recorded hit lands, so the invulnerability window of the one before is reset.
                hit.victim().f_19802_ = 0;
                // A living attacker builds the source from that attacker. Any other attacker, null
                // included, uses the level's other source.
                DamageSource source = hit.attacker() instanceof LivingEntity living
                        ? hit.victim().m_9236_().m_269111_().m_269333_(living)
                        : hit.victim().m_9236_().m_269111_().m_269425_();
                hit.victim().m_6469_(source, hit.amount());
            }
        }
        // Frozen entity clocks are cleared only once neither the server nor the client mirror
        // holds a domain.
        clearFrozenClocksWhenIdle();
    }

    /**
     * A null dimension is tolerated, as when the client removes an activator it never stored. The
     * two-argument remove drops only this exact empty set.
     */
    private static void removeFromDimension(Map<ResourceKey<Level>, Set<UUID>> dimensions, ResourceKey<Level> dimension, UUID activator) {
        Set<UUID> activators = dimension == null ? null : dimensions.get(dimension);
        if (activators != null) {
            activators.remove(activator);
            if (activators.isEmpty()) dimensions.remove(dimension, activators);
        }
    }

    private static void clearFrozenClocksWhenIdle() {
        if (!hasAnyDomainState()) {
            DomainTimeStopHelper.clearFrozenEntityClocks();
        }
    }

    private static void sendDomainStart(ServerPlayer player, ServerDomain domain) {
        // An infinite domain sends Integer.MAX_VALUE in place of its frozen remaining count.
        int ticks = INFINITE_DOMAINS.contains(domain.activatorId) ? INFINITE_DOMAIN_SYNC_TICKS : domain.remainingTicks;
        // The last flag tells the recipient whether it is the activator itself.
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new DueDomainSyncPacket(
                domain.centerX, domain.centerY, domain.centerZ, ticks, true, player.m_20148_().equals(domain.activatorId), domain.activatorId));
    }

    private static void sendDomainEnd(ServerPlayer player, UUID activatorId) {
        // An end packet carries a zero center, zero ticks and active false, with the same
        // activator flag as a start.
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new DueDomainSyncPacket(
                0.0D, 0.0D, 0.0D, 0, false, player.m_20148_().equals(activatorId), activatorId));
    }

    // ───────────────────────────── client mirror ─────────────────────────────

    public static void clearClientDomainState() {
        CLIENT_DOMAINS.clear();
        CLIENT_DOMAIN_DIMENSIONS.clear();
        clearFrozenClocksWhenIdle();
    }

    public static void setClientDomainActive(boolean active, ResourceKey<Level> dimension, UUID activatorId,
                                             double centerX, double centerY, double centerZ, int remainingTicks) {
        if (!active) {
            setClientDomainActive(false, dimension, activatorId);
            return;
        }
        // Only activator and dimension are kept; the center and tick count are not stored. Moving
        // an activator to another dimension removes its old index entry.
        ResourceKey<Level> previous = CLIENT_DOMAINS.put(activatorId, dimension);
        if (previous != null && previous != dimension) {
            removeFromDimension(CLIENT_DOMAIN_DIMENSIONS, previous, activatorId);
        }
        CLIENT_DOMAIN_DIMENSIONS.computeIfAbsent(dimension, key -> ConcurrentHashMap.newKeySet()).add(activatorId);
    }

    /**
     * A true flag does nothing. Removal uses the stored dimension rather than the argument, and an
     * unknown activator leaves the index unchanged.
     */
    public static void setClientDomainActive(boolean active, ResourceKey<Level> dimension, UUID activatorId) {
        if (active) return;
        ResourceKey<Level> previous = CLIENT_DOMAINS.remove(activatorId);
        removeFromDimension(CLIENT_DOMAIN_DIMENSIONS, previous, activatorId);
        clearFrozenClocksWhenIdle();
    }

    /**
     * Only false has an effect, and it clears every client domain at once.
     */
    public static void setClientDomainActive(boolean active, ResourceKey<Level> dimension) {
        if (!active) {
            clearClientDomainState();
        }
    }

    // ───────────────────────────── seal and growth ─────────────────────────────

    private static int getSeal(Player player) {
        // The stored value is clamped on every read, so an out-of-range tag still yields 0..200.
        return Math.max(0, Math.min(SEAL_MAX, persisted(player).m_128451_(SEAL_KEY)));
    }

    private static void addSeal(Player player, int amount) {
        int seal = getSeal(player);
        int next = Math.max(0, Math.min(SEAL_MAX, seal + amount));
        // Writing and syncing happen only on change, so at seal 200 further hits send no packet.
        if (next != seal) {
            persisted(player).m_128405_(SEAL_KEY, next);
            syncSealToPlayer(player, true);
        }
    }

    public static float getSealDamageCapBonus(Player player) {
        // Seal 100 adds 500 * 100 / 200 = 250.
        return player == null ? 0.0F : SEAL_DAMAGE_CAP_BONUS_MAX * getSeal(player) / SEAL_MAX;
    }

    public static void syncSealToPlayer(Player player, boolean hasSkill) {
        // Only server players get a sync. The caller passes whether the skill is present.
        if (player instanceof ServerPlayer serverPlayer) {
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> serverPlayer), new DueSealSyncPacket(getSeal(player), hasSkill));
        }
    }

    public static long getGrowthHealthLevel(Player player) {
        return DueGrowthRules.levelsForDamage(persisted(player).m_128459_(DAMAGE_TAKEN_KEY), DueGrowthRules.HEALTH_DAMAGE_PER_LEVEL);
    }

    public static long getGrowthAttackLevel(Player player) {
        return DueGrowthRules.levelsForDamage(persisted(player).m_128459_(OUTPUT_KEY), DueGrowthRules.ATTACK_DAMAGE_PER_LEVEL);
    }

    public static long getGrowthToughnessLevel(Player player) {
        return DueGrowthRules.levelsForCount(persisted(player).m_128454_(REVERSES_KEY), DueGrowthRules.REVERSES_PER_TOUGHNESS_LEVEL);
    }

    public static long getGrowthCycleCount(Player player) {
        return DueGrowthRules.levelsForCount(persisted(player).m_128454_(CYCLES_KEY), 1L);
    }

    /**
     * Adds to a running double total in the persisted tag. It is called with post-shield damage
     * taken and with settled damage dealt.
     */
    private static void addTotal(Player player, String key, double amount) {
        CompoundTag data = persisted(player);
        data.m_128347_(key, data.m_128459_(key) + amount);
    }

    private static void incrementCount(Player player, String key) {
        CompoundTag data = persisted(player);
        data.m_128356_(key, DueGrowthRules.increment(data.m_128454_(key)));
    }

    /** Puts the modifier on with this amount, or takes it off for zero. */
    private static void applyModifier(Player player, Attribute attribute, UUID id, String name, double amount) {
        AttributeInstance instance = player.m_21051_(attribute);
        if (instance == null) return;
        AttributeModifier current = instance.m_22111_(id);
        if (current != null && current.m_22218_() == amount) return;
        if (current != null) instance.m_22120_(id);
        if (amount != 0.0D) {
            instance.m_22125_(new AttributeModifier(id, name, amount, AttributeModifier.Operation.ADDITION));
        }
    }

    private static void applyGrowthAndSeal(Player player) {
        int seal = getSeal(player);
        applyModifier(player, Attributes.f_22276_, DueAttributeUncapHelper.GROWTH_HEALTH_MODIFIER, "Due growth health",
                DueGrowthRules.bonusForLevels(getGrowthHealthLevel(player), DueGrowthRules.HEALTH_PER_LEVEL));
        // The attack modifier sums two growths: damage dealt and revive cycles.
        applyModifier(player, Attributes.f_22281_, DueAttributeUncapHelper.GROWTH_ATTACK_MODIFIER, "Due growth attack",
                DueGrowthRules.bonusForLevels(getGrowthAttackLevel(player), DueGrowthRules.ATTACK_PER_LEVEL)
                        + DueGrowthRules.bonusForLevels(getGrowthCycleCount(player), DueGrowthRules.ATTACK_PER_CYCLE));
        applyModifier(player, Attributes.f_22285_, DueAttributeUncapHelper.GROWTH_TOUGHNESS_MODIFIER, "Due growth toughness",
                DueGrowthRules.bonusForLevels(getGrowthToughnessLevel(player), DueGrowthRules.TOUGHNESS_PER_LEVEL));
        applySealBonuses(player, seal);
    }

    private static void applySealBonuses(Player player, int seal) {
        applyModifier(player, Attributes.f_22276_, SEAL_HEALTH_MODIFIER, "Due seal health", SEAL_MAX_HEALTH_BONUS * seal / SEAL_MAX);
        applyModifier(player, Attributes.f_22281_, SEAL_ATTACK_MODIFIER, "Due seal attack", SEAL_ATTACK_BONUS * seal / SEAL_MAX);
        applyModifier(player, Attributes.f_22284_, SEAL_ARMOR_MODIFIER, "Due seal armor", SEAL_ARMOR_BONUS * seal / SEAL_MAX);
        applyModifier(player, Attributes.f_22283_, SEAL_ATTACK_SPEED_MODIFIER, "Due seal attack speed", SEAL_ATTACK_SPEED_BONUS * seal / SEAL_MAX);
        // When lower seal bonuses shrink max health, current health is cut down to the new max.
        // For example, max 40 falling to 20 with health at 35 leaves 20.
        if (player.m_21223_() > player.m_21233_()) {
            player.m_21153_(player.m_21233_());
        }
    }

    // ───────────────────────────── ticks ─────────────────────────────

    public static void onPlayerTick(Player player) {
        // All the logic below is server-side.
        if (player.m_9236_().f_46443_) return;
        MinecraftServer server = player.m_20194_();
        if (server != null) {
            // Domains count down only here, so they advance only while some player's tick runs.
            tickDomains(server);
        }
        if (!DuESkill.playerHasSkill(player)) {
            // Without the skill, its running abilities end and the seal's temporary bonuses come off.
            if (ABILITIES.remove(player.m_20148_()) != null) {
                applySealBonuses(player, 0);
            }
            return;
        }

        AbilityState state = state(player);
        long now = player.m_9236_().m_46467_();
        // Demise counts down one tick per player tick and stops at 0.
        if (state.demiseTicks > 0) state.demiseTicks--;
        pruneShieldLayers(state, now);
        // Hits 200 or more ticks old leave the reflect window.
        while (!state.recentHits.isEmpty() && now - state.recentHits.peekFirst().tick() >= REVERSE_WINDOW_TICKS) {
            state.recentHits.pollFirst();
        }
        if (now - state.lastComboHitTick > RESONANCE_COMBO_TIMEOUT_TICKS) {
            state.comboHits = 0;
        }
        // 元之逆 re-arms once health climbs back to at least 10 % of max.
        if (player.m_21223_() >= player.m_21233_() * REVERSE_HEALTH_THRESHOLD) {
            state.reverseArmed = true;
        }
        // Every 20 ticks of the player's own tick count a living player heals 5, but an active
        // 元之终焉 cancels it through onDuePlayerHeal.
        if (player.f_19797_ % 20 == 0 && player.m_6084_()) {
            player.m_5634_(REGENERATION_PER_SECOND);
        }
        // Reapplied every tick so the modifiers follow seal and growth changes from hits, revives
        // and persisted data.
        applyGrowthAndSeal(player);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Runs once per tick in the END phase, keyed by the overworld's game time.
        DuESkill.cleanupCache(event.getServer().m_129783_().m_46467_());
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Only server state is reset; the client mirror is left to clearClientDomainState.
        SERVER_DOMAINS.clear();
        SERVER_DOMAIN_DIMENSIONS.clear();
        INFINITE_DOMAINS.clear();
        ABILITIES.clear();
        lastDomainTick = Long.MIN_VALUE;
        clearFrozenClocksWhenIdle();
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        Player player = event.getEntity();
        if (player.m_9236_().f_46443_) return;
        DuESkill.syncOnLogin(player);
        syncSealToPlayer(player, DuESkill.playerHasSkill(player));
        // A joining player receives a start packet for every domain in its current dimension.
        syncDomainsTo(player);
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        DuESkill.onPlayerLoggedOut(event.getEntity().m_20148_());
    }

    /** Leaving a dimension ends its domains for the player; arriving starts the new one's. */
    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Domains of the dimension left are ended for this player only; they keep running for
        // everyone else.
        for (ServerDomain domain : SERVER_DOMAINS.values()) {
            if (domain.dimension == event.getFrom()) {
                sendDomainEnd(player, domain.activatorId);
            }
        }
        syncDomainsTo(player);
    }

    private static void syncDomainsTo(Player player) {
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        for (ServerDomain domain : SERVER_DOMAINS.values()) {
            if (domain.dimension == player.m_9236_().m_46472_()) {
                sendDomainStart(serverPlayer, domain);
            }
        }
    }

    // ───────────────────────────── passives ─────────────────────────────

    /** 元之共鸣, 元之代价 and 元之终焉 multiply a Due player's hit. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onDuePlayerHurts(LivingHurtEvent event) {
        // Applies only to server-side Due players hurting something other than themselves.
        if (!(event.getSource().m_7639_() instanceof Player player) || player.m_9236_().f_46443_
                || player == event.getEntity() || !DuESkill.playerHasSkill(player)) {
            return;
        }
        AbilityState state = state(player);
        long now = player.m_9236_().m_46467_();
        // Reset before use, so a hit after a pause longer than 60 ticks starts a fresh combo at
        // ×1.0.
        if (now - state.lastComboHitTick > RESONANCE_COMBO_TIMEOUT_TICKS) {
            state.comboHits = 0;
        }
        // The bonus counts hits before this one: the first hit is ×1.0, the sixth ×1.25. Base 10
        // at combo 0 with price armed at seal 0 becomes 10 × 3 = 30.
        float amount = event.getAmount() * (1.0F + Math.min(RESONANCE_MAX_BONUS, RESONANCE_BONUS_PER_HIT * state.comboHits));
        state.comboHits++;
        state.lastComboHitTick = now;
        if (state.demiseTicks > 0) {
            amount *= 1.0F + bySeal(player, DEMISE_MIN_BONUS, DEMISE_MAX_BONUS);
        }
        if (state.priceArmed) {
            state.priceArmed = false;
            amount *= bySeal(player, PRICE_MIN_MULTIPLIER, PRICE_MAX_MULTIPLIER);
            // On the boss the priced amount is applied through its own true-damage method, the
            // event amount is zeroed, and the combo still counts the hit.
            if (event.getEntity() instanceof BossWarriorEntity boss) {
                boss.applyDueTrueDamage(amount);
                event.setAmount(0.0F);
                return;
            }
            // The source object and amount are kept so the HIGHEST damage listener can restore the
            // full amount after armour.
            state.pricedHit = event.getSource();
            state.pricedAmount = amount;
        }
        event.setAmount(amount);
    }

    /** 元之代价 breaks armour: the armed hit's multiplied amount comes back after armour. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPricedHitDamaged(LivingDamageEvent event) {
        // Matches by source identity, so only the armed hit's own event is restored. It runs at
        // HIGHEST, before this class's LOW and LOWEST listeners.
        AbilityState state = event.getSource().m_7639_() instanceof Player player ? ABILITIES.get(player.m_20148_()) : null;
        if (state != null && state.pricedHit == event.getSource()) {
            state.pricedHit = null;
            event.setAmount(state.pricedAmount);
        }
    }

    /** 元之壁, 元之不屈 and 元之逆 on a Due player's own final damage. */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onDuePlayerDamaged(LivingDamageEvent event) {
        if (!(event.getEntity() instanceof Player player) || player.m_9236_().f_46443_ || !DuESkill.playerHasSkill(player)) {
            return;
        }
        AbilityState state = state(player);
        long now = player.m_9236_().m_46467_();
        // The protection window after a refused death cancels damage before shields, growth or
        // reflect are touched.
        if (now < state.protectedUntilTick) {
            event.setCanceled(true);
            return;
        }
        pruneShieldLayers(state, now);
        // Uses the layers live before this hit; each hit then adds a layer, dropping the oldest at
        // three. With two live layers, 20 damage becomes 16.
        float amount = event.getAmount() * (1.0F - SHIELD_ABSORB_PER_LAYER * state.shieldLayerExpiry.size());
        if (state.shieldLayerExpiry.size() >= SHIELD_MAX_LAYERS) {
            state.shieldLayerExpiry.pollFirst();
        }
        state.shieldLayerExpiry.addLast(now + SHIELD_LAYER_TICKS);

        float health = player.m_21223_();
        // 元之不屈: a lethal hit on a player above 5 health takes half the current health instead. At
        // 12 health, 30 damage becomes 6; at exactly 5 the hit stays full.
        if (amount >= health && health > UNYIELDING_MIN_HEALTH) {
            amount = health / 2.0F;
        }
        event.setAmount(amount);
        addTotal(player, DAMAGE_TAKEN_KEY, amount);

        // The hit is recorded before summing, so the hit that triggers the reflect is included in
        // it.
        state.recentHits.addLast(new TakenHit(now, amount));
        // Fires once when this hit would drop health below 10 % of max. With a max of 20, health 8
        // taking 7 leaves 1, below 2, and it triggers.
        if (state.reverseArmed && health - amount < player.m_21233_() * REVERSE_HEALTH_THRESHOLD) {
            state.reverseArmed = false;
            float reflected = 0.0F;
            for (TakenHit hit : state.recentHits) {
                if (now - hit.tick() < REVERSE_WINDOW_TICKS) reflected += hit.amount();
            }
            Entity attacker = event.getSource().m_7639_();
            // The boss takes reflects through its own method. Other living attackers get a source
            // credited to the player, and a non-living attacker receives nothing.
            if (attacker instanceof BossWarriorEntity boss) {
                boss.applyDueReflectDamage(reflected);
            } else if (attacker instanceof LivingEntity living && living != player) {
                living.m_6469_(player.m_9236_().m_269111_().m_269333_(player), reflected);
            }
            // The reverse counts toward toughness growth even when nothing was reflected.
            incrementCount(player, REVERSES_KEY);
        }
    }

    /** 元之噬, the seal and attack growth, for a Due player's final damage on anything but the boss. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDuePlayerDealtDamage(LivingDamageEvent event) {
        // Boss hits are settled through settleDueOffensiveFinalDamage instead. Running at LOWEST,
        // this sees the final amount after the other listeners, and skips cancelled or
        // non-positive damage.
        if (event.getEntity() instanceof BossWarriorEntity || event.isCanceled() || event.getAmount() <= 0.0F) return;
        if (event.getSource().m_7639_() instanceof Player player && player != event.getEntity()
                && !player.m_9236_().f_46443_ && DuESkill.playerHasSkill(player)) {
            // Overkill is dropped: 40 damage on a target with 15 health settles 15.
            settleHit(player, Math.min(event.getAmount(), event.getEntity().m_21223_()));
        }
    }

    /** A Due player's final damage on the boss, after its caps. */
    public static void settleDueOffensiveFinalDamage(DamageSource source, BossWarriorEntity boss, float amount) {
        // No side or self check here; the boss's caller supplies the capped amount.
        if (source.m_7639_() instanceof Player player && DuESkill.playerHasSkill(player)) {
            settleHit(player, amount);
        }
    }

    /**
     * Each settled hit adds its amount to the output total, heals by the seal-scaled lifesteal
     * share, and adds exactly 1 seal regardless of its size.
     */
    private static void settleHit(Player player, float amount) {
        addTotal(player, OUTPUT_KEY, amount);
        player.m_5634_(amount * bySeal(player, LIFESTEAL_MIN, LIFESTEAL_MAX));
        addSeal(player, 1);
    }

    /** 元之终焉 stops healing. */
    @SubscribeEvent
    public static void onDuePlayerHeal(LivingHealEvent event) {
        if (event.getEntity() instanceof Player player && !player.m_9236_().f_46443_) {
            AbilityState state = ABILITIES.get(player.m_20148_());
            // While demise runs every heal event for the player is cancelled, lifesteal and
            // regeneration included.
            if (state != null && state.demiseTicks > 0) {
                event.setCanceled(true);
            }
        }
    }

    /** 元之轮回: death is refused once per cooldown; the player stands up at full health, protected for a moment. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onDuePlayerDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof Player player) || player.m_9236_().f_46443_ || !DuESkill.playerHasSkill(player)) {
            return;
        }
        AbilityState state = state(player);
        long now = player.m_9236_().m_46467_();
        // Inside the 3600-tick cooldown the death goes through.
        if (now < state.cycleReadyTick) return;
        event.setCanceled(true);
        state.cycleReadyTick = now + CYCLE_COOLDOWN_TICKS;
        state.protectedUntilTick = now + CYCLE_PROTECTION_TICKS;
        incrementCount(player, CYCLES_KEY);
        // Growth is reapplied first so the new cycle's attack counts and health is set to the
        // updated max.
        applyGrowthAndSeal(player);
        player.m_21153_(player.m_21233_());
    }
}
