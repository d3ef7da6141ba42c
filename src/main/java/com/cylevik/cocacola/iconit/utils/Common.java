/*
 * Holds shared string keys and tokens, plus two enums: one naming the kinds of explanation screen,
 * one tagging share targets with fixed numeric codes.
 */
package com.cylevik.cocacola.iconit.utils;

public class Common {
    private Common() {
    }

    public static String EXPLENATION_TYPE_KEY = "explanation_type";
    public static String GAME_SCORE_KEY = "game_score";
    public static String GAME_START_TOKEN = "gamestart";
    public static String SHARE_TOKEN = "gameshare";
    public static String GAME_STATUS_TOKEN = "gamestatus";
    public static String SHOW_EULA_TAB = "eula";

    public enum ExplenationType {
        IconsKeyboard,
        IconsGame
    }

    public enum ShareType {
        /**
         * Codes do not follow declaration order: MMS has ordinal 2 but getValue 4, so store and
         * compare getValue rather than ordinal.
         */
        Facebook(1),
        Instagram(2),
        MMS(4),
        Whatsapp(3);
        private final int value;

        private ShareType(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }
    }
}
