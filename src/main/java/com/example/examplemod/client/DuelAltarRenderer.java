/*
 * Draws the duel altar block entity on the client: a block model as a pedestal, then a floating
 * dark sphere ringed by tilted orbit ribbons, star sprites and dark crystal shards. m_6922_ works
 * out one animation time per frame with getRenderTime and passes it to each layer method, together
 * with a pulse and the ritual-active flag. Each layer turns its shapes into vertices through the
 * shared quad, tri and texturedVertex helpers, which read the current top pose of the stack. Orbit
 * shapes come from the parallel per-orbit tables, and every layer turns a phase into a position
 * through orbitPoint, so lines, stars and shards given the same orbit index and phase land on the
 * same curve.
 */
package com.example.examplemod.client;

import com.example.examplemod.block.DuelAltarBlockEntity;
import com.example.examplemod.skill.DueEventHandler;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Holds no per-instance state: all geometry is rebuilt every frame from the block entity's time
 * and ritual flag, so one renderer instance can serve every altar.
 */
public class DuelAltarRenderer implements BlockEntityRenderer<DuelAltarBlockEntity> {
    /**
     * The core texture is used only by the sphere; every other layer is drawn with the glow
     * texture.
     */
    private static final ResourceLocation CORE_TEXTURE = ResourceLocation.fromNamespaceAndPath("epicfight_falling_blossom", "textures/block/duel_altar_core.png");
    private static final ResourceLocation GLOW_TEXTURE = ResourceLocation.fromNamespaceAndPath("epicfight_falling_blossom", "textures/block/duel_altar_glow.png");

    /**
     * 14 latitude bands by 28 longitude slices give 392 quads for the sphere each frame.
     */
    private static final int SPHERE_LAT_SEGMENTS = 14;
    private static final int SPHERE_LON_SEGMENTS = 28;

    /**
     * Each of the five ORBIT_* tables below is indexed by an orbit number from 0 to
     * ORBIT_LINE_COUNT - 1, so each table needs at least this many entries.
     */
    private static final int ORBIT_LINE_COUNT = 16;
    private static final int SURFACE_STAR_COUNT = 52;
    private static final int ORBIT_STAR_COUNT = 46;

    /**
     * Sizes are in block units around the orb center; the speeds multiply the frame time value
     * from getRenderTime.
     */
    private static final float ORB_RADIUS = 0.32F;
    private static final float HOVER_BASE_Y = 2.22F;
    private static final float HOVER_AMPLITUDE = 0.045F;
    private static final float HOVER_SPEED = 0.018F;
    private static final float ORB_SPIN_SPEED = 0.006F;
    private static final float BASE_ORBIT_SPEED = 0.007F;

    // 祭坛主体的渲染距离。
    private static final int ALTAR_RENDER_DISTANCE = 128;

    /**
     * Tilt angles in radians: orbitPoint rotates each orbit's flat ellipse first about X by
     * ORBIT_TILT_X, then about Y by ORBIT_TILT_Y.
     */
    private static final float[] ORBIT_TILT_X = {
            0.18F, -0.52F, 0.84F, -1.08F,
            0.42F, 1.30F, -0.88F, 0.67F,
            -1.34F, 1.02F, -0.24F, 0.96F,
            -0.72F, 1.48F, -1.18F, 0.31F
    };

    private static final float[] ORBIT_TILT_Y = {
            -0.36F, 0.22F, -0.64F, 0.74F,
            1.12F, -0.18F, 0.48F, -1.02F,
            0.36F, -0.82F, 0.91F, -0.41F,
            1.26F, -0.62F, 0.58F, -1.16F
    };

    /**
     * Starting angle in radians for each orbit, so orbits that share a speed are still out of
     * step.
     */
    private static final float[] ORBIT_PHASE = {
            0.0F, 0.73F, 1.46F, 2.21F,
            2.93F, 3.58F, 4.27F, 4.96F,
            5.61F, 0.34F, 1.11F, 2.64F,
            3.93F, 5.12F, 0.52F, 4.48F
    };

    /**
     * Base orbit radius in blocks; the star and shard layers add their own outward offsets to it.
     */
    private static final float[] ORBIT_RADIUS = {
            0.66F, 0.73F, 0.80F, 0.87F,
            0.94F, 0.71F, 0.84F, 1.00F,
            0.78F, 0.92F, 0.69F, 0.98F,
            0.76F, 0.90F, 0.83F, 1.03F
    };

