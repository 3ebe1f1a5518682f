package com.calvatix.solutions.gkquiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirstSplashScreen extends Activity {

	private static int splashDelayMillis = 7;

	private void showSettingsDialog(String str) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(str).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
				StringBuilder sb = new StringBuilder();
				sb.append("package:");
				sb.append(FirstSplashScreen.this.getApplicationContext().getPackageName());
				intent.setData(Uri.parse(sb.toString()));
				FirstSplashScreen.this.startActivity(intent);
			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				FirstSplashScreen.this.finish();
			}
		});
		builder.show();
	}

	private void showPermissionDialog(String str, DialogInterface.OnClickListener onClickListener) {
		new AlertDialog.Builder(this).setMessage(str).setPositiveButton("OK", onClickListener).setNegativeButton("Cancel", onClickListener).create().show();
	}

	private boolean checkAndRequestPermissions() {
		int e2 = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
		int e3 = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
		List list = new ArrayList();
		if (!(e2 == 0)) {
			list.add("android.permission.READ_EXTERNAL_STORAGE");
		}
		if (!(e3 == 0)) {
			list.add("android.permission.WRITE_EXTERNAL_STORAGE");
		}
		if (!list.isEmpty()) {
			ActivityCompat.requestPermissions((Activity) this, (String[]) list.toArray(new String[list.size()]), 1);
			return false;
		}
		return true;
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(1);
		getWindow().setFlags(1024, 1024);
		setContentView(R.layout.launchscreenactivity);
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
	public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
		int i2 = i;
		String[] strArr2 = strArr;
		int[] iArr2 = iArr;
		if (i2 != 1 ) {
			return;
		}
		Map hashMap = new
				
				HashMap();
		int i3 = 0;
		hashMap.put("android.permission.READ_EXTERNAL_STORAGE", Integer.valueOf(0));
		hashMap.put("android.permission.WRITE_EXTERNAL_STORAGE", Integer.valueOf(0));
		if (iArr2.length > 0) {
			while (i3 < strArr2.length) {
				hashMap.put(strArr2[i3], Integer.valueOf(iArr2[i3]));
				i3++;
			}
			if (((Integer) hashMap.get("android.permission.READ_EXTERNAL_STORAGE")).intValue() == 0 && ((Integer) hashMap.get("android.permission.WRITE_EXTERNAL_STORAGE")).intValue() == 0) {
				startActivity(new Intent(this, MainActivity.class));
				finish();
			} else if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) this, "android.permission.READ_EXTERNAL_STORAGE") || ActivityCompat.shouldShowRequestPermissionRationale((Activity) this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
				showPermissionDialog("Service Permissions are required for this app", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						if (i != -2) {
							if (i == -1) {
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
