/*
 * Manages one chess game database stored under data/db/<name>/. It holds the database's config
 * store (description, game count, last update time and column personalisation) and the key
 * generator that gives ids to new games. Every other operation looks up this database's managers
 * by name through GlobalManager, so the DatabaseManager must already be registered there. Games
 * are split into buckets keyed by first move (Constants.ALL_FIRST_MOVE), and import, export,
 * search, optimise and the statistics all iterate over those buckets. Adding or updating a game
 * first replays its moves through parseMoves to feed the position and material indexes, and only
 * then stores it. finish() must run to persist the config and the key generator.
 */
package com.bramevo.chessvger.metier.database;

import com.bramevo.chessvger.common.ADBCommonKeyString;
import com.bramevo.chessvger.common.DbKeyGenerator;
import com.bramevo.chessvger.common.GlobalManager;
import com.bramevo.chessvger.metier.board.BoardManager;
import com.bramevo.chessvger.metier.board.CoupleZobristMaterial;
import com.bramevo.chessvger.metier.board.Position;
import com.bramevo.chessvger.metier.coup.ResultInterpretation;
import com.bramevo.chessvger.metier.filter.Filter;
import com.bramevo.chessvger.metier.game.CommonGame;
import com.bramevo.chessvger.metier.game.CommonGameManager;
import com.bramevo.chessvger.metier.game.GameOfAPlayerManager;
import com.bramevo.chessvger.metier.game.GameStatManager;
import com.bramevo.chessvger.metier.game.ItemGameTree;
import com.bramevo.chessvger.metier.game.OneGameTree;
import com.bramevo.chessvger.metier.game.SearchRun;
import com.bramevo.chessvger.metier.perso.PersonnalisationListeColonneBuilder;
import com.bramevo.chessvger.metier.player.CommonPlayer;
import com.bramevo.chessvger.metier.player.PlayerStatManager;
import com.bramevo.chessvger.metier.stat.BrowserStatManager;
import com.bramevo.chessvger.swing.common.JoueurView;
import com.bramevo.chessvger.swing.stat.StatBrowserView;
import com.bramevo.chessvger.swing.stat.StatGame;
import com.bramevo.chessvger.swing.stat.StatJoueurView;
import com.bramevo.chessvger.util.CVFileUtils;
import com.bramevo.chessvger.util.Constants;
import com.bramevo.chessvger.util.Global;
import com.bramevo.chessvger.util.Parser;
import com.bramevo.chessvger.util.RejetUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import lombok.Getter;
import lombok.Setter;
import lombok.extern.log4j.Log4j2;

import org.apache.commons.lang3.StringUtils;

@Log4j2
public class DataBase {

	/**
	 * Config key under which the column personalisation string is saved by finish() and read back
	 * by the constructors.
	 */
	private final static String CONFIG_PERSO_COLONNES = "perso_colonnes";

	@Getter
	@Setter
	private String dbName;

	/**
	 * For example "data/db/demo/demo.cvdb" on a system whose separator is "/"; the config store
	 * appends "configBD" to it.
	 */
	private String completeName = null;

	/**
	 * Key/value config store holding the keys "description", "nbgames", "lastUpdate" and
	 * "perso_colonnes".
	 */
	@Getter
	private final ADBCommonKeyString<String> mapConfig;

	@Getter
	private final PersonnalisationListeColonneBuilder persoColonneBuilder;

	/**
	 * Supplies ids for new or duplicated games and is persisted in the file <name>_key.cvd.
	 */
	@Getter
	@Setter
	private DbKeyGenerator localKeyGenerator;

	/**
	 * Creates a new database and writes the description with "nbgames" set to "0", replacing any
	 * stored values. mapConfig must exist before fetchPersoColonnes reads from it.
	 */
	public DataBase(String dbName, String description) {
		this.dbName = dbName;
		CVFileUtils.createDir(getFolder(dbName));
		this.completeName = getFolder(dbName) + dbName + ".cvdb";
		localKeyGenerator= new DbKeyGenerator(getFolder(dbName) + dbName + "_key.cvd");

		mapConfig = createMapConfig(completeName);
		mapConfig.add("description", description);
		mapConfig.add("nbgames", "0");
		persoColonneBuilder = new PersonnalisationListeColonneBuilder(fetchPersoColonnes());
	}
	
	/**
	 * Opens an existing database and keeps whatever values are already stored in its config.
	 */
	public DataBase(String dbName) {
		this.dbName = dbName;
		CVFileUtils.createDir(getFolder(dbName));
		localKeyGenerator= new DbKeyGenerator(getFolder(dbName) + dbName + "_key.cvd");
		completeName = getFolder(dbName) + dbName + ".cvdb";
		mapConfig = createMapConfig(completeName);
		persoColonneBuilder = new PersonnalisationListeColonneBuilder(fetchPersoColonnes());
	}

