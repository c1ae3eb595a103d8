package com.example.examplemod.entity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class BossWarriorEntity extends Monster {

    // Domain
    private boolean domainActive = false;
    // Feign Death
    private boolean feignDeathActive = false;
    // Projectile dodge cooldown
    private int projectileDodgeCooldown = 0;
    private int projectileScanTimer = 0;
    // Stuck detection
    private int stuckCheckTimer = 0;
    private double lastX = 0, lastY = 0, lastZ = 0;
    private int stuckTicks = 0;
    // Flight suppression, per server and player
    private static final Map<MinecraftServer, Map<UUID, FlightSuppressionState>> FLIGHT_SUPPRESSION_BY_SERVER = new WeakHashMap<>();
    private static final Map<MinecraftServer, Map<UUID, GameType>> PENDING_FLIGHT_GAME_MODE_CHANGES = new WeakHashMap<>();
    /**
     * These are the players this entity holds as an owner. The list is released in
     * restoreAllSuppressedFlight.
     */
    private final HashSet<UUID> suppressedFlightPlayers = new HashSet<>();

    /**
     * Per-player record of what to restore, shared by every owner entity. The player is released
     * only when the owners set becomes empty.
     */
    private static final class FlightSuppressionState {
            private boolean originalMayfly;
            private boolean originalFlying;
            @Nullable
            private String originalGameMode;
            private final HashSet<UUID> owners = new HashSet<>();

            private FlightSuppressionState(boolean originalMayfly, boolean originalFlying, @Nullable String originalGameMode) {
                this.originalMayfly = originalMayfly;
                this.originalFlying = originalFlying;
                this.originalGameMode = originalGameMode;
            }

            /**
             * Replaces the saved baseline with the player's current values and mode. A null mode
             * is kept as null.
             */
            private void rebase(Player player) {
                this.originalMayfly = player.m_150110_().f_35936_;
                this.originalFlying = player.m_150110_().f_35935_;
                GameType currentMode = BossWarriorEntity.getCurrentGameType(player);
                this.originalGameMode = currentMode == null ? null : currentMode.m_46405_();
            }
        }


        private static synchronized void releaseSuppressedFlightOwner(MinecraftServer server, UUID playerId, UUID ownerId) {
            Map<UUID, FlightSuppressionState> map = FLIGHT_SUPPRESSION_BY_SERVER.get(server);
            if (map == null) return;
            FlightSuppressionState state = map.get(playerId);
            // An owner that never held this player, or was already released, makes this a no-op.
            // Releasing twice is harmless.
            if (state == null || !state.owners.remove(ownerId)) return;
            ServerPlayer player = server.m_6846_().m_11259_(playerId);
            // Other owners still hold the player, so suppression stays. Only the departing owner
            // is dropped.
            if (!state.owners.isEmpty()) {
                // While a game mode change is pending, the new baseline is left for
                // tickFlightSuppression to capture after the change. Capturing it here could
                // record the state from before the switch.
                if (player != null && !isFlightGameModeChangePending(server, playerId)) {
                    // The flags are set again even though suppression holds. The current values
                    // become the new baseline to restore, and the marker is rewritten to match.
                    if (player.m_150110_().f_35936_ || player.m_150110_().f_35935_) {
                        state.rebase(player);
                        writeSuppressedFlightMarker(player, state, true);
                    }
                    enforceSuppressedFlight(player);
                }
                return;
            }
            // This was the last owner. The entry is removed, and the server map too once it is
            // empty.
            map.remove(playerId);
            removeEmptyFlightStateMap(server, map);
            if (player != null) {
                // The saved state is restored only when both flags are clear. If either is already
                // set, the marker is dropped instead so the current values are not overwritten.
                if (!player.m_150110_().f_35936_ && !player.m_150110_().f_35935_) {
                    restoreSuppressedFlightFromMarker(player);
                } else {
                    discardSuppressedFlightMarker(player);
                }
            }
        }

        /**
         * Drops every owner at once for this player, for example when ownership should end
         * regardless of entities. It does nothing on the client side.
         */
        public static synchronized void releaseAllSuppressedFlight(Player player) {
            if (player == null || player.m_9236_().f_46443_) return;
            MinecraftServer server = player.m_9236_().m_7654_();
            if (server != null) {
                Map<UUID, FlightSuppressionState> map = FLIGHT_SUPPRESSION_BY_SERVER.get(server);
                if (map != null) {
                    map.remove(player.m_20148_());
                    removeEmptyFlightStateMap(server, map);
                }
            }
            if (!player.m_150110_().f_35936_ && !player.m_150110_().f_35935_) {
                restoreSuppressedFlightFromMarker(player);
            } else {
                discardSuppressedFlightMarker(player);
            }
        }

        /**
         * A later call for the same player replaces the earlier target mode.
         */
        public static synchronized void scheduleSuppressedFlightGameModeChange(ServerPlayer player, GameType targetType) {
            if (player == null || targetType == null) return;
            MinecraftServer server = player.m_20194_();
            if (server == null) return;
            PENDING_FLIGHT_GAME_MODE_CHANGES
                    .computeIfAbsent(server, ignored -> new HashMap<>())
                    .put(player.m_20148_(), targetType);
        }

        public static synchronized void tickFlightSuppression(MinecraftServer server) {
            // The pending map is taken out whole, so changes scheduled while this loop runs land
            // in a new map and are handled on the next call. Each scheduled change is processed
            // once.
            Map<UUID, GameType> pendingMap = PENDING_FLIGHT_GAME_MODE_CHANGES.remove(server);
            if (pendingMap == null || pendingMap.isEmpty()) return;
            Map<UUID, FlightSuppressionState> stateMap = FLIGHT_SUPPRESSION_BY_SERVER.get(server);

            for (Map.Entry<UUID, GameType> entry : pendingMap.entrySet()) {
                ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
                if (player == null) continue;

                GameType currentMode = getCurrentGameType(player);
                FlightSuppressionState state = stateMap == null ? null : stateMap.get(entry.getKey());
                // The mode already matches the target, so there is no new baseline. Suppression is
                // only reapplied while any owner remains.
                if (currentMode == entry.getValue()) {
                    if (state != null && !state.owners.isEmpty()) enforceSuppressedFlight(player);
                    continue;
                }
                // The mode changed while suppressed. The baseline is recaptured from the new mode
                // before flight is suppressed again.
                if (state != null && !state.owners.isEmpty()) {
                    state.rebase(player);
                    writeSuppressedFlightMarker(player, state, true);
                    enforceSuppressedFlight(player);
                    continue;
                }
                // No owner holds this player, so only the stale marker is cleared.
                discardSuppressedFlightMarker(player);
            }
        }

        /**
         * Forgets all suppression and pending changes for the server without restoring any player.
         */
        public static synchronized void clearFlightSuppressionState(MinecraftServer server) {
            FLIGHT_SUPPRESSION_BY_SERVER.remove(server);
            PENDING_FLIGHT_GAME_MODE_CHANGES.remove(server);
        }

        private static boolean isFlightGameModeChangePending(MinecraftServer server, UUID playerId) {
            Map<UUID, GameType> map = PENDING_FLIGHT_GAME_MODE_CHANGES.get(server);
            return map != null && map.containsKey(playerId);
        }

        private static void removeEmptyFlightStateMap(MinecraftServer server, Map<UUID, FlightSuppressionState> map) {
            if (!map.isEmpty()) return;
            FLIGHT_SUPPRESSION_BY_SERVER.remove(server);
        }

        private void restoreAllSuppressedFlight() {
            if (m_9236_().f_46443_) return;
            if (!(m_9236_() instanceof ServerLevel serverLevel)) return;
            UUID ownerId = this.m_20148_();
            // Iterates a copy, then clears the set. Each release also looks up this entity's id as
            // the owner.
            for (UUID playerId : new HashSet<>(suppressedFlightPlayers)) releaseSuppressedFlightOwner(serverLevel.m_7654_(), playerId, ownerId);
            suppressedFlightPlayers.clear();
        }

        private void clearNearbyFire() {
            // Runs every 60 ticks. The area is 31 × 7 × 31 = 6727 block reads per run. Matching
            // blocks are replaced using update flag 3.
            if (this.f_19797_ % 60 != 0) return;
            if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;
            BlockPos center = this.m_20183_();
            for (int dx = -15; dx <= 15; dx++) {
                for (int dy = -3; dy <= 3; dy++) {
                    for (int dz = -15; dz <= 15; dz++) {
                        BlockPos check = center.m_7918_(dx, dy, dz);
                        net.minecraft.world.level.block.state.BlockState state2 = serverLevel.m_8055_(check);
                        if (state2.m_60713_(Blocks.f_50083_) || state2.m_60713_(Blocks.f_50084_)) {
                            serverLevel.m_7731_(check, Blocks.f_50016_.m_49966_(), 3);
                        }
                    }
                }
            }
        }

        @Override
        public boolean m_6673_(DamageSource source) {
            return super.m_6673_(source);
        }



        private void removeAllHarmfulEffects() {
            // Runs every 20 ticks. Effects are gathered first and removed afterwards, so the
            // collection being iterated is not modified.
            if (this.f_19797_ % 20 != 0) return;
            ArrayList<MobEffectInstance> toRemove = new ArrayList<>();
            for (MobEffectInstance effect : this.m_21220_()) {
                if (!effect.m_19544_().m_19486_()) toRemove.add(effect);
            }
            for (MobEffectInstance effect : toRemove) this.m_21195_(effect.m_19544_());
        }

        private void checkStuckAndEscape() {
            if (this.m_5448_() == null) return;
            if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;
            stuckCheckTimer++;
            // Position is sampled every 10 ticks. Moving less than 0.3 blocks while the target is
            // over 3 blocks away counts as one stuck sample. Four in a row, about 40 ticks,
            // trigger an escape, and any movement resets the count.
            if (stuckCheckTimer >= 10) {
                stuckCheckTimer = 0;
                double dx = this.m_20185_() - lastX, dy = this.m_20186_() - lastY, dz = this.m_20189_() - lastZ;
                double movedBlocks = Math.sqrt(dx*dx + dy*dy + dz*dz);
                boolean notMoving = movedBlocks < 0.3;
                boolean farFromTarget = this.m_5448_().m_20270_(this) > 3.0;
                if (notMoving && farFromTarget) stuckTicks++; else stuckTicks = 0;
                // The last position is updated on every sample, so movement is measured per
                // 10-tick window, not cumulatively.
                lastX = this.m_20185_(); lastY = this.m_20186_(); lastZ = this.m_20189_();
                if (stuckTicks >= 4) {
                    tryEscapeStuck(serverLevel);
                    stuckTicks = 0;
                }
            }
        }

        private void tryEscapeStuck(ServerLevel serverLevel) {
            if (isInEpicFightAnimation()) return;
            LivingEntity target = this.m_5448_();
            if (target == null) return;
            boolean onEdge = isInPit();
            boolean againstWall = isBlockedByWall();
            // Pit handling takes priority over the wall checks. The second velocity set aims the
            // jump horizontally toward the target.
            if (onEdge) {
                this.m_20334_(0, 0.6, 0); this.f_19812_ = true;
                Vec3 toTarget = target.m_20182_().m_82546_(this.m_20182_()).m_82541_();
                this.m_20334_(toTarget.f_82479_ * 0.5, 0.6, toTarget.f_82481_ * 0.5);
                for (int i = 0; i < 10; i++)
                    serverLevel.m_8767_(ParticleTypes.f_123796_, this.m_20185_()+(this.f_19796_.m_188500_()-0.5)*1.0, this.m_20186_()+0.5, this.m_20189_()+(this.f_19796_.m_188500_()-0.5)*1.0, 2, 0.1, 0.1, 0.1, 0.02);
                return;
            }
            if (againstWall) {
                Vec3 toTarget = target.m_20182_().m_82546_(this.m_20182_()).m_82541_();
                BlockPos wallPos = BlockPos.m_274561_(this.m_20185_() + toTarget.f_82479_ * 1.5, this.m_20186_(), this.m_20189_() + toTarget.f_82481_ * 1.5);
                // Climbing is tried only when all three blocks, 2 to 4 above the position in
                // front, pass the check.
                boolean canClimb = serverLevel.m_8055_(wallPos.m_6630_(2)).m_280296_()
                                 && serverLevel.m_8055_(wallPos.m_6630_(3)).m_280296_()
                                 && serverLevel.m_8055_(wallPos.m_6630_(4)).m_280296_();
                if (canClimb) {
                    Vec3 bestDir = null; double bestDist = Double.MAX_VALUE;
                    // Eight directions at 45° steps, 3 blocks out. The candidate that passes the
                    // ground check, fails the feet and head checks, and is horizontally closest to
                    // the target is kept.
                    for (int a = 0; a < 360; a += 45) {
                        double rad = Math.toRadians(a);
                        double testX = this.m_20185_() + Math.cos(rad) * 3.0;
                        double testZ = this.m_20189_() + Math.sin(rad) * 3.0;
                        double testY = this.m_20186_();
                        BlockPos testPos = BlockPos.m_274561_(testX, testY, testZ);
                        boolean ground = serverLevel.m_8055_(testPos.m_7495_()).m_280296_();
                        boolean feet = serverLevel.m_8055_(testPos).m_280296_();
                        boolean head = serverLevel.m_8055_(testPos.m_7494_()).m_280296_();
                        if (ground && !feet && !head) {
                            double dist = Math.sqrt((testX - target.m_20185_()) * (testX - target.m_20185_()) + (testZ - target.m_20189_()) * (testZ - target.m_20189_()));
                            if (dist < bestDist) { bestDist = dist; bestDir = new Vec3(testX, testY, testZ); }
                        }
                    }
                    if (bestDir != null) this.m_21573_().m_26519_(bestDir.f_82479_, bestDir.f_82480_, bestDir.f_82481_, 1.5);
                    else { this.m_20334_(toTarget.f_82479_ * 0.8, 0.5, toTarget.f_82481_ * 0.8); this.f_19812_ = true; }
                    for (int i = 0; i < 8; i++)
                        serverLevel.m_8767_(ParticleTypes.f_123796_, this.m_20185_()+(this.f_19796_.m_188500_()-0.5)*1.0, this.m_20186_()+0.5, this.m_20189_()+(this.f_19796_.m_188500_()-0.5)*1.0, 2, 0.1, 0.1, 0.1, 0.02);
                    return;
                }
                this.m_20334_(toTarget.f_82479_ * 0.6, 0.65, toTarget.f_82481_ * 0.6); this.f_19812_ = true;
                for (int i = 0; i < 8; i++)
                    serverLevel.m_8767_(ParticleTypes.f_123796_, this.m_20185_()+(this.f_19796_.m_188500_()-0.5)*1.0, this.m_20186_()+0.5, this.m_20189_()+(this.f_19796_.m_188500_()-0.5)*1.0, 2, 0.1, 0.1, 0.1, 0.02);
                return;
            }
            // Neither a pit nor a wall was found, so the entity simply re-paths to the target at
            // speed 1.5.
            this.m_21573_().m_5624_(target, 1.5);
        }

        private boolean isInPit() {
            BlockPos below = this.m_20183_().m_7495_();
            boolean groundBelowSolid = this.m_9236_().m_8055_(below).m_280296_();
            if (groundBelowSolid && this.m_5448_() != null) {
                // A target more than 2 blocks higher also counts as a pit, as long as the block
                // below passes the check.
                if (this.m_5448_().m_20186_() - this.m_20186_() > 2.0) return true;
            }
            boolean surroundingsAllSolid = true;
            for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
                if (dx == 0 && dz == 0) continue;
                if (!this.m_9236_().m_8055_(this.m_20183_().m_7918_(dx, 0, dz)).m_280296_()) { surroundingsAllSolid = false; break; }
            }
            return surroundingsAllSolid && groundBelowSolid;
        }

        private boolean isBlockedByWall() {
            if (this.m_5448_() == null) return false;
            Vec3 dir = this.m_5448_().m_20182_().m_82546_(this.m_20182_()).m_82541_();
            BlockPos frontPos = BlockPos.m_274561_(this.m_20185_() + dir.f_82479_ * 1.5, this.m_20186_(), this.m_20189_() + dir.f_82481_ * 1.5);
            boolean hasWallAtFront = this.m_9236_().m_8055_(frontPos).m_280296_();
            BlockPos above1 = frontPos.m_7494_(); BlockPos above2 = frontPos.m_6630_(2);
            boolean wallAtHead = this.m_9236_().m_8055_(above1).m_280296_() && this.m_9236_().m_8055_(above2).m_280296_();
            // The check is true if the block 1.5 ahead passes, or if both blocks above it do.
            return hasWallAtFront || wallAtHead;
        }


        public boolean m_6149_() { return true; }
        public int m_213860_() { return 500; }

        private boolean isAwakened = false;

            private void tickProjectileDetection() {
        if (this.m_9236_().f_46443_) return;
        if (projectileDodgeCooldown > 0) return;
        if (isInEpicFightAnimation()) return;
        if (domainActive) return;
        if (feignDeathActive) return;

        projectileScanTimer++;
        // The scan runs every third tick. The box is the bounding box grown by 12 in each
        // direction.
        if (projectileScanTimer < 3) return;
        projectileScanTimer = 0;

        AABB scanBox = this.m_20191_().m_82400_(12.0);
        List<Projectile> projectiles = this.m_9236_().m_45976_(Projectile.class, scanBox);

        Vec3 myPos = this.m_20182_();
        for (Projectile proj : projectiles) {
            // This entity's own projectiles are skipped, as are those older than 200 ticks.
            if (proj.m_19749_() == this || proj.f_19797_ > 200) continue;
            Vec3 projPos = proj.m_20182_();
            Vec3 projVel = proj.m_20184_();
            // The squared length is compared, so this drops projectiles slower than 0.1 blocks per
            // tick.
            if (projVel.m_82556_() < 0.01) continue;

            Vec3 toMe = myPos.m_82546_(projPos);
            double distToMe = toMe.m_82553_();
            // Projectiles closer than 1 block are ignored along with those beyond 12.
            if (distToMe > 12.0 || distToMe < 1.0) continue;

            // Only react to projectiles heading roughly towards this entity
            Vec3 projDir = projVel.m_82541_();
            Vec3 toMeDir = toMe.m_82541_();
            double dot = projDir.m_82526_(toMeDir);
            // A dot above 0.3 means the projectile's heading is within about 72.5° of the line to
            // this entity. Only the first match triggers a dodge.
            if (dot > 0.3) {
                notifyDangerousProjectile(proj);
                return;
            }
        }
    }

    // ─────────────────────────────────────────────────────────────────────
    // 弹幕闪避
    // ─────────────────────────────────────────────────────────────────────
    public void notifyDangerousProjectile(Projectile projectile) {
        if (this.m_9236_().f_46443_) return;
        if (projectileDodgeCooldown > 0) return;
        if (isInEpicFightAnimation()) return;
        if (domainActive) return;
        if (feignDeathActive) return;

        // The cooldown is set to 30–44 ticks before the level check, so it applies whether or not
        // a dodge follows.
        projectileDodgeCooldown = 30 + this.f_19796_.m_188503_(15);

        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;

        LivingEntity target = this.m_5448_();
        if (target != null) {
            Vec3 myPos = this.m_20182_();
            Vec3 toTarget = target.m_20182_().m_82546_(myPos).m_82541_();

            // The escape runs ±60° from the direction to the target, picked at random, for 4 to 6
            // blocks. A direction of 0° gives tx = x + escapeDist and tz = z.
            double perpAngle = this.f_19796_.m_188499_() ? Math.PI / 3 : -Math.PI / 3;
            double baseAngle = Math.atan2(toTarget.f_82481_, toTarget.f_82479_);
            double escapeAngle = baseAngle + perpAngle;
            double escapeDist = 4.0 + this.f_19796_.m_188500_() * 2.0;

            double tx = this.m_20185_() + Math.cos(escapeAngle) * escapeDist;
            double tz = this.m_20189_() + Math.sin(escapeAngle) * escapeDist;

            this.m_20334_(Math.cos(escapeAngle) * 0.6, 0.1, Math.sin(escapeAngle) * 0.6);
            this.f_19812_ = true;

            // Awakened dodges path faster.
            double speed = isAwakened ? 1.8 : 1.5;
            this.m_21573_().m_26519_(tx, this.m_20186_(), tz, speed);
            this.m_21561_(true);
        } else {
            // With no target, the entity moves 5 blocks in a uniformly random direction at speed
            // 1.4.
            double angle = this.f_19796_.m_188500_() * Math.PI * 2;
            double tx = this.m_20185_() + Math.cos(angle) * 5;
            double tz = this.m_20189_() + Math.sin(angle) * 5;
            this.m_20334_(Math.cos(angle) * 0.5, 0.1, Math.sin(angle) * 0.5);
            this.f_19812_ = true;
            this.m_21573_().m_26519_(tx, this.m_20186_(), tz, 1.4);
        }

        for (int i = 0; i < 15; i++)
            serverLevel.m_8767_(ParticleTypes.f_276452_,
                    this.m_20185_() + (this.f_19796_.m_188500_()-0.5)*1.5,
                    this.m_20186_() + this.f_19796_.m_188500_()*2.0,
                    this.m_20189_() + (this.f_19796_.m_188500_()-0.5)*1.5,
                    3, 0.1, 0.3, 0.1, 0.5);
        serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_12317_, SoundSource.HOSTILE, 1.5f, 1.2f);
    }
}