    /**
     * Multiplies BASE_ORBIT_SPEED per orbit. The sign alternates between neighboring entries, so
     * adjacent orbits turn in opposite directions.
     */
    private static final float[] ORBIT_SPEED_SCALE = {
            0.55F, -0.44F, 0.38F, -0.62F,
            0.47F, -0.34F, 0.52F, -0.41F,
            0.30F, -0.58F, 0.36F, -0.49F,
            0.43F, -0.33F, 0.50F, -0.46F
    };

    /**
     * The context is not used; nothing needs to be loaded when the renderer is built.
     */
    public DuelAltarRenderer(BlockEntityRendererProvider.Context context) {
    }

    /**
     * Returns true for every altar, whatever its state.
     */
    @Override
    public boolean m_5932_(DuelAltarBlockEntity blockEntity) {
        return true;
    }

    /**
     * Reports the same 128-block distance that m_142756_ checks against.
     */
    public int m_142163_() {
        return ALTAR_RENDER_DISTANCE;
    }

    /**
     * Measures straight-line distance from the point m_82512_ builds from the block position to
     * the camera.
     */
    @Override
    public boolean m_142756_(DuelAltarBlockEntity blockEntity, Vec3 cameraPos) {
        Vec3 center = Vec3.m_82512_(blockEntity.m_58899_());
        double dx = center.f_82479_ - cameraPos.f_82479_;
        double dy = center.f_82480_ - cameraPos.f_82480_;
        double dz = center.f_82481_ - cameraPos.f_82481_;
        // Squared distances are compared so no square root is needed: 128 * 128 = 16384, so a
        // camera 100 blocks away (10000) passes.
        return dx * dx + dy * dy + dz * dz <= (double) (ALTAR_RENDER_DISTANCE * ALTAR_RENDER_DISTANCE);
    }

    /**
     * Entry point for each altar each frame: draws the pedestal at the block origin, then moves
     * the stack to the orb center for every orb layer.
     */
    @Override
    public void m_6922_(DuelAltarBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        float time = getRenderTime(blockEntity, partialTick);
        boolean active = blockEntity.isRitualActive();
        // pulse is in [0, 1] while the ritual is active and exactly 0 otherwise, so all
        // pulse-driven growth and brightening disappears when idle.
        float pulse = active ? 0.5F + 0.5F * (float)Math.sin(time * 0.055F) : 0.0F;
        // With pulse in [0, 1], the orb scales between 1.0 and 1.06.
        float scale = active ? 1.0F + pulse * 0.060F : 1.0F;
        // hover stays within ±0.045, so the orb center moves between y = 2.175 and y = 2.265 above
        // the block.
        float hover = (float)Math.sin(time * HOVER_SPEED) * HOVER_AMPLITUDE;

        // Drawn before the push, so the orb's translate and scale never reach the pedestal, and it
        // keeps the world light passed in.
        renderPedestal(poseStack, bufferSource, packedLight, packedOverlay);

        poseStack.m_85836_();
        // The 0.5 offsets center the orb over the block horizontally.
        poseStack.m_85837_(0.5D, HOVER_BASE_Y + hover, 0.5D);
        poseStack.m_85841_(scale, scale, scale);

        // Orb layers use this fixed light value instead of packedLight, so the light level around
        // the altar does not dim them.
        int fullBright = 15728880;
        VertexConsumer coreBuffer = bufferSource.m_6299_(RenderType.m_110473_(CORE_TEXTURE));

        // The layers are drawn in this order: core sphere, then surface stars, orbit lines, orbit
        // stars and shards. All layers except the core share the glow buffer, which is asked for
        // only once the core is drawn: the immediate buffer source shares one builder between
        // these render types and ends the core batch when the glow type is asked for.
        renderDarkOrb(poseStack, coreBuffer, fullBright, packedOverlay, time, pulse);
        VertexConsumer glowBuffer = bufferSource.m_6299_(RenderType.m_110473_(GLOW_TEXTURE));
        renderSurfaceStars(poseStack, glowBuffer, fullBright, packedOverlay, time, pulse);
        renderOrbitLines(poseStack, glowBuffer, fullBright, packedOverlay, time, active);
        renderOrbitStars(poseStack, glowBuffer, fullBright, packedOverlay, time, active);
        renderShardRing(poseStack, glowBuffer, fullBright, packedOverlay, time, active);

        // Must match the push above; without it, the orb translate and scale would remain on the
        // stack after this method returns.
        poseStack.m_85849_();
    }

