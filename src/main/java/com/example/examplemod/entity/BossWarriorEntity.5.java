package com.example.examplemod.entity;
import com.example.examplemod.skill.DuESkill;
import com.example.examplemod.skill.DueEventHandler;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 首领战士实体
 * 
 * 特性：
 * - 护盾/豁免系统
 * - 三连击护盾
 * - 领域压制机制
 * - 假死机制
 */
public class BossWarriorEntity extends Monster {
    
    // 护盾/豁免状态
    private int invulnerableTimer = 0; // 无敌时间
    
    // DUE失衡累积系统（每次DUE命中+1，累积6次破除失衡）
    private int dueStunTolerance = 0; // 失衡累积值
    private int dueStunDecayTimer = 0; // 失衡衰减计时器
    private int dueBreakFreeTimer = 0; // 破除失衡计时器
    
    // 硬直免疫机制
    private int stunRecoveryImmunityTimer = 0; // 硬直后免疫动画触发时间
    
    // 三连击触发护盾系统
    private int awakeningComboHitCount = 0; // 三连击计数
    private int awakeningComboHitTimer = 0; // 三连击时间窗口
    private int awakeningArmorTimer = 0; // 护盾时间
    private int awakeningArmorCooldown = 0; // 护盾冷却
    private boolean isAwakened = false; // 觉醒状态
    
    // 领域压制机制
    private int domainCooldown = 0; // 领域冷却（12000 ticks = 10分钟）
    private int domainTimer = 0; // 领域持续时间
    private boolean domainActive = false; // 领域是否激活
    private float domainHealedAmount = 0.0F; // 已回复的血量
    
    // 假死机制
    private boolean feignDeathActive = false; // 是否正在假死
    private int feignDeathTimer = 0; // 假死时间
    private boolean feignDeathTriggered = false; // 假死是否已触发
    
    // 受击限制
    private float maxDamageThisTick = 3.0F; // 每tick最大承受伤害
    private int lastDamageTick = -1; // 上次受击的tick
    private int lastDueAttackerTick = -1; // 上次DUE玩家攻击的tick
    private UUID lastDueAttackerUUID = null; // 上次DUE攻击的玩家UUID
    
    // 动画状态缓存（避免重复调用getCurrentAnimationName()）
    private String cachedAnimationName = "";
    private int animCacheTick = -1;

