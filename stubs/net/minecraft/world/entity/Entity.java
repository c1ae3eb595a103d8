// Stand-in for Minecraft's Entity: a level, a UUID, a position with its previous-tick copies, rotation, motion, synched data, persistent data, a tick count, a random source and Forge capabilities; a move adds the movement to the position and touching entities push apart, with no collision or gravity.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

/**
 * Holds the base entity's state in plain fields behind Minecraft's method names. The level, id and
 * capabilities are set or gathered at construction, and subclasses supply synched-data setup and
 * their own save and load. A tick only copies the current position and rotation into the
 * previous-tick fields and counts down, with none of Minecraft's fire, water or portal handling.
 */
public abstract class Entity {
    private final EntityType<?> type;
    private Level level;
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private CompoundTag persistentData = new CompoundTag();
    private final List<ICapabilityProvider> capabilities = new ArrayList<>();
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private boolean invulnerable;
    private boolean invisible;
    private boolean noGravity;
    private boolean shiftKeyDown;
    private float maxUpStep;
    private boolean onGround;
    private Component customName;
    private RemovalReason removalReason;

    protected final SynchedEntityData f_19804_ = new SynchedEntityData();
    public final RandomSource f_19796_ = RandomSource.m_216327_();
    public int f_19797_;
    public int f_19802_;
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    public double f_19790_;
    public double f_19791_;
    public double f_19792_;
    public float f_19859_;
    public float f_19860_;
    public float f_19867_;
    public float f_19787_;
    public boolean f_19864_;
    public boolean f_19812_;

