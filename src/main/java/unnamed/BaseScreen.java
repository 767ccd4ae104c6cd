package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base class for all screen types. Manages the layout of
 * a title, an item list, and a softkey bar. Handles
 * key input dispatch and screen transitions
 * with optional content caching.
 */
public abstract class BaseScreen extends ActiveScreen implements CommandListener {

    private BaseItem title;
    private Attributes titleStyle;
    private int spacing;
    private int titleHeight;

    private Item background;
    private int contentX;
    private int contentY;
    private int contentWidth;
    private int contentHeight;
    private Border border;
    private Attributes style;
    private Item overlay;
    private int viewHeight;
    private int totalHeight;

    // Screen width
    protected int width;
    protected String name;

    private CommandHandler commandHandler;

    protected ItemList itemList;

    private boolean alignCenter;     // centered content
    private boolean alignStart;      // right-aligned content
    private boolean alignMiddle;     // vertical middle
    private boolean alignEnd;        // bottom aligned
    private boolean wrapContent;     // fit-content sizing
    private boolean fixedSize;       // no scrolling

    private boolean dirty;           // true once laid out
    private Command secondaryCommand;

    // Total screen height
    private int height;

    // Height reserved for softkey bar
    private int reservedHeight;

    private Command backCommand;

    private final SoftKeys softKeys;

    private BaseItem focusOwner;

    private Cursor cursor = new Cursor(App.cursorStyle);

    private boolean sbVisible = true;

    private boolean drawTitle = true;

    // Calculated content area rectangle
    protected int viewX;
    protected int viewY;
    protected int viewWidth;
    protected int viewHeight2;

    // Padding values
    private int padLeft;
    private int padRight;
    private int padTop;
    private int padBottom;

    private boolean cacheContent;
    private ActiveScreen parent;

    // Overlay painted over the cached parent screen
    private Item offscreenBuffer;

    private boolean pressed;

    private final Object lock;

    // Commands added on behalf of the focused child
    private Listeners pendingCommands;

    protected long eventTime;

    // True while processing key input
    private boolean mutex;

    private boolean pendingRepaint;
    private boolean needLayout;

    EventHandler listener;
    private boolean needNotify;

    // Pressed key flags
    private int pressedMask;

    // Released key flags
    private int releasedMask;
    private boolean fullSizeArea;

    /*---- Methods ----*/

    public BaseScreen(String title, Attributes style, boolean contentHeight) {
        cursor.owner = this;

        this.itemList = new ItemList(true);
        itemList.owner = this;
        itemList.validated = true;

        this.style = style;
        this.commandHandler = new CommandHandler(this);
        this.softKeys = new SoftKeys(this, App.softKeyStyle);

        setTitle(title);

        this.lock = new Object();
    }

    /*---- Layout Methods ----*/

    /**
     * Lays out the whole screen for the given size: style, title,
     * softkey bar, paddings and content area. The content is laid
     * out a second time if the softkey bar height changes.
     */
    private void relayout(int targetWidth, int targetHeight) {
        if (targetHeight == 0 || targetWidth == 0) {
            return;
        }

        // Initial configuration
        this.height = targetHeight;
        this.viewHeight = targetHeight;
        this.totalHeight = targetHeight;
        this.width = targetWidth;

        if (style != null) {
            setStyle(style);
        }

        // If no style, use defaults
        if (style == null) {
            this.name = computeName();
            setStyle(App.getDefaultStyle(this));
        } else {
            this.name = style.name;
        }

        // Arrange title
        if (title != null) {
            title.relayout(targetWidth, targetHeight);
        }

        // Arrange softkeys
        softKeys.relayout(targetWidth, targetHeight);

        // Arrange items
        if (itemList != null) {
            itemList.relayout(targetWidth, targetHeight);
        }

        // Compute padding
        if (style != null) {
            padLeft = style.getPaddingLeft(width);
            padRight = style.getPaddingRight(width);
            padTop = style.getPaddingTop(viewHeight);
            padBottom = style.getPaddingBottom(viewHeight);
        }

        // Measure softkeys
        reservedHeight = softKeys.measureHeight(width, height);

        // Apply reserved height
        int delta = totalHeight - viewHeight;
        totalHeight = height - reservedHeight;
        viewHeight = totalHeight - delta;

        if (itemList != null) {
            itemList.owner = this;
        }

        // Title width available
        int fitWidth = width - padLeft - padRight;
        if (border != null) {
            fitWidth -= border.left + border.right;
        }

        if (title != null) {
            titleHeight = title.fit(fitWidth, fitWidth, viewHeight);
        }

        // Layout update with matching height
        softKeys.posY = viewHeight;
        layoutContent(0, 0, width, viewHeight);

        // If softkey height changed, lay out once more
        int recalc = softKeys.measureHeight(targetWidth, targetHeight);
        if (recalc != reservedHeight) {
            reservedHeight = recalc;
            viewHeight = targetHeight - recalc;
            softKeys.posY = viewHeight;
            layoutContent(0, 0, width, viewHeight);
        }

        dirty = true;
    }

