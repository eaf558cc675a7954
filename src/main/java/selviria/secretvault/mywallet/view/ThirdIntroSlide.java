/*
 * Intro slide for entry 2 of the title and text arrays, with no button.
 */
package selviria.secretvault.mywallet.view;

public class ThirdIntroSlide extends IntroSlide {

    public ThirdIntroSlide() {
        super(2, null);
    }
}
