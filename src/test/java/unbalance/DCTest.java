/*
 * Checks the DC drawing helpers on a native canvas: text measuring and wrapping through
 * setTextBounds, and drawing through begin, the draw calls and end. Each drawing test reads the
 * image back with inkColumns, so every draw call it checks sits between a begin and its end, and
 * end is expected to drop m_bitmap.
 */
package unbalance;

import static org.junit.Assert.*;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DCTest {
    static final int W = 200, H = 30, WHITE = 0xFFFFFFFF;

    /** The leftmost and rightmost columns with any drawn pixel. */
    static int[] inkColumns() {
        // Four bytes per pixel for a W by H image; the remaining() check proves getBytes filled
        // the buffer to its end.
        ByteBuffer buffer = ByteBuffer.allocate(W * H * 4);
        DC.getBytes(buffer);
        assertEquals(0, buffer.remaining());
        // Starts inverted, left W and right -1, so a blank image comes back as {200, -1}, which
        // drawingChangesPixels expects right after begin.
        int[] ink = {W, -1};
        // Only byte 3 of each four-byte pixel is tested; the pixel index i / 4 taken modulo W
        // gives the column, e.g. i = 4003 is pixel 1000, column 0 of row 5.
        for (int i = 3; i < buffer.capacity(); i += 4) {
            if (buffer.get(i) != 0) {
                int x = (i / 4) % W;
                ink[0] = Math.min(ink[0], x);
                ink[1] = Math.max(ink[1], x);
            }
        }
        return ink;
    }

    @Test
    public void textBoundsAreTheWidestLineByTheLineCount() {
        DC.init();
        DC.setTextBounds("ab\nabcdef", 1000, WHITE, DC.Font.STYLE_PLAIN, 20);
        assertEquals(DC.getTextWidth("abcdef", 20), DC.getBoundsWidth());
        assertEquals(2 * DC.getTextHeight("", 20), DC.getBoundsHeight());

        String words = "one two three four five six";
        DC.setTextBounds(words, DC.getTextWidth("three four", 20), WHITE, DC.Font.STYLE_BOLD, 20);
        // Lines keep their trailing space: "one two ", "three four ", "five six".
        assertEquals(DC.getTextWidth("three four ", 20), DC.getBoundsWidth());
        assertEquals(3 * DC.getTextHeight(words, 20), DC.getBoundsHeight());
    }

    @Test
    public void drawingChangesPixels() {
        DC.begin(W, H);
        assertArrayEquals(new int[] {W, -1}, inkColumns());
        DC.fillRect(0, 0, 10, 10, 0xFFFF0000);
        // A 10-wide rectangle from x = 0 inks columns 0 to 9 exactly.
        assertArrayEquals(new int[] {0, 9}, inkColumns());
        DC.drawLine(100, 20, 150, 20, WHITE);
        assertTrue(inkColumns()[1] >= 140);
        DC.end();
        assertNull(DC.m_bitmap);

        DC.begin(W, H);
        DC.drawString("W", 50, 0, WHITE, DC.Font.STYLE_PLAIN, 20);
        int[] ink = inkColumns();
        // The glyph must start at or right of x = 50 and stay within 30 columns of it.
        assertTrue(ink[0] >= 50 && ink[1] < 80);
        DC.end();
    }

    @Test
    public void drawTextAlignsInItsBox() {
        int[] aligns = {DC.ALIGN_LEFT, DC.ALIGN_CENTER, DC.ALIGN_RIGHT};
        // The 200-wide box split in thirds: left text must stay in the first, centred in the
        // middle, right in the last.
        int[][] ranges = {{0, 40}, {80, 120}, {160, W}};
        for (int i = 0; i < aligns.length; i++) {
            DC.begin(W, H);
            DC.drawText("WW", 0, 0, W, H, WHITE, DC.Font.STYLE_ITALIC, 16, aligns[i]);
            int[] ink = inkColumns();
            assertTrue(ink[0] >= ranges[i][0] && ink[1] < ranges[i][1]);
            DC.end();
        }
        DC.begin(W, H);
        // A box starting at x = 100 shows that left alignment is taken from the box, not from the
        // image edge.
        DC.drawText("WW", 100, 0, 100, H, WHITE, DC.Font.STYLE_PLAIN, 16, DC.ALIGN_LEFT);
        assertTrue(inkColumns()[0] >= 100);
        DC.end();
    }
}
