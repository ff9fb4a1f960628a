package com.talvovo.android.cipcam.core.magicwand;

import android.graphics.Bitmap;
import android.graphics.Paint;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Scanline flood fill: each span of pixels close to the seed color is painted, then queued so the
 * rows directly above and below it are scanned for further spans.
 */
public class FloodFill {
	protected Bitmap source = null;
	protected Bitmap destination = null;

	protected int[] tolerance = new int[] { 0, 0, 0 };

	protected int width = 0;
	protected int height = 0;
	protected int[] sourcePixels = null;
	protected int[] destinationPixels = null;

	protected int fillColor = 0;
	private int alpha;
	protected int[] seedColor = new int[] { 0, 0, 0 };

	protected Queue<Segment> pending = new LinkedList<Segment>();
	/**
	 * Marks pixels already painted. This keeps a span from being filled twice and lets the main
	 * loop end.
	 */
	protected boolean[] filled;

	protected class Segment {

		public int start;
		public int end;
		public int row;

		public Segment(int _start, int _end, int _row) {
			start = _start;
			end = _end;
			row = _row;
		}
	}

	public FloodFill(Bitmap sourceImage, Bitmap destinationImage, Paint paint)
			throws Exception {
		// Validate bitmap sizes
		if (sourceImage.getWidth() != destinationImage.getWidth()
				|| sourceImage.getHeight() != destinationImage.getHeight()) {
			throw new Exception(
					"SourceImage width and height must match Destination Image width and height.");
		}

		// Create reference
		source = sourceImage;
		destination = destinationImage;

		width = source.getWidth();
		height = source.getHeight();

		// Obtain the source pixels
		sourcePixels = new int[width * height];
		// The whole bitmap is read, so index width * y + x is pixel (x, y). fill writes it back the
		// same way.
		source.getPixels(sourcePixels, 0, width, 0, 0, width, height);

		// Obtain the destination pixels
		destinationPixels = new int[width * height];
		destination.getPixels(destinationPixels, 0, width, 0, 0, width, height);

		filled = new boolean[sourcePixels.length];

		// Obtain the fill color from the paint
		applyPaint(paint);

		// Pixels that already hold the fill color count as filled, so an earlier selection acts as
		// a border for this fill.
		int i = 0;
		for (int sourceColor : destinationPixels) {
			if (sourceColor == getFillColor()) {
				filled[i] = true;
			}
			i++;
		}
	}

	public int getFillColor() {
		return fillColor;
	}

	public void setTolerance(int value) {
		// One tolerance is applied to all three color channels.
		tolerance = new int[] { value, value, value };
	}

	public void applyPaint(Paint paint) {
		fillColor = paint.getColor();
		alpha = paint.getAlpha();
	}

	// Flood fills the area around the given seed point
	public void fill(int x, int y) {

		// Get seed seedColor
		if (seedColor[0] == 0) {
			// The seed is sampled only while its red channel is still 0. Once it is nonzero, later
			// calls to fill reuse the first seed.
			int sourceColor = sourcePixels[(width * y) + x];
			seedColor[0] = (sourceColor >> 16) & 0xFF;
			seedColor[1] = (sourceColor >> 8) & 0xFF;
			seedColor[2] = (sourceColor) & 0xFF;
		}

		// Start Scan segment
		fillSpan(x, y);

		// Start the main loop
		while (0 < pending.size()) {
			// Get next segment
			Segment segment = pending.remove();

			// Offsets into the rows below and above the segment
			int checkBelow = (width * (segment.row + 1)) + segment.start;
			// At row 0 this offset is negative. It is only used to index when row > 0.
			int checkAbove = (width * (segment.row - 1)) + segment.start;

			int checkRowAbove = segment.row - 1;
			int checkRowBelow = segment.row + 1;

			for (int i = segment.start; i <= segment.end; i++) {
				// Do not check above if out of range.
				if (segment.row > 0) {
					// Is not filled, and matches seedColor.
					if (!filled[checkAbove]) {
						// Matches seedColor
						if (matchesSeed(checkAbove)) {
							fillSpan(i, checkRowAbove);
						}
					}
				}
				// Do not check below if out of range.
				if (segment.row < (height - 1)) {
					// Is not filled, and matches seedColor.
					if (!filled[checkBelow]) {
						// matches seed seedColor
						if (matchesSeed(checkBelow)) {
							fillSpan(i, checkRowBelow);
						}
					}
				}

				// Both offsets advance with i, so they always point at column i in the neighbour
				// rows.
				checkBelow++;
				checkAbove++;
			}
		}

		// Write to destination
		destination.setPixels(destinationPixels, 0, width, 0, 0, width, height);
	}

	// Finds span with matching color.
	protected void fillSpan(int x, int y) {
		// Fill to the left.
		int offset = (width * y) + x;
		// The do-while always paints (x, y) itself. The loop exits one column past the span, and
		// the increment below steps back. Example: x=5 with columns 3..5 matching gives tempStart
		// 2, then start 3.
		int tempStart = x;
		do {
			destinationPixels[offset] = fillColor;
			filled[offset] = true;
			tempStart--;
			offset--;
		} while (tempStart >= 0 && !filled[offset] && matchesSeed(offset));
		tempStart++;

		// Fill to the right.
		int tempEnd = x;
		offset = (width * y) + x;
		do {
			destinationPixels[offset] = fillColor;
			filled[offset] = true;
			tempEnd++;
			offset++;
		} while (tempEnd < width && !filled[offset] && matchesSeed(offset));
		tempEnd--;

		// Add to pending
		Segment nextSegment = new Segment(tempStart, tempEnd, y);
		pending.offer(nextSegment);
	}

	// Return true if target seedColor matches the seed seedColor.
	protected boolean matchesSeed(int offset) {
		// Extract the color channels of the source pixel
		int red, green, blue;
		// Red, green and blue are compared. Alpha is ignored.
		red = (sourcePixels[offset] >>> 16) & 0xFF;
		green = (sourcePixels[offset] >>> 8) & 0xFF;
		blue = sourcePixels[offset] & 0xFF;

		// Check against seedColor with margin
		return red >= (seedColor[0] - tolerance[0])
				&& red <= (seedColor[0] + tolerance[0])
				&& green >= (seedColor[1] - tolerance[1])
				&& green <= (seedColor[1] + tolerance[1])
				&& blue >= (seedColor[2] - tolerance[2])
				&& blue <= (seedColor[2] + tolerance[2]);
	}
}
