/*
 * Base of the intro slides. A subclass passes an index and an optional button label to the
 * constructor. onCreateView reads both string arrays at that index for the title and text, and
 * shows the button only when a label is set. The button's clicks go to onButtonClick, which
 * subclasses override.
 */
package selviria.secretvault.mywallet.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import agency.tango.materialintroscreen.SlideFragment;
import selviria.secretvault.mywallet.R;

/**
 * An intro slide: entry index of the intro_titles and intro_texts arrays, and a button where
 * buttonText is given.
 */
public class IntroSlide extends SlideFragment {

    /**
     * Must be a valid position in both intro_titles and intro_texts, or onCreateView fails with an
     * out-of-bounds error.
     */
    private final int index;
    /**
     * Null leaves btnIntro in its layout state, with no text or listener set.
     */
    private final String buttonText;

    IntroSlide(int index, String buttonText) {
        this.index = index;
        this.buttonText = buttonText;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.w_intro_slide, container, false);
        ((TextView) view.findViewById(R.id.tvIntroTitle)).setText(getResources().getStringArray(R.array.intro_titles)[index]);
        ((TextView) view.findViewById(R.id.tvIntroText)).setText(getResources().getStringArray(R.array.intro_texts)[index]);
        if (buttonText != null) {
            Button button = view.findViewById(R.id.btnIntro);
            button.setText(buttonText);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonClick();
                }
            });
        }
        return view;
    }

    /**
     * Does nothing here; only slides that pass a button label can reach it.
     */
    void onButtonClick() {
    }
}
