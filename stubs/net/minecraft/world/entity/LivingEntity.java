// Stand-in for Minecraft's LivingEntity: health, attributes, effects, equipment, the hurt and death path with Forge's living events and armour, an AI step that travels by the horizontal motion and pushes what it touches, and the animation and interpolation fields that a time stop pins.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float lastHurt;
    private LivingEntity lastHurtByMob;
    private LivingEntity lastHurtMob;
    private ItemStack useItem;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining;

    public float f_20883_;
    public float f_20884_;
    public float f_20885_;
    public float f_20886_;
    public float f_20920_;
    public float f_20921_;
    public float f_20900_;
    public float f_20901_;
    public float f_20902_;
    public final WalkAnimationState f_267362_ = new WalkAnimationState();
    protected float f_20892_;
    protected float f_20893_;
    protected float f_20894_;
    protected float f_20895_;
    protected int f_20889_;
    protected int f_20903_;
    protected double f_20904_;
    protected double f_20905_;
    protected double f_20906_;
    protected double f_20907_;
    protected double f_20908_;
    public boolean f_20911_;
    public int f_20913_;
    public int f_20916_;
    public int f_20917_;
    public int f_20919_;
    private float f_20931_;
    private float f_20932_;
    protected double f_20933_;
    protected int f_20934_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = DefaultAttributes.m_22297_(type).createInstances();
        this.health = m_21233_();
    }

    @Override
    protected void m_8097_() {
    }

    public static AttributeSupplier.Builder m_21183_() {
        return new AttributeSupplier.Builder()
                .m_22266_(Attributes.f_22276_)
                .m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_)
                .m_22266_(Attributes.f_22284_)
                .m_22266_(Attributes.f_22285_);
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = m_21051_(attribute);
        if (instance == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute);
        }
        return instance.m_22135_();
    }

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(m_21233_(), health));
    }

    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    public float m_6103_() {
        return 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && health > 0.0F;
    }

    public boolean m_21224_() {
        return health <= 0.0F;
    }

    /** Healing is announced with Forge's cancelable LivingHealEvent. */
    public void m_5634_(float amount) {
        // Unlike Minecraft, a zero or negative amount still reaches setHealth, so it can take
        // health away.
        LivingHealEvent event = new LivingHealEvent(this, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        if (health > 0.0F) {
            m_21153_(health + event.getAmount());
        }
    }

    /** Minecraft's hurt: refused while invulnerable or dead; within the invulnerability window only the excess over the last hit counts. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Forge's LivingAttackEvent is not posted here, unlike Minecraft's hurt, where cancelling
        // it refuses the damage.
        if (m_6673_(source) || m_9236_().f_46443_ || m_21224_()) {
            return false;
        }
        if (f_19802_ > 10) {
            if (amount <= lastHurt) {
                return false;
            }
            m_6475_(source, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount;
            f_19802_ = 20;
            m_6475_(source, amount);
            f_20917_ = 10;
            f_20916_ = f_20917_;
        }
        if (source.m_7639_() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
            attacker.lastHurtMob = this;
            if (attacker instanceof Player) {
                f_20889_ = 100;
            }
        }
        if (m_21224_()) {
            m_6667_(source);
        }
        return true;
    }

    /** Forge's LivingDeathEvent may keep the entity alive; otherwise it lies dead until it is removed. */
    public void m_6667_(DamageSource source) {
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
    }

    /** Forge's LivingHurtEvent, then armour, then LivingDamageEvent, then the health loss through setHealth. */
    protected void m_6475_(DamageSource source, float amount) {
        if (m_6673_(source)) {
            return;
        }
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt) || hurt.getAmount() <= 0.0F) {
            return;
        }
        // Only armour reduces the damage here; Minecraft also applies resistance, enchantment
        // protection and absorption hearts.
        LivingDamageEvent damage = new LivingDamageEvent(this, source, m_21161_(source, hurt.getAmount()));
        if (MinecraftForge.EVENT_BUS.post(damage) || damage.getAmount() <= 0.0F) {
            return;
        }
        m_21153_(m_21223_() - damage.getAmount());
    }

    /** Minecraft's armour absorb (CombatRules): armour and toughness cut the damage, unless the damage type bypasses armour. */
    protected float m_21161_(DamageSource source, float amount) {
        if (source.m_269533_(DamageTypeTags.f_268490_)) {
            return amount;
        }
        float armour = (float) Math.floor(m_21133_(Attributes.f_22284_));
        float toughness = (float) m_21133_(Attributes.f_22285_);
        float absorbed = Math.min(20.0F, Math.max(armour * 0.2F, armour - amount / (2.0F + toughness / 4.0F)));
        return amount * (1.0F - absorbed / 25.0F);
    }

    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    public LivingEntity m_21214_() {
        return lastHurtMob;
    }

    public void m_6135_() {
        m_20256_(m_20184_().m_82520_(0.0D, 0.42D, 0.0D));
        f_19812_ = true;
    }

    /**
     * Only the levels are compared; Minecraft also needs the target within 128 blocks with no
     * block between the eyes.
     */
    public boolean m_142582_(Entity other) {
        return other.m_9236_() == m_9236_();
    }

    public boolean m_7301_(MobEffectInstance effect) {
        return true;
    }

    public boolean m_7292_(MobEffectInstance effect) {
        if (!m_7301_(effect)) {
            return false;
        }
        MobEffectInstance old = activeEffects.get(effect.m_19544_());
        // Kept only when longer, ignoring the amplifier, and true is returned even when nothing
        // changes, unlike Minecraft's merge.
        if (old == null || effect.m_19557_() > old.m_19557_()) {
            activeEffects.put(effect.m_19544_(), effect);
        }
        return true;
    }

    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    public boolean m_21195_(MobEffect effect) {
        return activeEffects.remove(effect) != null;
    }

    public Collection<MobEffectInstance> m_21220_() {
        return activeEffects.values();
    }

    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /** Starts using the item in the hand for its use duration. */
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (!stack.m_41619_() && useItem == null) {
            useItem = stack;
            usedHand = hand;
            useItemRemaining = stack.m_41779_();
        }
    }

    public boolean m_6117_() {
        return useItem != null;
    }

    public void m_5810_() {
        useItem = null;
        useItemRemaining = 0;
    }

    /** Each tick in use tells the item the ticks left; at zero the item finishes and its result goes to the hand. */
    private void updateUsingItem() {
        if (useItem == null) {
            return;
        }
        // The stack must be the very same object; Minecraft keeps using while the hand holds the
        // same item.
        if (m_21120_(usedHand) != useItem) {
            m_5810_();
            return;
        }
        useItem.m_41731_(m_9236_(), this, useItemRemaining);
        if (--useItemRemaining <= 0 && !m_9236_().f_46443_) {
            ItemStack result = useItem.m_41671_(m_9236_(), this);
            m_21008_(usedHand, result);
            m_5810_();
        }
    }

    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    public void m_5616_(float yHeadRot) {
        this.f_20885_ = yHeadRot;
    }

    public void m_5618_(float yBodyRot) {
        this.f_20883_ = yBodyRot;
    }

    /** Base tick, Forge's LivingTickEvent, effect countdown, then the AI step and the body's turn; twenty ticks after death the entity is removed. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        // In Forge this event is checked before the base tick, so cancelling it there also skips
        // the position copies and tick count.
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) {
            return;
        }
        if (f_20916_ > 0) {
            f_20916_--;
        }
        if (f_20889_ > 0) {
            f_20889_--;
        }
        activeEffects.values().removeIf(effect -> !effect.tickDown());
        updateUsingItem();
        m_8107_();
        double dx = m_20185_() - f_19854_;
        double dz = m_20189_() - f_19856_;
        m_5632_(dx * dx + dz * dz > 0.0025D ? (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F : f_20883_, 0.0F);
        if (m_21224_() && ++f_20919_ >= 20 && !m_213877_()) {
            m_142687_(RemovalReason.KILLED);
        }
    }

    /** Minecraft's AI step without physics: head interpolation, the swing's progress, motion below 0.003 dropped, travel, then the push of the entities it touches. */
    public void m_8107_() {
        if (f_20934_ > 0) {
            f_20885_ += (float) wrapDegrees(f_20933_ - f_20885_) / f_20934_;
            f_20934_--;
        }
        if (f_20911_) {
            if (++f_20913_ >= 6) {
                f_20913_ = 0;
                f_20911_ = false;
            }
        } else {
            f_20913_ = 0;
        }
        Vec3 motion = m_20184_();
        m_20334_(Math.abs(motion.f_82479_) < 0.003D ? 0.0D : motion.f_82479_, Math.abs(motion.f_82480_) < 0.003D ? 0.0D : motion.f_82480_,
                Math.abs(motion.f_82481_) < 0.003D ? 0.0D : motion.f_82481_);
        if (m_6084_()) {
            m_7023_(Vec3.f_82478_);
        }
        if (!m_9236_().f_46443_) {
            for (Entity other : m_9236_().m_6443_(Entity.class, m_20191_(), other -> other != this && other.m_6094_())) {
                m_7324_(other);
            }
        }
    }

    /**
     * Minecraft's travel with no gravity and no ground: the horizontal motion carries the entity and is slowed by ground friction
     * (0.6 * 0.91); the vertical motion is dropped, as nothing falls here. The limbs then swing with the distance moved.
     */
    public void m_7023_(Vec3 travelVector) {
        Vec3 motion = m_20184_();
        m_6478_(MoverType.SELF, new Vec3(motion.f_82479_, 0.0D, motion.f_82481_));
        m_20334_(motion.f_82479_ * 0.546D, 0.0D, motion.f_82481_ * 0.546D);
        m_267651_(false);
    }

    public void m_267651_(boolean includeY) {
        double dx = m_20185_() - f_19854_;
        double dy = includeY ? m_20186_() - f_19855_ : 0.0D;
        double dz = m_20189_() - f_19856_;
        m_267689_((float) Math.min(Math.sqrt(dx * dx + dy * dy + dz * dz) * 4.0D, 1.0D));
    }

    protected void m_267689_(float speed) {
        f_267362_.m_267566_(speed, 0.4F);
    }

    /** Minecraft's body turn: the body follows the way the entity moves and stays within 75 degrees of where it looks. */
    protected float m_5632_(float bodyRot, float headRot) {
        f_20883_ += (float) wrapDegrees(bodyRot - f_20883_) * 0.3F;
        float offset = (float) wrapDegrees(m_146908_() - f_20883_);
        offset = Math.max(-75.0F, Math.min(75.0F, offset));
        f_20883_ = m_146908_() - offset;
        if (offset * offset > 2500.0F) {
            f_20883_ += offset * 0.2F;
        }
        // Minecraft negates the returned value when the head was more than 90 degrees off the
        // body; here it is returned unchanged.
        return headRot;
    }

    private static double wrapDegrees(double degrees) {
        double wrapped = degrees % 360.0D;
        if (wrapped >= 180.0D) {
            wrapped -= 360.0D;
        }
        if (wrapped < -180.0D) {
            wrapped += 360.0D;
        }
        return wrapped;
    }

    /** A head rotation the server sent, reached over the given steps. */
    public void m_6541_(float yHeadRot, int steps) {
        f_20933_ = yHeadRot;
        f_20934_ = steps;
    }

    /** Starts an arm swing; it lasts six ticks. Nothing is broadcast here. */
    public void m_21011_(InteractionHand hand, boolean broadcast) {
        if (!f_20911_ || f_20913_ >= 3 || f_20913_ < 0) {
            f_20913_ = -1;
            f_20911_ = true;
        }
    }

    @Override
    public boolean m_6094_() {
        return m_6084_();
    }

    protected void m_7324_(Entity entity) {
        entity.m_7334_(this);
    }

    /** Riptide's spin attack on what it touches: a living entity does nothing (Minecraft's player attacks); nothing spins here. */
    protected void m_6727_(LivingEntity target) {
    }

    /** The client's reaction to a hit the server broadcast: the hurt animation and the invulnerable time. */
    public void m_269138_(DamageSource source) {
        f_267362_.m_267771_(1.5F);
        f_19802_ = 20;
        m_6053_(0.0F);
    }

    public void m_6053_(float yaw) {
        f_20917_ = 10;
        f_20916_ = f_20917_;
    }

    /** Entity event 3 is a death the server broadcast; a non-player then lies dead. */
    @Override
    public void m_7822_(byte id) {
        if (id == 3 && !(this instanceof Player)) {
            health = 0.0F;
        } else {
            super.m_7822_(id);
        }
    }

    /** As in Minecraft, the living entity's part of the save comes first: its health. */
    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) {
            m_21153_(tag.m_128457_("Health"));
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", health);
    }
}
