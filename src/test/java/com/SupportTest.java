package com;

import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;
import java.util.Arrays;

import org.junit.Test;

public class SupportTest {
	
	@Test
	public void mergesAChainOfOverlapsAndKeepsTheDisjointOne() {
		// The expected order holds because each union takes the earlier index, so the disjoint
		// rectangle stays first.
		Rectangle disjoint = new Rectangle(50, 50, 10, 10);
		// (0,0) tocca (16,16) solo dopo l'unione di (16,16) con (8,8): serve ripetere il controllo
		assertEquals(Arrays.asList(disjoint, new Rectangle(0, 0, 26, 26)), Support.checkOverlapResult(Arrays.asList(
				disjoint, new Rectangle(16, 16, 10, 10), new Rectangle(0, 0, 10, 10), new Rectangle(8, 8, 10, 10))));
		// (0,0) non tocca né (8,12) né (12,8), ma tocca la loro unione, che viene dopo
		assertEquals(Arrays.asList(new Rectangle(0, 0, 22, 22)), Support.checkOverlapResult(Arrays.asList(
				new Rectangle(0, 0, 10, 10), new Rectangle(8, 12, 10, 10), new Rectangle(12, 8, 10, 10))));
	}
}
