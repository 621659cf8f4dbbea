/*
 * Declares a Java Card transport contract whose operations take short values and byte arrays.
 * Extending Shareable lets another applet obtain an implementation and call it across the Java
 * Card applet firewall.
 */
package com.selbevia.transport;

import javacard.framework.Shareable;

public interface Transceiver extends Shareable{
	
		/**
		 * Parameters and results use short and byte because the Java Card int type is optional and
		 * may be absent on a card.
		 */
		void flush();

	void configure(short a, short b, short c, short d, short e, short f);

	short readStatusWord(short a, short b, short c, short d);

	short readFlags(short a, short b, short c, short d, short e);

	short writeBlock(byte[] a, short b, short c, short d, short e);

	short readBlock(short a, short b, byte[] c, short d, short e);

	byte readByte(short a, short b);

	short readWord(short a, short b);

	short encodeWord(short a, short b, short c);

	short encodeByteWord(short a, short b, byte c);

	short getLength();

	short getCount();

	void setRange(short a, short b);

	void setMode(short a);

	byte checksumBlock(byte[] a, short b, short c, short d, short e);

	byte computeChecksum(short a, short b, short c, short d, short e);

	short writeBuffer(short a, short b, byte[] c, short d, short e);

	void setPosition(short a, short b, short c);

	void fillBuffer(short a, short b, short c, byte[] d, short e);

	void loadBuffer(byte[] a, short b);

	short readOffset(short a, short b);

	 short mixWord(short a, short b);

	short scaleValue(short a, short b);

	short combineWord(short a, short b);

	short copyBlock(byte[] a, short b, short c);

	short resetCounter();

	short peekValue();

}
