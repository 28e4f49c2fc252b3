/*
 * Builds and parses the hex text of an "AT+POC=" command channel. The pack methods append a
 * two-digit command ID to the header, usually followed by a four-digit field and then zero-padded
 * hex fields or the hex of a string's bytes, all built through Integer2HexString and
 * Utf2HexString. The parse methods turn hex substrings back into ints or text, and catch parse
 * failures to return -1, 0 or the input instead. No state is kept beyond the header constant, so
 * calls can come in any order.
 */
package com.cymero.sdk;

import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class EmcuUtils
{
	private static final String AtcHeader = "AT+POC=";

	/**
	 * Reads at most the first 8 hex digits, case-insensitively, e.g. "0000001Aff" → 0x1A = 26;
	 * null, empty or non-hex text, or a value parseInt cannot fit in an int, yields -1.
	 */
	static int getUint32(String code) {
		int ret= -1;
		try {
			if (code.length() > 8) {
				ret = Integer.parseInt(code.toUpperCase().substring(0, 8), 16);
			} else {
				ret = Integer.parseInt(code.toUpperCase(), 16);
			}
		} catch (Throwable ignored) {}
		return ret;
	}

	// 安全的截取子字符串
	static String safeSubString(String str, int start, int end) {
		if (!TextUtils.isEmpty(str)){
			try{
				str = str.substring(start, end);
			}catch (Throwable ignored){}
		}
		return str;
	}

	// 安全的截取到末尾
	static String safeSubString(String str, int start){
		if (!TextUtils.isEmpty(str)){
			try{
				str = str.substring(start);
			}catch (Throwable ignored){}
		}
		return str;
	}

	/**
	 * Decodes two shapes. An 8-char "ffffff" prefix plus a byte is read as negative, e.g.
	 * "fffffffe" → 0xfe − 0x100 = −2. Text starting "0000000" has its remaining digits parsed,
	 * e.g. "00000005" → 5. Anything else, including an upper-case prefix, returns 0, and code must
	 * be non-null because startsWith runs outside the try.
	 */
	static int getSint32(String code)
	{
		int ret= 0;
		if (code.startsWith("ffffff") && code.length()==8)
		{
			try
			{

                    ret = Integer.parseInt(code.substring(6), 16) - 0x100;

			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
		}
		else if (code.startsWith("0000000"))
		{
			try
			{

				ret = Integer.parseInt(code.substring(7), 16);

			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Like getUint32 but over the first 4 hex digits, e.g. "1f40ab" → 0x1F40 = 8000; bad input
	 * gives -1.
	 */
	static int getUint16(String code)
	{
		int ret= -1;
		try {
			if (code.length() > 4) {
				ret = Integer.parseInt(code.toUpperCase().substring(0, 4), 16);
			} else {
				ret = Integer.parseInt(code.toUpperCase(), 16);
			}
		} catch (Throwable ignored) {}
		return ret;
	}
	/**
	 * Same scheme over the first 2 hex digits, e.g. "7f00" → 127.
	 */
	static int getUint8(String code)
	{
		int ret= -1;
		try {
			if (code.length() > 2) {
				ret = Integer.parseInt(code.toUpperCase().substring(0, 2), 16);
			} else {
				ret = Integer.parseInt(code.toUpperCase(), 16);
			}
		} catch (Throwable ignored) {}
		return ret;
	}

	/**
	 * Walks the hex in 4-digit groups and ignores a shorter tail. A group whose second pair is
	 * "00" becomes one byte in the platform charset, e.g. "4100" → "A". Otherwise the two bytes
	 * are swapped and decoded as big-endian UTF-16, so the digits are little-endian, e.g. "2d4e" →
	 * U+4E2D. Pairs that fail to parse count as 0.
	 */
	static String getUcd16(String str)
	{

		if (TextUtils.isEmpty(str)) return "";

		StringBuilder ret= new StringBuilder();
		for (int i=0; i<str.length()-3;)
		{
			int x=i;
			i+=2;
			int y=i;
			i+=2;
			int c=0;
			// 双字节的
			if (!str.substring(y, i).equals("00"))
			{
				int h0=0;
				try
				{
					h0 = Integer.parseInt(str.substring(y, i), 16);
				}
				catch (Throwable ignored)
				{
				}

				int h1=0;
				try
				{
					h1 = Integer.parseInt(str.substring(x, y), 16);
				}
				catch (Throwable ignored)
				{
				}
				ret.append(new String(new byte[]{(byte)h0, (byte)h1}, 0, 2, Charset.forName("UTF_16BE")));
			}
			else
			{
				int h0=0;
				try
				{
					h0 = Integer.parseInt(str.substring(x, y), 16);
				}
				catch (Throwable ignored)
				{
				}
				c = h0 & 0xFF;
				ret.append(new String(new byte[]{(byte)c}));
			}

		}

		return ret.toString();
	}

	/**
	 * Builds header + ID + "0000" + tag. Without text the tag takes 2 digits, e.g. (9, 3, null) →
	 * "AT+POC=09000003"; with text it takes 8 digits followed by the text's byte hex. Only cmdID
	 * is masked to a byte, and a wider tag simply lengthens the string.
	 */
	static String packPocCmd(int cmdID, int cmdTag, String msgText)
	{
		if (msgText==null)
		{
			return AtcHeader + Integer2HexString(cmdID&0xFF, 2) + Integer2HexString(0, 4) + Integer2HexString(cmdTag, 2);
		}
		else
		{
			return AtcHeader + Integer2HexString(cmdID&0xFF, 2) + Integer2HexString(0, 4) + Integer2HexString(cmdTag, 8) +
					Utf2HexString(msgText.getBytes());
		}
	}

	static String packPocCmdWithID(int cmdID, int cmdTag)
	{
		return AtcHeader + Integer2HexString(cmdID&0xFF, 2) + Integer2HexString(0, 4) + Integer2HexString(cmdTag, 8);
	}

	/**
	 * The 4-digit field holds the list size minus one, then each ID as 8 digits, e.g. ID 14 with
	 * [1, 2] → "AT+POC=0e00010000000100000002". An empty list writes -1, which toHexString renders
	 * as "ffffffff".
	 */
	static String packPocCmdWithIDs(int cmdID,List<Integer> list){
		StringBuilder builder = new StringBuilder(AtcHeader);
		builder.append(Integer2HexString(cmdID&0xFF, 2)).append(Integer2HexString(list.size()-1, 4));
		for (int i = 0; i < list.size(); i++) {
			builder.append(Integer2HexString(list.get(i), 8));
		}
		return builder.toString();
	}

	//String格式的命令
	static String packPocCmdWithStringParam(int cmdID,String text){
		// The "[]" marker is hex-encoded along with the text, and no four-digit field follows the
		// command ID here.
		text = "[]"+text;
		return AtcHeader + Integer2HexString(cmdID&0xFF, 2) +
				Utf2HexString(text.getBytes()	);
	}

	static String packPocCmdSimple(int cmdID)
	{
		return AtcHeader + Integer2HexString(cmdID&0xFF, 2) + Integer2HexString(0, 4);
	}

	static String packPocCmdSimple1(int cmdID, int param)
	{
		return AtcHeader + Integer2HexString(cmdID&0xFF, 2) + Integer2HexString(0, 4) + Integer2HexString(param, 2);
	}

	static String packReqKeyCmd(int key)
	{
		// EReqKey (16) is written as "10"; masking keeps only the key's low byte.
		return AtcHeader + Integer2HexString(MsgCode.EReqKey, 2) + Integer2HexString(0, 4) + Integer2HexString(key&0xFF, 2);
	}

	static String packTtsCmd(boolean isPlay, String text)
	{
		if (isPlay)
		{

			// TTS commands use a readable "TTS:flag," form instead of a hex command ID; only the
			// text inside the quotes is hex.
			return AtcHeader + "TTS:"+"1,\""+Utf2HexString(text.getBytes())+"\"";
		}
		else
		{
			return AtcHeader + "TTS:"+"0,\""+Utf2HexString(text.getBytes())+"\"";
		}
	}

	static String packUserPass(String ip, String user, String pass)
	{
		StringBuilder buf = new StringBuilder();
		buf.append("ip=").append(ip).append(";id=").append(user).append(";pwd=").append(pass);
		// "010000" has the same layout as packPocCmdSimple(1); the credentials follow as the hex
		// of "ip=…;id=…;pwd=…".
		return AtcHeader + "010000" + Utf2HexString(buf.toString().getBytes());
	}

	static String Utf2HexString(byte[] buf)
	{
		StringBuilder buff = new StringBuilder();
		for ( int i=0; i<buf.length;)
		{
			// Masking turns negative bytes into 0..255, e.g. byte −1 → "ff", so every byte yields
			// exactly two digits.
			buff.append(Integer2HexString(buf[i++]&0xFF, 2));
		}
		return buff.toString();
	}

	static String Integer2HexString(int i, int size)
	{
		// toHexString is lower-case and gives all 8 two's-complement digits for negative i; the
		// loop only left-pads, e.g. (0x1a, 4) → "001a", and never cuts a longer result.
		String s = Integer.toHexString(i);
		StringBuilder buf = new StringBuilder();
		for (int j=0; j<size-s.length();j++)
		{
			buf.append('0');
		}
		buf.append(s);
		return buf.toString();
	}

	static String String2HexString( String text )
	{
		StringBuilder buff = new StringBuilder();
		// getBytes uses the platform default charset, so this equals
		// Utf2HexString(text.getBytes()).
		byte[] bt = text.getBytes();
		for ( byte b:bt )
		{
			buff.append(Integer2HexString(b&0xFF, 2));
		}
		return buff.toString();
	}

	public static String ipBytes2Str(byte[] buf){
		String str = new String(buf);
		try {
			Pattern p = Pattern.compile("[^0-9.]");
			Matcher m = p.matcher(str);
			return m.replaceAll("").trim();
		} catch (PatternSyntaxException e) {
			return null;
		}
	}

}
