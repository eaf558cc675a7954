/*
 * Intro slide for entry 3 of the title and text arrays, with no button.
 */
package selviria.secretvault.mywallet.view;

public class FourthIntroSlide extends IntroSlide {

    public FourthIntroSlide() {
        super(3, null);
    }
}
