/*
 * Computes MD5 digests as 32-character uppercase hex, and returns null on any failure. md5OfString
 * hashes a string's bytes. md5File hashes a whole file or, above 30 MiB, a sample of it. Both
 * hashing methods lock Md5Utils.class, so only one digest runs at a time across threads.
 */
package app.oss.util;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5Utils {
    /**
     * Always true, so md5File samples every file larger than 30 MiB.
     */
    public static final boolean SAMPLING_ENABLED = true;
    
    public static String md5OfFilePath(String filePath) {
        return md5File(new File(filePath));
    }
    
    /**
     * getBytes() uses the platform default charset, so non-ASCII input can hash differently where
     * that charset differs. A null str lands in the catch and returns null.
     */
    public static synchronized String md5OfString(String str) {
        byte[] digest;
        synchronized (Md5Utils.class) {
            try {
                MessageDigest instance = MessageDigest.getInstance("MD5");
                instance.update(str.getBytes());
                digest = instance.digest();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return toHex(digest).toUpperCase();
    }
    
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Each byte becomes two hex digits; for example, 0x0A gives "a", which is padded to
            // "0a".
            String hexString = Integer.toHexString(bytes[i] & 255);
            if (hexString.length() == 1) {
                sb.append('0');
            }
            sb.append(hexString);
        }
        return sb.toString();
    }
    
    private static void closeQuietly(FileInputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }
    }
    
    public static synchronized String md5File(File file) {
        BigInteger bigInteger = null;
        synchronized (Md5Utils.class) {
            // Directories and missing paths return null without opening anything.
            if (!file.isFile()) {
                return null;
            }
            MessageDigest messageDigest;
            FileInputStream fileInputStream = null;
            int read;
            byte[] buffer = new byte[4096];
            long length = file.length();
            // files over 30 MiB are hashed from their first and last 4 KiB plus their length
            if (!Md5Utils.SAMPLING_ENABLED || length <= 31457280) {
                try {
                    messageDigest = MessageDigest.getInstance("MD5");
                    fileInputStream = new FileInputStream(file);
                    while (true) {
                        read = fileInputStream.read(buffer, 0, 4096);
                        if (read == -1) {
                            break;
                        }
                        messageDigest.update(buffer, 0, read);
                    }
                    fileInputStream.close();
                } catch (Exception e) {
                    closeQuietly(fileInputStream);
                    e.printStackTrace();
                    return null;
                }
            } else {
                try {
                    messageDigest = MessageDigest.getInstance("MD5");
                    fileInputStream = new FileInputStream(file);
                    read = fileInputStream.read(buffer, 0, 4096);
                    if (read != -1) {
                        messageDigest.update(buffer, 0, read);
                    }
                    // After a full first read the position is 4096, so skipping length - 8192
                    // lands at length - 4096, and the next read takes the last 4 KiB. For example,
                    // a 40,000,000-byte file skips to 39,995,904.
                    fileInputStream.skip(length - 8192);
                    read = fileInputStream.read(buffer, 0, 4096);
                    if (read != -1) {
                        messageDigest.update(buffer, 0, read);
                    }
                    fileInputStream.close();
                    // The decimal length is mixed in, so sampled files with equal head and tail
                    // but different sizes feed different input to the digest.
                    buffer = ("" + length).getBytes();
                    messageDigest.update(buffer, 0, buffer.length);
                } catch (Exception e) {
                    closeQuietly(fileInputStream);
                    e.printStackTrace();
                    return null;
                }
            }
            // Signum 1 reads the digest as non-negative. BigInteger drops leading zero digits, so
            // a digest starting with 0x00 gives 30 hex characters, and two zeros are prepended to
            // reach 32.
            bigInteger = new BigInteger(1, messageDigest.digest());
            String toUpperCase = bigInteger.toString(16).toUpperCase();
            if (toUpperCase.length() < 32) {
                // length is reused here as the count of padding zeros.
                length = (long) (32 - toUpperCase.length());
                StringBuilder stringBuilder = new StringBuilder((int) length);
                for (int i = 0; ((long) i) < length; i++) {
                    stringBuilder.append("0");
                }
                stringBuilder.append(toUpperCase);
                toUpperCase = stringBuilder.toString();
            }
            return toUpperCase;
        }
    }
}
