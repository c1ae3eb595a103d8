// Stand-in for Minecraft's ItemInHandRenderer: records each held item it is asked to draw, with the hand; nothing is drawn.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class ItemInHandRenderer {
    public final List<String> drawn = new ArrayList<>();

    public void renderItem(LivingEntity entity, ItemStack stack, boolean leftHand, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        drawn.add(stack.m_41720_() + (leftHand ? " in left hand of " : " in right hand of ") + entity.m_19879_());
    }
}
