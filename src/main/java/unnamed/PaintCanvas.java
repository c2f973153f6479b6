package unnamed;

public final class PaintCanvas extends Sequence {

   private static final int[] POINTS = new int[360];
   private static int lastWidth = -1;
   private static int lastHeight = -1;
   private int[] commands = new int[16];
   private int commandCount = 0;
   private int cellWidth = 0;
   private int cellHeight = 0;

   public void setSize(int width, int height) {
      if ((width != lastWidth) || (height != lastHeight)) {
         synchronized (POINTS) {
            lastWidth = width;
            lastHeight = height;
            this.cellWidth = (width / 5);
            this.cellHeight = (height / 5);
            // points 0..35: a 6x6 grid
            setPoint(0, 0, 0);
            setPoint(1, this.cellWidth, 0);
            setPoint(2, this.cellWidth * 2, 0);
            setPoint(3, this.cellWidth * 3, 0);
            setPoint(4, this.cellWidth * 4, 0);
            setPoint(5, this.cellWidth * 5, 0);
            setPoint(6, 0, this.cellHeight);
            setPoint(7, this.cellWidth, this.cellHeight);
            setPoint(8, this.cellWidth * 2, this.cellHeight);
            setPoint(9, this.cellWidth * 3, this.cellHeight);
            setPoint(10, this.cellWidth * 4, this.cellHeight);
            setPoint(11, this.cellWidth * 5, this.cellHeight);
            setPoint(12, 0, this.cellHeight * 2);
            setPoint(13, this.cellWidth, this.cellHeight * 2);
            setPoint(14, this.cellWidth * 2, this.cellHeight * 2);
            setPoint(15, this.cellWidth * 3, this.cellHeight * 2);
            setPoint(16, this.cellWidth * 4, this.cellHeight * 2);
            setPoint(17, this.cellWidth * 5, this.cellHeight * 2);
            setPoint(18, 0, this.cellHeight * 3);
            setPoint(19, this.cellWidth, this.cellHeight * 3);
            setPoint(20, this.cellWidth * 2, this.cellHeight * 3);
            setPoint(21, this.cellWidth * 3, this.cellHeight * 3);
            setPoint(22, this.cellWidth * 4, this.cellHeight * 3);
            setPoint(23, this.cellWidth * 5, this.cellHeight * 3);
            setPoint(24, 0, this.cellHeight * 4);
            setPoint(25, this.cellWidth, this.cellHeight * 4);
            setPoint(26, this.cellWidth * 2, this.cellHeight * 4);
            setPoint(27, this.cellWidth * 3, this.cellHeight * 4);
            setPoint(28, this.cellWidth * 4, this.cellHeight * 4);
            setPoint(29, this.cellWidth * 5, this.cellHeight * 4);
            setPoint(30, 0, this.cellHeight * 5);
            setPoint(31, this.cellWidth, this.cellHeight * 5);
            setPoint(32, this.cellWidth * 2, this.cellHeight * 5);
            setPoint(33, this.cellWidth * 3, this.cellHeight * 5);
            setPoint(34, this.cellWidth * 4, this.cellHeight * 5);
            setPoint(35, this.cellWidth * 5, this.cellHeight * 5);
            int cx = width / 2;
            int cy = height / 2;
            int rx = cx;
            int ry = cy;
            int rx2 = rx / 3;
            int ry2 = ry / 3;
            
            // points 36..107: outer ellipse, 108..179: inner ellipse, in 5 degree steps
            for (double d = 0; d < 90.0D; d += 5.0D) {
               int x1 = (int) (rx * Math.sin(Math.toRadians(d)) + 0.5D);
               int y1 = (int) (ry * Math.cos(Math.toRadians(d)) + 0.5D);
               
               int x2 = (int) (rx2 * Math.sin(Math.toRadians(d))
                     + 0.5D);
               int y2 = (int) (ry2 * Math.cos(Math.toRadians(d))
                     + 0.5D);
               int x3 = (int) (rx * Math.cos(Math.toRadians(d)) + 0.5D);
               int y3 = (int) (ry * Math.sin(Math.toRadians(d)) + 0.5D);
               int x4 = (int) (rx2 * Math.cos(Math.toRadians(d))
                     + 0.5D);
               int y4 = (int) (ry2 * Math.sin(Math.toRadians(d))
                     + 0.5D);
               setPoint(36 + (int) (d / 5.0D), cx - x1, cy - y1);
               setPoint(54 + (int) (d / 5.0D), cx - x3, cy + y3);
               setPoint(72 + (int) (d / 5.0D), cx + x1, cy + y1);
               setPoint(90 + (int) (d / 5.0D), cx + x3, cy - y3);
               setPoint(144 + (int) (d / 5.0D), cx - x2, cy - y2);
               setPoint(162 + (int) (d / 5.0D), cx - x4, cy + y4);
               setPoint(108 + (int) (d / 5.0D), cx + x2, cy + y2);
               setPoint(126 + (int) (d / 5.0D), cx + x4, cy - y4);
            }
         }
      }
   }

