/*
 * Registers the addon with Forge and wires its startup. The constructor adds mod-bus listeners,
 * attaches every deferred registry, registers the extended skill-slot enum class and subscribes
 * this instance to the Forge bus for player ticks and commands. Common setup later loads that enum
 * class, so the registration in the constructor must come first. Two nested client-only
 * subscribers register renderers, layers, keys, tooltip and particle factories, and turn key
 * presses into ability packets each client tick.
 */
package com.example.examplemod;

import com.example.examplemod.client.ArmoredWarriorModel;
import com.example.examplemod.client.BossWarriorPatchedRenderer;
import com.example.examplemod.client.BossWarriorRenderer;
import com.example.examplemod.client.ClientDueWaveTooltipComponent;
import com.example.examplemod.client.DueAbilityEffectRenderer;
import com.example.examplemod.client.DueDomainRenderer;
import com.example.examplemod.client.DueWaveTooltipHandler;
import com.example.examplemod.client.DuelAltarRenderer;
import com.example.examplemod.client.DynamicBlackBloomTrailParticle;
import com.example.examplemod.client.LesserWarriorPatchedRenderer;
import com.example.examplemod.client.LesserWarriorRenderer;
import com.example.examplemod.client.ModKeyBindings;
import com.example.examplemod.command.DueDomainCommand;
import com.example.examplemod.entity.BossWarriorEntity;
import com.example.examplemod.entity.BossWarriorPatch;
import com.example.examplemod.entity.LesserWarriorEntity;
import com.example.examplemod.entity.LesserWarriorPatch;
import com.example.examplemod.gameasset.EosalSkillSlots;
import com.example.examplemod.init.ModBlocks;
import com.example.examplemod.init.ModConditions;
import com.example.examplemod.init.ModCreativeModeTabs;
import com.example.examplemod.init.ModEffects;
import com.example.examplemod.init.ModEntities;
import com.example.examplemod.init.ModItems;
import com.example.examplemod.init.ModParticles;
import com.example.examplemod.init.ModSounds;
import com.example.examplemod.network.DueAbilityPacket;
import com.example.examplemod.network.ModNetwork;
import com.example.examplemod.skill.DueEventHandler;
import com.example.examplemod.skill.DueWaveTooltipComponent;
import com.mojang.logging.LogUtils;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

import yesman.epicfight.api.client.forgeevent.PatchedRenderersEvent;
import yesman.epicfight.api.client.model.Meshes;
import yesman.epicfight.api.forgeevent.EntityPatchRegistryEvent;
import yesman.epicfight.skill.SkillSlot;

/**
 * Entry point for the Epic Fight: Falling Blossom addon.
 */
@Mod(ExampleMod.MODID)
public class ExampleMod {
	/** Addon mod id shared by registries, assets, and data. */
	public static final String MODID = "epicfight_falling_blossom";

	/**
	 * Used only to report whether the optional weapon-category class could be loaded.
	 */
	private static final Logger LOGGER = LogUtils.getLogger();

	/**
	 * Each ModX.register call hands that class's registries to the mod bus. registerExtendedEnums
	 * runs here so the slot enum class is already known when commonSetup later calls loadEnum.
	 */
	public ExampleMod(FMLJavaModLoadingContext context) {
		IEventBus modEventBus = context.getModEventBus();

		modEventBus.addListener(this::commonSetup);
		modEventBus.addListener(this::onEntityAttributeCreation);
		modEventBus.addListener(this::onEntityPatchRegistry);
		modEventBus.addListener(this::onSpawnPlacementRegister);

		ModEntities.register(modEventBus);
		ModItems.register(modEventBus);
		ModCreativeModeTabs.register(modEventBus);
		ModBlocks.register(modEventBus);
		ModConditions.register(modEventBus);
		ModEffects.register(modEventBus);
		ModParticles.register(modEventBus);
		ModSounds.register(modEventBus);
		this.registerExtendedEnums();
		// Subscribes this instance's player tick and command handlers on the Forge event bus.
		MinecraftForge.EVENT_BUS.register(this);
	}

