/*
 * Runs one quiz round over a cursor of active questions. onCreate opens the database for writing,
 * refills the pool when fewer than 17 rows are active, and wires the four buttons to checkAnswer
 * with options 1 to 4. showNextQuestion then moves the shared cursor on and shows its decrypted
 * texts. A right answer deactivates that row and moves on, while a wrong answer or the end of the
 * cursor opens the name dialog, which hands the name and rightAnswers to ShareCheck and finishes.
 * checkAnswer always judges the row that showNextQuestion last moved to.
 */
package com.calvatix.solutions.gkquiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The game: the active questions in the cursor's order, each right answer raising the prize,
 * until a wrong answer or the last question. Then the player's name is asked and ShareCheck
 * shows the cheque for the number of right answers.
 */
public class KbcPlayActivity extends Activity {

	// Questions in one game, as many as getActiveQuestions returns at most.
	private static final int GAME_QUESTIONS = 17;

	TextView prizeText, questionText;
	Button[] optionButtons;
	/**
	 * Prize labels from R.array.CheckAmount. The question on screen shows entry rightAnswers + 1,
	 * so reaching the 17th question reads entry 17, and the array needs at least 18 entries.
	 */
	String[] amountArray;
	/**
	 * The prize step and also the Index extra given to ShareCheck.
	 */
	int rightAnswers;
	private QuestionDatabase database;
	/**
	 * Shared by showNextQuestion and checkAnswer; its current row is the question on screen.
	 */
	private Cursor questions;

	/**
	 * Reverses the stored form: the Base64 text is decoded and then AES-decrypted with the
	 * Base64-decoded key from MainActivity. The test builds stored text with the same
	 * transformation and key to find rows.
	 */
	private String decrypt(String text) throws Exception {
		byte[] keyByte = Base64.decode(MainActivity.getEncryptionKey(), Base64.DEFAULT);
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyByte, "AES"));
		return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)));
	}

	/**
	 * Decrypts the named column of the current row; an unknown column name makes
	 * getColumnIndexOrThrow throw.
	 */
	private String readText(String column) throws Exception {
		return decrypt(questions.getString(questions.getColumnIndexOrThrow(column)));
	}

	/**
	 * Answer and QuestionId are plain integers and are not decrypted.
	 */
	private int readInt(String column) {
		return questions.getInt(questions.getColumnIndexOrThrow(column));
	}

	private void showNextQuestion() {
		// moveToNext is false past the last row. Running out of questions therefore ends the game
		// like a wrong answer, and on an empty cursor the name dialog comes first with 0 right
		// answers.
		if (!questions.moveToNext()) {
			askPlayerName();
			return;
		}
		try {
			// Before any right answer rightAnswers is 0, so the first question shows
			// amountArray[1]. After two right answers it shows amountArray[3].
			prizeText.setText(amountArray[rightAnswers + 1]);
			questionText.setText(readText("Question"));
			optionButtons[0].setText(readText("OptionA"));
			optionButtons[1].setText(readText("OptionB"));
			optionButtons[2].setText(readText("OptionC"));
			optionButtons[3].setText(readText("OptionD"));
		} catch (Exception e) {
			// Nothing here catches this unchecked exception.
			throw new RuntimeException("Unreadable question", e);
		}
	}

	// option: 1 = OptionA ... 4 = OptionD, as the Answer column counts them
	private void checkAnswer(int option) {
		// Answer is 1-based, like option = i + 1 in onCreate; for example, Answer 2 matches only
		// btnOptionB.
		if (option == readInt("Answer")) {
			// QuestionId has to be read before showNextQuestion moves the cursor. Once
			// deactivated, the row is skipped by later getActiveQuestions calls, while a wrongly
			// answered row stays active.
			database.deactivateQuestion(readInt("QuestionId"));
			rightAnswers++;
			showNextQuestion();
		} else {
			askPlayerName();
		}
	}

	private void askPlayerName() {
		final EditText nameEdit = new EditText(this);
		// Being not cancelable, the dialog can't be dismissed by back or by an outside tap, so OK
		// and ShareCheck are the only way on.
		new AlertDialog.Builder(this).setTitle("Enter your name").setView(nameEdit)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(KbcPlayActivity.this, ShareCheck.class);
						// These extra keys must match the ones ShareCheck reads; the test reads
						// back PlayeName and Index.
						intent.putExtra("PlayeName", nameEdit.getText().toString());
						intent.putExtra("Index", rightAnswers);
						startActivity(intent);
						// Finishing removes the ended round from the back stack, so back from the
						// cheque does not return to it.
						KbcPlayActivity.this.finish();
					}
				}).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, which the platform enforces.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.kbcplayactivity);
		prizeText = (TextView) findViewById(R.id.PrizeText);
		questionText = (TextView) findViewById(R.id.QuestionText);
		optionButtons = new Button[] { (Button) findViewById(R.id.btnOptionA),
				(Button) findViewById(R.id.btnOptionB), (Button) findViewById(R.id.btnOptionC),
				(Button) findViewById(R.id.btnOptionD) };
		amountArray = getResources().getStringArray(R.array.CheckAmount);

		database = new QuestionDatabase(this);
		database.createDatabase();
		// Opened for writing because checkAnswer and the refill below change rows.
		database.openWriteDatabase();
		questions = database.getActiveQuestions();
		// With too few left the pool is refilled. For example, when 20 of 25 rows are off, 5
		// remain, so all are reactivated and the new query gives 17. The old cursor is closed
		// first because only the replacement is closed in onDestroy.
		if (questions.getCount() < GAME_QUESTIONS) {
			questions.close();
			database.activateAllQuestions();
			questions = database.getActiveQuestions();
		}

		for (int i = 0; i < optionButtons.length; i++) {
			// A fresh final per pass, so each listener keeps its own value from 1 to 4.
			final int option = i + 1;
			optionButtons[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					checkAnswer(option);
				}
			});
		}
		showNextQuestion();
	}

	@Override
	protected void onDestroy() {
		// The cursor is closed before the database it reads from.
		questions.close();
		database.close();
		super.onDestroy();
	}
}