	/**
	 * The config file is the base name plus "configBD", for example
	 * "data/db/demo/demo.cvdbconfigBD".
	 */
	private static ADBCommonKeyString<String> createMapConfig(final String completeName) {
		return new ADBCommonKeyString<>(completeName + "configBD");
	}

	/**
	 * Looks for the same file name that createMapConfig builds, so it reports whether a config
	 * store was ever created.
	 */
	public static boolean exists(final String name, final String folder) {
		return CVFileUtils.exists(name + ".cvdbconfigBD", folder);
	}

	/**
	 * The path is relative to the working directory and ends with the platform separator, for
	 * example "demo" gives "data/db/demo/".
	 */
	public static String getFolder(final String dbname) {
		return "data/db/" + dbname + File.separator;
	}

	/**
	 * Opens the config store only to read it and then closes it. Any failure is logged, and the
	 * info is returned with whatever fields were filled before the failure.
	 */
	public static DBInfo getDatabaseInfo(final String name, final String folder) {
		DBInfo info = new DBInfo();
		try {
			String completeName = getFolder(name) + name + ".cvdb";
			ADBCommonKeyString<String> builderBD = createMapConfig(completeName);
			info.setDescription(builderBD.get("description"));
			info.setName(name);
			log.info("getDatabaseInfo" + info);
			String n = builderBD.get("nbgames");
			// A missing or non-numeric "nbgames" value leaves the game count unset, but the
			// description and name are still returned.
			try {
				info.setNbgames(Long.parseLong(n));
			}
			catch (Exception e) {
				log.error("n=" + n, e);
			}
			builderBD.finish();
		}
		catch (Exception e) {
			log.error(e, e);
		}
		return info;
	}

	// Replays the moves of the game, indexing every position and material balance reached
	public static boolean parseMoves(String dbName, CommonGame game) {
		OneGameTree ogt = new OneGameTree(game.getMoves());

		Position position = new Position();
		// Walks the main line from the first move by following getSuivant.
		ItemGameTree courant = ogt.getParent();
		int compteur = 0;
		while (courant != null) {
			ResultInterpretation rer = BoardManager.play(position, courant.getCurrentMove());
			if (rer.isInvalide()) {
				log.error(game);
				return false;
			}
			// The flags are OR-ed together, so each fact seen at any move stays set on the game.
			game.setInformationsFaitDeJeu(game.getInformationsFaitDeJeu() | rer.getFaitsdejeu());
			CoupleZobristMaterial czm = position.evaluateZobristAndMaterial();
			// This value is overwritten at each move, so after the loop it holds the hash of the
			// final position.
			game.setLastPosition(czm.getZobrist());
			// Each position reached is indexed against the game id. On an invalid move the method
			// returns without setting nbcoups, and the entries for the earlier moves stay in the
			// indexes.
			GlobalManager.getInstance().get(dbName).getPositionManager().add(czm.getZobrist(), game.getId());
			GlobalManager.getInstance().get(dbName).getMaterialManager().add(czm.getMaterial(), game.getId());
			courant = courant.getSuivant();
			compteur++;
		}
		// Counts the moves played, so a game of 3 moves gets 3.
		game.setNbcoups(compteur);
		return true;
	}

