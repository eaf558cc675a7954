package selviria.secretvault.mywallet;

public class BackgroundData {

    /** A background on the app-data web service: the image and its thumbnail. */
    public static class BackgroundItem {
        public final String url;
        public final String thumbUrl;

        public BackgroundItem(String url, String thumbUrl) {
            this.url = url;
            this.thumbUrl = thumbUrl;
        }
    }
}
