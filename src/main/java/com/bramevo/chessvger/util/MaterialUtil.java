/*
 * Builds a material key by placing each piece count in its own bit field at the fixed offsets
 * below.
 */
package com.bramevo.chessvger.util;

/**
 * Clef de materiel : chaque nombre de pieces occupe un champ de bits a partir d'un decalage fixe.
 * Les decalages sont ceux de MaterialManager.search ; les rois ne sont pas codes.
 */
public final class MaterialUtil
{
	public static final int OFF_PION_BLANC = 0;
	public static final int OFF_CAVALIER_BLANC = 8;
	public static final int OFF_FOU_BLANC = 13;
	public static final int OFF_DAME_BLANC = 18;
	public static final int OFF_TOUR_BLANC = 23;
	public static final int OFF_PION_NOIR = 25;
	public static final int OFF_FOU_NOIR = 34;
	public static final int OFF_DAME_NOIR = 39;
	public static final int OFF_TOUR_NOIR = 45;
	public static final int OFF_CAVALIER_NOIR = 50;

	private MaterialUtil()
	{
	}

	/**
	 * Ajoute le nombre count dans le champ qui commence au bit offset. Un nombre negatif ("pas de
	 * critere") laisse le champ vide.
	 */
	public static long encode(long value, int count, int offset)
	{
		// Zero adds no bits either, so a count of 0 and a negative count give the same key.
		if (count < 0)
		{
			return value;
		}
		// The count is ORed in without a mask, so it must fit below the next field's offset. For
		// example, encode(0, 3, OFF_CAVALIER_BLANC) is 3 << 8 = 768.
		return value | ((long) count << offset);
	}
}
