// Stand-in for Minecraft's ItemStack: an item, a count (shrunk as it is used up) and an optional tag; air or a zero count is empty; its name and the use calls go to the item.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(Items.f_41852_, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item.m_5456_();
        this.count = count;
    }

    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    /** The name shown for the stack: its item's (no stack here has a custom name). */
    public Component m_41786_() {
        return m_41720_().m_7626_(this);
    }

    public boolean m_41619_() {
        return item == Items.f_41852_ || count <= 0;
    }

    public void m_41774_(int amount) {
        count -= amount;
    }

    /** Whether this stack holds the given item. */
    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    public InteractionResultHolder<ItemStack> m_41682_(Level level, Player player, InteractionHand hand) {
        return m_41720_().m_7203_(level, player, hand);
    }

    public void m_41731_(Level level, LivingEntity user, int remainingUseDuration) {
        m_41720_().m_5929_(level, user, this, remainingUseDuration);
    }

    public ItemStack m_41671_(Level level, LivingEntity user) {
        return m_41720_().m_5922_(this, level, user);
    }

    public int m_41779_() {
        return m_41720_().m_8105_(this);
    }
}
