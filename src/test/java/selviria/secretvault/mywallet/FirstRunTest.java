/*
 * Drives a fresh install through the intro slides, security question, recovery e-mail and dial
 * passcode screens, checking what each screen stores and that bad input is refused. Also checks
 * that a device maker with an auto-start screen gets an extra intro slide before the permission
 * slide.
 */
package selviria.secretvault.mywallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import selviria.secretvault.mywallet.util.AppSettings;

public class FirstRunTest extends AppTest {

    // Types text into the form screen and presses its button; returns the next screen, if any
    private static Intent fill(Activity form, String text) {
        ((EditText) form.findViewById(R.id.etInput)).setText(text);
        // Returns null when the form refuses the input, because no screen is started.
        form.findViewById(R.id.btnSave).performClick();
        return lastStarted();
    }

    @Test
    public void newUserGoesThroughIntroQuestionEmailAndSafeCode() {
        Activity intro = start();
        assertTrue(intro instanceof WAppIntroActivity);
        // Four Next presses reach the last slide for a maker without an auto-start screen. idle(0)
        // lets the pager settle before the next press.
        for (int slide = 0; slide < 4; slide++) {
            withText(intro.getWindow().getDecorView(), "Next").performClick();
            idle(0);
        }
        withText(intro.getWindow().getDecorView(), "Done").performClick();
        // Done stores the intro as shown before the question screen opens.
        assertTrue(AppSettings.isIntroShown(app()));

        Activity question = follow(lastStarted());
        assertTrue(question instanceof WSecurityQuestionActivity);
        // A blank answer counts as empty: no screen follows and a toast explains.
        assertNull(fill(question, " "));
        assertEquals("Please type an answer", ShadowToast.getTextOfLatestToast());
        Activity email = follow(fill(question, "Rex"));
        assertEquals("Rex", AppSettings.getSecurityAnswer(app()));

        assertTrue(email instanceof WLockerSetEmailActivity);
        assertNull(fill(email, "not an address"));
        assertEquals("Please type a valid e-mail", ShadowToast.getTextOfLatestToast());
        Activity safeCode = follow(fill(email, "owner@example.com"));
        assertEquals("owner@example.com", AppSettings.getRecoveryEmail(app()));
        // Saving the e-mail also writes the lock background image into the app's files directory.
        assertTrue(new File(app().getFilesDir(), "lock_bg.jpg").exists());

        assertTrue(safeCode instanceof WSaveSafeCode);
        turn(safeCode, SMALL, 36);
        turn(safeCode, MEDIUM, -72);
        turn(safeCode, BIG, 108);
        // The first press records the entered code; a second press must confirm it.
        safeCode.findViewById(R.id.btnSetPassword).performClick();
        idle(1000);
        // The confirmation turns only the small ring, which the test expects not to match the
        // recorded 36, -72, 108.
        turn(safeCode, SMALL, 36);
        safeCode.findViewById(R.id.btnSetPassword).performClick();
        assertEquals("Passcode Missmatch!", ShadowToast.getTextOfLatestToast());
        assertFalse(AppSettings.isSafeCodeSet(app()));
        idle(1000);

        turn(safeCode, SMALL, 36);
        turn(safeCode, MEDIUM, -72);
        turn(safeCode, BIG, 108);
        // One matching entry after the refusal is enough here, so the test expects the first entry
        // to be kept across the mismatch.
        safeCode.findViewById(R.id.btnSetPassword).performClick();
        idle(1000);
        assertEquals(36, AppSettings.getSmallWheelCode(app()));
        assertEquals(-72, AppSettings.getMediumWheelCode(app()));
        assertEquals(108, AppSettings.getBigWheelCode(app()));
        assertTrue(AppSettings.isAppLockEnabled(app()));
        // Once the code is stored, app lock is on and the lock screen follows.
        assertTrue(follow(lastStarted()) instanceof WOpenAppActivity);
    }

    @Test
    public void introOffersMakersAutostartScreenWhereThereIsOne() {
        // The maker is set before start() so the intro is built with the optional slide.
        ShadowBuild.setManufacturer("Xiaomi");
        Activity intro = start();
        for (int slide = 0; slide < 4; slide++) {
            withText(intro.getWindow().getDecorView(), "Next").performClick();
            idle(0);
        }
        withText(intro.getWindow().getDecorView(), "Open auto start").performClick();
        // The auto-start button must start an activity in that maker's security package.
        assertEquals("com.miui.securitycenter", shadowOf(app()).getNextStartedActivity().getComponent().getPackageName());
        withText(intro.getWindow().getDecorView(), "Next").performClick();
        idle(0);
        // The permission slide comes right after the optional one.
        assertNotNull(withText(intro.getWindow().getDecorView(), "Allow"));
    }
}
