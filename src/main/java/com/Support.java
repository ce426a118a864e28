package com;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public class Support {
	
	// unisce i rettangoli che si sovrappongono, finché non ne resta nessuna coppia sovrapposta
	public static List<Rectangle> checkOverlapResult(List<Rectangle> rettangoli) {
		// Copy first, because remove would throw on the caller's list if it is fixed-size, as
		// Arrays.asList lists in the tests are.
		List<Rectangle> result = new ArrayList<Rectangle>(rettangoli);
		
		for(int i = 0; i < result.size(); i++) {
			for(int j = i+1; j < result.size(); j++) {
				if(result.get(i).intersects(result.get(j)))
				{
					// l'unione prende il posto del primo, e si ricomincia da capo: può toccare un rettangolo già controllato
					result.set(i, result.get(i).union(result.remove(j)));
					// The inner j++ runs next, so checking restarts at pair (0,1).
					j = i = 0;
				}
			}
		}
		
		return result;
	}
}
