/*
 * Exercises MainActivity's menu under Robolectric: the opening animations, the share, help,
 * other-language and update buttons, and the dialogs the back key shows. Each test gets a freshly
 * set-up activity from the field initializer. Dialog clicks go through click(), which idles the
 * main looper so the handlers' posted work has run before the asserts. The update tests control
 * the network state and the AsyncTask executor, then check the toasts and that a failed update
 * leaves the bundled 25 questions.
 */
package com.calvatix.solutions.gkquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private Button button(int id) {
        return (Button) activity.findViewById(id);
    }

    @Test
    public void theMenuAnimatesInAndThenTakesClicks() {
        // Advances the main looper's clock by two seconds, which is past the end of both menu
        // animations.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(activity.leftToRightAnim.hasEnded());
        assertTrue(activity.rightToLeftAnim.hasEnded());
        // All five menu buttons must take clicks once the animations are over.
        for (int id : new int[] {R.id.btnPlay, R.id.btnHelp, R.id.btnShare, R.id.btnUpdate, R.id.btnPlayHindi}) {
            assertTrue(button(id).isClickable());
        }
        // Both spins end at a full turn.
        assertEquals(360f, activity.logoImage.getRotationY(), 0f);
        assertEquals(360f, activity.playButton.getRotationX(), 0f);
    }

    private AlertDialog backPressed() {
        activity.onBackPressed();
        // onBackPressed shows a dialog, and this returns the latest one.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void shareSendsTheStoreLink() {
        button(R.id.btnShare).performClick();
        // Share starts a chooser that wraps the ACTION_SEND intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=com.calvatix.solutions.gkquiz"));
    }

    @Test
    public void helpExplainsTheGameUntilClosed() {
        button(R.id.btnHelp).performClick();
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.HelpMessage), shadowOf(help).getMessage().toString());
        click(help, AlertDialog.BUTTON_POSITIVE);
        // The positive button dismisses the help dialog.
        assertFalse(help.isShowing());
    }

    @Test
    public void otherLanguageAppOpensItsStorePageWhenNotInstalled() {
        button(R.id.btnPlayHindi).performClick();
        // With the other-language app not installed on the test device, the button opens its store
        // page instead.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().startsWith("https://play.google.com/store/apps/details?id="));
    }

    @Test
    public void backAsksForARatingThatIsRememberedPerVersion() throws Exception {
        // The flag's key is rateApp followed by the versionCode, so each version has its own key.
        int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        // On the first back the rating dialog appears. Its positive button stores the flag and
        // opens the market link, and the activity stays open.
        click(backPressed(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.preferences.getBoolean("rateApp" + versionCode, false));
        assertEquals("market://details?id=com.calvatix.solutions.gkquiz",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(activity.isFinishing());

        // Now that the flag is set, back shows the exit question instead of the rating dialog.
        AlertDialog exit = backPressed();
        assertEquals("Are You Sure Want to Exit ?", shadowOf(exit).getMessage().toString());
        // No keeps the menu open; Yes below finishes it.
        click(exit, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        click(backPressed(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void remindMeLaterCloses() {
        // The rating dialog's negative button closes the app without storing the flag.
        click(backPressed(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateNeedsANetwork() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, so no progress dialog may appear.
        shadowOf(cm).setActiveNetworkInfo(null);
        button(R.id.btnUpdate).performClick();
        assertEquals(activity.getString(R.string.NoInternetMessage), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void updateStopsAtTheEncryptedAddressAndLeavesTheQuestions() {
        PausedExecutorService background = new PausedExecutorService();
        // The paused executor holds the task's background work until runAll, so the progress
        // dialog can be seen showing first.
        ShadowPausedAsyncTask.overrideExecutor(background);
        button(R.id.btnUpdate).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        background.runAll();
        // Delivers the task's result on the main looper, which closes the dialog and shows the
        // toast.
        ShadowLooper.idleMainLooper();
        assertFalse(progress.isShowing());
        assertEquals(activity.getString(R.string.QuestionnotUpdated), ShadowToast.getTextOfLatestToast());
        // 25 is the last id in the bundled file, so no questions were added.
        assertEquals(25, new QuestionDatabase(activity).openReadDatabase().getLastQuestionId());
    }
}
