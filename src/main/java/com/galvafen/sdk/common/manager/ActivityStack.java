/*
 * Keeps a newest-first list of live activities, filled by lifecycle callbacks that the constructor
 * registers on the application. Entries are weak references, so the list does not keep finished
 * activities in memory. The static Exit and TopActivity both read the instance that init creates,
 * so init must run before either is called. Entries are pruned only when an activity is destroyed.
 */
package com.galvafen.sdk.common.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;

public class ActivityStack {
    /**
     * Index 0 holds the most recently created activity, and the entries toward the end hold older
     * ones.
     */
    private  LinkedList<WeakReference<Activity>> activityStacks;
    private static ActivityStack mActivityStack=null;
    public static void init(Application application){
        // Later calls are ignored, so the callbacks are registered once per process through this
        // path.
        if(mActivityStack==null)
            mActivityStack=new ActivityStack(application);
    }
    public ActivityStack(Application application){
        activityStacks=new LinkedList();
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks=new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            // Inserting at the head keeps the list newest-first, which TopActivity depends on.
            activityStacks.add(0,new WeakReference(activity));
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {

        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {

        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {

        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            // Matches are gathered into a separate list, because removing from the LinkedList
            // inside its for-each loop would throw ConcurrentModificationException.
            ArrayList<WeakReference> des = new ArrayList();
            for (WeakReference<Activity> wb : activityStacks) {
                // Entries whose activity has already been collected are dropped here as well as
                // the one being destroyed.
                if (wb.get() == null) {
                    des.add(wb);
                }
                if (wb.get() == activity) {
                    des.add(wb);
                }
            }
            activityStacks.removeAll(des);
        }
    };
    public static void Exit(){
        for (WeakReference<Activity> wb : mActivityStack.activityStacks) {
            if(wb.get()!=null)
                wb.get().finish();
        }
        mActivityStack.activityStacks.clear();
        // Once every activity has been finished, the process is ended with status 0.
        System.exit(0);
    }
    public static Activity TopActivity(){
        Activity activity=null;
        // The first entry that is still live, counting from the head, is the newest activity; the
        // method returns null if every reference is cleared or the list is empty.
        for (WeakReference<Activity> wb : mActivityStack.activityStacks) {
            if(wb.get()!=null){
                activity=wb.get();
                break;
            }
        }
        return activity;
    }
}
