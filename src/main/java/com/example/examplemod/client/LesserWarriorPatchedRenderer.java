/*
 * Binds LesserWarriorEntity to Epic Fight's humanoid patched renderer, typed with
 * ArmoredWarriorModel and LesserWarriorRenderer as its model and vanilla renderer and HumanoidMesh
 * as its mesh; it adds no behaviour of its own.
 */
package com.example.examplemod.client;

import com.example.examplemod.entity.LesserWarriorEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.EntityType;

import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.client.mesh.HumanoidMesh;
import yesman.epicfight.client.renderer.patched.entity.PHumanoidRenderer;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class LesserWarriorPatchedRenderer extends PHumanoidRenderer<LesserWarriorEntity, LivingEntityPatch<LesserWarriorEntity>, ArmoredWarriorModel<LesserWarriorEntity>, LesserWarriorRenderer, HumanoidMesh> {
    /**
     * The raw AssetAccessor mesh, context and entity type go straight to the superclass.
     */
    public LesserWarriorPatchedRenderer(AssetAccessor mesh, EntityRendererProvider.Context context, EntityType<?> type) {
        super(mesh, context, type);
    }
}
