/*
 * Stand-in for androidx.appcompat's AlertDialog, which the registries here do not serve:
 * its Builder(Context, int theme) over the platform's AlertDialog.Builder.
 */
package androidx.appcompat.app;

import android.content.Context;

public class AlertDialog {

    /**
     * create() yields a platform dialog, unlike androidx's.
     */
    public static class Builder extends android.app.AlertDialog.Builder {

        public Builder(Context context, int themeResId) {
            super(context, themeResId);
        }
    }
}
