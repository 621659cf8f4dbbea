/*
 * Static facade that forwards buffer and flag allocation, key and channel creation, setup, reset
 * and checks to CardRuntime. Its static initializer builds a SecurityCommand, and that command's
 * instance initializer calls newBytes and newFlags back in this class, so loading RandomBytes also
 * performs those allocations. pick maps an index of 0, 1 or 2 to one of three runtime settings,
 * and version returns a constant without asking the runtime.
 */
package app.reflect;

import com.codec.bytes.runtime.CardRuntime;

final public class RandomBytes {
	static {
		// The command is held only in a local variable, so it becomes unreachable once class
		// initialization ends.
		SecurityCommand context = new SecurityCommand();
	}
	static public void setFlag(byte mark) {
		CardRuntime.setFlag(mark);
	}
    /**
     * 获取标识码缓存
     * @return flags 安全命令的状态码
     */
	public static boolean[] newFlags() throws NegativeArraySizeException, CipherException {
		return CardRuntime.newFlags();
	}
	
	public static byte[] newBytes(short size, byte arrangement) throws NegativeArraySizeException, CipherException {
	    return CardRuntime.newBytes(size, arrangement);
	}
	
	public static short[] newShorts() throws NegativeArraySizeException, CipherException {
	    return CardRuntime.newShorts();
	}
	
	public static short version(){
		return (short) 514;
	}

    public static CipherKey newCipherKey() {
        return CardRuntime.newCipherKey();
    }
	
    public static CipherKey newCipherKey(byte[] publicKey, short offset, byte length){
        return CardRuntime.buildCipherKey(publicKey, offset, length);
    }

    /**
     * 通道初始化
     */
    public static void init()
            throws DecodeException2 {
    	CardRuntime.init();
    }

    /**
     * 重置
     */
    public static void reset()
            throws DecodeException2 {
    	CardRuntime.reset();
    }
    
	public static byte nextTag(){
	return CardRuntime.nextTag();
	}
    /**
     * 按下标选取配置，未知下标抛出原因码 1
     */
    public static short pick(byte offset) throws CipherException {
        // For example, pick((byte) 2) returns thirdSetting(); the return 0 under default runs only
        // if raise returns.
        switch (offset) {
            case (byte) 0:
                return CardRuntime.firstSetting();
            case (byte) 1:
                return CardRuntime.secondSetting();
            case (byte) 2:
                return CardRuntime.thirdSetting();
            default: 
            	CipherException.raise((short) 1);
            	return 0;
        }
    }

    /**
     * 通道生成工具
     * @param key 当前加密通道密钥
     * @return 加密通道
     */
    public static BaseChannel channelOf(final CipherKey key) {
        return CardRuntime.channelOf(key);
    }
    
    public static void check() throws CipherException {
    	CardRuntime.check();
    }
}
