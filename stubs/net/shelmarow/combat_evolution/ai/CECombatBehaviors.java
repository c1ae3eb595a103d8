// Stand-in for Combat Evolution's CECombatBehaviors: one mob patch's behaviour roots and boss bar texture, read from the mod's data, and the behaviour it runs now; each tick chains to the next behaviour once the current animation has ended.
package net.shelmarow.combat_evolution.ai;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.RegistryManager;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.data.conditions.Condition;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.MobPatch;

public class CECombatBehaviors {
    private static final ResourceLocation CONDITIONS = new ResourceLocation("epicfight", "conditions");

    private final List<BehaviorRoot> behaviorRoots = new ArrayList<>();
    private Behavior<?> currentBehavior;
    private ResourceLocation bossBar;

    /** Reads {"boss_bar":..,"roots":[{"name":..,"behaviors":[{"name":..,"animation":..,"conditions":[..],"next":[..]}]}]}; the boss bar is optional. */
    public static CECombatBehaviors fromJson(JsonObject json) {
        CECombatBehaviors behaviors = new CECombatBehaviors();
        if (json.has("boss_bar")) {
            behaviors.bossBar = new ResourceLocation(json.get("boss_bar").getAsString());
        }
        for (JsonElement rootJson : json.getAsJsonArray("roots")) {
            JsonObject object = rootJson.getAsJsonObject();
            BehaviorRoot root = new BehaviorRoot(object.get("name").getAsString());
            root.behaviors.addAll(readBehaviors(behaviors, root, object, "behaviors"));
            behaviors.behaviorRoots.add(root);
        }
        return behaviors;
    }

    private static List<Behavior<?>> readBehaviors(CECombatBehaviors owner, BehaviorRoot root, JsonObject parent, String key) {
        List<Behavior<?>> list = new ArrayList<>();
        if (!parent.has(key)) {
            return list;
        }
        for (JsonElement element : parent.getAsJsonArray(key)) {
            JsonObject object = element.getAsJsonObject();
            Behavior<MobPatch<?>> behavior = new Behavior<>(owner, root, object.get("name").getAsString(), object.get("animation").getAsString());
            if (object.has("conditions")) {
                for (JsonElement condition : object.getAsJsonArray("conditions")) {
                    behavior.conditions.add(readCondition(condition.getAsJsonObject()));
                }
            }
            behavior.nextBehaviors.addAll(readBehaviors(owner, root, object, "next"));
            list.add(behavior);
        }
        return list;
    }

    /** The condition is made fresh from Epic Fight's condition registry and read from the object's other keys. */
    @SuppressWarnings("unchecked")
    private static Condition<LivingEntityPatch<?>> readCondition(JsonObject object) {
        ResourceLocation id = new ResourceLocation(object.get("predicate").getAsString());
        Supplier<Condition<?>> factory = RegistryManager.ACTIVE.<Supplier<Condition<?>>>getRegistry(CONDITIONS).getValue(id);
        if (factory == null) {
            throw new IllegalArgumentException("Unknown condition " + id);
        }
        CompoundTag parameters = new CompoundTag();
        for (var entry : object.entrySet()) {
            if (entry.getKey().equals("predicate") || !entry.getValue().isJsonPrimitive()) {
                continue;
            }
            JsonPrimitive value = entry.getValue().getAsJsonPrimitive();
            if (value.isNumber()) {
                parameters.m_128347_(entry.getKey(), value.getAsDouble());
            } else if (value.isBoolean()) {
                parameters.m_128379_(entry.getKey(), value.getAsBoolean());
            } else {
                parameters.m_128359_(entry.getKey(), value.getAsString());
            }
        }
        return (Condition<LivingEntityPatch<?>>) factory.get().read(parameters);
    }

    public List<BehaviorRoot> getBehaviorRoots() {
        return behaviorRoots;
    }

    /** The texture of the mob's boss bar, or null when it has none. */
    public ResourceLocation getBossBar() {
        return bossBar;
    }

    public Behavior<?> getCurrentBehavior() {
        return currentBehavior;
    }

    public void setCurrentBehavior(Behavior<?> behavior) {
        currentBehavior = behavior;
    }

    public void clearCurrentBehavior() {
        currentBehavior = null;
    }

