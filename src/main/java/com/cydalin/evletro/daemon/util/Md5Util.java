/*
 * Produces lowercase hex MD5 digests of the input with a fixed suffix appended. The second variant
 * lowercases the combined text first, so it differs from md5 only when that text has uppercase
 * letters.
 */
package com.cydalin.evletro.daemon.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
  public static String md5(String orgin) {
    String result = "";
    try {
      MessageDigest message = MessageDigest.getInstance("MD5");
      // getBytes uses the platform default charset, so non-ASCII input can hash differently across
      // devices. A null input hashes as the text "null" plus the suffix.
      message.update((orgin + "SALT_PLACEHOLDER").getBytes());
      byte[] bs = message.digest();
      StringBuffer stringBuffer = new StringBuffer(""); // byte to hex string
      for (int i = 0; i < bs.length; i++) {
        int a = bs[i];
        // Java bytes are signed. Adding 256 maps -1 to 255 ("ff"), and values below 16 get a
        // leading zero, e.g. 5 becomes "05". Every digest is therefore 32 characters.
        if (a < 0) a += 256;
        if (a < 16) stringBuffer.append("0");
        stringBuffer.append(Integer.toHexString(a));
      }
      result = stringBuffer.toString();
    } catch (NoSuchAlgorithmException e) {
    }
    // Returns "" if the MD5 algorithm is unavailable.
    return result;
  }
  
  /**
   * Lower-cases the salted input before hashing.
   */
  public static String md5Lowercase(String orgin) {
    String result = "";
    try {
      MessageDigest message = MessageDigest.getInstance("MD5");
      message.update(( orgin + "SALT_PLACEHOLDER").toLowerCase().getBytes());
      byte[] md5b = message.digest();
      StringBuffer sb = new StringBuffer(""); // byte to hex string
      for (int i = 0; i < md5b.length; i++) {
        int a = md5b[i];
        if(a<0) a+=256;
        if(a <16) sb.append("0");
        sb.append(Integer.toHexString(a));
      }
      result = sb.toString();
    } catch (NoSuchAlgorithmException e) {
    }
    return result;
  }
}
