// The start: plays the hosts' part (the game and its loader, the voice chat mod, the party mod) and
// no more. Tests and runs use it alike.
package host;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import de.maxhenkel.voicechat.VoicechatClient;
import de.maxhenkel.voicechat.api.Group;
import de.maxhenkel.voicechat.plugins.impl.PluginManager;
import de.maxhenkel.voicechat.plugins.impl.VoicechatConnectionImpl;
import de.maxhenkel.voicechat.plugins.impl.VoicechatServerImpl;
import de.maxhenkel.voicechat.voice.client.ClientManager;

import dev.garnevel.api.v1.client.GarneVelClientApi;
import dev.garnevel.api.v1.server.GarneVelServerApi;
import dev.garnevel.voicechat.GarneVelVoiceChat;
import dev.garnevel.voicechat.PartyVoiceChatPlugin;
import dev.garnevel.voicechat.client.GarneVelVoiceChatClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.locale.Language;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

public final class Start {
    private static boolean booted;

    public final MinecraftServer server = new MinecraftServer();
    public final VoicechatServerImpl voicechat = new VoicechatServerImpl();
    public final Minecraft minecraft = new Minecraft(854, 480);
    private final Map<String, ServerPlayer> players = new LinkedHashMap<>();

    public Start() throws ReflectiveOperationException {
        boot();
    }

    // Once per JVM, as the game starts.
    private static synchronized void boot() throws ReflectiveOperationException {
        if (booted) {
            return;
        }
        for (String namespace : new String[] {GarneVelVoiceChat.MOD_ID, "voicechat", "better_party"}) {
            Language.load(namespace);
        }
        construct(GarneVelVoiceChat.class, BusBuilder.builder().build());
        construct(GarneVelVoiceChatClient.class, null);
        PluginManager.load(PartyVoiceChatPlugin.class);
        new VoicechatClient().initializeConfigs();
        booted = true;
    }

    private static void construct(Class<?> modClass, IEventBus modEventBus) throws ReflectiveOperationException {
        if (!modClass.isAnnotationPresent(Mod.class)) {
            throw new IllegalArgumentException(modClass + " is not a mod");
        }
        Constructor<?> constructor = modClass.getConstructors()[0];
        if (constructor.getParameterCount() == 0) {
            constructor.newInstance();
        } else {
            constructor.newInstance(modEventBus);
        }
    }

    // A world with the game server and voice chat up and the named players in it.
    public static Start open(String... names) throws ReflectiveOperationException {
        Start start = new Start();
        start.startServer();
        start.startVoicechat();
        for (String name : names) {
            start.join(name, true);
        }
        start.tick();
        return start;
    }

    public void startServer() {
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands()));
    }

    public void startVoicechat() {
        voicechat.start();
    }

    // A player joins and connects to voice chat; the first one is the local player of this game.
    public ServerPlayer join(String name, boolean voicechatInstalled) {
        ServerPlayer player = new ServerPlayer(server, name);
        server.getPlayerList().getPlayers().add(player);
        VoicechatConnectionImpl connection = voicechat.connect(player, voicechatInstalled);
        if (players.isEmpty()) {
            GarneVelClientApi.attach(server, player);
            ClientManager.connect(connection);
        }
        players.put(name, player);
        return player;
    }

    public ServerPlayer player(String name) {
        return players.get(name);
    }

    // One server tick: the party mod's change poll, then the queued tasks.
    public void tick() {
        GarneVelServerApi.pollChanges(server);
        server.runAllTasks();
    }

    // A command typed by the player (or by the console for null), then a tick.
    public int run(ServerPlayer player, String command) throws CommandSyntaxException {
        try {
            return server.getCommands().execute(command.replaceFirst("^/", ""), new CommandSourceStack(server, player));
        } finally {
            tick();
        }
    }

    public void stop() {
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        voicechat.stop();
        GarneVelClientApi.attach(null, null);
        ClientManager.connect(null);
    }

    /**
     * Starts a world with the players named in the arguments, then runs each line of standard input
     * as "<player> <command>" and prints what each player was told.
     */
    public static void main(String[] args) throws Exception {
        Start start = open(String.join(" ", args).strip().split("\\s+"));
        // The first player makes a voice group and the others join it, which gives them a party.
        List<ServerPlayer> all = List.copyOf(start.players.values());
        Group group = start.voicechat.createGroup(all.getFirst().getUUID(), "Friends", null, Group.Type.NORMAL);
        start.tick();
        all.stream().skip(1).forEach(player -> start.voicechat.joinGroup(player.getUUID(), group.getId(), null));
        start.tick();
        Map<ServerPlayer, Integer> shown = new LinkedHashMap<>();
        System.out.println("Players: " + String.join(", ", start.players.keySet()) + ", in voice group Friends."
                + " Type <player> <command>, e.g. " + all.getFirst().getName().getString() + " /partyvoice");
        start.printNewMessages(shown);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] parts = line.strip().split("\\s+", 2);
            ServerPlayer player = start.player(parts[0]);
            if (player == null || parts.length < 2) {
                System.out.println("Unknown player or no command: " + line);
                continue;
            }
            try {
                start.run(player, parts[1]);
            } catch (CommandSyntaxException exception) {
                System.out.println(exception.getMessage());
            }
            start.printNewMessages(shown);
        }
        start.stop();
    }

    private void printNewMessages(Map<ServerPlayer, Integer> shown) {
        for (ServerPlayer each : players.values()) {
            List<String> messages = each.receivedMessages();
            messages.subList(shown.getOrDefault(each, 0), messages.size())
                    .forEach(message -> System.out.println("[" + each.getName().getString() + "] " + message));
            shown.put(each, messages.size());
        }
    }
}
