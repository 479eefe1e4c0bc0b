/*
 * Sorts cities into the same sections the list shows. compare first orders by section letter, with
 * "#" after all letters, and compares whole spellings as strings only when the letters are equal;
 * both values come from spelling, which prefers the server's pinyin. Since spelling may run
 * CharacterParser on each call, sorting a long list repeats that work for every pair compared.
 */
package com.aldezo.communityclient.sortlistview;

import android.text.TextUtils;

import com.aldezo.communityclient.model.Data;

import java.util.Comparator;
import java.util.Locale;

/**
 * 根据拼音来排列ListView里面的数据类: orders cities by the pinyin of their names, A to Z, with the
 * names that do not start with a latin letter ("#") last.
 *
 * A city's spelling is the pinyin the server sent with it, or else CharacterParser's spelling of
 * its name; SortAdapter groups the rows by the first letter of the same spelling, so the sections
 * follow this order.
 */
public class PinyinComparator implements Comparator<Data> {

    @Override
    public int compare(Data o1, Data o2) {
        String letter1 = sortLetter(o1);
        String letter2 = sortLetter(o2);
        // Different sections: "#" goes last whatever the other letter is, e.g. "#" against "Z"
        // returns 1.
        if (!letter1.equals(letter2)) {
            if ("#".equals(letter1)) {
                return 1;
            }
            if ("#".equals(letter2)) {
                return -1;
            }
            return letter1.compareTo(letter2);
        }
        // Same section: plain string order of the spellings, e.g. "baoding" before "beijing".
        return spelling(o1).compareTo(spelling(o2));
    }

    /**
     * The lower-case pinyin spelling the city is sorted and filtered by.
     */
    static String spelling(Data data) {
        if (data == null) {
            return "";
        }
        if (!TextUtils.isEmpty(data.pinyin)) {
            // Server pinyin wins, trimmed and lowercased, e.g. " BeiJing " gives "beijing".
            return data.pinyin.trim().toLowerCase(Locale.US);
        }
        // A null city_name yields "" here, which sortLetter files under "#".
        return CharacterParser.getInstance().getSelling(data.city_name).toLowerCase(Locale.US);
    }

    /**
     * The section letter of the city: the upper-case first letter of its spelling, or "#" when
     * that is not a latin letter.
     */
    static String sortLetter(Data data) {
        String spelling = spelling(data);
        if (spelling.length() > 0) {
            char first = Character.toUpperCase(spelling.charAt(0));
            // Only A to Z count; a digit or a char left unspelled gives "#".
            if (first >= 'A' && first <= 'Z') {
                return String.valueOf(first);
            }
        }
        return "#";
    }
}
