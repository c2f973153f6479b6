package unnamed;

/**
 * A 3x3 affine transformation matrix.
 */
public final class AffineTransform {

    /**
     * The components of the matrix.
     */
    private volatile double m00 = 1.0, m01 = 0.0, m02 = 0.0;
    private volatile double m10 = 0.0, m11 = 1.0, m12 = 0.0;
    private volatile double m20 = 0.0, m21 = 0.0, m22 = 1.0;

    /**
     * The cached hash code and validity flag, so as to avoid having to perform
     * complex algorithms every time this object is used.
     */
    private volatile int cachedHash = 0;
    private volatile boolean hashValid = false;

    /**
     * Creates an identity matrix.
     *
     * @return  a matrix in the identity form (all zeroes except along the
     *          principal diagonal).
     */
    public static final AffineTransform createIdentity() {
        return new AffineTransform();
    }

    /**
     * Creates a scaling matrix.
     *
     * @param xF    the x factor.
     * @param yF    the y factor.
     *
     * @return  an affine transformation with the specified scaling factors.
     */
    public static final AffineTransform createScale(double xF, double yF) {
        return new AffineTransform(
            xF, 0.0, 0.0,
            0.0, yF, 0.0,
            0.0, 0.0, 1.0
        );
    }
    
    /**
     * Creates a translation matrix.
     * 
     * @param xStart		the starting x value of the translation.
     * @param yStart		the starting y value of the translation.
     * 
     * @return	an affine transformation with the specified translation
     * 			component.
     */
    public static final AffineTransform createTranslation(double xStart, double yStart) {
    	return new AffineTransform(
            1.0, 0.0, xStart,
            0.0, 1.0, yStart,
            0.0, 0.0, 1.0
        );
    }

    /**
     * Constructor.
     */
    private AffineTransform() {
        super();
    }

    /**
     * Constructor.
     *
     * @param other        the other matrix to copy.
     */
    public AffineTransform(AffineTransform other) {
        this(
            other.m00, 
            other.m01, 
            other.m02,
            other.m10, 
            other.m11, 
            other.m12,
            other.m20, 
            other.m21, 
            other.m22
        );
    }

    /**
     * Constructor.
     *
     * @param m00   the first component of the top row.
     * @param m01   the second component of the top row.
     * @param m02   the third component of the top row.
     * @param m10   the first component of the middle row.
     * @param m11   the second component of the middle row.
     * @param m12   the third component of the middle row.
     * @param m20   the first component of the bottom row.
     * @param m21   the second component of the bottom row.
     * @param m22   the third component of the bottom row.
     */
    public AffineTransform(double m00, double m01, double m02,
                           double m10, double m11, double m12, 
                           double m20, double m21, double m22) {
        super();
        this.m00 = m00;
        this.m01 = m01;
        this.m02 = m02;
        this.m10 = m10;
        this.m11 = m11;
        this.m12 = m12;
        this.m20 = m20;
        this.m21 = m21;
        this.m22 = m22;
        this.hashValid = false;
    }

    /**
     * Multiplies this matrix by the specified matrix, storing the result
     * in this matrix.
     *
     * @param other        the secondary matrix.
     */
    public void concatenate(AffineTransform other) {
        // The hash code will change -- ensure the cached code is recalculated.
        this.hashValid = false;

        // Create a package of temporary values to store the result.
        double mat00 = other.m00 * m00 + other.m01 * m10 + other.m02 * m20;
        double mat01 = other.m00 * m01 + other.m01 * m11 + other.m02 * m21;
        double mat02 = other.m00 * m02 + other.m01 * m12 + other.m02 * m22;
        double mat10 = other.m10 * m00 + other.m11 * m10 + other.m12 * m20;
        double mat11 = other.m10 * m01 + other.m11 * m11 + other.m12 * m21;
        double mat12 = other.m10 * m02 + other.m11 * m12 + other.m12 * m22;
        double mat20 = other.m20 * m00 + other.m21 * m10 + other.m22 * m20;
        double mat21 = other.m20 * m01 + other.m21 * m11 + other.m22 * m21;
        double mat22 = other.m20 * m02 + other.m21 * m12 + other.m22 * m22;

        // Move the results back to the matrix ready for service.
        m00 = mat00;
        m01 = mat01;
        m02 = mat02;
        m10 = mat10;
        m11 = mat11;
        m12 = mat12;
        m20 = mat20;
        m21 = mat21;
        m22 = mat22;
    }

