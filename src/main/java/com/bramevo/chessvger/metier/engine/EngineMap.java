/*
 * Engine store keyed by long values, bound to the file data/common/engineMap.map; on construction
 * it logs each engine that list() returns.
 */
package com.bramevo.chessvger.metier.engine;

import com.bramevo.chessvger.common.ADBCommonKeyLong;

import java.util.List;

import lombok.extern.log4j.Log4j2;

@Log4j2
public class EngineMap extends ADBCommonKeyLong<Engine> {

    public EngineMap() {
        super("data/common/engineMap.map");
        List<Engine> ls = list();
        log.info("engine map");
        for (Engine s : ls) {
            log.info("moteur " + s);
        }
    }

}
