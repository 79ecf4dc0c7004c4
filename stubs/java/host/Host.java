// The host of the stand-in: does NeoForge's part (loads the mod, its configs, an integrated server with one player)
// and the player's (typed input on standard input, one line at a time; what happens is printed).
package host;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.phys.EntityHitResult;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.lwjgl.glfw.GLFW;

public final class Host {
    private static final Map<String, Integer> KEYS = Map.ofEntries(Map.entry("escape", GLFW.GLFW_KEY_ESCAPE),
            Map.entry("up", GLFW.GLFW_KEY_UP), Map.entry("down", GLFW.GLFW_KEY_DOWN), Map.entry("left", GLFW.GLFW_KEY_LEFT),
            Map.entry("right", GLFW.GLFW_KEY_RIGHT), Map.entry("alt", GLFW.GLFW_KEY_LEFT_ALT), Map.entry("shift", GLFW.GLFW_KEY_LEFT_SHIFT),
            Map.entry("control", GLFW.GLFW_KEY_LEFT_CONTROL), Map.entry("space", GLFW.GLFW_KEY_SPACE), Map.entry("enter", GLFW.GLFW_KEY_ENTER),
            Map.entry("tab", GLFW.GLFW_KEY_TAB), Map.entry("backspace", GLFW.GLFW_KEY_BACKSPACE));
    private final Minecraft mc = new Minecraft();
    private final List<ModContainer> containers = new ArrayList<>();
    private MinecraftServer server;
    private ServerPlayer player;

    public static void run(String[] args) throws Exception {
        Path dir = Path.of(args.length >= 2 && args[0].equals("--dir") ? args[1] : "run").toAbsolutePath();
        for (String sub : new String[] {"config", "defaultconfigs", "saves/world"}) Files.createDirectories(dir.resolve(sub));
        new Host().start(dir);
    }

