/*
 * Holds the user's choice of game-list columns and turns it to and from a text form. A saved
 * string such as "label.event#1#0;label.site#0#1" is parsed into items with a code, a visible flag
 * and an order, then sorted; an empty result is replaced by the default columns. From that current
 * list it derives the array of visible codes, which mapColonneFromPerso uses to pick a game field
 * for each table column. It also derives a maxima list that holds every known code, with the saved
 * visible ones checked. updateCurrentList serialises a new list and runs the same initialisation
 * again.
 */
package com.bramevo.chessvger.metier.perso;

import com.bramevo.chessvger.metier.game.CommonGame;
import com.bramevo.chessvger.util.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

import lombok.Getter;
import lombok.extern.log4j.Log4j2;

@Log4j2
public class PersonnalisationListeColonneBuilder {
    /**
     * Every column code the game list can show; each code's index here becomes its order in the
     * maxima list.
     */
    public static final String[]                  GLOBAL_COLUMN_NAMES =
            {"label.event", "label.site", "label.date", "label.round", "label.blanc", "label.noir", "label.whiteElo",
                    "label.blackElo", "label.eco", "label.result", "label.nbcoups", "label.lastUpdate",
                    "label.partieanalysee", "label.whiteTitle", "label.blackTitle",
                    "label.opening", "label.whiteFideID",
                    "label.blackFideId", "label.eventDate", "label.commentairePartie", "label.source",
                    "label.commentateurPrincipal",
                    "label.interet", "label.theorique", "label.favori"
            };
    private static final String[]                  DEFAULT_COLUMN_NAMES =
            {"label.event", "label.site", "label.date", "label.round", "label.blanc", "label.noir", "label.whiteElo",
                    "label.blackElo", "label.eco", "label.result", "label.nbcoups", "label.lastUpdate",
                    "label.partieanalysee"
            };
    /**
     * Codes of the visible columns in current-list order; a table column index maps to a game
     * field through this array.
     */
    private              String[]                  column_names;
    @Getter
    private              List<PersoItemList>       currentList;
    @Getter
    private              List<PersoItemList>       maximaList;

    public PersonnalisationListeColonneBuilder(String initialValue) {
        init(initialValue);
    }

