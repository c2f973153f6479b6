/*
 * Lays out three panels across the full width: a bottom panel centred horizontally and left and
 * right panels pinned to the edges.
 */
package unnamed;

public class MapLayout extends LayoutContainer2 {
    public void layoutContent(int i, int i1) {
        int leftWidth = 0;
        int rightWidth = 0;
        int bottomWidth = 0;
        bottomPanel.layout(i1, i1);
        bottomWidth = Math.min(bottomPanel.getHeight(), bottomPanel.getMaxHeight());
        // The centred span is the bottom panel's height capped by its max height; width 320 and
        // span 100 give offset 110, which also caps both side panels.
        bottomPanel.setOffset(i / 2 - bottomWidth / 2, 0);
        leftWidth = Math.min(leftPanel.getNaturalWidth(), i / 2 - bottomWidth / 2);
        leftPanel.layout(leftWidth, i1);
        leftPanel.setOffset(0, 0);
        rightWidth = Math.min(rightPanel.getNaturalWidth(), i / 2 - bottomWidth / 2);
        rightPanel.layout(rightWidth, i1);
        rightPanel.setOffset(i - rightWidth, 0);
        setSize(i, i1);
    }
}