    private void start(Path dir) throws Exception {
        FMLPaths.setGameDir(dir);
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        for (String modId : modIds()) {
            // Every mod shares the one modBus built above, whereas FML gives each mod container
            // its own event bus.
            ModContainer container = new ModContainer(modId, modBus);
            ModList.get().add(container);
            containers.add(container);
        }
        List<Class<?>> mods = modClasses();
        for (Class<?> type : mods) {
            ModContainer container = ModList.get().getModContainerById(type.getAnnotation(Mod.class).value()).orElseThrow();
            // Only a public constructor taking exactly (IEventBus, ModContainer) works here,
            // whereas FML also accepts other parameter sets such as one that includes Dist.
            // Client-only mods are constructed too, not skipped by dist.
            type.getConstructor(IEventBus.class, ModContainer.class).newInstance(container.getEventBus(), container);
            System.out.println("[host] constructed " + type.getName());
        }
        // These two are the only mod-bus events this host posts, so handlers for setup events such
        // as FMLCommonSetupEvent or FMLClientSetupEvent never run here.
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterKeyMappingsEvent());
        // This host loads only CLIENT configs here and SERVER configs below, while NeoForge also
        // loads COMMON configs at startup, so a COMMON config spec is never filled in this host.
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, FMLPaths.CONFIGDIR.get(), null);
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes(StandardCharsets.UTF_8)), "Dev");
        server = new MinecraftServer(dir.resolve("saves/world"), profile);
        ServerLifecycleHooks.setCurrentServer(server);
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, dir.resolve("saves/world/serverconfig"), dir.resolve("defaultconfigs"));
        // RegisterCommandsEvent is posted once, at startup, whereas NeoForge posts it again
        // whenever the server's data is reloaded.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        join(new ServerPlayer(server, server.overworld(), profile), 0, 64, 0);
        System.out.println("[host] ready: " + player.getGameProfile().getName() + " " + player.getUUID());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            if (line.startsWith("#")) continue;
            if (line.equals("quit")) break;
            try { handle(line); } catch (RuntimeException e) { System.out.println("[host] error: " + e); }
        }
        quit();
    }

    private void join(ServerPlayer joining, double x, double y, double z) {
        joining.setPos(x, y, z);
        player = joining;
        // Joining posts no PlayerEvent.PlayerLoggedInEvent and no
        // ClientPlayerNetworkEvent.LoggingIn, unlike NeoForge, so handlers for those never see the
        // first join, a respawn or a rejoin.
        server.overworld().addFreshEntity(joining);
        mc.player = joining;
        mc.level = server.overworld();
    }

    private void quit() {
        // ServerStoppingEvent is never posted before this, and the player is not logged out first,
        // unlike a real server shutdown.
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        ConfigTracker.INSTANCE.unloadConfigs(ModConfig.Type.SERVER);
        System.out.println("[host] stopped");
    }

    private void handle(String line) throws Exception {
        if (line.startsWith("/")) { server.getCommands().performPrefixedCommand(server.sourceFor(player), line); return; }
        String[] a = line.split("\\s+");
        switch (a[0]) {
            case "console" -> server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line.substring(7).strip());
            case "spawn" -> spawn(a[1]);
            case "xp" -> player.giveExperiencePoints(Integer.parseInt(a[1]));
            case "hit" -> hit(living(a[1]), living(a[2]), Float.parseFloat(a[3]), a.length > 4 ? a[4] : "melee");
            case "heal" -> { LivingEntity e = living(a[1]); e.heal(Float.parseFloat(a[2])); System.out.println("[host] " + health(e)); }
            case "target" -> { Mob mob = (Mob) entity(a[1]); mob.setTarget(a[2].equals("none") ? null : living(a[2])); System.out.println("[host] target: " + name(mob.getTarget())); }
            case "tame" -> tame((Mob) entity(a[1]), line.substring(line.indexOf(a[2], line.indexOf(a[1]) + a[1].length())));
            case "tp" -> { entity(a[1]).setPos(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4])); }
            case "tick" -> { for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) { server.tickServer(); mc.tick(); } }
            case "respawn" -> respawn();
            case "info" -> info(entity(a[1]));
            case "fly" -> { player.getAbilities().mayfly = player.getAbilities().flying = true; System.out.printf(Locale.ROOT, "[host] flying speed %.4f%n", player.getFlyingSpeed()); }
            case "tooltip" -> new ItemStack(Items.IRON_SWORD, 1).getTooltipLines(player, a.length > 1 && a[1].equals("advanced") ? TooltipFlag.ADVANCED : TooltipFlag.NORMAL)
                    .forEach(c -> System.out.println("[tooltip] " + c.getString()));
            case "deop" -> { server.deop(player.getGameProfile()); System.out.println("[host] Dev is now a plain player on a dedicated server"); }
            case "key" -> { press(a[1], a.length > 2); mc.tick(); InputConstants.setKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT, false); frame(); }
            case "hold" -> { hold(key(a[1]), true); frame(); }
            case "release" -> { hold(key(a[1]), false); frame(); }
            case "look" -> mc.hitResult = new EntityHitResult(entity(a[1]));
            case "mouse" -> { mc.mouseX = Integer.parseInt(a[1]); mc.mouseY = Integer.parseInt(a[2]); if (mc.screen != null) mc.screen.mouseMoved(mc.mouseX, mc.mouseY); frame(); }
            case "click" -> click(line.endsWith(" shift") ? line.substring(6, line.length() - 6).strip() : line.substring(6).strip(), line.endsWith(" shift"));
            case "screen" -> screen();
            case "screenshot" -> { frame().save(Path.of(a[1])); System.out.println("[host] saved " + a[1]); }
            case "recipebook" -> recipeBook();
            case "modconfig" -> modConfig();
            case "logout" -> logout();
            default -> System.out.println("[host] unknown input: " + a[0]);
        }
    }

    // ---- server verbs ----

    private void spawn(String kind) {
        EntityType<?> type = EntityType.BY_NAME.get(kind);
        if (type == null || type == EntityType.PLAYER) { System.out.println("[host] unknown mob: " + kind); return; }
        Entity mob = type.create(server.overworld());
        mob.setPos(player.getX() + 3, player.getY(), player.getZ());
        if (server.overworld().addFreshEntity(mob)) System.out.println("[host] spawned " + kind + " " + mob.getId() + " " + mob.getUUID());
    }

    private void hit(LivingEntity attacker, LivingEntity target, float amount, String kind) {
        DamageSource source = switch (kind) {
            case "arrow" -> new DamageSource(DamageSource.ARROW, attacker, attacker);
            case "magic" -> new DamageSource(DamageSource.MAGIC, attacker, attacker);
            default -> attacker instanceof ServerPlayer p ? DamageSource.playerAttack(p) : DamageSource.mobAttack(attacker);
        };
        float before = target.getHealth();
        boolean hurt = target.hurt(source, amount);
        System.out.printf(Locale.ROOT, "[host] %s took %.2f damage: %s%n", name(target), hurt ? before - target.getHealth() : 0f, health(target));
    }

    /** Uses a Name Tag so named, as the player's right click on the mob does: the two interaction events, then vanilla naming. */
    private void tame(Mob mob, String tagName) {
        ItemStack tag = new ItemStack(Items.NAME_TAG, 1);
        tag.set(DataComponents.CUSTOM_NAME, Component.literal(tagName));
        player.setItemInHand(InteractionHand.MAIN_HAND, tag);
        if (!NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteractSpecific(player, InteractionHand.MAIN_HAND, mob)).isCanceled()
                && !NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, mob)).isCanceled()) {
            // Vanilla naming with a Name Tag also marks a mob persistent so it does not despawn,
            // but this host sets only the custom name.
            mob.setCustomName(tag.get(DataComponents.CUSTOM_NAME));
            if (!player.isCreative()) tag.shrink(1);
        }
        System.out.println("[host] name tags left in hand: " + Math.max(0, tag.getCount()) + "; " + name(mob) + " owner " + owner(mob));
    }

    private void respawn() {
        ServerPlayer old = player;
        ServerPlayer fresh = new ServerPlayer(server, server.overworld(), old.getGameProfile());
        // Only Clone is posted, so PlayerEvent.PlayerRespawnEvent handlers, which NeoForge fires
        // after a respawn, never run here.
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old, true));
        old.discard();
        server.overworld().removeEntity(old);
        join(fresh, 0, 64, 0);
        System.out.println("[host] respawned: " + health(fresh));
    }

    private void info(Entity e) {
        System.out.printf(Locale.ROOT, "[info] %s %s at %.2f %.2f %.2f facing %.1f %.1f%n", name(e), e.getType().id(), e.getX(), e.getY(), e.getZ(), e.getYRot(), e.getXRot());
        if (e instanceof LivingEntity living) System.out.println("[info] " + health(living));
        if (e instanceof Mob mob) System.out.println("[info] target " + name(mob.getTarget()) + ", owner " + owner(mob));
        if (e instanceof LivingEntity living) net.minecraft.core.registries.BuiltInRegistries.ATTRIBUTE.holders().forEach(h -> {
            AttributeInstance instance = living.getAttribute(h);
            if (instance == null) return;
            StringBuilder line = new StringBuilder(String.format(Locale.ROOT, "[info] %s %.4f (base %.4f)", h, instance.getValue(), instance.getBaseValue()));
            instance.getModifiers().forEach(m -> line.append(String.format(Locale.ROOT, " [%s %s %.4f]", m.id(), m.operation(), m.amount())));
            System.out.println(line);
        });
        System.out.println("[info] data " + e.getPersistentData());
    }

    // ---- client verbs ----

    private int key(String name) {
        Integer code = KEYS.get(name.toLowerCase(Locale.ROOT));
        if (code != null) return code;
        if (name.length() == 1) return Character.toUpperCase(name.charAt(0));
        throw new IllegalArgumentException("unknown key " + name);
    }

    /** A key press goes to the open screen (followed by ScreenEvent.KeyPressed.Post), or to the key mappings; Shift stays down until released. */
    private void press(String name, boolean shift) {
        int code = key(name);
        if (shift) InputConstants.setKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT, true);
        Screen screen = mc.screen;
        if (screen != null) {
            screen.keyPressed(code, code, shift ? GLFW.GLFW_MOD_SHIFT : 0);
            // Post is always sent, even when the screen handled the key, whereas NeoForge posts
            // ScreenEvent.KeyPressed.Pre first and sends Post only for a key the screen did not
            // handle.
            NeoForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Post(screen, code, code, shift ? GLFW.GLFW_MOD_SHIFT : 0));
        } else KeyMapping.click(InputConstants.Type.KEYSYM.getOrCreate(code));
    }

    private void hold(int code, boolean down) {
        InputConstants.setKeyDown(code, down);
        if (mc.screen == null) KeyMapping.set(InputConstants.Type.KEYSYM.getOrCreate(code), down);
        else if (down) {
            mc.screen.keyPressed(code, code, 0);
            if (mc.screen != null) NeoForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Post(mc.screen, code, code, 0));
        }
    }

    private List<AbstractWidget> widgets() {
        List<AbstractWidget> found = new ArrayList<>();
        if (mc.screen != null) collect(mc.screen.children(), found);
        return found;
    }
    private static void collect(List<? extends GuiEventListener> children, List<AbstractWidget> found) {
        for (GuiEventListener child : children) {
            if (child instanceof AbstractWidget w) found.add(w);
            else if (child instanceof net.minecraft.client.gui.components.events.ContainerEventHandler c) collect(c.children(), found);
        }
    }

    /** Clicks the middle of a visible widget named by its index in `screen` or by its label. */
    private void click(String which, boolean shift) {
        List<AbstractWidget> widgets = widgets();
        AbstractWidget target = which.matches("\\d+") && Integer.parseInt(which) < widgets.size() ? widgets.get(Integer.parseInt(which))
                : widgets.stream().filter(w -> w.visible && w.getMessage().getString().equals(which)).findFirst().orElse(null);
        if (target == null) { System.out.println("[host] no widget " + which); return; }
        mc.mouseX = target.getX() + target.getWidth() / 2;
        mc.mouseY = target.getY() + target.getHeight() / 2;
        frame();
        if (shift) InputConstants.setKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT, true);
        // Only mouseClicked is sent, with no mouseReleased afterwards and no
        // ScreenEvent.MouseButtonPressed events, unlike a real click under NeoForge.
        mc.screen.mouseClicked(mc.mouseX, mc.mouseY, 0);
        if (shift) InputConstants.setKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT, false);
        frame();
    }

    private GuiGraphics frame() { return mc.render(); }

    private void screen() {
        GuiGraphics g = frame();
        Screen screen = mc.screen;
        System.out.println("[screen] " + (screen == null ? "none" : screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\"")
                + (g.blurred() ? " (blurred)" : ""));
        List<AbstractWidget> widgets = widgets();
        for (int i = 0; i < widgets.size(); i++) {
            AbstractWidget w = widgets.get(i);
            System.out.printf("[widget] %d \"%s\" %d,%d %dx%d%s%s%s%n", i, w.getMessage().getString(), w.getX(), w.getY(), w.getWidth(), w.getHeight(),
                    w.active ? "" : " inactive", w.visible ? "" : " hidden", w.isFocused() ? " focused" : "");
        }
        g.strings().forEach(s -> System.out.println("[text] " + s));
        g.tooltip().forEach(s -> System.out.println("[tooltip] " + s));
    }

    private void recipeBook() {
        if (!(mc.screen instanceof InventoryScreen inventory)) { System.out.println("[host] no inventory open"); return; }
        inventory.getRecipeBookComponent().toggleVisibility();
        frame();
        System.out.println("[host] recipe book " + (inventory.getRecipeBookComponent().isVisible() ? "shown" : "hidden"));
    }

    /** The mod list's Config button: the screen factory the mod registered. */
    private void modConfig() {
        ModContainer container = containers.get(0);
        var factory = container.getCustomExtension(IConfigScreenFactory.class);
        if (factory.isEmpty()) { System.out.println("[host] " + container.getModId() + " has no config screen"); return; }
        mc.setScreen(factory.get().createScreen(container, mc.screen));
        frame();
    }

    /** The client leaves the world and joins it again, as a player who logs out and back in: the server saves the player and loads it anew. */
    private void logout() {
        mc.setScreen(null);
        // Only the client-side LoggingOut is posted, so no server-side
        // PlayerEvent.PlayerLoggedOutEvent handlers run for this logout.
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(mc.player));
        net.neoforged.neoforge.network.registration.NetworkRegistry.disconnect();
        mc.player = null;
        mc.level = null;
        mc.hitResult = null;
        var saved = player.saveWithoutId(new net.minecraft.nbt.CompoundTag());
        player.discard();
        server.overworld().removeEntity(player);
        System.out.println("[host] logged out");
        ServerPlayer back = new ServerPlayer(server, server.overworld(), player.getGameProfile());
        back.load(saved);
        join(back, player.getX(), player.getY(), player.getZ());
        System.out.println("[host] joined again: " + health(back));
    }

    // ---- names ----

    private Entity entity(String name) {
        if (name.equals("me")) return player;
        Entity e = server.overworld().getEntity(Integer.parseInt(name));
        if (e == null) throw new IllegalArgumentException("no entity " + name);
        return e;
    }
    private LivingEntity living(String name) { return (LivingEntity) entity(name); }
    private static String name(Entity e) { return e == null ? "none" : e.getName().getString() + " #" + e.getId(); }
    private static String owner(Mob mob) { return mob instanceof OwnableEntity o && o.getOwnerUUID() != null ? o.getOwnerUUID().toString() : "none"; }
    private static String health(LivingEntity e) { return String.format(Locale.ROOT, "health %.2f / %.2f", e.getHealth(), e.getMaxHealth()); }

    // ---- mod discovery, as FML does: every neoforge.mods.toml, and the @Mod classes beside it ----

    private static List<String> modIds() throws Exception {
        List<String> ids = new ArrayList<>();
        for (URL url : modFiles()) {
            try (InputStream in = url.openStream()) {
                com.electronwill.nightconfig.core.Config toml = new com.electronwill.nightconfig.toml.TomlParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
                for (com.electronwill.nightconfig.core.Config mod : toml.<List<com.electronwill.nightconfig.core.Config>>get("mods")) ids.add(mod.get("modId"));
            }
        }
        return ids;
    }

    /** Classes annotated @Mod in each mod root, common ones before client-only ones. */
    private static List<Class<?>> modClasses() throws Exception {
        List<String> names = new ArrayList<>();
        for (URL url : modFiles()) {
            if (url.getProtocol().equals("jar")) {
                try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                    jar.stream().map(e -> e.getName()).filter(n -> n.endsWith(".class")).forEach(names::add);
                }
            } else {
                Path root = Path.of(url.toURI()).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    files.filter(p -> p.toString().endsWith(".class")).forEach(p -> names.add(root.relativize(p).toString().replace('\\', '/')));
                }
            }
        }
        List<Class<?>> mods = new ArrayList<>();
        for (String file : names) {
            try (InputStream in = loader().getResourceAsStream(file)) {
                if (in == null || !new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).contains("Lnet/neoforged/fml/common/Mod;")) continue;
            }
            Class<?> type = Class.forName(file.substring(0, file.length() - 6).replace('/', '.'), false, loader());
            if (type.isAnnotationPresent(Mod.class)) mods.add(type);
        }
        mods.sort((x, y) -> Boolean.compare(clientOnly(x), clientOnly(y)));
        return mods;
    }
    /** Each neoforge.mods.toml once (the loader and its parent may both name it). */
    private static List<URL> modFiles() throws Exception {
        Map<String, URL> files = new java.util.LinkedHashMap<>();
        for (URL url : Collections.list(loader().getResources("META-INF/neoforge.mods.toml"))) files.putIfAbsent(url.toString(), url);
        return List.copyOf(files.values());
    }
    private static boolean clientOnly(Class<?> type) { return !List.of(type.getAnnotation(Mod.class).dist()).contains(net.neoforged.api.distmarker.Dist.DEDICATED_SERVER); }
    private static ClassLoader loader() { return Thread.currentThread().getContextClassLoader(); }
}
