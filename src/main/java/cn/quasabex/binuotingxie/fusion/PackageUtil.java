/*
 * Computes a lowercase hex MD5 fingerprint of the app's first signing certificate and caches it in
 * a static field. getSign reads the package signatures, passes the first one's bytes to hexdigest,
 * and returns an empty string on any failure.
 */
package cn.quasabex.binuotingxie.fusion;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * 包相关的工具。
 */
public final class PackageUtil {
    private PackageUtil() {}

    /**
     * Null until the first successful getSign call; later calls return it without querying the
     * package manager.
     */
    private static String appSignature;

    /**
     * 每一个字节用16进制表示，使用的字符
     */
    private static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 获取应用签名信息。
     */
    public static String getSign(Context context) {
        try {
            if (appSignature == null) {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(),
                                PackageManager.GET_SIGNATURES);
                Signature[] signatures = packageInfo.signatures;
                if (signatures == null || signatures.length == 0) {
                    // Nothing is cached here, so the next call queries again.
                    return "";
                }
                appSignature = hexdigest(signatures[0].toByteArray());
            }
            // hexdigest returns null on error, which becomes "" here.
            return appSignature == null ? "" : appSignature;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 计算传入的byte数组的md5值后返回，如果出错了，返回空。
     *
     * @param data 要计算的数据
     * @return md5值的16进制字符串
     */
    public static String hexdigest(byte[] data) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(data);
            byte[] digest = messageDigest.digest();
            // The 16 MD5 bytes give two hex characters each.
            char[] hexChars = new char[32];
            for (int i = 0, j = 0;; i++, j++) {
                if (i >= 16) {
                    return new String(hexChars);
                }
                // The byte is sign-extended, so for 0xAB, k is -85. Masking (k >>> 4) with 0xF
                // keeps only the high nibble, giving 'a' then 'b'.
                int k = digest[i];
                hexChars[j] = HEX_DIGITS[(0xF & k >>> 4)];
                hexChars[++j] = HEX_DIGITS[(k & 0xF)];
            }
        } catch (Exception e) {
            return null;
        }
    }
}