    /**
     * 领域生效期间每tick执行：锁定自身、播放粒子、对范围内生物造成伤害并回血
     */
    private void tickDomainEffects() {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return;
        
        
        // 1. 锁定自身
        this.m_20242_(true); // 关闭重力
        this.m_20334_(0.0D, 0.0D, 0.0D); // 清空移动
        this.m_21573_().m_26573_(); // 停止导航
        // The current yaw is set from the previous tick's yaw, so the facing stays frozen for as
        // long as the domain lasts.
        this.m_146922_(this.f_19859_); // 锁定朝向
        
        // 2. 视觉效果：环形波纹和粒子（由服务端发送，客户端自动渲染）
        if (this.f_19797_ % 10 == 0) { // 每0.5秒触发一次
            // 环形波纹扩散（3个环，不同半径）
            for (int ringIndex = 0; ringIndex < 3; ringIndex++) {
                // The ring radius grows by 6 per ring and the particle count is three times the
                // radius: 18, 36 and 54 points.
                double radius = 6.0 + ringIndex * 6.0; // 半径：6, 12, 18
                int particleCount = (int)(radius * 3.0); // 每圈粒子数量
                for (int i = 0; i < particleCount; i++) {
                    // The angle moves by 0.05 radians per tick of domain time, so the rings appear
                    // to turn.
                    double angle = 2.0 * Math.PI * i / particleCount + this.domainTimer * 0.05; // 角度随时间旋转
                    double x = Math.cos(angle) * radius;
                    double z = Math.sin(angle) * radius;
                    
                    serverLevel.m_8767_(
                        ParticleTypes.f_123799_,
                        this.m_20185_() + x,
                        this.m_20186_() + 0.5,
                        this.m_20189_() + z,
                        5, 0.2, 1.5, 0.2, 0.01
                    );
                    serverLevel.m_8767_(
                        ParticleTypes.f_123745_,
                        this.m_20185_() + x,
                        this.m_20186_() + 0.2,
                        this.m_20189_() + z,
                        3, 0.15, 1.0, 0.15, 0.02
                    );
                    serverLevel.m_8767_(
                        ParticleTypes.f_123765_,
                        this.m_20185_() + x,
                        this.m_20186_() + 0.3,
                        this.m_20189_() + z,
                        2, 0.2, 1.0, 0.2, 0.01
                    );
                }
            }
        }
        
        // 全范围粒子效果（每0.25秒）
        if (this.f_19797_ % 5 == 0) { // 每0.25秒触发一次
            // 上方粒子
            for (int i = 0; i < 15; i++) {
                // Offsets span ±25 blocks, which matches the 25-block damage box.
                double offsetX = (this.f_19796_.m_188500_() - 0.5) * 25.0 * 2.0;
                double offsetY = 2.0 + this.f_19796_.m_188500_() * 5.0; // 上方2-7格
                double offsetZ = (this.f_19796_.m_188500_() - 0.5) * 25.0 * 2.0;
                
                serverLevel.m_8767_(
                    ParticleTypes.f_276452_,
                    this.m_20185_() + offsetX,
                    this.m_20186_() + offsetY,
                    this.m_20189_() + offsetZ,
                    2, 0.4, 0.3, 0.4, 0.02
                );
            }
            
            // 地面粒子
            for (int i = 0; i < 10; i++) {
                double offsetX = (this.f_19796_.m_188500_() - 0.5) * 25.0 * 2.0;
                double offsetY = this.f_19796_.m_188500_() * 3.0; // 地面0-3格
                double offsetZ = (this.f_19796_.m_188500_() - 0.5) * 25.0 * 2.0;
                
                serverLevel.m_8767_(
                    ParticleTypes.f_123765_,
                    this.m_20185_() + offsetX,
                    this.m_20186_() + offsetY,
                    this.m_20189_() + offsetZ,
                    2, 0.3, 0.3, 0.3, 0.01
                );
            }
            
            // 中间粒子
            for (int i = 0; i < 8; i++) {
                double offsetX = (this.f_19796_.m_188500_() - 0.5) * 25.0 * 2.0;
                double offsetY = this.f_19796_.m_188500_() * 4.0; // 中间0-4格
                double offsetZ = (this.f_19796_.m_188500_() - 0.5) * 25.0 * 2.0;
                
                serverLevel.m_8767_(
                    ParticleTypes.f_123745_,
                    this.m_20185_() + offsetX,
                    this.m_20186_() + offsetY,
                    this.m_20189_() + offsetZ,
                    2, 0.3, 0.5, 0.3, 0.01
                );
            }
        }
        
        // 每tick固定回复
        consumeDomainHealBudget(75.0F);
        
        if (this.f_19797_ % 20 == 0) { // 每1秒检查一次
            AABB damageBox = this.m_20191_().m_82400_(25.0); // 25格范围
            List<LivingEntity> entities = serverLevel.m_6443_(LivingEntity.class, damageBox,
                entity -> entity != this && entity.m_6084_());
            
            for (LivingEntity entity : entities) {
                float damage = 5000.0F; // 每次最多扣除5000血
                
                if (entity instanceof Player victim) {
                    // Creative and spectator players are skipped, as are players still in
                    // invulnerability frames.
                    if (victim.m_7500_() || victim.m_5833_()) continue;
                    if (victim.m_20147_()) continue; // 无敌状态跳过
                    
                    // DUE玩家领域霸体
                    boolean shouldResist = false;
                    // Players with the DUE skill ignore the domain while their own domain is
                    // active; otherwise they resist on a 60% roll made every second.
                    if (DuESkill.playerHasSkill(victim)) {
                        if (DueEventHandler.isDomainActiveForPlayer(victim)) {
                            shouldResist = true;
                        } else {
                            // 60%概率
                            if (this.f_19796_.m_188501_() < 0.6F) {
                                shouldResist = true;
                            }
                        }
                    }
                    
                    if (shouldResist) {
                        // 领域霸体：免疫领域攻击
                    } else {
                        // Damage is capped at the target's current health, so the heal drawn from
                        // the budget never exceeds the health the target actually had.
                        float actualDamage = Math.min(victim.m_21223_(), damage);
                        victim.m_6469_(serverLevel.m_269111_().m_269425_(), actualDamage);
                        consumeDomainHealBudget(actualDamage);
                    }
                } else {
                    float actualDamage = Math.min(entity.m_21223_(), damage);
                    entity.m_6469_(serverLevel.m_269111_().m_269425_(), actualDamage);
                    consumeDomainHealBudget(actualDamage);
                }
                
                // 命中粒子效果
                for (int i = 0; i < 5; i++) {
                    serverLevel.m_8767_(
                        ParticleTypes.f_123798_,
                        entity.m_20185_(),
                        entity.m_20186_() + 1.0,
                        entity.m_20189_(),
                        3, 0.3, 0.3, 0.3, 0.0
                    );
                }
            }
        }
    }
    
