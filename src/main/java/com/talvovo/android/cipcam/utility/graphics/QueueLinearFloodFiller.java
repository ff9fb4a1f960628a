package com.talvovo.android.cipcam.utility.graphics;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Non-recursive, queue-based linear flood fill on Android bitmaps.
 */

public class QueueLinearFloodFiller
{
    /**
     * Allowed distance from mStartColor for each channel. With setTolerance(50) and a start red of
     * 100, red values 50 to 150 match.
     */
    protected int mTolerance[] = new int[] { 0, 0, 0 };

    // stores the reference to the image the colors are read from
    protected Bitmap mSourceImage = null;

    // stores the reference to the image we are filling
    protected Bitmap mDestinationImage = null;

    // width and height of the image
    protected int mWidth = 0;
    protected int mHeight = 0;

    // stores the pixels of the original image
    protected int[] mSourcePixels = null;

    // stores the altered pixels of the original image
    protected int[] mDestinationPixels = null;

    // the color we fill with
    protected int mFillColor = 0x00000000;
    private int mFillAlpha;

    //the color of the area we will be replacing
    protected int mStartColor[] = new int[] { 0, 0, 0 };

    //horizontal ranges still to be branched from
    protected Queue<FloodFillRange> mRanges = new LinkedList<FloodFillRange>();

    //is the pixel checked already?
    protected boolean mPixelsChecked[];

    /**
     * Both bitmaps must have equal size, because one index, width * y + x, addresses the source,
     * destination and checked arrays alike.
     */
    public QueueLinearFloodFiller(Bitmap sourceImage, Bitmap destinationImage, Paint fillPaint) throws Exception
    {
        if(sourceImage.getWidth() != destinationImage.getWidth() || sourceImage.getHeight() != destinationImage.getHeight())
        {
            throw new Exception("SourceImage width and height must match Destination Image width and height.");
        }

        mSourceImage = sourceImage;
        mDestinationImage = destinationImage;

        mWidth = mSourceImage.getWidth();
        mHeight = mSourceImage.getHeight();

        mSourcePixels = new int[mWidth * mHeight];
        mSourceImage.getPixels(mSourcePixels, 0, mWidth, 0, 0, mWidth, mHeight);

        mDestinationPixels = new int[mWidth * mHeight];
        mDestinationImage.getPixels(mDestinationPixels, 0, mWidth, 0, 0, mWidth, mHeight);

        mPixelsChecked = new boolean[mSourcePixels.length];

        setFillPaint(fillPaint);

        int bitmapPos = 0;

        // pixels that already have the fill color are not filled again
        for(int pixel : mDestinationPixels)
        {
            if(pixel == getFillColor())
            {
                // A checked pixel also acts as a boundary, so fill-colored areas stop the spread.
                mPixelsChecked[bitmapPos] = true;
            }

            bitmapPos++;
        }
    }

    /**
     * Fixes the color to match against. floodFill reads the clicked pixel only when the red
     * channel here is 0.
     */
    public void setTargetColor(int targetColor)
    {
        mStartColor[0] = Color.red(targetColor);
        mStartColor[1] = Color.green(targetColor);
        mStartColor[2] = Color.blue(targetColor);
    }

    public int getFillColor()
    {
        return mFillColor;
    }

    public void setFillColor(int value)
    {
        this.mFillColor = value;
    }

    public int[] getTolerance()
    {
        return mTolerance;
    }

    public void setTolerance(int value)
    {
        this.mTolerance = new int[] { value, value, value };
    }

    public Bitmap getFloodFilledImage()
    {
        return mDestinationImage;
    }

