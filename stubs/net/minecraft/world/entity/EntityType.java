// Stand-in for Minecraft's EntityType: a named factory of entities, built with Minecraft's builder calls, and its spawn into a level at a block.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<LightningBolt> f_20465_ = Builder.<LightningBolt>m_20704_(LightningBolt::new, MobCategory.MISC).m_20699_(0.0F, 0.0F).m_20712_("lightning_bolt");
    public static final EntityType<Player> f_20532_ = Builder.<Player>m_20704_((type, level) -> null, MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20712_("player");
    /** The wither: only compared against here, never created. */
    public static final EntityType<Monster> f_20496_ = Builder.<Monster>m_20704_((type, level) -> null, MobCategory.MONSTER).m_20699_(0.9F, 3.5F).m_20712_("wither");
    public static final EntityType<Slime> f_20526_ = Builder.<Slime>m_20704_(Slime::new, MobCategory.MONSTER).m_20699_(0.52F, 0.52F).m_20712_("slime");

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final String name;
    private final float width;
    private final float height;

    private EntityType(EntityFactory<T> factory, MobCategory category, String name, float width, float height) {
        this.factory = factory;
        this.category = category;
        this.name = name;
        this.width = width;
        this.height = height;
    }

    public T m_20615_(Level level) {
        return factory.create(this, level);
    }

    /**
     * Made, put at the block's centre with a random yaw, a mob's spawn finalized, then added. Minecraft
     * lifts the entity onto the collision box below; the blocks here are whole or empty, where that lift
     * is nothing, so the entity stands at the bottom of the block.
     */
    public T m_20592_(ServerLevel level, ItemStack stack, Player player, BlockPos pos, MobSpawnType spawnType, boolean shouldOffsetY, boolean shouldOffsetYMore) {
        // The stack, the player and both offset flags are ignored; Minecraft's spawn also copies
        // the stack's custom name and entity data onto the entity.
        T entity = m_20615_(level);
        if (entity == null) {
            return null;
        }
        entity.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, level.f_46441_.m_188501_() * 360.0F, 0.0F);
        if (entity instanceof Mob mob) {
            mob.f_20885_ = mob.m_146908_();
            mob.f_20883_ = mob.m_146908_();
            mob.m_6518_(level, level.m_6436_(mob.m_20183_()), spawnType, null, null);
        }
        level.m_7967_(entity);
        return entity;
    }

    public float m_20678_() {
        return width;
    }

    public float m_20679_() {
        return height;
    }

    public MobCategory m_20674_() {
        return category;
    }

    @Override
    public String toString() {
        return name;
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** Client tracking range: nothing is tracked here. */
        public Builder<T> m_20702_(int range) {
            return this;
        }

        /** Client update interval: nothing is sent here. */
        public Builder<T> m_20717_(int interval) {
            return this;
        }

        public EntityType<T> m_20712_(String name) {
            return new EntityType<>(factory, category, name, width, height);
        }
    }
}