    /**
     * 领域机制：消耗回复预算（总计最多15000）
     * 返回实际回复的血量
     */
    private float consumeDomainHealBudget(float damage) {
        // The domain can heal at most 15000 in total, and the budget resets only in
        // deactivateDomain. A call with zero or negative damage, or one made after the budget is
        // used up, heals nothing.
        if (damage <= 0.0F || this.domainHealedAmount >= 15000.0F) {
            return 0.0F;
        }
        
        float remainingBudget = 15000.0F - this.domainHealedAmount;
        float healAmount = Math.min(damage, remainingBudget);
        
        this.m_5634_(healAmount);
        this.domainHealedAmount += healAmount;
        
        return healAmount;
    }
    
    /**
     * 解除领域
     */
    private void deactivateDomain() {
        this.domainActive = false;
        this.domainTimer = 0;
        this.domainHealedAmount = 0.0F;
        // The cooldown is set only here; the heal budget and timer are cleared so the next
        // activation starts fresh.
        this.domainCooldown = 12000; // 进入12000 tick冷却（10分钟）
        // 恢复重力
        this.m_20242_(false);
        
        // 解除领域时的特效（服务端发送粒子）
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return;
        
        // 多层环形波纹
        for (int ringIndex = 0; ringIndex < 3; ringIndex++) {
            double radius = 5.0 + ringIndex * 5.0; // 半径：5, 10, 15
            int particleCount = (int)(radius * 4.0); // 每圈粒子数量
            for (int i = 0; i < particleCount; i++) {
                double angle = 2.0 * Math.PI * i / particleCount;
                double x = Math.cos(angle) * radius;
                double z = Math.sin(angle) * radius;
                
                serverLevel.m_8767_(
                    ParticleTypes.f_123789_,
                    this.m_20185_() + x,
                    this.m_20186_() + 0.5,
                    this.m_20189_() + z,
                    10, 0.3, 1.0, 0.3, 0.5
                );
                serverLevel.m_8767_(
                    ParticleTypes.f_276452_,
                    this.m_20185_() + x,
                    this.m_20186_() + 1.0,
                    this.m_20189_() + z,
                    5, 0.3, 0.5, 0.3, 0.02
                );
            }
        }
        
        // 全范围粒子效果
        for (int i = 0; i < 40; i++) {
            double offsetX = (this.f_19796_.m_188500_() - 0.5) * 25.0 * 2.0;
            double offsetY = 3.0 + this.f_19796_.m_188500_() * 3.0;
            double offsetZ = (this.f_19796_.m_188500_() - 0.5) * 25.0 * 2.0;
            serverLevel.m_8767_(
                ParticleTypes.f_276452_,
                this.m_20185_() + offsetX,
                this.m_20186_() + offsetY,
                this.m_20189_() + offsetZ,
                2, 0.5, 0.3, 0.5, 0.01
            );
        }
        
        // 播放音效
        serverLevel.m_5594_(null, this.m_20183_(),
            SoundEvents.f_11738_,
            SoundSource.HOSTILE,
            4.0F, 0.5F);
        serverLevel.m_5594_(null, this.m_20183_(),
            SoundEvents.f_12556_,
            SoundSource.HOSTILE,
            3.0F, 1.0F);
    }
    
    
    
