/*
 * Keeps one command's 300-byte data buffer, plus header bytes and flags that step it through a
 * receive phase and then a send phase, both through CardRuntime. fetch takes the inbound length
 * from data[4], and nextChunk receives into data while counting header[2] down. readShort closes
 * that phase, setLimit fixes the outbound allowance, and consume sends from data while shrinking
 * that allowance; load pushes a larger array through consume. Calls made out of order fail with
 * reason code 1.
 */
package app.reflect;

import com.codec.bytes.runtime.CardRuntime;

final public class SecurityCommand {
    /**
     * Step flags: [0] readShort done, [1] setLimit done, [2] limit is 256, [4] fetch done; [5]
     * blocks consume and is only read in this class.
     */
    public boolean[] flags;
 	public byte[] header;
   	public byte[] data;

	 {
		// The instance initializer runs before each constructor body, so the input constructor
		// always has a 300-byte buffer to copy into.
		data = RandomBytes.newBytes((short) 300, (byte) 1);
		// header[4] is set to 1 or 2 after a receive step, 3 after readShort, 4 after setLimit,
		// and 5 or 6 after consume.
		header = RandomBytes.newBytes((short) 6, (byte) 1); // [0] remaining, [1] limit, [2] length to read, [3] pending chunk, [4] state
		
		flags = RandomBytes.newFlags();
	}
 	
    SecurityCommand(){

    }
    
    public SecurityCommand(final byte[] input){
		final byte[] pressingIn = input;
		// Input longer than 300 bytes throws ArrayIndexOutOfBoundsException after the first 300
		// are copied.
		int xTurning = pressingIn.length;
		// copy the input to the start of the data buffer
		for (int i = 0; i < xTurning; i++)
		 {
			data[i] = pressingIn[i];
		}
    }

    public static byte nextByte(){
        return CardRuntime.nextByte();
    }
    
    /**
     * 分块读取
     * @return 读取长度
     * @throws DecodeException
     */
    private short nextChunk()
        throws DecodeException
    {
    	 // Valid only after fetch and before readShort.
    	 if (!flags[4] || flags[0]) {
 			DecodeException.fail((short) 1);
 		}

 		 short lengthRead = (short) (((short) header[2]) & 0xFF);

 		 byte seq = header[3];
 		 short seqLength = (short) (((short) seq) & 0xFF);

 		 // A pending chunk is returned and cleared without receiving; for example, header[3] = 20
 		 // returns 20 and leaves header[2] as it was.
 		 if (seqLength != (short) 0) {
 			header[3] = (byte) 0;
 			if (lengthRead == (short) 0) {
 				header[4] = (byte) 2;
 			} else {
 				header[4] = (byte) 1;
 			}
 			return seqLength;

 		} else if (lengthRead != (short) 0) {

 			 // For example, with header[2] = 144 and receive returning 100, header[2] becomes 44,
 			 // the state becomes 1, and 100 is returned.
 			 short n = CardRuntime.receive(data);

			if (n < (short) 0) {
				DecodeException.fail((short) 4);
			}

			 short sub = (short) (lengthRead - n);
			header[2] = (byte) sub;
			if (sub == 0) {
				header[4] = (byte) 2;
			} else {
				header[4] = (byte) 1;
			}
			return n;

		} else {
			header[4] = (byte) 2;
		}

        return 0;
    }
    
    /**
     * 读取字节缓冲长度
     * @throws DecodeException
     */
    public final short  fetch()
        throws DecodeException
    {
        // With a nonzero pending chunk, fetch skips setup and goes straight to nextChunk.
        if(header[3] == 0){
    		if (flags[4] || flags[0]) {
 			DecodeException.fail((short) 1);
 		}

        	// Once this is set, a later fetch with no pending chunk fails with code 1, so setup
        	// happens once per command.
        	flags[4] = true;
        	
        	byte b = data[4];
			
        	header[2] = b;
        	// Zero remaining makes a following readShort report 256.
        	header[0] = (byte) 0;
        }
        return nextChunk();
    }

    public final short  readShort()
        throws DecodeException
    {
    	// Callable once, and it locks out nextChunk and fetch setup, which both check flags[0].
    	if (flags[0]) {
			DecodeException.fail((short) 1);
		}

		flags[0] = true;
		header[4] = (byte) 3;
		// a stored length of 0 stands for 256
		short i3 = (header[0] == (byte) 0 ? (short) 256 : (short) (((short) header[0]) & (short) 255));
		return (short) i3;
    }
    /**
     * 设置字节读取长度
     * 
     * @param i 字节长度
     * @throws DecodeException
     */
    public final void  setLimit(short i)
        throws DecodeException
    {
        // Requires readShort first and allows one call; limits outside 0 to 256 give code 3.
        if (!flags[0]) {
			DecodeException.fail((short) 1);
		}

		if (flags[1]) {
			DecodeException.fail((short) 1);
		}

		if (i > 256 || i < 0) {
			DecodeException.fail((short) 3);
		}

		flags[1] = true;
		header[4] = (byte) 4;

		header[1] = (byte) i;

		// 256 is stored as byte 0, so flags[2] carries the real value; setLimit(256) leaves
		// header[1] = 0 and flags[2] true.
		if (i == 256) {
			flags[2] = true;
		}
    }

    /**
     * 提交 i 字节数据
     * @throws DecodeException
     */
    public final void  consume(short i)
        throws DecodeException
    {
        // Counts below 0 or above the 300-byte buffer give code 2 before any state check.
        if (i < 0 || i > 300) {
			DecodeException.fail((short) 2);
		}

		 short i2;

		 byte b;

		if (!flags[1] || flags[5]) {
			DecodeException.fail((short) 1); // setLimit 未调用
		}

		// A count of zero sends nothing and changes no header byte or flag.
		if (i == 0) {
			return;
		}

		// 当前报文能提供的长度
		i2 = (short) (header[1] & 255);
		if (flags[2]) {
			i2 = 256;
		}

		// 单次请求，需要的数据超过可提供长度
		if (i > i2) {
			DecodeException.fail((short) 1);
		}

		b = header[0];
		if (b != 0) {
		}

		// push data to buffer
		CardRuntime.send(data, i);

		// For example, with limit 256, consume(100) leaves 156 read back unsigned and sets state
		// 5; consume(256) leaves 0 and sets state 6, after which any nonzero count fails.
		byte i4 = (byte) (i2 - i);
		
		if (i4 == 0) {
			header[4] = (byte) 6;
		} else {
			header[4] = (byte) 5;
		}

		header[0] = (byte) i4;
		header[1] = (byte) i4;
		flags[2] = false;
	}

    /**
     * 读取指令内容
     */
    public final void  load(final byte[] input, short offset, short inputSize)
        throws DecodeException,SecurityException
    {
        final short limit = (short) data.length;
		
        // Chunks are at most 300 bytes, and each overwrites data from index 0; inputSize 150 makes
        // one pass, while zero or a negative size makes none.
        while (inputSize > 0) {
			short  i3;
			i3 = inputSize;
			if (i3 < limit) {
				i3 = i3;
			} else {
				i3 = limit;
			}

			ArrayOps.copy(input, offset, data, (short) 0, i3);

			consume(i3);

			inputSize = (short) ((short) inputSize - i3);

			offset = (short) ((short) offset + i3);
		}
    }
}
