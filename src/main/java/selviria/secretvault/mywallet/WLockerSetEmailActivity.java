/*
 * Reuses the form screen for an e-mail address, checks it against Android's e-mail pattern and
 * stores it as the recovery e-mail.
 */
package selviria.secretvault.mywallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.widget.Toast;

import selviria.secretvault.mywallet.util.AppSettings;

/**
 * Type the recovery e-mail. With extra "fromReset" it only finishes after saving; otherwise it
 * goes back to WOpenAppActivity.
 */
public class WLockerSetEmailActivity extends FormActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText("Type your recovery e-mail, where a forgotten passcode is sent");
        // Brings up the e-mail keyboard layout; the text is still checked on save.
        inputText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    @Override
    void onSave(String email) {
        // The trimmed input must match Patterns.EMAIL_ADDRESS; otherwise nothing is saved and the
        // screen stays open.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(this, "Please type a valid e-mail", Toast.LENGTH_SHORT).show();
            return;
        }
        AppSettings.setRecoveryEmail(this, email);
        // Without the extra the default is false, so the user goes on to the lock screen.
        if (!getIntent().getBooleanExtra("fromReset", false)) {
            startActivity(new Intent(this, WOpenAppActivity.class));
        }
        finish();
    }
}
