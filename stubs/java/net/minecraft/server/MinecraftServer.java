// Stand-in for Minecraft's MinecraftServer: one world, its folder, commands, operators, queued tasks and ticks.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class MinecraftServer {
    private final Path worldDirectory;
    private final ServerLevel overworld = new ServerLevel(this);
    private final Commands commands = new Commands();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final Set<UUID> operators = new HashSet<>();
    private GameProfile singleplayerProfile;
    private int tickCount;

    /** An integrated server whose owner is an operator. */
    public MinecraftServer(Path worldDirectory, GameProfile owner) {
        this.worldDirectory = worldDirectory;
        singleplayerProfile = owner;
        operators.add(owner.getId());
    }

    public Path getWorldPath(LevelResource resource) { return worldDirectory.resolve(resource.id()); }
    public ServerLevel overworld() { return overworld; }
    /**
     * Only the overworld here; the game also holds the Nether and the End.
     */
    public Iterable<ServerLevel> getAllLevels() { return List.of(overworld); }
    public int getTickCount() { return tickCount; }
    public Commands getCommands() { return commands; }
    /** Queued for the start of the next tick, as on the server thread. */
    public void execute(Runnable task) { tasks.add(task); }

    public boolean isSingleplayerOwner(GameProfile profile) { return singleplayerProfile != null && singleplayerProfile.getId().equals(profile.getId()); }
    /**
     * Operators always get level 4 here; the game uses each operator's own level from its operator
     * list.
     */
    public int getProfilePermissions(GameProfile profile) { return operators.contains(profile.getId()) ? 4 : 0; }
    /** The world now behaves as a dedicated server where this player is no operator. */
    public void deop(GameProfile profile) { operators.remove(profile.getId()); singleplayerProfile = null; }

    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, null, 4, "Server"); }
    public CommandSourceStack sourceFor(ServerPlayer player) { return new CommandSourceStack(this, player, getProfilePermissions(player.getGameProfile()), player.getGameProfile().getName()); }

    public void tickServer() {
        ConfigTracker.INSTANCE.reloadChanged();
        NetworkRegistry.receive(true);
        while (!tasks.isEmpty()) tasks.poll().run();
        tickCount++;
        overworld.tick();
        // Only the Post event is posted here; NeoForge also posts ServerTickEvent.Pre before the
        // tick.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
