/*
 * Board square holding row l, column c and a content char; equals and hashCode use only l and c.
 */
package com.bramevo.chessvger.metier.board;

@SuppressWarnings("squid:S1104")
public class Case 
{
	public int l;
    public int c;
    
    public char caset; 
    
    /**
     * contructeur
     */
    public Case(int c, int l, char caset)
    {
        this.l=l;
        this.c=c;
        this.caset=caset;
    }
    
    /**
     * contructeur
     */
    public Case(Case autre)
    {
    	l=autre.l;
        c=autre.c;
        caset=autre.caset;
    }
    
    /**
     * contructeur
     */
    public Case()
    {
    	// The no-argument form marks an unset square with -1 coordinates and '.' content.
    	l=-1;
        c=-1;
        caset='.';
    }
    
    /**
     * Egalite
     */
    @Override
    public boolean equals (Object obj)
    {
        boolean b=false;
        Case autre=(Case)obj;
        
        if (autre.l==this.l&&autre.c==this.c)
        {
            b=true;
        }
        return b;
    }

	@Override
	public int hashCode() 
	{
		// Ignores caset, as equals does; l=3, c=4 gives 304, and codes stay distinct while c is
		// between 0 and 99.
		return l*100+c;
	}
    
    public Case duplicate ()
    {
        return new Case(this);
    }
    
    @Override
    public String toString ()
    {
        return new StringBuilder()
        		.append("l=")
        		.append(l)
        		.append(",c=")
        		.append(c)
        		.append(",case=")
        		.append(caset)
        		.toString();
    }
}
