/*
 * Stores a polyline of map points, given as integer coordinates, either as scaled long values or
 * as doubles, and tracks their bounding box as points arrive. addPoint fills the arrays, and
 * setFixedPoint converts the stored points and box between the two forms. buildVertexes,
 * nearestIndex, bounds and isWithin read the double arrays, which exist only in the double form.
 * buildVertexes projects, transforms, rounds, clips and thins the points into the screen array
 * that getVertexes returns. It skips that work while the transform's hash is unchanged. A
 * one-entry cache of the last nearest-point query is shared by bounds and isWithin and cleared by
 * addPoint.
 */
package unnamed;

public final class AttributedContour {
   
   /**
    * size counts stored points; capacity is the length of whichever pair of arrays is live, and
    * size never exceeds it.
    */
   private int size = 0;
   private int capacity = 0;

   /**
    * Only read by toString, which labels 0, 1 and 2 and shows any other value as unknown.
    */
   private int kind;

   // either fixedXs OR xs
   private long[] fixedXs = null;
   private long[] fixedYs = null;
   /**
    * Selects which pair of arrays is allocated; the other pair is null, so readers must match the
    * current form.
    */
   private boolean fixedPoint = true;
   private double[] xs = null;
   private double[] ys = null;

   /**
    * Screen coordinates as interleaved x,y pairs, null until buildVertexes runs with a transform,
    * and null again after a reset with a null transform.
    */
   private int[] vertexes = null;      
   
   /**
    * Bounding box of all added points, kept in the same form as the points.
    */
   private long minXFixed;
   private long minYFixed;
   private long maxXFixed;
   private long maxYFixed;
   private double minX;
   private double minY;
   private double maxX;
   private double maxY;   
   
   // special members for image caching, modifiable internals!
   private int lastShapeHash = 0;
   /**
    * Stays -1 until setTag stores a value; nothing in this class reads it.
    */
   private long tag = -1;

   // common members
   private double lastX = Double.NaN;
   private double lastY = 0d;
   private int lastIndex = -1;
   
   public AttributedContour (int aKind) {
      this(aKind, true);      
   }
   
   public AttributedContour (int aKind, boolean useFixedPointRepresentation) {
      kind = aKind;
      capacity = 64;
      size = 0;
      fixedPoint = useFixedPointRepresentation;
      if (fixedPoint) {
         fixedXs = new long[capacity];
         fixedYs = new long[capacity];
         // Bounds start at the opposite extremes so the first added point becomes both the minimum
         // and the maximum.
         maxXFixed = Long.MIN_VALUE;
         maxYFixed = Long.MIN_VALUE;
         minYFixed = Long.MAX_VALUE;
         minXFixed = Long.MAX_VALUE;
      } else {
         xs = new double[capacity];
         ys = new double[capacity];
         maxY = maxX = -Double.MAX_VALUE;
         minX = minY = Double.MAX_VALUE;
      }
   }

   public synchronized void addPoint(final int lon, final int lat) {
      // Grows before writing so index size always lies inside the arrays.
      if (size >= capacity) {
         grow();
      }
      if (fixedPoint) {
         fixedXs[size] = GeoMath.toFixedPoint(lon);
         fixedYs[size] = GeoMath.toFixedPoint(lat);
         maxXFixed = Math.max(maxXFixed, fixedXs[size]);
         minXFixed = Math.min(minXFixed, fixedXs[size]);
         maxYFixed = Math.max(maxYFixed, fixedYs[size]);
         minYFixed = Math.min(minYFixed, fixedYs[size]);
      } else {
         // effectively a cast without the loss off accuracy
         xs[size] = ((double)lon / 131072d);
         // Example: lon 262144 gives 2.0 and lon -65536 gives -0.5.
         ys[size] = ((double)lat / 131072d);
         maxX = Math.max(maxX, xs[size]);
         minX = Math.min(minX, xs[size]);
         maxY = Math.max(maxY, ys[size]);
         minY = Math.min(minY, ys[size]);
      }
      size++;
      // A new point may be nearer than the cached answer, so the cache is invalidated.
      lastX = Double.NaN;
   }
   
   public int size() {
      return size;
   }   
      