    /**
     * Requests the content to be laid out again on the next draw.
     */
    protected final void markDirty() {
        this.needLayout = true;
    }

    /**
     * Dispatches repaint request. During key processing,
     * sets pendingRepaint flag instead (batched). Otherwise
     * passes to Display.
     */
    public final void repaint() {
        if (mutex) {
            pendingRepaint = true;
            return;
        }
        Display display = Display.current;
        if (display != null) {
            display.repaint();
        }
    }

    /**
     * Repaint specified region (x, y, w, h).
     * Ignored during key processing.
     */
    public final void repaintRegion(int x, int y, int w, int h) {
        if (mutex) {
            return;
        }
        Display display = Display.current;
        if (display != null) {
            display.repaint(x, y, w, h);
        }
    }

    /**
     * Recalculates content layout within given area.
     * Order: border → paddings → title → items and
     * scrollbar → background area and alignment.
     */
    private void layoutContent(int contentW, int contentH, int viewW,
            int viewH) {
        if (viewW <= 0 || viewH <= 0) {
            return;
        }

        // If border attached, shrink inner area
        if (border != null) {
            contentW += border.left;
            viewW -= border.left + border.right;
            contentH += border.top;
            viewH -= border.top + border.bottom;
        }

        // Calculate drawing area with paddings
        int pW = viewW - (padLeft + padRight);
        int pH = viewH - (padTop + padBottom);
        int cW = contentW + padLeft;
        int cH = contentH + padTop;

        // Set content area for list/cursor
        int listW = pW;

        // Fit-content sizing: width taken from the list
        if (itemList != null && wrapContent) {
            int listWidth = itemList.measure(pW, pW, pH);
            pW = listWidth;
            pW += itemList.marginLeft;
            pW += itemList.marginRight;
        }

        // Compute title height and offsets
        if (title != null) {
            titleHeight = title.fit(pW, pW, pH);
            title.posX = cW;
            title.posY = cH;

            // Align title
            int tW = title.width;
            if (tW < listW) {
                if (title.alignEnd && !wrapContent
                        || wrapContent && alignStart) {
                    title.posX = cW + (listW - tW);
                } else if (title.alignCenter && !wrapContent
                        || wrapContent && alignCenter) {
                    title.posX = cW + (listW - tW) / 2;
                }
            }
        }

        int listH = pH;
        int tH;
        int tY;
        synchronized (lock) {
            tY = tH = 0;
            // Top offset if title present
            tH += titleHeight;
            tY += tH;
            // Add title spacing
            tY += spacing;
        }
        listH -= tY;

        this.viewX = cW;
        this.viewY = cH + tY;
        this.viewWidth = listW;
        this.viewHeight2 = listH;

        // Remaining content area
        int viewH2 = this.viewHeight2;
        int viewW2 = this.viewWidth;
        if (sbVisible) {
            // List + scrollbar distribution
            if (itemList != null) {
                cursor.limit = viewH2;
                int sbWidth = cursor.measure(pW, pW, viewH2);
                // If list bigger than area
                if (itemList.height > viewH2) {
                    // Reserve scrollbar width
                    int itemW = viewW2 - sbWidth;
                    int listH2 = itemList.fit(itemW, itemW, viewH2);

                    // Fits now: take the full width back
                    if (listH2 <= viewH2) {
                        if (sbWidth != 0) {
                            itemList.fit(viewW2, viewW2, viewH2);
                        }
                    }
                } else {
                    // List fits, grant full width
                    int listH2 = itemList.fit(viewW2, viewW2, viewH2);

                    // Overflow
                    if (listH2 > viewH2) {
                        if (sbWidth != 0) {
                            // Reserve scrollbar width, try again
                            int itemW = viewW2 - sbWidth;
                            itemList.fit(itemW, itemW, viewH2);
                        }
                    }
                }

                // Check if everything fits now
                if (itemList.height <= viewH2) {
                    cursor.animating = false;
                }
            }
        } else {
            // No scrollbar, full width
            if (itemList != null) {
                itemList.fit(viewW2, viewW2, viewH2);
            }
            cursor.animating = false;
        }

        // Scrollbar position
        cursor.posX = cW + pW;

        // Handle vertical alignment of the title for fixed-size content
        if (itemList != null && itemList.height < viewH2) {
            if (fixedSize) {
                if (title != null) {
                    if (alignEnd) {
                        // Align to bottom
                        title.posY += viewH2 - itemList.height;
                    } else if (alignMiddle) {
                        // Align to middle
                        title.posY += (viewH2 - itemList.height) / 2;
                    }
                }
            }
        }

        // Background area
        int bL = 0;
        int bR = 0;
        int bT = 0;
        int bB = 0;
        if (border != null) {
            bL = border.left;
            bR = border.right;
            bT = border.top;
            bB = border.bottom;
        }
        // view area = screen - paddings - border
        contentX = bL + padLeft;
        contentY = bT + padTop;
        contentWidth = width
                - contentX - bR - padRight;
        contentHeight = height
                - contentY
                - bB - padBottom;
        // Handle fixed size slot
        if (fixedSize) {
            // Subtract softkey height
            contentHeight -= reservedHeight - 1;
        }

        int lX = viewX;
        int lY = viewY;
        int lW = viewWidth;
        int iH = viewHeight2;
        if (itemList != null) {
            itemList.posX = lX;
            itemList.posY = lY;
            // Set list height constraint
            itemList.setMaxHeight(iH);
            int iW = itemList.height;
            int iW2 = itemList.width;
            // Handle fixed height
            if (iW < iH) {
                if (alignMiddle) {
                    itemList.posY = lY + (iH - iW) / 2;
                    if (fixedSize) {
                        contentY += (iH - iW) / 2;
                    }
                } else if (alignEnd) {
                    itemList.posY = lY + (iH - iW);
                    if (fixedSize) {
                        contentY += iH - iW;
                    }
                }
                if (fixedSize) {
                    contentHeight -= iH - iW;
                }
            }
            // Reserve scrollbar space
            if (iW > iH) {
                lW -= getScrollBarWidth();
            }
            // Handle fixed width
            if (iW2 < lW) {
                int maH = 0;
                if (wrapContent && style != null) {
                    maH = style.getMarginLeft(lW) + style.getMarginRight(lW);
                }
                if (alignCenter) {
                    itemList.posX = lX + (lW - iW2) / 2;
                    if (wrapContent) {
                        contentX += (lW - iW2 - maH) / 2;
                    }
                } else if (alignStart) {
                    itemList.posX = lX + (lW - iW2);
                    if (wrapContent) {
                        contentX += lW - iW2 - maH;
                    }
                }
                if (wrapContent) {
                    contentWidth -= lW - iW2 - maH;
                }
            } else {
                itemList.posX = lX;
            }
        }
    }

