// Stand-in for Minecraft's ClientboundAddEntityPacket (Minecraft can't be had here): tells the client an entity appeared.
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import java.util.UUID;

/**
 * Carries only the id, UUID and position, whereas Minecraft's packet also carries the entity type,
 * rotation, velocity and extra data.
 */
public class ClientboundAddEntityPacket implements Packet<ClientGamePacketListener> {
    private final int id;
    private final UUID uuid;
    private final Vec3 pos;

    public ClientboundAddEntityPacket(Entity entity) {
        this(entity.m_19879_(), entity.m_20148_(), entity.m_20182_());
    }

    private ClientboundAddEntityPacket(int id, UUID uuid, Vec3 pos) {
        this.id = id;
        this.uuid = uuid;
        this.pos = pos;
    }

    public ClientboundAddEntityPacket(FriendlyByteBuf buf) {
        this(buf.m_130242_(), new UUID(buf.readLong(), buf.readLong()), new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()));
    }

    @Override
    public void m_5797_(ClientGamePacketListener listener) { listener.m_5620_(this); } // handle
}
