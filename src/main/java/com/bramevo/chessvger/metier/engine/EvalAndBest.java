/*
 * Holds one engine result, an evaluation and a best move, which start at 0 and an empty string.
 */
package com.bramevo.chessvger.metier.engine;

/**
 *
 * structure resultats d'une analyse moteur
 */
public class EvalAndBest {

    private float eval = 0;
    private String bestmove = "";

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        // A best move x with eval 0.5 prints as {x,0.5}.
        sb.append("{").append(bestmove).append(",").append(eval).append("}");
        return sb.toString();
    }

    public EvalAndBest() {
    }

    public float getEval() {
        return eval;
    }

    public void setEval(float eval) {
        this.eval = eval;
    }

    public String getBestmove() {
        return bestmove;
    }

    public void setBestmove(String bestmove) {
        this.bestmove = bestmove;
    }
}