   public double[] getXs() {
      // Returns a copy trimmed to size, so changing it leaves the contour unchanged.
      if (fixedPoint) throw new IllegalStateException();
      final double[] ret = new double[size];
      System.arraycopy(xs, 0, ret, 0, size);
      return ret;
   }

   public double[] getYs() {
      if (fixedPoint) throw new IllegalStateException();
      final double[] ret = new double[size];
      System.arraycopy(ys, 0, ret, 0, size);
      return ret;
   }   

   public void setFixedPoint(final boolean b) {
      // Points and box use the same factor in both directions; going to long truncates toward
      // zero, so a round trip can lose the fraction below one scaled unit. Example: 0.5 becomes
      // 274877906944 and converts back to exactly 0.5.
      if (fixedPoint != b) { // state changed
         if (b) {
            fixedXs = new long[capacity];
            fixedYs = new long[capacity];
            for (int i = 0; i < size; i++) {
               fixedXs[i] = (long)(xs[i] * 549755813888d);
               fixedYs[i] = (long)(ys[i] * 549755813888d);
            }     
            ys = null;
            xs = null; 
            
            maxXFixed = (long)(maxX * 549755813888d); 
            minXFixed = (long)(minX * 549755813888d); 
            maxYFixed = (long)(maxY * 549755813888d);
            minYFixed = (long)(minY * 549755813888d);
            
         } else {
            xs = new double[capacity];
            ys = new double[capacity];
            for (int i = 0; i < size; i++) {
               xs[i] = (double)fixedXs[i] / 549755813888d;
               ys[i] = (double)fixedYs[i] / 549755813888d;
            }          
            
            maxX = (double)maxXFixed / 549755813888d;
            minX = (double)minXFixed / 549755813888d; 
            maxY = (double)maxYFixed / 549755813888d;
            minY = (double)minYFixed / 549755813888d;
            
            fixedYs = null;
            fixedXs = null;                  
         }
         //sweep
         System.gc();
         // The flag flips only after the new pair is filled, so it always names the pair that
         // holds the points.
         fixedPoint = b;  
      }
   } 
   
   /**
    * Linear growth, 64 then 128 then 192, copying only the filled prefix.
    */
   private void grow() {
      capacity += 64;    
      if (fixedPoint) {
         final long[] nxs = new long[capacity];
         final long[] nys = new long[capacity];
         System.arraycopy(fixedXs, 0, nxs, 0, size);
         System.arraycopy(fixedYs, 0, nys, 0, size);
         fixedXs = nxs;
         fixedYs = nys;
      } else {
         final double[] nxs = new double[capacity];
         final double[] nys = new double[capacity];
         System.arraycopy(xs, 0, nxs, 0, size);
         System.arraycopy(ys, 0, nys, 0, size);
         xs = nxs;
         ys = nys;
      }
   }
   
   public String toString() {
      final String kindString = 
         kind == 0 ? "BR" : (kind == 1 ? "FB" : (kind == 2 ? "VI" : "??"));   
      
      return new StringBuffer("AttributedContour["
         ).append(kindString
         ).append("/"
         ).append(size()       
         ).append("/"
         ).append(vertexes == null ? -1 : vertexes.length / 2
         ).append(" Vertexes]").toString();
   }   
   
   public void buildVertexes(final AffineTransform affine, final int maxX, final int maxY) {
      if (affine == null) { // reset cache to prevent old drawings
         vertexes = null;
         lastShapeHash = 0;
         return;
      }
      if (fixedPoint) throw new IllegalStateException();
      // An equal transform hash reuses the cached vertexes, even if the transform itself differs.
      if (lastShapeHash == affine.hashCode()) return;
      // getXs and getYs return copies, so projecting and transforming in place leaves the stored
      // points intact.
      double[] xs = getXs();
      double[] ys = getYs();
      UtmProjection.convertArrays(xs, ys);
      affine.transform(xs, ys);
      vertexes = new int[xs.length * 2];
      for (int i = 0; i < xs.length; i++) {
         // The cast truncates toward zero, so adding ±0.5 rounds half away from zero: 2.5 becomes
         // 3 and -2.5 becomes -3.
         final double addX = xs[i] < 0 ? -0.5d : 0.5d;
         final double addY = ys[i] < 0 ? -0.5d : 0.5d;
         vertexes[2 * i] = (int)(xs[i] + addX);
         vertexes[2 * i + 1] = (int)(ys[i] + addY); 
      }


      // Clipping runs before thinning, so thinning only works on points near the view.
      vertexes = clipToView(vertexes, maxX, maxY);
      vertexes = thin(1, vertexes);
 
      // Recorded last, so an exception above leaves the cache unmarked and the next call rebuilds.
      lastShapeHash = affine.hashCode();
   }   
   
