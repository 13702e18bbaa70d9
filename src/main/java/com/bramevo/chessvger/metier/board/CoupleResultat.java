package com.bramevo.chessvger.metier.board;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CoupleResultat 
{
	/**
	 * True si le deplacement est licite, false sinon
	 */
    private boolean resultatCoherent;
    /**
     * La liste des cases pouvant etre deplacee
     */
    private Set<Case> lc;
    /**
     * info complementaire si besoin
     */
    private String extraInfo;
    /**
     * construction minimum
     */
    public CoupleResultat()
    {
    	resultatCoherent=true;
        // Case equality ignores caset, so a second case on the same line and column is not added.
        lc=new HashSet<>();
    }
    
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("CoupleResultat:{");
        sb.append("resultat=").append(resultatCoherent);
        sb.append(",extraInfo=").append(getExtraInfo());
        sb.append(",taille=").append(lc.size());
        
        // HashSet order is unspecified, so the cases may print in any order.
        Iterator<Case> it=lc.iterator();
        while (it.hasNext())
        {
            sb.append(" case - ").append(it.next());
        }
        sb.append("}");
        return sb.toString();
    }
}
