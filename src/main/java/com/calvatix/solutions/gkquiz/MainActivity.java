/*
 * Home screen of the quiz: it animates its buttons in, then sends taps to play, help, share,
 * launching or opening the store page for another package, and fetching new questions. The fetch
 * runs in UpdateQuestionsTask: it opens QuestionDatabase for writing, reads the highest stored
 * question id, appends it to a URL decrypted from a fixed string, AES-encrypts each question's
 * text fields and inserts every row. Pressing back shows a rating prompt until a flag keyed by
 * this app's version code is set, and an exit prompt after that. Both prompts can empty the cache
 * directory and finish. The preferences field is set in onCreate and read later by the back
 * handling and the rating dialog.
 */
package com.calvatix.solutions.gkquiz;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;

public class MainActivity extends Activity {
    /**
     * Folder on external storage, the same path that ShareCheck builds for its cheque image.
     */
    public static String storageDir = Environment
            .getExternalStorageDirectory() + "/MyKbcCheck";
    /**
     * Read by the playHindiButton handler; onResume assigns it on every resume, so it always holds
     * the value set there.
     */
    String hindiAppPackage;
    Button shareButton, helpButton, playButton, updateButton, playHindiButton;
    ImageView logoImage;
    Animation leftToRightAnim, rightToLeftAnim, zoomInAnim, zoomInAnim2;
    ProgressDialog progressDialog;
    /**
     * Rows built by the update task, each keyed by the column names QuestionId, Question, OptionA
     * to OptionD and Answer; it is replaced on each non-empty fetch.
     */
    private ArrayList<HashMap<String, String>> questions;
    private UpdateQuestionsTask updateTask;
    /**
     * A new instance is created on each update run and closed at the end of doInBackground.
     */
    private QuestionDatabase database;

    /**
     * Stays null until onCreate runs, and onBackPressed and the rating dialog both depend on it.
     */
    public SharedPreferences preferences = null;

