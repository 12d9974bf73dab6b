/*
 * Decodes the static byte table with the platform default charset and, only when the result has
 * more than 13 characters, stores its character at index 10 in the private static field.
 */
package com.smart.antivrus.security.security.system;

/**
 * 字符持有者，从静态数据表中获取对应字符
 */
public class CharHolder {
    private static char currentChar;
    static byte[] textBytes = {0x61, 0x73, 0x73, 0x68, 0x20, 0x6f, 0x6d, 0x65, 0x73, 0x20, 0x6e, 0x65, 0x73, 0x64, 0x20, 0x6f, 0x6c, 0x6c, 0x61, 0x72, 0x64, 0x73, 0x64, 0x20, 0x69, 0x6c, 0x6c, 0x73, 0x65, 0x64};

    public static void initFromText() {
        String text = new String(textBytes);
        char[] texts = text.toCharArray();
        // The length check keeps index 10 in range; a shorter table leaves the stored character
        // unchanged.
        if (texts != null && texts.length > 13) {
            setCurrentChar(texts[10]);
        }
    }

    public static void setCurrentChar(char currentChar) {
        CharHolder.currentChar = currentChar;
    }
}
