/*
 * Lays out, paints, scrolls and moves focus for the items of an ItemList, either stacked one per
 * row or as a grid of columnCount columns. layoutItems stores the owner list and computes each
 * item's posX/posY, the row heights, the content width (contentSize) and the total height
 * (totalSize). paintItems then draws the items shifted by the horizontal scrollPos, drawing the
 * focused item last. animate eases scrollPos toward scrollTarget and applies a decaying kinetic
 * speed. handleKey maps game actions to findNextItem, which picks the next focusable item and
 * passes it to the owner's moveFocus. owner is set only by layoutItems, so layout must run before
 * painting, animating or key handling.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class TableLayout extends Component {

	/**
	 * Index of the focused item in the owner's item list; -1 until layoutItems or focusAt sets it.
	 */
	protected int focusIndex = -1;
	protected transient ItemList owner;
	private boolean needsLayout;

	protected boolean cycling;
	/**
	 * 3 when at least one item is focusable after layout, 0 otherwise.
	 */
	protected int highlightMode;
	protected transient BaseItem focusedItem;

	// 0 = single column, 1 = equal columns, 2 = columns sized to content, 3 = column sizes from attributes
	private int layoutMode = 0;
	private int columnCount;
	/**
	 * Per-column width specs: parsed from attributes in mode 3, otherwise rebuilt on every grid
	 * layout.
	 */
	private SizeSpec[] columnSizes;
	/**
	 * Tallest item height of each grid row, indexed by row.
	 */
	private int[] rowHeights;
	private int rowCount;
	protected boolean wrapAround = true;
	private boolean stretchItems;
	protected boolean selectable = true;
	/**
	 * nextEnabled gates the RIGHT/LEFT actions and prevEnabled gates DOWN/UP in handleKey;
	 * layoutItems sets both for the chosen mode.
	 */
	private boolean nextEnabled = true;
	private boolean prevEnabled = true;
	private boolean keepFocus = true;

	/**
	 * Current horizontal offset; paintItems adds it to the left edge of every item.
	 */
	private int scrollPos;
	private int scrollTarget;
	/**
	 * Width used by the last layout; a different width forces every item to be re-measured.
	 */
	private int layoutSize;
	private int anchorIndex;
	/**
	 * 2 makes kinetic scrolling increase scrollPos; any other value decreases it.
	 */
	private int direction;
	/**
	 * Kinetic speed, converted to a step as speed * elapsed / 1000 and reduced by scrollDecay
	 * percent each frame.
	 */
	private int pendingScroll;
	private int scrollDecay;
	private long lastFrameTime;

	public final void animate(long time, Bounds result) {
		super.animate(time, result);
		if (scrollTarget != scrollPos) {
			int n;
			int dt;
			// Each frame moves a third of the remaining distance plus one, so small gaps still
			// close: from 0 toward 10 the steps are 4, 3, 2, 1, reaching 4, 7, 9, 10.
			n = (scrollTarget - scrollPos) / 3;
			if (scrollTarget > scrollPos)
				dt = n + 1;
			else
				dt = n + -1;
			n = scrollPos + dt;
			// Clamps a step that would pass the target.
			if (dt > 0 && n > scrollTarget || dt < 0 && n < scrollTarget) {
				n = scrollTarget;
			}

			// The repaint area reported in result is taller by the size of the step just taken.
			dt = Math.abs(n - scrollPos);
			scrollPos = n;
			result.set(owner.getLeft() - scrollPos, owner.getTop(), owner.width + owner.getScreen().getScrollBarWidth(), owner.height + dt + 1);
		}
		// kinetic scrolling: the pending speed decays each frame
		if (pendingScroll != 0) {
			// E.g. speed 1000 with scrollDecay 10 becomes 900; a speed of zero or below stops the
			// motion.
			pendingScroll = (pendingScroll * (100 - scrollDecay)) / 100;
			if (pendingScroll <= 0) {
				pendingScroll = 0;
			}
			long ticks = time - lastFrameTime;
			// A gap over 1000 (such as the first frame, while lastFrameTime is still 0) counts as
			// 50 so the content does not jump.
			if (ticks > 1000) {
				ticks = 50;
			}

			lastFrameTime = time;

			// E.g. speed 900 over 50 ticks gives a step of 45; a step that rounds to 0 ends the
			// kinetic motion.
			int change = (int) ((pendingScroll * ticks) / 1000);
			if (change == 0) {
				pendingScroll = 0;
			}

			int oldPos = this.scrollPos;
			int widthpx = contentSize;
			int newPos;
			int target;
			// Moving up is limited at 0; moving down is limited so the content's far end stays at
			// the view edge, e.g. viewSize 100 and contentSize 300 give a limit of -200.
			if (direction == 2) {
				target = newPos = oldPos + change;
				if (newPos > 0) {
					pendingScroll = 0;
					target = 0;
				}
			} else {
				target = newPos = oldPos - change;
				if (newPos + widthpx < viewSize) {
					pendingScroll = 0;
					target = viewSize - widthpx;
				}
			}

			// the position may overshoot; the target is clamped and animated back to
			this.scrollPos = newPos;
			this.scrollTarget = target;
			result.set(owner.getLeft() - this.scrollPos, owner.getTop(), widthpx + owner.getScreen().getScrollBarWidth(), owner.height + 1);
		}
	}

	public final int getScrollPos() {
		return scrollPos;
	}

	protected final void layoutItems(BaseItem parent, int startX, int width, int height) {
		// A width change since the last layout makes every item re-measure, not just items whose
		// size is invalid.
		boolean widthSet = width != layoutSize;
		layoutSize = width;
		ItemList list = (ItemList) parent;
		hSpacing = parent.hSpacing;
		vSpacing = parent.vSpacing;
		focusIndex = list.getFocusIndex();
		focusedItem = list.getFocusedItem();
		wrapAround = list.wrapAround;
		// no wrap-around inside a multi-column list
		BaseItem buffer = list.parent;
		while (wrapAround && buffer != null) {
			if (buffer instanceof ItemList && ((ItemList)buffer).getColumnCount() > 1) {
				wrapAround = false;
				break;
			}
			buffer = buffer.parent;
		}
		this.owner = list;
		BaseItem[] items = list.getItems();
		int size = items.length;
		// Stacked mode applies when layoutMode is 0, when there is at most one item, or when there
		// is at most one column.
		if ((this.layoutMode == 0 || size <= 1) || columnCount <= 1) {
			nextEnabled = false;
			prevEnabled = true;
			// With flag 0x400 the focused item's width is left out of the loop and measured
			// separately below.
			boolean isHorizontal = (list.flags & 0x400) == 0x400;

			boolean selectable = false;
			BaseItem item;
			int maxWidth = 0;
			int totalHeight = 0;

			for (int i = 0; i < size; ++i) {
				item = items[i];
				int itemWidth = item.width;
				if (widthSet || !item.sizeValid) {
					itemWidth = item.measure(startX, width, height);
				}

				int itemHeight = item.height;
				if (item.focusable != 0) {
					selectable = true;
				}
				if (isHorizontal && i == focusIndex) {
					itemWidth = 0;
				}
				if (itemWidth > maxWidth) {
					maxWidth = itemWidth;
				}

				// Items are stacked: each posY is the sum of the earlier heights plus vSpacing
				// after each non-zero height, so heights 20, 0, 30 with vSpacing 2 give posY 0,
				// 22, 22.
				item.posY = totalHeight;
				if (!item.fixedSize) {
					if (item.alignCenter) {
						// E.g. width 100 and itemWidth 40 center the item at posX 30.
						item.posX = (width - itemWidth) / 2;
					} else if (item.alignEnd) {
						item.posX = width - itemWidth;
					} else {
						item.posX = 0;
					}
				} else {
					item.posX = 0;
				}

				totalHeight += itemHeight + (itemHeight != 0 ? vSpacing : 0);
			}
			if (selectable) {
				highlightMode = 3;
				if (isHorizontal && focusedItem != null){
					BaseItem focused = focusedItem;
					focused.refresh(false);
					boolean sizeFixed = focused.fixedSize;
					int focusWidth;
					// A fixed-size focused item is measured with the flag cleared to get its
					// natural width, then laid out at the final maxWidth with the flag restored.
					if (sizeFixed) {
						focused.fixedSize = false;
						focusWidth = focused.measure(width, width, height);
						focused.refresh(false);
						focused.fixedSize = true;
					} else {
						focusWidth = focused.width;
					}
					if (focusWidth > maxWidth) {
						maxWidth = focusWidth;
					}
					// The list's minimum size, when set, is a floor for the widest width.
					if (list.minSize != null && maxWidth < list.minSize.resolve(startX)) {
						maxWidth = list.minSize.resolve(startX);
					}
					if (sizeFixed) {
						focused.applyLayout(maxWidth, maxWidth, height);
					}
				}
			} else {
				highlightMode = 0;
			}

			totalSize = totalHeight;
			contentSize = maxWidth;
			// Narrower items are laid out at the common width; fixedSize is set only for the
			// applyLayout call, and only non-fixed items get here, so their flag ends as it began.
			if (stretchItems) {
				if (list.minSize != null && list.minSize.resolve(startX) > maxWidth) {
					// The minimum size includes the list's margins and borders, so they are
					// subtracted before items are widened.
					maxWidth = list.minSize.resolve(startX) - (list.getLeftMargin() + list.getRightMargin() + list.leftBorder + list.rightBorder);
				}
				for (int i = 0; i < size; ++i) {
					item = items[i];
					if (!item.fixedSize && item.width < maxWidth) {
						item.fixedSize = true;
						item.applyLayout(maxWidth, maxWidth, height);
						item.fixedSize = false;
					}
				}
			}
		} else {
			nextEnabled = true;
			// Mode 2 sizes columns to their content, so each column first gets the whole width
			// minus gaps as its upper bound; other modes split that width equally, e.g. width 200,
			// 3 columns, hSpacing 4 give (200 - 8) / 3 = 64.
			boolean localFixed = this.layoutMode == 2;
			if (layoutMode != 3 || columnSizes == null) {
				int singleWidth;
				if (localFixed) {
					singleWidth = width - (columnCount - 1) * hSpacing;
				} else {
					singleWidth = (width - (columnCount - 1) * hSpacing) / columnCount;
				}

				columnSizes = new SizeSpec[columnCount];
				for (int i = 0; i < columnCount; ++i) {
					columnSizes[i] = new SizeSpec(singleWidth, false);
				}
			}

			// Rows round up: 7 items in 3 columns need 3 rows.
			rowCount = size / columnCount;
			if (size % columnCount != 0) {
				++rowCount;
			}
			rowHeights = new int[rowCount];

			BaseItem item;
			int i;
			int maxItemHeight = 0;
			int layoutX = 0;
			int rowIdx = 0;

			int[] colWidths = null;
			if (localFixed) {
				colWidths = new int[columnCount];
			}

			int maxItemWidth = 0;
			int totalHeight = 0;
			int j = 0;
			boolean selectable = false;
			int rowStart = 0;
			for (int idx = 0; idx < size; idx++) {
				item = items[idx];
				SizeSpec colSpec;
				// rowIdx is the item's column within its current row; a missing spec is filled
				// with an equal share of the width.
				if ((colSpec = columnSizes[rowIdx]) == null) {
					colSpec = new SizeSpec(width / columnCount);
					columnSizes[rowIdx] = colSpec;
				}
				int calculatedColWidth = colSpec.resolve(width);
				int itemWidth = item.width;
				// An item is re-measured when the width changed, when it is wider than its column,
				// or when its size is invalid.
				if (widthSet || itemWidth > calculatedColWidth || !item.sizeValid) {
					itemWidth = item.measure(calculatedColWidth, calculatedColWidth, height);
				}
				int itemHeight = item.height;
				if (item.focusable != 0)
					selectable = true;
				if (itemHeight > maxItemHeight) {
					maxItemHeight = itemHeight;
				}

				if (localFixed && itemWidth > colWidths[rowIdx]) {
					colWidths[rowIdx] = itemWidth;
				}
				if (itemWidth > maxItemWidth) {
					maxItemWidth = itemWidth;
				}
				rowIdx++;
				item.posX = layoutX;
				if(itemWidth < calculatedColWidth){
					if(item.alignCenter){
						item.posX += (calculatedColWidth - itemWidth) / 2;
					} else if(item.alignEnd) {
						item.posX += calculatedColWidth - itemWidth;
					}
				}
				item.posY = totalHeight;
				// Inside a row, the next x is built from the preceding columns' widths and gaps;
				// e.g. a sum of 12350 gives layoutX 124.
				if (rowIdx != columnCount && idx != size - 1) {
					// column widths are resolved in hundredths and rounded
					int pos = 0;
					for (int col = 0; col < rowIdx; ++col) {
						pos += columnSizes[col].resolve(width * 100) + hSpacing;
					}

					layoutX = pos / 100;
					if (pos % 100 >= 50) {
						layoutX++;
					}
				} else {
					// At a row end, an end-aligned item in a fixed-size layout is placed against
					// the right edge.
					if(item.alignEnd && isFixedSize()){
						item.posX = width - itemWidth + 1;
					}
					rowIdx = 0;
					layoutX = 0;

					rowHeights[j] = maxItemHeight;
					totalHeight += maxItemHeight + (maxItemHeight != 0 ? vSpacing : 0);
					++j;

					// Shorter items in the finished row are aligned vertically; since subtraction
					// binds before >>, a row of 30 and an item of 20 shift a centered item by 5.
					if (maxItemHeight != 0) {
						for (int l = rowStart; l <= idx; ++l) {
							final BaseItem b;
							if ((b = items[l]).height < maxItemHeight) {
								if (b.isAlignCenter()) {
									b.posY += maxItemHeight - b.height >> 1;
								} else if (b.isAlignEnd()) {
									b.posY += maxItemHeight - b.height;
								}
							}
						}
					}
					maxItemHeight = 0;
					rowStart = idx + 1;
				}
			}

			if (selectable) {
				highlightMode = 3;
			} else {
				highlightMode = 0;
			}

			// A last, partly filled row still gets its height, but no vSpacing is added after it.
			if (rowIdx != 0) {
				rowHeights[j] = maxItemHeight;
				totalHeight += maxItemHeight;
			}

			// Columns whose widest item fits an equal share count as narrow; remainder counts the
			// wide ones. If the total exceeds the space, some column must be wider than a share,
			// so remainder is at least 1 when it is divided by.
			if (localFixed) {
				int all = width - (columnCount - 1) * hSpacing;
				int singleWidth = all / columnCount;
				int remainder = columnCount;
				int allSpace = 0;
				int totalWidth = 0;
				for (i = 0; i < colWidths.length; ++i) {
					if (colWidths[i] <= singleWidth) {
						allSpace += colWidths[i];
						remainder--;
					}
					totalWidth += colWidths[i];
				}

				// E.g. space 196 in 2 columns with content widths 50 and 120: the total 170 fits,
				// so each column takes its content width.
				if (totalWidth <= all) {
					for (i = 0; i < columnCount; ++i) {
						columnSizes[i] = new SizeSpec(colWidths[i], false);
					}
				} else {
					// wide columns share the space left by the narrow ones
					singleWidth = (all - allSpace) / remainder;
					int[] newSize = new int[columnCount];
					j = 0;
					i = 0;
					maxItemHeight = 0;
					totalHeight = 0;
					int start = 0;
					for (int idx = 0; idx < size; idx++) {
						item = items[idx];
						int itemWidth = item.width;
						int itemHeight = item.height;
						int width1 = colWidths[j];
						if (width1 <= all / columnCount) {
							newSize[j] = width1;
						} else {
							if (itemWidth > singleWidth) {
								itemWidth = item.measure(singleWidth, singleWidth, height);
								itemHeight = item.height;
							}
							if (itemWidth > newSize[j]) {
								newSize[j] = itemWidth;
							}
						}
						j++;
						if (itemHeight > maxItemHeight) {
							maxItemHeight = itemHeight;
						}

						// Re-measuring can change heights, so row heights and posY are rebuilt in
						// this second pass.
						item.posY = totalHeight;
						if (j == columnCount || idx == size - 1) {
							j = 0;
							rowHeights[i] = maxItemHeight;
							totalHeight += maxItemHeight + (maxItemHeight != 0 ? vSpacing : 0);
							for (int k = start; k <= idx; k++) {
								BaseItem otherItem = items[k];
								if (otherItem.height < maxItemHeight) {
									// Here alignment is read from the flag bits: 0x30 both set
									// centers the item, 0x20 without 0x10 aligns it to the row
									// bottom.
									if ((otherItem.flags & 0x30) == 0x30) {
										otherItem.posY += maxItemHeight - otherItem.height >> 1;
									} else if ((otherItem.flags & 0x20) == 0x20) {
										otherItem.posY += maxItemHeight - otherItem.height;
									}
								}
							}
							start = idx + 1;
							maxItemHeight = 0;
							i++;
						}
					}

					for (i = 0; i < columnCount; ++i) {
						columnSizes[i] = new SizeSpec(newSize[i], false);
					}
				}
			} else if(layoutMode == 1 && !isFixedSize()) {
				for (i = 0; i < columnSizes.length; ++i) {
					columnSizes[i] = new SizeSpec(maxItemWidth, false);
				}
			}

			// Final pass: x advances by each column's resolved width plus hSpacing and returns to
			// 0 at each row start.
			layoutX = 0;
			rowIdx = 0;
			for (int idx = 0; idx < size; idx++) {
				item = items[idx];
				int calculatedColWidth = columnSizes[rowIdx].resolve(width);
				item.posX = layoutX;

				if(item.width < calculatedColWidth){
					if(item.alignCenter){
						item.posX += (calculatedColWidth - item.width) / 2;
					} else if(item.alignEnd) {
						item.posX += calculatedColWidth - item.width;
					}
				}

				layoutX += calculatedColWidth + hSpacing;
				if (++rowIdx == columnCount) {
					layoutX = 0;
					rowIdx = 0;
				}
			}
			int width1;
			// With the fixed-size flag the content is exactly the given width; otherwise it is the
			// sum of the columns and the gaps between them, e.g. three 64s with spacing 4 give
			// 200.
			if (isFixedSize()) {
				width1 = width;
			} else {
				width1 = 0;
				for (i = 0; i < columnSizes.length; ++i) {
					width1 += (columnSizes[i].resolve(width) + hSpacing);
				}
				width1 -= hSpacing;
			}
			// Up/down navigation is enabled only when the grid has more than one row.
			prevEnabled = rowCount > 1;
			contentSize = width1;
			totalSize = totalHeight;
		}
	}

	private boolean isFixedSize(){
		// Flag 0x800 marks a layout whose width is fixed to the width passed in.
		int a = flags & 0x800;
		if(a == 0x800){
			return true;
		}
		return false;
	}

	protected final void paintItems(int leftEdge, int topEdge, int rightEdge, int bottomEdge, Graphics g) {
		BaseItem item;
		BaseItem [] items = owner.getItems();
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		// The horizontal scroll offset moves every item.
		leftEdge += scrollPos;
		if(this.layoutMode == 0 || items.length == 1 || this.columnCount <= 1) {
			for (int i = 0; i < items.length; ++i) {
				// The focused index is skipped here because it is drawn after the loop.
				if(i == this.focusIndex)
					continue;
				item = items[i];
				int itemX = leftEdge + item.posX;
				int itemY = topEdge + item.posY;
				int left = itemX;
				paintItemIfVisible(item, itemX, itemY, left, itemX + item.width, clipX, clipY, clipW, clipH, g);
			}
		} else {
			for (int i = 0; i < items.length; ++i) {
				if(i == this.focusIndex)
					continue;
				item = items[i];
				int itemX = leftEdge + item.posX;
				int itemY = topEdge + item.posY;
				paintItemIfVisible(item, itemX, itemY, itemX, itemX + item.width, clipX, clipY, clipW, clipH, g);
			}
		}
		// the focused item is painted last, on top of the others
		if (focusedItem != null) {
			final int itemX = leftEdge + focusedItem.posX;
			int itemY = topEdge + focusedItem.posY;
			paintItemIfVisible(focusedItem, itemX, itemY, itemX, itemX + focusedItem.width, clipX, clipY, clipW, clipH, g);
		}
	}

	private static void paintItemIfVisible(BaseItem item, int itemX, int itemY, int left, int right, int clipX, int clipY, int clipW, int clipH, Graphics g) {
		// An item is drawn when it overlaps the clip both across and vertically, or when its
		// sticky part (a stickyMark other than -9999) overlaps the clip vertically and the item
		// overlaps it across.
		if ((itemY < clipY + clipH && itemY + item.getExtent() > clipY) ||
				item.stickyMark != -9999 && (itemY + item.stickyOffset) < clipY + clipH &&
				(itemY + item.stickyOffset + item.stickyExtent) > clipY) {
			if (itemX < clipX + clipW && itemX + item.width > clipX) {
				item.draw(itemX, itemY, left, right, g);
			}
		}
	}

	/**
	 * Uses the layout's own wrapAround setting.
	 */
	private BaseItem findNextItem(boolean down, int offset, BaseItem[] items) {
		return findNextItem(down, offset, items, wrapAround);
	}

	/**
	 * offset is skipped before the one-step search, so in a grid DOWN passes offset columnCount -
	 * 1: from index 1 with 3 columns it starts at 3 and stops at 4, the same column one row lower.
	 */
	private BaseItem findNextItem(boolean down, int offset, BaseItem[] items, boolean wrapAround) {
		// Without wrapping, a downward jump from the last row, or a step from the last item, finds
		// nothing.
		if (!wrapAround && down && offset != 0) {
			// already in the last row
			if(layoutMode != 0 && owner.getItemCount() > 1) {
				if (focusIndex / columnCount == rowCount - 1) {
					return null;
				}
			} else if (focusIndex == owner.getItemCount() - 1) {
				return null;
			}
		}
		int itemIdx = focusIndex + offset;
		BaseItem item;
		if (offset != 0) {
			// Upward jumps below 0 wrap from the end when allowed, e.g. 5 items and index -2 give
			// 3.
			if (!down) {
				if (itemIdx < 0) {
					if (!wrapAround) {
						return null;
					} else {
						itemIdx = items.length + itemIdx;
					}
				}
			} else if ((itemIdx %= items.length) >= items.length) {
				if (!wrapAround) {
					return null;
				} else {
					itemIdx -= items.length;
				}
			}
		}
		// wrap only when the list is scrolled to its end
		if(wrapAround){
			if (down) {
				wrapAround = owner.getScrollRow() + owner.height <= owner.getVisibleRows() + 1;
			} else {
				wrapAround = owner.getScrollRow() == 0;
			}
		}
		item = null;
		// Steps one index at a time past non-focusable items; wrapping happens at most once, after
		// which reaching an end returns null, so the loop ends even when nothing is focusable.
		do {
			if (down) {
				if (++itemIdx >= items.length) {
					if (!wrapAround) {
						return null;
					}
					itemIdx = 0;
					wrapAround = false;
				}
			} else if (--itemIdx < 0) {
				if (!wrapAround) {
					return null;
				}
				itemIdx = items.length - 1;
				wrapAround = false;
			}

			item = items[itemIdx];
		} while(item.focusable == 0);

		if (item != null && item.focusable != 0 && item != this.focusedItem) {
			BaseScreen parentScreen = owner.getScreen();
			BaseItem buffer = this.focusedItem;
			// Moving down onto an item above the current one, after a wrap, scrolls the list back
			// to its first row.
			if (down && buffer != null && item.posY < buffer.posY) {
				owner.setScrollRow(0, true);
			}

			// On the screen's main list, a downward move to an item lying below the visible height
			// is refused and returns null.
			if (parentScreen != null && buffer != null && parentScreen.itemList == owner && down && (itemIdx > this.focusIndex) && item.posY - buffer.posY + (buffer.posY + owner.getScrollOffset()) > parentScreen.viewHeight) {
				return null;
			}

			// The direction passed is 6 for a forward move, 1 for a backward one and 0 for the
			// same index.
			owner.moveFocus(itemIdx, item, this.focusIndex < itemIdx ? 6 : (this.focusIndex == itemIdx ? 0 : 1), true);
			return item;
		}
		return null;
	}

	protected final void applyAttributes(Attributes props) {
		super.applyAttributes(props);
		Integer columns;
		// Attribute 4 sets the column count and defaults to mode 2. Attribute 5 selects "equal"
		// (mode 1), "normal" (stays mode 2), or a comma-separated list of column sizes.
		if ((columns = props.getInteger(4)) != null) {
			this.columnCount = columns;
			layoutMode = 2;
			String str;
			if ((str = props.getString(5)) != null) {
				if ("equal".equals(str)) {
					layoutMode = 1;
				} else if (!"normal".equals(str)) {
					// comma separated column sizes
					String sizeRAW = str;
					char[] chars = str.toCharArray();
					int offset = 0;
					Listeners tmpVector = null;
					for (int a = 0; a < chars.length; ++a) {
						if (chars[a] == ',') {
							if (tmpVector == null) {
								tmpVector = new Listeners();
							}
							tmpVector.add(new String(chars, offset, a - offset));
							offset = a + 1;
						}
					}
					String[] sizes;
					if (tmpVector == null) {
						sizes = new String[] {sizeRAW};
					} else {
						tmpVector.add(new String(chars, offset, chars.length - offset));
						sizes = (String[]) tmpVector.toArray(new String[tmpVector.size]);
					}
					// Exactly one size per column is needed for mode 3; e.g. 3 columns with two
					// commas give 3 specs. A count mismatch falls back to mode 2.
					if (sizes.length != columnCount) {
						layoutMode = 2;
					} else {
						layoutMode = 3;
						SizeSpec size;
						columnSizes = new SizeSpec[columnCount];
						for (int i = 0; i < sizes.length; ++i) {
							str = sizes[i];
							size = new SizeSpec(str);
							columnSizes[i] = size;
						}
						layoutMode = 3;
					}
				}
			}
		}
		Boolean empty;
		// Attribute 309 turns on widening of narrower items in stacked mode.
		if ((empty = props.getBoolean(309)) != null) {
			stretchItems = empty;
		}
	}

	public final void invalidate() {
		this.needsLayout = true;
		super.invalidate();
	}

	public final boolean handleKey(int keyCode, int gameAction) {
		int key = keyCode;
		BaseItem item = null;
		final BaseItem[] items = owner.getItems();
		// game actions RIGHT (5) and DOWN (6), not triggered by the keypad keys 6 (54) and 8 (56)
		if((nextEnabled && gameAction == 5 && key != 54) ||
				(prevEnabled && gameAction == 6 && key != 56)){
			// In a grid, DOWN jumps a whole row; other moves step to the next focusable item.
			if(gameAction == 6 && this.layoutMode != 0) {
				item = this.findNextItem(true, this.columnCount - 1, items);
			} else {
				boolean wrapAround = this.wrapAround;
				// With only left/right navigation enabled, RIGHT always wraps.
				if(nextEnabled && gameAction == 5 && !prevEnabled){
					wrapAround = true;
				}
				item = this.findNextItem(true, 0, items, wrapAround);
			}
		// game actions LEFT (2) and UP (1), not triggered by the keypad keys 4 (52) and 2 (50)
		} else if((nextEnabled && gameAction == 2 && key != 52) ||
				(prevEnabled && gameAction == 1 && key != 50)){
			if(gameAction == 1 && this.layoutMode != 0) {
				item = this.findNextItem(false, -(this.columnCount - 1), items);
			} else {
				boolean wrapAround = this.wrapAround;
				if(nextEnabled && gameAction == 2 && !prevEnabled){
					wrapAround = true;
				}
				item = this.findNextItem(false, 0, items, wrapAround);
			}
		}
		// Returns true only when a new item received focus.
		return item != null;
	}

	public final Attributes focusAt(int index, BaseItem item, int scrollPos, Attributes state) {
		this.focusIndex = index;
		focusedItem = item;
		// Returns whatever the item stores for the given scroll position into state.
		return item.storeState(state, scrollPos);
	}

	/**
	 * The read order must match writeState field for field; each optional array is preceded by a
	 * presence flag and its length.
	 */
	public final void readState(DataInputStream stream) throws IOException {
		int size;
		int i;
		super.readState(stream);
		wrapAround = stream.readBoolean();
		selectable = stream.readBoolean();
		keepFocus = stream.readBoolean();
		highlightMode = stream.readInt();
		layoutMode = stream.readInt();
		if (stream.readBoolean()) {
			size = stream.readInt();
			columnSizes = new SizeSpec[size];

			for (i = 0; i < size; ++i) {
				columnSizes[i] = (SizeSpec) Serializer.read(stream);
			}
		}
		cycling = stream.readBoolean();
		focusIndex = stream.readInt();
		stretchItems = stream.readBoolean();
		nextEnabled = stream.readBoolean();
		prevEnabled = stream.readBoolean();
		lastFrameTime = stream.readLong();
		layoutSize = stream.readInt();
		columnCount = stream.readInt();
		rowCount = stream.readInt();
		needsLayout = stream.readBoolean();

		if (stream.readBoolean()) {
			size = stream.readInt();
			rowHeights = new int[size];

			for (i = 0; i < size; ++i) {
				rowHeights[i] = stream.readInt();
			}
		}

		scrollDecay = stream.readInt();
		direction = stream.readInt();
		pendingScroll = stream.readInt();
		scrollTarget = stream.readInt();
		scrollPos = stream.readInt();
		anchorIndex = stream.readInt();
	}

	public final void writeState(DataOutputStream stream) throws IOException {
		super.writeState(stream);
		stream.writeBoolean(wrapAround);
		stream.writeBoolean(selectable);
		stream.writeBoolean(keepFocus);
		stream.writeInt(highlightMode);
		stream.writeInt(layoutMode);
		int size;
		int i;
		if (columnSizes != null) {
			stream.writeBoolean(true);
			size = columnSizes.length;
			stream.writeInt(size);

			for (i = 0; i < size; ++i) {
				Serializer.write(columnSizes[i], stream);
			}
		} else {
			stream.writeBoolean(false);
		}
		stream.writeBoolean(cycling);
		stream.writeInt(focusIndex);
		stream.writeBoolean(stretchItems);
		stream.writeBoolean(nextEnabled);
		stream.writeBoolean(prevEnabled);
		stream.writeLong(lastFrameTime);
		stream.writeInt(layoutSize);
		stream.writeInt(columnCount);
		stream.writeInt(rowCount);
		stream.writeBoolean(needsLayout);
		if (rowHeights != null) {
			stream.writeBoolean(true);
			size = rowHeights.length;
			stream.writeInt(size);

			for (i = 0; i < size; ++i) {
				stream.writeInt(rowHeights[i]);
			}
		} else {
			stream.writeBoolean(false);
		}
		stream.writeInt(scrollDecay);
		stream.writeInt(direction);
		stream.writeInt(pendingScroll);
		stream.writeInt(scrollTarget);
		stream.writeInt(scrollPos);
		stream.writeInt(anchorIndex);
	}

	protected TableLayout() {
	}
}
