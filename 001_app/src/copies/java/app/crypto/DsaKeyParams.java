/*
 * Holds the DSA domain parameters p, q and g as BigNumber values. They are filled from byte
 * buffers through the setters, or from a Bouncy Castle DSAKeyParameters, and turned back into
 * Bouncy Castle parameter objects. isInitialized needs all three values set, and toParameters
 * requires that. When the values are not set, getKeyGenParameters falls back to fixed built-in
 * parameter sets chosen by the key size kept in version.
 */
package app.crypto;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.KeyGenerationParameters;
import org.bouncycastle.crypto.params.DSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.DSAKeyParameters;
import org.bouncycastle.crypto.params.DSAParameters;
import org.bouncycastle.crypto.params.DSAValidationParameters;

public class DsaKeyParams extends KeyBase implements Encryptable {
	
	public BigNumber prime = new BigNumber();
	public BigNumber subprime = new BigNumber();
	public BigNumber generator = new BigNumber();
	/**
	 * Passed as the private flag to DSAKeyParameters by toParameters. It is false by default.
	 */
	public boolean isPrivate = false;
	
	public DsaKeyParams(byte algorithm, short length) {
		super();
		// version keeps the key length in bits, which getKeyGenParameters uses to pick a built-in
		// set. flags keeps the algorithm byte.
		version = length;
		flags = algorithm;
	}
	
	public DsaKeyParams(DSAKeyParameters params) {
		// The algorithm byte is 8 for a private key and 7 for a public one, and the length is the
		// bit length of p. A 1024-bit p gives 1024.
		this((byte) (params.isPrivate() ? 8 : 7), 
			 (short) params.getParameters().getP().bitLength());
		loadParameters(params);
	}
	
	/**
	 * Only the sizes 512, 768 and 1024 have a parameter set. Any other size goes to
	 * CipherException.fail with reason 1. For each size, j and seed are passed to
	 * DSAValidationParameters together with p, q and g.
	 */
	public static KeyGenerationParameters createKeyGenParams(short keysize, SecureRandom rand) {
		
		BigInteger p = null;
		BigInteger q = null;
		BigInteger g = null;
		BigInteger seed = null;
        int j = 0;
        
		switch(keysize) {
			case (512):
				j = 123;
				p = new BigInteger("fca682ce8e12caba26efccf7110e526db078b05edecbcd1eb4a208f3ae1617ae" +
                        "01f35b91a47e6df63413c5e12ed0899bcd132acd50d99151bdc43ee737592e17", 16);
				q = new BigInteger("962eddcc369cba8ebb260ee6b6a126d9346e38c5", 16);
				g = new BigInteger("678471b27a9cf44ee91a49c5147db1a9aaf244f05a434d6486931d2d" +
				        "14271b9e35030b71fd73da179069b32e2935630e1c2062354d0da20a" +
				        "6c416e50be794ca4", 16);
				seed = new BigInteger("b869c82b35d70e1b1ff91b28e37a62ecdc34409b", 16);
				break;
			case 768:
				j = 263;
				p = new BigInteger("e9e642599d355f37c97ffd3567120b8e25c9cd43e927b3a9670fbec5" +
				        "d890141922d2c3b3ad2480093799869d1e846aab49fab0ad26d2ce6a" +
				        "22219d470bce7d777d4a21fbe9c270b57f607002f3cef83936" +
				        "94cf45ee3688c11a8c56ab127a3daf", 16);
				q = new BigInteger("9cdbd84c9f1ac2f38d0f80f42ab952e7338bf511", 16);
				g = new BigInteger("30470ad5a005fb14ce2d9dcd87e38bc7d1b1c5facbaecbe95f190aa7a3" +
				        "1d23c4dbbcbe06174544401a5b2c020965d8c2bd2171d3668445771f" +
				        "74ba084d2029d83c1c158547f3a9f1a2715be23d51ae4d3e5a1f6a70" +
				        "64f316933a346d3f529252", 16);
				seed = new BigInteger("77d0f8c4dad15eb8c4f2f8d6726cefd96d5bb399", 16);
				break;
			case (1024):
				j = 92;
				p = new BigInteger("fd7f53811d75122952df4a9c2eece4e7f611b7523cef4400c31e3f80" +
				        "b6512669455d402251fb593d8d58fabfc5f5ba30f6cb9b556cd7813b" +
				        "801d346ff26660b76b9950a5a49f9fe8047b1022c24fbba9d7feb7c61" +
				        "bf83b57e7c6a8a6150f04fb83f6d3c51ec3023554135a169132f675f" +
				        "3ae2b61d72aeff22203199dd14801c7", 16);
				q = new BigInteger("9760508f15230bccb292b982a2eb840bf0581cf5", 16);
				g = new BigInteger("f7e1a085d69b3ddecbbcab5c36b857b97994afbbfa3aea82f9574c0b" +
				        "3d0782675159578ebad4594fe67107108180b449167123e84c281613" +
				        "b7cf09328cc8a6e13c167a8b547c8d28e0a3ae1e2bb3a675916ea37f0" +
				        "bfa213562f1fb627a01243bcca4f1bea8519089a883dfe15ae59f069" +
				        "28b665e807b552564014c3bfecf492a", 16);
				seed = new BigInteger("8d5155894229d5e689ee01e6018a237e2cae64cd", 16);
				break;
			default:
				CipherException.fail((short) 1);
		}
		
		// A new parameters object is built on each call with the caller's random source. The p, q
		// and g values are the same for every key of a given size.
		return new DSAKeyGenerationParameters(rand, 
			new DSAParameters(p, q, g, 
				new DSAValidationParameters(seed.toByteArray(), j)));
		
	}
	
