/*
 * Registers three blocks and one block entity type under the epicfight_falling_blossom namespace
 * through two deferred registers, which register attaches to the mod bus. All three blocks use the
 * same properties chain, with the never predicate passed twice, and differ only in sound type. The
 * altar block also gets a state function that returns 7 for every state. The block entity type is
 * built against DUEL_ALTAR.get(), so it can only be built once the altar block exists.
 */
package com.example.examplemod.init;

import com.example.examplemod.block.CourtBarrierBlock;
import com.example.examplemod.block.DuelAltarBlock;
import com.example.examplemod.block.DuelAltarBlockEntity;
import com.example.examplemod.block.DuelAltarInteractionBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks
{
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "epicfight_falling_blossom");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "epicfight_falling_blossom");

    public static final RegistryObject<Block> COURT_BARRIER = BLOCKS.register("court_barrier", () -> new CourtBarrierBlock(BlockBehaviour.Properties.m_284310_().m_60913_(-1.0F, 3600000.0F).m_60955_().m_60971_(ModBlocks::never).m_60960_(ModBlocks::never).m_60918_(SoundType.f_279557_)));
    public static final RegistryObject<Block> DUEL_ALTAR = BLOCKS.register("duel_altar", () -> new DuelAltarBlock(BlockBehaviour.Properties.m_284310_().m_60913_(-1.0F, 3600000.0F).m_60955_().m_60971_(ModBlocks::never).m_60960_(ModBlocks::never).m_60918_(SoundType.f_154677_).m_60953_(state -> 7)));
    public static final RegistryObject<Block> DUEL_ALTAR_INTERACTION = BLOCKS.register("duel_altar_interaction", () -> new DuelAltarInteractionBlock(BlockBehaviour.Properties.m_284310_().m_60913_(-1.0F, 3600000.0F).m_60955_().m_60971_(ModBlocks::never).m_60960_(ModBlocks::never).m_60918_(SoundType.f_279557_)));
    /**
     * The supplier calls DUEL_ALTAR.get() when it runs, so it must run only after the altar block
     * has been registered.
     */
    public static final RegistryObject<BlockEntityType<DuelAltarBlockEntity>> DUEL_ALTAR_ENTITY = BLOCK_ENTITIES.register("duel_altar", () -> BlockEntityType.Builder.m_155273_(DuelAltarBlockEntity::new, DUEL_ALTAR.get()).m_58966_(null));

    private ModBlocks()
    {
    }

    /**
     * Matches the three-argument predicate shape that the properties chain takes. It returns false
     * for every state, level and position.
     */
    private static boolean never(BlockState state, BlockGetter level, BlockPos pos)
    {
        return false;
    }

    /**
     * Call this once with the mod event bus so both deferred registers receive their registry
     * events. Without it, none of these entries exist.
     */
    public static void register(IEventBus modBus)
    {
        BLOCKS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
    }
}
