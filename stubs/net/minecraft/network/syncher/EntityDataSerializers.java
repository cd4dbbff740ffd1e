// Stand-in for Minecraft's EntityDataSerializers (Minecraft can't be had here): only what this mod calls.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Optional<UUID>> f_135041_ = new EntityDataSerializer<>() { }; // OPTIONAL_UUID

    private EntityDataSerializers() {}
}
