// Stand-in for androidx.emoji.text.EmojiCompat (the deprecated androidx.emoji, not served): init
// keeps the configuration. The bundled emoji font is not available here, so no emoji metadata is
// loaded and text shows with the system's own emoji.
package androidx.emoji.text;

public class EmojiCompat {

    private static volatile Config config;

    private EmojiCompat() {
    }

    public static void init(Config config) {
        EmojiCompat.config = config;
    }

    public abstract static class Config {
        protected Config() {
        }
    }
}
