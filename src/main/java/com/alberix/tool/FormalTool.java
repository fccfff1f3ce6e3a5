package com.alberix.tool;

/**
 * Boite à outil pour les formalismes.
 */
public class FormalTool {

	/**
	 * Détermine si la String passé en param est comprise dans un tableau de String
	 */
	public static boolean isStringIn (String aString, String[] aSetOfString) {
		// A null string or null array gives false rather than an exception.
		if ((aString == null)||(aSetOfString == null))
			return false;
		else {
			int aIndex = 0;
			while (aIndex < aSetOfString.length) {
				// Exact, case-sensitive match; a null element in the array throws
				// NullPointerException.
				if (aString.compareTo(aSetOfString[aIndex]) == 0)
					return true;
				aIndex++;
			} 
			return false;
		}
	}
	/**
	 * Détermine si la String passé en param est comprise dans un tableau de String
	 * mais en ignorant les différence majuscule / minuscule
	 */
	public static boolean isStringInIgnoreCase (String aString, String[] aSetOfString) {
		if ((aString == null)||(aSetOfString == null))
			return false;
		else {
			int aIndex = 0;
			while (aIndex < aSetOfString.length) {
				// Same rule as isStringIn, but "ABC" matches "abc".
				if (aString.compareToIgnoreCase(aSetOfString[aIndex]) == 0)
					return true;
				aIndex++;
			} 
			return false;			
		}
	}	
}
