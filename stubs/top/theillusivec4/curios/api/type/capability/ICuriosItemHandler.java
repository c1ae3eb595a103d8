// Stand-in for Curios' ICuriosItemHandler: an entity's curio slots by identifier; equipping tells the old and new items, as Curios does, and an item used from the hand takes the first empty slot that accepts it.
package top.theillusivec4.curios.api.type.capability;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;
import top.theillusivec4.curios.api.SlotContext;

public class ICuriosItemHandler {
    private final LivingEntity wearer;
    private final Map<String, ItemStack[]> slots = new LinkedHashMap<>();

    public ICuriosItemHandler(LivingEntity wearer, Map<String, Integer> slotSizes) {
        this.wearer = wearer;
        slotSizes.forEach((identifier, size) -> {
            ItemStack[] stacks = new ItemStack[size];
            java.util.Arrays.fill(stacks, ItemStack.f_41583_);
            slots.put(identifier, stacks);
        });
    }

    /** Puts a stack in a slot; the old item is told it left and the new one that it arrived (server side). */
    public void setEquippedCurio(String identifier, int index, ItemStack stack) {
        ItemStack[] stacks = slots.get(identifier);
        if (stacks == null || index < 0 || index >= stacks.length) {
            throw new IllegalArgumentException("No curio slot " + identifier + "#" + index);
        }
        ItemStack previous = stacks[index];
        stacks[index] = stack;
        if (wearer.m_9236_().f_46443_) {
            return;
        }
        SlotContext context = new SlotContext(identifier, wearer, index, false, true);
        if (previous.m_41720_() instanceof ICurioItem old) {
            old.onUnequip(context, stack, previous);
        }
        if (stack.m_41720_() instanceof ICurioItem curio) {
            curio.onEquip(context, previous, stack);
        }
    }

    /** Equips the stack in the first empty slot whose tag holds it and whose item agrees; returns that slot, or null if none took it. */
    public SlotContext equipFromUse(ICurioItem curio, ItemStack stack, Predicate<String> tagHolds) {
        for (Map.Entry<String, ItemStack[]> entry : slots.entrySet()) {
            for (int i = 0; i < entry.getValue().length; i++) {
                SlotContext context = new SlotContext(entry.getKey(), wearer, i, false, true);
                if (entry.getValue()[i].m_41619_() && tagHolds.test(entry.getKey()) && curio.canEquip(context, stack)) {
                    setEquippedCurio(entry.getKey(), i, stack);
                    return context;
                }
            }
        }
        return null;
    }

    /** Each equipped curio's own tick. */
    public void tick() {
        slots.forEach((identifier, stacks) -> {
            for (int i = 0; i < stacks.length; i++) {
                if (stacks[i].m_41720_() instanceof ICurioItem curio) {
                    curio.curioTick(new SlotContext(identifier, wearer, i, false, true), stacks[i]);
                }
            }
        });
    }

    /** Every slot in one list, in identifier order. */
    public IItemHandlerModifiable getEquippedCurios() {
        List<Map.Entry<String, Integer>> flat = new ArrayList<>();
        slots.forEach((identifier, stacks) -> {
            for (int i = 0; i < stacks.length; i++) {
                flat.add(Map.entry(identifier, i));
            }
        });
        return new IItemHandlerModifiable() {
            @Override
            public int getSlots() {
                return flat.size();
            }

            @Override
            public ItemStack getStackInSlot(int slot) {
                return slots.get(flat.get(slot).getKey())[flat.get(slot).getValue()];
            }

            @Override
            public void setStackInSlot(int slot, ItemStack stack) {
                setEquippedCurio(flat.get(slot).getKey(), flat.get(slot).getValue(), stack);
            }
        };
    }
}
