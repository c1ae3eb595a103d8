// Stand-in for Epic Fight's HumanoidModelBaker: the mesh worn armour is drawn with: a humanoid model of the armour's own (not the wearer's model) is baked from its seven parts, any other armour keeps the wearer's mesh.
package yesman.epicfight.api.client.model.transformer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import yesman.epicfight.api.client.model.SkinnedMesh;
import yesman.epicfight.client.mesh.HumanoidMesh;

public final class HumanoidModelBaker {
    /** Bakes the model's head, hat, body, arms and legs into one mesh. */
    public static final HumanoidModelTransformer VANILLA_TRANSFORMER = model -> {
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        parts.put("head", model.f_102808_);
        parts.put("hat", model.f_102809_);
        parts.put("body", model.f_102810_);
        parts.put("right_arm", model.f_102811_);
        parts.put("left_arm", model.f_102812_);
        parts.put("right_leg", model.f_102813_);
        parts.put("left_leg", model.f_102814_);
        return new HumanoidMesh(new ModelPart(List.of(), parts));
    };

    private HumanoidModelBaker() {
    }

    public static SkinnedMesh bakeArmor(LivingEntity entity, ItemStack itemStack, ArmorItem armorItem, EquipmentSlot slot, HumanoidModel<?> targetModel,
            Model sourceModel, HumanoidModel<?> baseModel, HumanoidMesh targetMesh) {
        if (sourceModel != targetModel && sourceModel instanceof HumanoidModel<?> armorModel) {
            return VANILLA_TRANSFORMER.transformArmorModel(armorModel);
        }
        return targetMesh;
    }
}