   public void reset() {
      clear();
      int left;
      int right;
      int segment;
      int angle;
      switch (getType()) {
      case 100:
         angle = (360 - getLength()) % 360;
         clearCommands();
         segment = (angle + 2) / 5 % 72;
         left = (segment + 28) % 72;
         right = (segment + 44) % 72;
         clearCommands();
         addCommand(36 + left);
         addCommand(36 + segment);
         addCommand(108 + segment);
         addFill(-16777216);
         clearCommands();
         addCommand(36 + segment);
         addCommand(108 + segment);
         addCommand(36 + right);
         addFill(-3355444);
         addStroke(-16777216, true);
         break;
      case 101:
         clearCommands();
         addCommand(0);
         addCommand(1);
         addCommand(6);
         addCommand(7);
         addCommand(8);
         addCommand(13);
         addCommand(14);
         addCommand(15);
         addCommand(20);
         addCommand(21);
         addCommand(22);
         addCommand(27);
         addCommand(28);
         addCommand(29);
         addCommand(34);
         addCommand(35);
         addCommand(35);
         addCommand(12);
         addCommand(12);
         addCommand(13);
         addCommand(18);
         addCommand(19);
         addCommand(20);
         addCommand(25);
         addCommand(26);
         addCommand(27);
         addCommand(32);
         addCommand(33);
         addCommand(33);
         addCommand(24);
         addCommand(24);
         addCommand(25);
         addCommand(30);
         addCommand(31);
         addCommand(31);
         addCommand(2);
         addCommand(2);
         addCommand(3);
         addCommand(8);
         addCommand(9);
         addCommand(10);
         addCommand(15);
         addCommand(16);
         addCommand(17);
         addCommand(22);
         addCommand(23);
         addCommand(23);
         addCommand(4);
         addCommand(4);
         addCommand(5);
         addCommand(10);
         addCommand(11);
         addFill(-16777216);
         break;
      }

   }

   private void addFill(int colour) {
      int[] cmds = new int[this.commandCount];
      System.arraycopy(this.commands, 0, cmds, 0, this.commandCount);
      add(new ColorTriangles(POINTS, cmds, colour));
   }

   private void addStroke(int colour, boolean connectFinalLine) {
      int[] cmds = new int[this.commandCount];
      System.arraycopy(this.commands, 0, cmds, 0, this.commandCount);
      add(new PolygonPath(POINTS, cmds, colour, connectFinalLine));
   }

   private void addCommand(int i) {
      if (this.commandCount == this.commands.length) {
         int[] ncs = new int[this.commands.length + 32];
         System.arraycopy(this.commands, 0, ncs, 0, this.commands.length);
         this.commands = ncs;
      }
      this.commands[this.commandCount++] = i;
   }

   private void clearCommands() {
      this.commandCount = 0;
   }

   private void setPoint(int i, int x, int y) {
      POINTS[2 * i] = x;
      POINTS[2 * i + 1] = y;
   }

   public void setLength(int aLength) {
      int length = aLength;
      while (length < 0) {
         length += 360;
      }
      super.setLength(length % 360);
   }

}
