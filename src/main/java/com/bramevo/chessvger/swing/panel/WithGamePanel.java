/*
 * Abstract base for panels tied to one game: it holds the main window, a board Position and the
 * CommonGame, and it leaves move handling and reset to subclasses.
 */
package com.bramevo.chessvger.swing.panel;

import com.bramevo.chessvger.metier.board.Position;
import com.bramevo.chessvger.metier.game.CommonGame;
import com.bramevo.chessvger.run.Chessvger;
import com.bramevo.chessvger.swing.panel.normal.ImagePanelWithButtons;

import javax.swing.JPanel;

import lombok.extern.log4j.Log4j2;

@Log4j2
public abstract class WithGamePanel extends JPanel {

    private Chessvger chessvger;
    private Position position;
    private CommonGame game;
    /**
     * The constructor does not set this; it stays null until setIp is called.
     */
    private ImagePanelWithButtons ip;

    public WithGamePanel(Chessvger pparent, Position position, CommonGame game) {
        this.chessvger = pparent;
        this.position = position;
        this.game = game;
    }

    /**
     * Subclasses decide how a move given as a string is applied.
     */
    public abstract void recoitCoup(String move);

    /**
     * Subclasses decide what state is reset.
     */
    public abstract void reinit();

    public Chessvger getChessvger() {
        return chessvger;
    }

    public void setChessvger(Chessvger chessvger) {
        this.chessvger = chessvger;
    }

    public Position getPosition() {
        return position;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public CommonGame getGame() {
        return game;
    }

    public void setGame(CommonGame game) {
        this.game = game;
    }

    public ImagePanelWithButtons getIp() {
        return ip;
    }

    public void setIp(ImagePanelWithButtons ip) {
        this.ip = ip;
    }

}
