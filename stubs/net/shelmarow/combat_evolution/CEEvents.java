// Stand-in for Combat Evolution's game-bus handlers: gives a joining mob with behaviour data its attack and chase goals, and one whose data names a boss bar a boss event (its name and health) shown to the players near it, with the bar's texture sent to their clients; steps the tick tasks at the end of each server tick.
package net.shelmarow.combat_evolution;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.shelmarow.combat_evolution.ai.CECombatBehaviors;
import net.shelmarow.combat_evolution.ai.goal.CEAnimationAttackGoal;
import net.shelmarow.combat_evolution.ai.goal.CommonChasingGoal;
import net.shelmarow.combat_evolution.ai.util.BehaviorUtils;
import net.shelmarow.combat_evolution.bossbar.ClientBossData;
import net.shelmarow.combat_evolution.tickTask.TickTaskManager;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.MobPatch;

public final class CEEvents {
    /** Players this close see a boss's bar: as far as Minecraft tracks a mob at its default view distance of ten chunks. */
    private static final double BOSS_BAR_RANGE = 160.0D;
    private static final Map<PathfinderMob, ServerBossEvent> BOSS_BARS = new LinkedHashMap<>();
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(new ResourceLocation("combat_evolution", "boss_data"),
            () -> "1", "1"::equals, "1"::equals);

    static {
        CHANNEL.registerMessage(0, ClientBossData.Sync.class, ClientBossData.Sync::encode, ClientBossData.Sync::decode, ClientBossData.Sync::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    private CEEvents() {
    }

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().f_46443_ || !(event.getEntity() instanceof PathfinderMob mob)) {
            return;
        }
        MobPatch<?> patch = EpicFightCapabilities.getEntityPatch(mob, MobPatch.class);
        CECombatBehaviors behaviors = BehaviorUtils.getCECombatBehaviors(patch);
        if (behaviors == null) {
            return;
        }
        if (behaviors.getBossBar() != null) {
            BOSS_BARS.computeIfAbsent(mob, boss -> new ServerBossEvent(boss.m_7755_()));
        }
        for (WrappedGoal goal : mob.f_21345_.m_148105_()) {
            if (goal.m_26015_() instanceof CEAnimationAttackGoal) {
                return;
            }
        }
        mob.f_21345_.m_25352_(2, new CEAnimationAttackGoal(patch, behaviors));
        mob.f_21345_.m_25352_(3, new CommonChasingGoal(mob, 1.0D, 3.0D));
    }

    @SubscribeEvent
    public static void onEntityLeaveLevel(EntityLeaveLevelEvent event) {
        ServerBossEvent bar = BOSS_BARS.remove(event.getEntity());
        if (bar != null) {
            bar.m_7706_();
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            TickTaskManager.tick();
            BOSS_BARS.forEach(CEEvents::updateBossBar);
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        BOSS_BARS.clear();
    }

    /** The bar follows the boss's health and is shown to the players near it, each new one also sent the bar's texture; the others no longer see it. */
    private static void updateBossBar(PathfinderMob boss, ServerBossEvent bar) {
        bar.m_142711_(boss.m_21223_() / boss.m_21233_());
        for (ServerPlayer player : List.copyOf(bar.m_8324_())) {
            if (!nearBoss(player, boss)) {
                bar.m_6539_(player);
            }
        }
        for (Player player : boss.m_9236_().m_6907_()) {
            if (player instanceof ServerPlayer serverPlayer && nearBoss(serverPlayer, boss) && !bar.m_8324_().contains(serverPlayer)) {
                bar.m_6543_(serverPlayer);
                CHANNEL.send(PacketDistributor.PLAYER.with(() -> serverPlayer),
                        new ClientBossData.Sync(bar.m_18860_(), BehaviorUtils.getCECombatBehaviors(boss).getBossBar()));
            }
        }
    }

    private static boolean nearBoss(ServerPlayer player, Entity boss) {
        return player.m_9236_() == boss.m_9236_() && player.m_20280_(boss) <= BOSS_BAR_RANGE * BOSS_BAR_RANGE;
    }
}
