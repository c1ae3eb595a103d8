/*
 * Decides whether a player holds the DuE skill: an equipped DueBookItem in any Curios slot grants
 * it, and otherwise the has_due_skill flag in the nested PlayerPersisted compound decides. Answers
 * are cached per UUID in two maps, one for the result and one for the game time it was stored;
 * every writer updates or removes both together. markPlayerHasSkill and syncOnLogin refresh the
 * cache directly, while removePlayerSkill, logout and cleanupCache evict entries so the next query
 * recomputes.
 */
package com.example.examplemod.skill;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * DuE 技能判定工具类
 * 
 * 判定顺序：
 * 1. 玩家是否在 Curios 饰品槽中装备了 DueBookItem
 * 2. 玩家 NBT 中永久标记 has_due_skill
 * 
 * 性能优化：
 * - 判定结果按玩家缓存 20 tick，有效期内的查询复用同一结果
 * - 使用游戏时间作为缓存时间戳
 */
public final class DuESkill {
    // 缓存：UUID -> 判定结果（hasSkill）
    private static final Map<java.util.UUID, Boolean> skillCache = new ConcurrentHashMap<>();
    // 缓存时间戳：UUID -> 最后一次刷新时的游戏时间
    private static final Map<java.util.UUID, Long> cacheTimestamp = new ConcurrentHashMap<>();
    
    // 缓存有效期（tick 数）- 设为 20 表示 1 秒
    private static final long CACHE_TTL_TICKS = 20L;

    private DuESkill() {
    }

    /**
     * 检查玩家是否拥有 DuE 技能
     * 
     * 判定逻辑：
     * 1. 使用 Curios 检查是否装备了 DueBookItem → 拥有技能
     * 2. 检查玩家 NBT 中的永久标记
     * 
     * 结果缓存 20 tick，有效期内的查询直接复用。
     */
    public static boolean playerHasSkill(Player player) {
        java.util.UUID playerId = player.m_20148_();
        long gameTime = player.m_9236_().m_46467_();
        
        // 检查缓存是否有效
        Boolean cached = skillCache.get(playerId);
        if (cached != null) {
            Long cachedTime = cacheTimestamp.get(playerId);
            // A missing timestamp counts as infinitely old. A negative age, where the clock reads
            // earlier than the stored time, also forces a recompute. With a stamp at 100, a query
            // at 119 (age 19) hits, while one at 120 misses.
            long age = cachedTime == null ? Long.MAX_VALUE : gameTime - cachedTime;
            if (age >= 0 && age < CACHE_TTL_TICKS) {
                return cached;
            }
            // 缓存过期，继续重新查询
        }
        
        // An unequipped book is noticed only once the cached entry expires, so a stale true can
        // last up to 19 ticks.
        boolean result = false;

        // 1. 检查 Curios 槽位（即时检测）
        if (checkCuriosEquipped(player)) {
            result = true;
        }

        // 2. 检查永久 NBT 标记
        if (!result) {
            // Reached only when no book is equipped, so the flag matters only for players without
            // the item.
            net.minecraft.nbt.CompoundTag persistedData = player
                .getPersistentData()
                .m_128469_("PlayerPersisted");
            result = persistedData.m_128471_("has_due_skill");
        }

        // 3. 缓存结果
        skillCache.put(playerId, result);
        cacheTimestamp.put(playerId, gameTime);
        return result;
    }

    /**
     * 清空玩家的缓存
     * 用于强制下次查询时重新计算
     */
    private static void clearTickCache(java.util.UUID playerId) {
        if (playerId != null) {
            skillCache.remove(playerId);
            cacheTimestamp.remove(playerId);
        }
    }

