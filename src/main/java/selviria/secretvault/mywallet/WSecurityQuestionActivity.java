/*
 * Adds a question spinner to the shared form, stores the chosen question with the typed answer,
 * then opens the lock screen.
 */
package selviria.secretvault.mywallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;
import android.widget.Toast;

import selviria.secretvault.mywallet.util.AppSettings;

/**
 * Pick a security question and type its answer; then back to WOpenAppActivity.
 */
public class WSecurityQuestionActivity extends FormActivity {

    Spinner questionSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText("Choose a security question and type its answer");
        questionSpinner = findViewById(R.id.spQuestion);
        // The spinner is part of the shared form layout; this screen makes it visible.
        questionSpinner.setVisibility(View.VISIBLE);
    }

    @Override
    void onSave(String answer) {
        // The input is trimmed, so an answer of only spaces is rejected too.
        if (answer.isEmpty()) {
            Toast.makeText(this, "Please type an answer", Toast.LENGTH_SHORT).show();
            return;
        }
        // Question and answer are saved in one edit, so they are stored together.
        AppSettings.setSecurityQuestion(this, questionSpinner.getSelectedItem().toString(), answer);
        startActivity(new Intent(this, WOpenAppActivity.class));
        finish();
    }
}
