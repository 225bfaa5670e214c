// Stands in for the Bukkit API: a repeating task, counted in server ticks.
package org.bukkit.scheduler;

public class BukkitTask {
    private final Runnable task;
    private final long period;
    private long ticksLeft;
    private boolean cancelled;

    BukkitTask(Runnable task, long delay, long period) {
        this.task = task;
        this.period = period;
        ticksLeft = delay;
    }

    boolean tick() {
        if (!cancelled && --ticksLeft <= 0) {
            ticksLeft = period;
            task.run();
        }
        return !cancelled;
    }

    public void cancel() {
        cancelled = true;
    }
}