   public int[] getVertexes() {
      return vertexes;
   }

   /**
    * Linear scan for the smallest squared distance, returning -1 for an empty contour; strict
    * comparison keeps the first index on ties. A repeat query for the same point returns the
    * cached index until addPoint clears it.
    */
   private int nearestIndex(final double x, final double y) {
      if (lastX == x && lastY == y) return lastIndex;
      double minSqrDelta = Double.MAX_VALUE;
      int minSqrDeltaIdx = -1;
      for (int i = 0, max = size(); i < max; i++) {
         final double xa = x - xs[i];
         final double ya = y - ys[i];
         final double sqrDelta = xa * xa + ya * ya;
         if (minSqrDelta > sqrDelta) {
            minSqrDeltaIdx = i;
            minSqrDelta = sqrDelta;   
         }
      }
      lastIndex = minSqrDeltaIdx;
      lastX = x;
      lastY = y;
      return minSqrDeltaIdx;
   }
   
   /**
    * Grows a box from the source point forward along the contour, starting at the nearest point,
    * until its width reaches |extX|, its height reaches |extY| or the points run out. Example:
    * source (0,0), ext (-2,1), points (1,0),(3,0) give width 1, then width 3 ≥ 2, which stops.
    * Returns (minX, maxY) then (maxX, minY).
    */
   public Vector2D[] bounds(final double srcX,  final double srcY, 
                            final double extX,  final double extY) {
      final int beginIndex = nearestIndex(srcX, srcY);
      double minX = srcX, maxX = srcX;
      double minY = srcY, maxY = srcY;
      final double xTol = Math.abs(extX);
      final double yTol = Math.abs(extY);
      // With -1 from an empty contour the loop runs no times, leaving a box of just the source
      // point.
      for (int i = Math.max(beginIndex, 0), max = size(); i < max; i++) {
         minX = Math.min(minX, xs[i]);
         maxX = Math.max(maxX, xs[i]);
         minY = Math.min(minY, ys[i]);
         maxY = Math.max(maxY, ys[i]);
         if ((maxX - minX) >= xTol || (maxY - minY) >= yTol) break;       
      }
      return new Vector2D[] 
            {new Vector2D(minX, maxY), new Vector2D(maxX, minY)};
   }
   
   public long getTag() {
      return tag;
   }
   
   public void setTag(long aTag) {
      tag = aTag;
   }
   
   /**
    * Scales the query point and its nearest stored point to longs, takes GeoMath's great-circle
    * distance, divides the scale back out and compares with km; an empty contour gives false.
    */
   public boolean isWithin(final double lon, final double lat, final double km) {
      boolean ret = false;
      final int index = nearestIndex(lon, lat);
      if (index != -1) {
         final long nearestLon = (long)(lon * 549755813888d);
         final long nearestLat = (long)(lat * 549755813888d);
         ret = GeoMath.greatCircleDistance(nearestLon, nearestLat, 
               (long)(xs[index] * 549755813888d), (long)(ys[index] * 549755813888d)) / 549755813888l <= km;
      }
      return ret;
   }
   