    /**
     * 假死机制：每tick检查是否进入假死状态
     */
    private void checkFeignDeath() {
        // 检查是否已经触发过假死
        if (feignDeathTriggered) {
            // Feign death fires at most once per entity, because nothing shown clears the flag.
            return;
        }
        
        // 检查是否处于击倒状态（使用缓存）
        boolean isKnockdown = this.isKnockdownStateCached();
        
        if (isKnockdown) {
            if (!feignDeathActive) {
                // 进入假死状态
                feignDeathActive = true;
                // The timer starts at 0 and is incremented straight away, so the first knockdown
                // tick counts as 1; leaving knockdown resets the progress.
                feignDeathTimer = 0;
            }
            
            // 假死期间累计时间
            feignDeathTimer++;
            
            // 假死4秒（80 ticks）
            if (feignDeathTimer >= 80) {
                // 触发假死效果
                feignDeathActive = false;
                feignDeathTriggered = true;
                
                // The trigger flag is set before this check, so on a non-server level the effect
                // is used up without firing.
                if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;
                
                // 获取最近的玩家（限制3格内）
                List<Player> nearbyPlayers = serverLevel.m_45976_(Player.class, 
                    this.m_20191_().m_82400_(3.0));
                if (!nearbyPlayers.isEmpty()) {
                    // The fallback is never used, since the list was just checked to be non-empty.
                    Player closestPlayer = nearbyPlayers.stream()
                        .min(Comparator.comparingDouble(p -> p.m_20270_(this)))
                        .orElse(nearbyPlayers.get(0));
                    
                    // 对最近玩家造成30伤害
                    DamageSource reflectionDamage = 
                        serverLevel.m_269111_().m_269333_(this);
                    
                    // 释放技能粒子
                    for (int i = 0; i < 15; i++) {
                        serverLevel.m_8767_(
                            ParticleTypes.f_123792_,
                            closestPlayer.m_20185_(),
                            closestPlayer.m_20186_() + 2.0,
                            closestPlayer.m_20189_(),
                            1, 0.5, 0.5, 0.5, 0.0
                        );
                    }
                    
                    closestPlayer.m_6469_(reflectionDamage, 30.0F);
                    
                    // 播放攻击音效
                    serverLevel.m_5594_(null, this.m_20183_(),
                        SoundEvents.f_12601_,
                        SoundSource.HOSTILE,
                        3.0F, 0.5F);
                }
                
                // 自身粒子特效
                for (int i = 0; i < 20; i++) {
                    serverLevel.m_8767_(
                        ParticleTypes.f_123813_,
                        this.m_20185_(),
                        this.m_20186_() + 1.0,
                        this.m_20189_(),
                        1, 1.0, 0.5, 1.0, 0.0
                    );
                }
            }
        } else {
            // 不在击倒状态：结束假死并重置计时器
            feignDeathActive = false;
            feignDeathTimer = 0;
        }
    }
    
    
    
