// Stand-in for androidx.emoji.bundled.BundledEmojiCompatConfig (the deprecated
// androidx.emoji:emoji-bundled, not served): the EmojiCompat configuration for the font bundled
// with the app, which is not available here.
package androidx.emoji.bundled;

import android.content.Context;

import androidx.emoji.text.EmojiCompat;

public class BundledEmojiCompatConfig extends EmojiCompat.Config {

    public BundledEmojiCompatConfig(Context context) {
    }
}
