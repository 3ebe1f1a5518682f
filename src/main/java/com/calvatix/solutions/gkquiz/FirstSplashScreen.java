/*
 * Shows a full-screen splash layout and lets the user reach MainActivity only once read and write
 * external-storage permissions are both granted. onCreate, onRestart and the rationale dialog's OK
 * button all call checkAndRequestPermissions. It either reports both granted or sends a system
 * request with code 1, whose outcome onRequestPermissionsResult handles. A denial leads to a
 * rationale dialog, or to a dialog that opens this app's settings page when no rationale is
 * offered. Returning from settings reaches onRestart, which checks again.
 */
package com.calvatix.solutions.gkquiz;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirstSplashScreen extends Activity {

	/**
	 * Passed to Handler.postDelayed as milliseconds, so the splash lasts only this long when
	 * permissions are already held.
	 */
	private static int splashDelayMillis = 7;

	/**
	 * Yes opens this package's details page in system settings and keeps this activity alive, so
	 * onRestart can recheck on return; Cancel closes the activity.
	 */
	private void showSettingsDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.parse("package:"
						+ FirstSplashScreen.this.getApplicationContext().getPackageName()));
				FirstSplashScreen.this.startActivity(intent);
			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				FirstSplashScreen.this.finish();
			}
		});
		builder.show();
	}

	/**
	 * One listener serves both buttons, so it must branch on its which argument.
	 */
	private void showPermissionDialog(String message, DialogInterface.OnClickListener onClickListener) {
		new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", onClickListener).setNegativeButton("Cancel", onClickListener).create().show();
	}

	/**
	 * Returns true only when both permissions are granted. Otherwise it requests just the missing
	 * ones, for example only WRITE when READ is held, and returns false, leaving the outcome to
	 * onRequestPermissionsResult.
	 */
	private boolean checkAndRequestPermissions() {
		int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
		int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		List<String> neededPermissions = new ArrayList<>();
		if (readPermission != PackageManager.PERMISSION_GRANTED) {
			neededPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		}
		if (writePermission != PackageManager.PERMISSION_GRANTED) {
			neededPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (!neededPermissions.isEmpty()) {
			// Request code 1 must match the check in onRequestPermissionsResult.
			ActivityCompat.requestPermissions(this, neededPermissions.toArray(new String[neededPermissions.size()]), 1);
			return false;
		}
		return true;
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Must come before setContentView, or requesting the window feature throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.launchscreenactivity);
		// When permissions are missing nothing is scheduled here; the move to MainActivity then
		// comes from the result callback or from onRestart.
		if (checkAndRequestPermissions()) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					 Intent i=new Intent(FirstSplashScreen.this,MainActivity.class);
					startActivity(i);
					finish();
					FirstSplashScreen.this.finish();

				}
			},splashDelayMillis);

		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from the app settings screen, where the permissions may have been granted.
		if (checkAndRequestPermissions()) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != 1 ) {
			return;
		}
		Map<String, Integer> permissionResults = new HashMap<>();
		int i = 0;
		// Both default to granted, so a permission left out of the request because it was already
		// held does not count as denied.
		permissionResults.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
		permissionResults.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
		// An empty result array, as when the request is interrupted, leaves the splash waiting
		// with no dialog.
		if (grantResults.length > 0) {
			// Reads grantResults at the same index as permissions, relying on the two arrays
			// having equal length.
			while (i < permissions.length) {
				permissionResults.put(permissions[i], grantResults[i]);
				i++;
			}
			if (permissionResults.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && permissionResults.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				startActivity(new Intent(this, MainActivity.class));
				finish();
			} else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				showPermissionDialog("Service Permissions are required for this app", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// OK re-requests, Cancel closes the activity, and any other button value
						// just dismisses the dialog.
						if (which != DialogInterface.BUTTON_NEGATIVE) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								FirstSplashScreen.this.checkAndRequestPermissions();
							}
							return;
						}
						FirstSplashScreen.this.finish();
					}
				});
			} else {
				showSettingsDialog("You need to give some mandatory permissions to continue. Do you want to go to app settings?");
			}
		}
	}
}
