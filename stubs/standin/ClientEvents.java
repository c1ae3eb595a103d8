// Stand-in host part: the integrated client: its registration events on the mod bus, the packets its player's connection brought (sounds, particles, boss bars), its tick (HUD, its own entities after the local player took its server player's place, textures, particles, sounds), a frame rendered on request with the recording stand-ins (the client draws the server's entities and block entities, as both live in this process, with Epic Fight's indicators over them, the particles, the weather and the HUD), and logging out.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Function;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexSorting;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.gui.ClientTooltipComponentManager;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import yesman.epicfight.api.client.forgeevent.PatchedRenderersEvent;
import yesman.epicfight.client.gui.EntityUI;
import yesman.epicfight.client.renderer.patched.entity.PatchedEntityRenderer;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

final class ClientEvents {
    /**
     * Every entity and block entity below is drawn with this packed light, full sky and block
     * light, unlike Minecraft, which looks up the light at each one's position.
     */
    private static final int FULL_BRIGHT = 15728880;
    /**
     * Distance alone culls entities here, unlike Minecraft, which takes its view distance from the
     * options and also drops entities outside the view frustum.
     */
    private static final double RENDER_DISTANCE = 64.0D;
    /** Minecraft's default field of view, in degrees. */
    private static final float FOV = 70.0F;

    private static EntityRendererProvider.Context context;
    private static Map<EntityType<?>, EntityRenderer<?>> entityRenderers;
    private static final Map<EntityType<?>, PatchedEntityRenderer<?, ?, ?, ?>> patchedRenderers = new LinkedHashMap<>();
    private static Map<BlockEntityType<?>, BlockEntityRenderer<?>> blockEntityRenderers;
    private static PlayerRenderer playerRenderer;
    /** What the server sent the host's player since the client last ticked. */
    private static final Queue<Packet<?>> received = new ConcurrentLinkedQueue<>();
    private static final RandomSource random = RandomSource.m_216327_();

    private ClientEvents() {
    }