    /**
     * Initializes screen for display. Runs pending layout,
     * sets up caching of the previous screen, shows children,
     * sets current screen and updates activity timestamp.
     */
    public void show() {
        try {
            // Layout pending
            if (!dirty) {
                relayout(Display.getWidth(),
                        getEffectiveHeight());
            }

            // Cache setup: allocate overlay and link to parent
            if (cacheContent) {
                if (offscreenBuffer == null) {
                    offscreenBuffer = new SolidFill(0x32000000);
                }
                Displayable active = App.currentScreen;
                if (active == null || active == this) {
                    active = Display.current.getCurrent();
                }
                if (active != this
                        && active instanceof ActiveScreen) {
                    BaseScreen from = active instanceof BaseScreen
                            ? (BaseScreen) active : null;
                    // Walk the parent chain; if it leads back to this, continue from this screen's parent
                    if (from != null) {
                        BaseScreen r = from;
                        while (true) {
                            if (r != null
                                    && r.parent instanceof BaseScreen) {
                                if ((r = (BaseScreen) r.parent)
                                        == this) {
                                    active = r.parent;
                                    from = active instanceof BaseScreen
                                            ? (BaseScreen) active : null;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    if (parent != null && from != null) {
                        if (from.parent != this) {
                            parent = from;
                        } else {
                            // Break the cycle
                            from.parent = null;
                        }
                    } else {
                        parent = (ActiveScreen) active;
                    }
                }
            }

            BaseItem[] children = new BaseItem[0];
            int i = 0;
            while (i < children.length) {
                BaseItem it = children[i];
                it.owner = this;
                it.show();
                i++;
            }
            // List init
            if (itemList != null) {
                itemList.show();
            }
            // Title init
            if (title != null) {
                title.show();
            }
            // Softkeys init
            softKeys.show();
        } catch (Exception e) {
        }

        // Set current
        App.currentScreen = this;

        eventTime = System.currentTimeMillis();
        needNotify = false;
    }

    /**
     * Hides this screen. Calls hide on contained items and
     * releases the cache overlay.
     */
    public final void hide() {
        offscreenBuffer = null;

        BaseItem[] contents = new BaseItem[0];
        int i = 0;
        while (i < contents.length) {
            BaseItem bi = contents[i];
            bi.hide();
            i++;
        }
        // List hide
        if (itemList != null) {
            itemList.hide();
        }
        // Title hide
        if (title != null) {
            title.hide();
        }
        softKeys.hide();
    }

    /**
     * Applies style to this screen.
     */
    public void setStyle(Attributes style) {
        if (style != this.style && this.style != null) {
            Attributes ps = this.style;
            ps.release();
        }

        // Apply to this
        this.style = style;
        background = style.background;
        border = style.border;

        // List style
        if (itemList != null) {
            itemList.applyStyle(style, true);
        }

        // Align vert
        alignMiddle = (style.flags & 0x30) == 0x30;
        alignEnd = !alignMiddle
                && (style.flags & 0x20) == 0x20;

        // Align hori
        alignCenter = (style.flags & 3) == 3;
        alignStart = !alignCenter
                && (style.flags & 2) == 2;
        wrapContent = (style.flags & 0x400) == 0x400;
        fixedSize = (style.flags & 0x1000) == 0x1000;

        // Overlay drawn behind the items
        Item overlay = (Item) style.get(350);
        if (overlay != null) {
            this.overlay = overlay;
        }

        // Title style
        titleStyle = (Attributes) style.get(2);
        if (titleStyle != null && title != null) {
            title.setStyle(titleStyle);
            // Laid out: update title height
            if (dirty) {
                int width2 = width
                        - (padLeft + padRight);
                titleHeight = title.fit(width2, width2,
                        viewHeight);
            }
        } else if (title != null && title.lockedFocus) {
            title.lockedFocus = false;
            // Laid out: update title height
            if (dirty) {
                int width3 = width
                        - (padLeft + padRight);
                titleHeight = title.fit(width3, width3,
                        viewHeight);
            }
        }

        // Scrollbar style value
        Boolean sbv = style.getBool(258);
        if (sbv != null) {
            sbVisible = sbv.booleanValue();
        }

        // Softkey style
        Attributes softKeyStyle = (Attributes) style.get(117);
        if (softKeyStyle != null) {
            softKeys.setStyle(softKeyStyle);
        }

        // Cacheable
        Boolean cacheValue = style.getBool(116);
        if (cacheValue != null) {
            cacheContent = cacheValue.booleanValue();
        }

        // Full-size flag
        Boolean fullSizeValue = style.getBool(377);
        if (fullSizeValue != null) {
            fullSizeArea = fullSizeValue.booleanValue();
        }
    }

    /**
     * Per-tick update. Advances animations of softkeys,
     * items, title and scrollbar under the screen lock.
     */
    public void tick(long dt, Bounds repaint) {
        // Early exit if not laid out yet
        if (!dirty) {
            return;
        }

        synchronized (lock) {
            try {
                // Previous list mod count
                int prevMod = 0;
                if (itemList != null) {
                    prevMod = itemList.modCount;
                }

                // Items are not animated while softkeys have focus
                boolean st = hasSoftKeyFocus();

                // Softkey anim
                softKeys.tick(dt, repaint);
                if (itemList != null && !st) {
                    // Items anim
                    itemList.tick(dt, repaint);
                }
                // Title anim
                if (title != null) {
                    title.tick(dt, repaint);
                }
                // Scrollbar anim
                cursor.tick(dt, repaint);

                // Content changed: repaint the scrollbar
                if (itemList != null && itemList.modCount != prevMod) {
                    repaint.set(cursor.posX, cursor.posY, cursor.width, cursor.height);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Core renderer. Draws background, border, title,
     * list with scrolling, scrollbar, softkeys.
     * Cached parent screen is drawn first if needed.
     */
    public void drawContent(Graphics g) {
        // Layout if needed
        if (!dirty) {
            relayout(Display.getWidth(),
                    getEffectiveHeight());
        } else if (needLayout) {
            layoutContent(0, 0, width, viewHeight);
            needLayout = false;
        }

        synchronized (lock) {
            // Cached: parent draws before own background
            if (cacheContent && parent != null) {
                parent.drawContent(g);

                if (offscreenBuffer != null) {
                    int h = height;
                    offscreenBuffer.paint(0, 0, width, h, g);
                }
            }

            // Background
            if (background != null) {
                background.paint(contentX,
                        contentY,
                        contentWidth,
                        contentHeight, g);
            } else if (!cacheContent) {
                // Solid white area
                g.setColor(0x00ffffff);
                g.fillRect(contentX,
                        contentY,
                        contentWidth,
                        contentHeight);
            }

            // Border
            Border b;
            if ((b = border) != null) {
                int bx = contentX - b.left;
                int by = contentY - b.top;
                int bw = contentWidth
                        + b.left + b.right;
                if (padRight != 0 || wrapContent) {
                    bw++;
                }
                b.paint(bx, by, bw,
                        contentHeight
                                + b.top + b.bottom, g);
            }

            // Draw title if inside the clip
            BaseItem t;
            if ((t = title) != null && drawTitle) {
                int clipY = g.getClipY();
                if (clipY < t.posY + t.height) {
                    t.drawItem(t.posX, t.posY,
                            t.posX, t.posX + t.width, g);
                }
            }

            // Draw items
            ItemList list;
            if ((list = itemList) != null && list.getCount() != 0) {
                // Handle first list layout
                if (!list.isLaidOut()) {
                    layoutContent(0, 0,
                            width,
                            viewHeight);
                }

                // Backup clip rect
                int gx = g.getClipX();
                int gy = g.getClipY();
                int gw = g.getClipWidth();
                int gh = g.getClipHeight();

                int y = viewY;
                int bY = y;
                int bX = viewX;
                int bH = viewHeight2;
                int bW = viewWidth;
                // List expand to screen bottom
                if (fullSizeArea) {
                    bH = height - viewY;
                }
                g.clipRect(bX, bY, bW, bH);
                // Draw if visible
                if (g.getClipHeight() > 0) {
                    int ix = list.posX;
                    int iy = list.posY;
                    int iw = list.width;
                    int ih = list.height;
                    // Overlay
                    if (overlay != null) {
                        overlay.paint(ix, iy,
                                iw, ih, g);
                    }
                    // Items
                    list.drawItem(list.posX, list.posY,
                            list.posX, list.posX + list.width, g);
                }
                // Restore clip rect
                g.setClip(gx, gy, gw, gh);
            }

            // Scrollbar when the list is taller than its area
            if (itemList != null
                    && itemList.height > viewHeight2) {
                int x;
                int bx2 = x = width - padRight;
                // Compute visible scroll slot
                int barWidth = cursor.computeScroll(
                        width, viewHeight2,
                        itemList.height,
                        itemList.modCount,
                        itemList.scrollMin,
                        itemList.scrollMax,
                        itemList.selectedIndex,
                        itemList.getCount());
                x -= barWidth;
                cursor.posX = x;
                cursor.posY = itemList.posY;

                // Draw bar
                if (sbVisible) {
                    cursor.drawItem(x,
                            cursor.posY,
                            x, bx2, g);
                }
            }

            // Draw softkey bar
            SoftKeys sk = softKeys;
            int up = sk.posX + sk.width;
            sk.drawItem(sk.posX, sk.posY, sk.posX, up, g);
        }
    }

    /**
     * Returns title text, or null if the title is not a FormItem.
     */
    public final String getTitle() {
        if (title == null) {
            return null;
        }
        if (!(title instanceof FormItem)) {
            return null;
        }
        return ((FormItem) title).getText();
    }

    /**
     * Sets title text. Creates FormItem if
     * no title exists. Lays out again if the screen
     * is laid out and visible.
     */
    public final void setTitle(String text) {
        if (text != null) {
            if (title != null && title instanceof FormItem) {
                ((FormItem) title).setText(text);
            } else {
                // Set new title
                title = new FormItem(null, text, App.titleStyle);
                title.owner = this;
                if (titleStyle != null) {
                    title.setStyle(titleStyle);
                }
            }
        }

        // If laid out and visible, update size
        if (dirty && visible) {
            if (title != null) {
                int w
                        = width - padLeft - padRight;
                // Adjust for border
                if (border != null) {
                    w -= border.left + border.right;
                }
                titleHeight = title.fit(
                        w, w, viewHeight);
            }
            layoutContent(0, 0, width, viewHeight);
            repaint();
        }
    }

    /**
     * Handles key press. Route to list first unless softkeys
     * have focus, then softkeys.
     * Sets mutex during processing.
     */
    public final void onKeyPressed(int code) {
        eventTime = System.currentTimeMillis();

        synchronized (lock) {
            try {
                mutex = true;
                // Key translation
                int action = 0;
                try {
                    action = Display.current.getGameAction(code);
                } catch (Exception e) {
                    // Key out of keymap table
                }

                // Add pressed key to mask info
                if (action != 0) {
                    int mask = 1 << action;
                    pressedMask |= mask;
                    releasedMask &= ~mask;
                }

                // Skip the items if softkeys have focus
                boolean handled = false;
                if (!softKeys.hasFocus) {
                    handled = itemList == null
                            ? false
                            : itemList.handleKey(code, action);
                }

                // Try softkeys if the items did not handle the key
                if (!handled) {
                    if (softKeys.handleKey(code, action)) {
                        refresh();
                        return;
                    } else if (softKeys.consumed) {
                        return;
                    }
                }

                // Handle repaint
                if (handled || pendingRepaint) {
                    pendingRepaint = false;
                    refresh();
                }
            } finally {
                mutex = false;
                pressed = false;
            }
        }
    }

    /**
     * Handles key release. Route to softkeys then list.
     * Sets mutex during processing.
     */
    public final void onKeyReleased(int keyCode) {
        synchronized (lock) {
            try {
                mutex = true;
                eventTime = System.currentTimeMillis();

                int action = 0;
                try {
                    action = Display.current.getGameAction(keyCode);
                } catch (Exception e) {
                    // Key out of keymap table
                }
                if (softKeys.handleKeyRelease(keyCode, action)) {
                    refresh();
                    return;
                } else if (softKeys.hasFocus) {
                    // Softkeys with focus take the event
                    return;
                }

                if ((itemList == null
                        ? false
                        : itemList.handleKeyRelease(keyCode, action))
                        || pendingRepaint) {
                    pendingRepaint = false;
                    refresh();
                }
            } finally {
                mutex = false;
            }
        }
    }

    /**
     * Handles key repeat. Routes to softkeys if focused, else
     * items then softkeys, with the back shortcut as fallback.
     * Sets mutex during processing.
     */
    public void onKeyRepeated(int code) {
        try {
            synchronized (lock) {
                mutex = true;
                eventTime = System.currentTimeMillis();
                int action = 0;
                try {
                    action = Display.current.getGameAction(code);
                } catch (Exception e) {
                    // Key out of keymap table
                }

                // Add repeated key to mask info
                if (action != 0) {
                    int mask = 1 << action;
                    releasedMask |= mask;
                }

                if (hasSoftKeyFocus()) {
                    if (softKeys.handleKeyRepeat(code, action)) {
                        refresh();
                    }
                    return;
                }

                // Dispatch to the items
                boolean handled;
                if (!(handled = itemList == null
                        ? false
                        : itemList.handleKeyRepeat(code, action))) {
                    // Then to the softkeys
                    if (!hasSoftKeyFocus()) {
                        handled = softKeys.handleKeyRepeat(code, action);
                    }
                    if (!handled) {
                        // Shortcut for back
                        if (action == 8) {
                            if (code != 53
                                    && backCommand != null
                                    && !hasSoftKeyFocus()) {
                                if (itemList.validated) {
                                    handleCommand(backCommand);
                                    handled = true;
                                }
                            }
                        }
                    }
                }
                // Handle repaint
                if (handled || pendingRepaint) {
                    pendingRepaint = false;
                    refresh();
                }
            }
        } finally {
            mutex = false;
        }
    }

    /**
     * Returns the name of this screen, used when it has no style.
     */
    protected abstract String computeName();

    /**
     * Sets listener receiving command callbacks.
     */
    public void setListener(EventHandler listener) {
        this.listener = listener;
    }

    /**
     * Adds command to softkeys, using the softkeys' default
     * style or the application default.
     */
    public void addCommand(Command cmd) {
        Attributes ss;
        if ((ss = softKeys.getDefaultStyle()) != null) {
            insertCommand(cmd, ss);
            return;
        }
        insertCommand(cmd, App.defaultStyle);
    }

    /**
     * Inserts command with style. Tracks secondary/back
     * commands with highest priority.
     */
    private void insertCommand(Command cmd, Attributes style) {
        int type;
        if ((type = cmd.getCommandType()) == 4) {
            if (backCommand == null || backCommand.getPriority() > cmd.getPriority()) {
                // Lower value means higher priority
                backCommand = cmd;
            }
        } else if (type == 2
                || type == 3
                || type == 7) {
            if (secondaryCommand == null || secondaryCommand.getPriority() > cmd.getPriority()) {
                secondaryCommand = cmd;
            }
        }
        softKeys.addCommand(cmd, style);

        // If already laid out update layout
        if (dirty || width > 0) {
            updateLayout();
        }
        if (visible) {
            repaint();
        }
    }

    /**
     * Removes command from softkeys.
     * Updates layout if height changes.
     */
    public void removeCommand(Command cmd) {
        // Look for new secondary command
        if (cmd == secondaryCommand) {
            secondaryCommand = null;
            Object[] softKeyl = this.softKeys.getCommands();
            int i = 0;
            while (i < softKeyl.length) {
                Command cmd2;
                if ((cmd2 = (Command) softKeyl[i]) == null) {
                    break;
                }
                int typel = cmd2.getCommandType();
                if (cmd2 != cmd) {
                    if (typel == 2
                            || typel == 3
                            || typel == 7) {
                        if (secondaryCommand == null
                                || cmd2.getPriority()
                                < secondaryCommand.getPriority()) {
                            secondaryCommand = cmd2;
                        }
                    }
                }
                i++;
            }
        }
        if (backCommand == cmd) {
            backCommand = null;
        }

        // Remove from softkeys
        softKeys.removeCommand(cmd);

        // If already laid out update layout
        if (dirty) {
            updateLayout();
        }
        if (visible) {
            repaint();
        }
    }

    /**
     * Updates layout constraints after command changes.
     * Recalculates softkey height, triggers relayout if needed.
     */
    private void updateLayout() {
        int w = width;
        int h = softKeys.height;
        int h2;
        if ((h2 = softKeys.measureHeight(w, height)) != h) {
            reservedHeight = h2;
            viewHeight = height - h2;
            softKeys.posY = viewHeight;

            // Force a full relayout
            dirty = false;
        }
    }

    /**
     * Sets the commands of the focused child. Previously added
     * child commands are removed first; new commands not yet in
     * the softkeys are added and remembered.
     */
    protected final void setCommands(Listeners commands, BaseItem child) {
        focusOwner = child;
        if (commands != null) {
            Object[] c = commands.items;
            if (pendingCommands == null) {
                pendingCommands = new Listeners(c.length);
            } else if (pendingCommands.size > 0) {
                // Remove previous commands before adding new ones
                if (pendingCommands != null) {
                    Object[] c2 = this.pendingCommands.items;
                    int i = 0;
                    while (i < c2.length) {
                        Command cmd;
                        if ((cmd = (Command) c2[i]) == null) {
                            break;
                        }
                        removeCommand(cmd);
                        i++;
                    }
                }
                // No softkey height without commands
                if (softKeys.getCommandCount()
                        == 0) {
                    reservedHeight = 0;
                }
                if (visible) {
                    repaint();
                }
                if (pendingCommands != null) {
                    pendingCommands.clear();
                }
            }
            int i = 0;
            while (i < c.length) {
                Command cmd2;
                if ((cmd2 = (Command) c[i]) == null) {
                    break;
                }
                // Insert only if not present yet
                if (softKeys.contains(cmd2)) {
                    i++;
                    continue;
                }
                addCommand(cmd2);
                // Mark for cleaning up
                pendingCommands.add(cmd2);
                i++;
            }
        } else if (pendingCommands != null) {
            pendingCommands.clear();
        }
        if (visible) {
            repaint();
        }
    }

    /**
     * Removes the commands added for a child and forgets
     * the child as focus owner.
     */
    protected final void detachChild(BaseItem source) {
        if (pendingCommands != null) {
            if (pendingCommands.size > 0) {
                Object[] c = pendingCommands.items;
                int i = 0;
                while (i < c.length) {
                    Command cmd;
                    if ((cmd = (Command) c[i]) == null) {
                        break;
                    }
                    removeCommand(cmd);
                    i++;
                }
                pendingCommands.clear();

                // No softkey height without commands
                if (softKeys.getCommandCount()
                        == 0) {
                    reservedHeight = 0;
                }
                if (focusOwner == source) {
                    focusOwner = null;
                }
                if (visible) {
                    repaint();
                }
            }
        }
    }

    /**
     * Dispatches command via handler.
     */
    protected final void handleCommand(Command cmd) {
        // Deactivate softkeys before dispatching
        softKeys.setActive(false);
        if (commandHandler != null) {
            try {
                commandHandler.handle(cmd, this);
                return;
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * Routes command event to the item list or focus owner,
     * then to the listener.
     */
    protected final boolean routeCommand(Command cmd) {
        BaseItem entity;
        if ((entity = this.itemList) == null) {
            BaseItem item;
            found: {
                if (this.itemList != null) {
                    if (itemList.hasChildren) {
                        BaseItem[] children = itemList.getChildren();
                        int i = 0;
                        while (i < children.length) {
                            // First enabled item from the scroll offset
                            if (i >= itemList.scrollOffset
                                    && children[i].enabled != 0) {
                                item = children[i];
                                break found;
                            }
                            i++;
                        }
                    }
                    item = itemList.defaultItem;
                } else {
                    item = focusOwner;
                }
            }
            entity = item;
        }

        // Direct dispatch to entity
        if (entity != null && entity.onCommand(cmd)) {
            return true;
        }
        // Not consumed: dispatch to listener
        if (listener != null) {
            listener.handle(cmd, this);
            return true;
        }

        return false;
    }

    /**
     * Shows or hides the title and lets the view take the full height.
     */
    public final void setTitleVisible(boolean visible) {
        drawTitle = visible;
        viewHeight = height;
        repaint();
    }

    /**
     * Handles canvas resize. Keeps the list scroll in range
     * when growing, lays out again and resets the scroll if
     * the list then fits. Propagates resize to cache parent.
     */
    public void sizeChanged(int targetWidth, int targetHeight) {
        if (lock == null) {
            return;
        }

        boolean layoutFlag = targetWidth != this.width
                || targetHeight != this.height;
        if (layoutFlag) {
            if (height != 0) {
                int delta;
                if ((delta = targetHeight - height) > 0) {
                    // Compensate scrolling of elements
                    if (itemList != null) {
                        int abY;
                        if ((abY = itemList.getScrollY() + delta) > 0) {
                            abY = 0;
                        }
                        itemList.scrollTo(abY, false);
                    }
                }
            }

            // Update current frame rect
            height = targetHeight;
            viewHeight = targetHeight - reservedHeight;
            totalHeight = viewHeight;
            width = targetWidth;
        }

        // If size changed, relayout
        if (layoutFlag) {
            int th = getItemsHeight();
            relayout(targetWidth, targetHeight);
            // Scroll changed by the layout
            if (th != getItemsHeight()) {
                if (itemList != null) {
                    if (itemList.height < viewHeight2) {
                        // Reset scroll
                        if (itemList != null) {
                            itemList.scrollTo(0, false);
                        }
                    }
                }
            }
        }
        // Tell parent if caching
        if (cacheContent && parent != null) {
            parent.sizeChanged(targetWidth, targetHeight);
        }
    }

    /**
     * Focuses on the specified item. If it is nested, selects
     * its top-level ancestor and expands the path down to it.
     * Items not in the list are passed to the softkeys.
     */
    public final void focusItem(BaseItem item) {
        BaseItem item2 = item;
        int index2;
        // Null clears the selection
        if (item2 == null) {
            index2 = -1;
        }
        else if (item2.hidden) {
            return;
        }
        else if (!item2.isFocusable()) {
            // Not selectable
            return;
        }
        // Direct child of the list
        else if ((index2 = itemList.items.indexOf(
                item2)) != -1) {
            selectItem(index2, item2, false);
            return;
        }
        // Inner search: start from bottom level up
        else {
            BaseItem parent = item2.parent;
            Listeners selected;
            (selected = new Listeners()).add(item2);
            while (parent != null) {
                // Last level is a direct child of list
                if (parent.parent == itemList) {
                    if ((index2 = itemList.items.indexOf(
                            parent)) != -1) {
                        selectItem(index2, parent, false);
                        // Select down the path
                        int i = selected.size - 1;

                        while (i >= 0) {
                            BaseItem item3;
                            if ((item3 = (BaseItem) selected.get(i)).enabled == 0) {
                                return;
                            }
                            ((ItemList) item3.parent).insertItem((
                                    (ItemList) item3.parent).indexOfItem(item3), item3,
                                    0,
                                    false);
                            i--;
                        }
                        return;
                    }
                }
                selected.add(parent);
                parent = parent.parent;
            }
            if (index2 == -1) {
                softKeys.addItem(item2);
                return;
            }
        }
        selectItem(index2, item2, false);
    }

    /**
     * Selects item by index programmatically.
     */
    public final void setSelectedIndex(int index, boolean natural) {
        BaseItem item = null;
        if (index != -1) {
            item = itemList.getItemAt(index);
        }
        selectItem(index, item, true);
    }

    /**
     * Selects the specified item; index -1 clears the selection.
     */
    private void selectItem(int index, BaseItem item, boolean jump) {
        if (item != null && item.hidden) {
            return;
        }
        if (index != -1 && item != null
                && (item.enabled != 0 || jump)) {
            itemList.insertItem(index, item, 0, jump);
            // Reached top: reset scroll
            if (index == 0) {
                itemList.scrollTo(0, false);
            }
        } else if (index == -1) {
            itemList.select(-1);
        }
        refresh();
    }

    /**
     * Returns currently selected index in item list, or -1.
     */
    public final int getSelectedIndex() {
        if (itemList != null) {
            return itemList.selectedIndex;
        } else {
            return -1;
        }
    }

    /**
     * Checks if softkeys have focus.
     */
    private boolean hasSoftKeyFocus() {
        return softKeys.hasFocus;
    }

    /**
     * Returns scrollbar width if visible, 0 otherwise.
     */
    protected final int getScrollBarWidth() {
        return sbVisible ? cursor.width : 0;
    }

    /**
     * Returns current effective screen height.
     */
    private int getEffectiveHeight() {
        int h2 = height;
        if (h2 == 0) {
            h2 = Display.getHeight();
        }
        return h2;
    }

    /**
     * Returns the list's scroll offset, or 0 without a list.
     */
    private int getItemsHeight() {
        if (itemList != null) {
            return itemList.getScrollY();
        }
        return 0;
    }

    /**
     * Checks if key code is the back key (action == 8
     * and keyCode != 53).
     */
    public static boolean isBackKey(int code, int action) {
        if (action == 8 && code != 53) {
            return true;
        }
        return false;
    }

    /**
     * Checks if a key press is handled by the display.
     * Directional actions are never reported as handled.
     */
    public static boolean isPressHandled(int code, int action) {
        if (action != 2
                && action != 5
                && action != 1
                && action != 6) {
            return Display.handleKeyPress(code, action);
        }
        return false;
    }

    /**
     * Checks if a key release is handled by the display
     * (pair of isPressHandled).
     */
    public static boolean isReleaseHandled(int keyCode, int action) {
        if (action != 2
                && action != 5
                && action != 1
                && action != 6) {
            return Display.handleKeyRelease(keyCode, action);
        }
        return false;
    }

    /**
     * Returns title height.
     */
    public final int getTitleHeight() {
        return titleHeight;
    }

}
