/*
 * Stand-in for appcompat-v7's AlertDialog: its Builder is the platform builder under that name.
 */
package android.support.v7.app;

import android.content.Context;

public class AlertDialog {

    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
