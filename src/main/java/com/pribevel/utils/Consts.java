/*
 * Collects the app's shared constants: preference and database names, sharing package names,
 * marker characters for letter puzzles, reward and hint amounts, layout sizes, notification keys,
 * quiz and topic codes, and one DbType per language or region. Most values are compile-time
 * literals, but a few fields run code during static initialization. The retry wait reads Firebase
 * Remote Config and the layout sizes call MyUtils.dpToPx, so both are fixed at the moment Consts
 * is first used. The nested enums group related choices, and Hint and NotificationChannels also
 * hold mutable fields that last as long as the process.
 */
package com.pribevel.utils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.pribevel.R;
import com.pribevel.database.DbType;

/**
 * Holds only static members; the order of the static initializers below matters wherever one field
 * is derived from another.
 */
public class Consts {

    public static final String MY_PREFERENCES = "MyPrefs";
    public static final String GENERAL_DATA_KEY = "generalData";

    public static final String GENERAL_REALM_DB = "general.realm";
    public static final int DB_SCHEME_VERSION = 7;
    public static final String BASE_IMAGES_URL = "http://cdn.example/games/";
    public static final String WHATSAPP_PACKAGE = "com.whatsapp";
    public static final String INSTAGRAM_PACKAGE = "com.instagram.android";
    public static final String LINE_PACKAGE = "jp.naver.line.android";
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    /**
     * Punctuation and spacing characters, including the Japanese middle point, kept as char
     * constants so they can be compared directly with single characters.
     */
    public static final char AMPERSAND = '&';
    public static final char APOSTROPHE = '\'';
    public static final char COLON = ':';
    public static final char DOT = '.';
    public static final char GRAVE_ACCENT = '`';
    public static final char HYPHEN_MINUS = '-';
    public static final char JAPANESE_MIDDLE_POINT = '・';
    public static final char QUESTION_MARK = '?';
    public static final char SPACE = ' ';
    /**
     * The '#' and '@' markers are given names for the random-letter side here and are reused below
     * for the solution side.
     */
    public static final char RANDOM_LETTER_HIDDEN = '#';
    public static final char RANDOM_LETTER_REMOVED_BY_HINT = '@';
    /**
     * These aliases share characters with the random-letter markers, so '#' and '@' each have two
     * meanings, and a test against one constant also matches its alias; only '$' is used by the
     * solution side alone.
     */
    public static final char SOLUTION_LETTER_WITHOUT_VALUE = RANDOM_LETTER_HIDDEN;
    public static final char SOLUTION_LETTER_REVEAL_BY_HINT = RANDOM_LETTER_REMOVED_BY_HINT;
    public static final char SOLUTION_LETTER_REVEAL = '$';
    public static final float ZOOM_SCALE_NORMAL = 1.0f;
    public static final float ZOOM_SCALE_HINT = 0.7f;
    public static final int IMAGE_ZOOM_OUT_HINT_AMOUNT = 100;
    public static final int REWARD_RATE_US = 1000;
    public static final int REWARD_WELCOME_GIFT = 1000;
    public static final int REWARD_INVITE_FRIEND_INVITEE_AMOUNT = 500;
    public static final int REWARD_INVITE_FRIEND_INVITER_AMOUNT = 1000;
    public static final int REWARD_TIKTOK_FOLLOW_AMOUNT = 500;
    public static final int REWARD_FACEBOOK_LIKE_AMOUNT = 500;
    public static final int REWARD_INSTAGRAM_FOLLOW_AMOUNT = 500;
    public static final int REWARD_WHATSAPP_SHARE_AMOUNT = 500;
    public static final int REWARD_RETENTION_PUSH_NOTIFICATION_AMOUNT = 300;
    public static final int CLEAR_UNNECESSARY_LETTERS_PERCENT = 100;
    public static final int LANGUAGE_LOCALE = 1;
    public static final int LANGUAGE_ENGLISH = 2;
    public static final int REWARD_QUESTION_VIDEO_EXTRA_COINS = 120;
    public static final int REWARD_VIDEO_EXTRA_COINS_AMOUNT = 60;
    public static final int QUESTION_REWARD_AMOUNT = 4;
    public static final int REWARD_SOLVING_QUESTION_AMOUNT = 20;
    public static final int REWARD_LEVEL_FINISHED_AMOUNT = 80;
    public static final int REWARD_LEVEL_UNLOCKED_AMOUNT = 80;
    public static final int REWARD_TOPIC_FINISHED_AMOUNT = 200;
    public static final int REWARD_SURVEY_AMOUNT = 250;
    public static final int PERFECT_LEVEL_REWARD_AMOUNT = 50;
    public static final int REVEAL_LETTER_HINT_AMOUNT = 40;
    public static final int REMOVE_ONE_ANSWER_HINT_AMOUNT = 40;
    public static final int REMOVE_UNNECESSARY_HINT_AMOUNT = 120;
    public static final int REVEAL_ANSWER_HINT_AMOUNT = 300;
    /**
     * Both level kinds use an 80 percent threshold, but they are separate constants, so one can
     * change without the other.
     */
    public static final int OPEN_LEVEL_COMPLETION_PERCENT = 80;
    public static final int OPEN_MC_LEVEL_COMPLETION_PERCENT = 80;
    /**
     * Read once, during class initialization, from the "waitingTimeBetweenLevels" remote-config
     * key, so a later fetch and activate does not update this field. If the key has no value,
     * getLong returns 0 and the wait becomes zero.
     */
    public static final long MINUTES_TO_RETRY_MC_LEVEL = FirebaseRemoteConfig.getInstance().getLong("waitingTimeBetweenLevels");
    /**
     * Multiplying by the long literal 60000L keeps the conversion in long arithmetic; for example,
     * a remote value of 30 minutes gives 1,800,000 milliseconds.
     */
    public static final long TIME_TO_RETRY_MC_LEVEL = MINUTES_TO_RETRY_MC_LEVEL * 60000L;

