/*
 * Holds one advertisement tag byte with its value bytes, both passing through ArrayUtils.copy on
 * the way in and out, and prints both in hex for logging.
 */
package app.ble;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

public class Advertisement {
	private final byte tag;
	private final byte[] value;

	public Advertisement(byte tag, byte[] value) {
		this.tag = tag;
		this.value = ArrayUtils.copy(value);
	}

	public byte getTag() {
		return tag;
	}

	public byte[] getValue() {
		return ArrayUtils.copy(value);
	}

	@Override
	public String toString() {
		return "AdvertisementObject{" +
				"tag=" + HexUtils.toHex(tag) +
				", value=" + HexUtils.toHex(value) +
				'}';
	}
}
