package unnamed;

/**
 * Request headers that every route service request starts with. A route request carries an
 * RC4-encrypted body; an acknowledgement has no body and only the short set.
 */
public interface GatsConstants {
    String[] requiredHeaders = { "Content-Type", "SESSION-KEY", "GATS-ADPVersion" };
    String[] requiredHeaderValues = { "application/vnd.t-traffic.gats-adp;charset=ISO-8859-1", "RC4", "1" };

    String[] shortHeaderNames = { "GATS-ADPVersion" };
    String[] shortHeaderValues = { "1" };
}
