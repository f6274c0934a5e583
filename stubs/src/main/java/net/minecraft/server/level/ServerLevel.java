// Stand-in for the game's server world: only the way back to its server.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;

public record ServerLevel(MinecraftServer getServer) {
}