    /**
     * Draws the default state of Blocks.f_50737_ with the game's block renderer at the current
     * pose, using the world light.
     */
    private static void renderPedestal(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        Minecraft.m_91087_().m_91289_().m_110912_(
                Blocks.f_50737_.m_49966_(),
                poseStack,
                bufferSource,
                packedLight,
                packedOverlay
        );
    }

    /**
     * Returns the frame time value that drives every animation. Without a level it is just
     * partialTick, so the animation stays near its starting phase.
     */
    private static float getRenderTime(DuelAltarBlockEntity blockEntity, float partialTick) {
        if (blockEntity.m_58904_() == null) {
            return partialTick;
        }
        // Block center coordinates, used for both the domain time lookup and the time-stop check.
        double centerX = (double)blockEntity.m_58899_().m_123341_() + 0.5D;
        double centerY = (double)blockEntity.m_58899_().m_123342_() + 0.5D;
        double centerZ = (double)blockEntity.m_58899_().m_123343_() + 0.5D;
        // 接入决斗结界的时间因子；该位置时停时不再叠加 partialTick。
        long gameTime = blockEntity.m_58904_().m_46467_();
        float domainTime = (float)DueDomainRenderer.resolveAnimationTime(centerX, centerY, centerZ, gameTime);
        float timeStopPartialTick = DueEventHandler.isPositionTimeStopped(blockEntity.m_58904_(), centerX, centerY, centerZ)
                ? 0.0F : partialTick;
        // Adds a per-position offset so nearby altars do not animate in step. Java's % keeps the
        // sign of the left operand, so the offset ranges from -996 to 996.
        return domainTime + timeStopPartialTick + (float)(blockEntity.m_58899_().m_121878_() % 997L);
    }

    /**
     * Builds the sphere from latitude-longitude quads. The seam turns with spin because every
     * longitude is shifted by the same amount.
     */
    private static void renderDarkOrb(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay, float time, float pulse) {
        // The radius grows by at most 0.018 at full pulse.
        float radius = ORB_RADIUS + pulse * 0.018F;
        double spin = time * ORB_SPIN_SPEED;

        for (int lat = 0; lat < SPHERE_LAT_SEGMENTS; ++lat) {
            // Latitude runs from -π/2 (bottom pole) to +π/2 (top pole). Band 0 spans -π/2 to -π/2
            // + π/14.
            double lat0 = -Math.PI * 0.5D + Math.PI * (double)lat / (double)SPHERE_LAT_SEGMENTS;
            double lat1 = -Math.PI * 0.5D + Math.PI * (double)(lat + 1) / (double)SPHERE_LAT_SEGMENTS;
            for (int lon = 0; lon < SPHERE_LON_SEGMENTS; ++lon) {
                // Longitude covers a full 2π per ring. Adding spin turns the mesh about the Y axis
                // as time advances.
                double lon0 = spin + Math.PI * 2.0D * (double)lon / (double)SPHERE_LON_SEGMENTS;
                double lon1 = spin + Math.PI * 2.0D * (double)(lon + 1) / (double)SPHERE_LON_SEGMENTS;

                OrbVertex v0 = sphereVertex(radius, lat0, lon0);
                OrbVertex v1 = sphereVertex(radius, lat0, lon1);
                OrbVertex v2 = sphereVertex(radius, lat1, lon1);
                OrbVertex v3 = sphereVertex(radius, lat1, lon0);

                int c0 = orbColor(v0, lon0, lat0, pulse);
                int c1 = orbColor(v1, lon1, lat0, pulse);
                int c2 = orbColor(v2, lon1, lat1, pulse);
                int c3 = orbColor(v3, lon0, lat1, pulse);

                // Corners go v0, v1, v2, v3 around each cell. Texture u follows the slice and v
                // follows the band, so the texture wraps once around the sphere.
                texturedVertex(consumer, poseStack, packedLight, packedOverlay, v0.x, v0.y, v0.z, lon / (float) SPHERE_LON_SEGMENTS, lat / (float) SPHERE_LAT_SEGMENTS, c0, v0.nx, v0.ny, v0.nz);
                texturedVertex(consumer, poseStack, packedLight, packedOverlay, v1.x, v1.y, v1.z, (lon + 1) / (float) SPHERE_LON_SEGMENTS, lat / (float) SPHERE_LAT_SEGMENTS, c1, v1.nx, v1.ny, v1.nz);
                texturedVertex(consumer, poseStack, packedLight, packedOverlay, v2.x, v2.y, v2.z, (lon + 1) / (float) SPHERE_LON_SEGMENTS, (lat + 1) / (float) SPHERE_LAT_SEGMENTS, c2, v2.nx, v2.ny, v2.nz);
                texturedVertex(consumer, poseStack, packedLight, packedOverlay, v3.x, v3.y, v3.z, lon / (float) SPHERE_LON_SEGMENTS, (lat + 1) / (float) SPHERE_LAT_SEGMENTS, c3, v3.nx, v3.ny, v3.nz);
            }
        }
    }