    /**
     * Each pixel size here is computed once, when Consts is initialized, by passing the dp value
     * through MyUtils.dpToPx, and it stays fixed afterwards.
     */
    public static final int RANDOM_LAYOUT_TOP_BOTTOM_PADDINGS = MyUtils.dpToPx(2);
    public static final int RANDOM_LAYOUT_ROWS_PADDING = MyUtils.dpToPx(2);
    public static final int RANDOM_LAYOUT_LETTERS_MARGIN = MyUtils.dpToPx(2);
    public static final int RANDOM_LAYOUT_LETTERS_PADDING = MyUtils.dpToPx(2);
    public static final int RANDOM_LAYOUT_MAX_TEXT_SIZE = MyUtils.dpToPx(30);
    public static final int SOLUTION_LAYOUT_LEFT_RIGHT_LETTERS_MARGINS = MyUtils.dpToPx(1);
    /**
     * Derived from the already converted margin, so it is exactly twice that pixel value; if 1 dp
     * converts to 3 px, the row margin is 6 px. Java rejects a forward reference in this
     * initializer, so it must stay declared after SOLUTION_LAYOUT_LEFT_RIGHT_LETTERS_MARGINS.
     */
    public static final int SOLUTION_LAYOUT_ROWS_MARGIN = SOLUTION_LAYOUT_LEFT_RIGHT_LETTERS_MARGINS * 2;
    public static final int SOLUTION_LAYOUT_LEFT_RIGHT_MARGINS = MyUtils.dpToPx(4);

