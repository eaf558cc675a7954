/*
 * Slide at entry 4 of the intro arrays with an "Open auto start" button. A click hands the
 * application context to AppSettings.
 */
package selviria.secretvault.mywallet.view;

import selviria.secretvault.mywallet.util.AppSettings;

/**
 * Opens the phone maker's auto-start screen.
 */
public class OptionalIntroSlide extends IntroSlide {

    public OptionalIntroSlide() {
        super(4, "Open auto start");
    }

    @Override
    void onButtonClick() {
        AppSettings.openAutostartSettings(getActivity().getApplicationContext());
    }
}
