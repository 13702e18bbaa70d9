/*
 * Keeps white and black pieces in two separate lists that callers fill with addBlanc and addNoir
 * and shrink by board position; duplicate copies the whole set for independent use, and clear
 * empties both lists.
 */
package com.bramevo.chessvger.metier.board;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.extern.log4j.Log4j2;

@Log4j2
@Getter
@Setter
public class ListPiece 
{
	/**
	 * L'etat du board
	 */
    private List<Piece> lPieceBlanc=new ArrayList<>();
    private List<Piece> lPieceNoir=new ArrayList<>();
    
    /**
     * Copie profonde des deux listes de pieces
     */
    public ListPiece duplicate()
    {
        // Fills fresh lists with each piece's duplicate(), so the copy never shares list objects
        // with this one.
        ListPiece lp=new ListPiece();
        
        for(Piece p : lPieceBlanc)
        {        
        	lp.addBlanc(p.duplicate()); 
        }
        for(Piece p : lPieceNoir)
        {
        	lp.addNoir(p.duplicate()); 
        } 
        return lp;
    }
    
    public void addBlanc(Piece p)
    {
    	lPieceBlanc.add(p);
    }
    
    public void addNoir(Piece p)
    {
    	lPieceNoir.add(p);
    }
    
    public void removeBlanc(Piece pieceAEffacer)
    {
        int i=0;
        boolean trouve=false;

        for (Piece p:lPieceBlanc)
        {
            // Pieces are matched by current square only, not by identity; the first match is
            // removed, and no match leaves the list unchanged.
            if (p.getActualPosition().c == pieceAEffacer.getActualPosition().c && p.getActualPosition().l == pieceAEffacer.getActualPosition().l)
            {
                trouve=true;
                break;
            }
            // i is not advanced on the matching pass, so it ends as the index of the found piece.
            i++;
        }
        if (trouve) 
        {
        	lPieceBlanc.remove(i);
        }
    }

    public void removeNoir(Piece pieceAEffacer)
    {
        int i=0;
        boolean trouve=false;

        for (Piece p:lPieceNoir)
        {
            // Same position-based lookup as removeBlanc, applied to the black list.
            if (p.getActualPosition().c == pieceAEffacer.getActualPosition().c && p.getActualPosition().l == pieceAEffacer.getActualPosition().l)
            {
                trouve=true;
                break;
            }
            i++;
        }
        if (trouve) 
        {
        	lPieceNoir.remove(i);
        }
    }
    
    @Override
    public String toString ()
    {
        StringBuilder sb = new StringBuilder();
        for(Piece p : lPieceBlanc)
        {
            sb.append(p).append( '\n');
        }
        // "--" separates the white lines from the black ones in the dump.
        sb.append("--");
        for(Piece p : lPieceNoir)
        {
            sb.append(p).append( '\n');
        }
        return sb.toString();
    }

	public void clear() 
	{
		lPieceBlanc.clear();
		lPieceNoir.clear();
	}
}
