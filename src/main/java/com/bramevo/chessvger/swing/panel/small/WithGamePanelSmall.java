package com.bramevo.chessvger.swing.panel.small;

import com.bramevo.chessvger.metier.board.Position;
import com.bramevo.chessvger.metier.game.CommonGame;
import com.bramevo.chessvger.run.Chessvger;

import java.awt.LayoutManager;

import javax.swing.JPanel;

import lombok.extern.log4j.Log4j2;

/**
 * Panel du board.
 *
 */
@Log4j2
public abstract class WithGamePanelSmall extends JPanel {

	/**
	 * Base for the panels that hold a game and its current Position. The board reads both through
	 * the getters on each call.
	 */
	private Chessvger chessvger;

	private Position position;

	private CommonGame game;

	/**
	 * Neither constructor sets ip, so a subclass must call setIp before getIp is used for
	 * navigation.
	 */
	private ImagePanelWithButtonsSmall ip;

	/**
	 * Instantiates a new panneau main.
	 *
	 * @param parent the parent
	 * @param position la position
	 * @param game la partie
	 */
	public WithGamePanelSmall(Chessvger parent, Position position, CommonGame game) {
		// The references are stored as given, and neither position nor game is copied.
		super();
		this.chessvger = parent;
		this.position = position;
		this.game = game;
	}

	/**
	 * Instantiates a new panneau main.
	 *
	 * @param parent the parent
	 * @param position la position
	 * @param game la partie
	 * @param layout the layout
	 */
	public WithGamePanelSmall(Chessvger parent, Position position, CommonGame game, LayoutManager layout) {
		super(layout);
		this.chessvger = parent;
		this.position = position;
		this.game = game;
	}

	/**
	 * <p>
	 * recoitCoup.
	 * </p>
	 *
	 * @param move a {@link java.lang.String} object.
	 */
	public abstract void recoitCoup(String move);

	/**
	 * Reinit.
	 */
	public abstract void reinit();

	/**
	 * Met en surbrillance les coups lorsque ceux ci ne sont pas continues.
	 */
	public abstract void manageHighLight();

	public Chessvger getChessvger() {
		return chessvger;
	}

	public void setChessvger(Chessvger chessvger) {
		this.chessvger = chessvger;
	}

	public Position getPosition() {
		return position;
	}

	/**
	 * The board reads the position through getPosition() each time, so a replaced Position is used
	 * from the next redraw or navigation.
	 */
	public void setPosition(Position position) {
		this.position = position;
	}

	public CommonGame getGame() {
		return game;
	}

	public void setGame(CommonGame game) {
		this.game = game;
	}

	public ImagePanelWithButtonsSmall getIp() {
		return ip;
	}

	public void setIp(ImagePanelWithButtonsSmall ip) {
		this.ip = ip;
	}
}
