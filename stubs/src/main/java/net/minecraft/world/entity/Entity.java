// Stand-in for the game's entity: an id in a world.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;

public abstract class Entity {
    private final UUID uuid;
    private final ServerLevel level;

    protected Entity(UUID uuid, ServerLevel level) {
        this.uuid = uuid;
        this.level = level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public ServerLevel level() {
        return level;
    }
}
