// Stand-in for Minecraft's Mob: a living entity with goal selectors, navigation, a look control and a target; its goals run on the server each tick unless its AI is off.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.BlockPathTypes;

public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    protected int f_21364_;
    private final PathNavigation navigation;
    private final LookControl lookControl;
    private LivingEntity target;
    private boolean noAi;
    private boolean persistenceRequired;
    private boolean aggressive;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.navigation = m_6037_(level);
        this.lookControl = new LookControl(this);
        if (level != null && !level.f_46443_) {
            m_8099_();
        }
    }

    public static AttributeSupplier.Builder m_21552_() {
        // Minecraft also adds attack knockback here; this stub gives only follow range 16.
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0D);
    }

    /** Walkable ground: the block below the position is solid. */
    public static boolean m_217057_(EntityType<? extends Mob> type, LevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        return level.m_8055_(pos.m_7495_()).m_280296_();
    }

    protected void m_8099_() {
    }

    protected PathNavigation m_6037_(Level level) {
        return new GroundPathNavigation(this, level);
    }

    public PathNavigation m_21573_() {
        return navigation;
    }

    public LookControl m_21563_() {
        return lookControl;
    }

    /** Turns the mob to face the entity at once. */
    public void m_21391_(Entity entity, float maxYRotIncrease, float maxXRotIncrease) {
        double dx = entity.m_20185_() - m_20185_();
        double dz = entity.m_20189_() - m_20189_();
        // Both turn limits are ignored and pitch is untouched; Minecraft turns by at most those
        // limits and sets pitch too.
        m_146922_((float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0D));
    }

    public LivingEntity m_5448_() {
        return target;
    }

    public void m_6710_(LivingEntity target) {
        this.target = target;
    }

    public boolean m_21525_() {
        return noAi;
    }

    public void m_21557_(boolean noAi) {
        this.noAi = noAi;
    }

    public void m_21530_() {
        this.persistenceRequired = true;
    }

    public void m_21561_(boolean aggressive) {
        this.aggressive = aggressive;
    }

    /**
     * Empty, unlike Minecraft, which stores this slot's drop chance.
     */
    public void m_21409_(EquipmentSlot slot, float chance) {
    }

    /**
     * Empty, unlike Minecraft, which stores the malus for path finding.
     */
    public void m_21441_(BlockPathTypes type, float malus) {
    }

    public boolean m_6785_(double distanceToClosestPlayer) {
        return !persistenceRequired;
    }

    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, SpawnGroupData spawnData, CompoundTag tag) {
        return spawnData;
    }

    public boolean m_7327_(Entity target) {
        // Only the attack damage attribute counts; Minecraft also adds enchantment damage,
        // knockback and fire aspect.
        float damage = (float) m_21133_(Attributes.f_22281_);
        return target.m_6469_(m_9236_().m_269111_().m_269333_(this), damage);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (!m_9236_().f_46443_ && !noAi) {
            f_21346_.m_25373_();
            f_21345_.m_25373_();
            navigation.m_7638_();
            lookControl.m_8128_();
        }
    }
}
