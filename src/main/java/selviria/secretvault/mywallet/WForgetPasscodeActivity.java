/*
 * Checks the typed answer against the stored one and, on a match, hands the recovery e-mail and a
 * readable description of the three wheel codes to ResetHelper.
 */
package selviria.secretvault.mywallet;

import android.os.Bundle;
import android.widget.Toast;

import selviria.secretvault.mywallet.util.AppSettings;

/**
 * Shows the saved security question; the right answer offers to mail the passcode.
 */
public class WForgetPasscodeActivity extends FormActivity {

    /**
     * Points at the most recently created screen.
     */
    public static WForgetPasscodeActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // The question is null until one is chosen, which leaves the title empty.
        titleText.setText(AppSettings.getSecurityQuestion(this));
    }

    @Override
    void onSave(String answer) {
        // The input arrives trimmed from FormActivity and case is ignored, so "Paris" matches
        // "paris".
        if (!answer.equalsIgnoreCase(AppSettings.getSecurityAnswer(this))) {
            Toast.makeText(this, "Wrong answer", Toast.LENGTH_SHORT).show();
            return;
        }
        String passcode = describe("Small", AppSettings.getSmallWheelCode(this)) + "\n"
                + describe("Medium", AppSettings.getMediumWheelCode(this)) + "\n"
                + describe("Big", AppSettings.getBigWheelCode(this));
        ResetHelper.showResetDialog(this, AppSettings.getRecoveryEmail(this), passcode);
    }

    // A wheel's code in notches of 36 degrees; a positive code is a turn anticlockwise
    static String describe(String wheel, int code) {
        if (code == 0) {
            return wheel + " wheel: not turned";
        }
        // Notches are the absolute code over 36: 72 gives "2 notches anticlockwise", -108 gives "3
        // notches clockwise", 180 gives "5 notches, half a turn".
        return wheel + " wheel: " + Math.abs(code) / 36 + (code == 180 ? " notches, half a turn"
                : code > 0 ? " notches anticlockwise" : " notches clockwise");
    }
}