    /**
     * 战斗损伤：根据血量显示不同程度的粒子效果
     */
    private void updateBattleDamage() {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return;
        
        // If max health is 0 the division yields NaN or infinity, and then neither stage branch
        // runs.
        float healthPercent = this.m_21223_() / this.m_21233_();
        
        if (healthPercent < 0.3F) { // 濒死阶段（30%以下）
            if (this.f_19797_ % 20 == 0) { // 每秒触发一次
                serverLevel.m_8767_(
                    ParticleTypes.f_123744_,
                    this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 1.5,
                    this.m_20186_() + this.f_19796_.m_188500_() * 2.0,
                    this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 1.5,
                    1, 0.05, 0.1, 0.05, 0.02
                );
            }
            
            if (this.f_19797_ % 30 == 0) { // 每1.5秒释放一次
                serverLevel.m_8767_(
                    ParticleTypes.f_123755_,
                    this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 1.0,
                    this.m_20186_() + this.f_19796_.m_188500_() * 2.0,
                    this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 1.0,
                    1, 0.05, 0.1, 0.05, 0.01
                );
            }
        } else if (healthPercent < 0.5F) { // 50%-30% 阶段
            if (this.f_19797_ % 40 == 0) { // 每2秒释放一次
                serverLevel.m_8767_(
                    ParticleTypes.f_123755_,
                    this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 1.0,
                    this.m_20186_() + this.f_19796_.m_188500_() * 2.0,
                    this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 1.0,
                    1, 0.05, 0.1, 0.05, 0.01
                );
            }
        }
        
        // 觉醒状态特殊效果
        if (this.isAwakened) {
            if (this.f_19797_ % 30 == 0) {
                serverLevel.m_8767_(
                    ParticleTypes.f_123745_,
                    this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 1.0,
                    this.m_20186_() + this.f_19796_.m_188500_() * 2.0,
                    this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 1.0,
                    1, 0.0, 0.1, 0.0, 0.01
                );
            }
        }
    }
    
    
    /**
     * 玩家击杀特效：附近刚死亡的玩家播放粒子和音效
     */
    private void checkPlayerKill() {
        // 每10 ticks检查一次，减少性能消耗
        if (this.f_19797_ % 10 != 0) return;
        
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;
        
        // 检查5格范围内的所有玩家
        AABB damageBox = this.m_20191_().m_82400_(5.0);
        
        for (Player player : serverLevel.m_45976_(Player.class, damageBox)) {
            // 玩家刚死亡（死亡计时≤1 tick）
            if (player.m_21224_() && player.f_20919_ <= 1) {
                for (int i = 0; i < 30; i++) {
                    serverLevel.m_8767_(
                        ParticleTypes.f_123746_,
                        player.m_20185_(),
                        player.m_20186_() + 1.0,
                        player.m_20189_(),
                        5, 0.5, 1.0, 0.5, 0.02
                    );
                }
                
                // 环绕玩家的8个粒子点
                for (int i = 0; i < 8; i++) {
                    double angle = 2.0 * Math.PI * i / 8.0;
                    double x = Math.cos(angle) * 2.0;
                    double z = Math.sin(angle) * 2.0;
                    serverLevel.m_8767_(
                        ParticleTypes.f_123789_,
                        player.m_20185_() + x,
                        player.m_20186_() + 1.0,
                        player.m_20189_() + z,
                        10, 0.1, 0.5, 0.1, 0.5
                    );
                }
                
                // 播放击杀音效
                serverLevel.m_5594_(null,
                    player.m_20183_(),
                    SoundEvents.f_12556_,
                    SoundSource.HOSTILE,
                    2.0F, 0.5F);
            }
        }
    }
    
    
    
    /**
     * 设置当前武器
     */
    private void setCurrentWeapon() {
        // 使用楔丸（Kusabimaru）作为Boss的武器
        this.equipKusabimaru();
    }
    
    private void hideSpawnAnimationEquipment() {
        // 出场动画期间清空双手装备
        if (!this.m_21205_().m_41619_()) {
            // Each hand is cleared only when it is not already empty.
            this.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        }
        if (!this.m_21206_().m_41619_()) {
            this.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
        }
    }

