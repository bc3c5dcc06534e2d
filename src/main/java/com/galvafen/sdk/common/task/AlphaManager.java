package com.galvafen.sdk.common.task;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Starts the projects added to it: UI tasks go to the context's main looper, the others to a
 * shared background pool.
 */
public class AlphaManager {
    private static AlphaManager instance;
    final ExecutorService executor = Executors.newCachedThreadPool();
    Handler mainHandler;
    private final List<Project> projects = new ArrayList<>();

    /**
     * Takes the given context's main looper each time, so a new application is followed.
     */
    public static synchronized AlphaManager getInstance(Context context) {
        if (instance == null) {
            instance = new AlphaManager();
        }
        instance.mainHandler = new Handler(context.getMainLooper());
        return instance;
    }

    public synchronized void addProject(Project project) {
        projects.add(project);
    }

    /**
     * Starts each project added since the last start.
     */
    public void start() {
        List<Project> toStart;
        synchronized (this) {
            toStart = new ArrayList<>(projects);
            projects.clear();
        }
        for (Project project : toStart) {
            project.execute(this, new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }
}
