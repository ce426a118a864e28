package com;

import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;
import java.util.Arrays;

import org.junit.Test;

public class SupportTest {
	
	@Test
	public void mergesAChainOfOverlapsAndKeepsTheDisjointOne() {
		Rectangle disjoint = new Rectangle(50, 50, 10, 10);
		// il terzo tocca il primo solo dopo l'unione del primo con il secondo
		assertEquals(Arrays.asList(disjoint, new Rectangle(0, 0, 26, 26)), Support.checkOverlapResult(Arrays.asList(
				disjoint, new Rectangle(16, 16, 10, 10), new Rectangle(0, 0, 10, 10), new Rectangle(8, 8, 10, 10))));
	}
}
