// Stand-in for the game server: a task queue for the server thread, a player list and a tick count.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final PlayerList playerList = new PlayerList();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private int tickCount;

    public synchronized void execute(Runnable task) {
        tasks.add(task);
    }

    // Runs the queue in order, tasks queued meanwhile included, as one server tick.
    public void runAllTasks() {
        tickCount++;
        Runnable task;
        while ((task = poll()) != null) {
            task.run();
        }
    }

    private synchronized Runnable poll() {
        return tasks.poll();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public CommandDispatcher<CommandSourceStack> getCommands() {
        return dispatcher;
    }

    public int getTickCount() {
        return tickCount;
    }
}
