/*
 * Tests the task framework and HttpUtils' handling of server replies. The first test nests one
 * Project inside another, runs them through AlphaManager, and reads a shared log in which every
 * task records its name and thread, to check that each task runs once, on the thread its flag asks
 * for, after its predecessors. The second test posts to four URLs and checks that onPrepare is
 * called for each request and that every outcome reaches the callback on the main thread.
 */
package com.galvafen.sdk;

import static org.junit.Assert.*;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.common.task.AlphaManager;
import com.galvafen.sdk.common.task.Project;
import com.galvafen.sdk.common.task.Task;
import com.galvafen.sdk.utils.http.HttpUtils;
import com.galvafen.server.StandInServer;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;

/** The task framework and the reading of the server's replies. */
public class PlumbingTest extends SdkTestBase {
    /**
     * Copy-on-write because worker threads and the main looper append while the test reads the
     * list.
     */
    private final List<String> log = new CopyOnWriteArrayList<>();

    /**
     * "+" marks the main looper and "-" any other thread; the tags are later compared as plain
     * strings.
     */
    private static String thread() {
        return Looper.myLooper() == Looper.getMainLooper() ? "+" : "-";
    }

    private Task task(String name, boolean ui) {
        return new Task(name, ui) {
            public void run() {
                try { Thread.sleep(50); } catch (InterruptedException e) { }
                // Logging after the sleep means an entry appears only when a task has finished its
                // work.
                log.add(name + thread());
            }
        };
    }

    @Test
    public void tasksRunOnceAfterTheirPredecessorsOnTheirThread() throws Exception {
        Project inner = new Project.Builder().add(task("a", false)).add(task("b", true)).create();
        Task c = task("c", false);
        // d waits for the whole inner project (a and b) and for c; e waits for inner only, which
        // is what the index checks below verify.
        Project outer = new Project.Builder().add(inner).add(c).add(task("d", true)).after(inner).after(c)
                .add(task("e", false)).after(inner).create();
        AlphaManager.getInstance(activity).addProject(outer);
        AlphaManager.getInstance(activity).start();
        // After five entries, the sleep and the extra idle give any task that would run twice time
        // to log again, so the size check shows that each ran once.
        idleUntil(() -> log.size() == 5);
        Thread.sleep(100);
        idleUntil(() -> true);
        assertEquals(5, log.size());
        // The tags match the flags: b and d ran on the main looper, a, c and e off it.
        assertTrue(log.containsAll(Arrays.asList("a-", "b+", "c-", "d+", "e-")));
        assertTrue(log.indexOf("d+") > Math.max(log.indexOf("a-"), Math.max(log.indexOf("b+"), log.indexOf("c-"))));
        assertTrue(log.indexOf("e-") > Math.max(log.indexOf("a-"), log.indexOf("b+")));
    }

    @Test
    public void sdkCallbackSortsRepliesOnTheMainThread() {
        // Three routes give a success with a=7, a failure with message "no" and a body that is not
        // JSON; the fourth URL is a port with nothing listening.
        server.on("/test/ok", (p, r) -> StandInServer.ok(JSON.parseObject("{'a':7}")));
        server.on("/test/fail", (p, r) -> StandInServer.fail("no"));
        server.on("/test/bad", (p, r) -> new MockResponse().setBody("<html>"));
        for (String url : new String[]{server.url() + "/test/ok", server.url() + "/test/fail",
                server.url() + "/test/bad", "http://127.0.0.1:1/"}) {
            HttpUtils.getInstance().httpPost(url, null, new SDKCallback() {
                public void onPrepare() { log.add("prepare"); }
                public void onSuccess(Object data) { log.add(thread() + ((JSONObject) data).getIntValue("a")); }
                // The message is appended only for code 0, so the other failure codes compare
                // without their text.
                public void onFail(int code, String msg) { log.add(thread() + code + (code == 0 ? msg : "")); }
            });
        }
        // Four prepares plus one outcome per request make eight entries.
        idleUntil(() -> log.size() == 8);
        // Sorting removes the arrival order: success gives 7, the failure reply code 0 with its
        // message, and the bad body and the unreachable host give -1 and -2 between them, all on
        // the main thread.
        Collections.sort(log);
        assertEquals(Arrays.asList("+-1", "+-2", "+0no", "+7", "prepare", "prepare", "prepare", "prepare"), log);
    }
}
