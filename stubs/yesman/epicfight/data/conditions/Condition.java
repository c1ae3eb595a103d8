// Stand-in for Epic Fight's Condition: a data-driven predicate read from NBT parameters.
package yesman.epicfight.data.conditions;

import java.util.List;
import java.util.function.BiFunction;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public interface Condition<T> {
    Condition<T> read(CompoundTag parameters) throws IllegalArgumentException;

    CompoundTag serializePredicate();

    boolean predicate(T target);

    List<ParameterEditor> getAcceptingParameters(Screen editorScreen);

    /** Reads a required parameter, refusing a missing one or one of another tag type. */
    default <V> V assertTag(String key, String type, CompoundTag parameters, Class<? extends Tag> tagType, BiFunction<CompoundTag, String, V> getter) {
        if (!parameters.m_128441_(key)) {
            throw new IllegalArgumentException(getClass().getSimpleName() + " is missing the parameter " + key);
        }
        if (!tagType.isInstance(parameters.m_128423_(key))) {
            throw new IllegalArgumentException(getClass().getSimpleName() + " parameter " + key + " must be a " + type);
        }
        return getter.apply(parameters, key);
    }

    abstract class EntityPatchCondition implements Condition<LivingEntityPatch<?>> {
    }

    class ParameterEditor {
    }
}
