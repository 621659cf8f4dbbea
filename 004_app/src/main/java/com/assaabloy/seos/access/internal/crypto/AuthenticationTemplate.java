package com.assaabloy.seos.access.internal.crypto;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.domain.SeosInputStream;
import com.assaabloy.seos.access.domain.SeosObject;
import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The dynamic authentication template (tag 7C) of GENERAL AUTHENTICATE and the AKE commands.
 * Parsing keeps every data object of the template, and those inside constructed ones, by tag.
 * The commands write some of these tags as bytes: the ephemeral public key under 81 (the
 * challenge tag), the encrypted certificate under 80; the send sequence counter of a handed-over
 * session comes under the cryptogram tag 82, as the mutual authentication response does.
 */
public class AuthenticationTemplate {

    public static final SeosTag AUTHENTICATION_TEMPLATE_TAG = new SeosTag(0x7C);
    public static final SeosTag CHALLENGE_TAG = new SeosTag(0x81);
    public static final SeosTag RESPONSE_TAG = new SeosTag(0x82);
    public static final SeosTag ENCRYPTED_CERTIFICATE = new SeosTag(0x80);
    public static final SeosTag SESSION_KEYS = new SeosTag(0xA0);
    public static final SeosTag SESSION_ENC = new SeosTag(0x87);
    public static final SeosTag SESSION_MAC = new SeosTag(0x88);
    public static final SeosTag SESSION_KEK_ENC = new SeosTag(0x89);
    public static final SeosTag SESSION_KEK_MAC = new SeosTag(0x8A);
    public static final SeosTag SESSION_SSC = new SeosTag(0x82);

    private final Map<SeosTag, byte[]> content = new LinkedHashMap<>();

    public AuthenticationTemplate(SeosTag tag) {
        this(tag, new byte[0]);
    }

    public AuthenticationTemplate(SeosTag tag, byte[] value) {
        content.put(tag, ArrayUtils.copy(value));
    }

    private AuthenticationTemplate() {
    }

    public static AuthenticationTemplate parse(byte[] data) {
        try {
            SeosObject template = new SeosInputStream(data).readObject();
            if (template == null || !AUTHENTICATION_TEMPLATE_TAG.equals(template.seosTag())) {
                throw new SeosException("Expected authentication template (7C), data: " + HexUtils.toHex(data));
            }
            AuthenticationTemplate result = new AuthenticationTemplate();
            result.read(template.seosData());
            return result;
        } catch (IOException e) {
            throw new SeosException("Failed to parse authentication template: " + HexUtils.toHex(data), e);
        }
    }

    private void read(byte[] data) throws IOException {
        SeosInputStream in = new SeosInputStream(data);
        for (SeosObject object = in.readObject(); object != null; object = in.readObject()) {
            content.put(object.seosTag(), object.seosData());
            if (object.seosTag().isConstructed()) {
                read(object.seosData());
            }
        }
    }

    public boolean containsTag(SeosTag tag) {
        return content.containsKey(tag);
    }

    public byte[] getContent(SeosTag tag) {
        return ArrayUtils.copy(content.get(tag));
    }

    /** 7C, length, then each data object as tag, length, value. */
    public byte[] toByteArray() {
        FluentOutputStream body = new FluentOutputStream();
        for (Map.Entry<SeosTag, byte[]> entry : content.entrySet()) {
            body.write(entry.getKey().toBytes()).writeLength(entry.getValue().length).write(entry.getValue());
        }
        byte[] bodyBytes = body.toByteArray();
        return new FluentOutputStream().write(AUTHENTICATION_TEMPLATE_TAG.toBytes())
                .writeLength(bodyBytes.length).write(bodyBytes).toByteArray();
    }
}
