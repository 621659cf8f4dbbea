/*
 * Reads SEOS tag-length-value objects from a byte array. A custom ASN.1 stream reads each object's
 * tag and definite length and keeps its content as raw octets. readObject offers each object to
 * the parser list in order: the first parser whose canParse accepts it builds the result, and
 * otherwise a plain SeosObjectImpl is returned. readRawObject always skips the parsers. Both
 * return null at end of input.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.seos.access.util.SeosException;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.BERTags;
import org.bouncycastle.asn1.DEROctetString;

public final class SeosInputStream implements Closeable {

  private ASN1InputStream inputStream;
  private final List<Parsable> parsers;

  public SeosInputStream(byte[] input, int offset, int length, DataObject.Verifier verifier) {
    // The bytes are taken by Arrays.copyOfRange. An offset beyond the array throws, and a range
    // running past the end is padded with zero bytes.
    this.inputStream = new SeosASN1InputStream(java.util.Arrays.copyOfRange(input, offset, offset + length));
    this.parsers = ParserFactory.registeredParsers(verifier);
  }

  public SeosInputStream(byte[] input, int offset, DataObject.Verifier verifier) {
    this(input, offset, input.length - offset, verifier);
  }

  public SeosInputStream(byte[] input, int offset) {
    this(input, offset, DataObject.Verifier.Asn1InputStream);
  }

  public SeosInputStream(byte[] input, DataObject.Verifier verifier) {
    this(input, 0, verifier);
  }

  public SeosInputStream(byte[] input) {
    this(input, 0);
  }

  public final void addCustomDataParser(Parsable parsable) {
    // Inserting at index 0 makes the newest custom parser the first one checked, ahead of the
    // registered ones.
    parsers.add(0, parsable);
  }

  public final SeosObject readObject() throws IOException {
    return readObject(null);
  }

  public final SeosObject readObject(final SeosTag seosTagOverride) throws IOException {

    SeosObjectInput inputObject = (SeosObjectInput) inputStream.readObject();

    if (inputObject == null) {
      return null;
    }

    byte[] data = inputObject.getOctets();
    SeosTag originalTag = inputObject.seosTag();

    // The override only changes the tag that parsers see. The fallback object keeps originalTag.
    SeosTag seosTag = seosTagOverride != null ? seosTagOverride : originalTag;

    for (Parsable parser : parsers) {
      if (parser.canParse(seosTag, originalTag, data)) {
        return parser.parse(seosTag, originalTag, data);
      }
    }

    return new SeosObjectImpl(originalTag, data);
  }

  public final SeosObject readRawObject() throws IOException {

    SeosObjectInput inputObject = (SeosObjectInput) inputStream.readObject();

    if (inputObject == null) {
      return null;
    }

    byte[] data = inputObject.getOctets();
    SeosTag seosTag = inputObject.seosTag();
    return new SeosObjectImpl(seosTag, data);
  }

  public final int read(byte[] b, int off, int len) throws IOException {
    return inputStream.read(b, off, len);
  }

  public final int read(byte[] b) throws IOException {
    return inputStream.read(b);
  }

  public final int available() throws IOException {
    return inputStream.available();
  }

  @Override
  public final void close() throws IOException {
    inputStream.close();
  }

  static class SeosASN1InputStream extends ASN1InputStream {

    public SeosASN1InputStream(byte[] input) {
      super(input);
    }

    @Override
    public ASN1Primitive readObject() throws IOException {
      int tag = read();
      // read() returns -1 at end of input, which ends reading with null. A zero byte is an
      // end-of-contents marker and is rejected.
      if (tag <= 0) {
        if (tag == 0) {
          throw new IOException("unexpected end-of-contents marker");
        }
        return null;
      }
      // calculate tag number
      int tagNo = readTagNumber(this, tag);
      int length = readLength();
      if (length < 0) {
        throw new IllegalStateException("indefinite length not supported");
      }
      return buildObject(tag, tagNo, length);
    }

    private int readTagNumber(InputStream tagDataStream, int tagValue) throws IOException {
      int tagNo = tagValue & 0x1f;
      // with tagged object tag number is bottom 5 bits, or stored at the start of the content
      if (tagNo == 0x1f) {
        tagNo = 0;

        int b = tagDataStream.read();

        // Base-128 with the high bit meaning more follows. Example: 0x81 0x01 gives ((1 << 7) | 1)
        // = 129.
        while ((b >= 0) && (b & 0x80) != 0) {
          tagNo |= (b & 0x7f);
          tagNo <<= 7;
          b = tagDataStream.read();
        }

        if (b < 0) {
          throw new EOFException("EOF found inside tag value.");
        }

        tagNo |= (b & 0x7f);
      }

      return tagNo;
    }

    @Override
    protected ASN1Primitive buildObject(int tag, int tagNo, int length) throws IOException {
      // Every object's content is built as an octet string whatever its tag, so constructed
      // content is never parsed further here.
      DEROctetString object = (DEROctetString) super.buildObject(BERTags.OCTET_STRING, BERTags.OCTET_STRING, length);
      return new SeosObjectInput(tag, tagNo, object);
    }
  }

  static class SeosObjectInput extends DEROctetString {

    private static final int TAG_NUMBER_FILTER = 31;
    private static final int HIGH_BIT_FILTER = 128;
    private int tag;
    private int tagNo;

    SeosObjectInput(int tag, int tagNo, DEROctetString o) {
      super(o.getOctets());
      this.tag = tag;
      this.tagNo = tagNo;
    }

    SeosTag seosTag() {
      int i = tag;
      // Low five bits all set mean a two-byte tag, combined as (tag << 8) + tagNo. Example: 0x5F
      // with tag number 0x24 gives 0x5F24. A tag number with bit 0x80 set is rejected.
      if ((tag & TAG_NUMBER_FILTER) == TAG_NUMBER_FILTER) {
        if ((tagNo & HIGH_BIT_FILTER) != 0) {
          throw new SeosException("Seos supports max two byte tags");
        }
        i = (tag << 8) + tagNo;
      }
      return new SeosTag(i);
    }
  }

  static class SeosObjectImpl extends SeosObjectBase {

    SeosObjectImpl(SeosTag seosTag, byte[] data) {
      super(seosTag, data);
    }
  }
}