    /**
     * Compares this matrix with another object for equality.
     *
     * @param obj      the other object.
     *
     * @return  <i>true</i> if the other object contains the same matrix as this
     *          one, or <i>false</i> otherwise.
     */
    public boolean equals(Object obj) {
        if(obj instanceof AffineTransform) {
            AffineTransform other = (AffineTransform) obj;
            return this.m00 == other.m00 && this.m01 == other.m01 && 
                this.m02 == other.m02 && this.m10 == other.m10 && 
                this.m11 == other.m11 && this.m12 == other.m12 && 
                this.m20 == other.m20 && this.m21 == other.m21 && 
                this.m22 == other.m22;
        }
        return false;
    }

    /**
     * Creates a hash code from the matrix components.
     *
     * @return  the hash code.
     */
    public int hashCode() {

        // If there is a valid hash (ie none of the components have changed),
        // do not recalculate it -- use the cached version instead.
        if(this.hashValid) {
            return this.cachedHash;
        }

        // Calculate the hash using a very simple algorithm.
        long l = Double.doubleToLongBits(3.1415 * this.m00);
        int hash = (int) (l ^ ~(l >> 32));
        l = Double.doubleToLongBits(9.2653 * this.m01);
        hash ^= (int) (l ^ ~(l >> 32));
        l = Double.doubleToLongBits(5.8979 * this.m02);
        hash ^= (int) (l ^ ~(l >> 32));
        l = Double.doubleToLongBits(3.2384 * this.m10);
        hash ^= (int) (l ^ ~(l >> 32));
        l = Double.doubleToLongBits(6.2643 * this.m11);
        hash ^= (int) (l ^ ~(l >> 32));
        l = Double.doubleToLongBits(3.8327 * this.m12);
        hash ^= (int) (l ^ ~(l >> 32));
        l = Double.doubleToLongBits(9.5028 * this.m20);
        hash ^= (int) (l ^ ~(l >> 32));
        l = Double.doubleToLongBits(8.4197 * this.m21);
        hash ^= (int) (l ^ ~(l >> 32));
        l = Double.doubleToLongBits(1.6939 * this.m22);
        hash ^= (int) (l ^ ~(l >> 32));

        this.cachedHash = hash;
        this.hashValid = true;

        return hash;
    }

    /**
     * Modifies this matrix by adding a scale adjustment by the specified
     * amounts in the x and y axes.
     *
     * @param sx    the x scaling factor.
     * @param sy    the y scaling factor.
     */
    public void scale(double sx, double sy) {
        this.concatenate(AffineTransform.createScale(sx, sy));
    }

    /**
     * Performs a deep conversion of the matrix to a String description.
     *
     * @return  a representation of the matrix.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer("AffineTransform: [ [");
        sb.append(Double.toString(m00)).append(' ');
        sb.append(Double.toString(m01)).append(' ');
        sb.append(Double.toString(m02)).append("] [");
        sb.append(Double.toString(m10)).append(' ');
        sb.append(Double.toString(m11)).append(' ');
        sb.append(Double.toString(m12)).append("] [");
        sb.append(Double.toString(m20)).append(' ');
        sb.append(Double.toString(m21)).append(' ');
        sb.append(Double.toString(m22)).append("] ]");
        return sb.toString();
    }

    /**
     * Transforms an array of points according to the first two rows of this
     * affine transformation.
     *
     * @param xs        the x points to transform.
     * @param ys        the y points to transform.
     */
    public void transform(double[] xs, double[] ys) {
        int length = xs.length;
        for(int i = 0; i < length; i++) {
            double x = m00 * xs[i] + m01 * ys[i] + m02;
            double y = m10 * xs[i] + m11 * ys[i] + m12;
            xs[i] = x;
            ys[i] = y;
        }
    }

    /**
     * Transforms the specified point according to the first two rows of this
     * affine transformation.
     *
     * @param p         the point to transform.
     */
    public void transform(Vector2D p) {
        double x = m00 * p.getX() + m01 * p.getY() + m02;
        double y = m10 * p.getX() + m11 * p.getY() + m12;
        p.setX(x);
        p.setY(y);
    }

}