    /**
     * Fills the specified point on the bitmap with the currently selected fill
     * color.
     *
     * @param x int x coordinate of the starting point
     * @param y int y coordinate of the starting point
     */
    public void floodFill(int x, int y)
    {
        // Get the clicked color by its target location
        if(mStartColor[0] == 0)
        {
            // A red channel of 0 counts as no target color set, so the clicked source pixel's RGB
            // is taken. Its alpha is ignored.
            int startPixel = mSourcePixels[(mWidth * y) + x];
            mStartColor[0] = (startPixel >> 16) & 0xFF;
            mStartColor[1] = (startPixel >> 8) & 0xFF;
            mStartColor[2] = (startPixel & 0xFF);
        }

        //Tracks the start locations for the linear fill.
        FloodFillRange range;

        LinearFill(x, y);

        // Each dequeued range is already filled. The rows above and below it are scanned, and each
        // unchecked match starts a new LinearFill.
        while(mRanges.size() > 0)
        {
            range = mRanges.remove();

            // Both positions step right together with i. The row above gives negative indexes on
            // row 0, and the row below runs past the array on the last row, so the range.Y bounds
            // tests must stay first to short-circuit the array access.
            int checkedBelowPixelPosition = (mWidth * (range.Y + 1)) + range.startX;
            int checkedAbovePixelPosition = (mWidth * (range.Y - 1)) + range.startX;

            final int uAbove = range.Y - 1;
            final int uBelow = range.Y + 1;

            for(int i = range.startX; i <= range.endX; i++)
            {
                //Start Fill Upwards

                //if within bounds, not checked yet, and is a valid fill candidate
                if(range.Y > 0 && (!mPixelsChecked[checkedAbovePixelPosition]) && CheckPixel(checkedAbovePixelPosition))
                {
                    LinearFill(i, uAbove);
                }

                //Start Fill Downwards
                //if within bounds, not checked yet, and is a valid fill candidate
                if(range.Y < (mHeight - 1) && (!mPixelsChecked[checkedBelowPixelPosition]) && CheckPixel(checkedBelowPixelPosition))
                {
                    LinearFill(i, uBelow);
                }

                checkedBelowPixelPosition++;
                checkedAbovePixelPosition++;
            }

        }

        // Changes reach the destination bitmap only here, after the queue is empty.
        mDestinationImage.setPixels(mDestinationPixels, 0, mWidth, 0, 0, mWidth, mHeight);
    }

    /**
     * Finds the furthermost left and right boundaries of the fill area
     * on a given y coordinate, starting from a given x coordinate, filling as it goes.
     * Adds the resulting horizontal range to the queue of floodfill ranges,
     * to be processed in the main loop.
     *
     * @param x int x coordinate to start from
     * @param y int y coordinate to start at
     */
    protected void LinearFill(int x, int y)
    {
        //search to find the furthest left point of this range (horizontal)
        int fillL = x;
        // The do-while fills the start pixel unconditionally. The first call from floodFill
        // therefore fills the clicked pixel whatever its color.
        int position = (mWidth * y) + x;

        do
        {
            mDestinationPixels[position] = mFillColor;

            //flag it, we've checked it
            mPixelsChecked[position] = true;
            fillL--;
            position--;
        }
        // fillL >= 0 must be tested first, because position has just stepped to one before the row
        // start. On row 0 that is index -1.
        while(fillL >= 0 &&
                !mPixelsChecked[position] &&
                CheckPixel(position));

        // Steps back to the last filled column, so the range is inclusive.
        fillL++;

        //search to find the furthest right point of this range (horizontal)
        int fillR = x;
        position = (mWidth * y) + x;

        do
        {
            mDestinationPixels[position] = mFillColor;

            //flag it, we've checked it
            mPixelsChecked[position] = true;

            fillR++;
            position++;
        }
        // fillR < mWidth guards the step past the row end before the array is read.
        while(fillR < mWidth &&
                !mPixelsChecked[position] &&
                CheckPixel(position));

        // Steps back to the last filled column, so endX is inclusive.
        fillR--;

        //add a new range to be filled
        FloodFillRange r = new FloodFillRange(fillL, fillR, y);

        //add this range to the queue
        mRanges.offer(r);

    }

    /**
     * Sees if a pixel is within the color tolerance range.
     *
     * @param px index of the pixel in the source pixels
     * @return true if each color channel is within the tolerance of the start color
     */
    protected boolean CheckPixel(int px)
    {
        // Only RGB is compared, so alpha never affects whether a pixel matches.
        int red = (this.mSourcePixels[px] >>> 16) & 0xff;
        int green = (this.mSourcePixels[px] >>> 8) & 0xff;
        int blue = this.mSourcePixels[px] & 0xff;
        return (red >= this.mStartColor[0] - this.mTolerance[0] && red <= this.mStartColor[0] + this.mTolerance[0] && green >= this.mStartColor[1] - this.mTolerance[1] && green <= this.mStartColor[1] + this.mTolerance[1] &&
                blue >= this.mStartColor[2] - this.mTolerance[2] && blue <= this.mStartColor[2] + this.mTolerance[2]);
    }

    /**
     * Takes the fill color and alpha from the given paint.
     *
     * @param fillPaint paint providing the fill color
     */
    public void setFillPaint(Paint fillPaint)
    {
        // getColor includes alpha, so the pixels written by the fill carry the paint's alpha.
        this.mFillColor = fillPaint.getColor();
        this.mFillAlpha = fillPaint.getAlpha();
    }

    /**
     * Represents a linear range to be filled and branched from.
     */
    protected class FloodFillRange
    {
        public int startX;
        public int endX;
        public int Y;

        /**
         * startX and endX are inclusive columns of row Y. All of them are already filled.
         */
        public FloodFillRange(int startX, int endX, int y)
        {
            this.startX = startX;
            this.endX = endX;
            this.Y = y;
        }
    }

}
