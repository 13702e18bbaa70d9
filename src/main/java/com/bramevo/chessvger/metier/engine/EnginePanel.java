/*
 * One engine analysis tab. A toolbar holds a start/stop button, buttons to raise or lower the
 * depth, and a read-only depth field, above an HTML pane in a scroll pane that the analysis writes
 * into. The isRunning flag ties these together: executeAnalyse flips it, the depth buttons restart
 * through it, and stopAnalyse clears it. Engine calls run in SwingWorkers, so runAnalyse and stop
 * do not block the event thread. The constructor starts an analysis straight away.
 */
package com.bramevo.chessvger.metier.engine;

import com.bramevo.chessvger.swing.common.CVSwingUtil;
import com.bramevo.chessvger.swing.panel.WithGamePanel;
import com.bramevo.chessvger.util.TranslationUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import lombok.extern.log4j.Log4j2;

/**
 * Analyse d'un moteur (boutons et moves)
 */
@Log4j2
public class EnginePanel extends JPanel {

    private final EngineAnalyseLigne engineAnalyse;
    private final WithGamePanel pere;
    private JEditorPane pane;
    private JScrollPane jsp;
    /**
     * False at construction, so the first executeAnalyse call, made in the constructor, starts an
     * analysis.
     */
    private boolean isRunning = false;

    private JButton jbRun;
    private JTextField jtfProf;


    public EnginePanel(WithGamePanel pere, EngineAnalyseLigne engineAnalyseLigne) {
        this.pere = pere;
        this.engineAnalyse = engineAnalyseLigne;
        log.info("en " + engineAnalyseLigne);
        makeGUI();

        // Must follow makeGUI, because executeAnalyse uses jbRun, jsp and pane.
        executeAnalyse();
    }

    /**
     * Read-only HTML pane whose links are shown in blue without underline.
     */
    private JEditorPane construitJEditor() {

        JEditorPane jeMoves = new JEditorPane();
        jeMoves.setEditable(false);

        HTMLEditorKit kit = new HTMLEditorKit();
        StyleSheet styleSheet = kit.getStyleSheet();
        styleSheet.addRule("a {text-decoration:none;color:blue;}");
        jeMoves.setEditorKit(kit);
        return jeMoves;
    }

    private JPanel makeEnginePanel(EngineAnalyseLigne engineAnalyseLigne){

        JPanel jp=new JPanel();
        jp.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        // The start button sits in column 1, the depth buttons, label and field in columns 2 to 5,
        // and column 0 of row 0 stays empty.
        jbRun = new JButton(CVSwingUtil.ICONBRAIN);
        jbRun.setToolTipText(TranslationUtil.getInstance().getTranslation("engine.moteur.analyse"));
        c.insets = new Insets(2, 2, 2, 2);
        c.gridx = 1;
        c.gridy = 0;
        c.gridheight = 1;
        c.gridwidth = 1;
        jp.add(jbRun,c);

        // bouton moteur+
        JButton jbMore = new JButton(CVSwingUtil.ICONPLUS);
        jbMore.setToolTipText(TranslationUtil.getInstance().getTranslation("engine.moteur.profondeuranalyseu"));
        c.gridx=2;
        c.gridy=0;
        jbMore.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                actionMore();
            }
        });
        jp.add(jbMore,c);

        // bouton moteur-
        JButton jbLess = new JButton(CVSwingUtil.ICONMOINS);
        jbLess.setToolTipText(TranslationUtil.getInstance().getTranslation("engine.moteur.profondeuranalysed"));
        c.gridx=3;
        c.gridy=0;
        jbLess.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                actionLess();
            }
        });
        jp.add(jbLess,c);

        JLabel jlProf = new JLabel(TranslationUtil.getInstance().getTranslation("engine.moteur.prof"));
        c.gridx=4;
        c.gridy=0;
        jp.add(jlProf,c);

        jtfProf = new JTextField("", 5);
        // Shows the depth stored on the engine, the same value the +/- buttons change.
        jtfProf.setText(String.valueOf(getEngineAnalyse().getEngine().getProf()));
        jtfProf.setEditable(false);
        jtfProf.setOpaque(true);
        c.gridx=5;
        c.gridy=0;
        jp.add(jtfProf,c);

        pane=construitJEditor();
        jsp = new JScrollPane(pane);

        // The output pane spans eight columns from column 0 under the toolbar and takes all extra
        // space in both directions.
        c.gridx=0;
        c.gridy =1;
        c.gridheight =4;
        c.gridwidth=8;
        c.weightx=1;
        c.weighty=1;
        c.fill= GridBagConstraints.BOTH;
        jp.add(jsp,c);

        jbRun.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                actionRun();
            }
        });

        return jp;
    }



    private void actionRun(){

        executeAnalyse();

    }

    private void actionLess(){

        // The depth is changed on the engine shared with engineAnalyse, so the next runAnalyse
        // uses it.
        getEngineAnalyse().getEngine().setProf(getEngineAnalyse().getEngine().getProf()-1);
        jtfProf.setText(String.valueOf(getEngineAnalyse().getEngine().getProf()));

        // A running analysis is restarted so the new depth applies; runAnalyse stops the old one
        // first. isRunning is cleared here so the toggle in executeAnalyse turns it back on.
        if (isRunning) {
            isRunning=false;
            executeAnalyse();
        }
    }

    private void actionMore(){

        // For example depth 20 becomes 21 and the field shows 21; a running analysis is then
        // restarted at 21.
        getEngineAnalyse().getEngine().setProf(getEngineAnalyse().getEngine().getProf()+1);
        jtfProf.setText(String.valueOf(getEngineAnalyse().getEngine().getProf()));

        if (isRunning) {

            isRunning=false;
            executeAnalyse();

        }
    }


    private void makeGUI(){

        setLayout(new BorderLayout());
        add(makeEnginePanel(engineAnalyse), BorderLayout.CENTER);

    }

    public EngineAnalyseLigne getEngineAnalyse() {
        return engineAnalyse;
    }

    /**
     * Stops from a worker thread; the icon is reset and stop is called only when an analysis was
     * started, and the flag is cleared either way.
     */
    public void stopAnalyse() {

        SwingWorker<Void, Void> mySwingWorker = new SwingWorker<Void, Void>() {
            // override this method and return null if there's no result
            @Override
            protected Void doInBackground() throws Exception {


                if (isRunning) {
                    jbRun.setIcon(CVSwingUtil.ICONBRAIN);

                    engineAnalyse.stop();
                }
                isRunning = false;

                return null;
            }
        };

        mySwingWorker.execute();



    }

    public void executeAnalyse() {

        // Each call flips the state on the event thread: the same method starts or stops, which is
        // how jbRun acts as a start/stop button. Only the engine work runs in the worker.
        isRunning = !isRunning;
        // The state is copied into a final local so the worker acts on this click, even if
        // isRunning changes before it runs.
        final boolean lance = isRunning;
        jbRun.setIcon(lance ? CVSwingUtil.ICONSTOP : CVSwingUtil.ICONBRAIN);
        SwingWorker<Void, Void> mySwingWorker = new SwingWorker<Void, Void>() {
            // override this method and return null if there's no result
            @Override
            protected Void doInBackground() throws Exception {

                if (lance) {
                    // mettre la position de la partie
                    engineAnalyse.getEngine().setPosition(pere.getPosition());
                    // The scroll pane and HTML pane are passed on as the place where the analysis
                    // output goes.
                    engineAnalyse.runAnalyse(jsp, pane);
                } else {
                    engineAnalyse.stop();
                }
                return null;
            }
        };

        mySwingWorker.execute();



    }


}