    /**
     * Writes each item as code#visible#order, with visible as 1 or 0, and joins the items with
     * ';'. The trailing separator is removed when anything was written, so an empty list gives an
     * empty string.
     */
    private static String perso2String(List<PersoItemList> l) {
        StringBuilder sb = new StringBuilder();
        for (PersoItemList p : l) {
            sb.append(p.getCode()).append("#");
            sb.append(p.isVisible() ? 1 : 0).append("#").append(p.getOrder()).append(";");
        }
        if (sb.length() != 0)
            sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * Keeps the global order but numbers only the default codes, so the orders run from 0 to 12
     * and every item starts visible.
     */
    private static List<PersoItemList> buildPersoListFromDefault() {
        List<PersoItemList> l = new ArrayList<PersoItemList>();
        List<String>        defaultList = Arrays.asList(DEFAULT_COLUMN_NAMES);
        int                 i           = 0;
        for (String s : GLOBAL_COLUMN_NAMES) {
            if (defaultList.contains(s)) {
                PersoItemList p = new PersoItemList(s);
                p.setOrder(i++);
                p.setVisible(defaultList.contains(s));
                l.add(p);
            }
        }
        Collections.sort(l);
        return l;
    }


    /**
     * col counts visible columns only, so col 0 is whatever code comes first in column_names. An
     * unknown code is returned as its own text, and an interest of -1 shows as an empty cell.
     */
    public Object mapColonneFromPerso(CommonGame g, int col) {
        String code = column_names[col];
        switch (code) {
            case "label.event":
                return g.getEvent();

            case "label.site":
                return g.getSite();
            case "label.date":
                return g.getDate();
            case "label.round":
                return g.getRound();
            case "label.blanc":
                return g.getNomBlanc();
            case "label.noir":
                return g.getNomNoir();
            case "label.whiteElo":
                return g.getWhiteElo();
            case "label.blackElo":
                return g.getBlackElo();
            case "label.eco":
                return g.getEco();
            case "label.result":
                return g.getResultat();
            case "label.nbcoups":
                return g.getNbcoups();

            case "label.lastUpdate":
                return DateUtils.toDate(g.getLastUpdate());
            case "label.partieanalysee":
                return g.isPartieAnalysee();

            case "label.whiteTitle":
                return g.getWhiteTitle();
            case "label.blackTitle":
                return g.getBlackTitle();
            case "label.opening":
                return g.getOpening();
            case "label.whiteFideID":
                return g.getWhiteFideID();
            case "label.blackFideId":
                return g.getBlackFideID();
            case "label.eventDate":
                return g.getEventDate();
            case "label.commentairePartie":
                return g.getCommentairePartie();
            case "label.source":
                return g.getSource();
            case "label.commentateurPrincipal":
                return g.getCommentateurPrincipal();
            case "label.interet":
                if (g.getInteret() != -1)
                    return g.getInteret();
                else return "";
            case "label.theorique":
                return g.isTheorique();
            case "label.favori":
                return g.isFavori();
            default:
                return code;
        }
    }

    /**
     * currentList must be set before computeColumnName reads it. The maxima list takes only
     * visibility from the current list; its orders come from the global array.
     */
    private void init(String initialValue) {
        currentList = buildPersoListFromDb(initialValue);
        computeColumnName();
        List<String> visibleCodes = new ArrayList<>();
        for (PersoItemList s : currentList) {
            if (s.isVisible())
                visibleCodes.add(s.getCode());
        }
        maximaList = buildMaximaList(visibleCodes);
    }

    /**
     * Counts the visible items first to size the array, then fills it in list order; with three
     * visible items out of five, column_names has length three.
     */
    private void computeColumnName() {
        if (getCurrentList().isEmpty()) {
            column_names = DEFAULT_COLUMN_NAMES;
        }
        int size = 0;
        for (PersoItemList p : getCurrentList()) {
            if (p.isVisible())
                size++;
        }
        column_names = new String[size];
        int i = 0;
        for (PersoItemList p : getCurrentList()) {
            if (p.isVisible())
                column_names[i++] = p.getCode();
        }
    }

    public String[] getColumnNames() {
        return column_names;
    }

    @Override
    public String toString() {
        return perso2String(getCurrentList());
    }

    /**
     * Every global code gets an item whose order equals its index there, and the item is marked
     * visible only when its code is in visibleCodes.
     */
    private List<PersoItemList> buildMaximaList(List<String> visibleCodes) {
        List<PersoItemList> l = new ArrayList<PersoItemList>();
        int                 i = 0;
        for (String s : GLOBAL_COLUMN_NAMES) {
            PersoItemList p = new PersoItemList(s);
            p.setOrder(i++);
            if (visibleCodes.contains(s))
                p.setVisible(true);
            l.add(p);
        }
        Collections.sort(l);
        return l;
    }

    /**
     * Each ';' record must have three '#' fields. A short record throws NoSuchElementException,
     * and a non-numeric flag or order throws NumberFormatException. A nonzero flag means visible.
     */
    private List<PersoItemList> buildPersoListFromDb(String datas) {
        StringTokenizer     stLine     = new StringTokenizer(datas, ";");
        List<PersoItemList> listPerso  = new ArrayList<>();
        String              line;
        PersoItemList       p;
        StringTokenizer     enreg;
        while (stLine.hasMoreTokens()) {
            line = stLine.nextToken();

            enreg = new StringTokenizer(line, "#");
            p = new PersoItemList(enreg.nextToken());
            p.setVisible(Integer.parseInt(enreg.nextToken()) != 0);
            p.setOrder(Integer.parseInt(enreg.nextToken()));
            listPerso.add(p);
        }
        // order
        Collections.sort(listPerso);
        // An empty string, or one made only of separators, yields no records, so the default
        // columns are used.
        if (listPerso.isEmpty())
            listPerso = buildPersoListFromDefault();
        log.info("construction de la liste perso " + listPerso.size());
        return listPerso;
    }

    /**
     * Round-trips the list through its text form so that init rebuilds currentList, column_names
     * and the maxima list together; the string from toString then reflects the new choice.
     */
    public void updateCurrentList(List<PersoItemList> currentList) {
        this.currentList = currentList;
        String s = perso2String(this.currentList);
        init(s);
        log.info("update current list" + s);
    }
}
