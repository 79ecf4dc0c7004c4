// Stand-in for Minecraft's EntityArgument and its selectors: a player name, a UUID, @s, @p, @a, @e, @e[type=<id>,limit=<n>].
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    private static final DynamicCommandExceptionType ERROR = new DynamicCommandExceptionType(text -> Component.literal(String.valueOf(text)));
    private final boolean single;

    private EntityArgument(boolean single) { this.single = single; }
    public static EntityArgument entity() { return new EntityArgument(true); }
    public static EntityArgument entities() { return new EntityArgument(false); }

    public static Entity getEntity(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        List<Entity> found = ctx.getArgument(name, Selector.class).find(ctx.getSource());
        if (found.size() > 1) throw ERROR.create("Only one entity is allowed, but the provided selector allows more than one");
        return found.get(0);
    }
    public static List<Entity> getEntities(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        return ctx.getArgument(name, Selector.class).find(ctx.getSource());
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') if (reader.read() == '[') while (reader.canRead() && reader.read() != ']') {}
        String text = reader.getString().substring(start, reader.getCursor());
        if (text.isEmpty()) throw reader.error("Expected an entity", start);
        Selector selector = new Selector(text);
        if (single && (text.startsWith("@a") || text.startsWith("@e")) && selector.limit != 1) {
            throw reader.error("Only one entity is allowed, but the provided selector allows more than one", start);
        }
        return selector;
    }

    /** A parsed selector, resolved against the source's level when the command runs. */
    public static final class Selector {
        private final String text;
        private String type;
        private int limit = Integer.MAX_VALUE;

        Selector(String text) throws CommandSyntaxException {
            this.text = text;
            int open = text.indexOf('[');
            // Only type and limit are read; any other option Minecraft accepts, such as distance
            // or tag, fails here as unknown.
            if (open >= 0) for (String option : text.substring(open + 1, text.length() - 1).split(",")) {
                String[] pair = option.split("=", 2);
                if (pair.length == 2 && pair[0].trim().equals("type")) type = ResourceLocation.parse(pair[1].trim()).toString();
                else if (pair.length == 2 && pair[0].trim().equals("limit")) limit = parseLimit(pair[1].trim());
                else if (!option.isBlank()) throw ERROR.create("Unknown option '" + option + "'");
            }
        }
        private static int parseLimit(String value) throws CommandSyntaxException {
            // Any integer passes, including zero or a negative value; Minecraft rejects a limit
            // below 1.
            try { return Integer.parseInt(value); } catch (NumberFormatException e) { throw ERROR.create("Invalid limit '" + value + "'"); }
        }

        List<Entity> find(CommandSourceStack source) throws CommandSyntaxException {
            Entity self = source.getEntity();
            List<Entity> all = new ArrayList<>();
            // Only living entities of the overworld are gathered, whereas Minecraft's @e and @a
            // search every level and @a can also pick dead players.
            source.getServer().overworld().getAllEntities().forEach(e -> { if (e.isAlive()) all.add(e); });
            String head = text.length() >= 2 ? text.substring(0, 2) : text;
            List<Entity> found = switch (head) {
                case "@s" -> self == null ? List.of() : List.of(self);
                case "@p" -> all.stream().filter(e -> e instanceof Player)
                        .sorted(Comparator.comparingDouble(e -> self == null ? 0 : e.distanceToSqr(self))).limit(1).toList();
                case "@a" -> all.stream().filter(e -> e instanceof Player).toList();
                case "@e" -> all;
                default -> all.stream().filter(e -> e.getUUID().toString().equalsIgnoreCase(text)
                        || e instanceof Player p && p.getGameProfile().getName().equals(text)).toList();
            };
            found = found.stream().filter(e -> type == null || e.getType().id().toString().equals(type)).limit(limit).toList();
            if (found.isEmpty()) throw ERROR.create(text.startsWith("@") ? "No entity was found" : "No player was found");
            return found;
        }
    }
}