    /**
     * 检查 Curios 中是否装备了 DuE 技能
     * 
     * 使用 Curios API：
     * - CuriosApi.getCuriosInventory(player) 返回 LazyOptional<ICuriosItemHandler>
     * - getEquippedCurios() 返回 IItemHandlerModifiable
     * - getStackInSlot(int) 返回 ItemStack
     */
    private static boolean checkCuriosEquipped(Player player) {
        if (player == null) return false;
        
        try {
            // A missing Curios inventory yields false through orElse, and any exception also
            // yields false; playerHasSkill then falls back to the NBT flag.
            return CuriosApi.getCuriosInventory(player).map(curios -> {
                // 获取装备槽物品处理器
                IItemHandlerModifiable equippedCurios = curios.getEquippedCurios();
                
                // 遍历所有槽位
                for (int i = 0; i < equippedCurios.getSlots(); i++) {
                    ItemStack stack = equippedCurios.getStackInSlot(i);
                    if (stack.m_41720_() instanceof DueBookItem) {
                        return true;
                    }
                }
                return false;
            }).orElse(false);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Writes the flag, stores the compound back under PlayerPersisted, and primes the cache with
     * true at the current game time, so queries for the next 20 ticks return true without checking
     * Curios.
     */
    public static void markPlayerHasSkill(Player player) {
        net.minecraft.nbt.CompoundTag persistentData = player.getPersistentData();
        net.minecraft.nbt.CompoundTag persistedData = persistentData.m_128469_("PlayerPersisted");
        persistedData.m_128379_("has_due_skill", true);
        persistentData.m_128365_("PlayerPersisted", persistedData);
        // 直接将该玩家的缓存更新为拥有技能
        skillCache.put(player.m_20148_(), true);
        cacheTimestamp.put(player.m_20148_(), player.m_9236_().m_46467_());
    }

    /**
     * Returns without changes when m_21224_ reports true or m_21223_ is zero or less.
     */
    public static void removePlayerSkill(Player player) {
        if (player.m_21224_() || player.m_21223_() <= 0.0F) {
            return;
        }

        net.minecraft.nbt.CompoundTag persistentData = player.getPersistentData();
        net.minecraft.nbt.CompoundTag persistedData = persistentData.m_128469_("PlayerPersisted");
        persistedData.m_128379_("has_due_skill", false);
        persistentData.m_128365_("PlayerPersisted", persistedData);
        // 清空该玩家的缓存，强制重新计算
        clearTickCache(player.m_20148_());
    }

    /**
     * Only ever sets the flag to true; a flag already true stays set even when no book is
     * equipped.
     */
    public static void syncOnLogin(Player player) {
        // 当玩家登录时，同步 Curios 装备数据，确保如果玩家装备了饰品但持久 NBT 未记录，
        // 就将其写入持久 NBT。
        boolean hasCurios = checkCuriosEquipped(player);
        
        net.minecraft.nbt.CompoundTag persistentData = player.getPersistentData();
        net.minecraft.nbt.CompoundTag persistedData = persistentData.m_128469_("PlayerPersisted");
        
        if (hasCurios) {
            persistedData.m_128379_("has_due_skill", true);
            persistentData.m_128365_("PlayerPersisted", persistedData);
        }
        // 预计算缓存
        boolean result = hasCurios || persistedData.m_128471_("has_due_skill");
        skillCache.put(player.m_20148_(), result);
        cacheTimestamp.put(player.m_20148_(), player.m_9236_().m_46467_());
    }

    /**
     * 玩家登出时，清空该玩家的缓存数据
     * 这确保了断线重连时能够重新进行完整的状态检查
     */
    public static void onPlayerLoggedOut(java.util.UUID playerId) {
        clearTickCache(playerId);
    }
    
    /**
     * 清理过期的缓存条目
     * 用于定期清理长时间未使用的缓存
     */
    public static void cleanupCache(long currentServerTick) {
        // Entries are removed once they are 40 ticks old or older, or when their age is negative:
        // a stamp at 100 survives cleanup at 139 and goes at 140. The argument must be on the same
        // clock as the stored world game time. Only UUIDs with a timestamp are visited.
        java.util.Iterator<Map.Entry<java.util.UUID, Long>> iter = cacheTimestamp.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<java.util.UUID, Long> entry = iter.next();
            long age = currentServerTick - entry.getValue();
            if (age >= CACHE_TTL_TICKS * 2 || age < 0) {
                skillCache.remove(entry.getKey());
                iter.remove();
            }
        }
    }
}
