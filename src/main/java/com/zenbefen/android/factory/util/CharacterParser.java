/*
 * Spells Chinese characters in Latin letters through one shared ICU Transliterator, created lazily
 * by getInstance.
 */
package com.zenbefen.android.factory.util;

import android.icu.text.Transliterator;

/** Spells Chinese characters in pinyin (other characters stay), so names can be indexed by letter. */
public class CharacterParser {
    private static CharacterParser instance;
    /**
     * "Han-Latin" gives pinyin with tone marks, and "Latin-ASCII" then reduces those to plain
     * ASCII letters.
     */
    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    public String getSelling(String chs) {
        return transliterator.transliterate(chs);
    }
}
