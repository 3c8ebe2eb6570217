package com.midario.crypto.params;

import java.math.BigInteger;

/**
 * RSA private key with the Chinese remainder theorem parts, so decryption takes two half-size
 * exponentiations.
 */
public final class RsaCrtKey extends RsaKey {
	private final BigInteger p, q, dP, dQ, qInv;

	/**
	 * The inherited exponent is the private exponent d. dP and dQ are d mod (p-1) and d mod (q-1),
	 * and qInv is q⁻¹ mod p.
	 */
	public RsaCrtKey(BigInteger modulus, BigInteger privateExponent, BigInteger p, BigInteger q,
			BigInteger dP, BigInteger dQ, BigInteger qInv) {
		super(modulus, privateExponent);
		this.p = p;
		this.q = q;
		this.dP = dP;
		this.dQ = dQ;
		this.qInv = qInv;
	}

	public BigInteger getP() {
		return p;
	}

	public BigInteger getQ() {
		return q;
	}

	public BigInteger getDP() {
		return dP;
	}

	public BigInteger getDQ() {
		return dQ;
	}

	public BigInteger getQInv() {
		return qInv;
	}
}
