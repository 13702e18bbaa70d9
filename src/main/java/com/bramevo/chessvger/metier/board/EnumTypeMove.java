/*
 * Move kinds, one constant each, carrying no extra data.
 */
package com.bramevo.chessvger.metier.board;

public enum EnumTypeMove 
{
	COUP_NORMAL,
	GRAND_ROQUE,
	PETIT_ROQUE,
	PROMO_N,
	PROMO_R,
	PROMO_B,
	PROMO_Q,
	PEP	
}
