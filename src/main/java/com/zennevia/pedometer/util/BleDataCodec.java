package com.zennevia.pedometer.util;

/** Byte and hex conversions for the wristband's profile frames. */
public final class BleDataCodec {

	/** Lowercase hex of the unsigned byte, unpadded, e.g. 0x86 gives "86" and 0x02 gives "2". */
	public static String toHex(byte b) {
		// Masking with 0xFF keeps a negative byte from printing as "ffffff86". The missing padding
		// means callers must not assume two digits.
		return Integer.toHexString(b & 0xFF);
	}

	/** The short in bytes 0 and 1, low byte first. */
	public static short toShort(byte[] bytes) {
		// Needs at least two bytes, and later bytes are ignored. {0xd0, 0x07} gives 0x07d0 = 2000.
		// Values above 0x7fff come back negative.
		return (short) ((bytes[0] & 0xFF) | ((bytes[1] & 0xFF) << 8));
	}

	/** The bytes of the hex text, high byte first, padded with a leading 0 to whole bytes, e.g. "7d0" gives {0x07, 0xd0}. */
	public static byte[] hexToBytes(String hex) {
		// "" gives an empty array. A pair that is not hex throws NumberFormatException.
		if (hex.length() % 2 != 0) {
			hex = "0" + hex;
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/** hexToBytes of the text left-padded with zeros to 2 bytes, e.g. "2bc" gives {0x02, 0xbc}. */
	public static byte[] hexToTwoBytes(String hex) {
		// Longer text is not cut, so five or more digits give more than 2 bytes.
		while (hex.length() < 4) {
			hex = "0" + hex;
		}
		return hexToBytes(hex);
	}

	/** hexToBytes of the text left-padded with zeros to 4 bytes, e.g. "2710" gives {0, 0, 0x27, 0x10}. */
	public static byte[] hexToFourBytes(String hex) {
		// Longer text is not cut, so nine or more digits give more than 4 bytes.
		while (hex.length() < 8) {
			hex = "0" + hex;
		}
		return hexToBytes(hex);
	}
}
