/*
 * Converts byte arrays to upper-case hex, two characters per byte, and back again.
 */
package com.teltatro.friday.utils;

public class HexUtil {
    public HexUtil() {

    }

    public static String toHex(byte[] buf) {
        if (buf == null)
            return "";
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHexByte(result, buf[i]);
        }
        return result.toString();
    }

    private static void appendHexByte(StringBuffer buffer, byte b) {
        final String HEX = "0123456789ABCDEF";
        // Masking after the shift removes sign extension: byte -1 shifts to -1, and & 0x0f gives
        // 15, so it prints FF.
        buffer.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    public static byte[] fromHex(String hexString) {
        // An odd length drops the last character. "FF" parses to 255 and narrows to byte -1.
        byte[] byteArray = new byte[hexString.length() / 2];
        for (int i = 0; i < byteArray.length; i++) {
            byteArray[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        }
        return byteArray;
    }
}
