/*
 * Covers the task flow: four task pages that each hand over to the next, the task list
 * TaskPageActivity, and CompleteTaskActivity with its five ad levels. The list starts each task
 * for a result and reads its TaskStatus extra: done completes that task and unlocks the next,
 * while back leaves the next task locked. Level claims are checked in the server's wallet, and a
 * redeem recorded for today hides the list.
 */
package com.fensatix;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.fensatix.AdsPackage.CompleteTaskActivity;
import com.fensatix.AdsPackage.TaskPageActivity;
import com.fensatix.activity.TaskPage1Activity;
import com.fensatix.activity.TaskPage2Activity;
import com.fensatix.activity.TaskPage3Activity;
import com.fensatix.activity.TaskPage4Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The task pages, the task list and a task's five levels. */
public class TaskTest extends AppTest {

    @Test
    public void eachTaskPageNextReplacesItWithTheNext() throws Exception {
        signIn("9300000001");
        Class<?>[] pages = {TaskPage1Activity.class, TaskPage2Activity.class, TaskPage3Activity.class,
                TaskPage4Activity.class, TaskPageActivity.class};
        // Only the first four pages are driven; the fifth, TaskPageActivity, is just the page
        // expected after the fourth.
        for (int i = 0; i < 4; i++) {
            Activity page = Robolectric.buildActivity(pages[i].asSubclass(Activity.class)).setup().get();
            // The loop knows each page only as a Class, so clicknext is called by reflection, with
            // a null View.
            page.getClass().getMethod("clicknext", View.class).invoke(page, (View) null);
            assertTrue(page.isFinishing());
            started(pages[i + 1]);
        }
    }

    @Test
    public void tasksUnlockInOrderAndTheFifthShowsRedeem() throws Exception {
        signIn("9300000002");
        TaskPageActivity tasks = Robolectric.buildActivity(TaskPageActivity.class).setup().get();
        int[] buttons = {R.id.btn_task1, R.id.btn_task2, R.id.btn_task3, R.id.btn_task4, R.id.btn_task5};
        assertFalse(tasks.findViewById(R.id.btn_task2).isClickable());

        click(tasks, R.id.btn_task1);
        Intent first = shadowOf(tasks).getNextStartedActivityForResult().intent;
        // A back result must leave task 2 locked.
        shadowOf(tasks).receiveResult(first, Activity.RESULT_OK, new Intent().putExtra("TaskStatus", "back"));
        assertFalse(tasks.findViewById(R.id.btn_task2).isClickable());

        for (int i = 0; i < 5; i++) {
            click(tasks, buttons[i]);
            Intent task = shadowOf(tasks).getNextStartedActivityForResult().intent;
            assertEquals("TASK" + (i + 1), task.getStringExtra("TaskName"));
            shadowOf(tasks).receiveResult(task, Activity.RESULT_OK, new Intent().putExtra("TaskStatus", "done"));
            // A done result marks the button Completed and disables it, and the next button
            // becomes clickable.
            assertEquals("Completed", text(tasks, buttons[i]));
            assertFalse(tasks.findViewById(buttons[i]).isClickable());
            if (i < 4) {
                assertTrue(tasks.findViewById(buttons[i + 1]).isClickable());
            }
        }
        assertFalse(shown(tasks, R.id.lnr_task));
        assertTrue(shown(tasks, R.id.btn_redeem));
    }

    @Test
    public void aRedeemDoneTodayHidesTheTasks() throws Exception {
        signIn("9300000003");
        // The same pair ReedeemActivity stores after a redeem; dated today, it makes the page show
        // txt_show instead of the tasks.
        prefs("Redeem_status").edit().putString("Status", "1")
                .putString("current_date", new SimpleDateFormat("dd-MMM-yyyy").format(new Date())).commit();
        TaskPageActivity tasks = Robolectric.buildActivity(TaskPageActivity.class).setup().get();
        assertFalse(shown(tasks, R.id.lnr_task));
        assertTrue(shown(tasks, R.id.txt_show));
    }

    @Test
    public void fiveLevelsEachClaimFromTheServerThenTheTaskIsDone() throws Exception {
        String userId = signIn("9300000004");
        ActivityController<CompleteTaskActivity> controller = Robolectric.buildActivity(CompleteTaskActivity.class,
                new Intent().putExtra("TaskName", "TASK1")).setup();
        final CompleteTaskActivity task = controller.get();
        for (int level = 1; level <= 5; level++) {
            // Each level click opens the ad screen; at level 3 the ad body is also tapped, yet
            // that level's credit is still expected below.
            click(task, R.id.btnlevel);
            android.view.ViewGroup ad = openAd();
            if (level == 3) {
                ad.getChildAt(0).performClick();
            }
            // Runs main-thread work posted up to five seconds ahead without real waiting.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            // Expected wallet at 0.25 per level: level 2 gives 0.5, and level 4 gives 1.0, which
            // the pattern cuts to 1 to match the server's string. Quarters are exact in binary, so
            // no rounding creeps in.
            final String wallet = String.valueOf(level * 0.25).replaceAll("\\.?0+$", "");
            final int next = level + 1;
            // Waits until the claim is stored and the button shows the next level, or after level
            // 5 until the button is hidden.
            waitUntil(() -> wallet.equals(server().user(userId).get("wallet"))
                    && (next == 6 ? !shown(task, R.id.btnlevel) : text(task, R.id.btnlevel).equals("Level " + next)));
            ad.getChildAt(1).performClick();
            // Closes the ad, then cycles the screen through pause and resume before the next
            // click.
            controller.pause().resume();
            if (level < 5) {
                waitUntil(() -> text(task, R.id.btnlevel).startsWith("Level"));
            }
        }
        // Five levels at 0.25 give 1.25; the screen then finishes with RESULT_OK and done, the
        // result the task list marks Completed.
        assertEquals("1.25", server().user(userId).get("wallet"));
        assertTrue(task.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(task).getResultCode());
        assertEquals("done", shadowOf(task).getResultIntent().getStringExtra("TaskStatus"));
    }

    @Test
    public void clickingTheAdInViewModeReportsItAndClaimsNothing() throws Exception {
        String userId = signIn("9300000005");
        CompleteTaskActivity task = Robolectric.buildActivity(CompleteTaskActivity.class,
                new Intent().putExtra("TaskName", "TASK2")).setup().get();
        click(task, R.id.btnlevel);
        // Tapping the ad body right after the first level click records one click, of type view.
        openAd().getChildAt(0).performClick();
        waitUntil(() -> clicks(userId).size() == 1);
        assertEquals("view", clicks(userId).get(0));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("0", server().user(userId).get("wallet"));
        // Even after five idle seconds, the wallet stays 0 and the level does not advance.
        assertEquals("Level 1", text(task, R.id.btnlevel));
    }

    @Test
    public void backAsksBeforeLeavingATask() throws Exception {
        signIn("9300000006");
        CompleteTaskActivity task = Robolectric.buildActivity(CompleteTaskActivity.class,
                new Intent().putExtra("TaskName", "TASK1")).setup().get();
        task.onBackPressed();
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btnno)).performClick();
        assertFalse(task.isFinishing());
        task.onBackPressed();
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btnyes)).performClick();
        assertTrue(task.isFinishing());
        assertEquals("back", shadowOf(task).getResultIntent().getStringExtra("TaskStatus"));
    }
}
