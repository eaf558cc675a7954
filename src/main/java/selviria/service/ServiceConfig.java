package selviria.service;

/**
 * The app's account on the app-data web service.
 */
public class ServiceConfig {

    public static class Credentials {
        public static final String userId = "mywallet";
        public static final String password = "mywallet";
        public static final String packageId = "selviria.secretvault.mywallet";
    }
}
