// Stand-in host for Forge and Minecraft: loads the mod found on the class path and fires its events, runs an integrated server and client with one player, and ticks the world.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryManager;
import net.shelmarow.combat_evolution.CEEvents;
import net.shelmarow.combat_evolution.bossbar.RenderCEBossBarEvent;
import org.joml.Vector3f;
import top.theillusivec4.curios.api.CuriosApi;
import yesman.epicfight.api.client.camera.EpicFightCameraAPI;
import yesman.epicfight.api.forgeevent.EntityPatchRegistryEvent;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.provider.EntityPatchProvider;

public final class Host {
    /** Minecraft registers its registries in this order; any other registry follows in the order it was made. */
    private static final List<String> REGISTRY_ORDER = List.of("minecraft:sound_event", "minecraft:mob_effect", "minecraft:block",
            "minecraft:entity_type", "minecraft:item", "minecraft:particle_type", "minecraft:block_entity_type", "minecraft:creative_mode_tab");
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");

    private static Object mod;
    private static IEventBus modBus;

    public final MinecraftServer server;
    public final ServerPlayer player;
    public final LocalPlayer localPlayer;
    public final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();

    private Host() {
        loadMod();
        server = new MinecraftServer();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
        ServerLevel overworld = server.m_129783_();
        player = new ServerPlayer(overworld);
        player.m_7678_(0.5D, 64.0D, 0.5D, 0.0F, 0.0F);
        server.m_6846_().m_11314_().add(player);
        overworld.m_7967_(player);
        ClientLevel clientLevel = new ClientLevel(overworld.m_46472_());
        localPlayer = new LocalPlayer(clientLevel, player.m_20148_());
        localPlayer.m_20234_(player.m_19879_());
        player.f_8906_.connectClient(ClientEvents::receive);
        Minecraft.m_91087_().joinSingleplayer(server, clientLevel, localPlayer);
        clientLevel.m_7967_(localPlayer);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** Loads the mod once, then starts a new integrated server with one player of permission level 2 in the overworld. */
    public static Host start() {
        return new Host();
    }

    public static IEventBus modBus() {
        return modBus;
    }

    /** Forge's part, once per process: the other mods' handlers, the mod's construction and subscribers, then the mod-bus events in Forge's order. */
    private static synchronized void loadMod() {
        if (mod != null) {
            return;
        }
        MinecraftForge.EVENT_BUS.register(EntityPatchProvider.class);
        MinecraftForge.EVENT_BUS.register(CEEvents.class);
        MinecraftForge.EVENT_BUS.register(CuriosApi.class);
        MinecraftForge.EVENT_BUS.register(RenderCEBossBarEvent.class);
        MinecraftForge.EVENT_BUS.register(EpicFightCameraAPI.class);
        SkillSlot.ENUM_MANAGER.registerEnumCls("epicfight", SkillSlots.class);
        try {
            String modId = readModId();
            List<Class<?>> classes = modClasses();
            FMLJavaModLoadingContext context = new FMLJavaModLoadingContext();
            modBus = context.getModEventBus();
            Class<?> modClass = classes.stream()
                    .filter(cls -> cls.isAnnotationPresent(Mod.class) && cls.getAnnotation(Mod.class).value().equals(modId))
                    .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod(\"" + modId + "\") class"));
            mod = modClass.getConstructor(FMLJavaModLoadingContext.class).newInstance(context);
            for (Class<?> cls : classes) {
                Mod.EventBusSubscriber subscriber = cls.getAnnotation(Mod.EventBusSubscriber.class);
                // A subscriber that leaves modid out has an empty one here and is skipped, whereas
                // Forge gives it the mod of the file it sits in.
                if (subscriber != null && subscriber.modid().equals(modId) && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                    (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(cls);
                }
            }
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException("Cannot load the mod", e);
        }
        List<ForgeRegistry<?>> registries = new ArrayList<>(RegistryManager.ACTIVE.registries());
        // List.sort is stable, so every registry not named in REGISTRY_ORDER gets the same key,
        // its size of 8, and they keep their order from RegistryManager after
        // minecraft:creative_mode_tab.
        registries.sort((a, b) -> Integer.compare(order(a), order(b)));
        registries.forEach(registry -> modBus.post(new RegisterEvent(registry)));
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new EntityPatchRegistryEvent(EntityPatchProvider.CAPABILITIES));
        modBus.post(new SpawnPlacementRegisterEvent());
        postSetup(new FMLCommonSetupEvent());
        ClientEvents.fire(modBus);
    }

    /**
     * Forge dispatches a parallel event to each mod on worker threads and runs the enqueued work
     * later on the main thread; here the post and that work both run at once on the caller's
     * thread.
     */
    static void postSetup(ParallelDispatchEvent event) {
        modBus.post(event);
        event.runEnqueuedWork();
    }

    private static int order(ForgeRegistry<?> registry) {
        int index = REGISTRY_ORDER.indexOf(registry.getRegistryName().toString());
        return index < 0 ? REGISTRY_ORDER.size() : index;
    }

