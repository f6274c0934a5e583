// Stand-in for the game's command source: who runs a command, on which server.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public record CommandSourceStack(MinecraftServer getServer, Entity getEntity) {
    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (getEntity instanceof ServerPlayer player) {
            return player;
        }
        throw new CommandSyntaxException("A player is required to run this command here");
    }
}
