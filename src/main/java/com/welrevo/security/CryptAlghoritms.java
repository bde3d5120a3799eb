/*
 * Hashes text with SHA-256 and writes the digest out as hexadecimal text.
 */
package com.welrevo.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class CryptAlghoritms {

	private CryptAlghoritms(){}

	/**
	 * SHA-256 of the UTF-8 bytes of value, as lower-case hex.
	 */
	public static String generateSHA256(String value) throws NoSuchAlgorithmException {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
		StringBuilder builder = new StringBuilder();
		// The 32 digest bytes each become two lower-case hex digits, negative bytes included, so
		// the result is 64 characters long.
		for (byte b : hash)
			builder.append(String.format("%02x", b));
		return builder.toString();
	}
}
