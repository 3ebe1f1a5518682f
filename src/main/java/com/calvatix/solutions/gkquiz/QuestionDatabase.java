/*
 * Holds one SQLCipher database handle over the table kbchindi and runs queries on it through the
 * helper. Callers must first call createDatabase and then openReadDatabase or openWriteDatabase,
 * because the handle stays null until one of those opens it. The quiz reads up to 17 random active
 * questions, can deactivate a question by id or reactivate all of them, and the update task
 * appends rows and reads the highest id. close releases both the helper and the handle.
 */
package com.calvatix.solutions.gkquiz;

import android.content.Context;
import android.database.Cursor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteStatement;

/**
 * This File is responsible for communicating with the QuestionDbHelper class to
 * perform all the database operations
 */
public class QuestionDatabase {

	private final Context context;
    private QuestionDbHelper dbHelper;
	private SQLiteDatabase database;

	// CONSTRUCTOR
    public QuestionDatabase(Context c) {
		this.context = c;
        dbHelper = new QuestionDbHelper(context);

	}

	/**
	 * The descending order with limit 1 leaves a single row holding the highest id, so moveToLast
	 * lands on it; the finally block closes the cursor even if reading fails.
	 */
	public int getLastQuestionId() {
		String sqlQuery = "SELECT QuestionId" + " FROM kbchindi" + " ORDER BY QuestionId desc limit 1";
		Cursor mcursor = database.rawQuery(sqlQuery, null);
		try {
			mcursor.moveToLast();
			return mcursor.getInt(0);
		} finally {
			mcursor.close();
		}
	}

	/**
	 * Marks one question inactive so that getActiveQuestions skips it until activateAllQuestions
	 * runs.
	 */
	public void deactivateQuestion(int qId) {
		String q = "UPDATE" + " kbchindi" + " SET Active=0 WHERE QuestionId=" + qId;
		database.execSQL(q);
	}

	/**
	 * Binds by column position: id, question, options A to D, the numeric answer, and Active = 1.
	 * QuestionId and Answer must parse as integers, and a new statement is compiled and closed on
	 * every call.
	 */
	public void insertQuestion(ArrayList<HashMap<String, String>> questions,
			int index) {

		int qid = Integer.parseInt(questions.get(index)
                .get("QuestionId"));
		String que = questions.get(index)
                .get("Question");
		String opa = questions.get(index).get("OptionA");
		String opb = questions.get(index)
                .get("OptionB");
		String opc = questions.get(index)
                .get("OptionC");
		String opd = questions.get(index)
                .get("OptionD");
		int ans = Integer.parseInt(questions.get(index)
                .get("Answer"));
		int act = 1;
		SQLiteStatement insertStmt;
		String INSERT = "INSERT INTO kbchindi VALUES (?,?,?,?,?,?,?,?)";
		insertStmt = database.compileStatement(INSERT);
		insertStmt.bindLong(1, qid);
		insertStmt.bindString(2, que);
		insertStmt.bindString(3, opa);
		insertStmt.bindString(4, opb);
		insertStmt.bindString(5, opc);
		insertStmt.bindString(6, opd);
		insertStmt.bindLong(7, ans);
		insertStmt.bindLong(8, act);
		insertStmt.execute();
		insertStmt.close();
	}

	/**
	 * Returns at most 17 active rows in random order; the caller owns the cursor and must close
	 * it.
	 */
	public Cursor getActiveQuestions() {
		String sqlQuery = "SELECT * FROM" + " kbchindi" + " WHERE Active=1"
                + " ORDER BY RANDOM()"+" LIMIT 17";

		Cursor mcursor = database.rawQuery(sqlQuery, null);
		return mcursor;
	}

	public void close() {
		this.dbHelper.close();
		this.database.close();
	}

    public QuestionDatabase createDatabase() {
		try {
			dbHelper.createDatabase();
		} catch (IOException IOE) {
			// The IOException is rethrown as an Error, which a catch of Exception does not stop.
			throw new Error("UnableToCreateDatabase");
		}
		return this;
	}

	public QuestionDatabase openReadDatabase() {
		try {
            dbHelper.openDatabase();
            dbHelper.close();
            database = dbHelper.getReadableDb();
		} catch (SQLiteException mSQLException) {
			throw mSQLException;
		}
		return this;
	}

	public QuestionDatabase openWriteDatabase() {
		try {
            dbHelper.openDatabase();
            dbHelper.close();
            database = dbHelper.getWritableDb();
		} catch (SQLiteException mSQLException) {
			throw mSQLException;
		}
		return this;
	}

	/**
	 * Sets Active = 1 on every row, undoing any earlier calls to deactivateQuestion.
	 */
	public void activateAllQuestions() {
		String sqlQuery = "UPDATE" + " kbchindi" + " SET Active=1";
		database.execSQL(sqlQuery);
	}

}