    /**
     * Seven drawables with valid indices 0 to 6; any index outside that range throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int DAILY_COINS_IMG_RES[] = {
            R.drawable.ic_daily_coins_1,
            R.drawable.ic_daily_coins_2,
            R.drawable.ic_daily_coins_3,
            R.drawable.ic_daily_coins_4,
            R.drawable.ic_daily_coins_5,
            R.drawable.ic_daily_coins_6,
            R.drawable.ic_daily_coins_7,
    };

    public static final String NOTIFICATION_TYPE_KEY = "type";
    public static final String NOTIFICATION_DATA_KEY = "data";
    public static final String NOTIFICATION_TYPE_WEB = "web";
    public static final String NOTIFICATION_TYPE_SCREEN = "screen";
    public static final String NOTIFICATION_TYPE_COINS = "coins";
    public static final String NOTIFICATION_TYPE_COINS_FOR_INVITEE = "invited_friend";
    public static final String NOTIFICATION_TYPE_DAILY_QUESTION = "daily_question";
    public static final String NOTIFICATION_TYPE_RETURN_PUSH = "return_push";
    /**
     * The screen codes are strings, like the notification keys and types above, not ints.
     */
    public static final String NOTIFICATION_SCREEN_INVITE_FRIEND_CODE = "11";
    public static final String NOTIFICATION_SCREEN_GET_COINS_CODE = "12";
    public static final String NOTIFICATION_SCREEN_TOPICS_CODE = "13";
    /**
     * Status codes 1 and 2 are distinct ints.
     */
    public static final int STATUS_CLEAN = 1;
    public static final int STATUS_SOLVED = 2;
    public static final int DAILY_NOTIFICATION_HOUR = 18;
    public static final int QUESTION_IMAGE_TYPE_NORMAL = 1;
    public static final int QUESTION_IMAGE_TYPE_ZOOM = 2;
    public static final int QUESTION_IMAGE_TYPE_EMOJI = 3;

    /**
     * Quiz type codes run from 1 to 6 and are all distinct; the multiple-choice logo quiz (3) and
     * the plain logo quiz (6) are separate codes.
     */
    public static final int ZOOM_QUIZ = 1;
    public static final int CELEB_QUIZ = 2;
    public static final int LOGO_QUIZ_MC = 3;
    public static final int EMOJI_QUIZ = 4;
    public static final int FOUR_PICS_QUIZ = 5;
    public static final int LOGO_QUIZ = 6;

    /**
     * Topic types use their own range starting at 1, which overlaps the quiz codes, so a value is
     * only meaningful next to the field it belongs to.
     */
    public static final int TOPIC_TYPE_NORMAL = 1;
    public static final int TOPIC_TYPE_MULTIPLE_CHOICE = 2;

    /**
     * Most entries here pass the same string as both the first and the second argument; WORLDWIDE
     * and IL are the exceptions. Entries without a script of their own reuse the English letters
     * array and the same font.
     */
    public static final DbType DB_TYPE_EN = new DbType("en", "en",
            "http://cdn.example/GeneralImages/languages-images/ic_english.png",
            R.font.fredoka_one_regular,
            R.string.english,
            R.array.english_letters_array);

    public static final DbType DB_TYPE_IW = new DbType("iw", "iw",
            "http://cdn.example/GeneralImages/languages-images/ic_hebrew.png",
            R.font.ganclm_bold,
            R.string.hebrew,
            R.array.hebrew_letters_array);

    public static final DbType DB_TYPE_ES = new DbType("es", "es",
            "http://cdn.example/GeneralImages/languages-images/ic_spanish.png",
            R.font.fredoka_one_regular,
            R.string.spanish,
            R.array.english_letters_array);

    public static final DbType DB_TYPE_FR = new DbType("fr", "fr",
            "http://cdn.example/GeneralImages/languages-images/ic_french.png",
            R.font.fredoka_one_regular,
            R.string.french,
            R.array.english_letters_array);

    public static final DbType DB_TYPE_PL = new DbType("pl", "pl",
            "http://cdn.example/GeneralImages/languages-images/ic_polish.png",
            R.font.fredoka_one_regular,
            R.string.polish,
            R.array.english_letters_array);

    public static final DbType DB_TYPE_PT = new DbType("pt", "pt",
            "http://cdn.example/GeneralImages/languages-images/ic_portuguese.png",
            R.font.fredoka_one_regular,
            R.string.portuguese,
            R.array.english_letters_array);

    public static final DbType DB_TYPE_IT = new DbType("it", "it",
            "http://cdn.example/GeneralImages/languages-images/ic_italian.png",
            R.font.fredoka_one_regular,
            R.string.italian,
            R.array.english_letters_array);

