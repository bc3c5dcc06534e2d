package com.galvafen.sdk.common.task;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A group of tasks, itself a task. Each task starts once every task it comes after has finished;
 * the project finishes when all its tasks have.
 */
public class Project extends Task {
    // Each task with the tasks it comes after, in the order they were added.
    private final Map<Task, List<Task>> tasks = new LinkedHashMap<>();
    private final Set<Task> started = new HashSet<>();
    private final Set<Task> finished = new HashSet<>();
    private boolean reported;
    private AlphaManager manager;
    private Runnable done;

    private Project() {
        super("Project", false);
    }

    /**
     * Starts every task whose predecessors have all finished; reports done once all have.
     */
    @Override
    public void run() {
        boolean complete = false;
        List<Task> ready = new ArrayList<>();
        synchronized (this) {
            if (finished.size() == tasks.size()) {
                complete = !reported;
                reported = true;
            }
            for (Map.Entry<Task, List<Task>> entry : tasks.entrySet()) {
                if (!started.contains(entry.getKey()) && finished.containsAll(entry.getValue())) {
                    started.add(entry.getKey());
                    ready.add(entry.getKey());
                }
            }
        }
        if (complete) {
            done.run();
        }
        for (final Task task : ready) {
            task.execute(manager, new Runnable() {
                @Override
                public void run() {
                    synchronized (Project.this) {
                        finished.add(task);
                    }
                    Project.this.run();
                }
            });
        }
    }

    @Override
    void execute(AlphaManager manager, Runnable done) {
        this.manager = manager;
        this.done = done;
        run();
    }

    public static class Builder {
        private final Project project = new Project();
        private Task last;

        public Builder add(Task task) {
            project.tasks.put(task, new ArrayList<Task>());
            last = task;
            return this;
        }

        /**
         * The task added last runs only after the given one has finished.
         */
        public Builder after(Task task) {
            project.tasks.get(last).add(task);
            return this;
        }

        public Project create() {
            return project;
        }
    }
}
