/*
 * Builds the screen in code: the privacy string resource in a text view, wrapped in a scroll view
 * so long text can be read in full.
 */
package selviria.secretvault.mywallet;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The app's privacy text.
 */
public class WPrivacyPolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView policyText = new TextView(this);
        policyText.setText(R.string.privacy_policy);
        // The padding is in pixels, not dp.
        policyText.setPadding(32, 32, 32, 32);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(policyText);
        setContentView(scrollView);
    }
}