    /**
     * Asking for the package info is the test: NameNotFoundException means the package is absent,
     * so the method returns false.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);

            return true;
        } catch (PackageManager.NameNotFoundException ignored) {

        }
        return false;

    }

    /**
     * Used to build the per-version rating flag, so version code 7 gives the key "rateApp7" and a
     * new version asks for a rating again; it returns 0 if the lookup fails.
     */
    private int getVersionCode(Context context) {
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            //  Failed to get package info, we'll assume we don't have it
            return 0;
        }

    }


    // Base64 text of the AES key used to encrypt the stored questions
    static String getEncryptionKey(){
        char[] charCodes = "zGeTQUE0NTYinWwKZNfLbg==".toCharArray();
        String key="";
        // Copies the literal one character at a time, so the result is the same text as the
        // literal.
        for(int i=0; i<charCodes.length; i++){
            char c = charCodes[i];
            key=key+c;
        }
        return key;
    }

    /**
     * Decodes the Base64 key to build an AES key, encrypts the bytes of text in the default
     * charset with the provider's default AES transformation, and returns the ciphertext as Base64
     * text. Any exception from the cipher is caught, which leaves encrypted null for the Base64
     * step.
     */
    private  String encrypt(String text)  {
        String returnedData=null;

        byte[] keyByte = Base64.decode(getEncryptionKey(), Base64.DEFAULT);
        SecretKeySpec key = new SecretKeySpec(keyByte, 0, keyByte.length, "AES");
        byte[] encrypted = null;
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            encrypted = cipher.doFinal(text.getBytes());
        } catch (Exception e) {

        }
        returnedData= Base64.encodeToString(encrypted, Base64.DEFAULT);

        return returnedData;
    }

    /**
     * Reverses the steps of encrypt, using the text from getDecryptionKey: it Base64-decodes the
     * input, decrypts it, and builds a String in the default charset. Here it is applied only to
     * the update URL.
     */
    private String decrypt(String text) {
        byte[] decryptedData = null;
        byte[] keyByte = Base64.decode(getDecryptionKey(), Base64.DEFAULT);
        SecretKeySpec key = new SecretKeySpec(keyByte, 0, keyByte.length, "AES");
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            decryptedData = cipher.doFinal(Base64.decode(text,Base64.DEFAULT));
        } catch (Exception e) {
        }
        return new String(decryptedData);
    }

    // Base64 text of the AES key used to decrypt the update URL
    private String getDecryptionKey(){
        // Same character-by-character copy as getEncryptionKey; it returns the literal's text
        // unchanged.
        char[] charCodes = "DECRYPTION_KEY_PLACEHOLDER".toCharArray();
        String key="";
        for(int i=0; i<charCodes.length; i++){
            char c = charCodes[i];
            key=key+c;
        }
        return key;
    }
    private void showRateDialog() {

        final AlertDialog.Builder Builder = new AlertDialog.Builder(this,R.style.MyDialogTheme);

        // We will show a dialog asking the user for a rating and if they
        // want to rate we will take them to the google play store
        Builder.setIcon(R.mipmap.ic_launcher);
        Builder.setTitle(getResources().getString(
                R.string.app_name));

        Builder.setMessage("Please take a moment to rate this App");

        Builder.setPositiveButton("Rate this App",
                new DialogInterface.OnClickListener() {
                    // Rating stores the per-version flag so that onBackPressed moves on to the
                    // exit dialog, and then opens the store page.
                    public void onClick(DialogInterface dialog, int which) {
                        // Mark it as rated so we don't keep bugging them
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("rateApp"+getVersionCode(getApplicationContext()), true).apply();
                        // Take them to the app in google play
                        // where they can choose to rate it
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                        viewIntent.setData(Uri
                                .parse("market://details?id="
                                        + MainActivity.this.getPackageName()));
                        MainActivity.this.startActivity(viewIntent);
                    }
                });
        Builder.setNegativeButton("Remind me later",
                new DialogInterface.OnClickListener() {
                    // "Remind me later" still closes the screen: it empties the cache and
                    // finishes, and it leaves the flag unset so the prompt returns on the next
                    // back press.
                    public void onClick(DialogInterface dialog, int which) {
                        clearCache(MainActivity.this);
                        MainActivity.this.finish();
                    }
                });

        Builder.show();
    }

    private void checkStorageDir() {
        File file = new File(storageDir);
        file.exists();

    }

    /**
     * Returns true as soon as the system reports any active network entry; it does not check
     * whether that network is connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {
            return true;
        } else {

            return false;
        }

    }

    public void showExitDialog() {
        final AlertDialog.Builder Builder = new AlertDialog.Builder(MainActivity.this,R.style.MyDialogTheme);
        Builder.setIcon(R.mipmap.ic_launcher);
        Builder.setTitle(getResources().getString(
                R.string.app_name));
        Builder.setMessage("Are You Sure Want to Exit ?");
        Builder.setCancelable(true);
        Builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    // Clears the cache before finishing, the same exit path as "Remind me later".
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();

                        clearCache(MainActivity.this);
                        MainActivity.this.finish();
                    }
                });
        Builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();

                    }
                });

        Builder.show();

    }

    /**
     * Deletes the files at the top level of the cache and the direct entries of each subdirectory.
     * The subdirectories stay, and File.delete only removes a directory that is empty.
     */
    public void clearCache(Context c) {
        File dir = c.getCacheDir();
        if (dir != null && dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null)
                for (int i = 0; i < children.length; i++) {
                    File f = children[i];
                    if (f.isDirectory()) {
                        File[] contents = f.listFiles();
                        for (int ii = 0; ii < contents.length; ii++) {
                            contents[ii].delete();
                        }
                    } else {
                        f.delete();
                    }
                }
        }
    }

    @Override
    public void onBackPressed() {

        // Until the user taps Rate on this version code, for example 3 with the key "rateApp3",
        // back opens the rating dialog instead of the exit dialog.
        if(!(preferences.getBoolean("rateApp"+getVersionCode(getApplicationContext()), false))) {
            showRateDialog();
        }
        else {
            showExitDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.quizactivity);
        // The view lookups depend on the quizactivity layout set just above.
        playButton = (Button) findViewById(R.id.btnPlay);
        helpButton = (Button) findViewById(R.id.btnHelp);
        shareButton = (Button) findViewById(R.id.btnShare);
        updateButton = (Button) findViewById(R.id.btnUpdate);
        playHindiButton = (Button) findViewById(R.id.btnPlayHindi);
        logoImage = (ImageView) findViewById(R.id.img);
        leftToRightAnim = AnimationUtils.loadAnimation(this,
                R.anim.left_to_right);
        rightToLeftAnim = AnimationUtils.loadAnimation(this,
                R.anim.right_to_left);
        zoomInAnim = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
        // A second instance of the same zoom resource gives the play button its own Animation
        // object, separate from the logo's.
        zoomInAnim2 = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
        shareButton.startAnimation(leftToRightAnim);
        helpButton.startAnimation(leftToRightAnim);
        updateButton.startAnimation(rightToLeftAnim);
        playHindiButton.startAnimation(rightToLeftAnim);
        logoImage.startAnimation(zoomInAnim);
        playButton.startAnimation(zoomInAnim2);

        // Flips the logo and the play button over 2000 ms, running alongside the view animations
        // started above.
        ObjectAnimator logoAnim = ObjectAnimator.ofFloat(logoImage, "rotationY",
                new float[]{0.0f, 360.0f});
        logoAnim.setDuration(2000);
        logoAnim.start();

        ObjectAnimator playButtonAnim = ObjectAnimator
                .ofFloat(playButton, "rotationX", new float[]{0.0f, 360.0f});
        playButtonAnim.setDuration(2000);
        playButtonAnim.start();
        // Only the left-to-right animation locks the buttons: all five are unclickable from its
        // start to its end. The listener is attached after startAnimation, but that animation only
        // begins on the next frame drawn, so onAnimationStart still fires.
        leftToRightAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                playButton.setClickable(false);
                helpButton.setClickable(false);
                updateButton.setClickable(false);
                shareButton.setClickable(false);
                playHindiButton.setClickable(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                playButton.setClickable(true);
                helpButton.setClickable(true);
                updateButton.setClickable(true);
                shareButton.setClickable(true);
                playHindiButton.setClickable(true);

            }
        });
        // Private preference file that holds the per-version rating flags.
        preferences = getSharedPreferences("KBC", Context.MODE_PRIVATE);

        helpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final AlertDialog.Builder Builder = new AlertDialog.Builder(MainActivity.this,R.style.MyDialogTheme);
                Builder.setIcon(R.mipmap.ic_launcher);
                Builder.setTitle(getResources().getString(
                        R.string.app_name));
                Builder.setMessage(getResources().getString(R.string.HelpMessage));
                Builder.setPositiveButton("OK", null);
                Builder.show();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkStorageDir();
                // Opens the quiz screen, KbcPlayActivity, on top of this one.
                Intent newIntent = new Intent(MainActivity.this,
                        KbcPlayActivity.class);
                startActivity(newIntent);
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shares plain text with a link to this app's store page through the system
                // chooser.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("text/plain");

                emailIntent
                        .putExtra(
                                Intent.EXTRA_TEXT,
                                "Download KBC Quiz Game and Get chance to select in KBC Hot Seat\n\n"+
                                        " https://play.google.com/store/apps/details?id="
                                        + getPackageName()

                        );

                try {
                    startActivity(Intent.createChooser(emailIntent,
                            "ShareCheck this App..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(MainActivity.this,
                            "There are no email clients installed.",
                            Toast.LENGTH_SHORT).show();
                }

            }
        });
        updateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An AsyncTask instance can execute only once, so each tap builds a new one.
                if (isNetworkAvailable()) {
                    updateTask = new UpdateQuestionsTask();
                    updateTask.execute();
                } else {
                    Toast.makeText(
                            MainActivity.this,
                            getResources().getString(
                                    R.string.NoInternetMessage),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        playHindiButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent;
                // Launches the package if it is installed, and otherwise opens its store page by
                // URL.
                if (isPackageInstalled(hindiAppPackage)) {
                    intent = getPackageManager().getLaunchIntentForPackage(hindiAppPackage);
                } else {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + hindiAppPackage));
                }
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // From API level 5 the platform calls onBackPressed itself, so this branch only runs on
        // API level 4 or lower.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.DONUT
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // Take care of calling this method on earlier versions of
            // the platform where it doesn't exist.
            onBackPressed();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        Random r = new Random();
        int pickApp = (r.nextInt(100) + 1) % 2;
        // Each resume sets the same button image and an empty package name, which the playHindi
        // click handler then uses.
        playHindiButton.setBackgroundResource(R.drawable.play_english);
        hindiAppPackage = "";
        super.onResume();
    }


    /**
     * onPreExecute shows the progress dialog on the UI thread, doInBackground fetches and stores
     * on a worker thread, and onPostExecute dismisses the dialog and shows a toast for the result
     * code.
     */
    private class UpdateQuestionsTask extends AsyncTask<Void, Integer, Integer> {

        /**
         * Scratch fields that are overwritten for each element of the JSON array.
         */
        String lastQuestionId;
        String questionId;
        String question;
        String optionA;
        String optionB;
        String optionC;
        String optionD;
        String answer;

        @Override
        protected Integer doInBackground(Void... params) {
            int response = 0;
            try {
                // The database has to be open for writing before the last id can be read and rows
                // inserted.
                database = new QuestionDatabase(MainActivity.this);
                database.createDatabase();
                database.openWriteDatabase();
                // Becomes the URL suffix, so a highest stored id of 250 yields the decrypted base
                // followed by "250".
                lastQuestionId = database.getLastQuestionId() + "";
                JsonQuestionFetcher f = new JsonQuestionFetcher();
                JSONArray json = f.getJSONFromUrl(decrypt("DsDDcfk7vM1FgfIV8JzEfqSu/iaaRbEgtXeuVwM+k7McZaoFgS6/4xdmfxMaWTgzhM12cUEOvAtHyO6+XLk8KhHgMGv0+pyrJYxeJLJI8Qs5mTdXJHpq6Oqi/G+Qla+4W0n7Q92TLXakIJaQaqzVFw==") + lastQuestionId);

                // An empty array inserts nothing but still reaches response = 1, so the user sees
                // the success toast.
                if (json.length() > 0) {
                    questions = new ArrayList<>();
                    for (int i = 0; i < json.length(); i++) {
                        // getString throws JSONException when a key is missing. Since the inserts
                        // come after this loop, a bad element means no row from this fetch is
                        // stored and the result is -1.
                        questionId = json.getJSONObject(i).getString(
                                "QuestionId");
                        question = json.getJSONObject(i).getString("Question");

                        optionA = json.getJSONObject(i).getString("OptionA");
                        optionB = json.getJSONObject(i).getString("OptionB");
                        optionC = json.getJSONObject(i).getString("OptionC");
                        optionD = json.getJSONObject(i).getString("OptionD");

                        answer = json.getJSONObject(i).getString("Answer");


                        // creating new HashMap
                        HashMap<String, String> map = new HashMap<>();

                        // QuestionId and Answer stay in plain text because insertQuestion parses
                        // them with Integer.parseInt; only the text shown to the player is
                        // encrypted.
                        map.put("QuestionId", questionId);

                        map.put("Question",encrypt(question));

                        map.put("OptionA", encrypt(optionA));
                        map.put("OptionB", encrypt(optionB));
                        map.put("OptionC", encrypt(optionC));
                        map.put("OptionD", encrypt(optionD));

                        map.put("Answer", answer);


                        questions.add(map);
                    }

                    if (questions.size() > 0) {

                        // Insert Questions into Database
                        for (int m = 0; m < questions.size(); m++) {
                            // If an insert throws, the loop stops there: earlier rows remain
                            // stored and the result becomes -1.
                            database.insertQuestion(questions, m);
                        }



                    }

                }

                response = 1;
            } catch (Exception e) {
                // Every failure, whether network, JSON, crypto or SQL, ends here as -1.
                Log.e("TAG", "/*/*Parse error: " + e.getMessage());
                response = -1;
            }


            // Closes the database on both the success and the failure paths.
            database.close();
            return response;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // progressDialog was assigned in onPreExecute, which AsyncTask runs before this
            // method.
            progressDialog.dismiss();
            switch (result) {
                case 1:
                    Toast.makeText(
                            MainActivity.this,
                            getResources().getString(
                                    R.string.question_updated_successfully),
                            Toast.LENGTH_LONG).show();
                    break;
                case 0:
                // The initial value 0 and the failure value -1 both show the "not updated"
                // message.
                case -1:
                    Toast.makeText(
                            MainActivity.this,
                            getResources().getString(
                                    R.string.QuestionnotUpdated),
                            Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(MainActivity.this,
                    null, "Updating Questions ....");

        }
    }

}
