// Stands in for Twitter Kit's com.twitter.sdk.android.tweetcomposer.TweetComposer (not served by Maven Central).
// The composer intent hands text, link and image to the Twitter app (package com.twitter.android) when
// it is installed, else opens Twitter's public web "tweet" page in a browser with the text and link
// filled in (images cannot go through that page); nothing is posted unless the user does it there.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.net.URL;

public class TweetComposer {

    public static class Builder {
        private static final String TWITTER_PACKAGE = "com.twitter.android";
        private final Context context;
        private String text;
        private URL url;
        private Uri image;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public Intent createIntent() {
            try {
                context.getPackageManager().getPackageInfo(TWITTER_PACKAGE, 0);
                Intent intent = new Intent(Intent.ACTION_SEND).setPackage(TWITTER_PACKAGE)
                        .setType(image == null ? "text/plain" : "image/*")
                        .putExtra(Intent.EXTRA_TEXT, url == null ? text : text + " " + url);
                return image == null ? intent : intent.putExtra(Intent.EXTRA_STREAM, image);
            } catch (PackageManager.NameNotFoundException e) {
                // no Twitter app: the web page
            }
            Uri.Builder uri = Uri.parse("https://twitter.com/intent/tweet").buildUpon();
            if (text != null) {
                uri.appendQueryParameter("text", text);
            }
            if (url != null) {
                uri.appendQueryParameter("url", url.toString());
            }
            return new Intent(Intent.ACTION_VIEW, uri.build());
        }
    }
}
