package com.bramevo.chessvger.swing.common;

import com.bramevo.chessvger.util.Global;

import java.awt.Cursor;

import javax.swing.JPanel;
import javax.swing.SwingWorker;

import lombok.extern.log4j.Log4j2;

/**
 * Swing Worker
 */
@Log4j2
public abstract class SwingWait {
 
    /**
     * constructor 
     * @param parent parent
     */
    public SwingWait(JPanel parent) {
    

    
    // The worker starts as soon as the object is built, so monAction runs once per instance on a
    // background thread, not on the event thread.
    final SwingWorker<Void, Void> mySwingWorker = new SwingWorker<Void, Void >() {
        
    @Override
    protected Void doInBackground() throws Exception {
            try {
                long debut=System.currentTimeMillis();
                parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                monAction();
                parent.setCursor(Cursor.getDefaultCursor());
                long fin=System.currentTimeMillis();
                // Integer division gives whole seconds, e.g. 2500 ms is shown as "ExecTime:2 s".
                String tps="ExecTime:"+(fin-debut)/1000+" s";
                Global.getInstance().getChessvger().updateStatus(tps);
            } catch (Exception e) {
                // An exception from the action is logged and swallowed, the cursor is reset, and
                // the worker still completes with a null result.
                parent.setCursor(Cursor.getDefaultCursor());
                log.error(e, e);
            }
 
            return null;
        }
    };
        mySwingWorker.execute();
    }
    
   


    
    public abstract void monAction();
       
       
    

}
