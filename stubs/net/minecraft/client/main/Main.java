// Stand-in for Minecraft's Main (Minecraft can't be had here): the host. Like single-player Minecraft it runs the
// client and an integrated server in one process: loads the mod (ModLoader), starts the server with its levels and the
// op player Dev, then plays one person's actions, a line each, printing what the player was shown.
package net.minecraft.client.main;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.Window;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegistryManager;

import java.io.*;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * Plays a scripted session from text lines on one thread, unlike Minecraft's Main, which reads
 * launch arguments and opens the game window.
 */
public final class Main {
    private static final String VERBS = "/COMMAND · say TEXT · tick [N] · key|hold|release MAPPING · scroll DELTA · use · "
            + "useon X Y Z · interact|attack ENTITY_ID · look X Y Z · slot N · click|shift SLOT · button TEXT · "
            + "close · screen · hud · inv · effects · entities · respawn";
    private static final Set<String> VANILLA_COMMANDS = Set.of("give", "effect", "summon", "setblock", "tp");
    private static int sessions;

    private final Consumer<String> out;
    private final Minecraft mc = Minecraft.getInstance();
    private MinecraftServer server;
    private ServerPlayer player;
    private LocalPlayer local;
    private Input keys; // the host's own input, which has no movement keys: while another steers, the client moves the player
    private int shownServer, shownClient;
    private Screen lastScreen;
    private boolean screenTouched; // a button or slot was clicked: print the screen again
    private boolean sneaking, sprinting; // the sneak and sprint keys as last handed to the player

    private Main(Consumer<String> out) { this.out = out; }