    private void equipKusabimaru() {
        // 楔丸（Kusabimaru）
        Item kusabimaru = ForgeRegistries.ITEMS.getValue(ResourceLocation.fromNamespaceAndPath("efn", "kusabimaru"));
        // If the item is missing, the registry may return null or the air item; both cases fall
        // back to a diamond sword.
        if (kusabimaru != null && kusabimaru != Items.f_41852_) {
            this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(kusabimaru));
        } else {
            // 备选方案：钻石剑
            this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42383_));
        }
        // 主手装备不掉落
        this.m_21409_(EquipmentSlot.MAINHAND, 0.0F);
    }
    
    /**
     * 受伤入口：处理处决伤害、标签伤害、DUE受击限制、闪避、无敌时间和三连击护盾
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Damage is resolved only on the server; a client-side call always reports a miss.
        if (this.m_9236_().f_46443_) return false;
        
        // 过滤0伤害
        if (amount <= 0.0F) {
            return false;
        }

        // CE处决伤害：出场动画期间无效，处决结束时结算
        if (this.isCEExecutionDamage(source)) {
            // Execution damage is swallowed even when it is not the finishing hit, so it never
            // reaches super.hurt; returning true still reports a hit to the caller.
            if (this.isSpawnAnimationActive()) {
                return false;
            }
            if (this.isCEExecutionFinishedDamage(source)) {
                // Only the finishing execution hit applies damage, through its own path rather
                // than the vanilla one.
                this.applyCEExecutionFinishedDamage();
            }
            return true;
        }

        // 带该标签的伤害：不走闪避/无敌/三连击系统，直接扣血
        if (source.m_269533_(DamageTypeTags.f_268738_)) {
            // 非DUE玩家的此类伤害最多3.0
            if (!this.checkIsDuePlayer(source)) {
                // Tagged damage skips dodge, invulnerability and combo handling; non-DUE sources
                // are capped at 3.0 here and capped again in actuallyHurt.
                return super.m_6469_(source, Math.min(amount, 3.0F));
            }
            return super.m_6469_(source, amount);
        }
        
        if (this.isSpawnAnimationActive()) {
            return false;
        }

        boolean isDue = this.checkIsDuePlayer(source);
        
        // DUE攻击：记录受击上限、攻击tick和攻击者UUID
        if (isDue) {
            // The per-tick damage limit is refreshed from the DUE hurt limit on every DUE hit,
            // together with the time and identity of that attacker.
            this.maxDamageThisTick = this.getDueHurtLimit();
            this.lastDueAttackerTick = this.f_19797_;
            // The causing entity is checked before the direct entity, so for a projectile the
            // owning player is recorded.
            if (source.m_7639_() instanceof Player) {
                this.lastDueAttackerUUID = ((Player) source.m_7639_()).m_20148_();
            } else if (source.m_7640_() instanceof Player) {
                this.lastDueAttackerUUID = ((Player) source.m_7640_()).m_20148_();
            }
        }
        
        // 非DUE攻击总是允许闪避，DUE攻击30%概率允许
        boolean hasDueAttacker = !isDue || (this.f_19796_.m_188501_() < 0.3F);
        // The pressure escape is tried before the invulnerability check, so it can fire even
        // during invulnerability frames; hasDueAttacker gates both this escape and the perfect
        // dodge.
        if (this.tryYamatoHitPressureEscape(source, hasDueAttacker)) {
            return false;
        }
        
        // 无敌期间，所有攻击无效
        if (this.invulnerableTimer > 0) {
            return false;
        }

        if (hasDueAttacker && this.tryYamatoPerfectDodge(source)) {
            return false;
        }
        
        // Invulnerability is set before the damage is applied, so every hit that gets past the
        // dodges opens a window: 5 ticks after a DUE hit, 20 after any other.
        if (isDue) {
            this.invulnerableTimer = 5; // DUE攻击后无敌5 ticks
            this.f_19802_ = 5;
        } else {
            this.invulnerableTimer = 20; // 普通攻击后无敌20 ticks
        }

        // DUE破除失衡期间：直接扣血，不超过DUE受伤上限
        if (isDue && this.dueBreakFreeTimer > 0) {
            // While the break-free window is open, a DUE hit skips super.hurt and sets health
            // directly, so armor, absorption, death handling and the actuallyHurt caps are all
            // bypassed; the hit still counts toward the three-hit shield.
            float actualDamage = Math.min(amount, this.getDueHurtLimit());
            this.m_21153_(Math.max(0.0F, this.m_21223_() - actualDamage));
            this.lastDamageTick = this.f_19797_;
            
            // 三连击计数（仅护盾冷却结束时）
            if (this.awakeningArmorCooldown <= 0) {
                // Hits while the combo timer is still running add to the count; a hit after the
                // window expires starts a new 40-tick window at count 1.
                if (this.awakeningComboHitTimer > 0) {
                    this.awakeningComboHitCount++;
                } else {
                    this.awakeningComboHitCount = 1;
                    this.awakeningComboHitTimer = 40; // 2秒内三连击
                }
                
                // Three hits inside 40 ticks grant a 200-tick shield and a 100-tick cooldown.
                // Because the cooldown is shorter than the shield, counting can resume before the
                // shield runs out.
                if (this.awakeningComboHitCount >= 3) {
                    this.awakeningArmorTimer = 200; // 护盾10秒
                    this.awakeningArmorCooldown = 100; // 5秒冷却
                    this.awakeningComboHitCount = 0;
                    this.awakeningComboHitTimer = 0;
                }
            }
            
            return true;
        }
        
        // 走正常伤害流程
        boolean result = super.m_6469_(source, amount);
        
        // 三连击计数（仅护盾冷却结束时）
        if (this.awakeningArmorCooldown <= 0) {
            if (this.awakeningComboHitTimer > 0) {
                this.awakeningComboHitCount++;
            } else {
                this.awakeningComboHitCount = 1;
                this.awakeningComboHitTimer = 40; // 2秒内三连击
            }
            
            if (this.awakeningComboHitCount >= 3) {
                this.awakeningArmorTimer = 200; // 护盾10秒
                this.awakeningArmorCooldown = 100; // 5秒冷却
                this.awakeningComboHitCount = 0;
                this.awakeningComboHitTimer = 0;
            }
        }
        
        // DUE攻击：增加失衡累积，累积满6次进入破除失衡并取消硬直动画
        if (isDue) {
            // 破除失衡期间：直接取消硬直动画
            if (this.dueBreakFreeTimer > 0) {
                this.forceCancelStunAnimation();
            } else {
                this.dueStunTolerance++;
                // Each DUE hit restarts the decay timer, so tolerance only decays after a gap
                // between DUE hits.
                this.dueStunDecayTimer = 0; // 重置衰减计时器
                if (this.dueStunTolerance >= 6) {
                    this.dueBreakFreeTimer = 60;
                    this.dueStunTolerance = 0;
                    this.forceCancelStunAnimation();
                }
            }
        } else if (this.isInAttackAnimation() || this.stunRecoveryImmunityTimer > 0 || this.awakeningArmorTimer > 0) {
            // 普通攻击在攻击动画/硬直免疫/护盾期间不造成硬直
            if (this.awakeningArmorTimer > 0) {
                // 护盾期间强制取消动画
                this.forceCancelStunAnimation();
            } else {
                this.resetEpicFightStun();
            }
        }
        
        return result;
    }
    
    /**
     * 实际扣血
     * - 带该标签的伤害：非DUE玩家最多3.0，DUE玩家不限
     * - DUE攻击：不超过DUE受伤上限
     * - 魔法伤害：按20%计算，最多3.0
     * - 物理伤害及其他：按30%计算，最多3.0
     */
    @Override
    public void m_6475_(DamageSource source, float amount) {
        if (this.m_9236_().f_46443_) return;
        if (amount <= 0.0F) {
            return;
        }

        // CE处决伤害：处决结束时结算
        if (this.isCEExecutionDamage(source)) {
            if (this.isCEExecutionFinishedDamage(source)) {
                this.applyCEExecutionFinishedDamage();
            }
            return;
        }
        
        // 判断伤害类型和计算最终伤害
        float finalDamage;
        
        // Tagged damage is capped only for non-DUE sources, matching the cap already applied in
        // hurt.
        if (source.m_269533_(DamageTypeTags.f_268738_)) {
            // 非DUE玩家的此类伤害最多3.0
            if (!this.checkIsDuePlayer(source)) {
                super.m_6475_(source, Math.min(amount, 3.0F));
            } else {
                super.m_6475_(source, amount);
            }
            return;
        } else {
            // 检查是否为DUE攻击
            boolean isDue = this.checkIsDuePlayer(source);
            
            if (isDue) {
                // DUE攻击：不超过DUE受伤上限
                finalDamage = amount;
                // A DUE hit is capped at the DUE hurt limit and is not scaled by damage type.
                super.m_6475_(source, Math.min(finalDamage, this.getDueHurtLimit()));
                return;
            } else {
                // 普通攻击：根据伤害类型计算
                if (this.isMagicDamage(source)) {
                    // 魔法伤害：20%，最大3.0
                    finalDamage = amount * 0.2F;
                    finalDamage = Math.min(finalDamage, 3.0F);
                } else if (this.isPhysicalDamage(source)) {
                    // 物理伤害：30%，最大3.0
                    finalDamage = amount * 0.3F;
                    finalDamage = Math.min(finalDamage, 3.0F);
                } else {
                    // 其他类型伤害：30%，最大3.0
                    finalDamage = amount * 0.3F;
                    finalDamage = Math.min(finalDamage, 3.0F);
                }
            }
        }
        
        super.m_6475_(source, finalDamage);
    }
    
    /**
     * 判断是否为魔法伤害
     */
    private boolean isMagicDamage(DamageSource source) {
        if (source.m_269533_(DamageTypeTags.f_268731_)) {
            return true;
        }
        // 与魔法伤害源相同
        if (source == this.m_9236_().m_269111_().m_269425_()) {
            return true;
        }
        if (source.m_269533_(DamageTypeTags.f_268745_)) {
            return true;
        }
        if (source.m_269533_(DamageTypeTags.f_268725_)) {
            return true;
        }
        return source.m_269533_(DamageTypeTags.f_268415_);
    }
    
    /**
     * 判断是否为物理伤害
     */
    private boolean isPhysicalDamage(DamageSource source) {
        // 直接伤害来源是生物
        if (source.m_7640_() instanceof LivingEntity) {
            return true;
        }
        return source.m_269533_(DamageTypeTags.f_268524_);
    }
    
    /**
     * 攻击命中：命中生物时回血，并在目标处释放粒子
     */
    @Override
    public boolean m_7327_(Entity target) {
        // The 30-point heal applies only when the base attack succeeds against a living target;
        // the particles appear for any successful hit.
        boolean result = super.m_7327_(target);
        if (result) {
            if (target instanceof LivingEntity) {
                // 每次攻击命中生物恢复30血量
                this.m_5634_(30.0F);
            }
            
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                // 攻击命中时释放粒子
                for (int i = 0; i < 15; i++) {
                    serverLevel.m_8767_(
                        ParticleTypes.f_276452_,
                        target.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 2.0,
                        target.m_20186_() + this.f_19796_.m_188500_() * 2.0,
                        target.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 2.0,
                        1, 0.2, 0.3, 0.2, 0.02
                    );
                }
            }
        }
        return result;
    }
    
    // 缓存动画名称，每tick最多调用一次getCurrentAnimationName()
    private String getCachedAnimationName() {
        // The name is refreshed once per tick count, so all callers in the same tick share one
        // value.
        if (this.f_19797_ != animCacheTick) {
            this.animCacheTick = this.f_19797_;
            this.cachedAnimationName = this.getCurrentAnimationName();
        }
        return this.cachedAnimationName;
    }
}