	@Override
	public void loadParameters(CipherParameters params) {
		// The cast means any parameters other than DSA throw ClassCastException. Only p, q and g
		// are copied, and the key value itself is not stored.
		DSAKeyParameters key = (DSAKeyParameters) params;
		prime.setValue(key.getParameters().getP());
		subprime.setValue(key.getParameters().getQ());
		generator.setValue(key.getParameters().getG());
	}
	
	@Override
	public void reset() {
		// Clearing all three values makes isInitialized false again.
		prime.clear();
		subprime.clear();
		generator.clear();
	}
	
	@Override
	public boolean isInitialized() {
		return prime.isSet() && subprime.isSet() && generator.isSet();
	}
	
	@Override
	public void setPrime(byte[] buffer, short offset, short length) 
			throws CipherException {
		prime.setBytes(buffer, offset, length);
	}
	
	@Override
	public void setSubprime(byte[] buffer, short offset, short length) 
			throws CipherException {
		subprime.setBytes(buffer, offset, length);
	}
	
	@Override
	public void setGenerator(byte[] buffer, short offset, short length) 
			throws CipherException {
		generator.setBytes(buffer, offset, length);
	}
	
	@Override
	public short writePrime(byte[] buffer, short offset) {
		return prime.copyTo(buffer, offset);
	}
	
	@Override
	public short writeSubprime(byte[] buffer, short offset) {
		return subprime.copyTo(buffer, offset);
	}
	
	@Override
	public short writeGenerator(byte[] buffer, short offset) {
		return generator.copyTo(buffer, offset);
	}
	
    @Override
    public CipherParameters toParameters() {
        if(!isInitialized()) {
            CipherException.fail((short) 2);
        }
        // The result carries only the domain parameters, with no key value.
        return new DSAKeyParameters(isPrivate, new DSAParameters(prime.toBigInteger(), 
        	subprime.toBigInteger(), generator.toBigInteger()));
    }

	@Override
	public KeyGenerationParameters getKeyGenParameters(SecureRandom rand) {

	    // Values that have been set take precedence over the built-in set for version's size.
	    if(isInitialized()) {
            return new DSAKeyGenerationParameters(rand, 
					new DSAParameters(prime.toBigInteger(), 
        				subprime.toBigInteger(), generator.toBigInteger()));
		} else {
			return createKeyGenParams(version, rand);
		}
	}
}
