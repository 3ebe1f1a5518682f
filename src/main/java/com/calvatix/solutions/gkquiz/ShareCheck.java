/*
 * Shows a cheque built from the player name extra, the amount and amount-in-words entries at the
 * Index extra, and today's date. Tapping share hides the button, makes sure the external folder
 * exists and starts SaveCheckTask. The task's onPreExecute shows a progress dialog and captures
 * the window into check.jpg; its onPostExecute dismisses the dialog, shares the file through the
 * system chooser and finishes the activity.
 */
package com.calvatix.solutions.gkquiz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ShareCheck extends Activity {
	TextView userNameText, amountNoText, amountWordsText, dateText;
	Button shareButton;
	LinearLayout photoLayout;
	String playerName, storageDirPath;
	Bitmap checkBitmap;
	String[] amountArray, amountWordsArray;
	int checkIndex, checkYear, checkMonth, checkDay;
	ProgressDialog progressDialog;
	File storageDirectory;

	/**
	 * Captures the drawing cache of the root view, which is the whole window rather than only
	 * photoLayout, and copies it to a bitmap. It writes check.jpg at JPEG quality 100, replacing
	 * any earlier file, and returns the path whether or not the write succeeded. shareCheck calls
	 * it again, so the file is written a second time just before it is shared.
	 */
	private String saveCheckImage() {
		photoLayout.setDrawingCacheEnabled(true);
		View v = photoLayout.getRootView();
		v.setDrawingCacheEnabled(true);
		checkBitmap = Bitmap.createBitmap(v.getDrawingCache());
		v.setDrawingCacheEnabled(false);

		File storageLocation = new File(storageDirectory.getAbsolutePath());
		try (OutputStream fOut = new FileOutputStream(storageLocation + "/check.jpg")) {
			
			
			checkBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return storageLocation.getAbsolutePath() + "/check.jpg";

	}

	/**
	 * parseInt drops leading zeros, so a month of "03" and a day of "07" are shown as 7-3 followed
	 * by the year.
	 */
	private void setDateFromToday() {

		SimpleDateFormat format1 = new SimpleDateFormat(
				"yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();

		String formatted = format1.format(cal.getTime());
		String[] str = formatted.split("-");

		String year = str[0];
		String month = str[1];
		String day = str[2];

		checkYear = Integer.parseInt(year);
		checkMonth = Integer.parseInt(month);
		checkDay = Integer.parseInt(day);

	}

	private void showProgress() {
		progressDialog = new ProgressDialog(ShareCheck.this);
		progressDialog.setIcon(R.mipmap.ic_launcher);
		progressDialog.setTitle(getResources().getString(R.string.KbcTitle));
		progressDialog.setMessage("Genrating Cheque Please Wait...");
		progressDialog.show();
	}

	private void shareCheck() {
		// Shares the image as a file URI, together with text that links to this app's store page.
		Uri uri = Uri.fromFile(new File(saveCheckImage()));
		Intent imageIntent = new Intent(Intent.ACTION_SEND);
		imageIntent.setType("image/jpg");
		imageIntent.putExtra(Intent.EXTRA_STREAM, uri);
		imageIntent
				.putExtra(Intent.EXTRA_TEXT,
						"Play This Quiz Game and Get Your KBC Cheque\n"
								+ "https://play.google.com/store/apps/details?id="
								+ getPackageName());
		try {
			startActivity(Intent.createChooser(imageIntent,
					"ShareCheck Check Via..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(ShareCheck.this,
					"There are no email clients installed.", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * mkdir creates only the last path segment, so the parent folder must already exist.
	 */
	private void createStorageDirectory() {
		storageDirectory = new File(storageDirPath);
		if (!storageDirectory.exists()) {
			storageDirectory.mkdir();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sharecheckactivity);
		storageDirPath = Environment.getExternalStorageDirectory()
				+ "/MyKbcCheck";
		playerName = getIntent().getStringExtra("PlayeName");
		// The Index value must be valid for both string arrays; if the extra is missing, the
		// default 0 picks their first entries.
		checkIndex = getIntent().getIntExtra("Index", 0);
		amountArray = getResources().getStringArray(R.array.CheckAmount);
		amountWordsArray = getResources().getStringArray(
				R.array.CheckAmountInWords);
		photoLayout = (LinearLayout) findViewById(R.id.TakePhoto);
		dateText = (TextView) findViewById(R.id.DateText);
		userNameText = (TextView) findViewById(R.id.UserNameText);
		amountNoText = (TextView) findViewById(R.id.AmountNoText);
		amountWordsText = (TextView) findViewById(R.id.AmountWordsText);
		shareButton = (Button) findViewById(R.id.ShareandSave);

		setDateFromToday();
		dateText.setPaintFlags(dateText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		dateText.setText(checkDay + "-" + checkMonth + "-" + checkYear);
		userNameText.setText(playerName);
		amountWordsText.setText(amountWordsArray[checkIndex]);
		amountNoText.setText(amountArray[checkIndex]);

		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button is hidden before the capture so that it does not appear in the saved
				// image.
				shareButton.setVisibility(View.INVISIBLE);

				createStorageDirectory();

				new SaveCheckTask().execute("");

			}
		});

	}

	/**
	 * doInBackground does nothing, so all the work runs on the UI thread in onPreExecute and
	 * onPostExecute.
	 */
	public class SaveCheckTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// The chooser is started before finish, so the share flow continues after this screen
			// closes.
			shareCheck();
			ShareCheck.this.finish();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
			// The cheque is captured from its views, which only the UI thread may touch.
			saveCheckImage();
		}

	}
}