    /**
     * Places 52 small glow diamonds just outside the orb surface, turning with the orb at the same
     * spin rate.
     */
    private static void renderSurfaceStars(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay, float time, float pulse) {
        double spin = time * ORB_SPIN_SPEED;
        float radius = ORB_RADIUS + 0.008F;

        for (int i = 0; i < SURFACE_STAR_COUNT; ++i) {
            // Spreads y evenly from top to bottom with a half-step margin: i = 0 gives y ≈ 0.981
            // and i = 51 gives y ≈ -0.981, so no star sits exactly on a pole.
            double y = 1.0D - 2.0D * ((double)i + 0.5D) / (double)SURFACE_STAR_COUNT;
            // Radius of the horizontal circle at height y on a unit sphere. The max guards against
            // a tiny negative value from rounding.
            double ring = Math.sqrt(Math.max(0.0D, 1.0D - y * y));
            // Each star is turned by a fixed angle step from the one before, which scatters the
            // stars around the sphere instead of lining them up in one column.
            double angle = spin + i * 2.399963229728653D;

            float x = (float)(Math.cos(angle) * ring * radius);
            float z = (float)(Math.sin(angle) * ring * radius);
            float py = (float) y * radius;

            float twinkle = 0.55F + 0.45F * (float)Math.sin(time * 0.035F + i * 1.73F);
            // The size cycles over five steps, from 0.006 to 0.0136 blocks.
            float size = 0.006F + (i % 5) * 0.0019F;
            size *= 1.0F + pulse * 0.40F;
            // twinkle is between 0.1 and 1.0, so alpha runs from about 143 to 245 at full pulse;
            // the clamp only guards the range.
            int alpha = clampInt((int)(135.0F + twinkle * 85.0F + pulse * 25.0F), 0, 255);
            int color = argb(alpha, 225, 240, 255);

            renderGlowDiamond(poseStack, consumer, packedLight, packedOverlay, x, py, z, size, color);
        }
    }

    /**
     * Draws each orbit as a chain of ribbon segments joined end to end, stepping the phase across
     * an arc.
     */
    private static void renderOrbitLines(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay, float time, boolean active) {
        float activeSpeed = active ? 1.18F : 1.0F;

        for (int orbit = 0; orbit < ORBIT_LINE_COUNT; ++orbit) {
            float speed = BASE_ORBIT_SPEED * ORBIT_SPEED_SCALE[orbit] * activeSpeed;
            float radius = ORBIT_RADIUS[orbit] + (active ? 0.035F : 0.0F);
            double phase = ORBIT_PHASE[orbit] + time * speed;
            // Orbits 0, 4, 8 and 12 are closed rings. The rest are partial arcs; for example,
            // orbit 3 spans π * (1.18 + 3 * 0.18) = 1.72π.
            double arc = orbit % 4 == 0 ? Math.PI * 2.0D : Math.PI * (1.18D + (orbit % 5) * 0.18D);
            int segments = orbit % 4 == 0 ? 36 : 22;

            // The first point is at the orbit's current phase. Each later point advances by arc /
            // segments and becomes the next segment's start, so the segments meet without gaps.
            Point previous = orbitPoint(phase, radius, ORBIT_TILT_X[orbit], ORBIT_TILT_Y[orbit], orbit);

            for (int s = 1; s <= segments; ++s) {
                double t = arc * (double)s / (double)segments;
                Point current = orbitPoint(phase + t, radius, ORBIT_TILT_X[orbit], ORBIT_TILT_Y[orbit], orbit);

                int outerColor = argb(active ? 150 : 118, 72, 150, 255);
                int middleColor = argb(active ? 225 : 198, 132, 205, 255);
                int innerColor = argb(active ? 255 : 238, 230, 246, 255);

                // Three passes per segment, from widest and faintest to narrowest and brightest.
                // The later, narrower bands are drawn after the wider ones, giving a bright core
                // line.
                renderRibbonSegment(poseStack, consumer, packedLight, packedOverlay, previous, current, active ? 0.068F : 0.052F, outerColor);
                renderRibbonSegment(poseStack, consumer, packedLight, packedOverlay, previous, current, active ? 0.038F : 0.030F, middleColor);
                renderRibbonSegment(poseStack, consumer, packedLight, packedOverlay, previous, current, active ? 0.018F : 0.014F, innerColor);
                previous = current;
            }
        }
    }

