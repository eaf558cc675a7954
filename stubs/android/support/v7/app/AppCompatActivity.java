// Stand-in for the support library's AppCompatActivity: the framework Activity and its ActionBar do the work.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public android.app.ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