	/**
	 * Player tick events fire in both START and END phases, so the filter makes DueEventHandler
	 * run once per player per tick, after that tick's other updates.
	 */
	@SubscribeEvent
	public void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase == TickEvent.Phase.END) {
			DueEventHandler.onPlayerTick(event.player);
		}
	}

	/**
	 * Runs whenever the server builds its command dispatcher, so the domain command is added to
	 * each new dispatcher.
	 */
	@SubscribeEvent
	public void onRegisterCommands(RegisterCommandsEvent event) {
		DueDomainCommand.register(event.getDispatcher());
	}

	private void registerExtendedEnums() {
		// Adds EosalSkillSlots to Epic Fight's SkillSlot enum manager under the mod id. The enum
		// is loaded later, in commonSetup.
		SkillSlot.ENUM_MANAGER.registerEnumCls("epicfight_falling_blossom", EosalSkillSlots.class);
		this.preloadNightfallWeaponCategories();
	}

	/**
	 * Class.forName with initialize set to true runs the optional class's static initializers now,
	 * while the mod is being constructed. A missing class logs a warning, and a failed
	 * initialization logs a warning with its stack trace. Construction continues in every case, so
	 * the addon still loads without that class.
	 */
	private void preloadNightfallWeaponCategories() {
		try {
			Class.forName("com.hm.efn.gameasset.EFNWeaponCategories", true, ExampleMod.class.getClassLoader());
			LOGGER.info("Loaded Nightfall weapon categories for CombatEvolution mobpatch compatibility.");
		} catch (ClassNotFoundException e) {
			LOGGER.warn("Nightfall weapon categories were not found; Yamato CE mobpatch entries may be unavailable.");
		} catch (LinkageError e) {
			LOGGER.warn("Nightfall weapon categories could not be initialized; Yamato CE mobpatch entries may be unavailable.", e);
		}
	}

	/**
	 * enqueueWork defers both steps to the main thread after parallel setup. The network channel
	 * is registered first and the skill slot enum is loaded second.
	 */
	private void commonSetup(FMLCommonSetupEvent event) {
		event.enqueueWork(() -> {
			ModNetwork.register();
			SkillSlot.ENUM_MANAGER.loadEnum();
		});
	}

	/**
	 * Supplies the attribute sets built by each entity class for the boss and the lesser warrior
	 * types.
	 */
	private void onEntityAttributeCreation(EntityAttributeCreationEvent event) {
		event.put(ModEntities.BOSS_WARRIOR.get(), BossWarriorEntity.setAttributes());
		event.put(ModEntities.LESSER_WARRIOR.get(), LesserWarriorEntity.setAttributes());
	}

	/**
	 * Maps each entity type to a factory for its Epic Fight patch. The entity argument is ignored,
	 * and each call returns a constructor reference that creates a new patch.
	 */
	private void onEntityPatchRegistry(EntityPatchRegistryEvent event) {
		event.getTypeEntry().put(ModEntities.BOSS_WARRIOR.get(), entity -> BossWarriorPatch::new);
		event.getTypeEntry().put(ModEntities.LESSER_WARRIOR.get(), entity -> LesserWarriorPatch::new);
	}

	/**
	 * REPLACE overrides any placement already registered for the lesser warrior. Spawns are
	 * ground-based, use the heightmap that ignores leaves, and each attempt is decided by
	 * checkLesserWarriorSpawnRules.
	 */
	private void onSpawnPlacementRegister(SpawnPlacementRegisterEvent event) {
		event.register(
				ModEntities.LESSER_WARRIOR.get(),
				SpawnPlacements.Type.ON_GROUND,
				Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				LesserWarriorEntity::checkLesserWarriorSpawnRules,
				SpawnPlacementRegisterEvent.Operation.REPLACE
		);
	}

	/**
	 * Forge-bus client handlers for tooltip components, the Due ability keys and the client-side
	 * Due effects.
	 */
	@Mod.EventBusSubscriber(modid = MODID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
	public static class ClientForgeEvents {
		@SubscribeEvent
		public static void onGatherTooltipComponents(RenderTooltipEvent.GatherComponents event) {
			DueWaveTooltipHandler.onGatherTooltipComponents(event);
		}

		@SubscribeEvent
		public static void onClientTick(TickEvent.ClientTickEvent event) {
			// Only the END phase is handled, so presses are drained and the renderers advance once
			// per client tick.
			if (event.phase != TickEvent.Phase.END) {
				return;
			}
			// Each press queued since the last tick asks the server for its ability once.
			while (ModKeyBindings.PRICE.m_90859_()) {
				ModNetwork.CHANNEL.sendToServer(new DueAbilityPacket(DueAbilityPacket.PRICE));
			}
			while (ModKeyBindings.DOMAIN.m_90859_()) {
				ModNetwork.CHANNEL.sendToServer(new DueAbilityPacket(DueAbilityPacket.DOMAIN));
			}
			while (ModKeyBindings.DEMISE.m_90859_()) {
				ModNetwork.CHANNEL.sendToServer(new DueAbilityPacket(DueAbilityPacket.DEMISE));
			}
			// Advances the client-side domain and ability effects after this tick's packets are
			// sent.
			DueDomainRenderer.tick();
			DueAbilityEffectRenderer.tick();
		}

		/**
		 * Clears the stored domains and effects so none carry over into the next session.
		 */
		@SubscribeEvent
		public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
			DueDomainRenderer.clearDomains();
			DueAbilityEffectRenderer.clearEffects();
		}
	}

	/**
	 * Mod-bus client handlers for entity renderers and layers.
	 */
	@Mod.EventBusSubscriber(modid = MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
	public static class ClientModEvents {
		/**
		 * Registers the lesser warrior's model layer with its body-layer factory.
		 */
		@SubscribeEvent
		public static void onRegisterLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
			event.registerLayerDefinition(ArmoredWarriorModel.LESSER_LAYER, ArmoredWarriorModel::createLesserBodyLayer);
		}

		/**
		 * Inside enqueueWork, binds both warrior entity types and the altar block entity type to
		 * their renderer constructors.
		 */
		@SubscribeEvent
		public static void onClientSetup(FMLClientSetupEvent event) {
			event.enqueueWork(() -> {
				EntityRenderers.m_174036_(ModEntities.BOSS_WARRIOR.get(), BossWarriorRenderer::new);
				EntityRenderers.m_174036_(ModEntities.LESSER_WARRIOR.get(), LesserWarriorRenderer::new);
				BlockEntityRenderers.m_173590_(ModBlocks.DUEL_ALTAR_ENTITY.get(), DuelAltarRenderer::new);
			});
		}

		/**
		 * Gives both warriors Epic Fight patched renderers on the biped mesh. initLayerLast is
		 * called with the same context and type that are passed to the constructor.
		 */
		@SubscribeEvent
		public static void onPatchedRenderersAdd(PatchedRenderersEvent.Add event) {
			event.addPatchedEntityRenderer(ModEntities.BOSS_WARRIOR.get(), type -> new BossWarriorPatchedRenderer(Meshes.BIPED, event.getContext(), type).initLayerLast(event.getContext(), type));
			event.addPatchedEntityRenderer(ModEntities.LESSER_WARRIOR.get(), type -> new LesserWarriorPatchedRenderer(Meshes.BIPED, event.getContext(), type).initLayerLast(event.getContext(), type));
		}

		/**
		 * Registers the same three mapping instances that onClientTick polls, so a press on any of
		 * them reaches the server.
		 */
		@SubscribeEvent
		public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
			event.register(ModKeyBindings.PRICE);
			event.register(ModKeyBindings.DOMAIN);
			event.register(ModKeyBindings.DEMISE);
		}

		/**
		 * Pairs DueWaveTooltipComponent data with its client-side drawing component.
		 */
		@SubscribeEvent
		public static void onRegisterTooltipComponents(RegisterClientTooltipComponentFactoriesEvent event) {
			event.register(DueWaveTooltipComponent.class, ClientDueWaveTooltipComponent::new);
		}

		/**
		 * Binds the trail particle type to a provider built from its sprite set.
		 */
		@SubscribeEvent
		public static void onRegisterParticleProviders(RegisterParticleProvidersEvent event) {
			event.registerSpriteSet(ModParticles.DYNAMIC_BLACK_BLOOM_TRAIL.get(), DynamicBlackBloomTrailParticle.Provider::new);
		}
	}
}