    public static final DbType DB_TYPE_AR = new DbType("ar", "ar",
            "http://cdn.example/GeneralImages/languages-images/ic_arabic.png",
            R.font.lalezar_regular,
            R.string.arabic,
            R.array.arabic_letters_array);


    public static final DbType DB_TYPE_JA = new DbType("ja", "ja",
            "http://cdn.example/GeneralImages/languages-images/ic_japanese.png",
            R.font.notosansjp_bold,
            R.string.japanese,
            R.array.japanese_letters_array);

    /**
     * Unlike the language entries, the second argument is "locale" rather than a copy of the
     * first.
     */
    public static final DbType DB_TYPE_WORLDWIDE = new DbType("worldwide", "locale",
            "http://cdn.example/GeneralImages/languages-images/ic_global.png",
            R.font.fredoka_one_regular,
            R.string.worldwide,
            R.array.english_letters_array);

    /**
     * Shares its second argument, icon, font and letters array with DB_TYPE_IW; only the first
     * argument and the display string differ.
     */
    public static final DbType DB_TYPE_IL = new DbType("il", "iw",
            "http://cdn.example/GeneralImages/languages-images/ic_hebrew.png",
            R.font.ganclm_bold,
            R.string.israel,
            R.array.hebrew_letters_array);

    public enum ShareType {
        WHATSAPP,
        INSTAGRAM,
        LINE
    }

    public enum DbTypeCategory {
        LANGUAGE,
        COUNTRY
    }

    public enum FragmentAnim {
        FADE_ANIM,
        SLIDE_ANIM,
    }

    public enum RewardedAdType {
        EXTRA_COINS,
        QUESTION_EXTRA_COINS,
        MC_LEVEL_FINISHED_DOUBLE_UP,
        LEVEL_FINISHED_DOUBLE_UP,
        LEVEL_UNLOCKED_DOUBLE_UP,
        SKIP_MC_LEVEL_TIME,
        TOPIC_FINISHED,
    }

    public enum SurveyType {
        EXTRA_COINS,
    }

    /**
     * Each hint pairs a title string resource with an amount taken from the constants above; for
     * example, REVEAL_ANSWER carries 300 and REVEAL_ONE_LETTER carries 40.
     */
    public enum Hint {
        REVEAL_ONE_LETTER(R.string.reveal_one_letter_action_hint, REVEAL_LETTER_HINT_AMOUNT),
        REMOVE_UNNECESSARY_LETTERS(R.string.remove_unnecessary_letters_action_hint, REMOVE_UNNECESSARY_HINT_AMOUNT),
        IMAGE_ZOOM_OUT(R.string.image_zoom_out_action_hint, IMAGE_ZOOM_OUT_HINT_AMOUNT),
        REVEAL_ANSWER(R.string.reveal_answer_action_hint, REVEAL_ANSWER_HINT_AMOUNT),
        REMOVE_ONE_ANSWER(R.string.remove_one_answer_action_hint, REMOVE_ONE_ANSWER_HINT_AMOUNT);

        private int titleRes;
        private int amount;
        /**
         * isUsed and count are instance fields on enum constants, and each constant is a single
         * shared object. Any setter call is therefore seen by every reader in the process, and the
         * value lasts until it is set again or the process ends, when it returns to false and 0.
         */
        private boolean isUsed = false;
        private int count = 0;

        Hint(int titleRes, int amount) {
            this.titleRes = titleRes;
            this.amount = amount;
        }

        public int getTitleRes() {
            return titleRes;
        }

        public int getAmount() {
            return amount;
        }

        public boolean isUsed() {
            return isUsed;
        }

        public void setUsed(boolean used) {
            isUsed = used;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    /**
     * The channel ids are the strings "1" and "2".
     */
    public enum NotificationChannels {
        DAILY_NOTIFICATION("1", "Daily"),
        RETURN_NOTIFICATION("2", "Return");

        /**
         * These fields are package-visible and have setters, so the shared constants can be
         * changed from anywhere, and a change applies to every user of the enum for the rest of
         * the process.
         */
        String id;
        String name;

        NotificationChannels(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public enum AdPlatform {
        ADMOB, FACEBOOK
    }
}
