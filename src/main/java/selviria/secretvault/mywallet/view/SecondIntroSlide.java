/*
 * Intro slide for entry 1 of the title and text arrays, with no button.
 */
package selviria.secretvault.mywallet.view;

public class SecondIntroSlide extends IntroSlide {

    public SecondIntroSlide() {
        super(1, null);
    }
}
