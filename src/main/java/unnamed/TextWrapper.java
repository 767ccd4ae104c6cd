/*
 * Breaks a string into rows for a font and adds each row and its pixel width to a LineSink; the
 * first row may be wider or narrower than the rest. wrapText splits at line breaks and hands any
 * line too wide for its row to wrapLine. When the rows reach maxRows, clipText marks row maxRows -
 * 1 with the hint, and rows beyond the limit are removed.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public class TextWrapper {
	public int width;
	public int height;

	public TextWrapper(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public TextWrapper() {
	}

	/**
	 * Wraps text into rows that fit the given widths and adds them to
	 * <code>lines</code>. When the row limit is reached, the last row is
	 * clipped and marked with the hint.
	 */
	public static void wrapText(String text, Font font, int firstRowWidthPx, int nextRowsWidthPx,
            int maxRows, String clippedRowHint, int rowClipMode, LineSink lines) {
		
		if (firstRowWidthPx <= 0 || nextRowsWidthPx <= 0) {
			lines.add(text, font.stringWidth(text));
			return;
		}
		
		boolean hasNewlines = text.indexOf('\n') != -1;

		int textWidthPx = font.stringWidth(text);
		if (textWidthPx <= firstRowWidthPx && !hasNewlines) {
			lines.add(text, textWidthPx);
			return;
		}
		
		if (hasNewlines) {
			char chars[] = text.toCharArray();

			int startIndex = 0;
			char prevChar = ' ';
			int rowCount = 0;
			for (int i = 0; i < chars.length; i++) {
				char ch = chars[i];
				prevChar = ch;
				
				// CR directly before LF counts as one break: the row ends before the CR, and the
				// LF is skipped by the extra increment below.
				boolean pairedLineBreak = ch == '\r' && i < chars.length - 1 && chars[i + 1] == '\n'; 
                if (ch == '\n' || i == chars.length - 1 || pairedLineBreak) {
        	        rowCount++;
        	        String line;
        	        if (i == chars.length - 1 && ch != '\n') {
        	            line = new String(chars, startIndex, i + 1 - startIndex);                               
        	        } else if (pairedLineBreak) {
        	            line = new String(chars, startIndex, i - startIndex);
        	        } else {
        	            line = new String(chars, startIndex, i - startIndex);
        	        }
        	        
        	        int lineWidth = font.stringWidth(line);
        	        // Lines that fit are added whole, stopping once maxRows rows exist; wider
        	        // lines go to wrapLine.
        	        if (lineWidth <= firstRowWidthPx) {
						lines.add(line, lineWidth);
						if (lines.items.count == maxRows) {
						    break;
						}
        	        } else {
        	            wrapLine(line, font, firstRowWidthPx, nextRowsWidthPx, 
        	                    lines, maxRows, rowClipMode);
        	        }
        	        
        	        if (pairedLineBreak) {
        	            i++;
        	        }        	        
        	        startIndex = i + 1;
        	        
        	        // After the first line, every line is measured against nextRowsWidthPx.
        	        firstRowWidthPx = nextRowsWidthPx;
        	    }
            }

            // A text ending in a line break gets an empty final row if room remains, so "a\nb\n"
            // yields "a", "b" and "".
            if (rowCount > 1 && prevChar == '\n') {
                if (lines.items.count != maxRows) {
                	lines.add("", 0);
                }
            }
        } else {
        	wrapLine(text, font, firstRowWidthPx, nextRowsWidthPx, lines, maxRows, rowClipMode);
        }
		
		if (lines.items.count >= maxRows) {
        
		    if (clippedRowHint == null) {
		    	clippedRowHint = "...";        
		    }
		    // The hint defaults to "..."; with more than one row, the later-row width is the
		    // clipping limit.
		    clipText(font, maxRows > 1 ? nextRowsWidthPx : firstRowWidthPx, clippedRowHint, rowClipMode, maxRows - 1, lines);
        
		    // cut last line
		    while (lines.items.count > maxRows) {
		    	lines.remove(lines.items.count - 1);
		    }
		}
	}

	/**
	 * Wraps a single line of text so that its rows fit the given widths,
	 * adding the rows to <code>result</code>.
	 */
	public static void wrapLine(String text, Font font, int firstRowWidthPx, int nextRowsWidthPx,
			LineSink result, int maxRows, int rowClipMode) {

	    // With clip mode 1 and a single row, the whole text becomes one row of width 0, which
	    // clipText trims afterwards.
	    if (rowClipMode == 1 && maxRows == 1) {
	        result.add(text, 0);
	        return;
	    }
	    
	    int maxRowsLastIndex = maxRows - 1;
	    
	    char chars[] = text.toCharArray();

	    int lnWidth = firstRowWidthPx;
	    // wx is the current row's pixel width so far; sepIndex and sepDw record the last space or
	    // tab and the width up to and including it.
	    int wx = 0;

	    int startIndex = 0;
	    int sepIndex = -1;
	    int sepDw = 0;
	    for (int lastCharIndex = 0; lastCharIndex < chars.length; lastCharIndex++) {
	    	char currentChar = chars[lastCharIndex];
	    	wx += font.charWidth(currentChar);

	    	if (currentChar == '\n') {
	    		// Wrap on newline
	    		String newString = new String(chars, startIndex,
	    				lastCharIndex - startIndex);
	    		result.add(newString, wx);
	    		wx = 0;
	    		lnWidth = nextRowsWidthPx;
	    		startIndex = lastCharIndex + 1;
	    		lastCharIndex++;
	    		sepIndex = -1;
	    		
	    	} else if (wx >= lnWidth && lastCharIndex > 0) {
	    		// Wrap on width
    			if (result.items.count == maxRowsLastIndex) {	                
    				// A row breaks when its width reaches the limit, never at the first character;
    				// once maxRows - 1 rows exist, all remaining text forms the last row and
    				// wrapping stops.
    				String finalString =  new String(chars, startIndex, chars.length
                            - startIndex);
    				result.add(finalString, wx);
                    break;
    			}

	    		// When the overflowing character is a space or tab, the row ends at the earlier
	    		// separator or just before this one, and the separator is dropped.
	    		if (currentChar == ' ' || currentChar == '\t') {
	    			String wl = new String(chars, startIndex, lastCharIndex
	    							- startIndex);
	    			int width = font.stringWidth(wl);
	    			if (sepIndex != -1 && width > wx) {
	    				// Wrap at previous word
	    				if (lastCharIndex > startIndex + 1) {
	    					lastCharIndex--;
	    				}
	    				result.add(new String(chars, startIndex, sepIndex
	    						- startIndex), width);
	    				startIndex = sepIndex + 1;
	    				lnWidth = nextRowsWidthPx;
	    				wx -= sepDw;
	    				sepIndex = lastCharIndex;
	    				sepDw = wx;
	    			} else {
	    				// Wrap at current word
	    				result.add(wl, wx);
	    				wx = 0;
	    				startIndex = lastCharIndex + 1;
	    				lnWidth = nextRowsWidthPx;
	    				sepIndex = -1;
	    			}
	    		} else {
	    			// With no earlier separator, the word is split and the current character
	    			// starts the next row. Otherwise the row ends at the last separator, and wx
	    			// keeps only the width after it: limit 50, separator at 30 and overflow at 52
	    			// leave wx at 22.
	    			if (sepIndex == -1) {
	    				// No earlier separator, break inside the current word
	    				result.add(new String(chars, startIndex, lastCharIndex
	    						- startIndex), wx);
	    				wx = font.charWidth(chars[lastCharIndex]);
	    				startIndex = lastCharIndex;
	    				lnWidth = nextRowsWidthPx;
	    			} else {
	    				// Wrap at previous word
	    				wx -= sepDw;
	    				result.add(new String(chars, startIndex, sepIndex
	    						- startIndex), sepDw);
	    				startIndex = sepIndex + 1;
	    				lnWidth = nextRowsWidthPx;
	    				sepIndex = -1;
	    			}
	    		}
	    	} else if (currentChar == ' ' || currentChar == '\t') {
	    		sepIndex = lastCharIndex;
	    		sepDw = wx;
	    	}
	    }
	    
	    // The remaining text becomes the last row, with width 0, unless the row limit is already
	    // full.
	    if (result.items.count != maxRows) {
	    	result.add(new String(chars, startIndex, chars.length - startIndex), 0);
	    }
	    
	}

	/**
	 * Clips the given row of the wrapped text and marks it with the hint.
	 */
	public static void clipText(Font font, int width, String hint,
			int clipDirection, int changedLineNumber, LineSink result) {
		
		// An ArrayIndexOutOfBoundsException from reading or replacing the row is caught and
		// ignored.
		try {
			int widthDots = font.stringWidth(hint);
			String ln = (String) result.items.get(changedLineNumber);
			int rowWidth = result.widths.get(changedLineNumber);
			int lnWidth = rowWidth + widthDots;
			// If the hint itself is wider than the limit, the row becomes the hint alone, trimmed
			// from the end (direction 0) or the start (direction 1) until it fits.
			if (width < widthDots) {
				String ss = hint;
				lnWidth = widthDots;
	
				while (lnWidth > width) {
					// let's cut the hint so that it will fit the row width
					if (clipDirection == 0) {
						ss = ss.substring(0, ss.length() - 1);
					} else if (clipDirection == 1) {
						ss = ss.substring(1);
					}
					lnWidth = font.stringWidth(ss);
				}
	
				result.set(changedLineNumber, ss, lnWidth);
			} else if (rowWidth > width) {
				// Clip the row so that the hint fits beside it
				while (lnWidth > width) {
					// Trims one character per pass from the chosen side until row plus hint fits:
					// limit 60, hint 12 and row 70 trim until the row is at most 48 wide.
					if (clipDirection == 0) {
						ln = ln.substring(0, ln.length() - 1);
					} else if (clipDirection == 1) {
						ln = ln.substring(1);
					}
					lnWidth = font.stringWidth(ln) + widthDots;
				}
				if (clipDirection == 0) {
					ln += hint;
					result.set(changedLineNumber, ln, lnWidth);
				} else {
					ln = hint + ln;
					result.set(changedLineNumber, ln, lnWidth);
				}
			} else {
				result.set(changedLineNumber, ln, lnWidth);
			}
			
		} catch (ArrayIndexOutOfBoundsException obe) {            
        }
	}


}
