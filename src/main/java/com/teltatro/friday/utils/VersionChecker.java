/*
 * Compares two dotted version strings and returns true when the local one is the same as, or newer
 * than, the remote one. Both strings must split into exactly three numeric parts; otherwise the
 * check is bypassed and true is returned.
 */
package com.teltatro.friday.utils;

/**
 * 檢查版本是否有更新(確認版本格式是 XX.XX.XX)，例如  '1.2.4', '10.23.400'
 * 通過傳入 本地版本字串 與  遠端版本字串 進行比較
 * flag: true  本地版本較遠端版本新
 *       false 遠端版本較本地的新
 *
 */
public class VersionChecker {

    //判斷是否有三碼的基本格式
    private static int partCount = 3;
    // 判斷是數字的pattern
    private static String numericPattern = "[0-9]*";

    public static boolean isVersionCompatible(String localVersion, String remoteVersion) {

        boolean isNewer = false;

        String[] local = localVersion.split("\\.");
        String[] remote = remoteVersion.split("\\.");

        // if string format error, bypass version check
        if(!hasThreePaths(localVersion, remoteVersion) || !allPartsNumeric(localVersion, remoteVersion))
            return true;

        // 使用local go through, 進行每一段的比較
        for (int i = 0; i < local.length; i++) {
            // The first-part test only steers the branch. When the local major part is larger,
            // true is returned at once; otherwise parts are compared in order and the first
            // difference decides, so "1.2.4" against "1.3.0" returns false at the second part.
            if (Integer.parseInt(local[0]) <= Integer.parseInt(remote[0])) {
                if (Integer.parseInt(local[i]) < Integer.parseInt(remote[i])) {
                    // local較舊
                    return isNewer;
                } else if (Integer.parseInt(local[i]) > Integer.parseInt(remote[i])) {
                    // local 較新
                    isNewer = true;
                    return isNewer;
                }
            } else if (Integer.parseInt(local[0]) > Integer.parseInt(remote[0])) {
                // local 較新
                isNewer = true;
                return isNewer;
            }
        }
        // All three parts equal, as with "1.2.4" against "1.2.4", counts as compatible.
        isNewer = true;
        return isNewer;
    }

    private static boolean hasThreePaths(String localVersion, String remoteVersion) {
        final String[] local = localVersion.split("\\.");
        final String[] remote = remoteVersion.split("\\.");

        return local.length == partCount && remote.length == partCount;
    }

    private static boolean allPartsNumeric(String localVersion, String remoteVersion) {
        boolean isAllNumeric = false;
        final String[] local = localVersion.split("\\.");
        final String[] remote = remoteVersion.split("\\.");

        // hasThreePaths is evaluated first, so by the time this runs both arrays have three
        // elements and remote[i] stays in range.
        for(int i = 0; i < local.length; i ++) {
            if(!local[i].matches(numericPattern) || !remote[i].matches(numericPattern))
                return isAllNumeric;
        }

        return true;
    }
}
