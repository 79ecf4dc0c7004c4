// Stand-in for Minecraft's GoalSelector: each tick stops goals that can't continue, starts usable ones
// whose flags are free, and ticks the running ones, in priority order.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GoalSelector {
    private static final class Entry { final int priority; final Goal goal; boolean running; Entry(int p, Goal g) { priority = p; goal = g; } }
    private final List<Entry> goals = new ArrayList<>();

    public void addGoal(int priority, Goal goal) {
        goals.add(new Entry(priority, goal));
        goals.sort(Comparator.comparingInt(e -> e.priority));
    }

    public void tick() {
        for (Entry e : goals) if (e.running && !e.goal.canContinueToUse()) { e.running = false; e.goal.stop(); }
        for (Entry e : goals) {
            // Running goals are never preempted, unlike Minecraft's priority takeover.
            if (e.running || goals.stream().anyMatch(o -> o.running && !Collections.disjoint(o.goal.getFlags(), e.goal.getFlags()))) continue;
            if (e.goal.canUse()) { e.running = true; e.goal.start(); }
        }
        for (Entry e : goals) if (e.running) e.goal.tick();
    }
}
