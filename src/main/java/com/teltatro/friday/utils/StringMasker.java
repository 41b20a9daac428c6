package com.teltatro.friday.utils;

/**
 * 문자열 마스킹
 *
 *
 */
public class StringMasker {

	/**
	 * maskType 0: 앞 네자리만 노출하고 나머지자리는 *로
	 * maskType 1: 전체를 *로
	 *
	 * @return 마스킹된 스트링
	 */
	public static String maskString(int maskType, String id) {
		StringBuffer sb = new StringBuffer();

		// Type 0 keeps the first four characters; e.g. "ABCDEFG" becomes "ABCD***". A string
		// shorter than four throws StringIndexOutOfBoundsException.
		if (maskType==0) {
			String part1 = "";
			String part2 = "";

			part1 = id.substring(0, 4);
			for (int i=0; i<id.substring(4, id.length()).length(); i++) {
				part2 += "*";
			}
			sb.append(part1).append(part2);
		} else if (maskType==1) {
			String part1 = "";
			for(int i=0; i<id.length(); i++) {
				part1 += "*";
			}
			sb.append(part1);
		}
		return sb.toString();
	}


}
