// Stand-in for the party mod's notice of a stored setting change; the owner is a player or a party.
package dev.garnevel.api.v1.server;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public record AddonSettingServerChangeEvent(MinecraftServer server, String key, UUID ownerId) {
}
