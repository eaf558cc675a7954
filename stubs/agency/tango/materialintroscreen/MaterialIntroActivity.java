// Stand-in for material-intro-screen's MaterialIntroActivity: shows the added slides one at a time with a button to go on, then calls onFinish().
package agency.tango.materialintroscreen;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class MaterialIntroActivity extends Activity {

    private final ArrayList<SlideFragment> slides = new ArrayList<>();
    private int current = -1;
    private FrameLayout container;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        container = new FrameLayout(this);
        container.setId(View.generateViewId());
        layout.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        nextButton = new Button(this);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        layout.addView(nextButton);
        setContentView(layout);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The subclass adds its slides in onCreate, so the first one is shown after that.
        if (current < 0) {
            next();
        }
    }

    public void addSlide(SlideFragment slide) {
        slides.add(slide);
    }

    /**
     * Only this button moves between slides here, and only forward; the library's activity also
     * pages by swiping and has a back button.
     */
    private void next() {
        if (current == slides.size() - 1) {
            onFinish();
            return;
        }
        current++;
        getFragmentManager().beginTransaction().replace(container.getId(), slides.get(current)).commit();
        nextButton.setText(current == slides.size() - 1 ? "Done" : "Next");
    }

    public void onFinish() {
        finish();
    }
}
