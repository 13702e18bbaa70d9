/*
 * Engine list and analysis tabs. The first tab lists the engines with a run button per row;
 * clicking it opens a new EnginePanel tab for that engine and selects it. The list runnings keeps
 * every open analysis tab. rafraichit passes a new game position to them, removeNotify stops them
 * all, and closing an analysis tab stops its analysis and drops it from the list.
 */
package com.bramevo.chessvger.metier.engine;

import com.bramevo.chessvger.common.GlobalManager;
import com.bramevo.chessvger.swing.common.JTabbedPaneWithCloseIcons;
import com.bramevo.chessvger.swing.panel.WithGamePanel;
import com.bramevo.chessvger.util.TranslationUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import lombok.extern.log4j.Log4j2;

/**
 * Liste des moteurs et onglets d'analyse
 */
@Log4j2
public class EnginesPanel extends JPanel {

    private final WithGamePanel pere;
    private JTabbedPaneWithCloseIcons jTabbedPane;
    private EngineModel engineModel;
    /**
     * Holds each open analysis tab, whether its analysis is running or stopped.
     */
    private List<EnginePanel> runnings;
    private JTable table;

    public EnginesPanel(WithGamePanel pere) {
        this.pere = pere;
        runnings = new ArrayList<>();
        makeGUI();
    }


    public void rafraichit(){

        // Each running analysis restarts on the new position; stopped ones stay stopped.
        for (EnginePanel e:runnings) {
            e.getEngineAnalyse().relance(pere.getPosition());
        }
    }

    /**
     * Closing the tab that holds this panel (a game tab or its base tab) stops its analyses, as
     * closing an analysis tab does.
     */
    @Override
    public void removeNotify() {
        super.removeNotify();
        // Analyses would otherwise keep running with no visible tab after this panel leaves the
        // screen.
        for (EnginePanel e:runnings) {
            e.getEngineAnalyse().stop();
        }
    }

    private JPanel makeJPEngine(){

        JPanel jpe = new JPanel(new BorderLayout());

        List<Engine> le = GlobalManager.getInstance().getEngineManager().list();
        engineModel=new EngineModel(le);
        table = new JTable(engineModel);
        JScrollPane pane = new JScrollPane(table);

        table.getColumnModel().getColumn(EngineModel.INDICE_RUN).setCellRenderer(new EngineTableCellRenderRun());
        table.getColumnModel().getColumn(EngineModel.INDICE_RUN).setCellEditor(new EngineButtonEditor(new JCheckBox()){

            @Override
            public void actionOnClick() {

                // The engine id is read from the id column of the row whose button was clicked,
                // and the cast needs getId to yield an int.
                int gid=(int) table.getModel().getValueAt(getLigne(),EngineModel.INDICE_ID);

                log.info(" le moteur "+gid);

                // A new analysis object per click, so one engine can be open in several tabs at
                // once.
                EngineAnalyseLigne eal=new EngineAnalyseLigne(gid);
                // The current tab count is the index just past the last tab, so the new tab is
                // appended at the end and then selected.
                int idx = getjTabbedPane().getTabCount();
                log.info(" le moteur "+idx);

                // EnginePanel starts its analysis in its constructor, so the tab is already
                // analysing when it appears.
                EnginePanel ep=new EnginePanel(pere,eal);
                getjTabbedPane().addTab(eal.getEngine().getName(),ep,idx);
                getjTabbedPane().setSelectedIndex(idx);

                runnings.add(ep);


            }
        });

        jpe.add(pane);

        return jpe;
    }

    private void makeGUI() {

        setLayout(new BorderLayout());

        // The fixed 200x200 size is only a starting and preferred size, since BorderLayout
        // containers may stretch the panel.
        Dimension d = new Dimension(200, 200);
        setSize(d);
        setPreferredSize(d);

        setjTabbedPane(new JTabbedPaneWithCloseIcons());
        getjTabbedPane().add(TranslationUtil.getInstance().getTranslation("panel.moteurs"), makeJPEngine());


        add(getjTabbedPane(), BorderLayout.CENTER);

        getjTabbedPane().addContainerListener(new ContainerListener() {
            @Override
            public void componentAdded(ContainerEvent e) {

            }

            @Override
            public void componentRemoved(ContainerEvent e) {
                // Only analysis tabs are handled; the engine list tab is a plain JPanel and is
                // ignored.
                if (e.getChild() instanceof EnginePanel) {

                    EnginePanel o = (EnginePanel) e.getChild();
                    log.info("remove engine panel"+o.getEngineAnalyse());
                    o.getEngineAnalyse().stop();
                    // Removing the panel here keeps later rafraichit calls from relaunching a
                    // closed analysis.
                    runnings.remove(o);
                }
            }
        });
    }



    public JTabbedPaneWithCloseIcons getjTabbedPane() {
        return jTabbedPane;
    }

    public void setjTabbedPane(JTabbedPaneWithCloseIcons jTabbedPane) {
        this.jTabbedPane = jTabbedPane;
    }


}
