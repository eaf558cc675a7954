/*
 * Intro slide for entry 0 of the title and text arrays, with no button.
 */
package selviria.secretvault.mywallet.view;

public class FirstIntroSlide extends IntroSlide {

    public FirstIntroSlide() {
        super(0, null);
    }
}
