// Stand-in for Combat Evolution's BehaviorUtils: each mob patch's behaviours, built once from data/<namespace>/combat_evolution/<entity path>.json on the classpath, and stopping or switching the current one.
package net.shelmarow.combat_evolution.ai.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;
import net.shelmarow.combat_evolution.ai.CECombatBehaviors;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.MobPatch;

public final class BehaviorUtils {
    private static final Map<ResourceLocation, Optional<JsonObject>> DATA = new ConcurrentHashMap<>();
    private static final Map<LivingEntityPatch<?>, CECombatBehaviors> BEHAVIORS = new WeakHashMap<>();

    private BehaviorUtils() {
    }

    /** Null when the patch's entity type has no behaviour data. */
    public static CECombatBehaviors getCECombatBehaviors(LivingEntityPatch<?> patch) {
        if (patch == null || patch.getOriginal() == null) {
            return null;
        }
        synchronized (BEHAVIORS) {
            CECombatBehaviors behaviors = BEHAVIORS.get(patch);
            if (behaviors == null) {
                ResourceLocation type = ForgeRegistries.ENTITY_TYPES.getKey(patch.getOriginal().m_6095_());
                behaviors = type == null ? null : data(type).map(CECombatBehaviors::fromJson).orElse(null);
                if (behaviors != null) {
                    BEHAVIORS.put(patch, behaviors);
                }
            }
            return behaviors;
        }
    }

    public static CECombatBehaviors getCECombatBehaviors(LivingEntity entity) {
        return getCECombatBehaviors(EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class));
    }

    /** Ends the entity's current behaviour, if it has one. */
    public static void stopCurrentBehavior(LivingEntity entity) {
        CECombatBehaviors behaviors = getCECombatBehaviors(entity);
        if (behaviors != null && behaviors.getCurrentBehavior() != null) {
            behaviors.getCurrentBehavior().behaviorFinished();
            behaviors.clearCurrentBehavior();
        }
    }

    /** Makes the named behaviour of the named root current, and plays it when execute is true; unknown names change nothing. */
    public static void changeCurrentBehavior(MobPatch<?> mobPatch, String rootName, String behaviorName, boolean execute) {
        CECombatBehaviors behaviors = getCECombatBehaviors(mobPatch);
        if (behaviors == null) {
            return;
        }
        for (CECombatBehaviors.BehaviorRoot root : behaviors.getBehaviorRoots()) {
            CECombatBehaviors.Behavior<?> behavior = root.getRootName().equals(rootName) ? root.findBehavior(behaviorName) : null;
            if (behavior != null) {
                stopCurrentBehavior(mobPatch.getOriginal());
                if (execute) {
                    behavior.execute(mobPatch);
                } else {
                    behaviors.setCurrentBehavior(behavior);
                }
                return;
            }
        }
    }

    private static Optional<JsonObject> data(ResourceLocation type) {
        return DATA.computeIfAbsent(type, key -> {
            String path = "data/" + key.m_135827_() + "/combat_evolution/" + key.m_135815_() + ".json";
            try (InputStream in = BehaviorUtils.class.getClassLoader().getResourceAsStream(path)) {
                if (in == null) {
                    return Optional.empty();
                }
                try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    return Optional.of(JsonParser.parseReader(reader).getAsJsonObject());
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException("Cannot read " + path, e);
            }
        });
    }
}
