// Stand-in for Combat Evolution's TickTask: work spread over a number of server ticks, with a step each tick and an end.
package net.shelmarow.combat_evolution.tickTask;

public abstract class TickTask {
    private final int totalTick;
    private int tick;
    private boolean done;

    protected TickTask(int totalTick) {
        this.totalTick = totalTick;
    }

    public int getTotalTick() {
        return totalTick;
    }

    public boolean isDone() {
        return done;
    }

    /** One tick; true once the task is over, either ended at its last tick or stopped early. */
    boolean step() {
        if (!done && shouldStop()) {
            done = true;
        }
        if (done) {
            return true;
        }
        onTick(tick++);
        if (tick >= totalTick) {
            done = true;
            onFinish();
        }
        return done;
    }

    protected boolean shouldStop() {
        return false;
    }

    protected abstract void onTick(int tick);

    protected void onFinish() {
    }
}
