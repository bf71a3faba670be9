// Stand-in for Bukkit's scheduler (not Bukkit's code): a main-thread queue that the server runs after each action.
package org.bukkit.scheduler;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.java.JavaPlugin;

public final class BukkitScheduler {

    private final Queue<Runnable> main = new ConcurrentLinkedQueue<>();
    private final ExecutorService async = Executors.newCachedThreadPool();

    public void runTask(JavaPlugin plugin, Runnable task) {
        main.add(task);
    }

    public void runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
        async.execute(task);
    }

    public void cancelTasks(JavaPlugin plugin) {
        main.clear();
    }

    /** Runs the main thread's queued tasks, as a server tick does. */
    public void runQueue() {
        for (Runnable task = main.poll(); task != null; task = main.poll()) {
            task.run();
        }
    }

    /** At shutdown: waits for the async tasks that are still running. */
    public void shutdown() throws InterruptedException {
        async.shutdown();
        async.awaitTermination(30, TimeUnit.SECONDS);
    }
}
