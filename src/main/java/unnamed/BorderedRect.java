/*
 * Paints a solid-color rectangular border, thickened by drawing nested outlines, and stores its
 * color after the base frame's state.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class BorderedRect extends FrameBase
{
	private int color;
	
	public BorderedRect(int paramWidth, int paramHeight) {
        super(1, 1, 1, 1);
	    // Zero is black as an RGB color.
	    this.color = 0;
	}
	
	public final void drawBorder(int x, int y, int width, int height, Graphics g)
	{
		// drawRect covers width + 1 by height + 1 pixels
		width--;
		height--;
        g.setColor(this.color);
        // With thickness 3 and width 10, the outlines are 9 wide at offset 0, then 5 at offset 2
        // and 7 at offset 1.
        g.drawRect(x, y, width, height);
        // nested rectangles make the border as thick as configured
        if (this.thickness > 1)
            for (int i = this.thickness - 1; i > 0; i--)
                g.drawRect(x + i, y + i, width - (i << 1), height - (i << 1));
	}
	
	public BorderedRect() {}
	
	public final void readState(DataInputStream d) throws IOException
	{
		super.readState(d);
		// The color comes after the base state, the same order writeState uses.
		this.color = d.readInt();
	}
	
	public final void writeState(DataOutputStream d) throws IOException
	{
		super.writeState(d);
		d.writeInt(this.color);
	}

}