   // Douglas-Peucker simplification of the vertex list
   private int[] thin(final int mode, final int[] xy) {
      // Fewer than 30 points (60 ints) are returned unchanged.
      if (mode == 0 || xy.length < 60) return xy;
      int[] mxy = null;
      // A kept point stores its own index while dropped points stay MAX_VALUE, so after sorting
      // the kept indices come first in order; both ends are always kept.
      final int[] sxy = new int[xy.length / 2];
      for (int i = 0; i < sxy.length; i++) {
         sxy[i] = Integer.MAX_VALUE;
      }
      sxy[0] = 0;
      final int last = xy.length / 2 - 1;
      sxy[last] = last;
      douglasPeucker(xy, 0, last, sxy, mode);
      SortedArrays.sort(sxy);
      int j;
      // j counts kept points, stopping at the first MAX_VALUE.
      for(j = 0; j <= last && sxy[j] != Integer.MAX_VALUE; j++) {}
      mxy = new int[j * 2];
      for(int i = 0; i < j; i++) {
         mxy[2 * i] = xy[sxy[i] * 2];
         mxy[2 * i + 1] = xy[sxy[i] * 2 + 1];
      }
      return mxy;            
   }   
   
   /**
    * Finds the interior point farthest from the chord between the end points, marks it kept and
    * recurses on both halves while that distance exceeds tolRadius. Distance is the cross product
    * over the chord length, or the plain distance to the first point when both ends coincide.
    * Example: ends (0,0) and (10,0) put (5,3) at distance 3, above 1, so it is kept.
    */
   private void douglasPeucker(final int[] xy, final int firstIndex, final int lastIndex,
                                 final int[] sxy, final double tolRadius) {
      // only first and last points or nothing
      if (firstIndex + 1 > lastIndex - 1) return;

      final double firstX = (double)xy[firstIndex * 2];
      final double firstY = (double)xy[firstIndex * 2 + 1];
      final double lastX = (double)xy[lastIndex * 2];
      final double lastY = (double)xy[lastIndex * 2 + 1];
      final double dx = lastX - firstX;
      final double dy = lastY - firstY;
      final double diffVecLen = Math.sqrt(dx * dx + dy * dy);

      // Find the point with the maximum distance
      double dmax = 0;
      int index = -1;
      for(int i = firstIndex + 1; i < lastIndex; i++) {
         final double x0 = xy[i * 2];
         final double y0 = xy[i * 2 + 1];
         final double d = diffVecLen == 0 ? Math.sqrt((x0 - firstX) * (x0 - firstX) + (y0 - firstY) * (y0 - firstY))
               : Math.abs(dx * (y0 - firstY) - dy * (x0 - firstX)) / diffVecLen;
         if(d > dmax) {
            dmax = d;
            index = i;
         }
      }

      // If max distance is greater than tolerance then split
      if(dmax > tolRadius) {
         sxy[index] = index;
         douglasPeucker(xy, firstIndex, index, sxy, tolRadius);
         douglasPeucker(xy, index, lastIndex, sxy, tolRadius);
      }
   }
   
   /**
    * Drops leading and trailing runs of points outside [0,maxX) by [0,maxY), keeping one outside
    * point at each end so the segments entering the view survive; 30 or fewer points pass
    * unchanged.
    */
   private int[] clipToView(final int[] xy, final int maxX, final int maxY) {
      int mxy[] = null;
      final int length = xy.length;
      final int last = xy.length / 2 - 1;
      if (length <= 60) return xy;
      
      int firstIndex = 0;
      for (int i = 1; i < length; i += 2) {
         final int x = xy[i - 1];
         final int y = xy[i];
         if (x >= 0  && x < maxX && y >= 0 && y < maxY) break;
         firstIndex++;   
      }
      if (firstIndex > 0) firstIndex--;
      
      int lastIndex = last;
      for (int i = length - 1; i > 0; i -= 2) {
         final int x = xy[i - 1];
         final int y = xy[i];
         if (x >= 0  && x < maxX && y >= 0 && y < maxY) break;
         lastIndex--;   
      }      
      if (lastIndex < last) lastIndex++;
      
      // If no point is visible, firstIndex ends at last and lastIndex at 0. Example: 40 off-screen
      // points give (0 - 39 + 1) * 2 = -76, clamped to 0, so an empty array is returned.
      final int numNew = Math.max((lastIndex - firstIndex + 1) * 2, 0);
      mxy = new int[numNew];
      if (numNew > 0) System.arraycopy(xy, firstIndex * 2, mxy, 0, numNew);    
      
      return mxy;
   }
      
}
