/*
 * Immutable pair returned by Position.evaluateZobristAndMaterial: the Zobrist placement key and
 * the packed material count.
 */
package com.bramevo.chessvger.metier.board;

import lombok.Getter;

/**
 * Clef Zobrist et clef de materiel d'une position
 */
@Getter
public class CoupleZobristMaterial
{
	private final long zobrist;
	private final long material;

	public CoupleZobristMaterial(long zobrist, long material)
	{
		this.zobrist = zobrist;
		this.material = material;
	}

	@Override
	public String toString()
	{
		return "zobrist=" + zobrist + ",material=" + material;
	}
}
