// Part of the host (net.minecraft.client.main.Main), not a Minecraft class: the few vanilla commands a person uses
// to set up a try, written plainly on the registries: /give, /effect give|clear (a player or @e[type=<entity id>]), /summon,
// /setblock, /tp.
package net.minecraft.client.main;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers simplified /give, /effect, /summon, /setblock and /tp on a Brigadier dispatcher, each
 * needing permission level 2. Every argument is read as one space-free word by TOKEN, resolved
 * through the Forge registries by lookup, and reported through say, with failures raised as
 * UNKNOWN syntax exceptions.
 */
final class VanillaCommands {
    private static final DynamicCommandExceptionType UNKNOWN = new DynamicCommandExceptionType(o -> new LiteralMessage(String.valueOf(o)));

    /** A word up to the next space: ids like minecraft:stone, player names, coordinates with ~. */
    private static final ArgumentType<String> TOKEN = reader -> {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        if (reader.getCursor() == start) throw reader.error("Expected a value");
        return reader.getString().substring(start, reader.getCursor());
    };

    private VanillaCommands() {}

    static void register(CommandDispatcher<CommandSourceStack> d) {
        d.register(Commands.m_82127_("give").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("player", TOKEN).then(Commands.m_82129_("item", TOKEN)
                        .executes(c -> give(c, 1))
                        .then(Commands.m_82129_("count", IntegerArgumentType.integer(1)).executes(c -> give(c, IntegerArgumentType.getInteger(c, "count")))))));
        d.register(Commands.m_82127_("effect").requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("give").then(Commands.m_82129_("player", TOKEN).then(Commands.m_82129_("effect", TOKEN)
                        .executes(c -> effect(c, "30", 0))
                        .then(Commands.m_82129_("seconds", TOKEN).executes(c -> effect(c, arg(c, "seconds"), 0))
                                .then(Commands.m_82129_("amplifier", IntegerArgumentType.integer(0, 255))
                                        .executes(c -> effect(c, arg(c, "seconds"), IntegerArgumentType.getInteger(c, "amplifier"))))))))
                .then(Commands.m_82127_("clear").then(Commands.m_82129_("player", TOKEN).executes(c -> clear(c, null))
                        .then(Commands.m_82129_("effect", TOKEN).executes(c -> clear(c, arg(c, "effect")))))));
        d.register(Commands.m_82127_("summon").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("entity", TOKEN).executes(c -> summon(c, c.getSource().m_81371_()))
                        .then(Commands.m_82129_("x", TOKEN).then(Commands.m_82129_("y", TOKEN).then(Commands.m_82129_("z", TOKEN)
                                .executes(c -> summon(c, pos(c))))))));
        d.register(Commands.m_82127_("setblock").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("x", TOKEN).then(Commands.m_82129_("y", TOKEN).then(Commands.m_82129_("z", TOKEN)
                        .then(Commands.m_82129_("block", TOKEN).executes(VanillaCommands::setblock))))));
        d.register(Commands.m_82127_("tp").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("player", TOKEN).then(Commands.m_82129_("x", TOKEN).then(Commands.m_82129_("y", TOKEN)
                        .then(Commands.m_82129_("z", TOKEN).executes(VanillaCommands::tp))))));
    }

    private static String arg(CommandContext<CommandSourceStack> c, String name) { return c.getArgument(name, String.class); }

    private static void say(CommandContext<CommandSourceStack> c, String text) {
        c.getSource().m_288197_(() -> Component.m_237113_(text), true);
    }

    private static ServerPlayer player(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        String name = arg(c, "player");
        // Unlike vanilla, where @p picks the nearest player, both @s and @p give the command's own
        // player here; any other text, including other selectors, is taken as a player name.
        if (name.equals("@s") || name.equals("@p")) return c.getSource().m_81375_();
        ServerPlayer p = c.getSource().m_81377_().m_6846_().m_11255_(name);
        if (p == null) throw UNKNOWN.create("No player was found");
        return p;
    }

    private static <T> T lookup(IForgeRegistry<T> registry, String id, String what) throws CommandSyntaxException {
        ResourceLocation key = ResourceLocation.m_135820_(id);
        if (key == null || !registry.containsKey(key)) throw UNKNOWN.create("Unknown " + what + " '" + id + "'");
        return registry.getValue(key);
    }

    /**
     * Only absolute and ~ relative values are read. Unlike vanilla, ^ local coordinates fail, and
     * integer x and z are not moved to the block centre: vanilla puts /tp 10 64 10 at 10.5, 64,
     * 10.5.
     */
    private static double coord(String text, double base) throws CommandSyntaxException {
        boolean relative = text.startsWith("~");
        String number = relative ? text.substring(1) : text;
        try {
            double value = number.isEmpty() ? 0 : Double.parseDouble(number);
            return relative ? base + value : value;
        } catch (NumberFormatException e) {
            throw UNKNOWN.create("Invalid coordinate '" + text + "'");
        }
    }

    private static Vec3 pos(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        Vec3 at = c.getSource().m_81371_();
        return new Vec3(coord(arg(c, "x"), at.f_82479_), coord(arg(c, "y"), at.f_82480_), coord(arg(c, "z"), at.f_82481_));
    }

    private static int give(CommandContext<CommandSourceStack> c, int count) throws CommandSyntaxException {
        ServerPlayer p = player(c);
        Item item = lookup(ForgeRegistries.ITEMS, arg(c, "item"), "item");
        ItemStack shown = new ItemStack(item, count);
        for (int left = count; left > 0; ) {
            ItemStack stack = new ItemStack(item, Math.min(left, item.m_41459_()));
            left -= stack.m_41613_();
            if (!p.m_150109_().m_36054_(stack) || !stack.m_41619_()) p.m_36176_(stack, false);
        }
        say(c, "Gave " + count + " [" + shown.m_41786_().getString() + "] to " + p.m_7755_().getString());
        return count;
    }

    /** /effect's targets: a player, or @e[type=<entity id>] (every loaded entity of that type in this level), as vanilla's selector. */
    private static List<LivingEntity> targets(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        String name = arg(c, "player");
        // Only the bare type filter is understood; further vanilla selector options end up inside
        // the id, so the type lookup fails.
        if (!name.startsWith("@e[type=") || !name.endsWith("]")) return List.of(player(c));
        EntityType<?> type = lookup(ForgeRegistries.ENTITY_TYPES, name.substring(8, name.length() - 1), "entity");
        List<LivingEntity> found = new ArrayList<>();
        for (Entity e : c.getSource().m_81372_().allEntities()) if (e.m_6095_() == type && e instanceof LivingEntity living) found.add(living);
        if (found.isEmpty()) throw UNKNOWN.create("No entity was found");
        return found;
    }

    private static String named(List<LivingEntity> targets, int done) {
        return targets.size() == 1 ? targets.get(0).m_7755_().getString() : done + " targets";
    }

    private static int effect(CommandContext<CommandSourceStack> c, String seconds, int amplifier) throws CommandSyntaxException {
        List<LivingEntity> targets = targets(c);
        MobEffect effect = lookup(ForgeRegistries.MOB_EFFECTS, arg(c, "effect"), "effect");
        int ticks, done = 0;
        try {
            ticks = seconds.equals("infinite") ? -1 : Integer.parseInt(seconds) * 20;
        } catch (NumberFormatException e) {
            throw UNKNOWN.create("Invalid duration '" + seconds + "'");
        }
        for (LivingEntity t : targets) if (t.m_7292_(new MobEffectInstance(effect, ticks, amplifier))) done++;
        if (done == 0) throw UNKNOWN.create("Unable to apply this effect");
        say(c, "Applied effect " + effect.m_19482_().getString() + " to " + named(targets, done));
        return done;
    }

    private static int clear(CommandContext<CommandSourceStack> c, String id) throws CommandSyntaxException {
        List<LivingEntity> targets = targets(c);
        MobEffect effect = id == null ? null : lookup(ForgeRegistries.MOB_EFFECTS, id, "effect");
        int done = 0;
        for (LivingEntity t : targets) if (effect == null ? t.m_21219_() : t.m_21195_(effect)) done++;
        if (done == 0) throw UNKNOWN.create(effect == null ? "Target has no effects to remove" : "Target doesn't have the requested effect");
        say(c, effect == null ? "Removed every effect from " + named(targets, done)
                : "Removed effect " + effect.m_19482_().getString() + " from " + named(targets, done));
        return done;
    }

    /**
     * Unlike vanilla, no NBT argument is accepted and the position is not checked against world
     * bounds.
     */
    private static int summon(CommandContext<CommandSourceStack> c, Vec3 at) throws CommandSyntaxException {
        EntityType<?> type = lookup(ForgeRegistries.ENTITY_TYPES, arg(c, "entity"), "entity");
        ServerLevel level = c.getSource().m_81372_();
        Entity entity = type.m_20615_(level);
        if (entity == null) throw UNKNOWN.create("Unable to summon entity");
        entity.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, entity.m_146908_(), entity.m_146909_());
        BlockPos pos = BlockPos.m_274561_(at.f_82479_, at.f_82480_, at.f_82481_);
        if (entity instanceof Mob mob) mob.m_6518_(level, level.m_6436_(pos), MobSpawnType.COMMAND, null, null);
        level.m_7967_(entity);
        say(c, "Summoned new " + entity.m_7755_().getString() + " (id " + entity.m_19879_() + ")");
        return 1;
    }

    private static int setblock(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        Vec3 at = pos(c);
        BlockPos pos = BlockPos.m_274561_(at.f_82479_, at.f_82480_, at.f_82481_);
        Block block = lookup(ForgeRegistries.BLOCKS, arg(c, "block"), "block");
        // Unlike vanilla, which accepts block states, NBT and a replace/destroy/keep mode, this
        // always places the block's default state.
        if (!c.getSource().m_81372_().m_46597_(pos, block.m_49966_())) throw UNKNOWN.create("Could not set the block");
        say(c, "Changed the block at " + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_());
        return 1;
    }

    private static int tp(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer p = player(c);
        Vec3 at = pos(c);
        p.m_8999_(p.m_284548_(), at.f_82479_, at.f_82480_, at.f_82481_, p.m_146908_(), p.m_146909_());
        say(c, "Teleported " + p.m_7755_().getString() + " to " + at.f_82479_ + ", " + at.f_82480_ + ", " + at.f_82481_);
        return 1;
    }
}
