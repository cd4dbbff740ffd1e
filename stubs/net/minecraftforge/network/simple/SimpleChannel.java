// Stand-in for Forge's SimpleChannel (Forge can't be had here): messages are delivered inside this one process:
// a send encodes into a real FriendlyByteBuf, decodes it, and runs the handler on the other side with a Context.
// Server-bound: the sender is the server player of the local client. Client-bound: delivered when the local
// client's player is among the targets.
package net.minecraftforge.network.simple;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

public class SimpleChannel {
    private final ResourceLocation name;
    private final String version;
    private final Map<Class<?>, Registration<?>> byClass = new LinkedHashMap<>();
    private final Map<Integer, Registration<?>> byId = new LinkedHashMap<>();
    private static final int LOG_LIMIT = 500;
    private final java.util.ArrayDeque<String> log = new java.util.ArrayDeque<>();

    public SimpleChannel(ResourceLocation name, String version) {
        this.name = name;
        this.version = version;
    }

    public ResourceLocation getName() { return name; }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    /** Registered message classes by id, for the host's listing. */
    public Map<Integer, Class<?>> messageTypes() {
        Map<Integer, Class<?>> out = new LinkedHashMap<>();
        byId.forEach((id, r) -> out.put(id, r.type));
        return out;
    }

    private void record(String line) {
        if (log.size() >= LOG_LIMIT) log.removeFirst();
        log.addLast(line);
    }

    /**
     * Forge asks whether the other side has this channel registered, but here any non-null
     * connection counts as present.
     */
    public boolean isRemotePresent(Connection connection) { return connection != null; }

    public <M> void sendToServer(M message) {
        deliver(message, NetworkDirection.PLAY_TO_SERVER, localServerPlayer());
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        UUID local = localClientPlayerId();
        if (local == null) return;
        for (ServerPlayer p : target.players()) {
            if (local.equals(p.m_20148_())) {
                deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        Registration<M> reg = (Registration<M>) byClass.get(message.getClass());
        if (reg == null) throw new IllegalArgumentException("Message " + message.getClass().getName() + " is not registered on channel " + name);
        if (reg.direction != null && reg.direction != direction) { // the other side would refuse it
            record("rejected " + reg.type.getSimpleName() + " (registered " + reg.direction + ", sent " + direction + ")");
            return;
        }
        if (direction == NetworkDirection.PLAY_TO_SERVER && sender == null) return; // no server player to receive it
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.m_130130_(reg.id);
        if (reg.encoder != null) reg.encoder.accept(message, buf);
        Registration<?> read = byId.get(buf.m_130242_());
        handle(read, buf, direction, sender);
        record((direction == NetworkDirection.PLAY_TO_SERVER ? "to_server " : "to_client ") + reg.type.getSimpleName());
    }

    private <M> void handle(Registration<M> reg, FriendlyByteBuf buf, NetworkDirection direction, ServerPlayer sender) {
        M decoded = reg.decoder.apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        // The handler runs at once on the sending thread, whereas Forge's consumerMainThread
        // queues it on the receiving side's main thread and marks the packet handled.
        if (reg.handler != null) reg.handler.accept(decoded, () -> context);
    }

    private static UUID localClientPlayerId() {
        Minecraft mc = Minecraft.getInstance();
        return mc == null || mc.f_91074_ == null ? null : mc.f_91074_.m_20148_();
    }

    private static ServerPlayer localServerPlayer() {
        MinecraftServer server = MinecraftServer.current();
        if (server == null) return null;
        List<ServerPlayer> players = server.m_6846_().m_11314_();
        UUID local = localClientPlayerId();
        if (local != null) {
            ServerPlayer match = server.m_6846_().m_11259_(local);
            if (match != null) return match;
        }
        // When the local client's player is not on the server, this stub takes the server's first
        // player as sender, which Forge never does because its sender is always the player of the
        // connection the message arrived on.
        return players.isEmpty() ? null : players.get(0);
    }

    private <M> void add(MessageBuilder<M> b) {
        if (b.decoder == null) throw new IllegalStateException("Message " + b.type.getName() + " has no decoder");
        if (byId.containsKey(b.id)) throw new IllegalStateException("Duplicate message id " + b.id + " on channel " + name);
        Registration<M> reg = new Registration<>(b.type, b.id, b.direction, b.encoder, b.decoder, b.handler);
        byId.put(b.id, reg);
        byClass.put(b.type, reg);
    }

    private record Registration<M>(Class<M> type, int id, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                                   Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> handler;

        MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.handler = handler;
            return this;
        }

        public void add() { channel.add(this); }
    }
}
