/*
 * Serializable record that HistoryManager stores under the game id; listHistory orders these by
 * dateConsultation, newest first.
 */
package com.bramevo.chessvger.metier.history;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * One consultation of a game: its id and when it was last opened (epoch ms).
 */
@Getter
@Setter
public class History implements Serializable {

	private static final long serialVersionUID = 1L;

	private long idGame;
	private long dateConsultation;

	public History() {
	}
}