    /**
     * Places star sprites along the orbits, 46 when idle and 58 during the ritual.
     */
    private static void renderOrbitStars(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay, float time, boolean active) {
        int count = active ? ORBIT_STAR_COUNT + 12 : ORBIT_STAR_COUNT;
        float activeSpeed = active ? 1.16F : 1.0F;

        for (int i = 0; i < count; ++i) {
            // 5 and 16 have no common factor, so the first 16 stars each land on a different orbit
            // (i = 0 → 3, 1 → 8, 2 → 13, 3 → 2), and the pattern then repeats.
            int orbit = (i * 5 + 3) % ORBIT_LINE_COUNT;
            float speed = BASE_ORBIT_SPEED * ORBIT_SPEED_SCALE[orbit] * activeSpeed;
            // Each star sits 0.030 to 0.135 blocks outside its orbit's ribbon, in four steps.
            float radius = ORBIT_RADIUS[orbit] + 0.030F + (i % 4) * 0.035F;
            // The i * 0.71 term spreads stars that share an orbit around it.
            double phase = ORBIT_PHASE[orbit] + time * speed + i * 0.71D;
            Point position = orbitPoint(phase, radius, ORBIT_TILT_X[orbit], ORBIT_TILT_Y[orbit], orbit);

            float twinkle = 0.55F + 0.45F * (float)Math.sin(time * 0.040F + i * 0.63F);
            float size = 0.022F + (i % 4) * 0.006F;
            if (active) {
                size += 0.006F;
            }
            // twinkle is between 0.1 and 1.0, so alpha stays within 185 to 250 and needs no clamp.
            int alpha = (int)(178.0F + twinkle * 72.0F);
            // Every sixth star (i = 0, 6, 12, …) is tinted blue; the rest are near white.
            int color = i % 6 == 0 ? argb(alpha, 130, 184, 255) : argb(alpha, 240, 248, 255);

            renderGlowDiamond(poseStack, consumer, packedLight, packedOverlay, position.x, position.y, position.z, size, color);
        }
    }

    /**
     * Draws 9 dark shards, or 12 during the ritual, riding the orbits, with small glints above
     * some of them.
     */
    private static void renderShardRing(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay, float time, boolean active) {
        int count = active ? 12 : 9;
        float activeSpeed = active ? 1.12F : 1.0F;

        for (int i = 0; i < count; ++i) {
            // 7 and 16 have no common factor, so with at most 12 shards no two share an orbit.
            int orbit = (i * 7 + 1) % ORBIT_LINE_COUNT;
            float speed = BASE_ORBIT_SPEED * ORBIT_SPEED_SCALE[orbit] * activeSpeed;
            float radius = ORBIT_RADIUS[orbit] + 0.045F + (i % 3) * 0.025F;
            // Spaces the shards evenly by phase: with 9 shards, shard i is offset by 2π * i / 9.
            double phase = ORBIT_PHASE[orbit] + time * speed + Math.PI * 2.0D * i / count;
            Point point = orbitPoint(phase, radius, ORBIT_TILT_X[orbit], ORBIT_TILT_Y[orbit], orbit);

            float shardSize = active ? 0.075F : 0.058F;
            int darkColor = argb(active ? 178 : 132, 6, 9, 18);
            // Offsetting the shard's facing by i * 0.37 keeps shards on similar phases from facing
            // the same way.
            renderDiamondShard(poseStack, consumer, packedLight, packedOverlay, point.x, point.y, point.z, shardSize, phase + i * 0.37D, darkColor);

            // Every third shard (i = 0, 3, 6, plus 9 when active) gets a glint placed just above
            // it.
            if (i % 3 == 0) {
                float glintSize = shardSize * 0.23F;
                int glintColor = argb(active ? 220 : 165, 225, 240, 255);
                renderGlowDiamond(poseStack, consumer, packedLight, packedOverlay, point.x, point.y + shardSize * 0.55F, point.z, glintSize, glintColor);
            }
        }
    }