    private static String readModId() throws IOException {
        try (InputStream in = Host.class.getClassLoader().getResourceAsStream("META-INF/mods.toml")) {
            if (in == null) {
                throw new IllegalStateException("No META-INF/mods.toml on the class path");
            }
            // Only the first modId in mods.toml is found by the regex and loaded, where Forge
            // loads every mod the file declares.
            Matcher matcher = MOD_ID.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (!matcher.find()) {
                throw new IllegalStateException("mods.toml names no modId");
            }
            return matcher.group(1);
        }
    }

    /** Every class in the class path root that holds META-INF/mods.toml, loaded without initialising it; mixin classes are never loaded directly. */
    private static List<Class<?>> modClasses() throws IOException {
        URL modsToml = Host.class.getClassLoader().getResource("META-INF/mods.toml");
        List<String> names = new ArrayList<>();
        if ("jar".equals(modsToml.getProtocol())) {
            ((JarURLConnection) modsToml.openConnection()).getJarFile().stream()
                    .map(entry -> entry.getName())
                    .filter(name -> name.endsWith(".class"))
                    .forEach(names::add);
        } else {
            Path root;
            try {
                root = Paths.get(modsToml.toURI()).getParent().getParent();
            } catch (java.net.URISyntaxException e) {
                throw new IOException(e);
            }
            try (Stream<Path> files = Files.walk(root)) {
                files.map(file -> root.relativize(file).toString().replace('\\', '/'))
                        .filter(name -> name.endsWith(".class"))
                        .forEach(names::add);
            }
        }
        List<String> mixinPackages = MixinConfigs.packages();
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            String className = name.substring(0, name.length() - ".class".length()).replace('/', '.');
            if (className.startsWith("standin.") || mixinPackages.stream().anyMatch(pkg -> className.startsWith(pkg + "."))) {
                continue;
            }
            try {
                classes.add(Class.forName(className, false, Host.class.getClassLoader()));
            } catch (ClassNotFoundException | LinkageError e) {
                // A class that needs something absent is not one the loader can use.
            }
        }
        return classes;
    }

    /** One game tick: the server's levels with their block ticks and block events, entities and block entities, then each player's connection (the player's own tick), then the client. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
        for (ServerLevel level : server.m_129785_()) {
            level.tickBlocks();
            for (Entity entity : level.entities()) {
                // Vanilla also skips an entity riding a vehicle, which the vehicle ticks, and lets
                // each entity check for despawning first; this loop does neither.
                if (!entity.m_213877_() && entity.m_9236_() == level) {
                    level.m_46653_(Entity::m_8119_, entity);
                }
            }
            level.tickBlockEntities();
        }
        for (ServerPlayer connected : List.copyOf(server.m_6846_().m_11314_())) {
            connected.f_8906_.m_9933_();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
        server.advanceTime();
        ClientEvents.tick(this);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    /** Runs one line as the player's command and returns what the player was sent, or the dispatcher's error. */
    public List<String> runCommand(String line) {
        int before = player.receivedMessages.size();
        try {
            commands.execute(line, new CommandSourceStack(player, 2));
        } catch (CommandSyntaxException e) {
            // Vanilla sends a syntax error to the player as a failure message; here it is returned
            // instead, so it never reaches receivedMessages.
            return List.of(e.getMessage());
        }
        return player.receivedMessages.subList(before, player.receivedMessages.size()).stream().map(Component::getString).toList();
    }

    /** What one frame asked to draw: batched vertices by render type, tesselator draws and where their vertices land on the screen, and GUI text. */
    public record Frame(List<String> buffers, List<String> tesselated, List<List<Vector3f>> onScreen, List<String> gui) {
    }

    /** Renders one frame through the render events and renderers; nothing is drawn, the stand-ins record it. */
    public Frame renderFrame(float partialTick) {
        return ClientEvents.render(this, partialTick);
    }

    /** The player logs out and the server stops. */
    public void stop() {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        ClientEvents.loggingOut(this);
        server.m_6846_().m_11314_().remove(player);
        player.m_9236_().removeEntity(player);
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
    }

    /** The start command: ticks twenty times a second, runs each line of standard input as the player's command and prints what came back; stops at end of input. */
    public static void main(String[] args) throws InterruptedException {
        Host host = start();
        System.out.println("Server started; player " + host.player.m_20148_() + " in " + host.player.m_9236_().m_46472_().m_135782_());
        BlockingQueue<Object> lines = new LinkedBlockingQueue<>();
        Object endOfInput = new Object();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (IOException e) {
                System.err.println(e.getMessage());
            }
            lines.add(endOfInput);
        }, "stdin");
        reader.setDaemon(true);
        reader.start();
        long nextTick = System.nanoTime();
        while (true) {
            Object next = lines.poll(Math.max(0L, nextTick - System.nanoTime()), TimeUnit.NANOSECONDS);
            if (next == endOfInput) {
                break;
            }
            if (next instanceof String line && !line.isBlank()) {
                host.runCommand(line.trim()).forEach(System.out::println);
            }
            if (System.nanoTime() >= nextTick) {
                host.tick();
                nextTick += 50_000_000L;
            }
        }
        host.stop();
        System.out.println("Server stopped");
    }
}
