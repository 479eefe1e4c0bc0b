/*
 * Turns text into a pinyin key used for sorting and letter lookup. One shared instance holds a
 * pinyin4j output format; getSelling walks the text left to right, first trying the longest table
 * place name that starts at the current position and, failing that, spelling one character through
 * convert. The table and its longest length are filled once in the static block, and getInstance
 * can only run after class loading completes.
 */
package com.aldezo.communityclient.sortlistview;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.HashMap;
import java.util.Map;

/**
 * 汉字转换成拼音的类: spells Chinese text in pinyin (lower case, no tones, ü written as v), e.g.
 * "北京" gives "beijing". Characters that are not Chinese are kept as they are; a character
 * with several readings is spelled with its first one (pinyin4j's order), except in the place
 * names of PLACE_READINGS, whose usual first reading is wrong for the place (重庆 is chongqing,
 * not zhongqing; 长沙 changsha, not zhangsha).
 */
public class CharacterParser {

    /**
     * Created during class loading, ahead of the table below; the constructor does not touch the
     * table, so that order does not matter.
     */
    private static CharacterParser characterParser = new CharacterParser();

    /** Place names with a polyphonic character, and their reading. */
    private static final Map<String, String> PLACE_READINGS = new HashMap<>();
    /** The longest name in PLACE_READINGS. */
    private static final int LONGEST_PLACE;

    static {
        String[][] readings = {
                {"重庆", "chongqing"}, {"厦门", "xiamen"}, {"长沙", "changsha"}, {"长春", "changchun"},
                {"长治", "changzhi"}, {"长乐", "changle"}, {"长兴", "changxing"}, {"长汀", "changting"},
                {"长葛", "changge"}, {"长白", "changbai"}, {"成都", "chengdu"}, {"都匀", "duyun"},
                {"都江堰", "dujiangyan"}, {"江都", "jiangdu"}, {"花都", "huadu"}, {"丰都", "fengdu"},
                {"蚌埠", "bengbu"}, {"番禺", "panyu"}, {"六安", "luan"}, {"六合", "luhe"},
                {"单县", "shanxian"}, {"莘县", "shenxian"}, {"泌阳", "biyang"}, {"乐亭", "laoting"},
                {"蔚县", "yuxian"}, {"尉犁", "yuli"}, {"铅山", "yanshan"}, {"大埔", "dabu"},
                {"东阿", "dong'e"}, {"台州", "taizhou"}, {"荥阳", "xingyang"}, {"涡阳", "guoyang"}
        };
        int longest = 0;
        for (String[] reading : readings) {
            // Apostrophes are dropped so every value is plain letters, e.g. "dong'e" is stored as
            // "donge".
            PLACE_READINGS.put(reading[0], reading[1].replace("'", ""));
            // Length counts chars; these names are two or three chars long, so LONGEST_PLACE ends
            // up 3.
            longest = Math.max(longest, reading[0].length());
        }
        LONGEST_PLACE = longest;
    }

    /**
     * Shared by every caller of the singleton, which is why convert locks it during a lookup.
     */
    private final HanyuPinyinOutputFormat format;

    private CharacterParser() {
        format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static CharacterParser getInstance() {
        return characterParser;
    }

    /**
     * 词组解析: the pinyin spelling of the text, the syllables joined without spaces; null gives "".
     */
    public String getSelling(String chs) {
        if (chs == null) {
            return "";
        }
        StringBuilder buffer = new StringBuilder();
        int i = 0;
        while (i < chs.length()) {
            // How many chars this step consumes; 0 means no place name has matched yet, which also
            // stops the search below.
            int matched = 0;
            // The longest place name starting here wins.
            for (int length = Math.min(LONGEST_PLACE, chs.length() - i); length >= 2 && matched == 0; length--) {
                // For "长沙市": lengths 3 then 2 are tried, "长沙" matches, "changsha" is appended and
                // i moves on by 2; "市" then goes through convert. The min with the remaining
                // length keeps substring in range.
                String reading = PLACE_READINGS.get(chs.substring(i, i + length));
                if (reading != null) {
                    buffer.append(reading);
                    matched = length;
                }
            }
            // No name starts here, including when fewer than two chars remain, so this one char is
            // spelled on its own.
            if (matched == 0) {
                buffer.append(convert(chs.charAt(i)));
                matched = 1;
            }
            // i always advances by at least 1, so the loop ends even on text with no Chinese at
            // all.
            i += matched;
        }
        return buffer.toString();
    }

    /**
     * The first pinyin reading of one character, or the character itself when it has none.
     */
    private String convert(char ch) {
        // ASCII has no readings; skipping the lookup keeps filtering by latin letters quick.
        if (ch < 128) {
            // Case is kept: "A1" stays "A1"; lowercasing is left to the caller.
            return String.valueOf(ch);
        }
        try {
            String[] readings;
            // The format object is shared by all threads using the singleton, so the lookup holds
            // its lock.
            synchronized (format) {
                readings = PinyinHelper.toHanyuPinyinStringArray(ch, format);
            }
            // pinyin4j gives null for a char without a reading, such as punctuation; those fall
            // through to the line below.
            if (readings != null && readings.length > 0 && readings[0] != null) {
                return readings[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // Not reached: lower case without tones is a valid combination.
        }
        // Chars without a reading stay unchanged in the spelling.
        return String.valueOf(ch);
    }
}
