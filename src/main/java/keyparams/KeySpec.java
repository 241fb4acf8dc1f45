/*
 * Holds a key's domain parameters, a PublicValue named curve, two BigIntegers and a salt byte
 * array, all taken as given by the constructor. Only domain and curve have getters, and only they
 * decide equality and hash; specs differing only in secret, publicValue or salt are equal.
 */
package keyparams;

import curve.CurveParams;
import curve.PublicValue;

import java.math.BigInteger;
import java.security.spec.AlgorithmParameterSpec;

public class KeySpec implements AlgorithmParameterSpec {

    private CurveParams domain;
    private PublicValue curve;
    private BigInteger secret;
    private BigInteger publicValue;
    private byte[] salt;

    public KeySpec(CurveParams domain, PublicValue curve, BigInteger secret, BigInteger publicValue, byte[] salt) {
        this.domain = domain;
        this.curve = curve;
        this.secret = secret;
        this.publicValue = publicValue;
        this.salt = salt;
    }

    public CurveParams getDomain() {
        return domain;
    }

    public PublicValue getCurve() {
        return curve;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof KeySpec))
            return false;
        KeySpec other = (KeySpec) obj;
        // Calls equals on this spec's own domain and curve, so a null in either throws
        // NullPointerException rather than returning false.
        return getDomain().equals(other.getDomain()) && getCurve().equals(other.getCurve());
    }

    @Override
    public int hashCode() {
        // XOR of the two hashes matches equals, which compares the same two fields.
        return getDomain().hashCode() ^ getCurve().hashCode();
    }
}
