/*
 * Tracks time-stop domains on the client, keyed by activator id, and draws them. onDomainSync
 * creates a domain or marks it ending and mirrors the change into DueEventHandler; tick grows live
 * domains over 18 ticks and fades ending ones over about 24 before removing them. While any domain
 * exists and a player is present, time counts as fully stopped: the resolve methods return world
 * times captured when the first domain appeared, and other renderers check isFullyStopped. At the
 * after-weather stage each domain is drawn as a dark translucent sphere, then a full-screen dark
 * overlay.
 */
package com.example.examplemod.client;

import com.example.examplemod.skill.DueEventHandler;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "epicfight_falling_blossom", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DueDomainRenderer {
    private static final int EXPANSION_TICKS = 18;
    private static final int FADE_OUT_TICKS = 24;
    /**
     * Final shell radius in blocks, reached once elapsedTicks hits EXPANSION_TICKS.
     */
    private static final double DOMAIN_RADIUS = 90.0;
    private static final float SHELL_MAX_ALPHA = 0.92f;
    private static final float INSIDE_OVERLAY_ALPHA = 0.58f;
    private static final java.util.UUID EMPTY_DOMAIN_UUID = new java.util.UUID(0L, 0L);
    /**
     * At most one domain per activator id; a new activation replaces the old entry.
     */
    private static final Map<UUID, ClientDomain> domains = new ConcurrentHashMap<>();

    /**
     * Snapshot of world game time and day time taken when the first domain appears; kept until the
     * map empties, so overlapping domains share one frozen moment.
     */
    private static long frozenGameTime;
    private static long frozenDayTime;
    private static boolean hasFrozenGameTime;

    public static void onDomainSync(boolean active, boolean shouldRender, int durationTicks, double centerX, double centerY, double centerZ) {
        onDomainSync(active, shouldRender, durationTicks, centerX, centerY, centerZ, null);
    }


    /**
     * Also drops the snapshot, so the next domain captures a fresh one.
     */
    public static void clearDomains() {
        domains.clear();
        hasFrozenGameTime = false;
        DueEventHandler.clearClientDomainState();
    }

    public static void onDomainSync(boolean active, boolean shouldRender, int durationTicks, double centerX, double centerY, double centerZ, UUID activatorUuid) {
        Minecraft mc = Minecraft.m_91087_();
        UUID id = normalizeId(activatorUuid);
        // A missing activator is credited to the local player when the domain is to be rendered
        // and that player exists.
        if (id.equals(EMPTY_DOMAIN_UUID) && shouldRender && mc.f_91074_ != null) {
            id = mc.f_91074_.m_20148_();
        }
        if (active) {
            // Replacing an existing entry restarts its expansion and clears its ending flag.
            ClientDomain domain = new ClientDomain(id, durationTicks, centerX, centerY, centerZ);
            domains.put(id, domain);
            if (mc.f_91073_ != null) {
                if (!hasFrozenGameTime) {
                    frozenGameTime = mc.f_91073_.m_46467_();
                    frozenDayTime = mc.f_91073_.m_46468_();
                    hasFrozenGameTime = true;
                }
                DueEventHandler.setClientDomainActive(true, mc.f_91073_.m_46472_(), id, centerX, centerY, centerZ, durationTicks);
            }
        } else {
            // Only an explicit activator ends a single domain; a null activator ends all of them,
            // even when the id was filled in from the local player above.
            if (activatorUuid != null && !id.equals(EMPTY_DOMAIN_UUID)) {
                ClientDomain domain = domains.get(id);
                if (domain != null) domain.ending = true;
                DueEventHandler.setClientDomainActive(false, null, id);
            } else {
                // 未指定发动者：关闭所有本地领域。
                for (ClientDomain domain : domains.values()) {
                    domain.ending = true;
                }
                DueEventHandler.setClientDomainActive(false, null);
            }
        }
    }

    /**
     * 只要有领域存在且本地玩家存在，就完全冻结本地世界时间。
     */
    public static boolean isFullyStopped() {
        if (domains.isEmpty()) return false;
        return Minecraft.m_91087_().f_91074_ != null;
    }

    public static float getFrozenWeatherPartialTick(float partialTick) {
        // A zero partial tick keeps weather interpolation still between frames during a stop.
        return isFullyStopped() ? 0.0f : partialTick;
    }

    public static void tick() {
        if (domains.isEmpty()) {
            hasFrozenGameTime = false;
            DueEventHandler.clearClientDomainState();
            return;
        }

        Iterator<Map.Entry<UUID, ClientDomain>> iterator = domains.entrySet().iterator();
        while (iterator.hasNext()) {
            ClientDomain domain = iterator.next().getValue();
            if (domain.ending) {
                // Loses 0.92 / 24 ≈ 0.038 alpha per tick, so a full shell fades out in about 24
                // ticks before removal.
                domain.fadeAlpha = Math.max(0.0f, domain.fadeAlpha - (SHELL_MAX_ALPHA / (float) FADE_OUT_TICKS));
                if (domain.fadeAlpha <= 0.001f) {
                    DueEventHandler.setClientDomainActive(false, null, domain.activatorId);
                    iterator.remove();
                }
                continue;
            }

            if (domain.remainingTicks > 0) {
                domain.remainingTicks--;
            }
            // A domain whose countdown has reached zero stays in the map, unchanged, until it is
            // marked ending.
            if (domain.remainingTicks <= 0) continue;

            // Expansion stops at EXPANSION_TICKS; renderDomainSphere turns this count into the
            // radius.
            if (domain.elapsedTicks < EXPANSION_TICKS) {
                domain.elapsedTicks++;
            }
            domain.fadeAlpha = SHELL_MAX_ALPHA;
        }
        // Removals above may empty the map, so frozen time is released on this tick rather than
        // the next.
        if (domains.isEmpty()) {
            hasFrozenGameTime = false;
            DueEventHandler.clearClientDomainState();
        }
    }

    /**
     * 任一领域存在时，任何位置都视为时间停止，与坐标无关。
     */
    public static boolean isPositionTimeStopped(double x, double y, double z) {
        if (domains.isEmpty()) return false;
        return true;
    }

    public static double resolveAnimationTime(double x, double y, double z, double actualGameTime) {
        // Returns the snapshot only when one was taken; with domains present but no snapshot, the
        // actual time passes through.
        return hasFrozenGameTime && isPositionTimeStopped(x, y, z) ? frozenGameTime : actualGameTime;
    }

    public static long resolvePlayerAnimationGameTime(long actualGameTime) {
        return hasFrozenGameTime && isFullyStopped() ? frozenGameTime : actualGameTime;
    }

    public static long resolvePlayerAnimationDayTime(long actualDayTime) {
        return hasFrozenGameTime && isFullyStopped() ? frozenDayTime : actualDayTime;
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Drawing after weather lets the shell and overlay blend over rain and snow.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER)
            return;

        if (domains.isEmpty()) return;

        Minecraft mc = Minecraft.m_91087_();
        // The camera position is needed because the sphere is placed relative to it.
        if (mc.f_91074_ == null || mc.f_91063_.m_109153_() == null) return;
        double camX = mc.f_91063_.m_109153_().m_90583_().f_82479_;
        double camY = mc.f_91063_.m_109153_().m_90583_().f_82480_;
        double camZ = mc.f_91063_.m_109153_().m_90583_().f_82481_;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::m_172811_);

        for (ClientDomain domain : domains.values()) {
            if (domain.fadeAlpha <= 0.001f) continue;
            renderDomainSphere(event.getPoseStack(), domain, camX, camY, camZ);
        }

        // 领域存在时叠加全屏内部遮罩。
        if (!domains.isEmpty()) {
            renderInsideOverlay();
        }

        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    private static void renderDomainSphere(PoseStack poseStack, ClientDomain domain, double camX, double camY, double camZ) {
        // Ease-out growth, radius = 90 × (1 − (1 − t)³): at 9 of 18 ticks, t = 0.5 gives 78.75
        // blocks, and the floor of 2 keeps the first frame visible.
        float buildT = Math.min(1.0f, domain.elapsedTicks / (float) EXPANSION_TICKS);
        double radius = Math.max(2.0, DOMAIN_RADIUS * (1.0f - (float) Math.pow(1.0f - buildT, 3.0)));
        if (radius <= 1.0) return;

        boolean insideRadius = distanceSqr(camX, camY, camZ, domain.centerX, domain.centerY, domain.centerZ) <= radius * radius;
        // 相机位于领域内时外壳变淡。
        float shellAlpha = domain.fadeAlpha * (insideRadius ? 0.18f : 1.0f);
        // Inside a full shell the alpha becomes 0.92 × 0.18 ≈ 0.17.
        if (shellAlpha <= 0.01f) return;

        RenderSystem.enableDepthTest();
        // The level's pose stack carries the camera rotation, so the shell stays fixed in the
        // world. Positions are relative to the camera, which keeps float precision at large world
        // coordinates.
        poseStack.m_85836_();
        poseStack.m_85837_(domain.centerX - camX, domain.centerY - camY, domain.centerZ - camZ);
        Matrix4f matrix4f = poseStack.m_85850_().m_252922_();
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();

        int latitudes = 24;
        int longitudes = 48;
        // 24 × 48 quads, each band running from latitude lat0 to lat1. Culling is off so the inside
        // faces show.
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        for (int lat = 0; lat < latitudes; lat++) {
            // Latitude runs from −π/2 to π/2 and longitude through a full turn, both in 7.5-degree
            // steps.
            double lat0 = -Math.PI / 2.0 + Math.PI * lat / latitudes;
            double lat1 = -Math.PI / 2.0 + Math.PI * (lat + 1) / latitudes;
            for (int lon = 0; lon < longitudes; lon++) {
                double lon0 = Math.PI * 2.0 * lon / longitudes;
                double lon1 = Math.PI * 2.0 * (lon + 1) / longitudes;
                // Corners go lat0/lon0, lat0/lon1, lat1/lon1, lat1/lon0, so each quad's edges
                // follow the grid.
                addSphereVertex(buffer, matrix4f, radius, lat0, lon0, shellAlpha);
                addSphereVertex(buffer, matrix4f, radius, lat0, lon1, shellAlpha);
                addSphereVertex(buffer, matrix4f, radius, lat1, lon1, shellAlpha);
                addSphereVertex(buffer, matrix4f, radius, lat1, lon0, shellAlpha);
            }
        }
        Tesselator.m_85913_().m_85914_();
        poseStack.m_85849_();
    }

    private static void addSphereVertex(BufferBuilder buffer, Matrix4f matrix4f, double radius, double lat, double lon, float alpha) {
        double cosLat = Math.cos(lat);
        float x = (float) (radius * cosLat * Math.cos(lon));
        float y = (float) (radius * Math.sin(lat));
        float z = (float) (radius * cosLat * Math.sin(lon));
        // A fixed sum of sines over latitude and longitude varies the shade; the raw value can
        // range from −0.1 to 1.1 before clamping.
        float noise = (float) (0.5 + 0.25 * Math.sin(lon * 4.0) + 0.20 * Math.cos(lat * 7.0) + 0.15 * Math.sin((lon + lat) * 9.0));
        noise = clamp(noise, 0.0f, 1.0f);
        // Gray level runs from 0.018 to 0.073, and alpha from 72% to 100% of the input, capped at
        // 0.98.
        float v = 0.018f + noise * 0.055f;
        float a = clamp(alpha * (0.72f + noise * 0.28f), 0.0f, 0.98f);
        buffer.m_252986_(matrix4f, x, y, z).m_85950_(v, v, v, a).m_5752_();
    }

    private static void renderInsideOverlay() {
        // Depth test is off so the overlay covers everything drawn before it; it is turned back on
        // at the end.
        RenderSystem.disableDepthTest();
        RenderSystem.setShader(GameRenderer::m_172811_);
        // The world's perspective projection is swapped for an identity one while the overlay is
        // drawn, and put back at the end.
        Matrix4f projection = RenderSystem.getProjectionMatrix();
        RenderSystem.setProjectionMatrix(new Matrix4f(), VertexSorting.f_276633_);
        float alpha = INSIDE_OVERLAY_ALPHA;

        // An identity matrix, so the quad's ±1 corners fill the screen directly.
        Matrix4f matrix4f = new PoseStack().m_85850_().m_252922_();
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();

        // 1. 近乎纯黑的半透明全屏底板，带轻微灰度渐变。
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        // Corner shades differ slightly to form the gradient, with alpha between about 0.55 and
        // 0.58.
        buffer.m_252986_(matrix4f, -1.0f, -1.0f, 0.0f).m_85950_(0.030f, 0.030f, 0.030f, alpha).m_5752_();
        buffer.m_252986_(matrix4f, 1.0f, -1.0f, 0.0f).m_85950_(0.018f, 0.018f, 0.018f, alpha * 0.95f).m_5752_();
        buffer.m_252986_(matrix4f, 1.0f, 1.0f, 0.0f).m_85950_(0.040f, 0.040f, 0.040f, alpha).m_5752_();
        buffer.m_252986_(matrix4f, -1.0f, 1.0f, 0.0f).m_85950_(0.014f, 0.014f, 0.014f, alpha * 0.96f).m_5752_();
        Tesselator.m_85913_().m_85914_();

        // 2. 略微倾斜、向上淡出的黑色扫描线条带。
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        for (int i = 0; i < 8; i++) {
            // Eight bands from y = −0.95 up to about 0.94 in steps of 0.27; alpha cycles through
            // 0.035, 0.053 and 0.071 times 0.58 by i % 3.
            float y = -0.95f + i * 0.27f;
            float lineAlpha = alpha * (0.035f + (i % 3) * 0.018f);
            // The lower edge rises 0.035 across the screen to give the tilt, and the upper edge
            // has zero alpha, so each band fades upward.
            buffer.m_252986_(matrix4f, -1.0f, y, 0.0f).m_85950_(0.0f, 0.0f, 0.0f, lineAlpha).m_5752_();
            buffer.m_252986_(matrix4f, 1.0f, y + 0.035f, 0.0f).m_85950_(0.0f, 0.0f, 0.0f, lineAlpha).m_5752_();
            buffer.m_252986_(matrix4f, 1.0f, y + 0.095f, 0.0f).m_85950_(0.0f, 0.0f, 0.0f, 0.0f).m_5752_();
            buffer.m_252986_(matrix4f, -1.0f, y + 0.060f, 0.0f).m_85950_(0.0f, 0.0f, 0.0f, 0.0f).m_5752_();
        }
        Tesselator.m_85913_().m_85914_();

        RenderSystem.setProjectionMatrix(projection, VertexSorting.f_276450_);
        RenderSystem.enableDepthTest();
    }

    private static double distanceSqr(double ax, double ay, double az, double bx, double by, double bz) {
        double dx = ax - bx;
        double dy = ay - by;
        double dz = az - bz;
        return dx * dx + dy * dy + dz * dz;
    }

    private static UUID normalizeId(UUID uuid) {
        // Lets every null activator share the single map key EMPTY_DOMAIN_UUID.
        return uuid == null ? EMPTY_DOMAIN_UUID : uuid;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Per-domain state: tick changes the counters and alpha, onDomainSync sets ending, and
     * rendering only reads them.
     */
    private static class ClientDomain {
        final UUID activatorId;
        final double centerX;
        final double centerY;
        final double centerZ;
        int remainingTicks;
        int elapsedTicks;
        float fadeAlpha;
        boolean ending;

        ClientDomain(UUID activatorId, int durationTicks, double centerX, double centerY, double centerZ) {
            this.activatorId = normalizeId(activatorId);
            this.centerX = centerX;
            this.centerY = centerY;
            this.centerZ = centerZ;
            this.remainingTicks = durationTicks;
            this.elapsedTicks = 0;
            // Starts at full alpha so the shell shows on its first frame, before any tick runs.
            this.fadeAlpha = SHELL_MAX_ALPHA;
            this.ending = false;
        }
    }
}
