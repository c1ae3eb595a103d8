// Stand-in for Minecraft's ServerLevel: a server-side level of its server: scheduled and random block ticks, queued block events, game and level events; particles and sounds are recorded and sent to the players near them.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    /** Each particle burst sent, as "type xN at x y z", so a run can read it back. */
    public final List<String> sentParticles = new ArrayList<>();
    /** Each game event and level event, as "event at position", so a run can read it back. */
    public final List<String> gameEvents = new ArrayList<>();
    public final List<String> levelEvents = new ArrayList<>();
    private final List<BlockEventData> blockEvents = new ArrayList<>();
    private final List<ScheduledTick<Block>> blockTicks = new ArrayList<>();
    private final List<ScheduledTick<Fluid>> fluidTicks = new ArrayList<>();

    private record BlockEventData(BlockPos pos, Block block, int id, int param) {
    }

    private record ScheduledTick<T>(BlockPos pos, T type, long triggerTick) {
    }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public ServerLevel m_6018_() {
        return this;
    }

    /** The world spawn, at the origin. */
    public BlockPos m_220360_() {
        return new BlockPos(0, 64, 0);
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    public Entity m_8791_(UUID id) {
        return entities().stream().filter(entity -> entity.m_20148_().equals(id)).findFirst().orElse(null);
    }

    /** Recorded, then sent to each player of the level within 32 blocks. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        sentParticles.add(particle + " x" + count + " at " + x + " " + y + " " + z);
        Packet<?> packet = new ClientboundLevelParticlesPacket(particle, false, x, y, z, (float) dx, (float) dy, (float) dz, (float) speed, count);
        for (ServerPlayer player : players()) {
            m_8636_(player, false, x, y, z, packet);
        }
        // Returns the particle count; Minecraft returns how many players the packet reached.
        return count;
    }

    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T particle, boolean force, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        sentParticles.add(particle + " x" + count + " at " + x + " " + y + " " + z + " to " + player.m_20148_());
        return m_8636_(player, force, x, y, z, new ClientboundLevelParticlesPacket(particle, force, x, y, z, (float) dx, (float) dy, (float) dz, (float) speed, count));
    }

    /** A player of this level gets the packet within 32 blocks, or 512 when forced. */
    public boolean m_8636_(ServerPlayer player, boolean force, double x, double y, double z, Packet<?> packet) {
        double range = force ? 512.0D : 32.0D;
        if (player.m_9236_() != this || player.m_20275_(x, y, z) >= range * range) {
            return false;
        }
        player.f_8906_.m_9829_(packet);
        return true;
    }

    /** Recorded as every level records it, then sent to the players within 16 blocks (more for a louder sound), but the one who made it. */
    @Override
    public void m_5594_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        super.m_5594_(except, x, y, z, sound, source, volume, pitch);
        double range = volume > 1.0F ? 16.0D * volume : 16.0D;
        for (ServerPlayer player : players()) {
            if (player != except && player.m_20275_(x, y, z) < range * range) {
                player.f_8906_.m_9829_(new ClientboundSoundPacket(sound, source, x, y, z, volume, pitch));
            }
        }
    }

    private List<ServerPlayer> players() {
        return m_6907_().stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
    }

    /** Minecraft's server level tick before its entities: scheduled block and fluid ticks, the chunks' random ticks (speed 3), then the queued block events. */
    public void tickBlocks() {
        long now = m_46467_();
        for (ScheduledTick<Block> tick : due(blockTicks, now)) {
            m_184112_(tick.pos(), tick.type());
        }
        for (ScheduledTick<Fluid> tick : due(fluidTicks, now)) {
            m_184076_(tick.pos(), tick.type());
        }
        LinkedHashSet<LevelChunk> chunks = new LinkedHashSet<>();
        for (BlockPos pos : blockPositions()) {
            chunks.add(new LevelChunk(this, pos.m_123341_() >> 4, pos.m_123343_() >> 4));
        }
        for (LevelChunk chunk : chunks) {
            m_8714_(chunk, 3);
        }
        m_8807_();
    }

    private static <T> List<ScheduledTick<T>> due(List<ScheduledTick<T>> ticks, long now) {
        List<ScheduledTick<T>> due = ticks.stream().filter(tick -> tick.triggerTick() <= now).toList();
        ticks.removeAll(due);
        return due;
    }

    public void m_186460_(BlockPos pos, Block block, int delay) {
        blockTicks.add(new ScheduledTick<>(pos, block, m_46467_() + delay));
    }

    public void scheduleFluidTick(BlockPos pos, Fluid fluid, int delay) {
        fluidTicks.add(new ScheduledTick<>(pos, fluid, m_46467_() + delay));
    }

    /** A scheduled block tick runs when the block is still there. */
    public void m_184112_(BlockPos pos, Block block) {
        BlockState state = m_8055_(pos);
        if (state.m_60713_(block)) {
            state.m_222963_(this, pos, f_46441_);
        }
    }

    public void m_184076_(BlockPos pos, Fluid fluid) {
        // Ticks the fluid whether or not it is still there; Minecraft ticks only when the fluid at
        // pos is the scheduled one.
        fluid.tick(this, pos);
    }

    /** Each block of the chunk gets a random tick with the chance Minecraft gives it: randomTickSpeed in 4096. */
    public void m_8714_(LevelChunk chunk, int randomTickSpeed) {
        for (BlockPos pos : blockPositions()) {
            if (chunk.contains(pos) && f_46441_.m_188503_(4096) < randomTickSpeed) {
                m_8055_(pos).m_222972_(this, pos, f_46441_);
            }
        }
    }

    /** Queued for the next tick's m_8807_, as Minecraft does. */
    @Override
    public void m_7696_(BlockPos pos, Block block, int id, int param) {
        blockEvents.add(new BlockEventData(pos, block, id, param));
    }

    /** Runs the queued block events whose block is still in place. */
    public void m_8807_() {
        // Events queued while these run wait for the next call; Minecraft keeps draining the
        // queue, so they run in the same pass.
        List<BlockEventData> events = List.copyOf(blockEvents);
        blockEvents.clear();
        for (BlockEventData event : events) {
            BlockState state = m_8055_(event.pos());
            if (state.m_60713_(event.block())) {
                state.m_60677_(this, event.pos(), event.id(), event.param());
            }
        }
    }

    @Override
    public void m_214171_(GameEvent event, Vec3 position, GameEvent.Context context) {
        // Only recorded, unlike Minecraft, which posts the event to nearby listeners.
        gameEvents.add(event + " at " + position);
    }

    @Override
    public void m_5898_(Player player, int type, BlockPos pos, int data) {
        // Only recorded; Minecraft also sends it to nearby players.
        levelEvents.add(type + " at " + pos + " data " + data);
    }

    public void m_6798_(int type, BlockPos pos, int data) {
        levelEvents.add("global " + type + " at " + pos + " data " + data);
    }
}
