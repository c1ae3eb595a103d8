// Stand-in for Minecraft's Level: a dimension's entities, block states, game time, rain, difficulty and side, a ray clip through its blocks and block events; sounds played are recorded, not heard.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

public class Level implements LevelAccessor, BlockGetter {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "overworld"));

    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final DamageSources damageSources = new DamageSources();
    protected long gameTime;
    protected Difficulty difficulty = Difficulty.NORMAL;
    private float oRainLevel;
    private float rainLevel;
    /** Each sound played, as "sound at x y z", so a run can read it back. */
    public final List<String> playedSounds = new ArrayList<>();

    public Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    public long m_46467_() {
        return gameTime;
    }

    /** The time of day: it runs with game time, as with the daylight cycle on and no time ever set. */
    public long m_46468_() {
        return gameTime;
    }

    /** How much it rains, between the last tick's level and this one's. */
    public float m_46722_(float partialTick) {
        // Nothing here sets the rain levels, so this always gives 0.
        return oRainLevel + (rainLevel - oRainLevel) * partialTick;
    }

    /** One game tick of this level's clock. */
    public void advanceTime() {
        gameTime++;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public MinecraftServer m_7654_() {
        return null;
    }

    public DamageSources m_269111_() {
        return damageSources;
    }

    @Override
    public Difficulty m_46791_() {
        return difficulty;
    }

    /** The server's part: the world's difficulty, as set for every level. */
    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    @Override
    public DifficultyInstance m_6436_(BlockPos pos) {
        // Only the world difficulty; Minecraft's also weighs day time, time spent in the chunk and
        // the moon.
        return new DifficultyInstance(difficulty);
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    /** A block that carries a block entity gets a new one; the old one goes with the old block. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored: no neighbour updates or place and remove calls, which Minecraft's
        // makes.
        if (state.m_60713_(Blocks.f_50016_)) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        // Dropped even when only a property changes; Minecraft keeps the block entity while the
        // block stays the same.
        blockEntities.remove(pos);
        if (state.m_60734_() instanceof EntityBlock entityBlock) {
            BlockEntity blockEntity = entityBlock.m_142194_(pos, state);
            if (blockEntity != null) {
                blockEntity.m_142339_(this);
                blockEntities.put(pos, blockEntity);
            }
        }
        // Always true; Minecraft's gives false when the state was already there.
        return true;
    }

    /** The positions that hold a block other than air. */
    public Set<BlockPos> blockPositions() {
        return Set.copyOf(blocks.keySet());
    }

    /** A block event runs on the block at once; a server level queues it for its tick instead. */
    public void m_7696_(BlockPos pos, Block block, int id, int param) {
        m_8055_(pos).m_60677_(this, pos, id, param);
    }

    /** A game event; only a server level has listeners to tell. */
    public void m_214171_(GameEvent event, Vec3 position, GameEvent.Context context) {
    }

    /** A level event (sounds and effects that clients show); only a server level sends them. */
    public void m_5898_(Player player, int type, BlockPos pos, int data) {
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public List<BlockEntity> blockEntities() {
        return List.copyOf(blockEntities.values());
    }

    /** Tells clients that a block changed; the client reads the server's blocks here, so there is nothing to send. */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** One tick of every block entity that its block gives a ticker. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tickBlockEntities() {
        for (BlockEntity blockEntity : List.copyOf(blockEntities.values())) {
            BlockState state = blockEntity.m_58900_();
            if (state.m_60734_() instanceof EntityBlock entityBlock) {
                BlockEntityTicker ticker = entityBlock.m_142354_(this, state, (BlockEntityType) blockEntity.m_58903_());
                if (ticker != null) {
                    ticker.m_155252_(this, blockEntity.m_58899_(), state, blockEntity);
                }
            }
        }
    }

    /** The first block with collision that the ray enters, walked block by block; a miss ends at the ray's end. */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.m_45702_();
        Vec3 to = context.m_45693_();
        double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] delta = {to.f_82479_ - start[0], to.f_82480_ - start[1], to.f_82481_ - start[2]};
        int[] cell = new int[3];
        int[] step = new int[3];
        double[] next = new double[3];
        double[] stride = new double[3];
        for (int axis = 0; axis < 3; axis++) {
            cell[axis] = (int) Math.floor(start[axis]);
            step[axis] = delta[axis] > 0.0D ? 1 : -1;
            stride[axis] = delta[axis] == 0.0D ? Double.POSITIVE_INFINITY : Math.abs(1.0D / delta[axis]);
            double edge = delta[axis] > 0.0D ? cell[axis] + 1 - start[axis] : start[axis] - cell[axis];
            next[axis] = delta[axis] == 0.0D ? Double.POSITIVE_INFINITY : edge * stride[axis];
        }
        double t = 0.0D;
        while (t <= 1.0D) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            // The whole cell counts, so a slab stops the ray at its cell's edge; Minecraft's clips
            // against the block's shape.
            if (m_8055_(pos).m_280296_()) {
                return new BlockHitResult(new Vec3(start[0] + delta[0] * t, start[1] + delta[1] * t, start[2] + delta[2] * t), pos);
            }
            int axis = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            t = next[axis];
            next[axis] += stride[axis];
            cell[axis] += step[axis];
        }
        return BlockHitResult.miss(to, BlockPos.m_274446_(to));
    }

    /** True when no solid block stands in the box. */
    public boolean m_45756_(Entity entity, AABB box) {
        // Whole cells only; entities and the world border, which Minecraft's also checks, are
        // ignored.
        for (int x = (int) Math.floor(box.f_82288_); x < Math.ceil(box.f_82291_); x++) {
            for (int y = (int) Math.floor(box.f_82289_); y < Math.ceil(box.f_82292_); y++) {
                for (int z = (int) Math.floor(box.f_82290_); z < Math.ceil(box.f_82293_); z++) {
                    if (m_8055_(new BlockPos(x, y, z)).m_280296_()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /** Forge's EntityJoinLevelEvent may refuse the entity. */
    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
            return false;
        }
        // No check for an entity already here or a taken UUID, which Minecraft's server level
        // refuses.
        entities.add(entity);
        entity.onAddedToWorld();
        return true;
    }

    /** Called by an entity's remove. */
    public void removeEntity(Entity entity) {
        if (entities.remove(entity)) {
            entity.onRemovedFromWorld();
            MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
        }
    }

    /** A snapshot, so entities may join or leave while it is walked. */
    public List<Entity> entities() {
        return List.copyOf(entities);
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities()) {
            if (type.isInstance(entity) && entity.m_20191_().m_82381_(box) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, entity -> entity.m_6084_());
    }

    public List<? extends Player> m_6907_() {
        return entities().stream().filter(Player.class::isInstance).map(Player.class::cast).toList();
    }

    public Player m_46003_(UUID id) {
        return m_6907_().stream().filter(player -> player.m_20148_().equals(id)).findFirst().orElse(null);
    }

    public void m_5594_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playedSounds.add(sound + " at " + x + " " + y + " " + z);
    }

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_5594_(except, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, sound, source, volume, pitch);
    }

    /** Ticks one entity; a crash in one entity's tick is reported with the entity, as Minecraft does. */
    public <T extends Entity> void m_46653_(Consumer<T> tick, T entity) {
        try {
            tick.accept(entity);
        } catch (RuntimeException e) {
            throw new IllegalStateException("Ticking entity " + entity, e);
        }
    }
}
