package app.ble;

/**
 * Wraps a byte array as a ByteSupplier and returns that same array without copying it.
 */
public class ByteArrayResponse implements ByteSupplier {
	private byte[] bytes;

	public ByteArrayResponse(byte[] bytes) {
		this.bytes = bytes;
	}

	@Override
	public byte[] toBytes() {
		return this.bytes;
	}
}
