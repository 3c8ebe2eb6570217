package com.midario.crypto.params;

import com.midario.crypto.CipherParams;

import java.security.SecureRandom;

/**
 * Cipher parameters together with the random source a padding step draws from.
 */
public final class KeyWithRandom implements CipherParams {
	private final CipherParams parameters;
	private final SecureRandom random;

	/**
	 * ServerHelper.encode draws its nonzero padding bytes from this random source.
	 */
	public KeyWithRandom(CipherParams parameters, SecureRandom random) {
		this.parameters = parameters;
		this.random = random;
	}

	public CipherParams getParameters() {
		return parameters;
	}

	public SecureRandom getRandom() {
		return random;
	}
}