    /** The client's mod-bus events after common setup, in Forge's order. */
    static void fire(IEventBus modBus) {
        Minecraft minecraft = Minecraft.m_91087_();
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(minecraft.m_167973_()));
        Host.postSetup(new FMLClientSetupEvent());
        context = new EntityRendererProvider.Context(minecraft.m_167973_(), new ItemInHandRenderer());
        Map<EntityType<?>, Function<EntityType<?>, PatchedEntityRenderer>> patched = new LinkedHashMap<>();
        modBus.post(new PatchedRenderersEvent.Add(patched, context));
        patched.forEach((type, provider) -> patchedRenderers.put(type, provider.apply(type)));
        modBus.post(new RegisterKeyMappingsEvent(minecraft.f_91066_));
        ClientTooltipComponentManager.init(modBus);
        modBus.post(new RegisterParticleProvidersEvent(minecraft.f_91061_));
        entityRenderers = EntityRenderers.createEntityRenderers(context);
        blockEntityRenderers = BlockEntityRenderers.createEntityRenderers(new BlockEntityRendererProvider.Context(minecraft.m_91289_()));
        playerRenderer = new PlayerRenderer(context, false);
        minecraft.m_91106_().reload();
    }

    /** The client end of the host player's connection. */
    static void receive(Packet<?> packet) {
        received.add(packet);
    }

    /** Minecraft's handling of the sound, particle and boss bar packets: the sound is played where it was made, the particles are spread as the packet says, the boss bar shown, hidden or updated in the HUD. */
    private static void handlePackets(ClientLevel level) {
        for (Packet<?> packet; (packet = received.poll()) != null; ) {
            if (packet instanceof ClientboundSoundPacket sound) {
                level.m_7785_(sound.x(), sound.y(), sound.z(), sound.sound(), sound.source(), sound.volume(), sound.pitch(), false);
            } else if (packet instanceof ClientboundLevelParticlesPacket particles) {
                if (particles.count() == 0) {
                    level.m_7106_(particles.particle(), particles.x(), particles.y(), particles.z(), particles.maxSpeed() * particles.xDist(),
                            particles.maxSpeed() * particles.yDist(), particles.maxSpeed() * particles.zDist());
                }
                for (int i = 0; i < particles.count(); i++) {
                    level.m_7106_(particles.particle(), particles.x() + gaussian() * particles.xDist(), particles.y() + gaussian() * particles.yDist(),
                            particles.z() + gaussian() * particles.zDist(), gaussian() * particles.maxSpeed(), gaussian() * particles.maxSpeed(),
                            gaussian() * particles.maxSpeed());
                }
            } else if (packet instanceof ClientboundBossEventPacket boss) {
                Map<UUID, LerpingBossEvent> bars = Minecraft.m_91087_().f_91065_.m_93090_().f_93699_;
                // Only add, remove and progress operations reach the HUD here, unlike Minecraft's
                // handler, which also applies name, style and flag updates.
                switch (boss.operation()) {
                    case ADD -> bars.put(boss.id(), new LerpingBossEvent(boss.id(), boss.name(), boss.progress()));
                    case REMOVE -> bars.remove(boss.id());
                    case UPDATE_PROGRESS -> bars.computeIfPresent(boss.id(), (id, bar) -> {
                        bar.m_142711_(boss.progress());
                        return bar;
                    });
                }
            }
        }
    }

    /** Near-normal noise (mean 0, variance 1), as Minecraft spreads particles with nextGaussian. */
    private static double gaussian() {
        // Three uniform draws, centred and doubled, give mean 0 and variance 1 (3 × 1/12 × 4) but
        // never leave −3 to 3, unlike nextGaussian, which is unbounded.
        return (random.m_188500_() + random.m_188500_() + random.m_188500_() - 1.5D) * 2.0D;
    }

    /** Minecraft's client tick; the local player takes its server player's place and rotation before the client's own entities tick (the server ticks its own). */
    static void tick(Host host) {
        Minecraft minecraft = Minecraft.m_91087_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        ClientLevel level = minecraft.f_91073_;
        handlePackets(level);
        minecraft.f_91065_.m_93066_();
        minecraft.m_91097_().tick();
        minecraft.f_91060_.tick();
        host.localPlayer.m_7678_(host.player.m_20185_(), host.player.m_20186_(), host.player.m_20189_(), host.player.m_146908_(), host.player.m_146909_());
        for (Entity entity : level.entities()) {
            // Passengers tick here like any other entity, unlike Minecraft's client level, which
            // ticks them through their vehicle.
            if (!entity.m_213877_() && entity.m_9236_() == level) {
                level.m_46653_(Entity::m_8119_, entity);
            }
        }
        level.advanceTime();
        minecraft.f_91061_.m_107388_();
        minecraft.m_91106_().m_120389_(false);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** The boss bars go with the connection, as Minecraft's HUD drops them on leaving a world. */
    static void loggingOut(Host host) {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(host.localPlayer));
        Minecraft.m_91087_().f_91065_.m_93090_().f_93699_.clear();
    }

    /** One frame from the player's eyes, under Minecraft's perspective projection and with the camera's rotation in the level's pose: the entities and block entities near it, the world stages, the player, then the HUD. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Host.Frame render(Host host, float partialTick) {
        Minecraft minecraft = Minecraft.m_91087_();
        Level level = host.player.m_9236_();
        // The eye is always 1.62 above the feet, the standing height, unlike Minecraft, which uses
        // the current eye height, lower when crouching.
        Vec3 eye = host.player.m_20182_().m_82520_(0.0D, 1.62D, 0.0D);
        minecraft.f_91063_.m_109153_().m_90581_(eye);
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        Tesselator tesselator = Tesselator.m_85913_();
        int tesselatedBefore = tesselator.drawn.size();
        int buffersBefore = buffers.drawn.size();
        Window window = minecraft.m_91268_();
        // The field of view stays at 70 degrees, unlike Minecraft, which applies the FOV option
        // and its modifiers.
        RenderSystem.setProjectionMatrix(new Matrix4f().setPerspective((float) Math.toRadians(FOV), (float) window.m_85445_() / window.m_85446_(),
                0.05F, (float) RENDER_DISTANCE * 4.0F), VertexSorting.f_276450_);
        PoseStack poseStack = new PoseStack();
        poseStack.m_252781_(new Quaternionf().rotationX((float) Math.toRadians(host.player.m_146909_()))
                .rotateY((float) Math.toRadians(host.player.m_146908_() + 180.0F)));
        for (Entity entity : level.entities()) {
            if (entity == host.player || entity.m_20182_().m_82557_(eye) > RENDER_DISTANCE * RENDER_DISTANCE) {
                continue;
            }
            PatchedEntityRenderer patched = patchedRenderers.get(entity.m_6095_());
            EntityRenderer renderer = entityRenderers.get(entity.m_6095_());
            LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
            if (patched != null && patch != null && renderer != null) {
                patched.render((LivingEntity) entity, patch, renderer, buffers, poseStack, FULL_BRIGHT, partialTick);
            } else if (renderer != null) {
                renderer.m_7392_(entity, entity.m_146908_(), partialTick, poseStack, buffers, FULL_BRIGHT);
            }
        }
        for (BlockEntity blockEntity : level.blockEntities()) {
            BlockEntityRenderer renderer = blockEntityRenderers.get(blockEntity.m_58903_());
            if (renderer != null && renderer.m_142756_(blockEntity, eye)) {
                renderer.m_6922_(blockEntity, partialTick, poseStack, buffers, FULL_BRIGHT, 0);
            }
        }
        LocalPlayerPatch playerPatch = EpicFightCapabilities.getEntityPatch(host.localPlayer, LocalPlayerPatch.class);
        for (Entity entity : level.entities()) {
            if (entity instanceof LivingEntity living && entity != host.player && entity.m_20182_().m_82557_(eye) <= RENDER_DISTANCE * RENDER_DISTANCE) {
                LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
                for (EntityUI ui : EntityUI.ENTITY_UI_LIST) {
                    if (ui.shouldDraw(living, patch, playerPatch, partialTick)) {
                        ui.draw(living, patch, playerPatch, poseStack, buffers, partialTick);
                    }
                }
            }
        }
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            if (stage == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
                minecraft.f_91061_.m_107336_(poseStack, buffers, minecraft.f_91063_.m_109154_(), minecraft.f_91063_.m_109153_(), partialTick);
            }
            if (stage == RenderLevelStageEvent.Stage.AFTER_WEATHER) {
                minecraft.f_91060_.m_109703_(minecraft.f_91063_.m_109154_(), partialTick, eye.f_82479_, eye.f_82480_, eye.f_82481_);
            }
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack, partialTick, minecraft.f_91063_.m_109153_()));
        }
        MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Post(host.localPlayer, playerRenderer, partialTick, poseStack, buffers));
        buffers.m_109911_();
        GuiGraphics gui = new GuiGraphics(minecraft, buffers);
        minecraft.f_91065_.m_280421_(gui, partialTick);
        // Only a Post event goes out for each vanilla overlay, unlike Forge, which also posts a
        // cancelable Pre event and skips an overlay whose Pre was cancelled.
        for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(gui, overlay.type()));
        }
        List<String> text = new ArrayList<>();
        gui.drawn.forEach(drawn -> text.add(drawn.toString()));
        return new Host.Frame(List.copyOf(buffers.drawn.subList(buffersBefore, buffers.drawn.size())),
                List.copyOf(tesselator.drawn.subList(tesselatedBefore, tesselator.drawn.size())),
                List.copyOf(tesselator.onScreen.subList(tesselatedBefore, tesselator.onScreen.size())), text);
    }
}