    /**
     * Turns a phase into a point on a tilted, slightly wavy ellipse around the orb center. Every
     * orbit layer uses this, so lines, stars and shards on one orbit share its path.
     */
    private static Point orbitPoint(double phase, float radius, float tiltX, float tiltY, int orbit) {
        // The vertical wave amplitude grows with orbit % 4, from 0.035 to 0.059 blocks.
        float squash = 0.035F + (orbit % 4) * 0.008F;
        float x = (float)Math.cos(phase) * radius;
        // The wave runs at 1.7 times the phase rate, so it does not repeat at the same places on
        // each lap around the orbit.
        float y = (float)Math.sin(phase * 1.7D + orbit * 0.43D) * squash;
        float z = (float)Math.sin(phase) * radius;

        // Rotates the point about the X axis by tiltX, which mixes y and z.
        float cosX = (float)Math.cos(tiltX);
        float sinX = (float)Math.sin(tiltX);
        float y1 = y * cosX - z * sinX;
        float z1 = y * sinX + z * cosX;

        // Then rotates about the Y axis by tiltY, which mixes x and the already-tilted z.
        float cosY = (float)Math.cos(tiltY);
        float sinY = (float)Math.sin(tiltY);
        float x1 = x * cosY + z1 * sinY;
        float z2 = -x * sinY + z1 * cosY;

        return new Point(x1, y1, z2);
    }

    /**
     * Returns both the position (unit normal scaled by radius) and the unit normal. The sphere is
     * centered on the origin, so the two point the same way.
     */
    private static OrbVertex sphereVertex(float radius, double latitude, double longitude) {
        double cosLat = Math.cos(latitude);
        float nx = (float)(cosLat * Math.cos(longitude));
        float ny = (float)Math.sin(latitude);
        float nz = (float)(cosLat * Math.sin(longitude));
        return new OrbVertex(nx * radius, ny * radius, nz * radius, nx, ny, nz);
    }

    /**
     * Picks a dark, bluish color for a sphere vertex from lighting terms, a marble pattern and
     * thin bright veins. The final clamps keep the result dark.
     */
    private static int orbColor(OrbVertex vertex, double longitude, double latitude, float pulse) {
        // A diffuse term from a fixed light direction; faces turned away get 0. For the top pole,
        // normal (0, 1, 0), it gives 0.72.
        float topLight = Math.max(0.0F, vertex.nx * -0.36F + vertex.ny * 0.72F + vertex.nz * -0.52F);
        // Rim brightening based on the normal's z: 0.34 where nz = 0, falling to 0 where the
        // normal points along ±z.
        float fresnel = (float)Math.pow(1.0F - Math.max(0.0F, Math.abs(vertex.nz)), 2.0D) * 0.34F;

        // The constant 0.5 plus three waves can reach roughly -0.04 to 1.04, hence the clamp
        // below.
        float marble = 0.5F
                + 0.24F * (float)Math.sin(longitude * 3.8D + latitude * 5.2D)
                + 0.18F * (float)Math.cos(longitude * 6.1D - latitude * 2.7D)
                + 0.12F * (float)Math.sin((longitude + latitude) * 8.6D);
        marble = clamp01(marble);

        // Takes the brighter of two crossing vein patterns, then scales it by 0.55 to 1.0
        // according to the marble value.
        float thinLight = Math.max(
                thinLineWave(longitude * 2.15D + latitude * 5.70D),
                thinLineWave(longitude * -3.45D + latitude * 4.25D + 1.7D)
        ) * (0.55F + 0.45F * marble);

        float shade = 0.038F + topLight * 0.170F + fresnel * 0.110F + marble * 0.055F + pulse * 0.032F;
        // The caps keep the sphere dark: red is kept within 8 to 94, green within 7 to 102, and
        // blue within 20 to 150, so blue can run highest.
        int r = clampInt((int)((shade + thinLight * 0.13F) * 255.0F), 8, 94);
        int g = clampInt((int)((shade * 0.92F + thinLight * 0.16F) * 255.0F), 7, 102);
        int b = clampInt((int)((shade * 1.52F + marble * 0.080F + thinLight * 0.30F) * 255.0F), 20, 150);
        int a = clampInt((int)(242.0F + pulse * 10.0F), 0, 255);
        return argb(a, r, g, b);
    }

    /**
     * Turns a sine wave into a thin bright line: only where the wave is in the top 12% of its
     * range does the result rise above 0.
     */
    private static float thinLineWave(double value) {
        float raw = 0.5F + 0.5F * (float)Math.sin(value);
        float threshold = 0.88F;
        // Maps raw values from 0.88 to 1.0 onto 0 to 1. The 2.4 power then sharpens the result, so
        // raw = 0.94 gives 0.5^2.4 ≈ 0.19.
        float edge = Math.max(0.0F, raw - threshold) / 0.12F;
        return (float)Math.pow(edge, 2.4D);
    }

