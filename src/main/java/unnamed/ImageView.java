/*
 * Paints an image over an optional fill colour, loading it from a source path on first paint and
 * positioning it by its anchor plus x and y offsets from two SizeSpec values. reset forces a
 * reload on the next paint, and readState and writeState save and restore every field in one
 * matching order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageView extends Item {

	private int fillColor;
	private String source;
	private Image image;
	private int anchor;
	private boolean centered;
	private boolean imageLoaded;

	private SizeSpec yLayout;
	private SizeSpec xLayout;

	public ImageView(int r, String strSrc, int alignH, int alignV, int flatA) {
		this(r, strSrc, alignH | alignV, new SizeSpec(0), new SizeSpec(0));
	}

	private ImageView(int fillColor, String strSrc, int anchor,
			SizeSpec xLayout, SizeSpec yLayout) {
		this.fillColor = fillColor;
		this.source = strSrc;
		this.anchor = anchor;
		this.xLayout = xLayout;
		this.yLayout = yLayout;
		// Anchor 3 (HCENTER | VCENTER) takes a centring shortcut in paint; a null source means
		// there is nothing to load.
		this.centered = anchor == 3;
		this.imageLoaded = strSrc == null;
	}

	public final void paint(int minX, int minY, int maxX, int maxY,
			Graphics g) {

		// A failed load leaves image null but still counts as loaded, so it is not retried until
		// reset.
		if (!this.imageLoaded) {
			try {
				this.image = App.loadImage(this.source, false);
			} catch (IOException e) {
			}
			this.imageLoaded = true;
		}

		// A fill colour of -1 means no background; here and below, maxX and maxY serve as the
		// area's width and height.
		if (this.fillColor != -1) {
			g.setColor(this.fillColor);
			g.fillRect(minX, minY, maxX, maxY);
		}

		minX += xLayout.resolve(maxX);
		minY += yLayout.resolve(maxY);

		if (this.image != null) {
			if (this.centered) {
				minX += maxX / 2;
				minY += maxY / 2;
				g.drawImage(this.image, minX, minY, 3);
				return;
			}
			// The anchor point is moved to where drawImage expects it: HCENTER (1) adds half the
			// width, RIGHT (8) the full width, VCENTER (2) half the height, and BOTTOM (32) the
			// full height. Example: width 100 and RIGHT put x at minX + 100.
			if ((this.anchor & 1) == 1) {
				minX += maxX / 2;
			} else if ((this.anchor & 8) == 8) {
				minX += maxX;
			}
			if ((this.anchor & 2) == 2) {
				minY += maxY / 2;
			} else if ((this.anchor & 0x20) == 32) {
				minY += maxY;
			}
			g.drawImage(this.image, minX, minY, this.anchor);
		}

	}

	public final void reset() {
		if (this.source != null) {
			this.imageLoaded = false;
			this.image = null;
		}
	}

	public ImageView() {
	}

	public final void readState(DataInputStream dataInputStream)
			throws IOException {
		// Fields must be read in exactly the order writeState writes them.
		super.readState(dataInputStream);
		this.anchor = dataInputStream.readInt();
		this.fillColor = dataInputStream.readInt();
		this.centered = dataInputStream.readBoolean();
		this.image = (Image) Serializer.readObject(dataInputStream);
		this.source = (String) Serializer.readObject(dataInputStream);
		this.imageLoaded = dataInputStream.readBoolean();
		this.xLayout = (SizeSpec) Serializer.readObject(dataInputStream);
		this.yLayout = (SizeSpec) Serializer.readObject(dataInputStream);
	}

	public final void writeState(DataOutputStream dataOutputStream)
			throws IOException {
		super.writeState(dataOutputStream);
		dataOutputStream.writeInt(this.anchor);
		dataOutputStream.writeInt(this.fillColor);
		dataOutputStream.writeBoolean(this.centered);
		Serializer.writeObject(this.image, dataOutputStream);
		Serializer.writeObject(this.source, dataOutputStream);
		dataOutputStream.writeBoolean(this.imageLoaded);
		Serializer.writeObject(this.xLayout, dataOutputStream);
		Serializer.writeObject(this.yLayout, dataOutputStream);
	}

}
