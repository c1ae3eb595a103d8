// Stand-in for Minecraft's Blocks: the vanilla blocks the mod names (air, stone, fire, soul fire, the altar's pedestal).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    public static final Block f_50016_ = new Block(BlockBehaviour.Properties.m_284310_().m_60910_());
    public static final Block f_50069_ = new Block(BlockBehaviour.Properties.m_284310_().m_60913_(1.5F, 6.0F));
    public static final Block f_50083_ = new Block(BlockBehaviour.Properties.m_284310_().m_60910_());
    public static final Block f_50084_ = new Block(BlockBehaviour.Properties.m_284310_().m_60910_());
    /** The block the duel altar's renderer draws as its pedestal. */
    public static final Block f_50737_ = new Block(BlockBehaviour.Properties.m_284310_());

    private Blocks() {
    }
}
