/*
 * Checks QuestionDatabase on the bundled 25-question file under Robolectric. open() copies the
 * file if needed and opens it for writing. activeIds drains getActiveQuestions into a set of ids
 * and checks that every returned row is active. The tests pin the 17-row limit, the skipping and
 * reactivation of rows, and that inserted rows and deactivations survive closing and a second
 * createDatabase.
 */
package com.calvatix.solutions.gkquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuestionDatabaseTest {

    private QuestionDatabase open() {
        return new QuestionDatabase(RuntimeEnvironment.getApplication()).createDatabase().openWriteDatabase();
    }

    private static Set<Integer> activeIds(QuestionDatabase database) {
        Set<Integer> ids = new HashSet<>();
        Cursor cursor = database.getActiveQuestions();
        while (cursor.moveToNext()) {
            assertEquals(1, cursor.getInt(cursor.getColumnIndexOrThrow("Active")));
            ids.add(cursor.getInt(cursor.getColumnIndexOrThrow("QuestionId")));
        }
        cursor.close();
        return ids;
    }

    @Test
    public void activeQuestionsAreAGameAtMostAndSkipDeactivatedOnes() {
        QuestionDatabase database = open();
        // 25 rows are active, but at most 17 are returned.
        assertEquals(17, activeIds(database).size());
        for (int id = 1; id <= 20; id++) {
            database.deactivateQuestion(id);
        }
        // With 1 to 20 off, exactly ids 21 to 25 remain.
        assertEquals(Set.of(21, 22, 23, 24, 25), activeIds(database));
        database.activateAllQuestions();
        // After reactivation the 17-row limit applies again.
        assertEquals(17, activeIds(database).size());
        database.close();
    }

    @Test
    public void insertedQuestionsAreKeptByALaterCreate() {
        QuestionDatabase database = open();
        // Every value is a string, including the id and the answer.
        HashMap<String, String> row = new HashMap<>();
        row.put("QuestionId", "26");
        for (String column : new String[] {"Question", "OptionA", "OptionB", "OptionC", "OptionD"}) {
            row.put(column, column);
        }
        row.put("Answer", "3");
        ArrayList<HashMap<String, String>> questions = new ArrayList<>();
        questions.add(row);
        // Inserts the list's entry at index 0 as QuestionId 26.
        database.insertQuestion(questions, 0);
        database.deactivateQuestion(1);
        database.close();

        // createDatabase runs again here, and the file it finds already there keeps the new row
        // and the deactivation of id 1.
        database = open();
        assertEquals(26, database.getLastQuestionId());
        for (int id = 2; id <= 17; id++) {
            database.deactivateQuestion(id);
        }
        assertTrue(activeIds(database).contains(26));
        // Ids 1 to 17 are now off, so 18 to 26 stay active: 9 rows, under the limit, so all are
        // returned.
        assertEquals(9, activeIds(database).size());
        database.close();
    }
}
