/*
 * Tests whether an integer point lies in a triangle given by three vertices; StickerLayer.hitTest
 * uses two of them to cover a rotated rectangle.
 */
package com.lanvavik.happysnapper;

class TriangleHitTester {

	final StickerLayer owner;

	private float ax, ay;
	private float bx, by;
	private float cx, cy;

	public TriangleHitTester(StickerLayer owner, float x1, float y1, float x2, float y2, float x3, float y3) {
		this.owner = owner;
		this.ax = x1;
		this.ay = y1;
		this.bx = x2;
		this.by = y2;
		this.cx = x3;
		this.cy = y3;
	}

	// Barycentric test: the point is inside when all three weights lie within [0, 1]
	public boolean containsPoint(int x, int y) {
		boolean r = false;
		// aPrime evaluates the line through b and c at vertex a and bPrime at the point, so their
		// ratio is the point's weight for a; points on an edge count as inside.
		float aPrime = (by - cy) * (ax - cx) + (cx - bx) * (ay - cy);
		float bPrime = (by - cy) * (x - cx) + (cx - bx) * (y - cy);
		float alpha = bPrime / aPrime;
		if (!(alpha < 0 || alpha > 1)) {
			float aDoublePrime = (cy - ay) * (bx - cx) + (ax - cx) * (by - cy);
			float bDoublePrime = (cy - ay) * (x - cx) + (ax - cx) * (y - cy);
			float beta = bDoublePrime / aDoublePrime;
			if (!(beta < 0 || beta > 1)) {
				float gamma = 1 - alpha - beta;
				if (!(gamma < 0 || gamma > 1)) {
					r = true;
				}
			}
		}
		return r;
	}

}
