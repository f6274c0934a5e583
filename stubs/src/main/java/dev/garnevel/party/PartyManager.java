// Stand-in for the party mod's party store: one a server, with the stored add-on settings.
package dev.garnevel.party;

import dev.garnevel.api.v1.model.PartyView;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class PartyManager {
    public record Result(boolean success, Component message) {
        static Result ok(String message) {
            return new Result(true, Component.literal(message));
        }

        static Result refused(String message) {
            return new Result(false, Component.literal(message));
        }
    }

    private static final Map<MinecraftServer, PartyManager> MANAGERS = new WeakHashMap<>();

    private final Map<UUID, Party> parties = new ConcurrentHashMap<>();
    // Encoded add-on settings by owner: a player's id for personal ones, a party's id for party ones.
    private final Map<UUID, Map<String, String>> settings = new ConcurrentHashMap<>();
    // The view of each party that change listeners were last told of.
    private final Map<UUID, PartyView> toldViews = new ConcurrentHashMap<>();

    public static synchronized PartyManager forServer(MinecraftServer server) {
        return MANAGERS.computeIfAbsent(server, key -> new PartyManager());
    }

    public static MutableComponent prefix() {
        return Component.literal("[Party] ").withStyle(ChatFormatting.GOLD);
    }

    public synchronized Result createParty(ServerPlayer leader, String name, PartyAccess access, String password, int maxMembers,
            PartyCategory category) {
        if (partyOf(leader.getUUID()).isPresent()) {
            return Result.refused("You are already in a party.");
        }
        if (parties.values().stream().anyMatch(party -> party.name().equalsIgnoreCase(name))) {
            return Result.refused("A party named " + name + " already exists.");
        }
        Party party = new Party(leader.getUUID(), name, access, password, maxMembers, category);
        parties.put(party.id(), party);
        return Result.ok("Party " + name + " created.");
    }

    // The tick is when the join happens; this stand-in keeps no join times.
    public synchronized Result joinParty(ServerPlayer player, UUID partyId, String password, int tick) {
        if (partyOf(player.getUUID()).isPresent()) {
            return Result.refused("You are already in a party.");
        }
        Party party = parties.get(partyId);
        if (party == null) {
            return Result.refused("That party no longer exists.");
        }
        if (party.access() == PartyAccess.PASSWORD && !Objects.equals(party.password(), password)) {
            return Result.refused("Wrong party password.");
        }
        if (party.members().size() >= party.maxMembers()) {
            return Result.refused("That party is full.");
        }
        party.members().add(player.getUUID());
        return Result.ok("You joined " + party.name() + ".");
    }

    // The next member takes the lead when the leader leaves; the last one leaving ends the party.
    public synchronized Result leaveParty(UUID playerId) {
        Optional<Party> party = partyOf(playerId);
        if (party.isEmpty()) {
            return Result.refused("You are not in a party.");
        }
        party.get().members().remove(playerId);
        if (party.get().members().isEmpty()) {
            parties.remove(party.get().id());
            settings.remove(party.get().id());
        }
        return Result.ok("You left " + party.get().name() + ".");
    }

    public Optional<Party> partyOf(UUID playerId) {
        return parties.values().stream().filter(party -> party.members().contains(playerId)).findFirst();
    }

    public Optional<Party> party(UUID partyId) {
        return Optional.ofNullable(parties.get(partyId));
    }

    public Collection<Party> parties() {
        return List.copyOf(parties.values());
    }

    public String setting(UUID ownerId, String key) {
        return settings.getOrDefault(ownerId, Map.of()).get(key);
    }

    public void putSetting(UUID ownerId, String key, String encoded) {
        settings.computeIfAbsent(ownerId, id -> new ConcurrentHashMap<>()).put(key, encoded);
    }

    public Map<UUID, PartyView> toldViews() {
        return toldViews;
    }
}
