// Stand-in for the game's player on the server; keeps the chat messages it was sent.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

public class ServerPlayer extends Entity {
    private final String name;
    private final List<Component> messages = new CopyOnWriteArrayList<>();

    public ServerPlayer(MinecraftServer server, String name) {
        // Offline-mode ids: the same name always gives the same id.
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), new ServerLevel(server));
        this.name = name;
    }

    public Component getName() {
        return Component.literal(name);
    }

    public void sendSystemMessage(Component message) {
        messages.add(message);
    }

    // The text of every message this player got, oldest first.
    public List<String> receivedMessages() {
        return messages.stream().map(Component::getString).toList();
    }
}
