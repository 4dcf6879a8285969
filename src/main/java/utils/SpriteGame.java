/*
 * Draws a sprite whose frames are cut from one image strip or held as an array of separate images,
 * using MIDP Graphics. The position x and y, the anchor and the current frame are shared by every
 * paint method. Each strip paint turns the anchor into a top-left corner with transformX and
 * transformY, clips to one frame, draws that region and puts back the caller's clip. The
 * image-array paints read the frame size from the current image and store it in widthFrame and
 * heightFrame, so later anchor shifts use that size.
 */
package utils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class SpriteGame {

    private Image spriteImage;
    private Image[] spriteImages;
    public int x = 0;
    public int y = 0;
    private int currentFrame = 0;
    protected int widthFrame;
    protected int heightFrame;
    protected int anchor = Graphics.TOP | Graphics.LEFT;
    protected int[] framesSequence = null;
    protected int sequenceIndex = 0;
    protected int totalFrames = 0;
    protected long timePerFrame = 0;
    protected boolean horizontalOrientation = true;
    private long lastFrameChange = 0;

    /**
     * Treats the whole image as one frame. totalFrames stays 0 and orientation stays horizontal,
     * so frame 0 is the region starting at 0,0.
     */
    public SpriteGame(Image _spriteImage) {
        spriteImage = _spriteImage;
        widthFrame = _spriteImage.getWidth();
        heightFrame = _spriteImage.getHeight();
    }

    /**
     * Drops both image references. Painting afterwards has no image to draw.
     */
    public void clearSpriteImages() {
        spriteImages = null;
        spriteImage = null;
    }
    

    public SpriteGame(Image _spriteImage, int _frameWidth, int _frameHeight) {
        spriteImage = _spriteImage;
        widthFrame = _frameWidth;
        heightFrame = _frameHeight;

        // The width test runs first, so an image equal to one frame in both sizes counts as a
        // vertical stack. For example, a 32x128 image with 32x32 frames gives 4 frames stacked
        // downward.
        if (_frameWidth == _spriteImage.getWidth()) {
            totalFrames = _spriteImage.getHeight() / _frameHeight;
            horizontalOrientation = false;
        } else if (_frameHeight == _spriteImage.getHeight()) {
            totalFrames = _spriteImage.getWidth() / _frameWidth;
            horizontalOrientation = true;
        } else {
            // Neither side of the image matches a frame side, so the frames cannot be laid out in
            // one row or column.
            throw new IllegalStateException("Wrong sprite image size.");
        }

        // A default sequence of the first 17 frame indices.
        framesSequence = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
        sequenceIndex = 0;
    }

    /**
     * widthFrame and heightFrame stay 0 here. Sizes come from the images in getFrameWidth,
     * getFrameHeight and the image-array paints.
     */
    public SpriteGame(Image[] images) {
        spriteImages = images;
        framesSequence = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
        sequenceIndex = 0;
    }

    public void paint(Graphics g) {
        if (spriteImages != null) {
            // Only this path divides x and y by 1000, treating them as thousandths of a pixel, and
            // passes the anchor on to drawImage.
            g.drawImage(spriteImages[currentFrame], x / 1000, y / 1000, anchor);
        } else {
            // Saves the caller's clip so it can be restored after drawing.
            int cx = g.getClipX();
            int cy = g.getClipY();
            int cw = g.getClipWidth();
            int ch = g.getClipHeight();
            int xDrawCorner = transformX(x, anchor);
            int yDrawCorner = transformY(y, anchor);
            // Clips to one frame so that neighbouring frames in the strip are not drawn.
            g.setClip(xDrawCorner, yDrawCorner, widthFrame, heightFrame);
            // Frame 3 is drawn with frame 2's region.
            if (currentFrame != 3) {
                g.drawRegion(spriteImage, frameX(currentFrame), frameY(currentFrame), widthFrame, heightFrame, Sprite.TRANS_NONE, xDrawCorner, yDrawCorner, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawRegion(spriteImage, frameX(2), frameY(2), widthFrame, heightFrame, Sprite.TRANS_NONE, xDrawCorner, yDrawCorner, Graphics.TOP | Graphics.LEFT);
            }
            g.setClip(cx, cy, cw, ch);
        }
    }

    public void paint(Graphics g, int spriteTransform) {
        int xDrawCorner = transformX(x, anchor);
        int yDrawCorner = transformY(y, anchor);
        if (spriteImages != null) {
            // The corner above was worked out with the size held before these two lines update it.
            widthFrame = spriteImages[currentFrame].getWidth();
            heightFrame = spriteImages[currentFrame].getHeight();
            g.drawRegion(spriteImages[currentFrame], 0, 0, widthFrame, heightFrame, spriteTransform, xDrawCorner, yDrawCorner, Graphics.TOP | Graphics.LEFT);
        } else {
            int cx = g.getClipX();
            int cy = g.getClipY();
            int cw = g.getClipWidth();
            int ch = g.getClipHeight();
            g.setClip(xDrawCorner, yDrawCorner, widthFrame, heightFrame);
            g.drawRegion(spriteImage, frameX(currentFrame), frameY(currentFrame), widthFrame, heightFrame, spriteTransform, xDrawCorner, yDrawCorner, Graphics.TOP | Graphics.LEFT);
            g.setClip(cx, cy, cw, ch);
        }
    }

    /**
     * Draws the current image centred on the shifted point. The field anchor is applied first,
     * then HCENTER and VCENTER are applied again by drawRegion.
     */
    public void paintOppCar(Graphics g, int spriteTransform, int xPos, int yPos, int lap, int cp) {
        int xDrawCorner = transformX(xPos, anchor);
        int yDrawCorner = transformY(yPos, anchor);
        widthFrame = spriteImages[currentFrame].getWidth();
        heightFrame = spriteImages[currentFrame].getHeight();
        g.drawRegion(spriteImages[currentFrame], 0, 0, widthFrame,
                heightFrame, spriteTransform, xDrawCorner, yDrawCorner,
                Graphics.HCENTER | Graphics.VCENTER);
    }

    public void paintCone(Graphics g, int spriteTransform, int xPos, int yPos) {

        int xDrawCorner = transformX(xPos, anchor);
        int yDrawCorner = transformY(yPos, anchor);

        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        // A frame-sized clip centred on the draw point, matching the centred anchor used by
        // drawRegion.
        g.setClip(xDrawCorner - widthFrame / 2, yDrawCorner - heightFrame / 2, widthFrame, heightFrame);
        g.drawRegion(spriteImage, 0, 0, widthFrame, heightFrame, spriteTransform, xDrawCorner, yDrawCorner, Graphics.HCENTER | Graphics.VCENTER);
        g.setClip(cx, cy, cw, ch);
    }

    public void paintPlayerCar(Graphics g, int spriteTransform,
            int xPos, int yPos, int[][] surround, int[][] dropPos,
            int[][] corner, boolean[] unwalkBool, int[] maskValue, int racePosition) {
        int xDrawCorner = transformX(xPos, anchor);
        int yDrawCorner = transformY(yPos, anchor);
        widthFrame = spriteImages[currentFrame].getWidth();
        heightFrame = spriteImages[currentFrame].getHeight();
        g.drawRegion(spriteImages[currentFrame], 0, 0, widthFrame,
                heightFrame, spriteTransform, xDrawCorner, yDrawCorner,
                Graphics.HCENTER | Graphics.VCENTER);
        // Leaves the colour set to white for whatever is drawn next.
        g.setColor(255, 255, 255);
    }

    public void setFrameSequence(int[] sequence, int timeFrame) {
        // A one-element sequence only sets the frame. framesSequence, sequenceIndex and
        // timePerFrame are left as they were.
        if (sequence.length == 1) {
            currentFrame = sequence[0];
        } else {
            framesSequence = sequence;
            sequenceIndex = 0;
            timePerFrame = timeFrame;
        }
    }

    public void setFrame(int frame) {
        currentFrame = frame;
    }

    /**
     * In array mode the size is that of the current image, since the images may differ in size.
     */
    public int getFrameWidth() {
        if (spriteImages != null) {
            return spriteImages[currentFrame].getWidth();
        }
        return widthFrame;
    }

    public int getFrameHeight() {
        if (spriteImages != null) {
            return spriteImages[currentFrame].getHeight();
        }
        return heightFrame;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setAnchorImage(int anchor) {
        this.anchor = anchor;
    }

    /** A frame's corner in a strip of frames side by side, or stacked. */
    private int frameX(int frame) {
        // For example, frame 2 in a horizontal strip of 32-pixel frames starts at x 64.
        return horizontalOrientation ? frame * widthFrame : 0;
    }

    private int frameY(int frame) {
        return horizontalOrientation ? 0 : frame * heightFrame;
    }

    private int transformY(int yo, int anchor) {
        // BOTTOM is tested before VCENTER. For example, VCENTER with y 100 and a height of 40
        // gives 80.
        if (((Graphics.BOTTOM) & anchor) != 0) {
            return yo - heightFrame;
        } else if (((Graphics.VCENTER) & anchor) != 0) {
            return yo - heightFrame / 2;
        }
        return yo;
    }

    private int transformX(int x, int anchor) {
        // RIGHT is tested before HCENTER. Without either bit, x is already the left edge and is
        // returned unchanged.
        if (((Graphics.RIGHT) & anchor) != 0) {
            return x - widthFrame;
        } else if (((Graphics.HCENTER) & anchor) != 0) {
            return x - widthFrame / 2;
        }
        return x;
    }
}
