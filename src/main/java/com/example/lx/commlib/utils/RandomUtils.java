/*
 * Builds random strings by picking each character independently and uniformly from the 62 digits
 * and ASCII letters.
 */
package com.example.lx.commlib.utils;

import java.util.Random;

/**
 * 随机字符串工具
 */
public class RandomUtils {

    private static final String NUMBERS_AND_LETTERS =
            "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * 由数字和大小写字母组成的随机字符串
     *
     * @param length 长度
     */
    public static String getRandomNumbersAndLetters(int length) {
        Random random = new Random();
        // A length of 0 returns an empty string, and a negative length makes this StringBuilder
        // constructor throw NegativeArraySizeException.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(NUMBERS_AND_LETTERS.charAt(random.nextInt(NUMBERS_AND_LETTERS.length())));
        }
        return sb.toString();
    }
}
