// Stand-in for material-intro-screen's slide type: a framework Fragment.
package agency.tango.materialintroscreen;

import android.app.Fragment;

public class SlideFragment extends Fragment {
}
