package com.talravia.core;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Helpers shared by the core classes.
 */
public class CoreUtils {

    /**
     * Splits a mnemonic into its words: lower case, separated by any run of white space.
     */
    public static ArrayList<String> parseMnemonic(String mnemonicString) {
        String trimmed = mnemonicString.trim().toLowerCase();
        ArrayList<String> words = new ArrayList<>();
        if (!trimmed.isEmpty()) {
            words.addAll(Arrays.asList(trimmed.split("\\s+")));
        }
        return words;
    }
}
