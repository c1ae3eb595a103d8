// Stand-in for Epic Fight's EpicFightCameraAPI: the lock-on camera: the lock-on key focuses the nearest focusable living entity that the client sees (within 64 blocks of the local player), Epic Fight's own check allowing 20 blocks, and each client tick drops a focus that is no longer focusable. The host's client sees the integrated server's entities, as its frame draws them.
package yesman.epicfight.api.client.camera;

import java.util.Comparator;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EpicFightCameraAPI {
    private static final EpicFightCameraAPI INSTANCE = new EpicFightCameraAPI();
    private static final double LOCK_ON_RANGE = 20.0D;
    private static final double VIEW_DISTANCE = 64.0D;

    private LivingEntity focusingEntity;

    public static EpicFightCameraAPI getInstance() {
        return INSTANCE;
    }

    public LivingEntity getFocusingEntity() {
        return focusingEntity;
    }

    /** The lock-on key: releases a focus, or focuses the nearest focusable entity around the player. */
    public void setLockOn(boolean lockOn) {
        ServerPlayer viewer = viewer();
        focusingEntity = !lockOn || viewer == null ? null : viewer.m_9236_()
                .m_6443_(LivingEntity.class, viewer.m_20191_().m_82400_(VIEW_DISTANCE), this::predicateFocusableEntity).stream()
                .min(Comparator.comparingDouble(viewer::m_20280_)).orElse(null);
    }

    /** Epic Fight's own check: a living entity, alive, visible to the player and within range. */
    private boolean predicateFocusableEntity(Entity entity) {
        ServerPlayer viewer = viewer();
        return viewer != null && entity instanceof LivingEntity && entity.m_6084_() && !entity.m_20148_().equals(viewer.m_20148_())
                && !entity.m_20177_(viewer) && viewer.m_20280_(entity) <= LOCK_ON_RANGE * LOCK_ON_RANGE;
    }

    /** The local player's own entity on the integrated server. */
    private static ServerPlayer viewer() {
        Minecraft minecraft = Minecraft.m_91087_();
        MinecraftServer server = minecraft.m_91092_();
        return server == null || minecraft.f_91074_ == null ? null : server.m_6846_().m_11259_(minecraft.f_91074_.m_20148_());
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.END && INSTANCE.focusingEntity != null && !INSTANCE.predicateFocusableEntity(INSTANCE.focusingEntity)) {
            INSTANCE.focusingEntity = null;
        }
    }
}
