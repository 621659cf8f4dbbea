package app.crypto;

import com.assaabloy.seos.access.domain.SeosInputStream;
import com.assaabloy.seos.access.domain.SeosObject;
import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ResponseTemplate extends TagContainer {
    public static final SeosTag templateTag = new SeosTag(0x7F49);
    public static final SeosTag oidTag = new SeosTag(0x06);
    public static final SeosTag publicKeyTag = new SeosTag(0x86);

    public ResponseTemplate(List<TagContainer.TagEntry> list) {
        super(list);
    }

    public static ResponseTemplate parse(byte[] bytes) {
        byte[] expected = templateTag.toBytes();
        if (bytes.length < 2 || bytes[0] != expected[0] || bytes[1] != expected[1]) {
            throw new IllegalArgumentException("Expected response template (7F49...)");
        }
        try {
            SeosObject obj = new SeosInputStream(bytes).readObject();
            SeosInputStream inputStream = new SeosInputStream(obj.seosData());
            SeosObject obj2 = inputStream.readObject();
            List list = new ArrayList();
            while (obj2 != null) {
                list.add(new TagContainer.TagEntry(obj2.seosTag(), obj2.seosData()));
                obj2 = inputStream.readObject();
            }
            return new ResponseTemplate(list);
        } catch (IOException e) {
            throw new SeosException("Failed to parse response template", e);
        }
    }
}
