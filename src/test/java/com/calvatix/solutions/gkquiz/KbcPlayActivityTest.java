/*
 * Plays KbcPlayActivity under Robolectric on the bundled question file and then inspects the
 * stored rows. startFromTheMenu launches the game with the intent that MainActivity's play button
 * starts and opens the game's database file read-only. shownQuestion finds the row on screen by
 * encrypting the displayed text the way the app stores it, which gives the id and answer to click.
 * The tests cover the prize ladder, which rows get deactivated, the cheque intent and the refill
 * of a nearly empty pool.
 */
package com.calvatix.solutions.gkquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.widget.EditText;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class KbcPlayActivityTest {

    private KbcPlayActivity game;
    private SQLiteDatabase questions;

    private void startFromTheMenu() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.playButton.performClick();
        // Launching with the menu's own intent gives the game the same extras a real start would.
        game = Robolectric.buildActivity(KbcPlayActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        // A separate read-only handle that sees what the game has committed.
        questions = SQLiteDatabase.openDatabase(game.getDatabasePath("questions.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
    }

    /** The stored row of the question on screen, found by its text encrypted as the app stores it. */
    private Cursor shownQuestion() throws Exception {
        // Same transformation and key as the app's decrypt. The lookup relies on one plaintext
        // always encrypting to the same stored text.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(
                Base64.decode(MainActivity.getEncryptionKey(), Base64.DEFAULT), "AES"));
        String stored = Base64.encodeToString(
                cipher.doFinal(game.questionText.getText().toString().getBytes()), Base64.DEFAULT);
        Cursor row = questions.rawQuery("SELECT QuestionId, Answer FROM kbchindi WHERE Question=?",
                new String[] {stored});
        // Fails the test when no stored row matches the text on screen.
        assertTrue(row.moveToFirst());
        return row;
    }

    private int activeOf(int questionId) {
        Cursor row = questions.rawQuery("SELECT Active FROM kbchindi WHERE QuestionId=?",
                new String[] {String.valueOf(questionId)});
        row.moveToFirst();
        return row.getInt(0);
    }

    @Test
    public void rightAnswersRaiseThePrizeAndAWrongOneEndsWithTheCheque() throws Exception {
        startFromTheMenu();
        String[] prizes = game.getResources().getStringArray(R.array.CheckAmount);
        int[] answered = new int[2];
        for (int i = 0; i < 2; i++) {
            assertEquals(prizes[i + 1], game.prizeText.getText().toString());
            Cursor row = shownQuestion();
            answered[i] = row.getInt(0);
            // Answer is 1-based, so Answer 3, for example, clicks btnOptionC at index 2.
            game.optionButtons[row.getInt(1) - 1].performClick();
        }
        Cursor last = shownQuestion();
        // Answer % 4 is always a wrong button: Answers 1 to 3 give indexes 1 to 3, and Answer 4
        // gives index 0, never Answer - 1.
        game.optionButtons[last.getInt(1) % 4].performClick();

        assertEquals(0, activeOf(answered[0]));
        assertEquals(0, activeOf(answered[1]));
        // A wrongly answered question stays active.
        assertEquals(1, activeOf(last.getInt(0)));
        AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(nameDialog).getView()).setText("Asha");
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the posted click work so the started ShareCheck intent is recorded.
        ShadowLooper.idleMainLooper();
        Intent cheque = shadowOf(game).getNextStartedActivity();
        assertEquals(ShareCheck.class.getName(), cheque.getComponent().getClassName());
        assertEquals("Asha", cheque.getStringExtra("PlayeName"));
        // Two right answers give Index 2.
        assertEquals(2, cheque.getIntExtra("Index", -1));
        assertTrue(game.isFinishing());
    }

    @Test
    public void tooFewActiveQuestionsAreAllActivatedAgain() {
        // Turns off ids 1 to 20 before the game starts, leaving 5 of 25 active, fewer than 17, so
        // onCreate must refill.
        QuestionDatabase database = new QuestionDatabase(
                RuntimeEnvironment.getApplication()).createDatabase().openWriteDatabase();
        for (int id = 1; id <= 20; id++) {
            database.deactivateQuestion(id);
        }
        // Closed so that only the game's handles are open when it starts.
        database.close();
        startFromTheMenu();
        Cursor count = questions.rawQuery("SELECT COUNT(*) FROM kbchindi WHERE Active=1", null);
        count.moveToFirst();
        // Counts the whole table, not the cursor capped at 17, so 25 means every row was
        // reactivated.
        assertEquals(25, count.getInt(0));
    }
}
