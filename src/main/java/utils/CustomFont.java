package utils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// this class contains the methods to manipulate, draw, create, own-fonts
// the images must come in the framework decided by the image template

// Set isMonospace to indicate if the font characters
// all have the same width

public class CustomFont
{
    // variables
    private Image image;
    private String templateStr;
    private int charInLines = 0;
    private int spaceWidth = 0;
    public int width;
    public int heightFont;
    private byte[] characterSizes = null;
    public boolean isMonospace = false;
    /**
     * getFont method creates an custom font based on an specified image reference.
     * @param img The image reference with the font drawn using the template format.
     * @param template The template to be used.
     * @param charInLines How many characters can fit from each line.
     * @return Returns a custom font based on the image passed.
     */

    public static CustomFont getFont(Image img, String template, int charInLines, int lang)
    {
	return new CustomFont(img, template, charInLines, lang);
    }

    /**
     * getFont method creates an custom font based on an image loaded from the specified path.
     * @param img The path of the image with the font drawn using the template format.
     * @param template The template to be used.
     * @param charInLines How many characters can fit from each line.
     * @return Returns a custom font based on the image loaded.
     */
    public static CustomFont getFont(String img, String template, int charInLines, int lang)
    {
	// try creating the image
	Image i = null;
	try
	{
		i = Image.createImage(img);
	}
	catch (Throwable t)
	{
		t.printStackTrace();
		// A failed load becomes an IllegalArgumentException naming the path.
		throw new IllegalArgumentException("Could not locate font: " + img +
		                                   " : " + t);
	}

	// create the font
	return new CustomFont(i, template, charInLines, lang);
    }

    /*
     * Constructor method for the font.
     * @param inImage The image with all the characters.
     * @param template The template to be used.
     * @param charInLines How many characters can fit from each line.
     */

    private CustomFont(Image inImage, String template, int charInLines, int lang)
    {
	/* Initialize variables */

	image = inImage;
	templateStr = template;

	// initalise the rest of the data. - must be in this order!!
	try
	{
	    // find width of all chars
	    this.charInLines = charInLines;
		// Each glyph cell is the image width split evenly, e.g. a 160 px sheet with 16 characters
		// per line gives 10 px cells; zero per line throws and is reported below as an invalid
		// font.
		width = image.getWidth() / charInLines;
		spaceWidth = width/2;

	    // find the height of one line of characters
            int numOfLines = template.length()/charInLines;
            // Round the line count up so a partial last line still gets a row, e.g. 40 template
            // characters at 16 per line give 3 lines.
            if(template.length()%charInLines != 0) numOfLines++;
	    // All rows share one height, e.g. a 45 px tall sheet over 3 lines gives 15 px rows.
	    heightFont= image.getHeight() / (numOfLines);
	}
	catch (Throwable t)
	{
	    t.printStackTrace();
            throw new IllegalArgumentException("Specified font is invalid: " + t);
	}

	// finished constructing font
    }

    /**
     * Spaces always count half a cell; other characters count a full cell when monospaced.
     */
    public int stringWidth(char[] chars)
    {
        int w = 0;
        if(isMonospace)
        {
            w = chars.length*width;
        }
        else
        {
            for(int z = chars.length-1 ; z>=0 ; z--)
            {
                if(chars[z] == ' ')
                    w=w+spaceWidth;
                else
                {
                    // Proportional widths need setCharacterSizes called first and every non-space
                    // character present in the template, otherwise the lookup fails.
                    int charIndex = templateStr.indexOf(chars[z]);
                    w=w+characterSizes[charIndex];
                }
            }
        }
        return w;
        
    }

    public int charSize(char c)
    {
        // find image for character

        int charIndex = templateStr.indexOf(c);

        return characterSizes[charIndex];
    }
    

    public int drawString(Graphics g, char[] data, int x, int y, int anchor)
    {
	/* Initial checks */

	// adjust position for the anchor

        int startX = 0;

	// RIGHT shifts the text left by its full width and HCENTER by half; the other horizontal
	// anchors leave x as given.
	if ((anchor & Graphics.RIGHT) != 0)
	    x -= stringWidth(data);
	else if ((anchor & Graphics.HCENTER) != 0)
	    x -= (stringWidth(data) / 2);
        
        startX = x;

	if ((anchor & Graphics.BOTTOM) != 0)
	    y -= heightFont;
	else if ((anchor & Graphics.VCENTER) != 0)
	    y -= ((heightFont) / 2);

	/* Draw the string */

	// remember the old clip region
	int oldClipX, oldClipY, oldClipWidth, oldClipHeight;

	// Every glyph narrows the clip to its own cell, so the caller's clip is saved here and
	// restored after the loop.
	oldClipX = g.getClipX();
	oldClipY = g.getClipY();
	oldClipWidth = g.getClipWidth();
	oldClipHeight = g.getClipHeight();

	// current drawing position
	int curDX = x;
	int curDY = y;

	// declare variables we need
	char c;
	int charIndex = -1;

	for (int i = 0; i < data.length; i++)
	{
	    // find image for character

	    c = data[i];
            if(c==' ')
                curDX += spaceWidth;
            else
            {
                // Shift the whole sheet so this glyph's cell lands at the pen, e.g. index 20 with
                // 16 per line is column 4, row 1, so the sheet is drawn at curDX-4*width,
                // curDY-heightFont.
                charIndex = templateStr.indexOf(c);
                // set clipping region
                g.setClip(curDX, curDY, width, heightFont);
                // work out where to draw from
                if (charIndex >= this.charInLines)
                {
                    // it is on a later line

                    // draw letter from new position
                    g.drawImage(image, curDX-width*(charIndex%this.charInLines), curDY-((charIndex/this.charInLines)*(heightFont)), Graphics.LEFT|Graphics.TOP);

                }
                else
                {   // it is on a first line
                    // draw letter from new position
                    g.drawImage(image, curDX-width*charIndex, curDY, Graphics.LEFT|Graphics.TOP);
                }
                // increase the current drawing position X

                if (isMonospace)
                    curDX += width;
                else
                {
                    try
                    {
                        curDX += characterSizes[charIndex];
                    }
                    catch (Throwable t)
                    {
                        // characterSizes may not be set yet or the character is missing;
                        // the position is left unchanged
                    }
                }
            }
            
        }

	// reset the old clip region
	g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
        
	// The left edge after anchor adjustment, not the x passed in.
	return startX;
    }

    /**
     * Holds one advance in pixels per template position, stored by reference.
     */
    public void setCharacterSizes(byte[] characterSizes)
    {
        this.characterSizes = characterSizes;
    }
}
