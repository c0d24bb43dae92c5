/*
 * Stand-in for appcompat-v7's AppCompatActivity, which no registry here serves: a support-v4
 * FragmentActivity whose support action bar wraps the platform one.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {

    /**
     * Returns null when the window has no action bar, e.g. after FEATURE_NO_TITLE.
     */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        return actionBar == null ? null : new ActionBar(actionBar);
    }
}
