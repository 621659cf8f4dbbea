/*
 * Builds, signs and parses a nested tag-length-value certificate that binds an elliptic-curve
 * public point to an issuer identifier and carries a 64-byte ECDSA signature. create encodes the
 * body through createCertificateBody, signs it with the issuer's private key, and wraps body plus
 * signature via composeSignedCertificate. parse reads the same nesting back through parseData,
 * which checks every tag and hands the signature and body elements to an AkeCertificateVerifier
 * before reading the inner fields. One parse overload verifies against an issuer public key and
 * the other skips verification. Encoding and parsing must keep the same order: issuer id then
 * public key, curve OID then point.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.crypto.EccPrivateKey;
import com.assaabloy.seos.access.crypto.EccPublicKey;
import com.assaabloy.seos.access.crypto.EcdsaSignature;
import com.assaabloy.seos.access.crypto.InvalidSignatureException;
import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.util.SeosException;

import org.bouncycastle.util.BigIntegers;

public class AkeCertificate {
  
  private static final SeosTag CERTIFICATE_TAG = new SeosTag(32545);
  
  private static final SeosTag CERTIFICATE_BODY_TAG = new SeosTag(32590);
  
  private static final SeosTag CERTIFICATE_SIGNATURE_TAG = new SeosTag(24375);
  
  private static final SeosTag ISSUER_ID_TAG = new SeosTag(66);
  
  private static final SeosTag PUBLIC_KEY_TAG = new SeosTag(32585);
  
  private static final SeosTag PUBLIC_POINT_TAG = new SeosTag(134);
  
  private static final SeosTag CURVE_OID_TAG = new SeosTag(6);  
  
  private static final byte[] CURVE_OID = HexUtils.toBytes("");
  
  private static final byte[] HID_ISSUER_ID = HexUtils.toBytes("");
  
  /**
   * Raw point bytes taken from the public-point element; for certificates built by create this is
   * the key's uncompressed point.
   */
  private final byte[] publicPoint;
  
  /**
   * Whole certificate encoding, outer certificate tag included, as given to parseData or produced
   * by composeSignedCertificate.
   */
  private final byte[] encoded;
  
  private AkeCertificate(final byte[] publicPoint, final byte[] encoded) {
    this.publicPoint = ArrayUtils.copy(publicPoint);
    this.encoded = ArrayUtils.copy(encoded);
  }
  
  public byte[] publicPoint() {
    return ArrayUtils.copy(publicPoint);
  }
  
  public byte[] encoded() {
    return ArrayUtils.copy(encoded);
  }
    
  public static AkeCertificate create(final EccPublicKey publicKey, final EccPrivateKey issuerPrivateKey,   
      final byte[] issuerId) {    
    // The issuer signs the complete body element, tag and length included, not only its contents;
    // parse with a key rebuilds those same bytes to verify.
    final byte[] body = createCertificateBody(publicKey.uncompressedPoint(), issuerId);
    final EcdsaSignature signature = issuerPrivateKey.sign(body);
    final FluentOutputStream cout = composeSignedCertificate(body, signature);    
    return new AkeCertificate(publicKey.uncompressedPoint(), cout.toByteArray());    
  }
  
  /**
   * Uses the class's default issuer id in place of a caller-supplied one.
   */
  public static AkeCertificate create(final EccPublicKey publicKey, final EccPrivateKey issuerPrivateKey) {    
    return create(publicKey, issuerPrivateKey, HID_ISSUER_ID);
  }
    
  public static AkeCertificate createFromCertificateBody(final byte[] body, EccPublicKey issuerPublicKey, EcdsaSignature signature) 
      throws InvalidSignatureException {
    // Throws before anything is composed when the signature does not match, so an unverified body
    // never becomes a certificate; the later parse runs without a second check and only extracts
    // the point.
    issuerPublicKey.verify(body, signature);
    final FluentOutputStream cout = composeSignedCertificate(body, signature);
    return parse(cout.toByteArray());
  }
  
  public static byte[] createCertificateBody(final byte[] publicPoint) {
    return createCertificateBody(publicPoint, HID_ISSUER_ID);
  }
  
  /**
   * Produces body(issuerId(id), publicKey(curveOid(oid), point)), each element written as tag,
   * length, value.
   */
  public static byte[] createCertificateBody(final byte[] publicPoint, final byte[] issuerId) {
    final FluentOutputStream curveOidOut = new FluentOutputStream()
        .write(CURVE_OID_TAG.toBytes())
        .writeLength(CURVE_OID.length)
        .write(CURVE_OID);
    
    final FluentOutputStream publicPointOut = new FluentOutputStream()
        .write(PUBLIC_POINT_TAG.toBytes())
        .writeLength(publicPoint.length)
        .write(publicPoint);
        
    // Each container's length is the summed size of its already-encoded children, so children are
    // built first, inner to outer.
    final FluentOutputStream publicKeyOut = new FluentOutputStream()
        .write(PUBLIC_KEY_TAG.toBytes())
        .writeLength(curveOidOut.size() + publicPointOut.size())
        .write(curveOidOut.toByteArray())
        .write(publicPointOut.toByteArray());
    
    final FluentOutputStream issuerIdOut = new FluentOutputStream()
        .write(ISSUER_ID_TAG.toBytes())
        .writeLength(issuerId.length)
        .write(issuerId);
    
    // Issuer id must come before the public key, since parseData reads them in that order and
    // rejects any other tag.
    final FluentOutputStream certificateBodyOut = new FluentOutputStream()
        .write(CERTIFICATE_BODY_TAG.toBytes())
        .writeLength(issuerIdOut.size() + publicKeyOut.size())
        .write(issuerIdOut.toByteArray())
        .write(publicKeyOut.toByteArray());
        
    return certificateBodyOut.toByteArray();    
  }
  
  public static AkeCertificate parse(final byte[] encoded, final EccPublicKey issuerPublicKey) 
      throws InvalidSignatureException {
    return parseData(encoded, new AkeCertificateVerifier() {
      
      @Override
      public void verify(SeosObject signature, SeosObject tbsData) throws InvalidSignatureException {
        final EcdsaSignature s = EcdsaSignature.decodeRaw(signature.seosData());
        final byte[] tbs = tbsData.seosData();
        // readObject splits an element into tag and data, so the body element is re-encoded from
        // its tag, length and contents to recover the bytes that create signed.
        final byte[] signedBytes = new FluentOutputStream()
            .write(tbsData.seosTag().toBytes())
            .writeLength(tbs.length)
            .write(tbs)
            .toByteArray();
        issuerPublicKey.verify(signedBytes, s);
      }
      
    });
  }
  
  /**
   * Reads the fields with no signature check; createFromCertificateBody relies on this after
   * checking the signature itself. The no-op verifier cannot throw, so the catch only satisfies
   * the checked exception.
   */
  public static AkeCertificate parse(final byte[] encoded) {
    AkeCertificate result = null;
    try {
      result = parseData(encoded, new AkeCertificateVerifier() {
        
        @Override
        public void verify(SeosObject signature, SeosObject tbsData) throws InvalidSignatureException {
          // The signature is not checked here.
          return;
        }       
      });
    } catch (InvalidSignatureException e) {
      // Should never happen
      throw new IllegalStateException("", e);
    }
    return result;
  }
  
  private static AkeCertificate parseData(final byte[] encoded, AkeCertificateVerifier signatureVerifier) 
      throws InvalidSignatureException {
    try {
      final SeosInputStream seosIn = new SeosInputStream(encoded);
      final SeosObject topObject = seosIn.readObject();
      verifyTag(topObject, CERTIFICATE_TAG);
      final SeosInputStream topObjectDataIn = new SeosInputStream(topObject.seosData());
      final SeosObject tbsObject = topObjectDataIn.readObject();
      verifyTag(tbsObject, CERTIFICATE_BODY_TAG);
      final SeosObject signatureObject = topObjectDataIn.readObject();
      verifyTag(signatureObject, CERTIFICATE_SIGNATURE_TAG);
    
      // Runs before the body's inner fields are read, so a failing verifier stops parsing with
      // InvalidSignatureException.
      signatureVerifier.verify(signatureObject, tbsObject);
    
      final SeosInputStream tbsObjectDataIn = new SeosInputStream(tbsObject.seosData());
      final SeosObject issuerIdObject = tbsObjectDataIn.readObject();
      verifyTag(issuerIdObject, ISSUER_ID_TAG);
    
      final SeosObject publicKeyObject = tbsObjectDataIn.readObject();
      verifyTag(publicKeyObject, PUBLIC_KEY_TAG);
    
      final SeosInputStream publicKeyDataIn = new SeosInputStream(publicKeyObject.seosData());
      final SeosObject curveOidObject = publicKeyDataIn.readObject();
      verifyTag(curveOidObject, CURVE_OID_TAG);
    
      final SeosObject publicPointObject = publicKeyDataIn.readObject();
      verifyTag(publicPointObject, PUBLIC_POINT_TAG);
    
      final byte[] publicPoint = publicPointObject.seosData();
      return new AkeCertificate(publicPoint, encoded);
    } catch (InvalidSignatureException e) {
      throw e;
    }
    catch (Exception e) {      
      throw new SeosException("", e);
    }
  }
  
  private static FluentOutputStream composeSignedCertificate(final byte[] body, final EcdsaSignature signature) {
    // r and s are each written as 32 unsigned big-endian bytes, left-padded with zeros, so the
    // signature content is 64 bytes as the fixed length states; for example an r with 31
    // significant bytes gains one leading zero byte.
    final FluentOutputStream signatureOut = new FluentOutputStream()
        .write(CERTIFICATE_SIGNATURE_TAG.toBytes())
        .writeLength(64)
        .write(BigIntegers.asUnsignedByteArray(32, signature.getR()))
        .write(BigIntegers.asUnsignedByteArray(32, signature.getS()));
    
    final FluentOutputStream cout = new FluentOutputStream()
        .write(CERTIFICATE_TAG.toBytes())
        .writeLength(body.length + signatureOut.size())
        .write(body)
        .write(signatureOut.toByteArray());
    return cout;
  }
  
  /**
   * Compares tags with equals and throws a SeosException naming the tag actually found; inside
   * parseData that exception is wrapped again by the generic catch.
   */
  private static void verifyTag(final SeosObject seosElement, final SeosTag expectedTag) {
    if (!seosElement.seosTag().equals(expectedTag)) {
      throw new SeosException("" + seosElement.seosTag());
    }      
  }
  
  /**
   * Lets parseData keep one parsing path while the caller decides whether and how the signature
   * element is checked against the body element.
   */
  interface AkeCertificateVerifier {    
    void verify(SeosObject signature, SeosObject tbsData) throws InvalidSignatureException;
  }
}
