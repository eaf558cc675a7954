// Stand-in for the support library's ActionBar under its obfuscated member names: hands on to the framework ActionBar.
package android.support.v7.app;

public class ActionBar {

    private final android.app.ActionBar actionBar;

    ActionBar(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    // setDisplayHomeAsUpEnabled
    public void c(boolean enabled) {
        actionBar.setDisplayHomeAsUpEnabled(enabled);
    }

    // setHomeButtonEnabled
    public void a(boolean enabled) {
        actionBar.setHomeButtonEnabled(enabled);
    }

    // setHomeAsUpIndicator
    public void a(int resId) {
        actionBar.setHomeAsUpIndicator(resId);
    }
}
