/*
 * Holds an RSA modulus with a single exponent, public or private; RsaCrtKey extends it and passes
 * its private exponent here.
 */
package com.midario.crypto.params;

import com.midario.crypto.CipherParams;

import java.math.BigInteger;

/**
 * RSA key: modulus and exponent (public or private).
 */
public class RsaKey implements CipherParams {
	private final BigInteger modulus;
	private final BigInteger exponent;

	public RsaKey(BigInteger modulus, BigInteger exponent) {
		this.modulus = modulus;
		this.exponent = exponent;
	}

	public final BigInteger getModulus() {
		return modulus;
	}

	public final BigInteger getExponent() {
		return exponent;
	}
}
