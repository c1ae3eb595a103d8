/*
 * Uses each mod spawn egg on the top face of a stone block. It checks that exactly the egg's
 * entity appears in the block above, that the use returns CONSUME and empties the stack, and that
 * finalizing armed the lesser warrior. Eggs are paired with their entity types in a map and tried
 * in the map's iteration order, each on its own stone.
 */
package com.example.examplemod.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.HostTest;
import com.example.examplemod.init.ModEntities;
import com.example.examplemod.init.ModItems;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class SpawnEggTest extends HostTest {
    @Test
    void eachEggUsedOnTopOfStoneSpawnsItsFinalizedEntityThereAndIsUsedUp() {
        ServerLevel level = host.server.m_129783_();
        Map<Item, EntityType<?>> eggs = Map.of(ModItems.BOSS_WARRIOR_SPAWN_EGG.get(), ModEntities.BOSS_WARRIOR.get(),
                ModItems.LESSER_WARRIOR_SPAWN_EGG.get(), ModEntities.LESSER_WARRIOR.get());
        int x = 1000;
        for (Map.Entry<Item, EntityType<?>> egg : eggs.entrySet()) {
            // x grows by 10 before each use, giving stones at x 1010 and 1020 in whatever order
            // Map.of iterates, so the two spawns never share a position.
            BlockPos stone = new BlockPos(x += 10, 63, 0);
            level.m_7731_(stone, Blocks.f_50069_.m_49966_(), 3);
            ItemStack stack = new ItemStack(egg.getKey());
            host.player.m_21008_(InteractionHand.MAIN_HAND, stack);
            // The hit is on the stone's upper face, so the entity should appear one block up, at y
            // 64.
            BlockHitResult top = new BlockHitResult(new Vec3(x + 0.5D, 64.0D, 0.5D), Direction.UP, stone, false);

            assertEquals(InteractionResult.CONSUME, stack.m_41720_().m_6225_(new UseOnContext(host.player, InteractionHand.MAIN_HAND, top)));
            // Only entities whose block position is the block above this stone count. The list
            // must hold exactly one entity, of the egg's type.
            List<Entity> spawned = level.entities().stream().filter(entity -> entity.m_20183_().equals(stone.m_7494_())).toList();
            assertEquals(List.of(egg.getValue()), spawned.stream().map(Entity::m_6095_).toList());
            assertTrue(stack.m_41619_(), "a survival player's egg is used up");
        }
        // The first lesser warrior found in the level must hold a non-empty item, which the
        // assertion message credits to finalizeSpawn.
        Mob lesser = (Mob) level.entities().stream().filter(LesserWarriorEntity.class::isInstance).findFirst().orElseThrow();
        assertFalse(lesser.m_21205_().m_41619_(), "armed by finalizeSpawn");
    }
}