    private static float clamp01(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    /**
     * Builds a shard from four triangles. They join a top and a bottom point, 1.45 * size above
     * and below center, to three points around the middle.
     */
    private static void renderDiamondShard(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay, float x, float y, float z, float size, double direction, int color) {
        float dx = (float)Math.cos(direction) * size;
        float dz = (float)Math.sin(direction) * size;
        // The side points are at 45% of size, turned 90° from the direction, which makes the shard
        // narrower across than along.
        float sx = (float)Math.cos(direction + Math.PI * 0.5D) * size * 0.45F;
        float sz = (float)Math.sin(direction + Math.PI * 0.5D) * size * 0.45F;

        float top = y + size * 1.45F;
        float bottom = y - size * 1.45F;

        // Every triangle here shares the same color and, through tri, the same upward normal.
        tri(consumer, poseStack, packedLight, packedOverlay,
                x, top, z,
                x + dx, y, z + dz,
                x + sx, y, z + sz,
                color);
        tri(consumer, poseStack, packedLight, packedOverlay,
                x, top, z,
                x - sx, y, z - sz,
                x + dx, y, z + dz,
                color);
        tri(consumer, poseStack, packedLight, packedOverlay,
                x, bottom, z,
                x + sx, y, z + sz,
                x + dx, y, z + dz,
                color);
        tri(consumer, poseStack, packedLight, packedOverlay,
                x, bottom, z,
                x + dx, y, z + dz,
                x - sx, y, z - sz,
                color);
    }

    /**
     * Draws two crossed quads so the sprite shows from any horizontal angle. The UVs sit at the
     * texture's edge midpoints, so the texture's square appears turned 45° into a diamond.
     */
    private static void renderGlowDiamond(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay, float x, float y, float z, float size, int color) {
        quad(consumer, poseStack, packedLight, packedOverlay,
                x - size, y, z, 0.0F, 0.5F,
                x, y + size, z, 0.5F, 0.0F,
                x + size, y, z, 1.0F, 0.5F,
                x, y - size, z, 0.5F, 1.0F,
                color);
        // The second quad lies in the Z-Y plane and is only 0.8 * size tall, which makes the cross
        // slightly uneven.
        quad(consumer, poseStack, packedLight, packedOverlay,
                x, y, z - size, 0.0F, 0.5F,
                x, y + size * 0.80F, z, 0.5F, 0.0F,
                x, y, z + size, 1.0F, 0.5F,
                x, y - size * 0.80F, z, 0.5F, 1.0F,
                color);
    }

    /**
     * Widens a segment sideways in the horizontal plane only, so the ribbon's total width is 2 *
     * width and it lies roughly flat.
     */
    private static void renderRibbonSegment(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay, Point start, Point end, float width, int color) {
        float dx = end.x - start.x;
        float dz = end.z - start.z;
        // (-dz, dx) is the segment's direction turned 90° in XZ. For a segment from (0, 0, 0) to
        // (1, 0, 0) it is (0, 1), so the ribbon widens along z.
        float normalX = -dz;
        float normalZ = dx;
        float length = (float)Math.sqrt(normalX * normalX + normalZ * normalZ);
        // When start and end share x and z, there is no direction to turn, so the ribbon widens
        // along x.
        if (length < 0.0001F) {
            normalX = width;
            normalZ = 0.0F;
        } else {
            normalX = normalX / length * width;
            normalZ = normalZ / length * width;
        }

        quad(consumer, poseStack, packedLight, packedOverlay,
                start.x + normalX, start.y, start.z + normalZ, 0.0F, 0.0F,
                end.x + normalX, end.y, end.z + normalZ, 1.0F, 0.0F,
                end.x - normalX, end.y, end.z - normalZ, 1.0F, 1.0F,
                start.x - normalX, start.y, start.z - normalZ, 0.0F, 1.0F,
                color);
    }

    /**
     * Writes four corners with their UVs and the shared color, reading the top pose once for all
     * four.
     */
    private static void quad(
            VertexConsumer consumer,
            PoseStack poseStack,
            int packedLight,
            int packedOverlay,
            float x0, float y0, float z0, float u0, float v0,
            float x1, float y1, float z1, float u1, float v1,
            float x2, float y2, float z2, float u2, float v2,
            float x3, float y3, float z3, float u3, float v3,
            int color
    ) {
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f poseMatrix = pose.m_252922_();
        Matrix3f normalMatrix = pose.m_252943_();

        // The normal is taken from the first edge turned in the XZ plane and is not normalized.
        float nx = z1 - z0;
        float ny = 0.0F;
        float nz = -(x1 - x0);

        texturedVertex(consumer, poseMatrix, normalMatrix, packedLight, packedOverlay, x0, y0, z0, u0, v0, color, nx, ny, nz);
        texturedVertex(consumer, poseMatrix, normalMatrix, packedLight, packedOverlay, x1, y1, z1, u1, v1, color, nx, ny, nz);
        texturedVertex(consumer, poseMatrix, normalMatrix, packedLight, packedOverlay, x2, y2, z2, u2, v2, color, nx, ny, nz);
        texturedVertex(consumer, poseMatrix, normalMatrix, packedLight, packedOverlay, x3, y3, z3, u3, v3, color, nx, ny, nz);
    }

    /**
     * Writes a three-corner shape with fixed UVs and an upward normal. It emits the third corner
     * twice, so each call gives four vertices, the same count as quad.
     */
    private static void tri(
            VertexConsumer consumer,
            PoseStack poseStack,
            int packedLight,
            int packedOverlay,
            float x0, float y0, float z0,
            float x1, float y1, float z1,
            float x2, float y2, float z2,
            int color
    ) {
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f poseMatrix = pose.m_252922_();
        Matrix3f normalMatrix = pose.m_252943_();

        texturedVertex(consumer, poseMatrix, normalMatrix, packedLight, packedOverlay, x0, y0, z0, 0.5F, 0.0F, color, 0.0F, 1.0F, 0.0F);
        texturedVertex(consumer, poseMatrix, normalMatrix, packedLight, packedOverlay, x1, y1, z1, 0.0F, 1.0F, color, 0.0F, 1.0F, 0.0F);
        texturedVertex(consumer, poseMatrix, normalMatrix, packedLight, packedOverlay, x2, y2, z2, 1.0F, 1.0F, color, 0.0F, 1.0F, 0.0F);
        texturedVertex(consumer, poseMatrix, normalMatrix, packedLight, packedOverlay, x2, y2, z2, 1.0F, 1.0F, color, 0.0F, 1.0F, 0.0F);
    }

    /**
     * Convenience overload that reads the stack's top pose and forwards to the matrix overload.
     */
    private static void texturedVertex(
            VertexConsumer consumer,
            PoseStack poseStack,
            int packedLight,
            int packedOverlay,
            float x,
            float y,
            float z,
            float u,
            float v,
            int color,
            float normalX,
            float normalY,
            float normalZ
    ) {
        PoseStack.Pose pose = poseStack.m_85850_();
        texturedVertex(consumer, pose.m_252922_(), pose.m_252943_(), packedLight, packedOverlay, x, y, z, u, v, color, normalX, normalY, normalZ);
    }

    /**
     * Writes one vertex in this fixed order: position through the pose matrix, color, texture
     * coordinate, overlay, light, and normal through the normal matrix, then calls m_5752_.
     */
    private static void texturedVertex(
            VertexConsumer consumer,
            Matrix4f poseMatrix,
            Matrix3f normalMatrix,
            int packedLight,
            int packedOverlay,
            float x,
            float y,
            float z,
            float u,
            float v,
            int color,
            float normalX,
            float normalY,
            float normalZ
    ) {
        consumer.m_252986_(poseMatrix, x, y, z)
                .m_193479_(color)
                .m_7421_(u, v)
                .m_86008_(packedOverlay)
                .m_85969_(packedLight)
                .m_252939_(normalMatrix, normalX, normalY, normalZ)
                .m_5752_();
    }

    /**
     * Masks each channel to 8 bits before shifting, so a stray value such as 256 wraps to 0
     * instead of spilling into the next channel. For example, argb(255, 225, 240, 255) is
     * 0xFFE1F0FF.
     */
    private static int argb(int alpha, int red, int green, int blue) {
        return ((alpha & 0xFF) << 24)
                | ((red & 0xFF) << 16)
                | ((green & 0xFF) << 8)
                | (blue & 0xFF);
    }

    /**
     * Applies the upper bound first, then the lower one, so if min > max the result is min.
     */
    private static int clampInt(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * An immutable 3D position in orb-local block units, produced by orbitPoint.
     */
    private static final class Point {
        final float x;
        final float y;
        final float z;

        Point(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }

    /**
     * An immutable sphere vertex: its position on the sphere and the unit normal it was built
     * from.
     */
    private static final class OrbVertex {
        final float x;
        final float y;
        final float z;
        final float nx;
        final float ny;
        final float nz;

        OrbVertex(float x, float y, float z, float nx, float ny, float nz) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.nx = nx;
            this.ny = ny;
            this.nz = nz;
        }
    }
}
