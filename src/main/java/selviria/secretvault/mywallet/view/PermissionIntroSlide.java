package selviria.secretvault.mywallet.view;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;

/**
 * Asks for the camera and outgoing call permissions, then opens the usage access settings that
 * the lock service needs.
 */
public class PermissionIntroSlide extends IntroSlide {

    public PermissionIntroSlide() {
        super(5, "Allow");
    }

    @Override
    void onButtonClick() {
        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.PROCESS_OUTGOING_CALLS}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
    }
}
