/*
 * Starts ShareCheck with the extras KbcPlayActivity sends, then checks the cheque's texts and the
 * share flow. Index 3 has to show as Rs. 3,000 in figures and in words, the name as given, and
 * today's date as day-month-year. Sharing runs as an AsyncTask held by a paused executor. After it
 * and the main looper have run, a non-empty check.jpg has to exist in MyKbcCheck on external
 * storage, a chooser has to wrap an image/jpg ACTION_SEND with that file's URI, and the activity
 * has to be finishing.
 */
package com.calvatix.solutions.gkquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ShareCheckTest {

    @Test
    public void theChequeShowsThePrizeAndIsSharedAsAnImage() {
        Intent started = new Intent().putExtra("PlayeName", "Asha").putExtra("Index", 3);
        ShareCheck cheque = Robolectric.buildActivity(ShareCheck.class, started).setup().get();
        // Calendar.MONTH is zero-based, hence the + 1; day and month carry no zero padding.
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.DAY_OF_MONTH) + "-" + (today.get(Calendar.MONTH) + 1) + "-"
                + today.get(Calendar.YEAR), cheque.dateText.getText().toString());
        assertEquals("Asha", cheque.userNameText.getText().toString());
        assertEquals("Rs. 3,000", cheque.amountNoText.getText().toString());
        assertEquals("Three Thousand Rupees Only", cheque.amountWordsText.getText().toString());

        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        cheque.shareButton.performClick();
        // Runs the held background work; the idle below then delivers its result on the main
        // looper.
        background.runAll();
        ShadowLooper.idleMainLooper();

        File image = new File(Environment.getExternalStorageDirectory(), "MyKbcCheck/check.jpg");
        // A missing file has length 0, so this proves the image was written.
        assertTrue(image.length() > 0);
        Intent send = shadowOf(cheque).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpg", send.getType());
        assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(cheque.isFinishing());
    }
}
