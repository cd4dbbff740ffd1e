// Stand-in for Minecraft's EntityDataSerializers (Minecraft can't be had here): only what this mod calls.
package net.minecraft.network.syncher;

import net.minecraft.network.FriendlyByteBuf;

import java.util.Optional;
import java.util.UUID;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Optional<UUID>> f_135041_ = new EntityDataSerializer<>() { // OPTIONAL_UUID
        @Override
        public void m_6856_(FriendlyByteBuf buf, Optional<UUID> value) { // write
            buf.writeBoolean(value.isPresent());
            value.ifPresent(id -> {
                buf.writeLong(id.getMostSignificantBits());
                buf.writeLong(id.getLeastSignificantBits());
            });
        }

        @Override
        public Optional<UUID> m_6709_(FriendlyByteBuf buf) { // read
            return buf.readBoolean() ? Optional.of(new UUID(buf.readLong(), buf.readLong())) : Optional.empty();
        }
    };

    private EntityDataSerializers() {}
}
