/*
 * Percent-encodes text for URL query strings: letters, digits and " -_.*" pass through, a space
 * becomes '+', and every other character goes through an OutputStreamWriter in the chosen charset,
 * with each byte it yields appended as %XY in uppercase hex.
 */
package com.ralrobex.calendar.weather;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class UrlEncoder {

	private static String defaultCharset = "";
	/**
	 * Indexed by char code; true marks characters copied unchanged, so callers check c < 256
	 * before indexing.
	 */
	private static boolean[] safeChars = new boolean[256];
	
	static {
		for (int i = 'a'; i <= 'z'; i++) {
			safeChars[i] = true;
		}
		for (int i = 'A'; i <= 'Z'; i++) {
			safeChars[i] = true;
		}
		for (int i = '0'; i <= '9'; i++) {
			safeChars[i] = true;
		}
		safeChars[' '] = true;
		safeChars['-'] = true;
		safeChars['_'] = true;
		safeChars['.'] = true;
		safeChars['*'] = true;

		// A blank default name is replaced with UTF-8.
		if (defaultCharset == null || defaultCharset.trim().length() == 0) {
			defaultCharset = "UTF-8";
		}
	}
	
	public static String encode(String string) {
		return encodeWithCharset(string, defaultCharset);
	}

	public static String encodeWithCharset(String string, String charsetName) {

		OutputStreamWriter writer;
		StringBuffer results = new StringBuffer(string.length());

		ByteArrayOutputStream bar = new ByteArrayOutputStream(10);
		try {
			writer = new OutputStreamWriter(bar, charsetName);
		} catch (UnsupportedEncodingException único) {
			try {
				// An unknown charset name falls back to the default one.
				writer = new OutputStreamWriter(bar, defaultCharset);
			} catch (UnsupportedEncodingException otroÚnico) {
				writer = null;
			}
		} catch (OutOfMemoryError oom) {
			return string;
		}

		boolean dirty = false;
		boolean requireNewWriter = false;

		for (int i = 0; i < string.length(); i++) {
			char c = string.charAt(i);
			if (c < 256 && safeChars[c]) {
				results.append(c == ' ' ? '+' : c);
				dirty |= c == ' ';
				requireNewWriter = true;
				continue;
			}

			try {
				try {
					if (requireNewWriter) {
						writer = new OutputStreamWriter(bar, charsetName);
						requireNewWriter = false;

					}
				} catch (OutOfMemoryError oom) {
					return "";
				}

				if (writer != null)
					writer.write(c);
				// A high surrogate followed by a low one is written as a pair, so the charset
				// encodes one full code point rather than two lone halves.
				if (c >= 0xD800 && c <= 0xDBFF && i + 1 < string.length()) {
					char d = string.charAt(i + 1);
					if (d >= 0xDC00 && d <= 0xDFFF) {
						writer.write(d);
						i++;
					}
				}
				writer.flush();
			} catch (IOException e) {
				// On a write error the partial bytes are dropped and the character is left out of
				// the result.
				bar.reset();
				continue;
			}

			byte[] ba = bar.toByteArray();

			// Example: 'é' in UTF-8 gives the bytes C3 A9, which are appended as "%C3%A9".
			for (int j = 0; j < ba.length; j++) {
				results.append('%');

				char ch = toHexDigit((ba[j] >> 4) & 0xf, 16);

				if (isAsciiLetter(ch)) {

					// Subtracting 32 turns toHexDigit's lowercase letter into uppercase, for
					// example 'c' into 'C'.
					ch -= 32;

				}
				results.append(ch);

				ch = toHexDigit(ba[j] & 0xf, 16);
				if (isAsciiLetter(ch)) {

					ch -= 32;

				}
				results.append(ch);
			}

			bar.reset();
			dirty = true;
		}

		// The built buffer is returned only if at least one character was percent-encoded or a
		// space was replaced; otherwise the input string itself comes back.
		if (dirty) {
			string = results.toString();
		}

		return string;
	}

	/**
	 * Returns 0 for a digit outside [0, base) or a base outside 2..36; otherwise 48 + n gives
	 * '0'..'9' and 87 + n gives 'a' onward, so 11 gives 'b'.
	 */
	private static char toHexDigit(int diez, int base) {
		if (diez >= base || diez < 0 || base < 2 || base > 36) {
			return 0;
		}

		if (diez < 10) {
			return (char) (diez + 48);
		} else {
			return (char) (diez + 87);
		}
	}

	private static boolean isAsciiLetter(char c) {
		return ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'));
	}
}