    /** The first behaviour (or a random one, when random) whose conditions pass; every one counts when checkConditions is false. */
    public Behavior<?> selectBehavior(MobPatch<?> mobPatch, List<Behavior<?>> behaviors, boolean random, boolean checkConditions) {
        List<Behavior<?>> passing = new ArrayList<>();
        for (Behavior<?> behavior : behaviors) {
            if (!checkConditions || behavior.checkConditions(mobPatch)) {
                if (!random) {
                    return behavior;
                }
                passing.add(behavior);
            }
        }
        return passing.isEmpty() ? null : passing.get(mobPatch.getOriginal().f_19796_.m_188503_(passing.size()));
    }

    /** Waits while the current behaviour's animation plays, then goes on to its next one; with none running and a live target, starts a random root. */
    public void tick(MobPatch<?> mobPatch) {
        if (currentBehavior != null) {
            if (currentBehavior.isPlaying(mobPatch)) {
                return;
            }
            Behavior<?> finished = currentBehavior;
            Behavior<?> next = selectBehavior(mobPatch, finished.getNextBehaviors(), false, true);
            finished.behaviorFinished();
            if (next != null) {
                next.execute(mobPatch);
            }
            return;
        }
        LivingEntity target = mobPatch.getTarget();
        if (target == null || !target.m_6084_()) {
            return;
        }
        List<Behavior<?>> starts = new ArrayList<>();
        for (BehaviorRoot root : behaviorRoots) {
            Behavior<?> start = selectBehavior(mobPatch, root.getBehaviors(), false, true);
            if (start != null) {
                starts.add(start);
            }
        }
        if (!starts.isEmpty()) {
            starts.get(mobPatch.getOriginal().f_19796_.m_188503_(starts.size())).execute(mobPatch);
        }
    }

    public static class BehaviorRoot {
        private final String rootName;
        private final List<Behavior<?>> behaviors = new ArrayList<>();

        BehaviorRoot(String rootName) {
            this.rootName = rootName;
        }

        public String getRootName() {
            return rootName;
        }

        public List<Behavior<?>> getBehaviors() {
            return behaviors;
        }

        /** The behaviour of this name anywhere in the root's chains, or null. */
        public Behavior<?> findBehavior(String name) {
            return find(behaviors, name);
        }

        private static Behavior<?> find(List<Behavior<?>> list, String name) {
            for (Behavior<?> behavior : list) {
                Behavior<?> found = behavior.getBehaviorName().equals(name) ? behavior : find(behavior.getNextBehaviors(), name);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
    }

    public static class Behavior<T extends MobPatch<?>> {
        private final CECombatBehaviors owner;
        private final BehaviorRoot behaviorRoot;
        private final String behaviorName;
        private final String animation;
        private final List<Condition<LivingEntityPatch<?>>> conditions = new ArrayList<>();
        private final List<Behavior<?>> nextBehaviors = new ArrayList<>();

        Behavior(CECombatBehaviors owner, BehaviorRoot behaviorRoot, String behaviorName, String animation) {
            this.owner = owner;
            this.behaviorRoot = behaviorRoot;
            this.behaviorName = behaviorName;
            this.animation = animation;
        }

        public String getBehaviorName() {
            return behaviorName;
        }

        public BehaviorRoot getBehaviorRoot() {
            return behaviorRoot;
        }

        public List<Behavior<?>> getNextBehaviors() {
            return nextBehaviors;
        }

        private boolean checkConditions(LivingEntityPatch<?> patch) {
            for (Condition<LivingEntityPatch<?>> condition : conditions) {
                if (!condition.predicate(patch)) {
                    return false;
                }
            }
            return true;
        }

        /** Plays the behaviour's animation and makes it the owner's current behaviour. */
        public void execute(MobPatch<?> mobPatch) {
            mobPatch.playAnimationSynchronized(AnimationManager.byKey(animation), 0.0F);
            owner.currentBehavior = this;
        }

        /** True while the patch still plays this behaviour's animation. */
        private boolean isPlaying(LivingEntityPatch<?> patch) {
            AnimationPlayer player = patch.getAnimator().getPlayerFor(null);
            AssetAccessor<?> playing = player == null ? null : player.getRealAnimation();
            return playing != null && playing.registryName().equals(new ResourceLocation(animation));
        }

        /** Behaviours never start guarding or wandering here, so only the walk toward a place is stopped. */
        public void stopGuardAndWander(MobPatch<?> mobPatch) {
            mobPatch.getOriginal().m_21573_().m_26573_();
        }

        /** The behaviour is over: it stops being the owner's current one. */
        public void behaviorFinished() {
            if (owner.currentBehavior == this) {
                owner.currentBehavior = null;
            }
        }

        @Override
        public String toString() {
            return behaviorRoot.getRootName() + "/" + behaviorName;
        }
    }
}
