/*
 * Converts mnemonic phrases between an English and a Chinese word list read from app assets, and
 * between English words and a numeric form. Each conversion splits the phrase on spaces and finds
 * each word's position in the source list. It then reads the same positions from the target list,
 * so both list files must keep the same word order. The numeric form writes each position plus
 * 1000. An empty phrase or an unknown word makes the word-based conversions return null.
 */
package com.daldera.hotwallet.hotwallet.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SeedUtil {
    private static final String BIP39_CHINESE_RESOURCE_NAME = "chinese_simplified.txt";
    private static final String BIP39_ENGLISH_RESOURCE_NAME = "english.txt";

    public static String seedToaChinese(Context context, String mumemonic) {
        List<String> list_EN = getWordList(context, 0);
        List<Integer> seedNum = getSelectWordsNum(list_EN, mumemonic);
        List<String> list = getWordList(context, 1);
        return getMnemonic(list, seedNum);
    }

    /**
     * Position 0 becomes "1000" and position 5 becomes "1005"; every number, including the last,
     * is followed by a space.
     */
    public static String seedToNumber(Context context, String mumemonic) {
        List<String> list_EN = getWordList(context, 0);
        List<Integer> seedNum = getSelectWordsNum(list_EN, mumemonic);
        if (seedNum == null) return null;
        StringBuffer seedBuffer = new StringBuffer();
        for (int i = 0; i < seedNum.size(); i++) {
            seedBuffer.append(seedNum.get(i) + 1000).append(" ");

        }
        return seedBuffer.toString();
    }

    public static String seedToEnglish(Context context, String mumemonic) {
        List<String> list_CN = getWordList(context, 1);
        List<Integer> seedNum = getSelectWordsNum(list_CN, mumemonic);
        List<String> list = getWordList(context, 0);
        return getMnemonic(list, seedNum);
    }

    /**
     * Reverse of seedToNumber: empty tokens from repeated spaces are skipped, and each number
     * minus 1000 is used as a position in the English list. A number below 1000 returns null. A
     * non-numeric token or a position past the end of the list throws inside the try and also
     * yields null.
     */
    public static String seedNumToEnglish(Context context, String mumemonic) {
        try {
            List<String> list_EN = getWordList(context, 0);
            String[] seedNum = mumemonic.split(" ");
            List<Integer> seedNum1 = new ArrayList<>();

            for (int i = 0; i < seedNum.length; i++) {
                if (!seedNum[i].isEmpty()) {
                    if ((Integer.parseInt(seedNum[i]) - 1000) < 0)
                        return null;
                    seedNum1.add(Integer.parseInt(seedNum[i]) - 1000);
                }
            }
            return getMnemonic(list_EN, seedNum1);
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * entype 0 opens the English list, 1 the Chinese list, and any other value falls back to
     * English. The caller closes the returned stream.
     */
    private static InputStream openDefaultWords(Context context, int entype) throws IOException {
        InputStream wordstream;
        switch (entype) {
            case 0:
                wordstream = context.getAssets().open(BIP39_ENGLISH_RESOURCE_NAME);
                break;
            case 1:
                wordstream = context.getAssets().open(BIP39_CHINESE_RESOURCE_NAME);
                break;
            default:
                wordstream = context.getAssets().open(BIP39_ENGLISH_RESOURCE_NAME);
                break;

        }
        if (wordstream == null)
            throw new FileNotFoundException(BIP39_ENGLISH_RESOURCE_NAME);
        return wordstream;
    }

    /**
     * Appends the word at each position followed by a space, so the result ends with a space. A
     * position outside the list throws IndexOutOfBoundsException.
     */
    private static String getMnemonic(List<String> wordList, List<Integer> numList) {
        if (wordList == null || numList == null) return null;
        StringBuffer seedBuffer = new StringBuffer();
        for (int num : numList) {
            {

                seedBuffer.append(wordList.get(num)).append(" ");

            }
        }
        return seedBuffer.toString();
    }

    /**
     * Returns null for an empty phrase or when any word is missing from the list. Empty tokens
     * from repeated spaces are skipped, so "a  b" yields two positions.
     */
    private static List<Integer> getSelectWordsNum(List<String> wordList, String mumemonic) {
        List<Integer> numList = null;
        if (TextUtils.isEmpty(mumemonic)) return numList;
        String[] mumes = mumemonic.split(" ");
        numList = new ArrayList<>();
        for (int i = 0; i < mumes.length; i++) {
            if (!mumes[i].isEmpty()) {
                int ndx = binarySearch(wordList, mumes[i]);
                if (ndx < 0)
                    return null;
                numList.add(ndx);
            }

        }
        return numList;
    }

    /**
     * Scans the list from the start and returns the first index whose entry equals the key, or -1;
     * the list does not need to be sorted.
     */
    private static int binarySearch(List<String> _index, String _key) {

        for (int i = 0; i < _index.size(); i++) {
            if (_key.equals(_index.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads one word per line as UTF-8 into a list, in file order, so each word's index is its
     * line position. If the asset cannot be opened, the result is null. A read error part-way
     * returns the words read so far.
     */
    public static List<String> getWordList(Context context, int entype) {
        BufferedReader br = null;
        List<String> wordList = null;
        try {
            br = new BufferedReader(new InputStreamReader(openDefaultWords(context, entype), "UTF-8"));
            wordList = new ArrayList<>(2048);
        } catch (IOException e) {
            e.printStackTrace();
            return wordList;
        }
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        }
        String word;
        while (true) {
            try {
                if (!((word = br.readLine()) != null)) break;
            } catch (IOException ex) {
                ex.printStackTrace();
                return wordList;
            }
            md.update(word.getBytes());

            wordList.add(word);
        }
        try {
            br.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return wordList;
    }

    /**
     * find() succeeds on any substring, so the result is true when at least one character in the
     * range U+4E00..U+9FA5 appears anywhere, even in text that is mostly Latin letters.
     */
    public static boolean isChinese(String str) {
        String regEx = "[\\u4e00-\\u9fa5]+";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.find();
    }

    /**
     * Like isChinese, this matches any run of digits, so "abc1" returns true; the whole string
     * need not be digits, and null throws.
     */
    public static boolean isNumber(String str) {
        String regEx = "[0-9]+";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.find();
    }

}