    /** Boots, plays the lines of standard input, stops at end of input. */
    public static void main(String[] args) throws Exception {
        boolean echo = System.console() == null; // piped input: echo each action before its output
        Main host = start(line -> { System.out.println(line); System.out.flush(); });
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) host.act(line, echo);
        host.stop();
    }

    /**
     * For tests: what `main` prints for these input lines (boot summary, each action echoed as "> line" and followed by
     * what the player was shown, "stopped"). The mod is loaded once per JVM (registries and the event buses are global);
     * each call starts a fresh server, levels, player Dev (a new UUID per call) and client, and stops them at the end.
     */
    public static synchronized String run(String... lines) {
        StringBuilder text = new StringBuilder();
        Main host = start(line -> text.append(line).append('\n'));
        for (String line : lines) host.act(line, true);
        host.stop();
        return text.toString();
    }

    private static Main start(Consumer<String> out) {
        ModLoader.load();
        Main host = new Main(out);
        host.boot();
        return host;
    }

    // ---- 2. the integrated server, the player, the client half ----

    private void boot() {
        server = new MinecraftServer();
        ServerLevel overworld = new ServerLevel(server, Level.f_46428_);
        new ServerLevel(server, Level.f_46429_).useGameRules(overworld.m_46469_());
        new ServerLevel(server, Level.f_46430_).useGameRules(overworld.m_46469_());
        String dir = "data/" + ModLoader.MOD_ID + "/dimension/";
        for (String file : ModLoader.list(dir.substring(0, dir.length() - 1))) {
            // Only top-level .json files become levels, each named by the mod id and file name;
            // Minecraft also loads files in subfolders and names them by their path.
            if (!file.endsWith(".json") || file.indexOf('/', dir.length()) >= 0) continue;
            ResourceLocation type = new ResourceLocation(json(file).get("type").getAsString());
            JsonObject t = json("data/" + type.m_135827_() + "/dimension_type/" + type.m_135815_() + ".json");
            // Only these four fields of the dimension type are read; Minecraft's dimension types
            // carry many more, such as ambient light and the infiniburn tag.
            DimensionType dimType = new DimensionType(t.get("has_skylight").getAsBoolean(), t.get("has_ceiling").getAsBoolean(),
                    t.get("min_y").getAsInt(), t.get("height").getAsInt());
            String name = file.substring(dir.length(), file.length() - 5);
            new ServerLevel(server, MinecraftServer.levelKey(ModLoader.MOD_ID, name), dimType, 0L).useGameRules(overworld.m_46469_());
        }

        CommandDispatcher<CommandSourceStack> dispatcher = server.m_129892_().m_82094_();
        VanillaCommands.register(dispatcher);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher, Commands.CommandSelection.INTEGRATED));

        // Minecraft derives an offline UUID from "OfflinePlayer:" plus the name; here every
        // session after the first appends its number, so each run gets a new UUID.
        String uuidSeed = "OfflinePlayer:Dev" + (sessions++ == 0 ? "" : "#" + sessions);
        player = atSpawn(new ServerPlayer(server, overworld, new GameProfile(UUID.nameUUIDFromBytes(uuidSeed.getBytes(StandardCharsets.UTF_8)), "Dev")));

        for (KeyMapping key : KeyMapping.all()) {
            key.m_7249_(false);
            while (key.m_90859_()) { } // no clicks left over from an earlier session
        }
        join(new ClientLevel(Level.f_46428_));
        mc.f_91072_ = new MultiPlayerGameMode(new ToServer());
        mc.m_91152_(null);

        server.m_6846_().placeNewPlayer(player);
        overworld.m_7967_(player);
        mirror();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        tick(); // the first game tick in the world, before the person can act
        summary();
        show();
    }

    /** The client's player for the server's: a new local player in this client level. */
    private void join(ClientLevel level) {
        local = new LocalPlayer(level, player.m_20148_(), "Dev");
        local.m_20234_(player.m_19879_()); // the client knows its player by the server's entity id, as packets name it
        keys = local.f_108618_;
        level.m_7967_(local);
        mc.f_91073_ = level;
        mc.f_91074_ = local;
    }

    /** Dev, op, at the spawn point. */
    private static ServerPlayer atSpawn(ServerPlayer p) {
        p.setPermissionLevel(4);
        p.m_7678_(0.5, 64, 0.5, 0.0F, 0.0F);
        return p;
    }

    private static JsonObject json(String resource) {
        try (Reader r = new InputStreamReader(ModLoader.open(resource), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private void summary() {
        out.accept("Compound V Tweaks (" + ModLoader.MOD_ID + ") loaded on the stand-ins; " + ModLoader.subscribers.size()
                + " @Mod.EventBusSubscriber classes registered");
        List<ForgeRegistry<?>> registries = RegistryManager.ACTIVE.registries();
        out.accept("registries given their RegisterEvent: " + registries.size() + " (with the mod's entries in each)");
        for (ForgeRegistry<?> r : registries) {
            List<String> mine = r.getKeys().stream().filter(k -> k.m_135827_().equals(ModLoader.MOD_ID)).map(ResourceLocation::m_135815_).toList();
            out.accept("  " + r.getRegistryName().m_135815_() + " (" + mine.size() + ")" + (mine.isEmpty() ? "" : ": " + String.join(", ", mine)));
        }
        for (SimpleChannel channel : NetworkRegistry.channels()) {
            out.accept("packets: " + channel.messageTypes().size() + " messages on " + channel.getName());
        }
        List<String> commands = new ArrayList<>();
        for (CommandNode<CommandSourceStack> node : server.m_129892_().m_82094_().getRoot().getChildren()) {
            if (!VANILLA_COMMANDS.contains(node.getName())) commands.add("/" + node.getName());
        }
        out.accept("commands: " + String.join(", ", commands) + " (host's vanilla: /give, /effect, /summon, /setblock, /tp)");
        out.accept("JEI categories: " + ModLoader.jei.categories().size() + " — " + ModLoader.jei.categories().stream()
                .map(c -> c.getRecipeType().getUid().toString()).collect(Collectors.joining(", ")));
        out.accept("client: " + ModLoader.keyMappings + " key mappings, " + ModLoader.entityRenderers + " entity renderers, "
                + ModLoader.blockEntityRenderers + " block entity renderers, " + ModLoader.particleProviders + " particle providers");
        List<String> levels = new ArrayList<>();
        server.m_129785_().forEach(l -> levels.add(l.m_46472_().m_135782_().toString()));
        out.accept("levels: " + String.join(", ", levels));
        ModLoader.configLines.forEach(out);
        out.accept("player Dev (op) at " + at(player) + " in " + player.m_9236_().m_46472_().m_135782_() + "; actions: " + VERBS);
    }

    /** The client half sees what the server says about its player: dimension, position, rotation, motion (unless the
     *  client moves it), health, effects, abilities, inventory and the open menu's contents. */
    private void mirror() {
        // The server player's state is copied into the client objects directly; Minecraft carries
        // it to the client in network packets.
        ServerLevel level = player.m_284548_();
        if (mc.f_91073_.m_46472_() != level.m_46472_()) {
            ClientLevel moved = new ClientLevel(level.m_46472_());
            local.m_284535_(moved);
            moved.m_7967_(local);
            mc.f_91073_ = moved;
        }
        if (local.f_108618_ == keys) {
            local.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
            local.m_146922_(player.m_146908_());
            local.m_146926_(player.m_146909_());
            local.m_5616_(player.m_6080_());
            local.m_20256_(player.m_20184_());
            local.m_6853_(player.m_20096_());
        }
        for (MobEffectInstance e : new ArrayList<>(player.m_21220_())) {
            MobEffectInstance mine = local.m_21124_(e.m_19544_());
            if (mine == null || mine.m_19557_() != e.m_19557_() || mine.m_19564_() != e.m_19564_()) local.m_147215_(new MobEffectInstance(e), null);
        }
        for (MobEffectInstance e : new ArrayList<>(local.m_21220_())) {
            if (!player.m_21023_(e.m_19544_())) local.m_21195_(e.m_19544_());
        }
        local.m_21153_(player.m_21223_());
        Abilities from = player.m_150110_(), to = local.m_150110_(); // invulnerable, flying, mayfly, instabuild, mayBuild
        to.f_35934_ = from.f_35934_; to.f_35935_ = from.f_35935_; to.f_35936_ = from.f_35936_; to.f_35937_ = from.f_35937_; to.f_35938_ = from.f_35938_;
        Inventory server = player.m_150109_(), client = local.m_150109_();
        for (int i = 0; i < server.m_6643_(); i++) {
            if (!ItemStack.m_41728_(client.m_8020_(i), server.m_8020_(i))) client.m_6836_(i, server.m_8020_(i).m_41777_());
        }
        client.f_35977_ = server.f_35977_;
        AbstractContainerMenu open = player.f_36096_, shown = local.f_36096_;
        if (open == player.f_36095_) {
            local.f_36096_ = local.f_36095_;
        } else if (shown != local.f_36095_ && shown.f_38840_ == open.f_38840_) {
            open.setRemote(shown);
            for (int i = 0; i < Math.min(open.f_38839_.size(), shown.f_38839_.size()); i++) {
                ItemStack s = open.m_38853_(i).m_7993_();
                if (!ItemStack.m_41728_(shown.m_38853_(i).m_7993_(), s)) shown.m_38853_(i).m_5852_(s.m_41777_());
            }
            if (!ItemStack.m_41728_(shown.m_142621_(), open.m_142621_())) shown.m_142503_(open.m_142621_().m_41777_());
        }
    }

    /** One game tick: the server (paused under a pause screen, as single-player is), then the client. */
    private boolean tick() {
        boolean paused = mc.m_91104_();
        boolean sneak = mc.f_91066_.f_92090_.m_90857_(), sprint = mc.f_91066_.f_92091_.m_90857_();
        if (sneak != sneaking) { sneaking = sneak; player.m_20260_(sneak); local.m_20260_(sneak); } // the client tells the server as these keys change
        if (sprint != sprinting) { sprinting = sprint; player.m_6858_(sprint); local.m_6858_(sprint); }
        // The server ticks inline, on this thread and before the client; Minecraft's integrated
        // server runs its ticks on a thread of its own.
        if (!paused) server.m_5705_(() -> true);
        mirror();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (!paused) local.m_8119_();
        if (!paused && local.f_108618_ != keys) { // the client moved its player: the server takes it, as from movement packets
            player.m_6034_(local.m_20185_(), local.m_20186_(), local.m_20189_());
            player.m_146922_(local.m_146908_());
            player.m_146926_(local.m_146909_());
            player.m_5616_(local.m_6080_());
            player.m_6853_(local.m_20096_());
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        return paused;
    }

    private void stop() {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.m_6846_().m_11286_(player);
        server.m_7041_();
        mc.m_91152_(null);
        mc.f_91074_ = null;
        mc.f_91073_ = null;
        mc.f_91072_ = null;
        out.accept("stopped");
    }

    // ---- 3. one person's actions ----

    private void act(String raw, boolean echo) {
        String line = raw.strip();
        if (line.isEmpty() || line.startsWith("#")) return;
        if (echo) out.accept("> " + line);
        try {
            perform(line);
            if (mc.f_91080_ == null && player.f_36096_ != player.f_36095_) closeMenu(); // its screen went away
            mirror();
        } catch (Throwable e) {
            out.accept("! " + describe(e));
        }
        show();
    }

    private void perform(String line) throws CommandSyntaxException {
        if (line.startsWith("/")) {
            command(line.substring(1));
            return;
        }
        String[] w = line.split("\\s+");
        String rest = line.substring(w[0].length()).strip();
        switch (w[0].toLowerCase()) {
            case "say" -> say(rest);
            case "tick" -> {
                int n = w.length > 1 ? Integer.parseInt(w[1]) : 1, paused = 0;
                for (int i = 0; i < n; i++) if (tick()) paused++;
                if (paused > 0) out.accept("(paused by the open screen for " + paused + " of " + n + " ticks: only the client ticked)");
            }
            case "key" -> {
                KeyMapping key = key(rest);
                key.m_7249_(true);
                key.click();
                tick();
                key.m_7249_(false);
            }
            case "hold" -> { KeyMapping key = key(rest); key.m_7249_(true); key.click(); }
            case "release" -> key(rest).m_7249_(false);
            case "scroll" -> {
                double delta = Double.parseDouble(w[1]);
                if (!MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(delta)) && mc.f_91080_ == null) {
                    select(Math.floorMod(player.m_150109_().f_35977_ - (int) Math.signum(delta), 9));
                }
            }
            case "use" -> {
                for (InteractionHand hand : InteractionHand.values()) {
                    InteractionResult r = player.f_8941_.m_6261_(player, player.m_284548_(), player.m_21120_(hand), hand);
                    if (r.m_19077_() || r == InteractionResult.FAIL) break;
                }
                keepUsing();
            }
            case "useon" -> {
                BlockPos pos = new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
                BlockHitResult hit = new BlockHitResult(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5), Direction.UP, pos, false);
                for (InteractionHand hand : InteractionHand.values()) {
                    ItemStack stack = player.m_21120_(hand);
                    InteractionResult r = player.f_8941_.m_7179_(player, player.m_284548_(), stack, hand, hit);
                    if (r.m_19077_() || r == InteractionResult.FAIL) break;
                    if (!stack.m_41619_() && player.f_8941_.m_6261_(player, player.m_284548_(), stack, hand).m_19077_()) break;
                }
                keepUsing();
            }
            case "interact" -> {
                Entity target = entity(w[1]);
                for (InteractionHand hand : InteractionHand.values()) if (player.m_36157_(target, hand).m_19077_()) break;
            }
            // The target is hit by id with no reach or cooldown check; Minecraft's server only
            // accepts an attack on an entity within reach.
            case "attack" -> { player.m_5706_(entity(w[1])); player.m_6674_(InteractionHand.MAIN_HAND); }
            case "look" -> {
                double dx = Double.parseDouble(w[1]) - player.m_20185_(), dy = Double.parseDouble(w[2]) - player.m_20188_(),
                        dz = Double.parseDouble(w[3]) - player.m_20189_();
                float yRot = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0), xRot = (float) -Math.toDegrees(Math.atan2(dy, Math.hypot(dx, dz)));
                player.m_146922_(yRot);
                player.m_146926_(xRot);
                player.m_5616_(yRot);
                out.accept("(looking yaw " + Math.round(yRot) + ", pitch " + Math.round(player.m_146909_()) + ")");
            }
            case "slot" -> select(Integer.parseInt(w[1]));
            case "click", "shift" -> {
                screenTouched = true;
                int slot = Integer.parseInt(w[1]);
                AbstractContainerMenu menu = player.f_36096_;
                menu.m_150399_(slot, 0, w[0].equalsIgnoreCase("shift") ? ClickType.QUICK_MOVE : ClickType.PICKUP, player);
                menu.m_38946_();
                out.accept("(slot " + slot + ": " + stack(menu.m_38853_(slot).m_7993_()) + "; carried: " + stack(menu.m_142621_()) + ")");
            }
            case "button" -> {
                screenTouched = true;
                if (mc.f_91080_ == null) out.accept("(no screen open)");
                else if (!mc.f_91080_.pressButton(rest)) out.accept("(no button \"" + rest + "\" on the screen)");
            }
            case "close" -> {
                if (mc.f_91080_ != null) mc.f_91080_.m_7379_();
                closeMenu();
            }
            case "screen" -> {
                if (mc.f_91080_ == null) out.accept("(no screen open)");
                else printScreen(mc.f_91080_);
            }
            case "hud" -> hud();
            case "inv" -> inventory();
            case "effects" -> effects();
            case "entities" -> entities();
            case "respawn" -> respawn();
            default -> out.accept("(unknown action \"" + w[0] + "\"; actions: " + VERBS + ")");
        }
    }

    private void command(String command) throws CommandSyntaxException {
        // Every command runs at permission level 4 as Dev, whatever the player's permission level;
        // Minecraft gives a player's commands that player's own level.
        CommandSourceStack source = new CommandSourceStack(server, player.m_284548_(), player.m_20182_(), player, 4, "Dev");
        try {
            server.m_129892_().m_82094_().execute(command, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
        } catch (RuntimeException e) {
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command"));
            throw e;
        }
    }

    private void say(String text) {
        ServerChatEvent event = new ServerChatEvent(player, text, Component.m_237113_(text));
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        server.m_6846_().m_240416_(Component.m_237113_("<" + player.m_7755_().getString() + "> ").m_7220_(event.getMessage()), false);
    }

    private KeyMapping key(String name) {
        KeyMapping key = KeyMapping.byName(name);
        if (key != null) return key;
        for (KeyMapping k : KeyMapping.all()) {
            if (k.m_90860_().toLowerCase().endsWith(name.toLowerCase()) || Component.m_237115_(k.m_90860_()).getString().equalsIgnoreCase(name)) return k;
        }
        throw new IllegalArgumentException("no key mapping \"" + name + "\"; known: "
                + KeyMapping.all().stream().map(KeyMapping::m_90860_).collect(Collectors.joining(", ")));
    }

    /** The death screen's Respawn button: a new server player at the spawn point takes the dead one's place, the client follows
     *  it (a new local player with its entity id), then PlayerEvent.Clone (wasDeath) and PlayerRespawnEvent are posted. */
    private void respawn() {
        if (!player.m_21224_()) {
            out.accept("(you are alive: respawn is the death screen's button)");
            return;
        }
        ServerPlayer dead = player;
        dead.m_142687_(Entity.RemovalReason.DISCARDED);
        server.m_6846_().m_11286_(dead);
        // The new ServerPlayer is built here directly; Minecraft builds it in its player list's
        // respawn, which also copies the dead player's data across.
        player = atSpawn(new ServerPlayer(server, server.m_129783_(), dead.m_36316_()));
        mc.m_91152_(null);
        local.m_142687_(Entity.RemovalReason.DISCARDED);
        join(mc.f_91073_);
        shownServer = shownClient = 0;
        sneaking = sprinting = false;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, dead, true));
        server.m_6846_().placeNewPlayer(player);
        player.m_284548_().m_7967_(player);
        mirror();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
    }

    private void select(int slot) {
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("hotbar slots are 0 to 8");
        player.m_150109_().f_35977_ = slot;
        out.accept("(holding hotbar slot " + slot + ": " + stack(player.m_21205_()) + ")");
    }

    /** Holding right-click: an item that started being used is used over the ticks it takes (at most 200, then let go). */
    private void keepUsing() {
        int ticks = 0;
        // Use stops after at most 200 ticks; Minecraft keeps using for as long as the button is
        // held, up to the item's use duration, which for a bow is 72000 ticks.
        while (player.m_6117_() && ticks < 200) {
            tick();
            ticks++;
        }
        if (player.m_6117_()) player.m_5810_();
        if (ticks > 0) out.accept("(used over " + ticks + " ticks)");
    }

    private Entity entity(String id) {
        Entity e = player.m_284548_().m_6815_(Integer.parseInt(id));
        if (e == null) throw new IllegalArgumentException("no entity with id " + id + " here (see `entities`)");
        return e;
    }

    private void closeMenu() {
        if (player.f_36096_ != player.f_36095_) {
            player.f_36096_.m_6877_(player);
            player.f_36096_ = player.f_36095_;
        }
        local.f_36096_ = local.f_36095_;
    }

    // ---- what the player sees ----

    private void show() {
        List<String> lines = new ArrayList<>(player.shownMessages.subList(shownServer, player.shownMessages.size()));
        lines.addAll(local.shownMessages.subList(shownClient, local.shownMessages.size()));
        shownServer = player.shownMessages.size();
        shownClient = local.shownMessages.size();
        for (int i = 0; i < lines.size(); ) {
            int j = i;
            while (j < lines.size() && lines.get(j).equals(lines.get(i))) j++;
            out.accept(lines.get(i) + (j - i > 1 ? "  (x" + (j - i) + ")" : ""));
            i = j;
        }
        Screen screen = mc.f_91080_;
        if (screen != lastScreen || screenTouched && screen != null) {
            if (screen != null) printScreen(screen);
            else out.accept("(screen closed)");
            lastScreen = screen;
        }
        screenTouched = false;
    }

    private void printScreen(Screen screen) {
        Window window = mc.m_91268_();
        GuiGraphics g = new GuiGraphics(window.m_85445_(), window.m_85446_());
        screen.m_88315_(g, -1, -1, mc.m_91296_());
        out.accept("[screen: " + screen.m_96636_().getString() + "]");
        for (String row : g.asText().split("\n")) if (!row.isBlank()) out.accept("  " + row);
        AbstractContainerMenu menu = local.f_36096_;
        if (menu == local.f_36095_) return;
        List<String> filled = new ArrayList<>(); // the items drawn in the menu's slots (the numbers click/shift take)
        for (int i = 0; i < menu.f_38839_.size(); i++) if (menu.m_38853_(i).m_6657_()) filled.add(i + ": " + stack(menu.m_38853_(i).m_7993_()));
        out.accept("  slots 0-" + (menu.f_38839_.size() - 1) + (filled.isEmpty() ? " all empty" : " | " + String.join(" | ", filled)));
    }

    private void hud() {
        Window window = mc.m_91268_();
        GuiGraphics g = new GuiGraphics(window.m_85445_(), window.m_85446_());
        float partial = mc.m_91296_();
        if (!MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(window, g, partial))) {
            // Only the Pre and Post events are posted for each vanilla overlay, which draws
            // nothing itself; Minecraft draws each overlay between its two events.
            for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
                if (!MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(window, g, partial, overlay.type()))) {
                    MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(window, g, partial, overlay.type()));
                }
            }
            MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(window, g, partial));
        }
        out.accept("[hud] health " + local.m_21223_() + "/" + local.m_21233_() + " · food " + local.m_36324_().m_38702_()
                + " · hotbar " + local.m_150109_().f_35977_ + ": " + stack(local.m_21205_()));
        for (String row : g.asText().split("\n")) if (!row.isBlank()) out.accept("  " + row);
    }

    private void inventory() {
        Inventory inv = local.m_150109_();
        boolean any = false;
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack s = inv.m_8020_(i);
            if (s.m_41619_()) continue;
            any = true;
            List<Component> tip = new ArrayList<>(List.of(s.m_41786_()));
            // The tooltip is the name, the item's hover text and the event's additions;
            // Minecraft's item tooltip also adds lines such as enchantments and attribute
            // modifiers.
            s.m_41720_().m_7373_(s, mc.f_91073_, tip, TooltipFlag.f_256752_);
            MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(s, local, tip, TooltipFlag.f_256752_));
            out.accept("slot " + i + (i == inv.f_35977_ ? " (held)" : "") + ": " + s.m_41613_() + " x "
                    + (tip.isEmpty() ? "" : tip.get(0).getString()) + " [" + ForgeRegistries.ITEMS.getKey(s.m_41720_()) + "]");
            for (Component c : tip.subList(Math.min(1, tip.size()), tip.size())) out.accept("    " + c.getString());
        }
        if (!any) out.accept("(inventory empty)");
    }

    private void effects() {
        if (player.m_21220_().isEmpty()) out.accept("(no effects)");
        for (MobEffectInstance e : player.m_21220_()) {
            MobEffect effect = e.m_19544_();
            out.accept(ForgeRegistries.MOB_EFFECTS.getKey(effect) + " (" + effect.m_19482_().getString() + ") level " + (e.m_19564_() + 1)
                    + ", " + (e.m_267577_() ? "infinite" : (e.m_19557_() / 20) + "s"));
        }
    }

    private void entities() {
        out.accept("in " + player.m_9236_().m_46472_().m_135782_() + ":");
        for (Entity e : player.m_284548_().allEntities()) {
            String health = e instanceof LivingEntity l ? "  health " + l.m_21223_() + "/" + l.m_21233_() : "";
            out.accept(e.m_19879_() + "  " + ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_()) + "  " + at(e) + health + (e == player ? "  (you)" : ""));
        }
    }

    private static String at(Entity e) {
        return String.format("%.2f %.2f %.2f", e.m_20185_(), e.m_20186_(), e.m_20189_());
    }

    private static String stack(ItemStack s) {
        return s.m_41619_() ? "empty" : s.m_41613_() + " x " + s.m_41786_().getString();
    }

    private static String describe(Throwable e) {
        while ((e instanceof InvocationTargetException || e instanceof ExceptionInInitializerError) && e.getCause() != null) e = e.getCause();
        String where = Arrays.stream(e.getStackTrace()).limit(3).map(StackTraceElement::toString).collect(Collectors.joining(" < "));
        return e + (where.isEmpty() ? "" : " at " + where) + (e.getCause() != null && e.getCause() != e ? "; caused by " + describe(e.getCause()) : "");
    }

    /** What the client's MultiPlayerGameMode sends: done by the server player. Breaking is instant here. */
    private final class ToServer implements MultiPlayerGameMode.ServerSide {
        @Override public void attack(int entityId) { player.m_5706_(entity(String.valueOf(entityId))); }
        @Override public InteractionResult useItem(InteractionHand hand) { return player.f_8941_.m_6261_(player, player.m_284548_(), player.m_21120_(hand), hand); }
        @Override public void releaseUsingItem() { player.m_5810_(); }
        @Override public void startDestroyBlock(BlockPos pos, Direction face) {
            ServerLevel level = player.m_284548_();
            if (!MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, level.m_8055_(pos), player))) level.m_46953_(pos, true, player);
        }
        /**
         * Does nothing, because startDestroyBlock already broke the block; in Minecraft, survival
         * breaking builds progress over ticks before the block breaks.
         */
        @Override public void continueDestroyBlock(BlockPos pos, Direction face) { }
        @Override public void abortDestroyBlock(BlockPos pos, Direction face) { }
    }
}
