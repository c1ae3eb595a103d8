// Stand-in for Epic Fight's EntityUI: an indicator drawn over a living entity in the world after the entity, when it should be drawn.
package yesman.epicfight.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class EntityUI {
    public static final List<EntityUI> ENTITY_UI_LIST = new ArrayList<>();
    public static final HealthBar HEALTH_BAR = new HealthBar();

    protected EntityUI() {
        ENTITY_UI_LIST.add(this);
    }

    public abstract boolean shouldDraw(LivingEntity entity, LivingEntityPatch<?> entitypatch, LocalPlayerPatch playerpatch, float partialTicks);

    public abstract void draw(LivingEntity entity, LivingEntityPatch<?> entitypatch, LocalPlayerPatch playerpatch, PoseStack poseStack,
            MultiBufferSource buffers, float partialTicks);
}
