// Stand-in for Minecraft's GameProfile (Minecraft can't be had here): a player's UUID and name (Mojang authlib).
package com.mojang.authlib;

import java.util.UUID;

/**
 * Equality is identity, unlike authlib's.
 */
public class GameProfile {
    private final UUID id;
    private final String name;

    public GameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() { return id; }
    public String getName() { return name; }

    @Override
    public String toString() { return "GameProfile{id=" + id + ", name=" + name + "}"; }
}