	/**
	 * Lombok does not generate a getter when a method with the same name already exists, so this
	 * raw-typed version is the one callers use.
	 */
	public ADBCommonKeyString getMapConfig() {
		return mapConfig;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getDbName());
		sb.append("[");
		// getLastUpdate may write the current time into the config when no valid value is stored.
		sb.append(getLastUpdate());
		sb.append("]");
		return sb.toString();
	}

	/**
	 * Concatenates every game of every bucket in ALL_FIRST_MOVE order, with one line separator
	 * after each game.
	 */
	public String exportePGN() {
		StringBuilder result = new StringBuilder();
		for (String s : Constants.ALL_FIRST_MOVE) {
			CommonGameManager g = GlobalManager.getInstance().get(getDbName()).getGlobalGameManager().get(s);
			List<CommonGame> l = g.getGames();
			for (CommonGame c : l) {
				result.append(c.toPGN()).append(System.lineSeparator());
			}
		}
		return result.toString();
	}

	/**
	 * The count is reset to 0 before parsing. postUpdate then recounts all buckets and rebuilds
	 * the browse stats, even when the import returned 0 or less.
	 */
	public long importePGN(String emplacement) {
		updateConfig(0);
		String name = new File(emplacement).getName();
		long tot = Parser.parseData(Parser.ReadPgnFile(emplacement), this, name);
		if (tot <= 0) {
			log.error("erreur");
		}
		postUpdate();
		return tot;
	}

	/**
	 * The three filter cases add to the same list, so a filter can match on several criteria at
	 * once. The general case runs one SearchRun per first-move bucket, each on its own thread.
	 */
	public List<CommonGame> search(Filter filter) {
		List<CommonGame> listRes = new ArrayList<>();
		if (filter.isCasGeneral()) {
			ExecutorService taskExecutor = Executors.newFixedThreadPool(Constants.ALL_FIRST_MOVE.length);
			SearchRun[] tab = new SearchRun[Constants.ALL_FIRST_MOVE.length];
			int i = 0;
			for (String move : Constants.ALL_FIRST_MOVE) {
				SearchRun runEntity = new SearchRun(this, filter, move);
				tab[i++] = runEntity;
				taskExecutor.execute(runEntity);
			}
			taskExecutor.shutdown();
			try {
				// With Long.MAX_VALUE this waits until every search ends. If the wait is
				// interrupted, only the results already present are collected.
				taskExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
			}
			catch (InterruptedException ex) {
				log.error(ex, ex);
			}

			for (i = 0; i < tab.length; i++) {
				// A bucket whose search produced no list contributes nothing.
				if (tab[i].getResultat() != null) {
					listRes.addAll(tab[i].getResultat());
				}
			}
		}

		if (filter.isCasOtherCriteria()) {
			List<CommonGame> listResultatMaterial = searchMaterial(filter);
			listRes.addAll(listResultatMaterial);
		}

		if (filter.isCasPosition()) {
			List<CommonGame> lPost = searchPosition(filter);
			listRes.addAll(lPost);
		}
		// Duplicates are removed because the same game can come from several cases before the size
		// is limited.
		listRes = CommonGameManager.removeDuplicate(listRes);
		listRes = CommonGameManager.restrictSize(listRes);
		return listRes;
	}

	/**
	 * Turns the game ids returned by the material index into games.
	 */
	private List<CommonGame> searchMaterial(Filter filter) {
		List<CommonGame> result = new ArrayList<>();
		List<Long> lo = GlobalManager.getInstance().get(getDbName()).getMaterialManager().search(filter);
		for (long l : lo) {
			result.add(getGameByID(l));
		}
		System.out.println("search searchMaterial " + lo.size());
		return result;
	}

	/**
	 * Turns the game ids returned by the position index into games.
	 */
	private List<CommonGame> searchPosition(Filter filter) {
		List<CommonGame> result = new ArrayList<>();
		List<Long> lo = GlobalManager.getInstance().get(getDbName()).getPositionManager().search(filter);
		for (long l : lo) {
			result.add(getGameByID(l));
		}
		System.out.println("search position" + lo.size());
		return result;
	}

	/**
	 * Uses two lookups: the where-map gives the first-move bucket key for the id, and that bucket
	 * then returns the game.
	 */
	public CommonGame getGameByID(final long id) {
		String p = GlobalManager.getInstance().get(getDbName()).getGameWhereMapManager().get(id);
		return GlobalManager.getInstance().get(getDbName()).getGlobalGameManager().get(p).get(id);
	}

	/**
	 * An empty param or "*" lists every player; any other value is a search. Only players with at
	 * least one game in this database are kept, sorted by name.
	 */
	public List<JoueurView> getJoueurs(String param) {
		List<JoueurView> l = new ArrayList<>();
		List<CommonPlayer> lp;
		if (StringUtils.isEmpty(param) || "*".equals(param)) {
			lp = GlobalManager.getInstance().getCommonPlayerManager().findByNameOrID("");
		}
		else {
			lp = GlobalManager.getInstance().getCommonPlayerManager().findByNameOrIDSearch(param);
		}
		GameOfAPlayerManager gpm = GlobalManager.getInstance().get(getDbName()).getGameOfAPlayerManager();
		for (CommonPlayer p : lp) {
			JoueurView jv = new JoueurView();
			jv.setJoueur(p);
			int nb = gpm.countGameOfAPlayer(p.getIdnumber());
			if (nb > 0) {
				jv.setNbgames(nb);
				l.add(jv);
			}
		}
		Collections.sort(l, new Comparator<JoueurView>() {
			@Override
			public int compare(JoueurView o1, JoueurView o2) {
				return o1.getJoueur().getName().compareTo(o2.getJoueur().getName());
			}
		});
		return l;
	}

	/**
	 * The browser stats of this game's first move are rebuilt from its games, so a stored game that
	 * is saved again is not counted twice.
	 */
	public void postUpdate(CommonGame game) {
		log.info(">>>postUpdate");
		String s = game.getFirstMove();
		CommonGameManager g = GlobalManager.getInstance().get(getDbName()).getGlobalGameManager().get(s);
		BrowserStatManager bs = GlobalManager.getInstance().get(getDbName()).getGlobalBrowserStatManager().get(s);
		bs.clear();
		bs.browseFirstMove(g.search(new Filter()));
		// The count of the whole base, not only of this game's first-move bucket.
		long total = 0;
		for (String fm : Constants.ALL_FIRST_MOVE) {
			total += GlobalManager.getInstance().get(getDbName()).getGlobalGameManager().get(fm).nbgames();
		}
		updateConfig(total);
	}

	/**
	 * For each bucket it refreshes the games, adds their count to the total and rebuilds the
	 * browse stats when that bucket has any. The total is then written together with a new
	 * lastUpdate.
	 */
	public void postUpdate() {
		long total = 0;
		Filter f = new Filter();
		for (String firstmove : Constants.ALL_FIRST_MOVE) {

			try {
				CommonGameManager g = GlobalManager.getInstance().get(getDbName()).getGlobalGameManager().get(firstmove);
				g.update();
				total += g.nbgames();
				BrowserStatManager bs = GlobalManager.getInstance().get(getDbName()).getGlobalBrowserStatManager().get(firstmove);
				if (bs != null) {
					bs.clear();
					List<CommonGame> liste = g.search(f);
					bs.browseFirstMove(liste);
				}
			}
			catch (NullPointerException e) {
				log.error(e + " " + firstmove, e);
			}
		}
		updateConfig(total);
	}

	// -------------MANAGE CONFIG -----------------------
	public long getLastUpdate() {
		try {
			return Long.parseLong(mapConfig.get("lastUpdate"));
		}
		catch (NumberFormatException e) {
			mapConfig.add("lastUpdate", String.valueOf(System.currentTimeMillis()));
			return Long.parseLong(mapConfig.get("lastUpdate"));
		}
	}

	/**
	 * Every count update also stamps "lastUpdate" with the current time.
	 */
	public void updateConfig(long nbgames) {
		log.info("update config " + nbgames);
		mapConfig.add("nbgames", String.valueOf(nbgames));
		mapConfig.add("lastUpdate", String.valueOf(System.currentTimeMillis()));
	}

	private void savePersoColonnes(final String lc) {
		mapConfig.add(CONFIG_PERSO_COLONNES, lc);
	}

	/**
	 * Returns an empty string when no personalisation is stored yet.
	 */
	private String fetchPersoColonnes() {
		String s = mapConfig.get(CONFIG_PERSO_COLONNES);
		if (s == null) {
			s = "";
		}
		return s;
	}

	/**
	 * The personalisation string must be saved before mapConfig.finish() closes the store.
	 */
	public void finish() {
		log.info("fermeture database : save config close");
		savePersoColonnes(getPersoColonneBuilder().toString());
		mapConfig.finish();
		getLocalKeyGenerator().finish();
	}

	// ----- GESTION DBOPERATION -----------------
	public CommonGame ajouteOuMetAJour(CommonGame item, DBOperation operation) {
		CommonGameManager gameManager = GlobalManager.getInstance().get(getDbName()).getGlobalGameManager().get(item.getFirstMove());
		if (gameManager == null) {
			log.info("a-0 ajout de :" + getDbName() + "+" + item.getFirstMove());
			log.info("a-0 ajout de :" + getDbName() + "+" + GlobalManager.getInstance().get(getDbName()).getGlobalGameManager().size());
			log.error(item);
			return item;
		}
		switch (operation) {
			case UPDATE:
			case AJOUT:
				// Id 0 marks a new game. A game that already has an id keeps it, so storing it
				// replaces the earlier entry.
				if (item.getId() == 0) {
					item.setId(localKeyGenerator.getNext());
				}
				item.setLastUpdate(System.currentTimeMillis());
				boolean okParse = parseMoves(getDbName(), item);
				if (okParse) {
					gameManager.metAJour(item);
					GlobalManager.getInstance().get(getDbName()).getGameOfAPlayerManager().ajoute(item.getBlackFideID(), item.getId());
					GlobalManager.getInstance().get(getDbName()).getGameOfAPlayerManager().ajoute(item.getWhiteFideID(), item.getId());
				}
				else {
					log.error(item);
					RejetUtil.getInstance().ecritRejet(item, "INT");
				}
				break;
			case DUPLICATE:
				// The copy gets a fresh id and is stored only if its moves replay, but it is not
				// linked to the players. The original item is what gets returned.
				CommonGame cop = item.duplicate();
				cop.setLastUpdate(System.currentTimeMillis());
				cop.setId(localKeyGenerator.getNext());
				boolean okParse2 = parseMoves(getDbName(), cop);
				if (okParse2) {
					gameManager.metAJour(cop);
				}
				break;
			// DELETE and UNDELETE only flip the flag and restamp the time. They do not replay the
			// moves or touch the indexes.
			case DELETE:
				item.setIsDeleted(true);
				item.setLastUpdate(System.currentTimeMillis());
				gameManager.metAJour(item);
				log.info("efface ok");
				break;
			case UNDELETE:
				item.setIsDeleted(false);
				item.setLastUpdate(System.currentTimeMillis());
				gameManager.metAJour(item);
				break;
			default:
				break;
		}
		return item;
	}

	/**
	 * Collects the games to keep from every bucket, clears all managers of this database, then
	 * re-adds each kept game with AJOUT. Because their ids are non-zero, the games keep their ids
	 * while every index is rebuilt. It returns true whenever it runs to completion.
	 */
	public boolean optimiser(boolean withDeleted, boolean deleteDoublon) {
		log.info(">>>optimiser:" + withDeleted + "-" + deleteDoublon);
		DatabaseManager dm = GlobalManager.getInstance().get(getDbName());
		List<CommonGame> listAGarder = new ArrayList<>();
		for (String s : Constants.ALL_FIRST_MOVE) {
			CommonGameManager gameManager = dm.getGlobalGameManager().get(s);
			List<CommonGame> lAll = gameManager.getGames();
			// Marks where the current bucket's kept games start in listAGarder.
			int debut = listAGarder.size();
			for (CommonGame game : lAll) {
				boolean toRemove = false;
				if (withDeleted && game.isIsDeleted()) {
					toRemove = true;
				}
				// Each game is compared with the games of the same first-move bucket already kept,
				// so the cost grows quadratically per bucket.
				// Games with different first moves are never compared.
				if (deleteDoublon) {
					List<CommonGame> sousList = listAGarder.subList(debut, listAGarder.size());
					for (CommonGame gameBefore : sousList) {
						if (game.isDoublon(gameBefore)) {
							toRemove = true;
							break;
						}
					}
				}
				if (!toRemove) {
					listAGarder.add(game);
				}
			}
		}

		// The kept games are held in listAGarder, so emptying the managers does not lose them.
		clear();
		for (CommonGame g : listAGarder) {
			ajouteOuMetAJour(g, DBOperation.AJOUT);
		}
		postUpdate();
		log.info("optimisation terminee");
		return true;
	}

	/**
	 * Empties every manager of this database. The config store and the key generator are
	 * untouched, so later ids keep counting up.
	 */
	public void clear() {
		DatabaseManager dm = GlobalManager.getInstance().get(getDbName());
		dm.clear();
	}

	/**
	 * Only queues the name with Global; nothing is removed here.
	 */
	public void delete() {
		log.info("delete:" + getDbName());
		Global.getInstance().addToDelete(getDbName());
	}

	// ----stat --------------------------------------

	public List<StatBrowserView> getBrowseData(List<String> lDejaJoues) {
		List<StatBrowserView> all = new ArrayList<>();
		if (lDejaJoues.isEmpty()) {
			for (String s : Constants.ALL_FIRST_MOVE) {
				BrowserStatManager bsm = GlobalManager.getInstance().get(dbName).getGlobalBrowserStatManager().get(s);
				if (bsm == null) {
					log.error(dbName + "bsm null" + s);
					continue;
				}
				List<StatBrowserView> l = bsm.getBrowseData(this, lDejaJoues);
				if (l != null) {
					all.addAll(l);
				}
			}
		}
		else {
			all.addAll(GlobalManager.getInstance().get(dbName).getGlobalBrowserStatManager().get(lDejaJoues.get(0)).getBrowseData(this, lDejaJoues));
		}
		log.info("getBRowseData : " + all.size());

		return all;
	}

	/**
	 * Delegates to the player stats manager and passes this database.
	 */
	public StatJoueurView getStatJoueur(CommonPlayer player) {
		PlayerStatManager psm = GlobalManager.getInstance().get(dbName).getPlayerStatManager();
		return psm.getStatJoueur(this, player);
	}

	/**
	 * Delegates to the game stats manager for the given list.
	 */
	public StatGame getStatGame(List<CommonGame> list) {
		GameStatManager psm = GlobalManager.getInstance().get(dbName).getGameStatManager();
		return psm.getStatGame(list);
	}

}
