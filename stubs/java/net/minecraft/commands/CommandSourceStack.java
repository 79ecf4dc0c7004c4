// Stand-in for Minecraft's CommandSourceStack: who runs a command, with what permission; feedback prints as chat or console.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private static final DynamicCommandExceptionType NOT_PLAYER = new DynamicCommandExceptionType(name -> Component.literal("A player is required to run this command here"));
    private final MinecraftServer server;
    private final Entity entity;
    private final int permission;
    private final String name;

    public CommandSourceStack(MinecraftServer server, Entity entity, int permission, String name) {
        this.server = server; this.entity = entity; this.permission = permission; this.name = name;
    }
    public MinecraftServer getServer() { return server; }
    public Entity getEntity() { return entity; }
    public boolean hasPermission(int level) { return permission >= level; }
    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw NOT_PLAYER.create(name);
    }
    /**
     * broadcast is ignored here; in Minecraft, true also relays the message to operators,
     * depending on game rules.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcast) { send("", message.get()); }
    public void sendFailure(Component message) { send("error: ", message); }
    private void send(String kind, Component message) {
        System.out.println((entity instanceof ServerPlayer ? "[chat] " : "[console] ") + kind + message.getString());
    }
}
