package com.alberix.tool;

/**
 * toolbox pour SQL visant à épuré les chaines de charactères 
 *
 */
public class SQLTool {

	/**
	 * Nettoie les caractères ' en les doublant
	 */
	public static String cleanString (String aString) {
		// Doubles single quotes, e.g. O'Neil becomes O''Neil; a null input throws
		// NullPointerException.
		String aResultString = aString.replace("'", "''");
		return aResultString;
	}
	
	/**
	 * construit une chaine identifiant une association à partir de ses 2 clef
	 */
	public static String getKeyIncrease (int aKey1, int aKey2) {
		// The smaller key always comes first, so (7,3) and (3,7) both give "3-7".
		return Math.min(aKey1, aKey2) + "-" + Math.max(aKey1, aKey2);
	}
	
	/**
	 * décompose une clef construite par getKeyIncrease et retourne la clef
	 * opposée à celle mentionnée par aId
	 */
	public static int getKeyVersus (String aKey, int aId) {
		// Splits on the first '-', so a negative first key cannot be parsed.
		int aId1 = Integer.parseInt(aKey.substring(0, aKey.indexOf('-')));
		int aId2 = Integer.parseInt(aKey.substring(aKey.indexOf('-')+1));
		// Any aId that is not the first key returns the first key, even when aId matches neither.
		if (aId == aId1)
			return aId2;
		else
			return aId1;
	}	
}