    /** As in Forge, capabilities are gathered at construction through AttachCapabilitiesEvent. */
    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.m_8097_();
        AttachCapabilitiesEvent<Entity> event = new AttachCapabilitiesEvent<>(Entity.class, this);
        MinecraftForge.EVENT_BUS.post(event);
        capabilities.addAll(event.getCapabilities().values());
    }

    protected abstract void m_8097_();

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    protected void m_284535_(Level level) {
        this.level = level;
    }

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public void m_20260_(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public MinecraftServer m_20194_() {
        return level.m_7654_();
    }

    public UUID m_20148_() {
        return uuid;
    }

    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
    }

    public int m_19879_() {
        return id;
    }

    /** The client's copy of an entity takes the server's network id. */
    public void m_20234_(int id) {
        this.id = id;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    /** One tick of the base entity: the previous-tick copies catch up, then the tick count advances. */
    public void m_8119_() {
        f_19854_ = f_19790_ = m_20185_();
        f_19855_ = f_19791_ = m_20186_();
        f_19856_ = f_19792_ = m_20189_();
        f_19859_ = yRot;
        f_19860_ = xRot;
        f_19867_ = f_19787_;
        if (f_19802_ > 0) {
            f_19802_--;
        }
        f_19797_++;
    }

    public void m_6034_(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public void m_6027_(double x, double y, double z) {
        m_6034_(x, y, z);
        f_19854_ = f_19790_ = x;
        f_19855_ = f_19791_ = y;
        f_19856_ = f_19792_ = z;
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6027_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
    }

    public void m_6021_(double x, double y, double z) {
        m_6027_(x, y, z);
    }

    /** Minecraft's move without collision: the movement is added to the position as it is. */
    public void m_6478_(MoverType type, Vec3 movement) {
        if (movement.m_82556_() > 0.0D) {
            m_6034_(m_20185_() + movement.f_82479_, m_20186_() + movement.f_82480_, m_20189_() + movement.f_82481_);
        }
    }

    /** A position and rotation the server sent; the base entity takes them at once. */
    public void m_6453_(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
    }

    /** A motion the server sent. */
    public void m_6001_(double x, double y, double z) {
        m_20334_(x, y, z);
    }

    /** A player touches this entity (Player.aiStep); the base entity does nothing. */
    public void m_6123_(Player player) {
    }

    public boolean m_6094_() {
        return false;
    }

    /** Minecraft's push of two entities whose boxes meet: each is moved a little away from the other. */
    public void m_7334_(Entity other) {
        double dx = other.m_20185_() - m_20185_();
        double dz = other.m_20189_() - m_20189_();
        double max = Math.max(Math.abs(dx), Math.abs(dz));
        if (max >= 0.01D) {
            max = Math.sqrt(max);
            double scale = Math.min(1.0D, 1.0D / max) / max * 0.05D;
            dx *= scale;
            dz *= scale;
            if (m_6094_()) {
                m_5997_(-dx, 0.0D, -dz);
            }
            if (other.m_6094_()) {
                other.m_5997_(dx, 0.0D, dz);
            }
        }
    }

    /**
     * Only adds to the motion; Minecraft also marks the entity as having an impulse.
     */
    public void m_5997_(double x, double y, double z) {
        m_20256_(deltaMovement.m_82520_(x, y, z));
    }

    /** A client's handling of an entity event that the server broadcast; the base entity has none. */
    public void m_7822_(byte id) {
    }

    public boolean m_20096_() {
        return onGround;
    }

    public Vec3 m_146892_() {
        return new Vec3(m_20185_(), m_20186_() + m_20206_() * 0.85D, m_20189_());
    }

    public double m_20185_() {
        return position.f_82479_;
    }

    public double m_20186_() {
        return position.f_82480_;
    }

    public double m_20189_() {
        return position.f_82481_;
    }

    public Vec3 m_20182_() {
        return position;
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274446_(position);
    }

    public float m_20205_() {
        return type == null ? 0.6F : type.m_20678_();
    }

    public float m_20206_() {
        return type == null ? 1.8F : type.m_20679_();
    }

    public AABB m_20191_() {
        double half = m_20205_() / 2.0D;
        return new AABB(m_20185_() - half, m_20186_(), m_20189_() - half, m_20185_() + half, m_20186_() + m_20206_(), m_20189_() + half);
    }

    public double m_20275_(double x, double y, double z) {
        double dx = m_20185_() - x;
        double dy = m_20186_() - y;
        double dz = m_20189_() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20280_(Entity other) {
        return m_20275_(other.m_20185_(), other.m_20186_(), other.m_20189_());
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    public float m_146908_() {
        return yRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    /** The unit vector the entity faces, from its pitch and yaw in degrees. */
    public Vec3 m_20154_() {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public boolean m_20147_() {
        return invulnerable;
    }

    public void m_20331_(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    /**
     * Minecraft also lets a creative player's damage through invulnerability; this stub checks
     * only the bypass tag.
     */
    public boolean m_6673_(DamageSource source) {
        return m_213877_() || invulnerable && !source.m_269533_(DamageTypeTags.f_268738_);
    }

    /**
     * Gives true whenever the entity is not invulnerable to the source, where Minecraft's base
     * hurt always gives false.
     */
    public boolean m_6469_(DamageSource source, float amount) {
        return !m_6673_(source);
    }

    public boolean m_20145_() {
        return invisible;
    }

    public void m_6842_(boolean invisible) {
        this.invisible = invisible;
    }

    /**
     * Gives the invisibility flag alone; Minecraft also lets spectators see the entity, and
     * teammates who can see friendly invisibles.
     */
    public boolean m_20177_(Player player) {
        return m_20145_();
    }

    /**
     * Kept but never read here, where Minecraft's movement applies gravity unless it is set; the
     * step height below is likewise only stored.
     */
    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public void m_274367_(float maxUpStep) {
        this.maxUpStep = maxUpStep;
    }

    /**
     * Does nothing, unlike Minecraft, which puts out the entity's fire.
     */
    public void m_20095_() {
    }

    /**
     * Always false, where Minecraft compares the two entities' teams.
     */
    public boolean m_7307_(Entity other) {
        return false;
    }

    public Component m_7770_() {
        return customName;
    }

    /** The custom name, else the type's name (there are no lang files here). */
    public Component m_7755_() {
        return customName != null ? customName : Component.m_237113_(m_6095_().toString());
    }

    public boolean m_6084_() {
        return !m_213877_();
    }

    public boolean m_213877_() {
        return removalReason != null;
    }

    public void m_6074_() {
        m_142687_(RemovalReason.KILLED);
    }

    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    public void m_142687_(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
            level.removeEntity(this);
        }
    }

    /** Forge's hook, called by the level when the entity is added. */
    public void onAddedToWorld() {
    }

    /** Forge's hook, called by the level when the entity is removed. */
    public void onRemovedFromWorld() {
    }

    public void m_6457_(ServerPlayer player) {
    }

    public void m_6452_(ServerPlayer player) {
    }

    public <T> LazyOptional<T> getCapability(Capability<T> capability) {
        for (ICapabilityProvider provider : capabilities) {
            LazyOptional<T> found = provider.getCapability(capability);
            if (found.isPresent()) {
                return found;
            }
        }
        return LazyOptional.ofNullable(null);
    }

    /** Writes the entity's state as Minecraft does: position, motion, rotation, UUID, Forge data, then the subclass's own. */
    public CompoundTag m_20240_(CompoundTag tag) {
        // Position, motion and rotation go under separate keys such as PosX and Yaw here, where
        // Minecraft writes lists named Pos, Motion and Rotation, so a tag saved by one is not read
        // correctly by the other.
        tag.m_128347_("PosX", m_20185_());
        tag.m_128347_("PosY", m_20186_());
        tag.m_128347_("PosZ", m_20189_());
        tag.m_128347_("MotionX", deltaMovement.f_82479_);
        tag.m_128347_("MotionY", deltaMovement.f_82480_);
        tag.m_128347_("MotionZ", deltaMovement.f_82481_);
        tag.m_128350_("Yaw", yRot);
        tag.m_128350_("Pitch", xRot);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128362_("UUID", uuid);
        tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        m_6027_(tag.m_128459_("PosX"), tag.m_128459_("PosY"), tag.m_128459_("PosZ"));
        m_20334_(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ"));
        yRot = tag.m_128457_("Yaw");
        xRot = tag.m_128457_("Pitch");
        invulnerable = tag.m_128471_("Invulnerable");
        if (tag.m_128403_("UUID")) {
            m_20084_(tag.m_128342_("UUID"));
        }
        persistentData = tag.m_128469_("ForgeData");
        m_7378_(tag);
    }

    public enum RemovalReason {
        KILLED,
        DISCARDED,
        CHANGED_DIMENSION
    }
}
