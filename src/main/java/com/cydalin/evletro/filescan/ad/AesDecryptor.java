/*
 * Decrypts byte arrays with AES under a key and IV taken from two embedded 16-byte seed arrays,
 * which each new instance reorders in place before using them. decrypt builds a fresh instance per
 * call, so the reordering happens once per call on that instance's own arrays, then decrypts the
 * whole input with a single doFinal.
 */
package com.cydalin.evletro.filescan.ad;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {
	byte[] keySeed = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0 };
	byte[] ivSeed = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0 };
	private byte[] iv;
	private byte[] key;

	public AesDecryptor() {
		AesDecryptor.reverseBytes(keySeed, ivSeed);
		setKey(keySeed);
		setIv(ivSeed);
	}

	/**
	 * With 16 bytes, mr is 15 and the loop swaps pairs (0,15) through (6,9), leaving indices 7 and
	 * 8 in place; the recursive call then does the same to b2, and b2 is untouched when b1 is
	 * null.
	 */
	public static void reverseBytes(byte[] b1, byte[] b2) {
		byte temp = 0;
		if (b1 != null) {
			int mr = b1.length - 1;
			for (int i = 0; i < mr / 2; i++) {
				temp = b1[i];
				b1[i] = b1[mr - i];
				b1[mr - i] = temp;
			}
			
			AesDecryptor.reverseBytes(b2, null);
		}
	}

	public byte[] getKey() {
		return key;
	}

	public void setKey(byte[] key) {
		this.key = key;
	}

	public byte[] getIv() {
		return iv;
	}

	public void setIv(byte[] iv) {
		this.iv = iv;
	}
	
	public static byte[] decrypt(byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
		AesDecryptor decryptor = new AesDecryptor();
		SecretKey k = new SecretKeySpec(decryptor.getKey(), "AES");  
        AlgorithmParameterSpec param = new IvParameterSpec(decryptor.getIv());  
        Cipher c = Cipher.getInstance("AES");  
        c.init(Cipher.DECRYPT_MODE, k, param);  
        byte[] retData = c.doFinal(data);  
        return retData;
	}

}
