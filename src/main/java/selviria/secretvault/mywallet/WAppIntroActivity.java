/*
 * Builds the intro slide sequence and, when the user finishes it, records that the intro was shown
 * and moves on to WSecurityQuestionActivity.
 */
package selviria.secretvault.mywallet;

import agency.tango.materialintroscreen.MaterialIntroActivity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import selviria.secretvault.mywallet.util.AppSettings;
import selviria.secretvault.mywallet.view.FirstIntroSlide;
import selviria.secretvault.mywallet.view.FourthIntroSlide;
import selviria.secretvault.mywallet.view.OptionalIntroSlide;
import selviria.secretvault.mywallet.view.PermissionIntroSlide;
import selviria.secretvault.mywallet.view.SecondIntroSlide;
import selviria.secretvault.mywallet.view.ThirdIntroSlide;

public class WAppIntroActivity extends MaterialIntroActivity {

    public static WAppIntroActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Static reference to the most recently created intro activity.
        instance = this;

        addSlide(new FirstIntroSlide());
        addSlide(new SecondIntroSlide());
        addSlide(new ThirdIntroSlide());
        addSlide(new FourthIntroSlide());

        if (AppSettings.isOptionalSlideEnabled()) {
            addSlide(new OptionalIntroSlide());
        }

        // API 23 introduced runtime permissions, so the permission slide is only added from that
        // level up.
        if (Build.VERSION.SDK_INT >= 23) {
            addSlide(new PermissionIntroSlide());
        }

    }

    @Override
    public void onFinish() {
        AppSettings.setIntroShown(getApplicationContext(), true);

        Intent intent = new Intent(getApplicationContext(), WSecurityQuestionActivity.class);
        startActivity(intent);
        // Finishing removes the intro from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }
}
