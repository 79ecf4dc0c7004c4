/*
 * Registers the /levelbound command tree. help, status and respec are open to players, while
 * points, xp and config are gated behind admin(). Entity handlers first call
 * WorldSettings.ensureCurrent, then pass every selected entity through target(), which rejects
 * unusable entities and initializes progression data before anything changes. Progression values
 * are read and written as Ledger tags. Config subcommands look keys up in
 * LevelboundConfig.entries() and write through WorldSettings. Runtime failures from settings code
 * are rethrown as the shared FAILURE exception, so Brigadier reports them as ordinary command
 * errors.
 */
package com.pribefen.levelbound.command;

import com.pribefen.levelbound.core.BalanceRules;
import com.pribefen.levelbound.core.Ledger;
import com.pribefen.levelbound.core.LevelboundConfig;
import com.pribefen.levelbound.core.LevelboundProgression;
import com.pribefen.levelbound.core.Rules;
import com.pribefen.levelbound.core.UiText;
import com.pribefen.levelbound.core.WorldSettings;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public final class LevelboundCommands {
    /**
     * One error type for every failure; its message wraps the given value, which may be a config
     * key, an exception message or translated text, in the command.error translation.
     */
    private static final DynamicCommandExceptionType FAILURE =
        new DynamicCommandExceptionType(value -> UiText.tr("command.error", value));
    private LevelboundCommands(){}

    /**
     * A non-player source such as the console has no ServerPlayer, so the singleplayer-owner flag
     * is false for it. Only its permission-level-2 check then differs from a player's input.
     */
    public static boolean admin(CommandSourceStack source){
        ServerPlayer player = source.getEntity() instanceof ServerPlayer p ? p : null;
        return BalanceRules.admin(false, source.hasPermission(2),
            player != null && source.getServer().isSingleplayerOwner(player.getGameProfile()));
    }

    public static void register(RegisterCommandsEvent event){
        // Running /levelbound with no arguments behaves like /levelbound help.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("levelbound")
            .executes(ctx -> help(ctx.getSource()));
        root.then(Commands.literal("help").executes(ctx -> help(ctx.getSource())));
        // Without an argument, status reports on the executing player and fails for non-player
        // sources. Inspecting another entity requires admin.
        root.then(Commands.literal("status")
            .executes(ctx -> status(ctx.getSource(), ctx.getSource().getPlayerOrException()))
            .then(Commands.argument("target", EntityArgument.entity())
                .requires(LevelboundCommands::admin)
                .executes(ctx -> status(ctx.getSource(), EntityArgument.getEntity(ctx,"target")))));
        root.then(Commands.literal("respec")
            .executes(ctx -> respec(ctx.getSource(), List.of(ctx.getSource().getPlayerOrException())))
            .then(Commands.argument("targets", EntityArgument.entities())
                .requires(LevelboundCommands::admin)
                .executes(ctx -> respec(ctx.getSource(), EntityArgument.getEntities(ctx,"targets")))));
        LiteralArgumentBuilder<CommandSourceStack> points = Commands.literal("points")
            .requires(LevelboundCommands::admin);
        // One loop builds both the add and set branches, and each lambda captures its own action
        // string. The amount is bounded to 0..1,000,000,000.
        for(String action : List.of("add","set")) points.then(Commands.literal(action)
            .then(Commands.argument("targets", EntityArgument.entities())
                .then(Commands.argument("amount", LongArgumentType.longArg(0L, 1_000_000_000L))
                    .executes(ctx -> points(ctx.getSource(), EntityArgument.getEntities(ctx,"targets"), action, LongArgumentType.getLong(ctx,"amount"))))));
        root.then(points);
        // The XP amount must be strictly positive, from 0.000001 up to 1e12.
        root.then(Commands.literal("xp").requires(LevelboundCommands::admin)
            .then(Commands.literal("add").then(Commands.argument("targets", EntityArgument.entities())
                .then(Commands.argument("amount", DoubleArgumentType.doubleArg(1e-6, 1_000_000_000_000d))
                    .executes(ctx -> xp(ctx.getSource(), EntityArgument.getEntities(ctx,"targets"), DoubleArgumentType.getDouble(ctx,"amount")))))));
        LiteralArgumentBuilder<CommandSourceStack> config = Commands.literal("config")
            .requires(LevelboundCommands::admin).executes(ctx -> list(ctx.getSource()));
        config.then(Commands.literal("list").executes(ctx -> list(ctx.getSource())));
        config.then(Commands.literal("get").then(Commands.argument("key", StringArgumentType.word())
            .suggests((ctx,b) -> SharedSuggestionProvider.suggest(LevelboundConfig.entries().keySet(), b))
            .executes(ctx -> get(ctx.getSource(), StringArgumentType.getString(ctx,"key")))));
        config.then(Commands.literal("set").then(Commands.argument("key", StringArgumentType.word())
            .suggests((ctx,b) -> SharedSuggestionProvider.suggest(LevelboundConfig.entries().keySet(), b))
            .then(Commands.argument("value", StringArgumentType.word()).executes(ctx -> {
                // A bad key or value from WorldSettings.set surfaces as a RuntimeException and is
                // rethrown as a command error. The success line is broadcast only after the write
                // returns.
                try{
                    String key = StringArgumentType.getString(ctx,"key");
                    String value = StringArgumentType.getString(ctx,"value");
                    WorldSettings.set(ctx.getSource().getServer(), key, value);
                    ctx.getSource().sendSuccess(() -> UiText.tr("command.config_saved", key, value), true);
                    return 1;
                }catch(RuntimeException failure){throw FAILURE.create(failure.getMessage());}
            }))));
        config.then(Commands.literal("reset").then(Commands.argument("key", StringArgumentType.word())
            .suggests((ctx,b) -> SharedSuggestionProvider.suggest(LevelboundConfig.entries().keySet(), b))
            .executes(ctx -> {
                String key = StringArgumentType.getString(ctx,"key");
                var setting = LevelboundConfig.entries().get(key);
                // Unknown keys are rejected before anything is written. The default goes back in
                // as its string form through the same WorldSettings.set path as a typed value, and
                // the closing get() echoes the result.
                if (setting == null) throw FAILURE.create(key);
                try{WorldSettings.set(ctx.getSource().getServer(), key, String.valueOf(setting.getDefault()));}
                catch(RuntimeException failure){throw FAILURE.create(failure.getMessage());}
                return get(ctx.getSource(), key);
            })));
        config.then(Commands.literal("reload").executes(ctx -> {
            try{WorldSettings.reload(ctx.getSource().getServer());
                ctx.getSource().sendSuccess(() -> UiText.tr("command.config_reloaded"), true); return 1;}
            catch(RuntimeException failure){throw FAILURE.create(failure.getMessage());}
        }));
        root.then(config);
        event.getDispatcher().register(root);
    }

    private static int help(CommandSourceStack source){
        source.sendSuccess(() -> UiText.tr(admin(source) ? "command.help_admin" : "command.help_player"), false);
        return 1;
    }
    /**
     * Accepts only living, alive, non-removed entities that LevelboundProgression reports as
     * eligible, and initializes them before returning. Any other entity aborts the whole command
     * with command.invalid_target.
     */
    private static LivingEntity target(Entity entity) throws CommandSyntaxException{
        if(entity instanceof LivingEntity living && living.isAlive() && !living.isRemoved() && LevelboundProgression.eligible(living)){
            LevelboundProgression.initialize(living); return living;
        }
        throw FAILURE.create(UiText.text("command.invalid_target"));
    }
    private static int status(CommandSourceStack source, Entity entity) throws CommandSyntaxException{
        // XP is printed with two decimals under Locale.ROOT, so 3.5 shows as 3.50 with a decimal
        // point whatever the server locale.
        WorldSettings.ensureCurrent(source.getServer()); LivingEntity living=target(entity); CompoundTag data=Ledger.data(living);
        source.sendSuccess(() -> UiText.tr("command.status", living.getDisplayName(), Ledger.level(data), data.getLong("points"),
            String.format(Locale.ROOT,"%.2f",data.getDouble("xp"))), false);
        // Prints stat_0 to stat_5, one line per stat stored in the ledger.
        for(int i=0;i<Rules.COUNT;++i){int stat=i; source.sendSuccess(() -> UiText.tr("command.stat", UiText.tr("rpg.stat."+stat), data.getLong("stat_"+stat)), false);}
        return 1;
    }
    private static int points(CommandSourceStack source, Collection<? extends Entity> entities, String action, long amount) throws CommandSyntaxException{
        // Every entity is validated into the list before any ledger is touched, so one invalid
        // target leaves all targets unchanged.
        WorldSettings.ensureCurrent(source.getServer()); List<LivingEntity> living=new ArrayList<>(); for(Entity entity:entities)living.add(target(entity));
        // set overwrites the stored points, while add combines them through Rules.add.
        // Ledger.changed is called on each tag after its write. For example, set 5 on three
        // players leaves each at 5 and returns 3.
        for(LivingEntity e:living){CompoundTag data=Ledger.data(e); data.putLong("points",action.equals("set")?amount:Rules.add(data.getLong("points"),amount));Ledger.changed(data);}
        source.sendSuccess(() -> UiText.tr("command.points", action, amount, living.size()), true); return living.size();
    }
    private static int xp(CommandSourceStack source, Collection<? extends Entity> entities, double amount) throws CommandSyntaxException{
        // Uses the same validate-first pattern, and returns the number of targets, e.g. 2 for two
        // players.
        WorldSettings.ensureCurrent(source.getServer()); List<LivingEntity> living=new ArrayList<>(); for(Entity entity:entities)living.add(target(entity));
        for(LivingEntity e:living) LevelboundProgression.earn(e, amount); source.sendSuccess(() -> UiText.tr("command.xp", amount, living.size()), true); return living.size();
    }
    private static int respec(CommandSourceStack source, Collection<? extends Entity> entities) throws CommandSyntaxException{
        WorldSettings.ensureCurrent(source.getServer()); List<LivingEntity> living=new ArrayList<>(); for(Entity entity:entities)living.add(target(entity));
        // Spectators are skipped. An entity counts only when Ledger.reset, given its stored
        // revision and the configured resets value, returns true; LevelboundProgression.refresh
        // then runs for it.
        int count=0; for(LivingEntity e:living){ if(e.isSpectator())continue; CompoundTag data=Ledger.data(e);
            if(Ledger.reset(data,data.getLong("revision"),LevelboundConfig.value(LevelboundConfig.RESETS))){LevelboundProgression.refresh(e);count++;}}
        // If nobody was reset, command.no_respec is sent as a failure and 0 is returned. result is
        // a final copy of count for the lambda.
        int result=count; if(count>0)source.sendSuccess(() -> UiText.tr("command.respec", result), false); else source.sendFailure(UiText.tr("command.no_respec"));
        return count;
    }
    private static int list(CommandSourceStack source){
        // Prints each key on its own line and returns the key count.
        source.sendSuccess(() -> Component.literal(String.join("\n", LevelboundConfig.entries().keySet())), false);
        return LevelboundConfig.entries().size();
    }
    private static int get(CommandSourceStack source,String key) throws CommandSyntaxException{
        // An unknown key fails with the key itself as the error text; otherwise the current value
        // is shown beside its declared default.
        var setting = LevelboundConfig.entries().get(key); if(setting==null) throw FAILURE.create(key);
        source.sendSuccess(() -> UiText.tr("command.config_value", key, String.valueOf(LevelboundConfig.value(setting)), String.valueOf(setting.getDefault())), false);
        return 1;
    }
}
